/*
 * Builds and attaches the ad layout on the UI thread for a BaseAdmanView owner that must be a
 * DefaultAdmanView, whose factory builds the layout. It reads the current ad's controls and
 * linkTxt extensions and picks the voice, portrait or landscape layout. It then hides or wires the
 * control views, adds the container to the content view and fills the companion banner. The
 * owner's displaying flag blocks a second show and ends up recording whether the container was
 * attached. While audio plays it also fills the remaining-time view and replays a voice START if
 * recording is on.
 */
package com.pelrorio.adman.view.core;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorio.adman.event.PlayerEvent;
import com.pelrorio.adman.view.AdmanLayoutType;
import com.pelrorio.adman.view.AdmanViewType;
import com.pelrorio.adman.view.ViewEvent;
import com.pelrorio.adman.view.generic.DefaultAdmanView;
import com.pelrorio.adman.voice.VoiceEvent;
import com.pelrorio.core.android.net.BitmapLoader;
import com.pelrorio.player.AudioPlayer;
import com.pelrorio.vast.VASTExtension;
import com.pelrorio.vast.VASTSelector;
import com.pelrorio.vast.model.VASTFile;
import com.pelrorio.vast.model.VASTInline;

import java.util.HashMap;

class ShowRunnable implements Runnable {
    /**
     * View whose fields this runnable fills: bundle, needControlButtons, bannerView and
     * displaying.
     */
    private final BaseAdmanView owner;

    public ShowRunnable(BaseAdmanView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.displaying) {
            // Set before any work, so another ShowRunnable queued meanwhile returns at once; it is
            // reset at the end to whether attaching succeeded.
            owner.displaying = true;
            VASTInline ad = owner.adman.adSelector.ad;

            Activity activity = owner.contextRef.get();
            AdmanViewBundle bundle = null;
            if (activity == null) {
                Log.i("BaseAdmanView", "Activity is null");
            } else {
                if (ad != null) {
                    HashMap<String, VASTExtension> extensions = ad.extensions;
                    if (extensions != null) {
                        VASTExtension controls = extensions.containsKey("controls") ? extensions.get("controls") : null;
                        // Without a controls extension, needControlButtons keeps whatever value an
                        // earlier show left.
                        if (controls != null) {
                            // Controls are shown only when the "controls" extension is exactly
                            // "1"; a non-numeric or empty value hides them.
                            try {
                                owner.needControlButtons = 1 == Integer.parseInt(controls.value);
                            } catch (NumberFormatException e) {
                                owner.needControlButtons = false;
                            }
                        }
                    }
                }

                // voice ads have their own layout, the others follow the screen orientation
                DefaultAdmanView defaultView = (DefaultAdmanView) owner;
                // Any orientation other than portrait, including an undefined one, gets the
                // LANDSCAPE layout.
                if (ad != null && ad.isVoice()) {
                    bundle = defaultView.factory.build(AdmanLayoutType.VOICE, activity);
                } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    bundle = defaultView.factory.build(AdmanLayoutType.PORTRAIT, activity);
                } else {
                    bundle = defaultView.factory.build(AdmanLayoutType.LANDSCAPE, activity);
                }
            }
            // With no activity, bundle stays null and replaces any earlier bundle, so nothing
            // below is wired.
            owner.bundle = bundle;

            if(owner.bundle == null) {
                Log.e("BaseAdmanView", "Layout has not built");
            } else {
                // The banner slot starts invisible and is made visible only when a companion file
                // is selected below.
                if (owner.bundle.contains(AdmanViewType.BANNER)) {
                    ViewGroup companion = owner.bundle.get(AdmanViewType.BANNER);
                    companion.setVisibility(View.INVISIBLE);
                }

                if (owner.bundle.contains(AdmanViewType.CLOSE)) {
                    View closeView = owner.bundle.get(AdmanViewType.CLOSE);
                    // A closeable ad keeps the close view's space but hides it; otherwise it is
                    // GONE until SKIPPABLE reveals it.
                    closeView.setVisibility(owner.closeable ? View.INVISIBLE : View.GONE);
                }
                if (owner.bundle.contains(AdmanViewType.SKIP)) {
                    View skipView = owner.bundle.get(AdmanViewType.SKIP);
                    // Skip and play start removed; play is shown again only when a PAUSE event
                    // reaches updateControlButtons.
                    skipView.setVisibility(View.GONE);
                }
                if (owner.bundle.contains(AdmanViewType.PLAY)) {
                    View play = owner.bundle.get(AdmanViewType.PLAY);
                    play.setVisibility(View.GONE);
                }

                // Every type owner.onClick handles; each one present in the bundle gets the owner
                // as its click listener.
                AdmanViewType<?>[] controlTypes = {
                        AdmanViewType.RESTART,
                        AdmanViewType.PLAY,
                        AdmanViewType.PAUSE,
                        AdmanViewType.ABOUT,
                        AdmanViewType.TEXT,
                        AdmanViewType.VOICE_POSITIVE,
                        AdmanViewType.VOICE_NEGATIVE,
                        AdmanViewType.SKIP,
                        AdmanViewType.CLOSE,
                };

                // Without controls, play, pause, restart and the two voice answer views are
                // removed, though they still get click listeners below.
                if (!owner.needControlButtons) {
                    if (owner.bundle != null) {
                        if (owner.bundle.contains(AdmanViewType.PLAY)) {
                            owner.bundle.get(AdmanViewType.PLAY).setVisibility(View.GONE);
                        }

                        if (owner.bundle.contains(AdmanViewType.PAUSE)) {
                            owner.bundle.get(AdmanViewType.PAUSE).setVisibility(View.GONE);
                        }

                        if (owner.bundle.contains(AdmanViewType.RESTART)) {
                            owner.bundle.get(AdmanViewType.RESTART).setVisibility(View.GONE);
                        }

                        if (owner.bundle.contains(AdmanViewType.VOICE_POSITIVE)) {
                            owner.bundle.get(AdmanViewType.VOICE_POSITIVE).setVisibility(View.GONE);
                        }

                        if (owner.bundle.contains(AdmanViewType.VOICE_NEGATIVE)) {
                            owner.bundle.get(AdmanViewType.VOICE_NEGATIVE).setVisibility(View.GONE);
                        }
                    }
                }

                for (AdmanViewType<?> type : controlTypes) {
                    if (owner.bundle.contains(type)) {
                        View view = owner.bundle.get(type);
                        view.setOnClickListener(owner);
                    }
                }
            }

