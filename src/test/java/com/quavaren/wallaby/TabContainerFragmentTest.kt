/*
 * Checks the tab container feature: how its children turn into at most five top or bottom buttons,
 * which child shows first, how taps move the selection, and that button images load over HTTP.
 * openTabs installs a two-feature config and opens the second feature through the drawer. tabs,
 * content and button then read the container, its child fragment and its buttons. The image test
 * runs a local HTTP server, which tearDown stops.
 */
package com.quavaren.wallaby

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quavaren.wallaby.data.AppConfig
import com.sagacom.star1025.R
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TabContainerFragmentTest {
    /**
     * Left null by tests that serve no images; stop(0) closes the server without waiting for open
     * exchanges.
     */
    private var server: HttpServer? = null

    @After
    fun tearDown() {
        server?.stop(0)
    }

    /** Opens the drawer's second feature: a tab container with [settings] of [children] audio players, Tab 3 a form. */
    private fun openTabs(children: Int, settings: String, image: String? = null): MainCommonActivity {
        // order counts down, so with 7 children Tab 1 gets order 6 and Tab 7 gets order 0, which
        // reverses the tabs once they are sorted by order.
        val kids = (1..children).joinToString(",") {
            val type = if (it == 3) "form_to_email" else "audio_player"
            """{"type":"$type","name":"Tab $it","order":${children - it},"image":${JSONObject.quote(image)}}"""
        }
        (RuntimeEnvironment.getApplication() as WallabyCommonApplication).appConfig = AppConfig(JSONObject(
            """{"name":"Star","features":[{"type":"audio_player","name":"Listen"},
               {"type":"tab_container","name":"Tabs",$settings,"children":[$kids]}]}"""))
        val activity = Robolectric.buildActivity(MainCommonActivity::class.java).setup().get()
        // Position 1 is the second drawer entry, the Tabs feature; idling lets its fragment
        // transaction finish.
        activity.binding.drawerList.performItemClick(null, 1, 1)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun tabs(activity: MainCommonActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.mainContent) as TabContainerFragment

    private fun content(activity: MainCommonActivity): Fragment? =
        tabs(activity).childFragmentManager.findFragmentById(R.id.tabContainerContent)

    /**
     * n is 1-based; any value outside 1..5 throws from the list lookup.
     */
    private fun button(activity: MainCommonActivity, n: Int): View =
        tabs(activity).requireView().findViewById(listOf(R.id.tabContainerButton1, R.id.tabContainerButton2,
            R.id.tabContainerButton3, R.id.tabContainerButton4, R.id.tabContainerButton5)[n - 1])

    @Test
    fun buttonsForChildrenShowInitialChildSelectOnTapAndLoadImages() {
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // Port 0 picks a free port; the context answers every path with the same PNG and its exact
        // length.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also { server = it }
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        server.start()
        // Seven children sorted by order (Tab 7 first); the first is hidden, five get buttons.
        val activity = openTabs(7, "\"firstChildHidden\":true,\"initialChildIndex\":2",
            "http://127.0.0.1:${server.address.port}/tab.png")
        assertEquals("Tabs", activity.title)
        val texts = (1..5).map { button(activity, it).findViewById<TextView>(R.id.text_item_tab_button).text }
        // Sorted, the tabs run Tab 7, Tab 6, down to Tab 1; hiding the first drops Tab 7, and only
        // five buttons exist, so Tab 1 gets none.
        assertEquals(listOf("Tab 6", "Tab 5", "Tab 4", "Tab 3", "Tab 2"), texts)
        assertTrue(content(activity) is AudioPlayerFragment)
        assertEquals(tabs(activity).requireView().height, button(activity, 1).bottom)
        // Index 2 of the sorted list, counting the hidden Tab 7, is Tab 5, which matches the
        // second button being the selected one.
        assertEquals(listOf(false, true, false, false, false), (1..5).map { button(activity, it).isSelected })
        // The fourth button is Tab 3, the form child, so the content switches to
        // FormToEmailFragment.
        button(activity, 4).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false, false, false, true, false), (1..5).map { button(activity, it).isSelected })
        assertTrue(content(activity) is FormToEmailFragment)
        val image = button(activity, 1).findViewById<ImageView>(R.id.image_item_tab_button)
        val end = System.currentTimeMillis() + 5000
        // Sleeping gives the server thread real time, and idling moves the paused main looper
        // forward so delayed image delivery can run; the loop gives up after 5 s of wall time.
        while (image.drawable !is BitmapDrawable && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            // The image loader hands out a batch of responses 100 ms after the first one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertTrue(image.drawable is BitmapDrawable)
    }

    @Test
    fun navAtTopMovesTheBarAboveTheContent() {
        val activity = openTabs(2, "\"navAtTop\":true")
        val bar = button(activity, 1)
        // Two children use buttons 1 and 2, so the third stays hidden.
        assertEquals(View.GONE, button(activity, 3).visibility)
        assertEquals(0, bar.top)
        // A top of 0 and a bottom in the upper half show that the bar sits above the content.
        assertTrue(bar.bottom > 0 && bar.bottom < tabs(activity).requireView().height / 2)
    }
}
