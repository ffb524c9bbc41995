// Stand-in for the third-party ad SDK (com.pelrorio): the ad service that modules bind to.
package com.pelrorio.adman;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.pelrorio.adman.event.AdmanEvent;
import com.pelrorio.adman.event.ControlEvent;
import com.pelrorio.adman.event.Event;
import com.pelrorio.adman.event.PlayerEvent;
import com.pelrorio.adman.module.BaseAdmanModule;
import com.pelrorio.adman.variable.SwitchingAdmanView;
import com.pelrorio.player.AudioPlayer;
import com.pelrorio.vast.VASTSelector;
import com.pelrorio.vast.model.VASTInline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Adman {
    public final Dispatcher dispatcher = new Dispatcher();
    public final AdSelector adSelector = new AdSelector();
    public final SwitchingAdmanView switchingView = new SwitchingAdmanView();
    /** Bound modules, in binding order. */
    public final List<BaseAdmanModule> modules = new ArrayList<>();
    public AudioPlayer player;
    public boolean playing;
    public boolean voiceRecording;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Tells the modules the ad's progress about once a second while its audio plays, until the ad is over. */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (!playing || player == null) return;
            if (player.mediaPlayer.isPlaying()) dispatcher.dispatch(new PlayerEvent(PlayerEvent.Type.PROGRESS));
            handler.postDelayed(this, 1000);
        }
    };

    public Adman(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Opens the current ad's click-through link. */
    public void open() {
        VASTInline ad = adSelector.ad;
        if (ad != null && ad.clickThrough != null) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.clickThrough))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public BaseAdmanModule getModule(String id) {
        for (BaseAdmanModule module : modules) {
            if (module.getId().equals(id)) return module;
        }
        return null;
    }

    /** Acts on a command to the ad service; PAUSE, RESUME and SKIP need a player. */
    private void control(ControlEvent.Type type) {
        if (type == ControlEvent.Type.CLICK) {
            open();
        } else if (player != null && type == ControlEvent.Type.PAUSE) {
            player.pause();
            dispatcher.dispatch(new PlayerEvent(PlayerEvent.Type.PAUSE));
        } else if (player != null && type == ControlEvent.Type.RESUME) {
            player.play();
            dispatcher.dispatch(new PlayerEvent(PlayerEvent.Type.PLAY));
        } else if (player != null && type == ControlEvent.Type.SKIP) {
            player.stop();
        }
    }

    /** The ad is over; the modules are told once the current caller is done, as from the service's own loop. */
    private void ended(AdmanEvent.Type type) {
        playing = false;
        handler.post(() -> dispatcher.dispatch(new AdmanEvent(type)));
    }

    public class Dispatcher {
        /**
         * Delivers the event to each bound module whose eventTypes() hold its type. A command to
         * the service (module ADMAN or none) is acted on; once the ad plays, its progress and end are watched.
         */
        public void dispatch(Event event) {
            for (BaseAdmanModule module : new ArrayList<>(modules)) {
                if (Arrays.asList(module.eventTypes()).contains(event.eventType())) event.deliver(module);
            }
            if (event instanceof ControlEvent && ((ControlEvent) event).module != ControlEvent.Modules.ADMAN_VOICE) {
                control(((ControlEvent) event).type);
            } else if (event instanceof PlayerEvent && ((PlayerEvent) event).type == PlayerEvent.Type.PLAYING && player != null) {
                player.mediaPlayer.setOnCompletionListener(mp -> ended(AdmanEvent.Type.COMPLETED));
                player.onStop = () -> ended(AdmanEvent.Type.SKIPPED);
                handler.removeCallbacks(progress);
                handler.postDelayed(progress, 1000);
            }
        }
    }

    /** The current ad and the selector of its companion banners. */
    public static class AdSelector {
        public VASTInline ad;
        public VASTSelector selector = new VASTSelector();
    }
}
