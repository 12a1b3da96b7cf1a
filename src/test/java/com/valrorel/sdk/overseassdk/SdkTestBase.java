/*
 * Before each test it gets the shared game server stub and resets the SDK facade's static state by
 * reflection, so no test sees another's init or login. The helpers then run init, and optionally
 * login, to success. Reply and idleUntil turn the SDK's asynchronous callbacks into blocking waits
 * by draining Robolectric's main looper in a loop.
 */
package com.valrorel.sdk.overseassdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valrorel.sdk.overseassdk.api.FlowDefCallback;
import com.valrorel.sdk.overseassdk.api.FlowDefLoginCallback;
import com.valrorel.sdk.overseassdk.manager.FlowHwSdkManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;

import gameserver.GameServer;

/**
 * Each test gets the game server stand-in, a fresh Activity and a facade that has not run init.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected GameServer server;
    protected Activity activity;
    protected FlowHwSdkManager sdk;

    @Before
    public void setUpSdk() throws Exception {
        server = GameServer.start();
        // The server lives for the whole run, so a whitelist left by an earlier test is dropped;
        // null makes the device check pass for any device.
        server.whiteList = null;
        // Both statics must be reset before getInstance is called, or it would return the facade
        // left by the previous test with init already marked done.
        Field isInit = FlowHwSdkManager.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.set(null, false);
        Field instance = FlowHwSdkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new FlowHwSdkManager());
        sdk = FlowHwSdkManager.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each pass runs the tasks queued on the main looper and then checks the condition. Between
     * passes it sleeps 5 ms so that other threads, such as HTTP replies, can post more work. It
     * fails once 10,000 ms have passed.
     */
    public static void idleUntil(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected JSONObject initSdk() {
        HashMap<String, Object> extra = new HashMap<>();
        // Hides the SDK's privacy dialog, so init completes without a button click.
        extra.put("hide_sdk_privacy", true);
        Reply reply = new Reply();
        sdk.init(activity, "1.0", extra, reply);
        assertEquals(1, reply.await());
        return reply.obj;
    }

    /**
     * The returned Reply matters beyond login: the SDK also sends charge results to it.
     */
    protected Reply initAndLogin() {
        initSdk();
        Reply login = new Reply();
        sdk.login(activity, login);
        assertEquals(1, login.await());
        return login;
    }

    /** Records what the SDK calls back; purchases arrive apart, in onChargeFinished. */
    public static class Reply implements FlowDefCallback, FlowDefLoginCallback {
        public Integer ret;
        public JSONObject obj;
        public Integer chargeRet;
        public JSONObject chargeObj;

        @Override
        public void onFinished(int ret, JSONObject retObj) {
            this.ret = ret;
            this.obj = retObj;
        }

        @Override
        public void onLoginFinished(int ret, JSONObject retObj) {
            // Routed into onFinished, so await also covers login results.
            onFinished(ret, retObj);
        }

        @Override
        public void onChargeFinished(int ret, JSONObject retObj) {
            chargeRet = ret;
            chargeObj = retObj;
        }

        public int await() {
            idleUntil(() -> ret != null);
            return ret;
        }

        public int awaitCharge() {
            idleUntil(() -> chargeRet != null);
            return chargeRet;
        }
    }
}
