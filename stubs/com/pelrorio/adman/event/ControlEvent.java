// Stand-in for the third-party ad SDK (com.pelrorio): a control command, to a module or (null) to the default one.
package com.pelrorio.adman.event;

public class ControlEvent extends Event {
    public static final EventType TYPE = new EventType();

    public enum Type { RESUME, PAUSE, SKIP, CLICK, CLICK_POSITIVE, CLICK_NEGATIVE }

    public enum Modules { ADMAN, ADMAN_VOICE }

    public interface Listener {
        void onControlEvent(ControlEvent event);
    }

    public final Type type;
    public final Modules module;

    public ControlEvent(Type type, Modules module) {
        this.type = type;
        this.module = module;
    }

    @Override
    public EventType eventType() {
        return TYPE;
    }

    @Override
    public void deliver(Object module) {
        ((Listener) module).onControlEvent(this);
    }
}
