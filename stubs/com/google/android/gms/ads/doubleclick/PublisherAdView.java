// Stand-in for Google Play services (stubs/, see README.md): not the real library.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdView;

/**
 * Stand-in for Google Play services' publisher banner, the view the Tappx stand-in hands out.
 */
public class PublisherAdView extends AdView {
    public PublisherAdView(Context context) {
        super(context);
    }
}
