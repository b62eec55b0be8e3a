package com.lt.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class LinkOpener {
    /**
     * Opens the app at the given link: its launch intent with the uri as data; a null uri just
     * opens the app.
     */
    public static void open(Context context, Uri uri) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launcher activity there is nothing to open, so the link is dropped.
        if (intent == null) {
            return;
        }
        if (uri != null) {
            intent.setData(uri);
        }
        // Needed when context is not an activity, such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
