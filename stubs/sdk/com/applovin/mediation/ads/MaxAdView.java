// Stand-in for AppLovin MAX's MaxAdView: a View, left blank when its ad unit id is empty.
package com.applovin.mediation.ads;

import android.content.Context;
import android.view.View;

public class MaxAdView extends View {
    private final String adUnitId;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        post(() -> setVisibility(adUnitId.isEmpty() ? INVISIBLE : VISIBLE));
    }
}
