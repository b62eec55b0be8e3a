/*
 * Adapts the push SDK's PushManager singleton to the PushModule contract and to plugin methods.
 * Each plugin method takes JSON arguments, the calling activity and a Callback. initialize2 starts
 * the SDK with the two service classes in this package, and the plugin methods forward to
 * PushManager and report its return value through PluginBridge.respond. sendToClient passes
 * whatever Callback setListener last stored, which is null until the first setListener call.
 */
package com.lt.plugin.gtpush;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.lt.plugin.BaseActivity;
import com.lt.plugin.Callback;
import com.lt.plugin.PluginBridge;
import com.lt.plugin.PushModule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GtPush implements PushModule {
    @Override
    public void initialize2(Context context) {
        /** 初始化个推推送服务 */
        PushManager.getInstance().initialize(context.getApplicationContext(), PushService.class);

        /** 注册个推自定义接收服务 (接收处理透传消息 从而展示通知栏消息) */
        PushManager.getInstance().registerPushIntentService(context.getApplicationContext(),
                PushIntentService.class);
    }

    @Override
    public void turnOffPush2(Context context) {
        PushManager.getInstance().turnOffPush(context);
    }

    /**
     * Shared between setListener, which writes it, and sendToClient, which reads it each time a
     * message is relayed.
     */
    private Callback listener = null;

    @Override
    public void sendToClient(String result) {
        PluginBridge.sendEvent(0, result, listener, true);
    }

    public void setListener(JSONObject args, BaseActivity context, Callback callback) {
        this.listener = callback;
    }

    public void turnOffPush(JSONObject args, BaseActivity context, Callback callback) {
        PushManager.getInstance().turnOffPush(context);
    }

    public void turnOnPush(JSONObject args, BaseActivity context, Callback callback) {
        PushManager.getInstance().turnOnPush(context);
    }

    public void isPushTurnedOn(JSONObject args, BaseActivity context, Callback callback) {
        PluginBridge.respond(PushManager.getInstance().isPushTurnedOn(context), callback);
    }

    public void getClientid(JSONObject args, BaseActivity context, Callback callback) {
        PluginBridge.respond(PushManager.getInstance().getClientid(context), callback);
    }

    public void bindAlias(JSONObject args, BaseActivity context, Callback callback) {
        // optString yields an empty string when "alias" is missing, and that value is passed on
        // unchanged.
        String alias = args.optString("alias");
        PluginBridge.respond(PushManager.getInstance().bindAlias(context, alias), callback);
    }

    public void unBindAlias(JSONObject args, BaseActivity context, Callback callback) {
        String alias = args.optString("alias");
        // isSelf defaults to true when the argument is absent.
        boolean isSelf = args.optBoolean("isSelf", true);
        PluginBridge.respond(PushManager.getInstance().unBindAlias(context, alias, isSelf), callback);
    }

    public void setTag(JSONObject args, BaseActivity context, Callback callback) {
        JSONArray tagsJson = args.optJSONArray("tags");
        boolean flag = false;
        if (tagsJson != null && tagsJson.length() > 0) {
            ArrayList<Tag> tags = new ArrayList<>(tagsJson.length());
            for (int i = 0; i < tagsJson.length(); i++) {
                String tagName = tagsJson.optString(i);
                Tag t = new Tag();
                if (!TextUtils.isEmpty(tagName) && t.isValidTagValue(tagName)) {
                    t.setName(tagName);
                    tags.add(t);
                }
            }

            // Tags are set only when every entry was non-empty and valid, so a single rejected
            // name makes the whole call answer false. For example, ["a", ""] keeps at most 1 of 2
            // tags, so nothing is sent and false is returned.
            if (tags.size() == tagsJson.length()) {
                Tag[] tagParam = new Tag[tags.size()];
                tags.toArray(tagParam);
                int setTagResult = PushManager.getInstance().setTag(context, tagParam, "sn");
                // Only a result of 0 counts as success; any other code leaves flag false.
                if (setTagResult == 0) {
                    flag = true;
                }

            }
        }

        PluginBridge.respond(flag, callback);
    }

    public void setSilentTime(JSONObject args, BaseActivity context, Callback callback) {
        // Missing fields default to 0 through optInt, so an empty args object asks for begin hour
        // 0 and duration 0.
        int beginHour = args.optInt("beginHour");
        int duration = args.optInt("duration");
        PluginBridge.respond(PushManager.getInstance().setSilentTime(context, beginHour, duration), callback);
    }
}
