// Stand-in for Google Play services (stubs/, see README.md): not the real library.
package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services' banner sizes.
 */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
