/*
 * Hosts the app's main screen. onCreate loads the config once and caches it on the application,
 * builds the drawer from its feature list, wires the now-playing controls, publishes launcher
 * shortcuts and then chooses the first content. Feature screens and the now-playing screen reach
 * the mainContent container through showFeature or showNowPlaying. Feature links and sign-in
 * redirects arrive through onCreate or onNewIntent and are handed to posted MainCommonRunnable
 * tasks. A link that arrives while a splash is active waits in the splash's queue. Fragments and
 * helpers reach the config, the preferences and the audio manager through the interfaces this
 * class implements.
 */
package com.quavaren.wallaby

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.android.gms.common.api.ResolvableApiException
import com.jacobsmedia.view.AlertDialogFragment
import com.quavaren.registration.RegistrationClient
import com.quavaren.registration.RegistrationFeatureProvider
import com.quavaren.volley.VolleyProvider
import com.quavaren.wallaby.api.ApiType
import com.quavaren.wallaby.data.AppConfig
import com.quavaren.wallaby.databinding.ActivityMainBinding
import com.quavaren.wallaby.feature.Feature
import com.quavaren.wallaby.feature.FeatureSupportInterface
import com.quavaren.wallaby.feature.Registration
import com.sagacom.star1025.R
import java.util.Random

/**
 * The main screen: a drawer that lists the config's features and holds the now-playing controls,
 * and a content area that shows the chosen feature.
 */
