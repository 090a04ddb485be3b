// Stand-in for Google Mobile Ads' InterstitialAd (not served here): it never loads, so b() is false and c() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /** Stands for isLoaded(). */
    public boolean b() {
        return false;
    }

    /** Stands for show(). */
    public void c() {
    }
}
