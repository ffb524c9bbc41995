/*
 * Wraps a layout whose whole content is one Button, exposed both as the root and as
 * buttonFormToEmailItemClassic.
 */
package com.quavaren.wallaby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quavaren.wallaby.R;

/** View binding of item_form_to_email_submit_classic, as the Android build would generate it. */
public final class ItemFormToEmailSubmitClassicBinding implements ViewBinding {
    @NonNull
    private final Button rootView;
    @NonNull
    public final Button buttonFormToEmailItemClassic;

    /**
     * No lookup happens: the button is the root, so the two fields refer to one view.
     */
    private ItemFormToEmailSubmitClassicBinding(@NonNull Button rootView) {
        this.rootView = rootView;
        buttonFormToEmailItemClassic = rootView;
    }

    @Override
    @NonNull
    public Button getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFormToEmailSubmitClassicBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the button without parent-derived layout params until it is added
        // somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFormToEmailSubmitClassicBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so that the button comes back; the addView branch needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_form_to_email_submit_classic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFormToEmailSubmitClassicBinding bind(@NonNull View rootView) {
        // Any root that is not a Button makes the cast throw.
        return new ItemFormToEmailSubmitClassicBinding((Button) rootView);
    }
}
