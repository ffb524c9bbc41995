package com.quavaren.wallaby;

/** The push messaging service the app uses; NONE when push is off or the config names none. */
public enum PushProvider {
    NONE,
    JACAPUSH
}
