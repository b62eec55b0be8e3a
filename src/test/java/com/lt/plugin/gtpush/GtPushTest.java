/*
 * Exercises GtPush and PushIntentService with the Getui SDK classes under Robolectric. setUp
 * builds the activity, registers this GtPush as the bridge's push module and initialises it, so
 * every test starts with the push service started. Answers land in a Recorder. Received messages
 * are handed straight to a freshly set-up PushIntentService, and their effects are read from the
 * notification manager and from the activities the application started.
 */
package com.lt.plugin.gtpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lt.plugin.PluginBridge;
import com.lt.plugin.Recorder;
import com.lt.plugin.example.HostActivity;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class GtPushTest {
    private final GtPush push = new GtPush();
    private final Recorder answers = new Recorder();
    private HostActivity activity;
    private ShadowApplication app;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        app = shadowOf((Application) activity.getApplicationContext());
        // The bridge field is static, so each setUp swaps in this test's instance before
        // initialising.
        PluginBridge.setPushModule(push);
        push.initialize2(activity);
    }

    @Test
    public void initializeStartsServiceAndPushSwitches() {
        // initialize2 should have started the app's own PushService subclass.
        assertEquals(PushService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        // The switch calls add nothing to answers; only the three isPushTurnedOn checks do. They
        // give off, then on, then off again after turnOffPush2, which takes no callback.
        push.turnOffPush(null, activity, answers);
        push.isPushTurnedOn(null, activity, answers);
        push.turnOnPush(null, activity, answers);
        push.isPushTurnedOn(null, activity, answers);
        push.turnOffPush2(activity);
        push.isPushTurnedOn(null, activity, answers);
        assertEquals(Arrays.asList(false, true, false), answers.results);
    }

    @Test
    public void clientIdAndAlias() throws Exception {
        push.getClientid(null, activity, answers);
        push.bindAlias(new JSONObject("{\"alias\":\"alice\"}"), activity, answers);
        push.unBindAlias(new JSONObject("{\"alias\":\"alice\"}"), activity, answers);
        // The client id comes back as a non-empty string, and binding and unbinding the alias each
        // answer true.
        assertFalse(((String) answers.results.get(0)).isEmpty());
        assertEquals(Arrays.asList(true, true), answers.results.subList(1, 3));
    }

    @Test
    public void tagsAndSilentTime() throws Exception {
        push.setTag(new JSONObject("{\"tags\":[\"news\",\"sport\"]}"), activity, answers);
        push.setSilentTime(new JSONObject("{\"beginHour\":22,\"duration\":8}"), activity, answers);
        assertEquals(Arrays.asList(true, true), answers.results);
    }

    @Test
    public void setTagTakesAllOrNothing() throws Exception {
        // One empty tag fails the whole list, and an empty list fails too, so both calls answer
        // false.
        push.setTag(new JSONObject("{\"tags\":[\"news\",\"\"]}"), activity, answers);
        push.setTag(new JSONObject("{\"tags\":[]}"), activity, answers);
        assertEquals(Arrays.asList(false, false), answers.results);
    }

    private void receive(String payload) {
        // setupService runs onCreate, so the service is ready before the message, id m1, is handed
        // to it directly; the payload is encoded with the platform's default charset.
        PushIntentService service = Robolectric.setupService(PushIntentService.class);
        service.onReceiveMessageData(activity, new GTTransmitMessage("m1", payload.getBytes()));
    }

    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void transmittedMessageReachesListener() throws Exception {
        // setListener registers answers for events; nothing is recorded until a message arrives.
        push.setListener(null, activity, answers);
        receive("hello");
        JSONObject event = new JSONObject((String) answers.last());
        assertEquals("m1", event.getString("messageId"));
        assertEquals("hello", event.getString("payload"));
        // keep is true, so the host should hold on to the callback for further events.
        assertTrue(answers.keep);
    }

    @Test
    public void notifyPayloadPostsNotification() throws Exception {
        // A JSON payload with notify true posts a notification titled with the app name, with its
        // text from content and a click intent that carries url as data.
        receive("{\"notify\":true,\"content\":\"Hi\",\"url\":\"app://news/1\"}");
        Notification posted = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Plugin Host", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hi", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Uri.parse("app://news/1"), shadowOf(posted.contentIntent).getSavedIntent().getData());
    }

    @Test
    public void urlPayloadOpensLinkLater() {
        receive("{\"url\":\"app://news/2\"}");
        // Advances the main looper clock: at 900 ms the link is not opened yet, and by 1000 ms it
        // is, so the delay lies in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(app.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Uri.parse("app://news/2"), app.getNextStartedActivity().getData());
    }

    @Test
    public void notifyFalseShowsNothing() {
        // notify false suppresses both the notification and the delayed link, even after two
        // seconds.
        receive("{\"notify\":false,\"url\":\"app://news/3\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, shadowOf(notifications()).size());
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void notificationArrivesAndClickOpensApp() throws Exception {
        push.setListener(null, activity, answers);
        PushIntentService service = Robolectric.setupService(PushIntentService.class);
        // An arriving notification is reported to the listener with its title, News, as payload.
        service.onNotificationMessageArrived(activity, new GTNotificationMessage("n1", "News"));
        assertEquals("News", new JSONObject((String) answers.last()).getString("payload"));
        // Clicking it opens the app through its launch activity, HostActivity.
        service.onNotificationMessageClicked(activity, new GTNotificationMessage("n1", "News"));
        Intent opened = app.getNextStartedActivity();
        assertEquals(HostActivity.class.getName(), opened.getComponent().getClassName());
    }
}
