package com.quavaren.wallaby

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/** Loads the interstitial splash: shown when loaded; not loaded, the splash ends as on a failed show. */
class SplashAdManagerFirst(val manager: SplashAdManager) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) {
        ad.setFullScreenContentCallback(SplashAdManagerFirstCallback(this))
        ad.show(manager.activity)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        SplashAdManagerFirstCallback(this).onAdFailedToShowFullScreenContent(error)
    }
}
