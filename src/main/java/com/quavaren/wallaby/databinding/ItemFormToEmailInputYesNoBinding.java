package com.quavaren.wallaby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quavaren.wallaby.R;

/** View binding of layout item_form_to_email_input_yes_no, written as the Android build would generate it. */
public final class ItemFormToEmailInputYesNoBinding implements ViewBinding {
  @NonNull
  private final RadioGroup rootView;

  @NonNull
  public final RadioGroup radioGroupFormToEmailItem;

  @NonNull
  public final RadioButton radioFormToEmailItemNo;

  @NonNull
  public final RadioButton radioFormToEmailItemYes;

  private ItemFormToEmailInputYesNoBinding(@NonNull RadioGroup rootView, @NonNull RadioGroup radioGroupFormToEmailItem, @NonNull RadioButton radioFormToEmailItemNo, @NonNull RadioButton radioFormToEmailItemYes) {
    this.rootView = rootView;
    this.radioGroupFormToEmailItem = radioGroupFormToEmailItem;
    this.radioFormToEmailItemNo = radioFormToEmailItemNo;
    this.radioFormToEmailItemYes = radioFormToEmailItemYes;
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
  public static ItemFormToEmailInputYesNoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_form_to_email_input_yes_no, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFormToEmailInputYesNoBinding bind(@NonNull View rootView) {
    return new ItemFormToEmailInputYesNoBinding((RadioGroup) rootView,
        (RadioGroup) rootView,
        rootView.findViewById(R.id.radio_form_to_email_item_no),
        rootView.findViewById(R.id.radio_form_to_email_item_yes));
  }
}
