/*
 * Receives messages from the push SDK as an intent service and relays them to the plugin client
 * and the notification bar. Each pass-through message and each arrived notification is wrapped as
 * JSON with messageId and payload, then sent through PluginBridge.getPushModule().sendToClient. A
 * pass-through payload that parses as a JSON object then takes one of two paths. Without a notify
 * key, its url is opened after a delay. With notify true, a system notification is posted, built
 * from its title, content and url. Clicking an SDK notification calls LinkOpener with no link.
 */
package com.lt.plugin.gtpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lt.plugin.LinkOpener;
import com.lt.plugin.PluginBridge;

import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 */
public class PushIntentService extends GTIntentService {

    /**
     * Counter for notification IDs. It is incremented before each post, so IDs start at 1 and a
     * new notification does not replace an earlier one while this service instance lives.
     */
    private int notificationId = 0;
    /**
     * Created on the thread that constructs the service and bound to that thread's Looper. It is
     * used only to delay opening a link.
     */
    private Handler handler = new Handler();

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.d("GTIntentService", "[PushIntentService] 接收到推送下来的消息 messageId: " + msg.getMessageId());

        String payload = "";
        try {
            JSONObject data = new JSONObject();
            data.put("messageId", msg.getMessageId());
            // A null or empty payload stays the empty string, which also skips the notification
            // step below.
            if (msg.getPayload() != null && msg.getPayload().length > 0) {
                // Decoded with the platform default charset.
                payload = new String(msg.getPayload());
            }
            data.put("payload", payload);

            // Any exception here is only logged, so the notification step below still runs.
            PluginBridge.getPushModule().sendToClient(data.toString());
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        if (!TextUtils.isEmpty(payload)) {
            try {
                // A payload that is not a JSON object throws here and is only logged. Such a
                // payload still reaches the client but shows nothing.
                final JSONObject m = new JSONObject(payload);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    showNotification(context, m);
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    private void showNotification(final Context context, JSONObject m) {
        // Without a notify key the message is treated as a link. A non-empty url is opened through
        // LinkOpener 1000 ms later, and no notification is shown.
        if (!m.has("notify")) {
            final String url = m.optString("url");
            if (!TextUtils.isEmpty(url)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LinkOpener.open(context, Uri.parse(url));
                    }
                }, 1000);
            }
            return;
        }

        // When notify is present but false, nothing is shown.
        if (!m.optBoolean("notify", false)) {
            return;
        }

        NotificationManager mNM = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNM == null)
            return;

        String title = m.optString("title");
        String content = m.optString("content");

        Intent intent = null;
        int icon = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            // The app's launcher intent is what a tap on the notification starts; if there is
            // none, nothing is posted.
            intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
            if (intent == null)
                return;

            String url = m.optString("url");
            if (!TextUtils.isEmpty(url)) {
                // The url travels as the intent data, so the launched activity can read it.
                intent.setData(Uri.parse(url));
            }

            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            icon = applicationInfo.icon;
            // An empty title falls back to the app label, which is localized when labelRes is set.
            if (TextUtils.isEmpty(title)) {
                if (applicationInfo.labelRes > 0)
                    title = context.getResources().getString(applicationInfo.labelRes);
                else
                    title = applicationInfo.nonLocalizedLabel.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String channelId = "com.ym.app";
        /* 创建消息通道, 适配android 8(兼容8.0以下) */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "notify.example";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            mNM.createNotificationChannel(channel);
        }

        NotificationCompat.Builder notify = new NotificationCompat.Builder(context.getApplicationContext(), channelId)
                .setContentTitle(title)  // 设置通知栏标题
                .setContentText(content==null?"":content)    // 设置通知栏显示内容
                .setSmallIcon(icon)  // 设置通知小ICON
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, 0));

        int id = ++notificationId;
        mNM.notify(id, notify.build());
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        try {
            JSONObject data = new JSONObject();
            data.put("messageId", msg.getMessageId());
            // Here the payload is the notification's content text, so the client receives both
            // kinds of message in the same JSON shape.
            data.put("payload", msg.getContent());
            PluginBridge.getPushModule().
                    sendToClient(
                            data.toString());
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        // A null link is passed, so what opens is decided by LinkOpener.
        LinkOpener.open(context, null);
    }
}
