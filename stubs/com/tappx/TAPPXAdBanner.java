// Stand-in for the Tappx ad SDK (stubs/, see README.md): not the real library.
package com.tappx;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * Stand-in for the Tappx banner helper: it builds a publisher banner stand-in and loads it.
 */
public class TAPPXAdBanner {
    public static PublisherAdView BasicRequest(Activity act, String tappxKey, AdListener listener) {
        PublisherAdView v = new PublisherAdView(act);
        v.setAdUnitId(tappxKey);
        v.setAdListener(listener);
        v.loadAd(new AdRequest.Builder().build());
        return v;
    }

    public static void Pause(PublisherAdView v) {
        v.pause();
    }

    public static void Resume(PublisherAdView v) {
        v.resume();
    }
}
