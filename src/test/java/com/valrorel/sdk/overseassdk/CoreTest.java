/*
 * Robolectric tests of SDK startup and core services. They cover the first-run privacy dialog and
 * the init payload, refusal of devices missing from the server's white list, the policy views, the
 * runtime permission round trip, return-to-foreground reporting, custom events, AB config, server
 * time and cutout height. Server-side effects are checked by polling the test server's recorded
 * events.
 */
package com.valrorel.sdk.overseassdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class CoreTest extends SdkTestBase {

    @Test
    public void firstRunShowsPrivacyThenInits() throws Exception {
        Reply reply = new Reply();
        // On a first run, init shows a fragment tagged "protocol". Only after Agree is pressed
        // does the reply carry the init payload.
        sdk.init(activity, "2.3", null, reply);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment view = (DialogFragment) activity.getFragmentManager().findFragmentByTag("protocol");
        assertNotNull(view);
        ((AlertDialog) view.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, reply.await());
        JSONObject payload = reply.obj;
        // The device id is expected to be 36 characters long.
        assertEquals(36, payload.getString("did").length());
        assertEquals("2.3", payload.getString("appv"));
        assertEquals("1.0.0", payload.getString("pkgv"));
        assertEquals(FlowOverseasApplication.getSdkV(), payload.getString("sdkv"));
        // With no remote value set, login_types is "guest".
        assertEquals("guest", payload.getString("login_types"));
        assertFalse(payload.has("screen"));
    }

    @Test
    public void nonWhiteDeviceStopsInit() {
        // The white list holds only another device. After the privacy dialog is accepted, init
        // fails with "non white device", and a later login is refused with a message mentioning
        // initialization.
        server.whiteList = Collections.singleton("another-device");
        Reply reply = new Reply();
        sdk.init(activity, "1.0", null, reply);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, reply.await());
        assertEquals("non white device", reply.obj.optString("msg"));
        Reply login = new Reply();
        sdk.login(activity, login);
        assertEquals(0, login.await());
        assertTrue(login.obj.optString("msg").contains("initialize"));
    }

    /**
     * Polls until the server has an event with this device id and event name whose args contain
     * the given text, then returns it.
     */
    private JSONObject awaitEvent(String did, String name, String args) {
        JSONObject[] found = new JSONObject[1];
        // Each poll filters a copy of the server's event list rather than the live list. The match
        // is kept in a one-element array because a lambda cannot assign a local variable.
        idleUntil(() -> (found[0] = new ArrayList<>(server.events).stream().filter(e -> e.optString("did").equals(did)
                && e.optString("event").equals(name) && e.optString("args").contains(args)).findFirst().orElse(null)) != null);
        return found[0];
    }

    @Test
    public void privacyAndAgreementViews() {
        initSdk();
        sdk.showPrivate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Privacy Policy", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        sdk.showUser();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("User Agreement", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void permissionRequestAnswered() throws Exception {
        Reply reply = new Reply();
        // Both permissions are missing, so one request asks for both. Granting CAMERA and denying
        // RECORD_AUDIO gives ret 0 with RECORD_AUDIO in denied.
        sdk.onRequestRunPermission(activity, Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), reply);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);
        sdk.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(0, (int) reply.ret);
        assertEquals(Manifest.permission.RECORD_AUDIO, reply.obj.getJSONArray("denied").get(0));

        // Once CAMERA is granted, nothing is missing, so the reply is 1 at once without a new
        // system request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Reply granted = new Reply();
        sdk.onRequestRunPermission(activity, Collections.singletonList(Manifest.permission.CAMERA), granted);
        assertEquals(1, (int) granted.ret);
    }

    @Test
    public void returnToForegroundReported() {
        String did = initSdk().optString("did");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), Process.myPid(), null);
        // Marking the process as cached during onStop, then as foreground before onResume, is
        // expected to produce a start event whose args contain "type":3.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        sdk.onStop(activity);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        Reply reply = new Reply();
        sdk.onResume(activity, reply);
        assertEquals(1, (int) reply.ret);
        awaitEvent(did, "start", "\"type\":3");
    }

    @Test
    public void pushEventReachesServer() throws Exception {
        String did = initSdk().optString("did");
        HashMap<String, Object> map = new HashMap<>();
        map.put("level", 3);
        sdk.pushEvent(activity, "level_up", true, map);
        JSONObject event = awaitEvent(did, "level_up", "level");
        JSONObject args = new JSONObject(event.getString("args"));
        assertTrue(event.getBoolean("u"));
        assertEquals(3, args.getInt("level"));
        // The event id must begin with the application's start time followed by an underscore.
        assertTrue(args.getString("id").startsWith(FlowOverseasApplication.getStartTime() + "_"));
    }

    @Test
    public void hiddenPrivacyConfigTimeAndCutout() throws Exception {
        initSdk();
        // No protocol fragment remains after initSdk.
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("protocol"));
        Reply ab = new Reply();
        sdk.abtestConfig(activity, ab);
        assertEquals(1, (int) ab.ret);
        // The default ab_config "{}" gives an empty config object.
        assertEquals(0, ab.obj.getJSONObject("config").length());
        long before = System.currentTimeMillis();
        Reply time = new Reply();
        sdk.getTime(time);
        assertEquals(1, time.await());
        assertTrue(time.obj.getLong("time") >= before);
        // The test device has no cutout, so the reported height is 0.
        assertEquals(0, sdk.getCutoutHeight(activity, 0));
    }
}
