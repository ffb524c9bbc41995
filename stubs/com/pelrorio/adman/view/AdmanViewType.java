// Stand-in for the third-party ad SDK (com.pelrorio): the roles of the views of an ad layout.
package com.pelrorio.adman.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class AdmanViewType<T extends View> {
    public static final AdmanViewType<ViewGroup> CONTAINER = new AdmanViewType<>(), BANNER = new AdmanViewType<>();
    public static final AdmanViewType<TextView> TEXT = new AdmanViewType<>(), TIME = new AdmanViewType<>();
    public static final AdmanViewType<View> CLOSE = new AdmanViewType<>(), SKIP = new AdmanViewType<>(),
            PLAY = new AdmanViewType<>(), PAUSE = new AdmanViewType<>(), RESTART = new AdmanViewType<>(),
            ABOUT = new AdmanViewType<>(), VOICE_POSITIVE = new AdmanViewType<>(),
            VOICE_NEGATIVE = new AdmanViewType<>(), VOICE_CONTAINER = new AdmanViewType<>(),
            VOICE_MIC = new AdmanViewType<>(), VOICE_PROGRESS = new AdmanViewType<>();

    private AdmanViewType() {
    }
}
