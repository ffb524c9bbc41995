// Stand-in for the third-party ad SDK (com.pelrorio): an event of the ad player.
package com.pelrorio.adman.event;

public class PlayerEvent extends Event {
    public static final EventType TYPE = new EventType();

    public enum Type { PREPARE, READY, FAILED, PLAYING, BUFFERING, PLAY, PAUSE, PROGRESS, COMPLETE, CLOSEABLE, SKIPPABLE }

    public interface Listener {
        void onPlayerEvent(PlayerEvent event);
    }

    public final Type type;

    public PlayerEvent(Type type) {
        this.type = type;
    }

    @Override
    public EventType eventType() {
        return TYPE;
    }

    @Override
    public void deliver(Object module) {
        ((Listener) module).onPlayerEvent(this);
    }
}
