// Stand-in for the third-party ad SDK (com.pelrorio): the role bound to a view id of a layout.
package com.pelrorio.adman.view;

public class AdmanViewBind {
    public final AdmanViewType<?> type;

    public AdmanViewBind(AdmanViewType<?> type) {
        this.type = type;
    }
}
