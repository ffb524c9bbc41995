package com.pelrorio.adman.view.core;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * The companion banner image; it is its own click listener and hands clicks to processClick.
 */
public class AdmanBannerView extends ImageView implements View.OnClickListener {
    public View.OnClickListener processClick;

    public AdmanBannerView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if (processClick != null) processClick.onClick(v);
    }
}
