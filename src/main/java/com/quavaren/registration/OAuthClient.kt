package com.quavaren.registration

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.quavaren.wallaby.feature.Registration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Client of the OAuth loyalty screen: the provider's page answers on the app's redirect
 * "star1025://oauth" with an access token (kept in the "settings" preferences under "at") or an error.
 */
class OAuthClient(
    private val activity: AppCompatActivity,
    val provider: RegistrationFeatureProvider,
    val feature: Registration
) : RegistrationClient {
    private val preferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
    private val state = MutableStateFlow(preferences.getString("at", null) != null)
    val loginState: StateFlow<Boolean> = state
    val loggedInMessage: String? get() = feature._loggedInMessage

    fun startLogIn() {
        val uri = Uri.parse(feature._authorizeUrl).buildUpon()
            .appendQueryParameter("client_id", feature._clientId)
            .appendQueryParameter("redirect_uri", "star1025://oauth")
            .appendQueryParameter("response_type", "token")
            .build()
        provider.loginStarted()
        // Coming back to the app without a redirect (back from the browser) ends the login; a
        // redirect is still handled by handleIntent.
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            private var left = false
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_PAUSE) left = true
                if (left && event == Lifecycle.Event.ON_RESUME) {
                    source.lifecycle.removeObserver(this)
                    provider.loginEnded()
                }
            }
        })
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    fun startLogOut() {
        preferences.edit().remove("at").apply()
        state.value = false
    }

    /** The token or error comes in the redirect's fragment or query. */
    override fun handleIntent(intent: Intent) {
        val uri = intent.data ?: return
        val answer = Uri.parse("x://x?" + listOfNotNull(uri.encodedQuery, uri.encodedFragment).joinToString("&"))
        val token = answer.getQueryParameter("access_token")
        if (answer.getQueryParameter("error") == null && !token.isNullOrEmpty()) {
            preferences.edit().putString("at", token).apply()
            state.value = true
        }
        provider.loginEnded()
    }
}
