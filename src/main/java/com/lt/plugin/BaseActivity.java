/*
 * Forwards lifecycle events and results to pluggable listeners, and wraps EasyPermissions in a
 * permission request that reports to one callback. onResume and onPause notify the listeners
 * PluginBridge returns, while onNewIntent and onActivityResult go to listeners set on the
 * instance. Permission results flow from onRequestPermissionsResult through EasyPermissions into
 * onPermissionsGranted or onPermissionsDenied. requestPermission stores a single
 * PermissionCallback and rationale ID, which those methods read and then clear; a second request
 * made before the result arrives overwrites the first callback.
 */
package com.lt.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity extends AppCompatActivity
        implements EasyPermissions.PermissionCallbacks {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sorts the raw result and calls back onPermissionsGranted and/or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // This only answers requests made through requestPermission, recognised by the fixed
        // request code. The callback is cleared after use so it fires at most once.
        if (requestCode == REQUEST_CODE_PERMISSION_CALLBACK && permissionCallback != null) {
            permissionCallback.onResult(true);
            permissionCallback = null;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_PERMISSION_CALLBACK && permissionCallback != null) {
            permissionCallback.onResult(false);
            permissionCallback = null;
        }

        // If any denied permission was refused with "never ask again", EasyPermissions shows a
        // dialog that leads to the app settings. The dialog uses the caller's rationale or the
        // default text.
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(rationaleResId > 0 ? rationaleResId : AppResources.StringIds.plugin_request_perm_setting),
                AppResources.StringIds.plugin_go_setting, AppResources.StringIds.plugin_cancel, perms);

        // Cleared after each denial, so later denials arriving under other request codes show the
        // default text.
        rationaleResId = 0; // reset
    }

    protected void onResume() {
        super.onResume();
        // Both listeners are global and are looked up in PluginBridge on every call, so whichever
        // listener is registered at that moment receives this activity.
        ResumeListener listener = PluginBridge.getResumeListener();
        if (listener != null) {
            listener.onResume(this);
        }

        LifecycleListener lifecycleListener = PluginBridge.getLifecycleListener();
        if (lifecycleListener != null) {
            lifecycleListener.onResume(this);
        }
    }

    protected void onPause() {
        super.onPause();
        ResumeListener listener = PluginBridge.getResumeListener();
        if (listener != null) {
            listener.onPause(this);
        }

        LifecycleListener lifecycleListener = PluginBridge.getLifecycleListener();
        if (lifecycleListener != null) {
            lifecycleListener.onPause(this);
        }
    }

    public abstract boolean onRequestHandled(int requestCode, boolean isComplete);

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (newIntentListener != null) {
            newIntentListener.onNewIntent(intent);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener sees the result before the superclass handles it.
        if (resultListener != null) {
            resultListener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only one result listener and one new-intent listener are held. Setting another replaces the
     * previous one, and setting null stops forwarding.
     */
    private ActivityResultListener resultListener;

    public void setActivityResultListener(ActivityResultListener listener) {
        this.resultListener = listener;
    }

    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private NewIntentListener newIntentListener;

    public void setNewIntentListener(NewIntentListener listener) {
        this.newIntentListener = listener;
    }

    public interface NewIntentListener {
        void onNewIntent(Intent intent);
    }

    /**
     * This fixed code tags requests made by requestPermission, so results for other request codes
     * leave the stored callback alone.
     */
    private static final int REQUEST_CODE_PERMISSION_CALLBACK = 54321;
    private PermissionCallback permissionCallback;

    public void requestPermission(PermissionCallback callback, int rationaleResId, String... permissions) {
        // When every permission is already granted, the callback runs at once and nothing is
        // stored.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            callback.onResult(true);
        } else {
            permissionCallback = callback;
            this.rationaleResId = rationaleResId;
            EasyPermissions.requestPermissions(
                    this,
                    this.getString(rationaleResId > 0 ? rationaleResId : AppResources.StringIds.plugin_request_perm_setting),
                    REQUEST_CODE_PERMISSION_CALLBACK,
                    permissions);
        }
    }

    /**
     * String resource ID for the rationale; a value of 0 or below selects
     * plugin_request_perm_setting.
     */
    private int rationaleResId = 0;

    public interface PermissionCallback {
        void onResult(boolean granted);
    }
}
