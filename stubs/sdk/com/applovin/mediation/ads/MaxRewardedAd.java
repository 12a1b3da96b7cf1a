// Stand-in for AppLovin MAX's MaxRewardedAd: grants its reward before it is hidden.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends MaxInterstitialAd {
    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static MaxRewardedAd getInstance(String adUnitId) {
        return new MaxRewardedAd(adUnitId);
    }

    void watched() {
        ((MaxRewardedAdListener) listener).onUserRewarded();
    }
}
