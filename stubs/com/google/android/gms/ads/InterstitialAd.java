// Stand-in for Google Play services (stubs/, see README.md): not the real library.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Play services' interstitial: loadAd fills it at once and tells the
 * listener; show uses the ad up.
 */
public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    public void setAdUnitId(String id) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (listener != null) listener.onAdOpened();
    }
}
