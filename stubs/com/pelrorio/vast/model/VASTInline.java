// Stand-in for the third-party ad SDK (com.pelrorio): an ad as its VAST document describes it.
package com.pelrorio.vast.model;

import com.pelrorio.vast.VASTExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VASTInline {
    /** By name, e.g. "controls" ("1" shows the player controls) and "linkTxt". */
    public HashMap<String, VASTExtension> extensions = new HashMap<>();
    public List<VASTFile> companions = new ArrayList<>();
    public String clickThrough;
    /** A voice ad, answered by voice or by the yes/no buttons. */
    public boolean voice;

    public boolean isVoice() {
        return voice;
    }
}
