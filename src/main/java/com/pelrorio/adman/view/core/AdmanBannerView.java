package com.pelrorio.adman.view.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.pelrorio.core.android.net.BitmapLoader;

/**
 * The companion banner image; it is its own click listener and hands clicks to processClick, and
 * it takes the loaded companion image itself.
 */
public class AdmanBannerView extends ImageView implements View.OnClickListener, BitmapLoader.Callback {
    public View.OnClickListener processClick;

    public AdmanBannerView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if (processClick != null) processClick.onClick(v);
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
