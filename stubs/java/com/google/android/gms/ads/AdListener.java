package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads AdListener (the real SDK is not available to this build).
 * Callbacks are empty, so subclasses may call super.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
