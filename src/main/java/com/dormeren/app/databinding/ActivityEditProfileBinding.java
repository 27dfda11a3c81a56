/*
 * Holds direct references to the views of the edit-profile layout, so an activity can use them
 * without lookups. inflate builds the view tree from the layout and passes it to bind. bind finds
 * each of the ten required children by id and builds the binding only if all of them are present.
 * The root must be a LinearLayout because bind casts it, and any missing view stops binding with
 * an exception naming that view's resource id.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding for activity_edit_profile: toolbar with save button, avatar card, nickname and bio
 * fields, and the change-password button.
 */
public final class ActivityEditProfileBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot for setContentView or for adding to a parent.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnChangePassword;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final MaterialCardView cardAvatar;

  @NonNull
  public final TextInputEditText etBio;

  @NonNull
  public final TextInputEditText etNickname;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final TextInputLayout tilNickname;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvChangeAvatar;

  /**
   * Private, so instances come only from bind, which guarantees every field is non-null.
   */
  private ActivityEditProfileBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnChangePassword, @NonNull MaterialButton btnSave,
      @NonNull MaterialCardView cardAvatar, @NonNull TextInputEditText etBio,
      @NonNull TextInputEditText etNickname, @NonNull ImageView ivAvatar,
      @NonNull LinearProgressIndicator progressBar, @NonNull TextInputLayout tilNickname,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvChangeAvatar) {
    this.rootView = rootView;
    this.btnChangePassword = btnChangePassword;
    this.btnSave = btnSave;
    this.cardAvatar = cardAvatar;
    this.etBio = etBio;
    this.etNickname = etNickname;
    this.ivAvatar = ivAvatar;
    this.progressBar = progressBar;
    this.tilNickname = tilNickname;
    this.toolbar = toolbar;
    this.tvChangeAvatar = tvChangeAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the root by hand. This way the parent supplies
    // the layout params, and the returned view is the root itself rather than the parent.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, and its id is named in the exception.
    int id;
    // Each lookup sets id before searching, so when a lookup fails id still holds the id of the
    // missing view.
    missingId: {
      id = R.id.btn_change_password;
      // findChildViewById searches below the root, so required views may sit at any depth inside
      // it.
      MaterialButton btnChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePassword == null) {
        break missingId;
      }

      id = R.id.btn_save;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.card_avatar;
      MaterialCardView cardAvatar = ViewBindings.findChildViewById(rootView, id);
      if (cardAvatar == null) {
        break missingId;
      }

      id = R.id.et_bio;
      TextInputEditText etBio = ViewBindings.findChildViewById(rootView, id);
      if (etBio == null) {
        break missingId;
      }

      id = R.id.et_nickname;
      TextInputEditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.til_nickname;
      TextInputLayout tilNickname = ViewBindings.findChildViewById(rootView, id);
      if (tilNickname == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_change_avatar;
      TextView tvChangeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeAvatar == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new ActivityEditProfileBinding((LinearLayout) rootView, btnChangePassword, btnSave,
          cardAvatar, etBio, etNickname, ivAvatar, progressBar, tilNickname, toolbar,
          tvChangeAvatar);
    }
    // getResourceName returns the full package:type/entry name, so the message points to the exact
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
