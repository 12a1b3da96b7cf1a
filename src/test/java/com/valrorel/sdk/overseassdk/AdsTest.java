/*
 * Robolectric tests of ad behaviour. They check fullscreen and reward shows after a preload,
 * banner and native views placed in the activity's content root, and the RECORDING_SCREEN
 * meta-data flag that skips ads.
 */
package com.valrorel.sdk.overseassdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;

public class AdsTest extends SdkTestBase {

    @Test
    public void fullscreenAdsShowWhenLoaded() {
        initSdk();
        Reply full = new Reply(), none = new Reply(), reward = new Reply();
        sdk.fullVideoAdPreload(activity, "level");
        sdk.rewardAdPreload(activity, "coins");
        idleUntil(() -> true);
        sdk.fullVideoAdShow(activity, "", "level", null, full);
        sdk.fullVideoAdShow(activity, "", "level", null, none);
        sdk.rewardAdShow(activity, "", "coins", null, reward);
        // The first show of a preloaded placement reports 1. A second show without a new preload
        // reports 0, and the reward show reports 1.
        assertEquals("level 1 0 1", full.obj.optString("placement") + " " + full.ret + " " + none.ret + " " + reward.ret);
    }

    @Test
    public void adViewsShownThenRemoved() {
        initSdk();
        ViewGroup content = activity.findViewById(android.R.id.content);
        HashMap<String, Object> banner = new HashMap<>();
        banner.put("placement", "home");
        banner.put("show", true);
        sdk.pageBannerShow(activity, Collections.singletonList(banner));
        // 80 is Gravity.BOTTOM, so the banner view is anchored to the bottom of the content root.
        assertEquals(80, ((FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams()).gravity);
        banner.put("show", false);
        sdk.pageBannerShow(activity, Collections.singletonList(banner));
        Reply mrec = new Reply();
        sdk.nativeAdShow(activity, "", "shop", 300, 250, 20, 40, mrec);
        assertEquals(1, mrec.await());
        // The native view's y argument of 40 becomes its top margin.
        assertEquals(40, ((FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams()).topMargin);
        sdk.nativeAdClose(activity, "", "shop");
        // Closing the native view, after the banner was hidden, leaves the content root empty.
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void recordingScreenSkipsAds() {
        // The meta-data is set before initSdk so that initialisation sees the flag.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("RECORDING_SCREEN", "1");
        initSdk();
        Reply full = new Reply(), reward = new Reply(), mrec = new Reply();
        sdk.fullVideoAdShow(activity, "", "rec", null, full);
        sdk.rewardAdShow(activity, "", "rec", null, reward);
        sdk.nativeAdShow(activity, "", "rec", 300, 250, 0, 0, mrec);
        // All three calls report 1, adding up to 3, although no dialog or view is shown.
        assertEquals(3, full.ret + reward.ret + mrec.ret);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
