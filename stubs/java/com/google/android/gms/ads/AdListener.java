// Stand-in for Google Mobile Ads, which the build can't have: no ad ever loads.
package com.google.android.gms.ads;

/** Hears what becomes of an ad; every callback does nothing unless overridden. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
