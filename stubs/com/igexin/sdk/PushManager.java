// Stand-in for the Getui SDK's PushManager (not served by any registry here). No push server
// exists, so the client id, switch, alias and tags live in this process.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    /** Answer of setTag when the SDK did not take the tags. */
    public static final int SET_TAG_NOT_INITIALIZED = 20001;

    private String clientId;
    private boolean pushOn;
    private String alias;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> serviceClass) {
        context.startService(new Intent(context, serviceClass));
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        pushOn = true;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        // No push server exists here, so nothing is ever delivered to the registered service.
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public String getClientid(Context context) {
        return clientId;
    }

    public boolean bindAlias(Context context, String alias) {
        if (clientId == null || alias == null || alias.isEmpty()) {
            return false;
        }
        this.alias = alias;
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (clientId == null || alias == null || !alias.equals(this.alias)) {
            return false;
        }
        this.alias = null;
        return true;
    }

    /**
     * Tags and sn are ignored here, unlike Getui, which sends the tags to its server.
     */
    public int setTag(Context context, Tag[] tags, String sn) {
        if (clientId == null) {
            return SET_TAG_NOT_INITIALIZED;
        }
        return 0;
    }

    public boolean setSilentTime(Context context, int beginHour, int duration) {
        return beginHour >= 0 && beginHour <= 23 && duration >= 0 && duration <= 23;
    }
}
