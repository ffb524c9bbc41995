// Stand-in for Google Mobile Ads' AdLoadCallback: told, on the main thread, whether an ad loaded.
// The stand-in loads an ad for any named ad unit; an empty unit fails to load.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** Answers a load of adUnitId with ad (the formats' load calls this). */
    public final void answer(String adUnitId, AdT ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "no ad unit"));
            } else {
                onAdLoaded(ad);
            }
        });
    }
}
