/*
 * Exercises PNotification's badge and permission calls on a HostActivity, reading posted
 * notifications through Robolectric's notification manager shadow.
 */
package com.lt.plugin.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.lt.plugin.Recorder;
import com.lt.plugin.example.HostActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PNotificationTest {
    private final PNotification plugin = new PNotification();
    private final Recorder answers = new Recorder();
    private HostActivity activity;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Badge answers go to the shared Recorder, so each call adds one entry.
     */
    private void setBadge(int badge) throws Exception {
        plugin.setBadge(new JSONObject().put("badge", badge), activity, answers);
    }

    @Test
    public void getBadgeAnswersCountLastSet() throws Exception {
        // setBadge answers the count as a string and getBadge repeats it. -2 is clamped to 0, so
        // the list reads 5, 5, 0, 0.
        setBadge(5);
        plugin.getBadge(null, activity, answers);
        setBadge(-2);
        plugin.getBadge(null, activity, answers);
        assertEquals(Arrays.asList("5", "5", "0", "0"), answers.results);
        // Without a Xiaomi manufacturer, no notification is posted.
        assertEquals(0, notifications.size());
    }

    @Test
    public void xiaomiPostsBadgeNotificationCancelledBelowOne() throws Exception {
        // Robolectric resets ShadowBuild between tests, so only this test runs as Xiaomi.
        ShadowBuild.setManufacturer("Xiaomi");
        setBadge(3);
        setBadge(4);
        // Setting 3 then 4 keeps a single notification, whose text is pn_notify formatted with 4.
        assertEquals(1, notifications.size());
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.pn_notify, 4), posted.extras.getString(Notification.EXTRA_TEXT));
        // A badge of 0 cancels that notification.
        setBadge(0);
        assertEquals(0, notifications.size());
    }

    @Test
    public void requestAuthAnswersWhetherEnabled() {
        // requestAuth answers the current enabled state, so the two calls give false then true.
        notifications.setNotificationsEnabled(false);
        plugin.requestAuth(null, activity, answers);
        notifications.setNotificationsEnabled(true);
        plugin.requestAuth(null, activity, answers);
        assertEquals(Arrays.asList(false, true), answers.results);
    }
}
