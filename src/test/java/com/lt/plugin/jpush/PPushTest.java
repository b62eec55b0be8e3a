/*
 * Exercises PPush, the JPush module, against JPushInterface and JPushMessage, which keep state in
 * the process and answer alias and tag calls by broadcast. Those answers arrive only once the main
 * looper is idled, when JPMReceiver matches each one by sequence to the callback that waits for
 * it. setUp initialises the module and resumes push, because JPushInterface's stopped flag is
 * static and can carry over from an earlier test that stopped push.
 */
package com.lt.plugin.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.lt.plugin.PluginBridge;
import com.lt.plugin.Recorder;
import com.lt.plugin.example.HostActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class PPushTest {
    private final PPush push = new PPush();
    private final Recorder answers = new Recorder();
    private HostActivity activity;
    private ShadowApplication app;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        app = shadowOf((Application) activity.getApplicationContext());
        PluginBridge.setPushModule(push);
        push.initialize2(activity);
        push.resumePush(null, activity, answers);
    }

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    /**
     * Delivers queued broadcasts, which is when alias and tag answers reach their callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tag answers are JSON array strings in no fixed order, so they are compared as sets.
     */
    private static Set<String> tags(Object answer) throws Exception {
        JSONArray array = new JSONArray((String) answer);
        Set<String> tags = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            tags.add(array.getString(i));
        }
        return tags;
    }

    @Test
    public void switchAndRegistrationId() {
        // stopPush and resumePush answer nothing. The three isPushStopped checks give true, false
        // and, after turnOffPush2, true again, and the registration id follows as the fourth
        // answer.
        push.stopPush(null, activity, answers);
        push.isPushStopped(null, activity, answers);
        push.resumePush(null, activity, answers);
        push.isPushStopped(null, activity, answers);
        push.turnOffPush2(activity);
        push.isPushStopped(null, activity, answers);
        push.getRegistrationID(null, activity, answers);
        assertEquals(Arrays.asList(true, false, true), answers.results.subList(0, 3));
        assertFalse(((String) answers.results.get(3)).isEmpty());
    }

    @Test
    public void aliasAnsweredThroughReceiver() throws Exception {
        push.setAlias(json("{\"alias\":\"alice\"}"), activity, answers);
        push.getAlias(null, activity, answers);
        push.deleteAlias(null, activity, answers);
        // Nothing is answered before the broadcasts are delivered.
        assertTrue(answers.results.isEmpty());
        idle();
        // Answers come in call order: setAlias and getAlias both give alice, and deleteAlias gives
        // null.
        assertEquals(Arrays.asList("alice", "alice", null), answers.results);
    }

    @Test
    public void tagsAnsweredThroughReceiver() throws Exception {
        // Separate recorders show that each answer reaches only the callback of its own call.
        Recorder set = new Recorder(), added = new Recorder(), deleted = new Recorder(), all = new Recorder();
        push.setTags(json("{\"tags\":[\"a\",\"a\",\"b\"]}"), activity, set);
        push.addTags(json("{\"tags\":[\"c\"]}"), activity, added);
        push.deleteTags(json("{\"tags\":[\"a\"]}"), activity, deleted);
        push.cleanTags(null, activity, answers);
        push.getAllTags(null, activity, all);
        idle();
        // Each answer holds the tags as they stood right after its call, because JPushInterface
        // builds the broadcast at call time. Setting a, a, b gives {a, b}, adding c gives {a, b,
        // c} and deleting a gives {b, c}. Clean and the later getAllTags both give [].
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), tags(set.last()));
        assertEquals(new HashSet<>(Arrays.asList("a", "b", "c")), tags(added.last()));
        assertEquals(new HashSet<>(Arrays.asList("b", "c")), tags(deleted.last()));
        assertEquals(Arrays.asList("[]", "[]"), Arrays.asList(answers.last(), all.last()));
    }

    @Test
    public void emptyTagListSendsNothing() throws Exception {
        // An empty or missing tag list is answered [] directly, with no request made and so no
        // broadcast sent.
        push.setTags(json("{\"tags\":[]}"), activity, answers);
        push.addTags(json("{}"), activity, answers);
        idle();
        assertEquals(Arrays.asList("[]", "[]"), answers.results);
        assertTrue(app.getBroadcastIntents().isEmpty());
    }

    @Test
    public void sdkErrorAnswersEmptyAndForeignSequenceIsDropped() throws Exception {
        push.setAlias(json("{\"alias\":\"alice\"}"), activity, answers);
        idle();
        // With push stopped, JPushInterface reports an error code, so setAlias answers an empty
        // string and getAllTags an empty array.
        push.stopPush(null, activity, answers);
        push.setAlias(json("{\"alias\":\"bob\"}"), activity, answers);
        push.getAllTags(null, activity, answers);
        idle();
        assertEquals(Arrays.asList("alice", "", "[]"), answers.results);

        Recorder waiting = new Recorder();
        push.getAlias(null, activity, waiting);
        // A result with a sequence the waiting call was not given is handed straight to a new
        // JPMReceiver and must not reach the getAlias callback.
        new JPMReceiver().onAliasOperatorResult(activity, new JPushMessage(-1, 0, "mallory", null));
        assertTrue(waiting.results.isEmpty());
    }

    private void broadcast(String action, String extra) {
        // Addressed to the app's own package and carrying id, message, alert and extra; the idle
        // below delivers it to the registered receiver.
        activity.sendBroadcast(new Intent(action).setPackage(activity.getPackageName())
                .putExtra(JPushInterface.EXTRA_MSG_ID, "m1")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "custom")
                .putExtra(JPushInterface.EXTRA_ALERT, "alert")
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
        idle();
    }

    @Test
    public void messagesAndNotificationsReachListener() throws Exception {
        push.setListener(null, activity, answers);
        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"k\":1}");
        broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"k\":2}");
        // A custom message gives its message text as payload and its extra as a string; a
        // notification gives its alert as payload.
        JSONObject message = new JSONObject((String) answers.results.get(0));
        JSONObject notification = new JSONObject((String) answers.results.get(1));
        assertEquals("m1", message.getString("messageId"));
        assertEquals("custom", message.getString("payload"));
        assertEquals("{\"k\":1}", message.getString("extra"));
        assertEquals("alert", notification.getString("payload"));
        assertTrue(answers.keep);
    }

    @Test
    public void openedNotificationOpensItsUrl() {
        // An opened notification whose extra JSON holds a url opens the app at that link.
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"url\":\"app://news/1\"}");
        assertEquals(Uri.parse("app://news/1"), app.getNextStartedActivity().getData());
    }

    @Test
    public void openedNotificationWithoutUrlOpensAppAndEmptyExtraNothing() {
        // Extra JSON without a url opens the launch activity with no data.
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}");
        Intent opened = app.getNextStartedActivity();
        assertEquals(HostActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(opened.getData());
        // An empty extra string opens nothing at all.
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, "");
        assertNull(app.getNextStartedActivity());
    }
}
