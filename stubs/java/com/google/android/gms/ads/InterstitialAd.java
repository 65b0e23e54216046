// Stand-in for Google Mobile Ads, which the build can't have: no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

/** An interstitial that stays unloaded: loadAd() answers onAdFailedToLoad. */
public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
