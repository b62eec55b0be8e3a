/*
 * Defines the contract a push implementation meets: start the service, stop it, and relay a
 * message string to the client.
 */
package com.lt.plugin;

import android.content.Context;

public interface PushModule {
    void initialize2(Context context);
    void turnOffPush2(Context context);

    void sendToClient(String result);
}
