/*
 * Robolectric tests that take both kinds of loyalty screen, email and oauth, through login, logout
 * and a fresh start. Each test puts a config in place with start and opens the screen with
 * openRewards. While a login is under way, assertDrawerStaysShut checks that the drawer's toggle
 * is blocked. To show that a login or logout was saved, a test builds a second activity from the
 * same config and reads its screen. The legal button check looks inside the newest dialog for a
 * web view and checks its URL and background.
 */
package com.quavaren.registration

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.quavaren.wallaby.MainCommonActivity
import com.quavaren.wallaby.WallabyCommonApplication
import com.quavaren.wallaby.data.AppConfig
import com.quavaren.wallaby.isDrawerOpen
import com.sagacom.star1025.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoyaltyScreensTest {
    /**
     * Runs every task queued on the main looper, so fragment transactions and click handlers
     * posted by the code under test finish before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the app with a config whose second feature is the loyalty screen of that kind. */
    private fun start(kind: String): ActivityController<MainCommonActivity> {
        (RuntimeEnvironment.getApplication() as WallabyCommonApplication).appConfig = AppConfig(JSONObject("""
            {"name":"Test FM","features":[{"type":"audio_player","name":"Listen"},
             {"type":"registration","name":"Rewards","kind":"$kind","reasonText":"Join us",
              "legalButtonText":"Terms","legalButtonLink":"https://example.com/terms",
              "authorizeUrl":"https://login.example.com/authorize","clientId":"app1","loggedInMessage":"Welcome back",
              "colors":{"foreground":"#112233","background":"#FFEEDD"}}]}"""))
        // The config is set on the application before the activity is built, so the new activity
        // reads this config. setup() takes the activity through create, start and resume, so the
        // drawer and the first feature exist before the test acts.
        return Robolectric.buildActivity(MainCommonActivity::class.java).setup()
    }

    private fun MainCommonActivity.openRewards(): View {
        // Position 1 is the second drawer entry, which in the config from start is the
        // registration feature. Position 0 would open the audio player.
        binding.drawerList.performItemClick(null, 1, 1)
        idle()
        // requireView throws if the fragment in the main container has no view, so a failure here
        // means the screen was never shown.
        return supportFragmentManager.findFragmentById(R.id.mainContent)!!.requireView()
    }

    /** The drawer's toggle does nothing while a login is under way. */
    private fun MainCommonActivity.assertDrawerStaysShut() {
        // This is a precondition: without an active login, a shut drawer would prove nothing.
        assertTrue(_isRegistrationLoginActive)
        // Simulates the toolbar's home button, which otherwise toggles the drawer.
        onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        // Advances the looper's clock one second so any slide the toggle started would have time
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        binding.drawerLayout.computeScroll() // settles a started slide, as drawing would
        idle()
        assertFalse(binding.drawerLayout.isDrawerOpen())
    }

    /** The legal button opens its link in a web view with the feature's background. */
    private fun assertLegalLinkShown(screen: View, button: Int) {
        screen.findViewById<View>(button).performClick()
        idle()
        // The web view is searched for inside the newest dialog's decor view; the !! fails the
        // test if no web view is found.
        val web = findWebView(ShadowDialog.getLatestDialog().window!!.decorView)!!
        assertEquals("https://example.com/terms", shadowOf(web).lastLoadedUrl)
        // 0xFFFFEEDD is the config's background colour with full alpha. toInt wraps the Long into
        // the signed Int that colour values use.
        assertEquals(0xFFFFEEDD.toInt(), shadowOf(web).backgroundColor)
    }

    /**
     * Depth-first search: returns the view itself if it is a WebView, otherwise the first match
     * among its children in order, and null for a leaf that is not one.
     */
    private fun findWebView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findWebView(g.getChildAt(it)) } }

    @Test
    fun emailLoyaltyLogsInThroughLoginScreenAndLogsOut() {
        val controller = start("email")
        controller.get().openRewards().findViewById<View>(R.id.auth0LoyaltyLoginEmailButton).performClick()
        idle()
        // Recreated (a rotation) on the email step: both screens go on with the new activity's client.
        val activity = controller.recreate().get()
        idle()
        activity.assertDrawerStaysShut()
        // The loyalty screen is found by its class among all fragments, not by container; first
        // throws if there is none.
        val screen = activity.supportFragmentManager.fragments.first { it is AptivadaLoyaltyFragment }.requireView()
        // The email field and login button are looked up on the activity because they belong to
        // the email step, not to the loyalty screen.
        val email = activity.findViewById<EditText>(R.id.aptivadaLoginEmail)
        val logIn = activity.findViewById<View>(R.id.aptivadaLoginButton)
        // Three tries: an empty field, then an address with no dot in its domain, then a valid
        // address. Each rejected try sets a different error on the field.
        logIn.performClick()
        assertEquals(activity.getString(R.string.registration_email_empty), email.error.toString())
        email.setText("fan@example")
        logIn.performClick()
        assertEquals(activity.getString(R.string.registration_email_invalid), email.error.toString())
        email.setText("fan@example.com")
        logIn.performClick()
        idle()
        // After a valid email, the email step's view is gone and the login flag is cleared.
        assertEquals(null, activity.findViewById<View>(R.id.aptivadaLoginEmail))
        assertFalse(activity._isRegistrationLoginActive)
        assertEquals("fan@example.com", screen.findViewById<EditText>(R.id.auth0LoyaltyEmail).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.auth0LoyaltyLogOutButton).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.auth0LoyaltyLoginEmailButton).visibility)
        assertLegalLinkShown(screen, R.id.auth0LoyaltyLegalButton)
        // A second activity built from the same config shows the email, so the login outlives the
        // activity that made it.
        assertEquals("fan@example.com", start("email").get().openRewards().findViewById<EditText>(R.id.auth0LoyaltyEmail).text.toString())

        // Logging out brings back the login button at once. The restart below shows that the
        // logout was stored as well.
        screen.findViewById<View>(R.id.auth0LoyaltyLogOutButton).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.auth0LoyaltyLoginEmailButton).visibility)
        val restarted = start("email").get().openRewards()
        assertEquals(View.VISIBLE, restarted.findViewById<View>(R.id.auth0LoyaltyLoginEmailButton).visibility)
    }

    @Test
    fun oauthLoyaltyLogsInThroughRedirectAndLogsOut() {
        val controller = start("oauth")
        val activity = controller.get()
        val screen = activity.openRewards()
        val description = screen.findViewById<TextView>(R.id.text_oauth_loyalty_description)
        assertEquals("Join us", description.text.toString())
        screen.findViewById<View>(R.id.button_oauth_loyalty_login).performClick()
        // The login click starts an activity whose data is the authorize page. Its client_id and
        // redirect_uri come from the config and from the app's own scheme.
        val page = shadowOf(activity).nextStartedActivity.data!!
        assertEquals("login.example.com", page.host)
        assertEquals("app1", page.getQueryParameter("client_id"))
        assertEquals("star1025://oauth", page.getQueryParameter("redirect_uri"))
        activity.assertDrawerStaysShut()
        controller.pause().resume() // back from the provider's page without a redirect
        // Returning without any redirect clears the login flag, so the drawer does not stay
        // locked.
        assertFalse(activity._isRegistrationLoginActive)

        // newIntent delivers the redirect as a browser would. An error in the fragment part leaves
        // the screen logged out with its login button shown.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("star1025://oauth#error=access_denied")))
        idle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.button_oauth_loyalty_login).visibility)
        assertFalse(activity._isRegistrationLoginActive)
        // A token in the fragment logs in: the logout button appears and the description switches
        // to the config's loggedInMessage.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("star1025://oauth#access_token=tok42&token_type=bearer")))
        idle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.button_oauth_loyalty_logout).visibility)
        assertEquals("Welcome back", description.text.toString())
        assertLegalLinkShown(screen, R.id.button_oauth_loyalty_legal)

        screen.findViewById<View>(R.id.button_oauth_loyalty_logout).performClick()
        idle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.button_oauth_loyalty_login).visibility)
        // A fresh start shows the login button, so logging out also cleared what the login had
        // stored.
        val restarted = start("oauth").get().openRewards()
        idle()
        assertEquals(View.VISIBLE, restarted.findViewById<View>(R.id.button_oauth_loyalty_login).visibility)
    }
}
