// Stand-in for AppLovin MAX's MaxInterstitialAd: loads on the main looper unless its id is empty.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Unlike MAX, no onAdLoaded or onAdLoadFailed callback follows; ready just flips.
        new Handler(Looper.getMainLooper()).post(() -> ready = !adUnitId.isEmpty());
    }

    public void showAd(String placement) {
        if (ready) {
            ready = false;
            watched();
            listener.onAdHidden();
        } else {
            listener.onAdDisplayFailed();
        }
    }

    void watched() {
    }
}
