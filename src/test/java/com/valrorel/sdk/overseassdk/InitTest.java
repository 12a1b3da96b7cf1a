package com.valrorel.sdk.overseassdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class InitTest extends SdkTestBase {

    @Test
    public void firstRunShowsPrivacyThenInits() throws Exception {
        Reply reply = new Reply();
        sdk.init(activity, "2.3", null, reply);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment view = (DialogFragment) activity.getFragmentManager().findFragmentByTag("protocol");
        assertNotNull(view);
        ((AlertDialog) view.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, reply.await());
        JSONObject payload = reply.obj;
        assertEquals(36, payload.getString("did").length());
        assertEquals("2.3", payload.getString("appv"));
        assertEquals("1.0.0", payload.getString("pkgv"));
        assertEquals(FlowOverseasApplication.getSdkV(), payload.getString("sdkv"));
        assertEquals("guest", payload.getString("login_types"));
        assertFalse(payload.has("screen"));
    }

    @Test
    public void hiddenPrivacyInitsWithoutView() {
        initSdk();
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("protocol"));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void nonWhiteDeviceStopsInit() {
        server.whiteList = Collections.singleton("another-device");
        Reply reply = new Reply();
        java.util.HashMap<String, Object> extra = new java.util.HashMap<>();
        extra.put("hide_sdk_privacy", true);
        sdk.init(activity, "1.0", extra, reply);
        assertEquals(0, reply.await());
        assertEquals("non white device", reply.obj.optString("msg"));
        Reply login = new Reply();
        sdk.login(activity, login);
        assertEquals(0, login.await());
        assertTrue(login.obj.optString("msg").contains("initialize"));
    }
}
