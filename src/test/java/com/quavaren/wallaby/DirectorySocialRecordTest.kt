/*
 * Robolectric tests for the location directory, the two social post screens and the recording
 * screen, each built from small JSON feature snippets that start joins into one config. Drawer
 * order follows the order of the snippets passed in, which the tests rely on when they pick drawer
 * positions. shown reads the fragment in the main container, and items turns a list's adapter into
 * strings. The tests cover drawer navigation, a late settings answer after the directory was
 * replaced, directory sorting, share intents built from a chosen handle, and listing and deleting
 * a recorded clip.
 */
package com.quavaren.wallaby

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Tasks
import com.jacobsmedia.view.ListDialogFragment
import com.quavaren.wallaby.data.AppConfig
import com.sagacom.star1025.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DirectorySocialRecordTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Both places lie on the equator, at longitude 10 and longitude 1. Seen from (0,0), which a
     * Location built without coordinates reports, Near is the closer of the two.
     */
    private val directory = """{"type":"location_directory","name":"D","locations":[
        {"name":"Far","latitude":0,"longitude":10},{"name":"Near","latitude":0,"longitude":1}]}"""
    /**
     * {handle} in postUrl is replaced by the chosen handle; for example, picking two gives the
     * share URL ending in u=two.
     */
    private val facebook = """{"type":"facebook","name":"F","handles":["one","two"],"postUrl":"https://fb.example/share?u={handle}"}"""
    private val twitter = """{"type":"twitter","name":"T","handles":["three"],"postUrl":"https://tw.example/tweet?text=@{handle}"}"""
    private val record = """{"type":"record_media","name":"R"}"""

    private fun start(vararg features: String): MainCommonActivity {
        (app as WallabyCommonApplication).appConfig =
            AppConfig(JSONObject("""{"name":"T","features":[${features.joinToString(",")}]}"""))
        return Robolectric.buildActivity(MainCommonActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun shown(activity: MainCommonActivity) = activity.supportFragmentManager.findFragmentById(R.id.mainContent)!!

    /**
     * A list with no adapter yet counts as empty instead of throwing.
     */
    private fun items(list: ListView) = (0 until (list.adapter?.count ?: 0)).map { list.adapter.getItem(it).toString() }

    @Test
    fun eachScreenIsReachedFromTheDrawer() {
        val activity = start(directory, facebook, twitter, record)
        val screens = listOf(LocationDirectoryFragment::class, FacebookPostListFragment::class, TwitterPostListFragment::class, RecordMediaFragment::class)
        // Walking the positions backwards means the first click always changes screens, because
        // position 0 is already shown at start.
        for ((position, screen) in screens.withIndex().reversed()) {
            activity.binding.drawerList.performItemClick(null, position, 0)
            idle()
            assertTrue(screen.isInstance(shown(activity)))
        }
    }

    @Test
    fun settingsAnswerArrivingAfterTheDirectoryWasReplacedIsHarmless() {
        val activity = start(directory, record)
        val replaced = shown(activity)
        activity.binding.drawerList.performItemClick(null, 1, 0)
        idle()
        // A failed settings task is delivered to the directory that has already been replaced; the
        // record screen must stay shown.
        MainCommonCallbacks(3, replaced).onComplete(Tasks.forException(ApiException(Status.RESULT_INTERNAL_ERROR)))
        assertTrue(shown(activity) is RecordMediaFragment)
    }

    @Test
    fun directoryWithoutPlayServicesListsInConfiguredOrderOrNearestFirst() {
        // The first pass has no location; the second grants fine location and sets a last known
        // passive location at (0,0).
        for (located in listOf(false, true)) {
            if (located) {
                shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                    .setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, Location("gps"))
            }
            // The directory fills its list only after the settings check answers, so the adapter
            // is polled for up to 100 times 50 ms.
            val list = shown(start(directory)).requireView().findViewById<ListView>(R.id.locationDirectoryList)
            // Play services answer the settings check (with a failure) on their own thread.
            for (i in 0 until 100) if (list.adapter == null) { Thread.sleep(50); idle() }
            // Without a location the list keeps the config's order; with one it puts the nearest
            // place first.
            assertEquals(if (located) listOf("Near", "Far") else listOf("Far", "Near"), items(list))
        }
    }

    @Test
    fun choosingAHandleStartsItsShareIntent() {
        val activity = start(facebook, twitter)
        // The first pass uses the Facebook screen shown at start and picks handle 1, two. The
        // second opens drawer entry 1, the Twitter screen, and picks handle 0, three.
        for ((position, expected) in listOf(1 to "https://fb.example/share?u=two", 0 to "https://tw.example/tweet?text=@three")) {
            if (position == 0) activity.binding.drawerList.performItemClick(null, 1, 0).also { idle() }
            val screen = shown(activity)
            // Clicking the screen's root view opens the handle chooser, which is tagged HANDLES in
            // its child manager.
            screen.requireView().performClick()
            idle()
            val dialog = screen.childFragmentManager.findFragmentByTag("HANDLES") as ListDialogFragment
            (dialog.dialog as AlertDialog).listView.performItemClick(null, position, 0)
            assertEquals(expected, shadowOf(activity).nextStartedActivity.dataString)
        }
    }

    @Test
    fun recordedClipIsListedAndASelectedOneDeletedUnlessUnderAnotherAuthority() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val screen = shown(start(record)) as RecordMediaFragment
        val record = (screen.requireView() as LinearLayout).getChildAt(0)
        val list = (screen.requireView() as LinearLayout).getChildAt(1) as ListView
        // The first click starts recording and the second stops it. The clip file is written in
        // between so the stop can list it.
        record.performClick()
        val clip = File(screen.filePath, "clip-1.m4a").apply { writeText("audio") } // what the recorder writes
        record.performClick()
        assertEquals(listOf("clip-1.m4a"), items(list))
        // A callback for an item under another app's authority leaves the local file in place.
        SplashAdManagerCallback(screen, RecordMediaFragment.RecordMediaItem(Uri.parse("content://other.app/recordings/clip-1.m4a")))
            .onTaskComplete(true)
        assertTrue(clip.exists())
        // Long-pressing position 0 deletes the clip file and empties the list.
        list.onItemLongClickListener.onItemLongClick(list, null, 0, 0)
        assertTrue(!clip.exists() && items(list).isEmpty())
    }
}
