package com.quavaren.wallaby;

/** Tracks the user's actions for the app's analytics. */
public interface EventTrackerInterface {
    enum EventType {
        REGISTRATION_LOG_IN_EMAIL
    }

    void logEvent(EventType type);
}
