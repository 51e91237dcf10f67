// Stand-in for the Facebook Audience Network interstitial: it never loads, so it is never shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    /**
     * Always false, unlike the SDK after a load.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
