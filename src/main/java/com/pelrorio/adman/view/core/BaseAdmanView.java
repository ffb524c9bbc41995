/*
 * Abstract base for the ad's on-screen view module: it listens to player, voice, Adman and module
 * events and turns them into view changes posted to the UI thread of a weakly held activity. The
 * view reacts only while the switching view reports this module's id as suitable for the current
 * ad. That answer is cached in stateSuitableVAST and refreshed on bind, on PREPARE, READY and
 * AD_CHANGED, and whenever it is NONE. Showing is delegated to ShowRunnable, which builds the
 * bundle and attaches its container to the activity's content view; close removes the overlay and
 * container and dispatches a CLOSE view event. Button clicks are looked up by view id in the
 * bundle and mapped to control events or direct player calls.
 */
package com.pelrorio.adman.view.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrorio.adman.Adman;
import com.pelrorio.adman.event.AdmanEvent;
import com.pelrorio.adman.event.ControlEvent;
import com.pelrorio.adman.event.EventType;
import com.pelrorio.adman.event.ModuleEvent;
import com.pelrorio.adman.event.PlayerEvent;
import com.pelrorio.adman.module.BaseAdmanModule;
import com.pelrorio.adman.variable.SwitchingAdmanView;
import com.pelrorio.adman.view.AdmanViewBind;
import com.pelrorio.adman.view.AdmanViewType;
import com.pelrorio.adman.view.IAdmanView;
import com.pelrorio.adman.view.ViewEvent;
import com.pelrorio.adman.voice.AdmanVoice;
import com.pelrorio.adman.voice.VoiceEvent;
import com.pelrorio.player.IAudioPlayer;
import com.pelrorio.vast.model.VASTInline;

import java.lang.ref.WeakReference;

public abstract class BaseAdmanView extends BaseAdmanModule implements IAdmanView, PlayerEvent.Listener, VoiceEvent.Listener, AdmanEvent.Listener, ModuleEvent.Listener, View.OnClickListener {
    /**
     * Views of the built layout, reachable by view type and by id; null until ShowRunnable builds
     * a layout, so the methods here test it before use.
     */
    public AdmanViewBundle bundle;
    /**
     * Cached suitability of this module for the current ad; NONE means not yet known and makes
     * isSuitableVAST recompute it.
     */
    public SwitchingAdmanView.StateSuitableVAST stateSuitableVAST;
    /**
     * True from a voice START until the next STOP, ERROR or PROCESSING, so PROCESSING shows the
     * progress indicator only once per listening session.
     */
    public boolean voiceRunning;
    /**
     * Set by CLOSEABLE and cleared by SKIPPABLE; it decides whether the close button closes the
     * view or dispatches SKIP, and whether ShowRunnable makes the close view INVISIBLE or GONE.
     */
    public boolean closeable;
    /**
     * Transparent, clickable full-size layout added over the content view after a close-button
     * click; close removes it and resets this to null.
     */
    public LinearLayout overlay;
    /**
     * Held weakly so this view does not keep the activity alive; each UI step checks get() for
     * null and skips its work in that case.
     */
    public WeakReference<Activity> contextRef;
    /**
     * Set by ShowRunnable before it builds anything, so a second queued show does nothing; close
     * clears it after removing the container.
     */
    public boolean displaying;
    /**
     * Taken from the ad's controls extension by ShowRunnable; while false, updateControlButtons
     * leaves the play and pause views untouched.
     */
    public boolean needControlButtons;
    public AdmanBannerView bannerView;

    @Override
    public final EventType[] eventTypes() {
        return new EventType[]{
                PlayerEvent.TYPE,
                VoiceEvent.TYPE,
                AdmanEvent.TYPE,
                ModuleEvent.TYPE,
        };
    }

    @Override
    public String getId() {
        return "BaseAdmanView";
    }

    @Override
    public final void bind(Adman adman) {
        super.bind(adman);
        // Runs after super.bind because updateStateSuitableVAST reads adman and may register this
        // id with its switching view.
        updateStateSuitableVAST(null);
    }

    @Override
    public final void unbind() {
        // Closes before super.unbind, so close still runs with the module bound and can dispatch
        // its CLOSE view event.
        close();
        super.unbind();
    }

