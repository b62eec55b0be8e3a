/*
 * Handles JPush broadcast intents by logging each one with its extras. Custom messages and
 * received notifications are forwarded to the push module as JSON text, and a tapped notification
 * opens the link carried in its extra data. Registration, rich-push and connection-change intents
 * are only logged, and intents without extras are dropped before any logging.
 */
package com.lt.plugin.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lt.plugin.LinkOpener;
import com.lt.plugin.PluginBridge;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Without extras there is nothing to read, and describeExtras below needs a Bundle.
        if (bundle == null) return;
        Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + describeExtras(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            try {
                // Custom messages put their message body in "payload", while the notification
                // branch below uses the alert text, so the client sees the same shape {messageId,
                // payload, extra} for both.
                JSONObject jo = new JSONObject();
                jo.put("messageId", bundle.getString(JPushInterface.EXTRA_MSG_ID));
                jo.put("payload",bundle.getString(JPushInterface.EXTRA_MESSAGE));
                jo.put("extra",bundle.getString(JPushInterface.EXTRA_EXTRA));
                // Any failure while building or sending the JSON is printed and swallowed, so the
                // broadcast still finishes.
                PluginBridge.getPushModule().sendToClient(jo.toString());
            }catch (Exception e){
                e.printStackTrace();
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知: " + bundle.getString(JPushInterface.EXTRA_ALERT));


            try {
                JSONObject jo = new JSONObject();
                jo.put("messageId", bundle.getString(JPushInterface.EXTRA_MSG_ID));
                jo.put("payload",bundle.getString(JPushInterface.EXTRA_ALERT));
                jo.put("extra",bundle.getString(JPushInterface.EXTRA_EXTRA));
                PluginBridge.getPushModule().sendToClient(jo.toString());
            }catch (Exception e){
                e.printStackTrace();
            }

            // getInt gives 0 if the id is absent.
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
            Uri uri = null;
            // Only a non-empty extra is parsed, so a notification tapped without extra data opens
            // nothing.
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA, null);
            if (!TextUtils.isEmpty(extra)) {
                //extra 约定：扩展信息，格式如下：{"url":"xxxx"}   ，url 是可选参数，为本推送需要打开的链接地址
                try {
                    String url = new JSONObject(extra).optString("url", null);
                    if (!TextUtils.isEmpty(url)) {
                        uri = Uri.parse(url);
                    }
                    // This is called even when the JSON has no url, with uri still null; malformed
                    // JSON throws before this line and is caught below.
                    LinkOpener.open(context, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Read from the intent directly, with false as the default when the flag is missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String describeExtras(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra string is logged and left out of the text.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i("JPush", "This message has no Extra data");
                    continue;
                }

                try {
                    // Each field of the extra JSON gets its own line, e.g. {"url":"u"} adds ",
                    // value: [url - u]" after the extra key; JSON that cannot be parsed is logged
                    // and adds nothing.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e("JPush", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
