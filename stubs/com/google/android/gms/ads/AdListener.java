// Stand-in for Google Mobile Ads' AdListener (ad services are not rebuilt here): no ad ever
// loads, so none of these callbacks is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
