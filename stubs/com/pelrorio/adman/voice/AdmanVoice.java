// Stand-in for the third-party ad SDK (com.pelrorio): the voice-answer module, found by the id "voice".
package com.pelrorio.adman.voice;

import com.pelrorio.adman.event.EventType;
import com.pelrorio.adman.module.BaseAdmanModule;

public class AdmanVoice extends BaseAdmanModule {
    public enum State { IDLE, READY, PROCESS }

    public State state = State.IDLE;

    @Override
    public String getId() {
        return "voice";
    }

    @Override
    public EventType[] eventTypes() {
        return new EventType[0];
    }
}
