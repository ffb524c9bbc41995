// Stand-in for the third-party ad SDK (com.pelrorio): base of the events its dispatcher delivers.
package com.pelrorio.adman.event;

public abstract class Event {
    /** The type that modules subscribe to through eventTypes(). */
    public abstract EventType eventType();

    /** Calls the listener method of a module subscribed to eventType(). */
    public abstract void deliver(Object module);
}
