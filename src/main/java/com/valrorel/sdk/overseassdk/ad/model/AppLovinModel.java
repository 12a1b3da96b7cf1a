/*
 * Drives AppLovin MAX ads: one interstitial and one rewarded ad object, each created on first use
 * with its unit id from the manifest meta-data, plus banner and MREC views cached per placement.
 * Showing a full-screen ad first asks for a load, then points the matching Listener at the
 * caller's callback and placement, and that listener answers the callback when the ad hides or
 * fails to display. Banners and MRECs are views added to and removed from the activity's content
 * frame, and replies go through answer, which wraps ret and placement in a result JSON.
 */
package com.valrorel.sdk.overseassdk.ad.model;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import java.util.HashMap;
import java.util.List;

public class AppLovinModel {
    private static final AppLovinModel instance = new AppLovinModel();
    private final Listener full = new Listener();
    private final Listener reward = new Listener();
    /**
     * Ad views keyed by id key plus placement, e.g. MAX_MREC with placement home gives
     * MAX_MRREChome; a view is created and loaded once per key and reused afterwards.
     */
    private final HashMap<String, MaxAdView> views = new HashMap<>();
    private MaxInterstitialAd fullAd;
    private MaxRewardedAd rewardAd;

    public static AppLovinModel getInstance() {
        return instance;
    }

    /**
     * Creates the interstitial only once and attaches the shared full listener, but asks for a
     * fresh load on every call; cacheKey and placement are not used here.
     */
    public void preLoadFullAd(Activity activity, String cacheKey, String placement) {
        if (fullAd == null) {
            fullAd = new MaxInterstitialAd(MyCommon.getChannelXml(activity, "MAX_INTER"));
            fullAd.setListener(full);
        }
        fullAd.loadAd();
    }

    public void showFullAd(Activity activity, String cacheKey, String placement, HashMap<String, Object> args, FlowSdkCallback callback) {
        preLoadFullAd(activity, cacheKey, placement);
        // The interstitial listener starts with granted true, so hiding the ad answers 1 and only
        // a display failure answers 0.
        full.start(callback, placement, true);
        // The callback is set before showAd so events from this show reach this caller; a second
        // show replaces the previous callback and placement.
        fullAd.showAd(placement);
    }

    public void preLoadRewardAd(Activity activity, String placement, String cacheKey) {
        if (rewardAd == null) {
            rewardAd = MaxRewardedAd.getInstance(MyCommon.getChannelXml(activity, "MAX_REWARD"));
            rewardAd.setListener(reward);
        }
        rewardAd.loadAd();
    }

    public void showReward(Activity activity, String placement, String cacheKey, HashMap<String, Object> args, FlowSdkCallback callback) {
        preLoadRewardAd(activity, placement, cacheKey);
        // For rewarded ads granted starts false and turns true only when onUserRewarded arrives,
        // so closing the ad early answers 0.
        reward.start(callback, placement, false);
        rewardAd.showAd(placement);
    }

    /**
     * Each map gives a placement and a show flag; that placement's banner is always removed first,
     * so show "true" re-adds it exactly once and any other value just hides it.
     */
    public void pageBannerShow(Activity activity, List<HashMap<String, Object>> list) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (HashMap<String, Object> map : list) {
            String placement = String.valueOf(map.get("placement"));
            content.removeView(views.get("MAX_BANNER" + placement));
            if ("true".equals(String.valueOf(map.get("show")))) {
                // Banners sit at the bottom, full width and 50 dp tall: at a density of 2.0 that
                // is 100 px.
                content.addView(view(activity, "MAX_BANNER", placement), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (50 * activity.getResources().getDisplayMetrics().density), Gravity.BOTTOM));
            }
        }
    }

    public void preloadMRECsAd(Activity activity, String cacheKey, String placement, int width, int height, int x, int y) {
        view(activity, "MAX_MREC", placement);
    }

    /**
     * width and height are in px, and x and y become left and top margins in the content frame;
     * the callback gets 1 as soon as the view is added, not when the ad loads.
     */
    public void showMRECsAd(Activity activity, String cacheKey, String placement, int width, int height, int x, int y, FlowSdkCallback callback) {
        MaxAdView view = view(activity, "MAX_MREC", placement);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.setMargins(x, y, 0, 0);
        // Removing the cached view first keeps it from being added twice, since an Android View
        // can have only one parent.
        closeMRECsAd(activity, cacheKey, placement);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
        answer(callback, 1, placement);
    }

    public void closeMRECsAd(Activity activity, String cacheKey, String placement) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(views.get("MAX_MREC" + placement));
    }

    /**
     * Returns the cached view for idKey plus placement, creating it with the unit id read from
     * meta-data under idKey and starting its load the first time; all placements of one kind share
     * one unit id.
     */
    private MaxAdView view(Activity activity, String idKey, String placement) {
        MaxAdView view = views.get(idKey + placement);
        if (view == null) {
            view = new MaxAdView(MyCommon.getChannelXml(activity, idKey), activity);
            view.loadAd();
            views.put(idKey + placement, view);
        }
        return view;
    }

    /**
     * Any failure in the callback, a null one included, is only logged, so an ad event never
     * throws back into the ad library; ret 1 reads success and any other value reads no ad.
     */
    private static void answer(FlowSdkCallback cb, int ret, String placement) {
        try {
            cb.onFinished(ret, MyCommon.result(ret, ret == 1 ? "success" : "no ad").put("placement", placement));
        } catch (Throwable e) {
            LogUtil.e("ad answer", e);
        }
    }

    /**
     * One instance per ad kind holds the current request's callback, placement and whether it
     * counts as granted; each start overwrites the previous values.
     */
    private static class Listener implements MaxRewardedAdListener {
        FlowSdkCallback callback;
        String placement;
        boolean granted;

        void start(FlowSdkCallback callback, String placement, boolean granted) {
            this.callback = callback;
            this.placement = placement;
            this.granted = granted;
        }

        public void onAdHidden() {
            answer(callback, granted ? 1 : 0, placement);
        }

        public void onAdDisplayFailed() {
            answer(callback, 0, placement);
        }

        /**
         * Only sets the flag; the answer goes out when the ad is hidden.
         */
        public void onUserRewarded() {
            granted = true;
        }
    }
}
