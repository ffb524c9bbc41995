/*
 * Checks DefaultAdmanView's overlay under Robolectric: show sets up an ad, a prepared MediaPlayer
 * and a Recorder module on one Adman, binds a view and dispatches PLAYING, after which each test
 * clicks the bundle's views and inspects visibility, player state, the remaining-time text and the
 * control events Recorder logged into sent. ShadowLooper calls advance the main thread's clock so
 * posted countdown and removal work runs.
 */
package com.pelrorio.adman.view.core;

import static com.pelrorio.adman.view.AdmanViewType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrorio.adman.Adman;
import com.pelrorio.adman.event.*;
import com.pelrorio.adman.module.BaseAdmanModule;
import com.pelrorio.adman.view.AdmanViewType;
import com.pelrorio.adman.view.generic.DefaultAdmanView;
import com.pelrorio.player.AudioPlayer;
import com.pelrorio.player.IAudioPlayer;
import com.pelrorio.vast.VASTExtension;
import com.pelrorio.vast.model.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseAdmanViewTest {
    /**
     * JUnit builds a new instance per test, so each test has its own activity, Adman and empty
     * sent list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup content = activity.findViewById(android.R.id.content);
    private final Adman adman = new Adman(activity);
    private final List<String> sent = new ArrayList<>();

    // Binds a view and a control-event recorder, then plays a 75 s ad at 10 s.
    private DefaultAdmanView show(boolean voice, String controls) throws Exception {
        VASTInline ad = new VASTInline();
        ad.voice = voice;
        // The "controls" extension decides whether the control buttons show; the tests pass "1",
        // "0" and "yes".
        ad.extensions.put("controls", new VASTExtension(controls));
        ad.extensions.put("linkTxt", new VASTExtension("Visit"));
        ad.companions.add(new VASTFile(null));
        ad.clickThrough = "https://ad.example/offer";
        adman.adSelector.ad = ad;
        // The shadow player reports a 75000 ms duration for this data source, with 0 as its
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("ad.mp3"), new ShadowMediaPlayer.MediaInfo(75000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource("ad.mp3");
        mp.prepare();
        mp.seekTo(10000);
        // Runs what the seek posted to the main looper before the player is handed over.
        ShadowLooper.idleMainLooper();
        adman.player = new AudioPlayer(mp);
        adman.playing = true;
        new Recorder().bind(adman);
        DefaultAdmanView view = new DefaultAdmanView(activity);
        view.bind(adman);
        adman.dispatcher.dispatch(new PlayerEvent(PlayerEvent.Type.PLAYING));
        return view;
    }

    class Recorder extends BaseAdmanModule implements ControlEvent.Listener {
        public String getId() { return "recorder"; }
        public EventType[] eventTypes() { return new EventType[]{ControlEvent.TYPE}; }
        /**
         * Each entry is type/module, e.g. "PAUSE/null" for a button press.
         */
        public void onControlEvent(ControlEvent e) { sent.add(e.type + "/" + e.module); }
    }

    private void player(PlayerEvent.Type type) {
        adman.dispatcher.dispatch(new PlayerEvent(type));
    }

    @Test
    public void playingShowsOverlayWithControlsTimeAndSwapsPlayPause() throws Exception {
        AdmanViewBundle b = show(false, "1").bundle;
        assertSame(content, b.get(CONTAINER).getParent());
        // 75 s of audio minus the 10 s already played leaves 65 s, shown as 01:05.
        assertEquals("01:05", b.get(TIME).getText().toString());
        assertEquals("Visit", b.get(TEXT).getText().toString());
        // Controls "1" makes the restart button visible; PLAY stays hidden while the ad plays.
        assertEquals(View.VISIBLE, b.get(RESTART).getVisibility());
        assertEquals(View.GONE, b.get(PLAY).getVisibility());
        // Starts the wrapped player so the pause click is checked from a playing state.
        adman.player.play();
        b.get(PAUSE).performClick();
        assertEquals(IAudioPlayer.State.PAUSED, adman.player.state);
        assertEquals(View.VISIBLE, b.get(PLAY).getVisibility());
        assertEquals(View.GONE, b.get(PAUSE).getVisibility());
        b.get(PLAY).performClick();
        assertEquals(IAudioPlayer.State.PLAYING, adman.player.state);
        assertEquals(View.VISIBLE, b.get(PAUSE).getVisibility());
    }

    @Test
    public void clicksDispatchControlEvents() throws Exception {
        DefaultAdmanView view = show(false, "1");
        view.bundle.get(RESTART).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, adman.player.mediaPlayer.getCurrentPosition());
        // Of these four clicks only CLOSE logs nothing; PLAY logs RESUME, and SKIP logs SKIP and
        // stops the player.
        for (AdmanViewType<?> t : new AdmanViewType<?>[]{PLAY, PAUSE, CLOSE, SKIP}) view.bundle.get(t).performClick();
        // The banner click logs CLICK from module ADMAN and opens the ad's click-through address
        // in a new activity.
        view.bannerView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[RESUME/null, PAUSE/null, SKIP/null, CLICK/ADMAN]", sent.toString());
        assertEquals(IAudioPlayer.State.STOPPED, adman.player.state);
        assertEquals("https://ad.example/offer", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        assertEquals(0, content.getChildCount()); // the skip closed the overlay and the layout the close button left
    }

    @Test
    public void voiceAdHidesAnswersWithoutControlsAndDispatchesThem() throws Exception {
        // A voice ad with controls "0" hides the answer buttons, yet performClick still runs their
        // listeners because it does not check visibility.
        DefaultAdmanView view = show(true, "0");
        assertEquals(View.GONE, view.bundle.get(VOICE_POSITIVE).getVisibility());
        view.bundle.get(VOICE_POSITIVE).performClick();
        view.bundle.get(VOICE_NEGATIVE).performClick();
        view.bannerView.performClick();
        assertEquals("[CLICK_POSITIVE/null, CLICK_NEGATIVE/null, CLICK/ADMAN_VOICE]", sent.toString());
    }

    @Test
    public void nonNumericControlsHideThem() throws Exception {
        assertEquals(View.GONE, show(false, "yes").bundle.get(RESTART).getVisibility());
    }

    @Test
    public void closeRemovesOverlay() throws Exception {
        DefaultAdmanView view = show(false, "1");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the overlay is laid out
        Executors.newSingleThreadExecutor().submit(() -> player(PlayerEvent.Type.SKIPPABLE)).get(); // from the player's own thread
        // Runs what the background dispatch posted, after which CLOSE is visible.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, view.bundle.get(CLOSE).getVisibility());
        adman.player.play();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("01:00", view.bundle.get(TIME).getText().toString()); // counted down from 01:05 as the ad played
        player(PlayerEvent.Type.CLOSEABLE);
        // Closing detaches the overlay container without logging any control event.
        view.bundle.get(CLOSE).performClick();
        assertNull(view.bundle.get(CONTAINER).getParent());
        assertEquals("[]", sent.toString());
        assertEquals(1, content.getChildCount()); // the layout the close button leaves, until the ad's audio ends
        // 61 s covers the 60 s of audio left at 01:00, so the ad's end removes the remaining
        // layout.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(0, content.getChildCount());
        // Duration.ZERO here means nothing is left scheduled on the main looper.
        assertEquals(Duration.ZERO, shadowOf(activity.getMainLooper()).getNextScheduledTaskTime()); // no progress after the end
    }

    @Test
    public void nonSuitableViewIgnoresEvents() {
        adman.adSelector.ad = new VASTInline();
        DefaultAdmanView low = new DefaultAdmanView(activity) {
            public String getId() { return "low"; }
            // Priority -1 places this view below the default one bound next.
            public int eventPriority() { return -1; }
        };
        low.bind(adman);
        DefaultAdmanView high = new DefaultAdmanView(activity);
        high.bind(adman);
        player(PlayerEvent.Type.PLAYING);
        // After PLAYING the default-priority view built its bundle while the low one built none.
        assertNull(low.bundle);
        assertSame(content, high.bundle.get(CONTAINER).getParent());
    }
}
