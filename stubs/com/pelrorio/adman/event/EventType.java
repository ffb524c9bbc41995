// Stand-in for the third-party ad SDK (com.pelrorio): the key modules subscribe to events by.
package com.pelrorio.adman.event;

public final class EventType {
}
