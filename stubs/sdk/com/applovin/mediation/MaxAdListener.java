// Stand-in for AppLovin MAX's MaxAdListener (no arguments).
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdHidden();

    void onAdDisplayFailed();
}
