/*
 * Starts the config's splash as soon as it is constructed. An interstitial or app-open ad is
 * loaded and shown through its load callback, and any other kind launches SplashActivity through
 * the result launcher. Those callbacks reach the activity and this object.
 */
package com.quavaren.wallaby

import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import org.json.JSONObject

/**
 * The splash the config names ({"kind": "interstitial"|"appOpen"|"image", "adUnit", "image",
 * "link"}), shown at start; made in the activity's onCreate, as it registers for a result.
 */
class SplashAdManager(val activity: MainCommonActivity, splash: JSONObject) {
    /**
     * True from construction until the splash ends; while it is true, handleLink queues links in
     * onCompleteRunnables.
     */
    var active = true
    /**
     * Null when the config has no link.
     */
    var webLink: String? = splash.optString("link", null)
    val onCompleteRunnables = ArrayList<Runnable>()

    @Suppress("UNCHECKED_CAST")
    private val imageSplash = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        SplashAdManagerCallback(this, activity) as ActivityResultCallback<ActivityResult>
    )

    init {
        val adUnit = splash.optString("adUnit")
        // A missing or unknown kind falls through to the image splash.
        when (splash.optString("kind")) {
            "interstitial" -> InterstitialAd.load(activity, adUnit, AdRequest.Builder().build(), SplashAdManagerFirst(this))
            "appOpen" -> AppOpenAd.load(activity, adUnit, AdRequest.Builder().build(), SplashAdManagerSecond(this))
            else -> imageSplash.launch(
                Intent(activity, SplashActivity::class.java).putExtra("image", splash.optString("image"))
            )
        }
    }

    fun openLink(link: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }
}
