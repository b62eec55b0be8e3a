// Stand-in for the JPush SDK's JPushInterface (not served by any registry here). No push server
// exists, so the registration id, switch, alias and tags live in this process; alias and tag
// results come back as the SDK sends them, a broadcast to the app's JPushMessageReceiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    /** The action on which alias and tag results reach the app's JPushMessageReceiver. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /** Error code of an alias or tag request made before init or while push is stopped. */
    public static final int ERROR_NOT_READY = 6022;

    private static String registrationId = "";
    private static boolean stopped;
    private static String alias;
    private static final Set<String> tags = new HashSet<>();

    /**
     * In this stub the id is made at once; the JPush SDK gets it only after registering with its
     * server, so there it can stay empty for a while.
     */
    public static void init(Context context) {
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        if (ready()) {
            alias = newAlias;
        }
        answer(context, sequence, false);
    }

    public static void deleteAlias(Context context, int sequence) {
        if (ready()) {
            alias = null;
        }
        answer(context, sequence, false);
    }

    public static void getAlias(Context context, int sequence) {
        answer(context, sequence, false);
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        if (ready()) {
            tags.clear();
            tags.addAll(newTags);
        }
        answer(context, sequence, true);
    }

    public static void addTags(Context context, int sequence, Set<String> newTags) {
        if (ready()) {
            tags.addAll(newTags);
        }
        answer(context, sequence, true);
    }

    public static void deleteTags(Context context, int sequence, Set<String> oldTags) {
        if (ready()) {
            tags.removeAll(oldTags);
        }
        answer(context, sequence, true);
    }

    public static void cleanTags(Context context, int sequence) {
        if (ready()) {
            tags.clear();
        }
        answer(context, sequence, true);
    }

    public static void getAllTags(Context context, int sequence) {
        answer(context, sequence, true);
    }

    private static boolean ready() {
        return !registrationId.isEmpty() && !stopped;
    }

    /**
     * The answer goes out at once with the stored alias and tags; in the JPush SDK it comes only
     * after the server replies.
     */
    private static void answer(Context context, int sequence, boolean tagOperation) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra("sequence", sequence)
                .putExtra("errorCode", ready() ? 0 : ERROR_NOT_READY)
                .putExtra("tagOperation", tagOperation);
        if (ready()) {
            intent.putExtra("alias", alias).putStringArrayListExtra("tags", new ArrayList<>(tags));
        }
        context.sendBroadcast(intent);
    }
}
