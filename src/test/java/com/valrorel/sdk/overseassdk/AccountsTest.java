/*
 * Robolectric tests of account flows driven through the SDK object from SdkTestBase. They cover
 * device login, custom login by key, token login, profile update, platform linking and switching,
 * the store review page, and the exit dialog. Each Reply collects one callback's ret and obj, and
 * await returns the ret. Results are checked both in the replies and in the test server's user
 * records.
 */
package com.valrorel.sdk.overseassdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.valrorel.sdk.overseassdk.ui.UIManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import platform.signin.PlatformSignIn;

public class AccountsTest extends SdkTestBase {

    /**
     * The account id returned in a login or link reply.
     */
    private String uid(Reply reply) {
        return reply.obj.optString("uid");
    }

    private Reply customLogin(String extra) {
        Reply reply = new Reply();
        sdk.customLogin(activity, extra, reply);
        reply.await();
        return reply;
    }

    /**
     * Starts a google link, checks that the launched sign-in screen names the platform, then
     * returns the given result code and account id under the same request code.
     */
    private Reply link(boolean isChange, int resultCode, String accountId) {
        Reply reply = new Reply();
        sdk.link(activity, "google", isChange, reply);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("google", screen.intent.getStringExtra("platform"));
        sdk.onActivityResult(activity, screen.requestCode, resultCode, new Intent().putExtra(PlatformSignIn.EXTRA_ACCOUNT_ID, accountId));
        reply.await();
        return reply;
    }

    @Test
    public void loginKeepsOneUidPerDeviceAndRefusesARepeat() throws Exception {
        initSdk();
        Reply first = new Reply();
        sdk.login(activity, first);
        Reply repeat = new Reply();
        sdk.login(activity, repeat);
        // Read without waiting: a second login while one is in progress is refused synchronously
        // with ret 0 and the localized "do not login again" text.
        assertEquals(0, (int) repeat.ret);
        assertEquals(UIManager.getText("flow_os_do_not_login_again"), repeat.obj.getString("msg"));
        assertEquals(1, first.await());
        // Waits until the server has recorded a channel for the first user before logging in again
        // on the same device.
        idleUntil(() -> server.users.get(uid(first)).has("channel"));
        Reply again = new Reply();
        sdk.login(activity, again);
        again.await();
        assertEquals(uid(first), uid(again));
        assertEquals(uid(first), new JSONObject(sdk.getUserInfo()).getString("uid"));
    }

    @Test
    public void customLoginMakesOneAccountPerExtra() {
        initSdk();
        // The same extra maps to the same uid and a different extra to a new one: player-a, then
        // player-b, then player-a again.
        Reply a = customLogin("player-a");
        assertEquals(1, (int) a.ret);
        assertNotEquals(uid(a), uid(customLogin("player-b")));
        assertEquals(uid(a), uid(customLogin("player-a")));
    }

    @Test
    public void tokenLoginAfterLoginAndAfterLogout() {
        String uid = uid(initAndLogin());
        Reply token = new Reply();
        sdk.customLoginToken(activity, token);
        assertEquals(1, token.await());
        assertEquals(uid, uid(token));
        Reply logout = new Reply();
        sdk.logout(activity, logout);
        assertEquals(1, logout.await());
        assertEquals("", sdk.getUserInfo());
        // After logout the user info is empty, and a token login fails with 0.
        Reply none = new Reply();
        sdk.customLoginToken(activity, none);
        assertEquals(0, none.await());
    }

    @Test
    public void updateUserInfoReachesServer() {
        String uid = uid(initAndLogin());
        Reply reply = new Reply();
        sdk.updateUserInfo(activity, "{\"name\":\"Ann\"}", reply);
        assertEquals(1, reply.await());
        assertEquals("Ann", server.users.get(uid).optJSONObject("info").optString("name"));
    }

    @Test
    public void linkThenSwitchToTheLinkedUser() throws Exception {
        // With "guest,google,facebook" configured, the link list is every type except guest.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("login_types", "guest,google,facebook"));
        assertEquals("google,facebook", sdk.getLinkList());
        String guest = uid(initAndLogin());
        // A cancelled sign-in links nothing and reports 0.
        assertEquals(0, (int) link(false, Activity.RESULT_CANCELED, null).ret);
        assertEquals(1, (int) link(false, Activity.RESULT_OK, "g-" + guest).ret);
        assertEquals("google", sdk.getLinkedList());

        // Switching to another custom account shows no links.
        customLogin("other-" + guest);
        assertEquals("", sdk.getLinkedList());
        // A google id already tied to the guest account is refused when isChange is false. With
        // isChange true, the session switches to the guest uid and its google link.
        assertEquals(0, (int) link(false, Activity.RESULT_OK, "g-" + guest).ret);
        Reply change = link(true, Activity.RESULT_OK, "g-" + guest);
        assertEquals(1, (int) change.ret);
        assertEquals(guest, uid(change));
        assertEquals(guest, new JSONObject(sdk.getUserInfo()).getString("uid"));
        assertEquals("google", sdk.getLinkedList());
    }

    @Test
    public void requestReviewOpensStorePage() {
        Reply reply = new Reply();
        sdk.requestReview(activity, reply);
        assertEquals(1, (int) reply.ret);
        // The review request opens the store page for this package.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitConfirmedAndCancelled() {
        // The positive button reports 1 and the negative button 0, matching 1 - i.
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
        for (int i = 0; i < 2; i++) {
            Reply reply = new Reply();
            sdk.exit(activity, reply);
            ShadowAlertDialog.getLatestAlertDialog().getButton(buttons[i]).performClick();
            assertEquals(1 - i, reply.await());
        }
    }
}
