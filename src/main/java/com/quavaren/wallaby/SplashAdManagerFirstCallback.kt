/*
 * Reacts to full-screen ad events for the manager reached through outer. A failed show and a
 * dismissal finish the same way: the manager is marked inactive, the activity is told the splash
 * ad is done, and every completion runnable runs in iteration order. A successful show only logs.
 */
package com.quavaren.wallaby

import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class SplashAdManagerFirstCallback(private val outer: SplashAdManagerFirst) :
    FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() {
        Log.d("SplashAdManager", "onAdShowedFullScreenContent")
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Log.d(
            "SplashAdManager",
            "onAdFailedToShowFullScreenContent: " + adError.code + " - " + adError.message
        )
        outer.manager.active = false
        outer.manager.activity.onSplashAdComplete()
        for (runnable in outer.manager.onCompleteRunnables) {
            runnable.run()
        }
    }

    override fun onAdDismissedFullScreenContent() {
        Log.d("SplashAdManager", "onAdDismissedFullScreenContent")
        outer.manager.active = false
        outer.manager.activity.onSplashAdComplete()
        for (runnable in outer.manager.onCompleteRunnables) {
            runnable.run()
        }
    }
}
