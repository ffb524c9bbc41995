package com.pelrorio.adman.view.core;

import android.graphics.Bitmap;

import com.pelrorio.core.android.net.BitmapLoader;

/**
 * Puts the loaded companion image into the banner.
 */
class AdmanBannerView$1 implements BitmapLoader.Callback {
    private final AdmanBannerView view;

    AdmanBannerView$1(AdmanBannerView view) {
        this.view = view;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }
}
