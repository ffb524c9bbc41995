// Stand-in for the third-party ad SDK (com.pelrorio): a change of the ad service's state.
package com.pelrorio.adman.event;

public class AdmanEvent extends Event {
    public static final EventType TYPE = new EventType();

    public enum Type { PREPARE, LOADING, FAILED, READY, STARTED, PROGRESS, COMPLETED, SKIPPED }

    public interface Listener {
        void onAdmanEvent(AdmanEvent event);
    }

    public final Type type;

    public AdmanEvent(Type type) {
        this.type = type;
    }

    @Override
    public EventType eventType() {
        return TYPE;
    }

    @Override
    public void deliver(Object module) {
        ((Listener) module).onAdmanEvent(this);
    }
}
