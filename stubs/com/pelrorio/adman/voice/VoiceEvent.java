// Stand-in for the third-party ad SDK (com.pelrorio): an event of voice recognition.
package com.pelrorio.adman.voice;

import com.pelrorio.adman.event.Event;
import com.pelrorio.adman.event.EventType;

public class VoiceEvent extends Event {
    public static final EventType TYPE = new EventType();

    public enum Type { START, RECORDING, STOP, ERROR, PROCESSING }

    public interface Listener {
        void onVoiceEvent(VoiceEvent event);
    }

    public final Type type;

    public VoiceEvent(Type type) {
        this.type = type;
    }

    @Override
    public EventType eventType() {
        return TYPE;
    }

    @Override
    public void deliver(Object module) {
        ((Listener) module).onVoiceEvent(this);
    }
}
