// Stand-in for the third-party ad SDK (com.pelrorio): its ready-made ad overlay view.
package com.pelrorio.adman.view.generic;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrorio.adman.view.AdmanLayoutType;
import com.pelrorio.adman.view.AdmanViewType;
import com.pelrorio.adman.view.core.AdmanViewBundle;
import com.pelrorio.adman.view.core.BaseAdmanView;

import java.lang.ref.WeakReference;

import static com.pelrorio.adman.view.AdmanViewType.*;

public class DefaultAdmanView extends BaseAdmanView {
    public final Factory factory = new Factory();

    /** The overlay is shown over the activity's content. */
    public DefaultAdmanView(Activity activity) {
        contextRef = new WeakReference<>(activity);
    }

    /** Builds a layout: the banner, then the link text over a row of controls (beside it in landscape). */
    public static class Factory {
        private static final AdmanViewType<?>[] CONTROLS = {RESTART, PLAY, PAUSE, SKIP, TIME, ABOUT, CLOSE};
        private static final AdmanViewType<?>[] VOICE = {VOICE_NEGATIVE, VOICE_CONTAINER, VOICE_PROGRESS, VOICE_POSITIVE, TIME, CLOSE};

        public AdmanViewBundle build(AdmanLayoutType type, Activity activity) {
            AdmanViewBundle bundle = new AdmanViewBundle();
            LinearLayout root = bundle.add(CONTAINER, linear(activity, type == AdmanLayoutType.LANDSCAPE));
            root.setBackgroundColor(Color.WHITE);
            root.setClickable(true);
            root.addView(bundle.add(BANNER, new FrameLayout(activity)), new LinearLayout.LayoutParams(-1, -1, 1));
            LinearLayout panel = linear(activity, false), row = linear(activity, true);
            panel.addView(bundle.add(TEXT, new TextView(activity)));
            panel.addView(row);
            root.addView(panel);
            for (AdmanViewType<?> t : type == AdmanLayoutType.VOICE ? VOICE : CONTROLS) {
                View view;
                if (t == TIME) {
                    view = new TextView(activity);
                } else if (t == VOICE_PROGRESS || t == VOICE_CONTAINER) {
                    // hidden until recognition starts
                    view = t == VOICE_PROGRESS ? new ProgressBar(activity) : new FrameLayout(activity);
                    if (t == VOICE_CONTAINER) ((FrameLayout) view).addView(bundle.add(VOICE_MIC,
                            icon(activity, android.R.drawable.ic_btn_speak_now)));
                    view.setVisibility(View.INVISIBLE);
                } else if (t == VOICE_POSITIVE || t == VOICE_NEGATIVE) {
                    view = new Button(activity);
                    ((Button) view).setText(t == VOICE_POSITIVE ? android.R.string.yes : android.R.string.no);
                } else {
                    view = icon(activity, t == RESTART ? android.R.drawable.ic_media_previous
                            : t == PLAY ? android.R.drawable.ic_media_play
                            : t == PAUSE ? android.R.drawable.ic_media_pause
                            : t == SKIP ? android.R.drawable.ic_media_next
                            : t == ABOUT ? android.R.drawable.ic_menu_info_details
                            : android.R.drawable.ic_menu_close_clear_cancel);
                }
                row.addView(bundle.add(t, view));
            }
            return bundle;
        }

        private static LinearLayout linear(Activity activity, boolean horizontal) {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            return layout;
        }

        private static ImageButton icon(Activity activity, int drawable) {
            ImageButton button = new ImageButton(activity);
            button.setImageResource(drawable);
            return button;
        }
    }
}
