package com.quavaren.wallaby.data;

/** An item of the station's audio RSS feed, which the application keeps a list of. */
public class FeedItem {
}
