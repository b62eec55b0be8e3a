/*
 * Exposes JPush registration, alias and tag operations to the plugin bridge, and forwards incoming
 * push payloads to one registered listener. Each asynchronous alias or tag request takes a fresh
 * number from requestCounter and stores the caller's Callback under it in callbacks. It then
 * passes the same number to JPushInterface as the sequence, and JPMReceiver later finds the
 * Callback by that sequence and answers it. Stop and resume calls send no response, while the
 * stopped-state and registration-id calls answer at once.
 */
package com.lt.plugin.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.lt.plugin.BaseActivity;
import com.lt.plugin.Callback;
import com.lt.plugin.PluginBridge;
import com.lt.plugin.PushModule;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PPush implements PushModule {


    /**
     * Static, so numbers stay unique across PPush instances; it starts at 1 and each request
     * post-increments it.
     */
    private static int requestCounter = 1;
    /**
     * Shared with JPMReceiver, which removes an entry when it answers it; an entry whose request
     * never gets a result stays in the map.
     */
    static final HashMap<Integer, Callback> callbacks = new HashMap<>(1);
    private Callback listener = null;


    @Override
    public void initialize2(Context context) {
        JPushInterface.init(context);
    }

    @Override
    public void turnOffPush2(Context context) {
        JPushInterface.stopPush(context);
    }


    @Override
    public void sendToClient(String str) {
        // Pushes str as event 0 to the Callback last stored by setListener.
        PluginBridge.sendEvent(0, str, this.listener, true);
    }

    public void setListener(JSONObject param, BaseActivity activity, Callback callback) {
        // Replaces any earlier listener, so only one receives sendToClient events.
        this.listener = callback;
    }

    public void stopPush(JSONObject param, BaseActivity activity, Callback callback) {
        // No response is sent to callback; the same holds for resumePush.
        JPushInterface.stopPush(activity);
    }

    public void resumePush(JSONObject param, BaseActivity activity, Callback callback) {
        JPushInterface.resumePush(activity);
    }

    public void isPushStopped(JSONObject param, BaseActivity activity, Callback callback) {
        PluginBridge.respond(JPushInterface.isPushStopped(activity), callback);
    }

    public void getRegistrationID(JSONObject param, BaseActivity activity, Callback callback) {
        PluginBridge.respond(JPushInterface.getRegistrationID(activity), callback);
    }

    public void setAlias(JSONObject param, BaseActivity activity, Callback callback) {
        int id = requestCounter++;
        // The Callback is stored before the JPush call, so the entry already exists when the
        // result is reported.
        callbacks.put(id, callback);
        JPushInterface.setAlias(activity, id, param.optString("alias"));
    }

    public void deleteAlias(JSONObject param, BaseActivity activity, Callback callback) {
        int id = requestCounter++;
        callbacks.put(id, callback);
        JPushInterface.deleteAlias(activity, id);
    }

    public void getAlias(JSONObject param, BaseActivity activity, Callback callback) {
        int id = requestCounter++;
        callbacks.put(id, callback);
        JPushInterface.getAlias(activity, id);
    }

    public void setTags(JSONObject param, BaseActivity activity, Callback callback) {
        Set<String> tags = this.parseTags(param);
        // With no usable tags nothing is sent and the callback is answered "[]".
        if (tags == null || tags.size() <= 0) {
            PluginBridge.respond("[]", callback);
            return;
        }
        int id = requestCounter++;
        callbacks.put(id, callback);
        JPushInterface.setTags(activity, id, tags);
    }

    public void addTags(JSONObject param, BaseActivity activity, Callback callback) {
        Set<String> tags = this.parseTags(param);
        if (tags == null || tags.size() <= 0) {
            PluginBridge.respond("[]", callback);
            return;
        }
        int id = requestCounter++;
        callbacks.put(id, callback);
        JPushInterface.addTags(activity, id, tags);
    }

    public void deleteTags(JSONObject param, BaseActivity activity, Callback callback) {
        Set<String> tags = this.parseTags(param);
        if (tags == null || tags.size() <= 0) {
            PluginBridge.respond("[]", callback);
            return;
        }
        int id = requestCounter++;
        callbacks.put(id, callback);
        JPushInterface.deleteTags(activity, id, tags);
    }

    /**
     * cleanTags and getAllTags need no tag list, so they skip parseTags and always register the
     * callback.
     */
    public void cleanTags(JSONObject param, BaseActivity activity, Callback callback) {
        int id = requestCounter++;
        callbacks.put(id, callback);
        JPushInterface.cleanTags(activity, id);
    }

    public void getAllTags(JSONObject param, BaseActivity activity, Callback callback) {
        int id = requestCounter++;
        callbacks.put(id, callback);
        JPushInterface.getAllTags(activity, id);
    }


    /**
     * Returns null when "tags" is missing, not an array, or empty, and the tag methods treat that
     * as no tags. Elements are read with optString into a HashSet, so ["a","a",5] gives {"a","5"}.
     */
    private Set<String> parseTags(JSONObject param) {
        JSONArray tagArray = param.optJSONArray("tags");
        if (tagArray != null && tagArray.length() > 0) {
            Set<String> tags = new HashSet<>(tagArray.length());
            for (int i = 0; i < tagArray.length(); i++) {
                tags.add(tagArray.optString(i));
            }
            return tags;
        }
        return null;
    }




}
