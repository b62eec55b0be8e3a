package com.lt.plugin;

/**
 * Joins the plug-ins to the host: answers go to the host's Callback, and the host hands in the
 * push module and the activity listeners.
 */
public final class PluginBridge {
    /**
     * Static: one module and one listener of each kind per process; setting again replaces it, and
     * null clears it.
     */
    private static PushModule pushModule;
    private static ResumeListener resumeListener;
    private static LifecycleListener lifecycleListener;

    /**
     * A one-off answer: code 0, and keep false so the host may drop the callback.
     */
    public static void respond(Object result, Callback callback) {
        sendEvent(0, result, callback, false);
    }

    public static void sendEvent(int code, Object result, Callback callback, boolean keep) {
        // A null callback silently drops the answer.
        if (callback != null) {
            callback.call(code, result, keep);
        }
    }

    public static PushModule getPushModule() {
        return pushModule;
    }

    public static void setPushModule(PushModule module) {
        pushModule = module;
    }

    public static ResumeListener getResumeListener() {
        return resumeListener;
    }

    public static void setResumeListener(ResumeListener listener) {
        resumeListener = listener;
    }

    public static LifecycleListener getLifecycleListener() {
        return lifecycleListener;
    }

    public static void setLifecycleListener(LifecycleListener listener) {
        lifecycleListener = listener;
    }
}
