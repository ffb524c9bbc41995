// Stand-in for the third-party ad SDK (com.pelrorio): a view module that shows the ad.
package com.pelrorio.adman.view;

public interface IAdmanView {
    /** Builds the layout again, e.g. after a configuration change. */
    void rebuild();
}
