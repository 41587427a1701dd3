// Stand-in for the ads kit's interstitial: loadAd makes it loaded; show() uses it up and reports it closed.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Unlike the ads kit, the ad closes at once, so onAdClosed runs before show() returns.
     */
    public void show() {
        loaded = false;
        listener.onAdClosed();
    }
}
