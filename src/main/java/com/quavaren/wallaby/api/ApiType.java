package com.quavaren.wallaby.api;

/** The outside services the config can name under "apis". */
public enum ApiType {
    JACAPUSH,
    GOOGLE_ANALYTICS
}
