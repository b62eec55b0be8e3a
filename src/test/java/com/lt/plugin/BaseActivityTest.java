/*
 * Checks BaseActivity's permission flow and its relays under Robolectric. Each test starts a
 * HostActivity through a controller and calls requestPermission with a callback that appends each
 * answer to a list. The system's reply is played by feeding onRequestPermissionsResult the last
 * recorded request. Shadow flags for granted permissions and for showing a rationale pick which
 * branch runs, and dialogs are read back through ShadowAlertDialog. The last test sets listeners
 * in PluginBridge's static fields and clears them again.
 */
package com.lt.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.lt.plugin.example.HostActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * Holds every answer the permission callback gives, in order, so one list can check several
     * requests, e.g. [true, false].
     */
    private final List<Object> answers = new ArrayList<>();
    /**
     * PermissionCallback takes one value, so the method reference appends each answer straight to
     * the list.
     */
    private final BaseActivity.PermissionCallback callback = answers::add;
    /**
     * Kept past setUp so a test can drive pause, resume and new intents itself.
     */
    private ActivityController<HostActivity> controller;
    private HostActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it is ready to request
        // permissions.
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();
    }

    /**
     * The rationale flag must be set before the result is delivered. In the tests below, a denial
     * with the flag false leads to the settings dialog, and a denial with it true answers false
     * only. The helper replays the last request's code and permissions with a single result, so it
     * fits one-permission requests and needs a request to have been made.
     */
    private void answer(int result, boolean showRationale) {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, showRationale);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    @Test
    public void grantedAlreadyAnswersTrueAtOnce() {
        // Grants CAMERA in the shadow application, so requestPermission should answer true at once
        // without asking the system.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        activity.requestPermission(callback, R.string.app_name, CAMERA);
        assertEquals(Arrays.asList(true), answers);
        // No system request is recorded, so the answer came from the granted check alone.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void systemAnswerGivesTrueOrFalse() {
        activity.requestPermission(callback, R.string.app_name, CAMERA);
        answer(PackageManager.PERMISSION_GRANTED, false);
        activity.requestPermission(callback, R.string.app_name, CAMERA);
        // A denial while a rationale may still be shown answers false, and the check below
        // confirms no dialog appears.
        answer(PackageManager.PERMISSION_DENIED, true);
        assertEquals(Arrays.asList(true, false), answers);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rationaleComesBeforeSystemRequest() {
        // With the rationale flag set before the request, the activity shows its own dialog first;
        // its message is the string passed as the rationale id, here app_name, "Plugin Host".
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        activity.requestPermission(callback, R.string.app_name, CAMERA);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Plugin Host", shadowOf(rationale).getMessage().toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click queued on the main looper, so the system request exists before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void deniedForGoodOffersSettings() {
        activity.requestPermission(callback, R.string.app_name, CAMERA);
        // A denial with no rationale to show is taken as denied for good.
        answer(PackageManager.PERMISSION_DENIED, false);
        assertEquals(Arrays.asList(false), answers);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Plugin Host", shadowOf(dialog).getMessage().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        shadowOf(activity).getNextStartedActivity(); // the system's permission request
        // The positive button should open this app's details screen in system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first started intent after the request is the settings one, with a package uri built
        // from the app's package name.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.lt.plugin"), settings.getData());
    }

    @Test
    public void zeroRationaleFallsBackToPermissionSetting() {
        // A rationale id of 0 gives no text, so the denied-for-good dialog falls back to
        // plugin_request_perm_setting.
        activity.requestPermission(callback, 0, CAMERA);
        answer(PackageManager.PERMISSION_DENIED, false);
        assertEquals(Arrays.asList(false), answers);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.plugin_request_perm_setting), shadowOf(dialog).getMessage().toString());
    }

    /**
     * One object serves both interfaces and logs each call in order, so the test can count how
     * many registrations relayed an event.
     */
    static class Listener implements ResumeListener, LifecycleListener {
        final List<String> seen = new ArrayList<>();

        @Override
        public void onResume(Activity activity) {
            seen.add("resume");
        }

        @Override
        public void onPause(Activity activity) {
            seen.add("pause");
        }
    }

    @Test
    public void relaysLifecycleResultsAndIntents() {
        Listener listener = new Listener();
        PluginBridge.setResumeListener(listener);
        PluginBridge.setLifecycleListener(listener);
        // Each event reaches the listener twice, once as ResumeListener and once as
        // LifecycleListener, so pause then resume yields pause, pause, resume, resume.
        controller.pause().resume();
        activity.setActivityResultListener((requestCode, resultCode, data) -> listener.seen.add("result " + requestCode));
        activity.setNewIntentListener(intent -> listener.seen.add("intent " + intent.getAction()));
        Intent request = new Intent("pick");
        activity.startActivityForResult(request, 7);
        // Delivers RESULT_OK for the earlier request, which Robolectric matches by intent to
        // request code 7.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        // Runs the new-intent path, so the listener logs the action push.
        controller.newIntent(new Intent("push"));
        // The bridge fields are static; clearing them keeps this listener from seeing other tests'
        // lifecycles.
        PluginBridge.setResumeListener(null);
        PluginBridge.setLifecycleListener(null);
        assertEquals(Arrays.asList("pause", "pause", "resume", "resume", "result 7", "intent push"), listener.seen);
    }
}
