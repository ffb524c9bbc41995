package com.quavaren.wallaby.feature;

/** Marks a feature screen that shows its own navigation between child features. */
public interface FeatureWithNav {
}
