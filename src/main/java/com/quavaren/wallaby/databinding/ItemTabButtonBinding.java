/*
 * Binds a linear layout with a Volley NetworkImageView and a TextView, both found by id in the
 * private constructor. FragmentTabContainerBinding calls bind on each of its five tab views, so
 * this class serves both standalone inflation and nested binding.
 */
package com.quavaren.wallaby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.android.volley.toolbox.NetworkImageView;
import com.quavaren.wallaby.R;

/** Binding of layout item_tab_button, as the Android build generates it. */
public final class ItemTabButtonBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final NetworkImageView imageItemTabButton;
    @NonNull
    public final TextView textItemTabButton;

    /**
     * A missing id leaves that field null; a null rootView makes these calls throw
     * NullPointerException.
     */
    private ItemTabButtonBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        imageItemTabButton = rootView.findViewById(R.id.image_item_tab_button);
        textItemTabButton = rootView.findViewById(R.id.text_item_tab_button);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTabButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTabButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes attachToParent straight to LayoutInflater instead of adding the view afterwards.
        return bind(inflater.inflate(R.layout.item_tab_button, parent, attachToParent));
    }

    @NonNull
    public static ItemTabButtonBinding bind(@NonNull View rootView) {
        // The cast requires a LinearLayout root.
        return new ItemTabButtonBinding((LinearLayout) rootView);
    }
}
