// Stand-in for Google Play services (stubs/, see README.md): not the real library.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Stand-in for Google Play services' publisher interstitial, the one the Tappx stand-in hands out.
 */
public class PublisherInterstitialAd extends InterstitialAd {
    public PublisherInterstitialAd(Context context) {
        super(context);
    }
}
