// Stand-in for Google Mobile Ads' AdRequest (not served here): holds nothing, asks for no ad.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /** The stand-in keeps nothing. */
        public Builder addTestDevice(String testDeviceId) {
            // The ID is dropped here; the real builder records it so that device gets test ads.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
