package com.quavaren.wallaby.feature;

/** The now-playing feature. */
public class AudioPlayer {
    /** Saved by name, so the names must not change. */
    public enum StreamQuality {
        DEFAULT,
        HIGH,
        LOW
    }
}
