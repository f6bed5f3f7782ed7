package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads, which Maven Central does not serve: the callbacks of an ad.
 */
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
