// Stand-in for the third-party ad SDK (com.pelrorio): a view shown or closed.
package com.pelrorio.adman.view;

import com.pelrorio.adman.event.Event;
import com.pelrorio.adman.event.EventType;

public class ViewEvent extends Event {
    public static final EventType TYPE = new EventType();

    public enum Type { SHOW, CLOSE }

    public interface Listener {
        void onViewEvent(ViewEvent event);
    }

    public final Type type;
    public final Object data;

    public ViewEvent(Type type, Object data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public EventType eventType() {
        return TYPE;
    }

    @Override
    public void deliver(Object module) {
        ((Listener) module).onViewEvent(this);
    }
}
