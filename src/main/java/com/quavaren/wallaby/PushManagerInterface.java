/*
 * Lets screens read the push provider and read or change whether the user turned push messaging
 * on.
 */
package com.quavaren.wallaby;

public interface PushManagerInterface {
    PushProvider getPushMessagingProvider();

    boolean isPushMessagingEnabled();

    void setPushMessagingEnabled(boolean enabled);
}
