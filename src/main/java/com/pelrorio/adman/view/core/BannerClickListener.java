/*
 * Click listener for the companion banner: each click dispatches a CLICK control event through the
 * owning view's Adman, tagged with the voice module when the ad is a voice ad and the plain module
 * otherwise.
 */
package com.pelrorio.adman.view.core;

import android.view.View;

import com.pelrorio.adman.event.ControlEvent;

class BannerClickListener implements View.OnClickListener {

    private final BaseAdmanView owner;
    private final boolean isVoice;

    public BannerClickListener(BaseAdmanView owner, boolean voice) {
        this.owner = owner;

        this.isVoice = voice;
    }

    @Override
    public void onClick(View v) {
        owner.adman.dispatcher.dispatch(new ControlEvent(ControlEvent.Type.CLICK, isVoice ? ControlEvent.Modules.ADMAN_VOICE : ControlEvent.Modules.ADMAN));
    }
}
