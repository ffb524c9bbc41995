// Stand-in for Google Mobile Ads' MobileAds (play-services-ads is not served in a usable form).
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /** The stand-in serves its ads locally, so there is nothing to set up. */
    public static void initialize(Context context) {
    }
}
