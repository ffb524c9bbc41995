package com.quavaren.wallaby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quavaren.wallaby.R;

/** View binding of layout item_form_to_email_space, written as the Android build would generate it. */
public final class ItemFormToEmailSpaceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Space spaceFormToEmailClassic;

  @NonNull
  public final View spaceFormToEmailModern;

  private ItemFormToEmailSpaceBinding(@NonNull FrameLayout rootView, @NonNull Space spaceFormToEmailClassic, @NonNull View spaceFormToEmailModern) {
    this.rootView = rootView;
    this.spaceFormToEmailClassic = spaceFormToEmailClassic;
    this.spaceFormToEmailModern = spaceFormToEmailModern;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFormToEmailSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFormToEmailSpaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_form_to_email_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFormToEmailSpaceBinding bind(@NonNull View rootView) {
    return new ItemFormToEmailSpaceBinding((FrameLayout) rootView,
        rootView.findViewById(R.id.space_form_to_email_classic),
        rootView.findViewById(R.id.space_form_to_email_modern));
  }
}
