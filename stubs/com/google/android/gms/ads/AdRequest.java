// Stand-in for Google Play services (stubs/, see README.md): not the real library.
package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services' ad request. No ad server is asked, so it carries nothing.
 */
public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String hash) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
