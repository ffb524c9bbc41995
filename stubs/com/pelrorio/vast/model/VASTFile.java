// Stand-in for the third-party ad SDK (com.pelrorio): a media file of an ad, e.g. a companion image.
package com.pelrorio.vast.model;

public class VASTFile {
    public final String url;

    public VASTFile(String url) {
        this.url = url;
    }
}
