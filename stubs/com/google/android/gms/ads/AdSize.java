// Stand-in for Google Mobile Ads' AdSize (not served here): carries no size, since no ad is shown.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    /** The anchored adaptive banner size of the given width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // Returns an empty size and ignores widthDp, unlike Google's width-based adaptive size.
        return new AdSize();
    }
}
