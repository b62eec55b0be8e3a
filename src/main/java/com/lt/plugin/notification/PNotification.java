/*
 * Keeps the app icon badge count in step with requests from the plugin bridge. It uses
 * ShortcutBadger to set or clear the count and remembers the last value so it can be read back. On
 * Xiaomi devices the count is also carried by a posted notification, which replaces the previous
 * one each time. On Android O and later that notification goes to a channel created on demand.
 */
package com.lt.plugin.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.lt.plugin.BaseActivity;
import com.lt.plugin.Callback;
import com.lt.plugin.NotificationPlugin;
import com.lt.plugin.PluginBridge;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class PNotification implements NotificationPlugin {


    /**
     * Id of the current badge notification; it is advanced before each post, so the first one is
     * 100001.
     */
    private int notificationId= 100_000;
    /**
     * Fetched lazily on first use and kept for later calls.
     */
    private NotificationManager notificationManager=null;
    private int badge = 0;

    public boolean isEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public void setBadge(JSONObject param, BaseActivity activity, Callback callback) {
        // The local value shadows the field; a missing key or 0 clears the badge.
        int badge = param.optInt("badge",0);
        if(badge > 0) {
            ShortcutBadger.applyCount(activity, badge);
        }else{
            ShortcutBadger.removeCount(activity);
        }
        // Negative requests are stored as 0, e.g. badge -3 clears the icon and answers "0".
        this.badge = badge > 0 ? badge : 0;
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equalsIgnoreCase("Xiaomi")) {
            showBadgeNotification(activity,badge<=0?0:badge);
        }
        PluginBridge.respond(String.valueOf(this.badge),callback);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showBadgeNotification(Context context, int number){
        //删除旧的通知
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if(notificationManager == null){
            return;
        }
        notificationManager.cancel(notificationId);
        // A count below 1 only removes the old notification, which matches the cleared badge.
        if(number<1){
            return;
        }
        Intent intent=null;
        String name="";
        int ico=0;
        // If the package lookup fails, the notification is still built with an empty title, icon 0
        // and a null launch intent.
        try {
            PackageManager pm = context.getPackageManager();
            intent = pm.getLaunchIntentForPackage(context.getPackageName());
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            ico= pi.applicationInfo.icon;
            int labId = pi.applicationInfo.labelRes;
            // A label resource wins over the plain label text.
            if(labId>0) {
                name = context.getResources().getString(labId);
            }else{
                name = pi.applicationInfo.nonLocalizedLabel.toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        notificationId++;
        Notification.Builder builder = new Notification.Builder(context.getApplicationContext())
                .setContentTitle(name)
                .setContentText(context.getString(R.string.pn_notify, number))
                .setSmallIcon(ico)
                .setContentIntent(PendingIntent.getActivity(context, 0,intent,0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel, and the id here must match the one in
            // createChannel.
            createChannel();
            builder.setChannelId("com.ym.app");
        }
        Notification notification = builder.build();
        // ShortcutBadger attaches the count to the notification before it is posted.
        ShortcutBadger.applyNotification(context.getApplicationContext(), notification, number);
        notificationManager.notify(notificationId,notification);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {
        NotificationChannel channel = new NotificationChannel("com.ym.app", "ShortcutBadger Sample",
                NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(channel);
    }

    public void getBadge(JSONObject param, BaseActivity activity, Callback callback) {
        // Answers the last stored value, which is 0 before any setBadge, without asking the
        // launcher.
        PluginBridge.respond(String.valueOf(badge),callback);
    }

    public void requestAuth(JSONObject param, BaseActivity activity, Callback callback) {
        // Reports whether notifications are enabled; nothing is requested from the user.
        PluginBridge.respond(isEnabled(activity),callback);
    }
}
