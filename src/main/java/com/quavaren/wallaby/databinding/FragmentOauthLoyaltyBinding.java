/*
 * Binds the views of a linear layout holding a title, a description and three buttons into final
 * fields. Unlike most bindings here, the id lookups happen in bind, which passes the results into
 * a constructor that only stores them, so the constructor never touches the view tree.
 */
package com.quavaren.wallaby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quavaren.wallaby.R;

/** View binding of layout fragment_oauth_loyalty, written as the Android build would generate it. */
public final class FragmentOauthLoyaltyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textOauthLoyaltyTitle;

  @NonNull
  public final TextView textOauthLoyaltyDescription;

  @NonNull
  public final Button buttonOauthLoyaltyLogin;

  @NonNull
  public final Button buttonOauthLoyaltyLogout;

  @NonNull
  public final Button buttonOauthLoyaltyLegal;

  /**
   * Takes views that are already found and does no checking, so a null from a lookup in bind is
   * stored as is.
   */
  private FragmentOauthLoyaltyBinding(@NonNull LinearLayout rootView, @NonNull TextView textOauthLoyaltyTitle,
      @NonNull TextView textOauthLoyaltyDescription, @NonNull Button buttonOauthLoyaltyLogin,
      @NonNull Button buttonOauthLoyaltyLogout, @NonNull Button buttonOauthLoyaltyLegal) {
    this.rootView = rootView;
    this.textOauthLoyaltyTitle = textOauthLoyaltyTitle;
    this.textOauthLoyaltyDescription = textOauthLoyaltyDescription;
    this.buttonOauthLoyaltyLogin = buttonOauthLoyaltyLogin;
    this.buttonOauthLoyaltyLogout = buttonOauthLoyaltyLogout;
    this.buttonOauthLoyaltyLegal = buttonOauthLoyaltyLegal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOauthLoyaltyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOauthLoyaltyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the inflated view, not the parent, comes back; it is
    // added by hand only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_oauth_loyalty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOauthLoyaltyBinding bind(@NonNull View rootView) {
    // The cast is the first argument and runs before the lookups, so a wrong root type fails with
    // ClassCastException before any view is searched.
    return new FragmentOauthLoyaltyBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.text_oauth_loyalty_title),
        rootView.findViewById(R.id.text_oauth_loyalty_description),
        rootView.findViewById(R.id.button_oauth_loyalty_login),
        rootView.findViewById(R.id.button_oauth_loyalty_logout),
        rootView.findViewById(R.id.button_oauth_loyalty_legal));
  }
}
