package com.quavaren.wallaby

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/** Loads the app-open splash: shown when loaded; not loaded, the splash ends as on a failed show. */
class SplashAdManagerSecond(val manager: SplashAdManager) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdLoaded(ad: AppOpenAd) {
        ad.setFullScreenContentCallback(SplashAdManagerSecondCallback(this))
        ad.show(manager.activity)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        SplashAdManagerSecondCallback(this).onAdFailedToShowFullScreenContent(error)
    }
}
