// Stand-in for Google Play services (stubs/, see README.md): not the real library.
package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services' ad listener: every callback does nothing unless overridden.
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

    public void onAdLeftApplication() {
    }
}