            // Starts in the playing state: with controls wanted, pause is visible and play hidden.
            BaseAdmanView.updateControlButtons(owner, PlayerEvent.Type.PLAYING);

            VASTInline currentAd = owner.adman.adSelector.ad;
            HashMap<String, VASTExtension> extensions = currentAd != null ? currentAd.extensions : null;
            VASTExtension linkTxt = (extensions != null && extensions.containsKey("linkTxt")) ? extensions.get("linkTxt") : null;

            // Link text appears only when the ad has a linkTxt extension; setSelected(true) is
            // what lets a marquee TextView scroll.
            if (linkTxt != null && owner.bundle != null && owner.bundle.contains(AdmanViewType.TEXT)) {
                TextView text = owner.bundle.get(AdmanViewType.TEXT);
                text.setText(linkTxt.value);
                text.setSelected(true);

                text.setVisibility(View.VISIBLE);
            }

            // success stays true only if the content view exists and the bundle has a container,
            // and only then is the SHOW view event dispatched.
            boolean success = true;

            ViewGroup target = owner.getTarget();
            if (target != null) {
                ViewGroup container = owner.bundle != null ? owner.bundle.get(AdmanViewType.CONTAINER) : null;
                if (container != null) {
                    target.addView(container, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ));

                    owner.adman.dispatcher.dispatch(new ViewEvent(ViewEvent.Type.SHOW, null));
                } else {
                    Log.e("BaseAdmanView", "View container not found");
                    success = false;
                }
            } else {
                success = false;
            }

            final Activity contextActivity = owner.contextRef.get();
            if (currentAd != null && contextActivity != null) {
                if (owner.bundle != null && owner.bundle.contains(AdmanViewType.BANNER)) {
                    ViewGroup companion = owner.bundle.get(AdmanViewType.BANNER);

                    VASTSelector selector = owner.adman.adSelector.selector;
                    // The selector chooses one companion file from the ad; with no selector or no
                    // match the banner slot is hidden.
                    VASTFile vastFile = (selector != null) ? selector.selectCompanion(currentAd.companions) : null;
                    if (vastFile != null) {
                        AdmanBannerView bannerView = new AdmanBannerView(contextActivity);
                        bannerView.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        ));
                        bannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // The banner is its own click listener and carries processClick, a
                        // BannerClickListener that dispatches CLICK for the voice or plain module.
                        bannerView.processClick = new BannerClickListener(owner, currentAd.isVoice());
                        bannerView.setOnClickListener(bannerView);
                        owner.bannerView = bannerView;

                        String url = vastFile.url;
                        // A null or empty url leaves the banner without an image, but it is still
                        // added to the slot.
                        if (url != null && url.length() != 0) {
                            // loads the companion image into the banner
                            new BitmapLoader().request(url, null, bannerView);
                        }

                        companion.setVisibility(View.VISIBLE);
                        if (owner.bannerView != null) {
                            // Detaches the banner from any previous parent first, since a view
                            // that already has a parent cannot be added again.
                            ViewGroup parent = (ViewGroup) owner.bannerView.getParent();
                            if (parent != null) {
                                parent.removeView(owner.bannerView);
                            }

                            companion.addView(owner.bannerView);
                        }
                    } else {
                        companion.setVisibility(View.INVISIBLE);
                    }
                }
            }

            owner.displaying = success;

            // While audio plays the remaining time is filled at once instead of waiting for the
            // next PROGRESS event, e.g. 30000 ms duration at 4000 ms shows 00:26.
            if (owner.adman != null && owner.adman.playing) {
                AudioPlayer player = owner.adman.player;
                if (player != null) {
                    final int currentTime = player.mediaPlayer.getCurrentPosition();
                    final int duration = player.mediaPlayer.getDuration();
                    final Activity uiActivity = owner.contextRef.get();
                    if (uiActivity != null) {
                        uiActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (owner.bundle != null && owner.bundle.contains(AdmanViewType.TIME)) {
                                    TextView timeView = owner.bundle.get(AdmanViewType.TIME);
                                    timeView.setText(BaseAdmanView.formatTime((duration - currentTime) / 1000));
                                }
                            }
                        });
                    }
                }

                // Recording already under way replays START so the voice container and mic appear
                // in the new layout.
                if (owner.adman.voiceRecording) {
                    owner.processVoiceEvent(VoiceEvent.Type.START);
                }
            }
        }
    }
}
