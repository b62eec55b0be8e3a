/*
 * Is told when an activity resumes and pauses; set through PluginBridge.
 */
package com.lt.plugin;

import android.app.Activity;

public interface LifecycleListener {
    void onResume(Activity activity);

    void onPause(Activity activity);
}
