/*
 * Runs MainCommonActivity under Robolectric with each kind of configured splash and checks where
 * the user ends up. start installs an AppConfig whose first feature is a facebook list and whose
 * second is a twitter list with link tw. It then builds the activity and drains the main looper,
 * so the ad load answers posted there run before any assertion. Ad outcomes are read from the
 * SplashAdManager log tag, and the screen from the fragment in mainContent.
 */
package com.quavaren.wallaby

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import com.quavaren.wallaby.data.AppConfig
import com.sagacom.star1025.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SplashAdManagerTest {
    /**
     * The config must be in place before the activity is built, because setup() runs the whole
     * create-to-resume cycle in one call; a given intent becomes the launching intent.
     */
    private fun start(splash: String, intent: Intent? = null): MainCommonActivity {
        (RuntimeEnvironment.getApplication() as WallabyCommonApplication).appConfig = AppConfig(JSONObject(
            """{"name":"T","splash":$splash,"features":[{"type":"facebook","name":"F"},{"type":"twitter","name":"W","link":"tw"}]}"""))
        val activity = Robolectric.buildActivity(MainCommonActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun shown(activity: MainCommonActivity) = activity.supportFragmentManager.findFragmentById(R.id.mainContent)

    /**
     * Messages must match exactly, so a log line with extra detail would not count.
     */
    private fun logged(message: String) = ShadowLog.getLogsForTag("SplashAdManager").any { it.msg == message }

    @Test
    fun interstitialEndsThroughItsContentCallbackThenRunsTheQueuedLink() {
        // The deep link names the feature link tw, so ending on the twitter list rather than the
        // first feature shows that the link waited for the ad and then ran.
        val activity = start("""{"kind":"interstitial","adUnit":"unit"}""", Intent(Intent.ACTION_VIEW, Uri.parse("star1025://feature/tw")))
        assertTrue(logged("onAdShowedFullScreenContent") && logged("onAdDismissedFullScreenContent"))
        assertTrue(shown(activity) is TwitterPostListFragment)
    }

    @Test
    fun appOpenAdEndsThroughItsContentCallbackThenShowsTheFirstFeature() {
        val activity = start("""{"kind":"appOpen","adUnit":"unit"}""")
        assertTrue(logged("onAdDismissedFullScreenContent"))
        assertTrue(shown(activity) is FacebookPostListFragment)
    }

    @Test
    fun adThatDoesNotLoadEndsTheSplash() {
        val activity = start("""{"kind":"appOpen","adUnit":""}""")
        // An empty ad unit makes the load answer fail with code 1 and message no ad unit; the app
        // is expected to log that in code - message form and still go on to the first feature.
        assertTrue(logged("onAdFailedToShowFullScreenContent: 1 - no ad unit"))
        assertTrue(shown(activity) is FacebookPostListFragment)
    }

    @Test
    fun imageSplashTapOpensTheLinkAndBackDoesNot() {
        // Each pass builds a fresh activity; a tap makes the main activity open the link, while
        // back finishes the splash and leaves no started activity.
        for (tap in listOf(true, false)) {
            val activity = start("""{"kind":"image","link":"https://station.example/win"}""")
            assertNull(shown(activity))
            val launch = shadowOf(activity).nextStartedActivityForResult.intent
            val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
            if (tap) splash.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick() else splash.onBackPressed()
            assertTrue(splash.isFinishing)
            // Robolectric does not pass results between activities by itself, so the splash's
            // result code is handed back before idling.
            shadowOf(activity).receiveResult(launch, shadowOf(splash).resultCode, null)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(if (tap) "https://station.example/win" else null, shadowOf(activity).nextStartedActivity?.dataString)
            assertTrue(shown(activity) is FacebookPostListFragment)
        }
    }
}
