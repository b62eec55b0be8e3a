/*
 * Receives JPush alias and tag operation results and answers the Callback that PPush stored under
 * the operation's sequence number in the shared PPush.callbacks map. Each handler looks up the
 * sequence, removes the entry and responds once. A result whose sequence is not in the map is
 * ignored.
 */
package com.lt.plugin.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.lt.plugin.Callback;
import com.lt.plugin.PluginBridge;

import java.util.Set;

import org.json.JSONArray;

public class JPMReceiver extends JPushMessageReceiver {
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        if (PPush.callbacks == null) {
            return;
        }
        // The sequence is the number PPush passed to JPushInterface with the request, which links
        // this result to its caller.
        int id = jPushMessage.getSequence();
        if (!PPush.callbacks.containsKey(id)) return;
        Callback cb = PPush.callbacks.get(id);
        //cb 允许为null，表示不接收回调
        if (cb == null) {
            return;
        }
        PPush.callbacks.remove(id);
        // On failure the caller gets an empty string instead of an alias.
        String rst = jPushMessage.getErrorCode() == 0 ? jPushMessage.getAlias() : "";
        PluginBridge.respond(rst, cb);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);


        if (PPush.callbacks == null) {
            return;
        }
        int id = jPushMessage.getSequence();
        if (!PPush.callbacks.containsKey(id)) return;
        Callback cb = PPush.callbacks.get(id);
        //cb 允许为null，表示不接收回调
        if (cb == null) {
            return;
        }
        PPush.callbacks.remove(id);


        // Both a failure and an empty tag set answer "[]"; on success, tags {"a","b"} give
        // ["a","b"] in the set's iteration order.
        JSONArray rst = new JSONArray();
        if (jPushMessage.getErrorCode() == 0) {
            Set<String> st = jPushMessage.getTags();
            if (st != null && st.size() > 0) {
                for (String s : st) {
                    rst.put(s);
                }
            }
        }
        PluginBridge.respond(rst.toString(), cb);
    }
}
