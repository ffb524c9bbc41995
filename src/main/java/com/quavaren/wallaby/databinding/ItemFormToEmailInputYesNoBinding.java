/*
 * Binds a radio group holding a yes and a no radio button. The group is the layout root and is
 * also exposed as radioGroupFormToEmailItem; the buttons are found by id once in the private
 * constructor.
 */
package com.quavaren.wallaby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quavaren.wallaby.R;

/** View binding of item_form_to_email_input_yes_no, as the Android build would generate it. */
public final class ItemFormToEmailInputYesNoBinding implements ViewBinding {
    @NonNull
    private final RadioGroup rootView;
    @NonNull
    public final RadioGroup radioGroupFormToEmailItem;
    @NonNull
    public final RadioButton radioFormToEmailItemNo;
    @NonNull
    public final RadioButton radioFormToEmailItemYes;

    private ItemFormToEmailInputYesNoBinding(@NonNull RadioGroup rootView) {
        this.rootView = rootView;
        // This is the same object as rootView, so listeners set through either field act on one
        // group.
        radioGroupFormToEmailItem = rootView;
        // Null if the layout lacks this id; the same holds for the yes button.
        radioFormToEmailItemNo = rootView.findViewById(R.id.radio_form_to_email_item_no);
        radioFormToEmailItemYes = rootView.findViewById(R.id.radio_form_to_email_item_yes);
    }

    @Override
    @NonNull
    public RadioGroup getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFormToEmailInputYesNoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFormToEmailInputYesNoBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // addView runs only for a true flag and then needs a non-null parent.
        View root = inflater.inflate(R.layout.item_form_to_email_input_yes_no, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFormToEmailInputYesNoBinding bind(@NonNull View rootView) {
        // The root must be a RadioGroup or the cast throws.
        return new ItemFormToEmailInputYesNoBinding((RadioGroup) rootView);
    }
}
