/*
 * Reports, for a given context, one enabled-or-not flag.
 */
package com.lt.plugin;

import android.content.Context;

public interface NotificationPlugin {
    boolean isEnabled(Context context);
}
