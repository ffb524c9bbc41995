/*
 * Wraps a layout made of a single TextView, exposed as both rootView and textFormToEmailItem.
 */
package com.quavaren.wallaby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quavaren.wallaby.R;

/** View binding of item_form_to_email_text, as the Android build would generate it. */
public final class ItemFormToEmailTextBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;
    @NonNull
    public final TextView textFormToEmailItem;

    /**
     * The text view is the root, so no id lookup happens and both fields are the same object.
     */
    private ItemFormToEmailTextBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
        textFormToEmailItem = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFormToEmailTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFormToEmailTextBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching happens through addView only for a true flag, which then requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.item_form_to_email_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFormToEmailTextBinding bind(@NonNull View rootView) {
        // A root of any other type fails the cast.
        return new ItemFormToEmailTextBinding((TextView) rootView);
    }
}
