// Stand-in for the third-party ad SDK (com.pelrorio): a module's news; AD_CHANGED carries the ad now chosen.
package com.pelrorio.adman.event;

import com.pelrorio.vast.model.VASTInline;

public class ModuleEvent extends Event {
    public static final EventType TYPE = new EventType();

    public enum Type { BIND, UNBIND, START, STOP, PAUSE, RESUME, AD_CHANGED }

    public interface Listener {
        void onModuleEvent(ModuleEvent event);
    }

    public final Type type;
    public final VASTInline ad;

    public ModuleEvent(Type type, VASTInline ad) {
        this.type = type;
        this.ad = ad;
    }

    @Override
    public EventType eventType() {
        return TYPE;
    }

    @Override
    public void deliver(Object module) {
        ((Listener) module).onModuleEvent(this);
    }

    @Override
    public String toString() {
        return "ModuleEvent " + type;
    }
}
