package com.quavaren.media.companion;

/** Marks the application as the provider of the app's media features. */
public interface MediaFeatureProvider {
}