open class MainCommonActivity : AppCompatActivity(), FeatureSupportInterface, EventTrackerInterface,
    VolleyProvider, RegistrationFeatureProvider, PlayServicesSupportProvider {
    lateinit var binding: ActivityMainBinding
    /**
     * The "settings" preferences file, which SleepTimerDialogFragment also opens and which
     * WeatherFragment reads through this activity.
     */
    lateinit var _sharedPreferences: SharedPreferences
    /**
     * Created in onCreate before the config loads, so the sleep receiver and onDestroy can use it
     * even when loading fails.
     */
    lateinit var audioManager: StreamAudioManager
    /**
     * Null until onCreate loads it, and it stays null when loading fails, which is why members
     * that read it use ?.
     */
    var config: AppConfig? = null
    var _drawerToggle: MainCommonDrawerToggle? = null
    var _weatherFragment: WeatherFragment? = null
    /**
     * The client of the first Registration feature in the config, or null when there is none.
     */
    var _registrationClient: RegistrationClient? = null
    /**
     * The latest sign-in redirect, kept for the task that handleRegistrationRedirect posts.
     */
    var intentForRegistration: Intent? = null
    /**
     * True between loginStarted and loginEnded.
     */
    var _isRegistrationLoginActive = false
    /**
     * The feature link that handleLink stores for the MainCommonRunnable 2 it runs or queues; a
     * later link overwrites it.
     */
    var _linkToShow: String? = null
    /**
     * Set only on a fresh start whose config names a splash; handleLink reads its active flag to
     * decide whether to queue a link.
     */
    private var splashAdManager: SplashAdManager? = null
    /**
     * Made on the first logged event and reused after that.
     */
    private var tracker: Tracker? = null
    private val app get() = application as WallabyCommonApplication

    /** The sleep timer ran out: playback stops and the drawer's label turns off. */
    private val sleepReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            audioManager.stop()
            MainCommonCallbacks(0, this@MainCommonActivity).onSleepTimerDialogClose()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        audioManager = StreamAudioManager(this)
        // Registered before the config check, so it is in place even when onCreate returns early;
        // onDestroy unregisters it on every path.
        LocalBroadcastManager.getInstance(this).registerReceiver(sleepReceiver, IntentFilter(AlarmReceiver.ACTION_SLEEP))
        // The application keeps the loaded config, so a recreated activity reuses it instead of
        // loading again; a failed load leaves it unset, and loading is tried again next time.
        val config = app.appConfig ?: AppConfig.load(this)?.also { app.appConfig = it }
        if (config == null) {
            // Without a config the error dialog is all that is shown: the drawer, the shortcuts
            // and the content are never set up, and MainCommonAlertListener gets the dialog's
            // answer.
            AlertDialogFragment.newInstance(R.string.config_error_title, R.string.config_error_message, true)
                .apply { _listener = MainCommonAlertListener(this@MainCommonActivity) }
                .show(supportFragmentManager, "ALERT")
            return
        }
        this.config = config
        _registrationClient = config._features.firstNotNullOfOrNull { it as? Registration }
            ?.createClient(this, this, R.id.mainContent)
        // This can run before the drawer is built because the redirect's work is posted and only
        // runs after onCreate returns.
        handleRegistrationRedirect(intent)
        _drawerToggle = MainCommonDrawerToggle(this, this, binding.drawerLayout)
        binding.drawerLayout.addDrawerListener(_drawerToggle!!)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The drawer rows are the feature names in config order, so a row's position is also its
        // index in _features.
        binding.drawerList.adapter =
            ArrayAdapter(this, android.R.layout.simple_list_item_1, config._features.map { it._name })
        binding.drawerList.setOnItemClickListener { _, _, position, _ ->
            showFeature(config._features[position])
            binding.drawerLayout.closeMainDrawer()
        }
        binding.drawerClose.setOnClickListener(MainCommonClickListener(this, 2))
        binding.nowPlayingSleepTimer.setOnClickListener(MainCommonClickListener(this, 0))
        binding.nowPlayingPlay.setOnClickListener(MainCommonClickListener(this, 3))
        binding.nowPlayingTitle.setOnClickListener(MainCommonClickListener(this, 5))
        binding.nowPlayingTitle.text = config._name
        // The weather panel needs both a weather URL and the user's setting, which defaults to on.
        if (config._weatherUrl != null && _sharedPreferences.getBoolean("com.quavaren.wallaby.WEATHER_ENABLED", true)) {
            // After a recreation the fragment manager has already restored the panel, so it is
            // found and reused rather than added a second time.
            _weatherFragment = supportFragmentManager.findFragmentById(R.id.weatherContainer) as WeatherFragment?
                ?: WeatherFragment().also {
                    supportFragmentManager.beginTransaction().replace(R.id.weatherContainer, it).commit()
                }
        }
        publishShortcuts(config)
        // Only a fresh start shows a splash; a restored activity skips it.
        if (savedInstanceState == null) splashAdManager = config._splash?.let { SplashAdManager(this, it) }
        // handleLink runs first, so a link is acted on whatever else holds. The first feature is
        // the fallback only on a fresh start with no link and no splash: onSplashAdComplete covers
        // the splash case, and a restored activity keeps its restored content.
        if (!handleLink(intent) && savedInstanceState == null && splashAdManager == null) {
            showFeature(config._features[0])
        }
        binding.root.post(MainCommonRunnable(this, 1))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return this new intent to any code that reads it later.
        setIntent(intent)
        handleLink(intent)
        handleRegistrationRedirect(intent)
    }

    /** Keeps a star1025://oauth sign-in redirect for the registration client (MainCommonRunnable 0). */
    private fun handleRegistrationRedirect(intent: Intent?) {
        if (intent?.data?.host != "oauth") return
        intentForRegistration = intent
        // Posting defers the client's work until onCreate or onNewIntent has returned.
        binding.root.post(MainCommonRunnable(this, 0))
    }

    override fun loginStarted() {
        _isRegistrationLoginActive = true
    }

    override fun loginEnded() {
        _isRegistrationLoginActive = false
    }

    /** Opens url in a dialog's web view in the given colours. */
    override fun showWebsite(textColor: Int, backgroundColor: Int, url: String) {
        // A plain WebViewClient keeps pages that the site opens inside this web view instead of
        // handing them to another app.
        val web = WebView(this).apply { setBackgroundColor(backgroundColor); webViewClient = WebViewClient(); loadUrl(url) }
        val dialog = AlertDialog.Builder(this).setView(web).setPositiveButton(R.string.registration_close, null).show()
        // The window background is set as well, so the dialog frame around the web view matches
        // its colour.
        dialog.window?.decorView?.setBackgroundColor(backgroundColor)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(textColor)
    }

    /** Shows the feature that a star1025://feature/<link> intent names; false for other intents. */
    private fun handleLink(intent: Intent?): Boolean {
        // For example, a feature link whose last path segment is news stores news; a link with no
        // path stores null.
        val data = intent?.data?.takeIf { it.host == "feature" } ?: return false
        _linkToShow = data.lastPathSegment
        val splash = splashAdManager
        // While a splash is active the show waits in the splash's queue; otherwise it runs at
        // once.
        if (splash?.active == true) splash.onCompleteRunnables.add(MainCommonRunnable(this, 2)) else MainCommonRunnable(this, 2).run()
        return true
    }

    /** One dynamic shortcut for the app and one for each feature link, opening that link. */
    private fun publishShortcuts(config: AppConfig) {
        val formatter = AppNameFormatter(this, config._name,
            intArrayOf(R.string.action_example_open_format, R.string.action_example_show_format), Random())
        // "app" comes first so it survives the cut to the launcher's maximum; the feature keys
        // follow in the links map's order.
        val keys = listOf("app") + config._links.entries.map { MainCommonFunction(1).apply(it) as String }
        // The new list replaces all earlier dynamic shortcuts.
        ShortcutManagerCompat.setDynamicShortcuts(this, keys.take(ShortcutManagerCompat.getMaxShortcutCountPerActivity(this)).map {
            ShortcutInfoCompat.Builder(this, it)
                .setShortLabel(MainCommonFunction(0).apply(it) as String)
                .setLongLabel(formatter.apply(it) as String)
                .setIntent(Intent(Intent.ACTION_VIEW, Uri.parse("star1025://feature/$it"), this, javaClass))
                .build()
        })
    }

    /** Shows the feature with that link; the first feature for "app" or an unknown link. */
    fun showFeatureFromLink(link: String?) {
        // Does nothing when the config failed to load.
        config?.let { showFeature(it._links[link] ?: it._features[0]) }
    }

    fun showFeature(feature: Feature) {
        title = feature._name
        showFragment(feature.fragmentForContainer(this, true))
    }

    fun showNowPlaying() {
        title = config?._name
        showFragment(AudioPlayerFragment())
    }

    private fun showFragment(fragment: Fragment) {
        // replace leaves one fragment in mainContent, the container that onSplashAdComplete
        // checks.
        supportFragmentManager.beginTransaction().replace(R.id.mainContent, fragment).commit()
    }

    /** Shows the playing state on the drawer's and the now-playing screen's play/stop controls. */
    fun onPlaybackChanged() {
        // The label follows isPlaying, which is true from play until stop, even before the stream
        // has started to sound.
        val label = if (audioManager.isPlaying()) R.string.stop else R.string.play
        binding.nowPlayingPlay.setText(label)
        // nowPlaying is null when that screen is not shown, and then only the drawer's control
        // updates.
        audioManager.nowPlaying?.playButton?.setText(label)
    }

    /** The splash ended: shows the first feature unless one is shown (queued links run next). */
    fun onSplashAdComplete() {
        // An empty container means nothing has been shown yet, so the first feature fills it;
        // content that is already there stays.
        if (supportFragmentManager.findFragmentById(R.id.mainContent) == null) config?.let { showFeature(it._features[0]) }
    }

    @Suppress("DEPRECATION")
    override fun startResolutionForResult(fragment: Fragment, e: ResolvableApiException, requestCode: Int) {
        // The fragment starts the resolution, so the result reaches that fragment's
        // onActivityResult with requestCode, which LocationDirectoryFragment relies on.
        fragment.startIntentSenderForResult(e.resolution.intentSender, requestCode, null, 0, 0, 0, null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            MainCommonClickListener(this, 1).onClick(binding.drawerLayout)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sleepReceiver)
        // Playback stops only when the activity is finishing, so a configuration change does not
        // cut the stream.
        if (isFinishing) audioManager.stop()
    }

    override fun hasPushMessaging() = config?._pushProvider != PushProvider.NONE

    override fun isPushMessagingEnabled() = app.isPushMessagingEnabled

    override fun setPushMessagingEnabled(enabled: Boolean) = app.setPushMessagingEnabled(enabled)

    /**
     * Null when there is no config or the config has no API of that type.
     */
    override fun getApiOfType(type: ApiType) = config?._apis?.get(type)

    /**
     * Fahrenheit when there is no config.
     */
    override fun isDefaultWeatherUnitCelcius() = config?._weatherCelsius ?: false

    override fun getRegistrationClient() = _registrationClient

    override fun getImageLoader(): ImageLoader = app.imageLoader

    override fun getRequestQueue(): RequestQueue = app.requestQueue

    /** Sends the event to the tracker of the config's Google Analytics API, unless the user opted out. */
    override fun logEvent(type: EventTrackerInterface.EventType) {
        // Nothing is sent when the config has no Google Analytics API.
        val trackingId = getApiOfType(ApiType.GOOGLE_ANALYTICS)?.optString("trackingId") ?: return
        val analytics = GoogleAnalytics.getInstance(this)
        // The opt-out setting is read again on every event, so a changed setting applies from the
        // next event.
        analytics.setAppOptOut(_sharedPreferences.getBoolean("com.quavaren.wallaby.GOOGLE_ANALYTICS_OPT_OUT", false))
        val tracker = tracker ?: analytics.newTracker(trackingId).also { tracker = it }
        // The hit is an event whose action is the type's enum name.
        tracker.send(mapOf("&t" to "event", "&ea" to type.name))
    }
}

/**
 * All three helpers act on the drawer at the start edge.
 */
fun DrawerLayout.isDrawerOpen() = isDrawerOpen(GravityCompat.START)

fun DrawerLayout.openMainDrawer() = openDrawer(GravityCompat.START)

fun DrawerLayout.closeMainDrawer() = closeDrawer(GravityCompat.START)
