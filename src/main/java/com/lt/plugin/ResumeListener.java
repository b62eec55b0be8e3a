/*
 * Same two activity callbacks as LifecycleListener, held separately by PluginBridge.
 */
package com.lt.plugin;

import android.app.Activity;

public interface ResumeListener {
    void onResume(Activity activity);

    void onPause(Activity activity);
}
