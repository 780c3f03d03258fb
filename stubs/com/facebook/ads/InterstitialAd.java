// Stand-in for Audience Network's InterstitialAd (ad services are not rebuilt here): loading never
// brings an ad, so isAdLoaded stays false and show is never reached.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
