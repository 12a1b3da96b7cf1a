package com.valrorel.sdk.overseassdk.ad.model;

import android.app.Activity;

import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import java.util.HashMap;
import java.util.List;

public class AppLovinModel {
    private static final AppLovinModel instance = new AppLovinModel();

    public static AppLovinModel getInstance() {
        return instance;
    }

    public void preLoadFullAd(Activity activity, String cacheKey, String placement) {
    }

    public void showFullAd(Activity activity, String cacheKey, String placement, HashMap<String, Object> args, FlowSdkCallback callback) {
    }

    public void preLoadRewardAd(Activity activity, String placement, String cacheKey) {
    }

    public void showReward(Activity activity, String placement, String cacheKey, HashMap<String, Object> args, FlowSdkCallback callback) {
    }

    public void pageBannerShow(Activity activity, List<HashMap<String, Object>> list) {
    }

    public void preloadMRECsAd(Activity activity, String cacheKey, String placement, int width, int height, int x, int y) {
    }

    public void showMRECsAd(Activity activity, String cacheKey, String placement, int width, int height, int x, int y, FlowSdkCallback callback) {
    }

    public void closeMRECsAd(Activity activity, String cacheKey, String placement) {
    }
}
