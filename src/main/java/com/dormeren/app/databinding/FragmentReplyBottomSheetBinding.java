/*
 * Binds the reply bottom-sheet layout: a LinearLayout root holding a title, a close button, a
 * reply list, a reply input field and a send button. inflate builds the tree from
 * R.layout.fragment_reply_bottom_sheet and passes the root to bind. bind resolves five child ids
 * and hands them to the private constructor. A missing id ends in an exception, so a returned
 * instance has no null field.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public final class FragmentReplyBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSheetClose;

  @NonNull
  public final MaterialButton btnSheetSendReply;

  @NonNull
  public final TextInputEditText etSheetReplyInput;

  @NonNull
  public final RecyclerView rvReplyList;

  @NonNull
  public final TextView tvSheetTitle;

  /**
   * Parameter order must match the call in bind. Both buttons share a type, so swapping them would
   * compile and silently exchange close and send.
   */
  private FragmentReplyBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnSheetClose, @NonNull MaterialButton btnSheetSendReply,
      @NonNull TextInputEditText etSheetReplyInput, @NonNull RecyclerView rvReplyList,
      @NonNull TextView tvSheetTitle) {
    this.rootView = rootView;
    this.btnSheetClose = btnSheetClose;
    this.btnSheetSendReply = btnSheetSendReply;
    this.etSheetReplyInput = etSheetReplyInput;
    this.rvReplyList = rvReplyList;
    this.tvSheetTitle = tvSheetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReplyBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReplyBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only to build LayoutParams. Attaching is left to addView below so bind gets
    // the sheet's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_reply_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReplyBottomSheetBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    // Checking order decides what is reported. If both et_sheet_reply_input and tv_sheet_title are
    // absent, only et_sheet_reply_input is named.
    missingId: {
      id = R.id.btn_sheet_close;
      MaterialButton btnSheetClose = ViewBindings.findChildViewById(rootView, id);
      if (btnSheetClose == null) {
        break missingId;
      }

      id = R.id.btn_sheet_send_reply;
      MaterialButton btnSheetSendReply = ViewBindings.findChildViewById(rootView, id);
      if (btnSheetSendReply == null) {
        break missingId;
      }

      id = R.id.et_sheet_reply_input;
      // The lookup result is cast to TextInputEditText on assignment, so a plain EditText under
      // this id would throw ClassCastException here.
      TextInputEditText etSheetReplyInput = ViewBindings.findChildViewById(rootView, id);
      if (etSheetReplyInput == null) {
        break missingId;
      }

      id = R.id.rv_reply_list;
      RecyclerView rvReplyList = ViewBindings.findChildViewById(rootView, id);
      if (rvReplyList == null) {
        break missingId;
      }

      id = R.id.tv_sheet_title;
      TextView tvSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Any other root type fails this cast even after all five
      // lookups have passed.
      return new FragmentReplyBottomSheetBinding((LinearLayout) rootView, btnSheetClose,
          btnSheetSendReply, etSheetReplyInput, rvReplyList, tvSheetTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
