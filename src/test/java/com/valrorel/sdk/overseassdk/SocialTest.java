/*
 * Drives cloud save, leaderboard paging and invite links through the facade against the game
 * server stub. call runs one SDK request with a new Reply, waits for it, keeps its result object
 * in obj for the asserts that follow, and returns its ret.
 */
package com.valrorel.sdk.overseassdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.Consumer;

public class SocialTest extends SdkTestBase {
    JSONObject obj;

    /**
     * obj is overwritten on every call, so each assert reads only the last call's result.
     */
    int call(Consumer<Reply> c) {
        Reply r = new Reply();
        c.accept(r);
        r.await();
        obj = r.obj;
        return r.ret;
    }

    @Test
    public void cloudSave() throws Exception {
        initSdk();
        call(r -> sdk.login(activity, r));
        // These saves are not awaited; the test relies on the read that follows seeing both
        // values.
        sdk.remoteDataSave("a", "1", new Reply());
        sdk.remoteDataSave("b", "2", new Reply());
        call(r -> sdk.remoteDataRead("a", r));
        assertEquals("{\"ret\":1,\"key\":\"a\",\"value\":\"1\"}", obj.toString());
        call(r -> sdk.remoteDataRead("b", r));
        assertEquals("2", obj.getString("value"));
        // A key that was never saved gives ret 0.
        assertEquals(0, call(r -> sdk.remoteDataRead("c", r)));
    }

    @Test
    public void leaderboardPages() throws Exception {
        initSdk();
        String[] uids = new String[3];
        // Each custom login with a different extra creates a new user. Their higher scores are 5,
        // 15 and 25, so the ranking is uids[2], uids[1], uids[0]. With a page size of 2, the next
        // page holds only uids[0] at rank 3, and its later score of 0 has not replaced 5.
        for (int i = 0; i < 3; i++) {
            int n = i;
            call(r -> sdk.customLogin(activity, "board" + n, r));
            uids[i] = obj.getString("uid");
            sdk.leaderboardQueryInit("b6", 2, "/proxygo/sdk/leaderboard/query");
            sdk.leaderboardScore(n * 10 + 5);
            sdk.leaderboardScore(n);
        }
        call(r -> sdk.leaderboardQuery("b6", false, r));
        assertEquals(uids[2], obj.getJSONArray("list").getJSONObject(0).getString("uid"));
        call(r -> sdk.leaderboardQuery("b6", true, r));
        assertEquals("[{\"rank\":3,\"uid\":\"" + uids[0] + "\",\"score\":5,\"info\":\"\"}]", obj.getString("list"));
    }

    @Test
    public void inviteLink() throws Exception {
        String uid = initAndLogin().obj.getString("uid");
        Reply reply = new Reply();
        sdk.socialInvite(activity, "invite", reply);
        // The SDK starts a chooser for a result; the shared link is the text of the Intent wrapped
        // inside that chooser.
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        Uri link = Uri.parse(((Intent) share.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(uid, link.getQueryParameter("inviter"));
        // Sending RESULT_OK back with the chooser's request code is what completes the invite with
        // ret 1.
        sdk.onActivityResult(activity, share.requestCode, Activity.RESULT_OK, null);
        assertEquals(1, reply.await());
        // first open on another device
        activity.getSharedPreferences("first_open", 0).edit().clear().commit();
        // The new Activity is started from an ACTION_VIEW Intent that carries the invite link.
        activity = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        sdk.init(activity, "1", null, null);
        call(r -> sdk.customLogin(activity, "invitee6", r));
        assertEquals(1, sdk.socialFromType());
        // The reward can be claimed only once: a second claim gives 0.
        assertEquals(1, call(r -> sdk.socialInviteReward(r)));
        assertEquals(0, call(r -> sdk.socialInviteReward(r)));
        // Logs back in as the inviter, whose count now includes the invitee.
        call(r -> sdk.login(activity, r));
        call(r -> sdk.socialInviteCount(r));
        assertEquals(1, obj.getInt("count"));
    }
}
