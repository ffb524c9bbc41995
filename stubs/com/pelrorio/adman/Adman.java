// Stand-in for the third-party ad SDK (com.pelrorio): the ad service that modules bind to.
package com.pelrorio.adman;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelrorio.adman.event.Event;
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

    public class Dispatcher {
        /** Delivers the event to each bound module whose eventTypes() hold its type. */
        public void dispatch(Event event) {
            for (BaseAdmanModule module : new ArrayList<>(modules)) {
                if (Arrays.asList(module.eventTypes()).contains(event.eventType())) event.deliver(module);
            }
        }
    }

    /** The current ad and the selector of its companion banners. */
    public static class AdSelector {
        public VASTInline ad;
        public VASTSelector selector = new VASTSelector();
    }
}