    // Shows or hides the play/pause buttons for the given player state.
    public static void updateControlButtons(BaseAdmanView view, PlayerEvent.Type type) {
        // Without control buttons, the play and pause views stay as ShowRunnable left them.
        if (!view.needControlButtons) return;

        AdmanViewBundle bundle = view.bundle;
        if (bundle == null) {
            Log.w("BaseAdmanView", "Bundle  not found");
            return;
        }

        // PLAY and PLAYING both mean audio is running, so play is hidden and pause shown; PAUSE
        // swaps them back; other types change nothing.
        if (type == PlayerEvent.Type.PLAYING || type == PlayerEvent.Type.PLAY) {
            if (bundle.contains(AdmanViewType.PLAY)) {
                bundle.get(AdmanViewType.PLAY).setVisibility(View.GONE);
            }
            if (bundle.contains(AdmanViewType.PAUSE)) {
                bundle.get(AdmanViewType.PAUSE).setVisibility(View.VISIBLE);
            }
        } else if (type == PlayerEvent.Type.PAUSE) {
            if (bundle.contains(AdmanViewType.PLAY)) {
                bundle.get(AdmanViewType.PLAY).setVisibility(View.VISIBLE);
            }
            if (bundle.contains(AdmanViewType.PAUSE)) {
                bundle.get(AdmanViewType.PAUSE).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onPlayerEvent(PlayerEvent event) {
        final PlayerEvent.Type type = event.type;

        // Events for an ad this module does not suit are dropped; the check itself may recompute a
        // NONE state first.
        if (!isSuitableVAST()) return;

        switch (type) {
            // PLAYING shows the view; ShowRunnable itself ignores the call while displaying is
            // already true.
            case PLAYING: {
                final Activity activity = contextRef.get();
                if (activity != null && isSuitableVAST()) {
                    activity.runOnUiThread(new ShowRunnable(this));
                }
                break;
            }
            case PLAY:
            case PAUSE: {
                final Activity activity = contextRef.get();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateControlButtons(BaseAdmanView.this, type);
                        }
                    });
                }
                break;
            }
            case PROGRESS:
                if (adman.player != null) {
                    // Position and duration (milliseconds) are read on the calling thread and
                    // captured by the UI runnable.
                    final int currentTime = adman.player.mediaPlayer.getCurrentPosition();
                    final int duration = adman.player.mediaPlayer.getDuration();
                    final Activity activity = contextRef.get();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bundle != null && bundle.contains(AdmanViewType.TIME)) {
                                    TextView timeView = bundle.get(AdmanViewType.TIME);
                                    // Remaining whole seconds: duration 30000 at position 12500
                                    // gives 17500 / 1000 = 17, shown as 00:17.
                                    timeView.setText(formatTime((duration - currentTime) / 1000));
                                }
                            }
                        });
                    }
                }

                break;
            case CLOSEABLE:
            case SKIPPABLE:
                // CLOSEABLE sets the flag; SKIPPABLE clears it and brings the close view to the
                // front.
                closeable = type == PlayerEvent.Type.CLOSEABLE;

                final Activity activity = contextRef.get();
                if (!closeable && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bundle != null && bundle.contains(AdmanViewType.CLOSE)) {
                                View closeView = bundle.get(AdmanViewType.CLOSE);
                                closeView.setVisibility(View.VISIBLE);
                                // bringToFront moves the close view to the top of its parent's
                                // drawing order, above the other controls.
                                closeView.bringToFront();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    // Formats seconds as mm:ss.
    public static String formatTime(int remaining) {
        // Example: 125 gives min 2 and sec 5, so 02:05; minutes are not folded into hours, so 3725
        // gives 62:05.
        int min = remaining / 60;
        int sec = remaining % 60;
        return (min < 10 ? "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec;
    }

    @Override
    public final void onVoiceEvent(VoiceEvent event) {
        // The mapping is kept in processVoiceEvent so ShowRunnable can replay START when recording
        // is already on at show time.
        processVoiceEvent(event.type);
    }

    public final void processVoiceEvent(VoiceEvent.Type type) {
        if (!isSuitableVAST()) return;

        // START starts listening, STOP and ERROR end it, PROCESSING swaps the mic for the progress
        // indicator.
        switch (type) {
            case START:
                setVisible(View.VISIBLE, AdmanViewType.VOICE_CONTAINER, AdmanViewType.VOICE_MIC);
                voiceRunning = true;
                break;
            case STOP:
            case ERROR:
                setVisible(View.INVISIBLE, AdmanViewType.VOICE_CONTAINER, AdmanViewType.VOICE_PROGRESS, AdmanViewType.VOICE_MIC);
                voiceRunning = false;
                break;
            case PROCESSING:
                // Only the first PROCESSING after START shows the progress indicator; a repeated
                // one just keeps the mic and container hidden.
                if (voiceRunning) {
                    setVisible(View.VISIBLE, AdmanViewType.VOICE_PROGRESS);
                    voiceRunning = false;
                }
                setVisible(View.INVISIBLE, AdmanViewType.VOICE_CONTAINER, AdmanViewType.VOICE_MIC);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        AdmanViewBind bind = null;
        if (bundle != null) {
            // Clicks are resolved through the bundle's id table, so a click before a layout
            // exists, or on an unregistered view, is ignored.
            bind = bundle.byId.get(view.getId());
        }

        if (bind == null) return;

        // RESTART rewinds the player directly, while PLAY and PAUSE go through control events on
        // the dispatcher.
        if (bind.type == AdmanViewType.RESTART) {
            if (adman.player != null) {
                adman.player.rewind();
            }
        } else if (bind.type == AdmanViewType.PLAY) {
            adman.dispatcher.dispatch(new ControlEvent(ControlEvent.Type.RESUME, null));
        } else if (bind.type == AdmanViewType.PAUSE) {
            adman.dispatcher.dispatch(new ControlEvent(ControlEvent.Type.PAUSE, null));
        } else if (bind.type == AdmanViewType.ABOUT) {
            // ABOUT opens a fixed web address with an ACTION_VIEW intent started from the held
            // activity.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://adsdk.example"));

            Context context = contextRef.get();
            if (context != null) {
                context.startActivity(intent);
            }
        } else if (bind.type == AdmanViewType.SKIP) {
            // SKIP stops the player directly rather than dispatching a control event.
            adman.player.stop();
        } else if (bind.type == AdmanViewType.TEXT) {
            // The link text opens the ad through adman.open.
            adman.open();
        } else if (bind.type == AdmanViewType.CLOSE) {
            // A closeable ad is closed and paused playback resumed; otherwise the click becomes a
            // SKIP control event.
            if (closeable) {
                close();
                if (adman.player != null && adman.player.state == IAudioPlayer.State.PAUSED) {
                    adman.player.play();
                }
            } else {
                adman.dispatcher.dispatch(new ControlEvent(ControlEvent.Type.SKIP, null));
            }

            // After either branch a transparent, clickable overlay filling the content view is
            // added once, bottom-centred and focusable, so later taps land on it instead of the
            // views beneath.
            if (overlay == null) {
                ViewGroup target = getTarget();
                if (target != null) {
                    Activity activity = contextRef.get();
                    LinearLayout layout = null;
                    if (activity != null) {
                        layout = new LinearLayout(activity);
                        layout.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        ));
                        layout.setBackgroundColor(Color.TRANSPARENT);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        layout.setFocusable(true);
                        layout.setClickable(true);
                    }

                    overlay = layout;
                    target.addView(overlay);
                }
            }
        } else if (bind.type == AdmanViewType.VOICE_POSITIVE) {
            // The two voice answer buttons report the listener's positive or negative choice as
            // control events.
            adman.dispatcher.dispatch(new ControlEvent(ControlEvent.Type.CLICK_POSITIVE, null));
        } else if (bind.type == AdmanViewType.VOICE_NEGATIVE) {
            adman.dispatcher.dispatch(new ControlEvent(ControlEvent.Type.CLICK_NEGATIVE, null));
        }
    }

    @Override
    public final void onAdmanEvent(AdmanEvent event) {
        // PREPARE and READY refresh suitability for the new ad; FAILED, COMPLETED and SKIPPED
        // close the view unless the voice module is READY or in PROCESS, in which case the view
        // stays.
        switch (event.type) {
            case PREPARE:
            case READY:
                updateStateSuitableVAST(null);
                break;
            case FAILED:
            case COMPLETED:
            case SKIPPED: {
                AdmanVoice admanVoice = (AdmanVoice) adman.getModule("voice");
                if (admanVoice != null && (admanVoice.state == AdmanVoice.State.READY || admanVoice.state == AdmanVoice.State.PROCESS))
                    break;

                close();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onModuleEvent(ModuleEvent event) {
        Log.d("BaseAdmanView", "ModuleEvent: " + event);
        switch (event.type) {
            case AD_CHANGED: {
                // AD_CHANGED carries the ad that decides suitability.
                updateStateSuitableVAST(event.ad);
            }
            break;
        }
    }

    /**
     * Resets to NONE, then copies the switching view's state for this id when there is an ad,
     * either passed in or on the selector. An id not yet registered is added with this module's
     * event priority and the switching view updated, but the cached state stays NONE until a later
     * call reads it back.
     */
    public final void updateStateSuitableVAST(VASTInline ad) {
        Log.d("BaseAdmanView", "updateStateSuitableVAST");
        stateSuitableVAST = SwitchingAdmanView.StateSuitableVAST.NONE;
        SwitchingAdmanView.StateSuitableVAST admanState = null;

        if (adman != null) {
            admanState = adman.switchingView.getState(getId());
        }

        // With no adman and no ad the state stays NONE, so isSuitableVAST retries on its next
        // call.
        final boolean addAnyway = ((adman != null && adman.adSelector.ad != null) || ad != null);
        if (addAnyway) {
            if (admanState == null) {
                if (adman != null) {
                    adman.switchingView.add(eventPriority(), getId());
                    adman.switchingView.update();
                }
            } else {
                stateSuitableVAST = admanState;
            }
        }

        Log.d("BaseAdmanView", "updateStateSuitableVAST, stateSuitableVAST: " + stateSuitableVAST + "; from adman: " + admanState);
    }

    /**
     * A NONE state is recomputed lazily, so a module registered on an earlier call picks up the
     * switching view's answer here; only TRUE counts as suitable.
     */
    public final boolean isSuitableVAST() {
        if (stateSuitableVAST == SwitchingAdmanView.StateSuitableVAST.NONE) {
            updateStateSuitableVAST(null);
        }

        return stateSuitableVAST == SwitchingAdmanView.StateSuitableVAST.TRUE;
    }

    /**
     * Returns the activity's content frame (android.R.id.content) under the decor view, or null
     * when the activity is gone; layouts and overlays are added to and removed from it.
     */
    public final ViewGroup getTarget() {
        Activity activity = contextRef.get();
        ViewGroup target = null;
        if (activity == null) {
            Log.w("BaseAdmanView", "Activity is null");
        } else {
            View view = activity.getWindow().getDecorView();
            target = view.findViewById(android.R.id.content);
        }
        return target;
    }

    /**
     * Applies one visibility value to each listed type present in the bundle; absent types are
     * skipped.
     */
    public final void setVisible(int visible, AdmanViewType<?>... types) {
        if (bundle == null) return;

        for (AdmanViewType<?> type : types) {
            if (bundle.contains(type)) {
                bundle.get(type).setVisibility(visible);
            }
        }
    }

    @Override
    public final void rebuild() {
        // close posts its removals first, so on the UI thread they run before the new
        // ShowRunnable, which builds a layout for the current orientation.
        close();

        if (adman != null && adman.playing) {
            final Activity activity = contextRef.get();
            if (activity != null && isSuitableVAST()) {
                activity.runOnUiThread(new ShowRunnable(this));
            }
        }
    }

    /**
     * Posts two UI steps, removing the overlay and then the layout container and clearing
     * displaying, and dispatches the CLOSE view event at once, which can be before those steps
     * run.
     */
    public final void close() {
        Activity activity = contextRef.get();
        if (activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (overlay == null) return;

                ViewGroup target = getTarget();
                if (target != null) {
                    target.removeView(overlay);
                }
                overlay = null;
            }
        });

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup container = bundle != null ? bundle.get(AdmanViewType.CONTAINER) : null;
                if (container != null) {
                    getTarget().removeView(container);
                    displaying = false;
                }
            }
        });

        if (adman != null) {
            adman.dispatcher.dispatch(new ViewEvent(ViewEvent.Type.CLOSE, null));
        }
    }
}
