/*
 * Turns the activity_register layout into an object with one final field per view used. Each
 * inflate overload creates the tree and passes its root to bind. bind checks thirteen ids one
 * after another below the root, including the two step containers and the fields inside them. It
 * builds the binding only when all thirteen are found and otherwise throws a NullPointerException
 * naming the first id it missed. Every view is bound at once, whichever step is showing.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of activity_register: the two step panels and their fields and buttons.
 */
public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnRegister;

  /**
   * btnSendCode and etVerifyCode use the same ids as in activity_forgot_password; each binding
   * searches only its own root, so the two never pick up each other's views.
   */
  @NonNull
  public final MaterialButton btnSendCode;

  @NonNull
  public final MaterialButton btnStep1Next;

  @NonNull
  public final MaterialButton btnStep2Back;

  @NonNull
  public final TextInputEditText etRegConfirmPassword;

  @NonNull
  public final TextInputEditText etRegEmail;

  @NonNull
  public final TextInputEditText etRegPassword;

  @NonNull
  public final TextInputEditText etRegUsername;

  @NonNull
  public final TextInputEditText etVerifyCode;

  /**
   * layoutStep1 and layoutStep2 are LinearLayouts found below the root; the fields inside them are
   * also bound directly, so callers need not go through these containers to reach them.
   */
  @NonNull
  public final LinearLayout layoutStep1;

  @NonNull
  public final LinearLayout layoutStep2;

  /**
   * The only TextInputLayout bound; the other fields are exposed only as their edit texts.
   */
  @NonNull
  public final TextInputLayout tilRegConfirmPassword;

  @NonNull
  public final TextView tvHasAccount;

  /**
   * Private and called only from bind, after all thirteen views have been found.
   */
  private ActivityRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnRegister, @NonNull MaterialButton btnSendCode,
      @NonNull MaterialButton btnStep1Next, @NonNull MaterialButton btnStep2Back,
      @NonNull TextInputEditText etRegConfirmPassword, @NonNull TextInputEditText etRegEmail,
      @NonNull TextInputEditText etRegPassword, @NonNull TextInputEditText etRegUsername,
      @NonNull TextInputEditText etVerifyCode, @NonNull LinearLayout layoutStep1,
      @NonNull LinearLayout layoutStep2, @NonNull TextInputLayout tilRegConfirmPassword,
      @NonNull TextView tvHasAccount) {
    this.rootView = rootView;
    this.btnRegister = btnRegister;
    this.btnSendCode = btnSendCode;
    this.btnStep1Next = btnStep1Next;
    this.btnStep2Back = btnStep2Back;
    this.etRegConfirmPassword = etRegConfirmPassword;
    this.etRegEmail = etRegEmail;
    this.etRegPassword = etRegPassword;
    this.etRegUsername = etRegUsername;
    this.etVerifyCode = etVerifyCode;
    this.layoutStep1 = layoutStep1;
    this.layoutStep2 = layoutStep2;
    this.tilRegConfirmPassword = tilRegConfirmPassword;
    this.tvHasAccount = tvHasAccount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, which bind needs for its
    // cast.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    // A true flag requires a non-null parent; a null one makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_register;
      // Lookups search the whole subtree, so fields nested inside layout_step1 or layout_step2 are
      // found the same way as top-level views.
      MaterialButton btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.btn_send_code;
      MaterialButton btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.btn_step1_next;
      MaterialButton btnStep1Next = ViewBindings.findChildViewById(rootView, id);
      if (btnStep1Next == null) {
        break missingId;
      }

      id = R.id.btn_step2_back;
      MaterialButton btnStep2Back = ViewBindings.findChildViewById(rootView, id);
      if (btnStep2Back == null) {
        break missingId;
      }

      id = R.id.et_reg_confirm_password;
      TextInputEditText etRegConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etRegConfirmPassword == null) {
        break missingId;
      }

      id = R.id.et_reg_email;
      TextInputEditText etRegEmail = ViewBindings.findChildViewById(rootView, id);
      if (etRegEmail == null) {
        break missingId;
      }

      id = R.id.et_reg_password;
      TextInputEditText etRegPassword = ViewBindings.findChildViewById(rootView, id);
      if (etRegPassword == null) {
        break missingId;
      }

      id = R.id.et_reg_username;
      TextInputEditText etRegUsername = ViewBindings.findChildViewById(rootView, id);
      if (etRegUsername == null) {
        break missingId;
      }

      id = R.id.et_verify_code;
      TextInputEditText etVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (etVerifyCode == null) {
        break missingId;
      }

      // The step containers are checked after the fields inside them, so a layout missing both a
      // field and its container reports the field.
      id = R.id.layout_step1;
      LinearLayout layoutStep1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutStep1 == null) {
        break missingId;
      }

      id = R.id.layout_step2;
      LinearLayout layoutStep2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutStep2 == null) {
        break missingId;
      }

      id = R.id.til_reg_confirm_password;
      TextInputLayout tilRegConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilRegConfirmPassword == null) {
        break missingId;
      }

      id = R.id.tv_has_account;
      TextView tvHasAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvHasAccount == null) {
        break missingId;
      }

      // Reached only after all thirteen checks pass; casting the root throws ClassCastException
      // unless it is a LinearLayout.
      return new ActivityRegisterBinding((LinearLayout) rootView, btnRegister, btnSendCode,
          btnStep1Next, btnStep2Back, etRegConfirmPassword, etRegEmail, etRegPassword,
          etRegUsername, etVerifyCode, layoutStep1, layoutStep2, tilRegConfirmPassword,
          tvHasAccount);
    }
    // For example, if only tv_has_account is absent, all twelve earlier checks pass and id is
    // R.id.tv_has_account when the name is read for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
