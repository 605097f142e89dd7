// Stand-in for the Tappx ad SDK (stubs/, see README.md): not the real library.
package com.tappx;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

/**
 * Stand-in for the Tappx interstitial helper: it builds a publisher interstitial stand-in and
 * loads it; Show shows it.
 */
public class TAPPXAdInterstitial {
    public static PublisherInterstitialAd Configure(Activity act, String tappxKey, AdListener listener) {
        PublisherInterstitialAd ad = new PublisherInterstitialAd(act);
        ad.setAdUnitId(tappxKey);
        ad.setAdListener(listener);
        ad.loadAd(new AdRequest.Builder().build());
        return ad;
    }

    public static void Show(PublisherInterstitialAd ad) {
        ad.show();
    }
}
