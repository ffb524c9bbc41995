/*
 * Robolectric tests for the main activity and its application: the drawer, push start-up, the
 * advertising id, shortcuts and deep links, the user agent on requests, the alert listener,
 * playback, location preroll, the sleep timer and drawer weather. start builds the activity from a
 * two-feature audio config and registers the live stream with the shadow media player so it can
 * play. serve runs a real local HTTP server, which tearDown stops, for the tests that need network
 * answers. settle and waitFor push the main looper along so that drawer slides and answers from
 * background threads reach the views.
 */
package com.quavaren.wallaby

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.PowerManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.ShortcutManagerCompat
import com.android.volley.toolbox.StringRequest
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.jacobsmedia.view.AlertDialogFragment
import com.quavaren.wallaby.data.AppConfig
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class MainCommonActivityTest {
    private val app = RuntimeEnvironment.getApplication() as WallabyCommonApplication
    private var server: HttpServer? = null

    @After
    fun tearDown() {
        // server stays null in tests that never call serve, hence the safe call.
        server?.stop(0)
    }

    /** Serves body at /path on this machine and returns its URL; the last request's User-Agent goes to agent. */
    private fun serve(body: String, agent: Array<String?> = arrayOf(null)): String {
        // Port 0 lets the system pick a free port; the server is kept in the field so tearDown can
        // stop it.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also { server = it }
        server.createContext("/") { exchange ->
            agent[0] = exchange.requestHeaders.getFirst("User-Agent")
            exchange.sendResponseHeaders(200, body.length.toLong())
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        server.start()
        // The context at / answers any path, so /data is served too.
        return "http://127.0.0.1:${server.address.port}/data"
    }

    private fun start(stream: String = "{\"url\":\"http://127.0.0.1/live\"}", weatherUrl: String? = null,
                      intent: Intent? = null): ActivityController<MainCommonActivity> {
        app.appConfig = AppConfig(JSONObject("""{"name":"Star","pushProvider":"JACAPUSH","stream":$stream,"weatherUrl":${JSONObject.quote(weatherUrl)},
            "features":[{"type":"audio_player","name":"Listen","link":"listen"},
                        {"type":"audio_player","name":"Live two","link":"live two"}]}"""))
        // Without this media info the shadow player could not prepare the stream. 1000 is the
        // duration in ms and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/live"), ShadowMediaPlayer.MediaInfo(1000, 0))
        return Robolectric.buildActivity(MainCommonActivity::class.java, intent).setup()
    }

    /** Runs the drawer's slide, which a device drives from drawing. */
    private fun settle(activity: MainCommonActivity) = repeat(50) {
        activity.binding.drawerLayout.computeScroll()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
    }

    private fun waitFor(condition: () -> Boolean) {
        // Requests run on other threads, so real time is polled for up to five seconds while the
        // main looper is idled between checks.
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Checked again after the loop so that a timeout fails the test.
        assertTrue(condition())
    }

    @Test
    fun startShowsDrawerAndFirstFeatureWithPushFromTheSavedSetting() {
        val activity = start().get()
        // Two audio features give two drawer entries; the first one is shown and gives its name as
        // the title.
        assertEquals(2, activity.binding.drawerList.adapter.count)
        assertEquals("Listen", activity.title)
        assertTrue(activity.supportFragmentManager.findFragmentById(com.sagacom.star1025.R.id.mainContent) is AudioPlayerFragment)
        assertTrue(app.isPushMessagingEnabled)
        app.setPushMessagingEnabled(false)
        // Push starts enabled. Once it is disabled, initializing with the saved setting gives
        // NONE, while forcing it on gives the configured provider.
        assertEquals(PushProvider.NONE, app.initializePush(app.isPushMessagingEnabled))
        assertEquals(PushProvider.JACAPUSH, app.initializePush(true))
    }

    @Test
    fun advertisingIdIsNullWhenTrackingIsLimited() {
        // The second argument is the limit-ad-tracking flag; when it is true the id reads as null.
        app.setAdvertisingIdInfo(AdvertisingIdClient.Info("id-1", false))
        assertEquals("id-1", app.advertisingId)
        app.setAdvertisingIdInfo(AdvertisingIdClient.Info("id-1", true))
        assertNull(app.advertisingId)
    }

    @Test
    fun drawerChoiceDeepLinkAndShortcutsShowTheirFeature() {
        val activity = start().get()
        activity.binding.drawerList.performItemClick(null, 1, 1)
        assertEquals("Live two", activity.title)
        val shortcuts = ShortcutManagerCompat.getDynamicShortcuts(activity)
        // One shortcut opens the app, and each feature gets one whose id is its link.
        assertEquals(setOf("app", "listen", "live two"), shortcuts.map { it.id }.toSet())
        val live = shortcuts.first { it.id == "live two" }
        assertEquals("Live two", live.shortLabel)
        assertEquals("Open Star", shortcuts.first { it.id == "app" }.longLabel)
        assertTrue(live.longLabel!!.contains("Live Two"))
        // A view intent on the app's feature scheme, naming a link, opens that feature on launch.
        val linked = start(intent = Intent(Intent.ACTION_VIEW, Uri.parse("star1025://feature/live two"))).get()
        assertEquals("Live two", linked.title)
    }

    @Test
    fun requestsCarryTheUserAgent() {
        val agent = arrayOf<String?>(null)
        val url = serve("ok", agent)
        val activity = start().get()
        var body: String? = null
        activity.requestQueue.add(StringRequest(url, { body = it }, null))
        waitFor { body == "ok" }
        assertTrue(agent[0]!!.startsWith("Star 102.5/1.0 Wallaby/1.0 (Android "))
    }

    @Test
    fun drawerToggleOpensUnlessLoginIsActiveAndRefreshesSleepLabel() {
        val activity = start().get()
        val drawer = activity.binding.drawerLayout
        activity._isRegistrationLoginActive = true
        // With a login active the toggle leaves the drawer shut; once the flag clears, the same
        // click opens it.
        MainCommonClickListener(activity, 1).onClick(drawer)
        settle(activity)
        assertFalse(drawer.isDrawerOpen())
        activity._isRegistrationLoginActive = false
        // A saved sleep timer of 30 makes the label read on when the drawer opens.
        activity._sharedPreferences.edit().putInt("com.quavaren.wallaby.SLEEP_TIMER_SETTING", 30).commit()
        MainCommonClickListener(activity, 1).onClick(drawer)
        settle(activity)
        assertTrue(drawer.isDrawerOpen())
        assertEquals("Sleep timer: on", activity.binding.nowPlayingSleepTimer.text)
        activity.binding.drawerClose.performClick()
        settle(activity)
        assertFalse(drawer.isDrawerOpen())
    }

    @Test
    fun alertNeutralDismissesAndPositiveFinishes() {
        val activity = start().get()
        val alert = AlertDialogFragment.newInstance(com.sagacom.star1025.R.string.config_error_title,
            com.sagacom.star1025.R.string.config_error_message, false)
        alert._listener = MainCommonAlertListener(activity)
        alert.show(activity.supportFragmentManager, "ALERT")
        shadowOf(Looper.getMainLooper()).idle()
        (alert.dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("ALERT"))
        assertFalse(activity.isFinishing)
        // The neutral button only dismissed the alert; the positive one finishes the activity.
        MainCommonAlertListener(activity).onAlertDialogPositiveButton()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun playStopAndNowPlaying() {
        val activity = start().get()
        activity.binding.nowPlayingPlay.performClick()
        assertTrue(activity.audioManager.isPlaying())
        assertEquals("Stop", activity.binding.nowPlayingPlay.text)
        activity.binding.nowPlayingPlay.performClick()
        assertFalse(activity.audioManager.isPlaying())
        // Showing a feature from another config, then tapping the now-playing title, brings back
        // the audio player with the app's name as title.
        activity.showFeature(AppConfig(JSONObject("{\"name\":\"x\",\"features\":[{\"type\":\"audio_player\",\"name\":\"Other\"}]}"))._features[0])
        activity.binding.nowPlayingTitle.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(com.sagacom.star1025.R.id.mainContent) is AudioPlayerFragment)
        assertEquals("Star", activity.title)
    }

    @Test
    fun locationPrerollAsksFirstThenPlaysWithOrWithoutLocation() {
        val activity = start("{\"url\":\"http://127.0.0.1/live\",\"locationPreroll\":true}").get()
        // With locationPreroll, play first asks for location and does not start audio yet.
        val nowPlaying = activity.audioManager.nowPlaying!!
        nowPlaying.playButton!!.performClick()
        assertTrue(nowPlaying.locationRequestActive)
        assertFalse(activity.audioManager.isPlaying())
        // Code 2 routes a permission result to the now-playing view; a refusal still starts
        // playback.
        MainCommonCallbacks(2, nowPlaying).onActivityResult(mapOf(Manifest.permission.ACCESS_COARSE_LOCATION to false))
        assertTrue(nowPlaying.wasPermissionDenied)
        assertTrue(activity.audioManager.isPlaying())
        activity.audioManager.stop()
        shadowOf(app as android.app.Application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(activity.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
            Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 45.5; longitude = -73.5 })
        // With a location granted, the stream URL gains lat and lon, so that URL also needs media
        // info to play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/live?lat=45.5&lon=-73.5"), ShadowMediaPlayer.MediaInfo(1000, 0))
        MainCommonCallbacks(2, nowPlaying).onActivityResult(mapOf(Manifest.permission.ACCESS_COARSE_LOCATION to true))
        assertFalse(nowPlaying.locationRequestActive)
        assertTrue(activity.audioManager.isPlaying())
    }

    @Test
    fun sleepTimerSavesWholeMinutesAndItsAlarmStopsPlayback() {
        val activity = start().get()
        activity.binding.nowPlayingSleepTimer.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Slider values are shown in whole minutes, so 3.7 becomes 3.
        assertEquals("3", MainCommonCallbacks(0, activity).getFormattedValue(3.7f))
        SleepTimerDialogFragment.setTimer(activity, 30)
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Sleep timer: on", activity.binding.nowPlayingSleepTimer.text)
        assertTrue(shadowOf(activity.getSystemService(android.app.AlarmManager::class.java)).nextScheduledAlarm != null)
        activity.audioManager.play()
        // The alarm stops playback and turns the label off.
        AlarmReceiver().onReceive(activity, Intent())
        assertFalse(activity.audioManager.isPlaying())
        assertEquals("Sleep timer: off", activity.binding.nowPlayingSleepTimer.text)
        // The receiver keeps a wake lock until a posted task releases it and clears the static
        // field.
        val lock = AlarmReceiver.AlarmWakeLock.wakeLock!!
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(lock.isHeld)
        assertNull(AlarmReceiver.AlarmWakeLock.wakeLock)
    }

    @Test
    fun openingTheDrawerLoadsWeatherInTheChosenUnit() {
        val url = serve("{\"conditions\":\"Sunny\",\"temperatureC\":20}")
        val activity = start(weatherUrl = url).get()
        val text = activity._weatherFragment!!.view as TextView
        activity.binding.drawerLayout.openMainDrawer()
        settle(activity)
        // 20°C is shown as 68°F, since 20 × 9/5 + 32 = 68.
        waitFor { text.text == "Sunny, 68°F" }
        activity._sharedPreferences.edit().putBoolean("com.quavaren.wallaby.WEATHER_CELSIUS", true).commit()
        // After switching to Celsius, onOpened loads the weather again in the new unit.
        activity._weatherFragment!!.onOpened()
        waitFor { text.text == "Sunny, 20°C" }
    }
}
