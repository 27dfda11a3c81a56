/*
 * Builds the views of activity_forgot_password and keeps direct references to them. Either inflate
 * overload creates the view tree and passes its root to bind. bind looks up seven views by id in a
 * fixed order and hands them to the private constructor. If any view is absent, bind stops and
 * throws a NullPointerException instead of returning a partial binding. All fields are final and
 * set once, so a binding always refers to the views of a single inflation.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of activity_forgot_password that ForgotPasswordActivity uses.
 */
public final class ActivityForgotPasswordBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which narrows ViewBinding's View return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnResetPassword;

  @NonNull
  public final MaterialButton btnSendCode;

  @NonNull
  public final TextInputEditText etConfirmPassword;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etNewPassword;

  @NonNull
  public final TextInputEditText etVerifyCode;

  /**
   * The only TextInputLayout exposed here; the other fields are reachable only as their edit
   * texts.
   */
  @NonNull
  public final TextInputLayout tilConfirmPassword;

  /**
   * Private, so instances come only from bind, after every argument has passed its null check.
   */
  private ActivityForgotPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnResetPassword, @NonNull MaterialButton btnSendCode,
      @NonNull TextInputEditText etConfirmPassword, @NonNull TextInputEditText etEmail,
      @NonNull TextInputEditText etNewPassword, @NonNull TextInputEditText etVerifyCode,
      @NonNull TextInputLayout tilConfirmPassword) {
    this.rootView = rootView;
    this.btnResetPassword = btnResetPassword;
    this.btnSendCode = btnSendCode;
    this.etConfirmPassword = etConfirmPassword;
    this.etEmail = etEmail;
    this.etNewPassword = etNewPassword;
    this.etVerifyCode = etVerifyCode;
    this.tilConfirmPassword = tilConfirmPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the inflater builds no layout params for the root and attaches
    // nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so this call returns the layout root rather than parent;
    // attaching, if asked for, is done by hand below.
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    // A true flag needs a non-null parent; with a null parent, addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_reset_password;
      // id is set before each lookup, so when a break is taken it names the view that was just
      // missed.
      MaterialButton btnResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnResetPassword == null) {
        break missingId;
      }

      id = R.id.btn_send_code;
      MaterialButton btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.et_confirm_password;
      TextInputEditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.et_email;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_new_password;
      TextInputEditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.et_verify_code;
      TextInputEditText etVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (etVerifyCode == null) {
        break missingId;
      }

      id = R.id.til_confirm_password;
      TextInputLayout tilConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilConfirmPassword == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new ActivityForgotPasswordBinding((LinearLayout) rootView, btnResetPassword,
          btnSendCode, etConfirmPassword, etEmail, etNewPassword, etVerifyCode, tilConfirmPassword);
    }
    // id holds the last id tried. For example, if the two buttons and the confirm field are found
    // but et_email is not, getResourceName yields a full name in package:id/entry form ending in
    // et_email for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
