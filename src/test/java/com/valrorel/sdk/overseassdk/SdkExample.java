/*
 * Runs one game session on the SDK inside a single Robolectric test. The steps are init with the
 * privacy dialog, login, an event, a cancelled charge, a cloud save and read, a rewarded ad and a
 * leaderboard query. Each step prints what its callback returned instead of asserting on it.
 */
package com.valrorel.sdk.overseassdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.valrorel.sdk.overseassdk.SdkTestBase.Reply;
import com.valrorel.sdk.overseassdk.manager.FlowHwSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

import gameserver.GameServer;

/**
 * The short example: a game's calls on the SDK from its Activity, with Robolectric as the host.
 * Run it with: mvn -B test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    /**
     * await pumps the main looper until the callback sets ret and fails after ten seconds, so a
     * callback that never comes stops the run here.
     */
    private static void print(String call, Reply reply) {
        reply.await();
        System.out.println(call + ": ret=" + reply.ret + " " + reply.obj);
    }

    @Test
    public void run() throws Exception {
        // Needs the flow.api.host property as host:port; this call only returns the server if one
        // is already running.
        GameServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlowHwSdkManager sdk = FlowHwSdkManager.getInstance();

        Reply init = new Reply();
        // Passing no extras leaves the privacy terms on, unlike initSdk in the tests; the idle
        // lets the dialog appear before its button is clicked.
        sdk.init(activity, "1.0", null, init);
        shadowOf(Looper.getMainLooper()).idle();
        // The player accepts the privacy terms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        print("init", init);

        Reply login = new Reply();
        sdk.login(activity, login);
        print("login", login);

        HashMap<String, Object> event = new HashMap<>();
        event.put("level", 1);
        sdk.pushEvent(activity, "level_start", false, event);
        System.out.println("pushEvent: " + event);

        // The billing stand-in's catalogue; its player cancels.
        BillingClient.catalogue.put("gems", new BillingClient.ProductDetails("gems", "0.99", "USD"));
        HashMap<String, Object> order = new HashMap<>();
        order.put("product_id", "gems");
        // charge takes no callback of its own: the result goes to onChargeFinished of the login
        // callback, which is why login is awaited here.
        sdk.charge(activity, order);
        login.awaitCharge();
        System.out.println("charge: ret=" + login.chargeRet + " " + login.chargeObj);

        Reply save = new Reply();
        sdk.remoteDataSave("progress", "{\"level\":2}", save);
        print("remoteDataSave", save);
        Reply read = new Reply();
        sdk.remoteDataRead("progress", read);
        print("remoteDataRead", read);

        Reply ad = new Reply();
        sdk.rewardAdPreload(activity, "coins");
        // Runs the load that the preload posted to the main looper, so the ad is ready before it
        // is shown.
        shadowOf(Looper.getMainLooper()).idle();
        sdk.rewardAdShow(activity, "", "coins", null, ad);
        print("rewardAdShow", ad);

        // The second argument is the page size: 10 entries for the board named stars.
        sdk.leaderboardQueryInit("stars", 10, "/proxygo/sdk/leaderboard/query");
        sdk.leaderboardScore(120);
        Reply board = new Reply();
        sdk.leaderboardQuery("stars", false, board);
        print("leaderboardQuery", board);
    }
}
