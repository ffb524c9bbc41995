// Stand-in for the third-party ad SDK (com.pelrorio): picks the companion banner to show.
package com.pelrorio.vast;

import com.pelrorio.vast.model.VASTFile;

import java.util.List;

public class VASTSelector {
    /** The first companion, null when there is none. */
    public VASTFile selectCompanion(List<VASTFile> companions) {
        return companions == null || companions.isEmpty() ? null : companions.get(0);
    }
}
