// Stand-in for the Facebook Audience Network SDK, which the build can't have: no ad ever loads.
package com.facebook.ads;

import android.content.Context;

/** An interstitial that stays unloaded: loadAd() answers the listener's onError. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError(1001, "No fill"));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
