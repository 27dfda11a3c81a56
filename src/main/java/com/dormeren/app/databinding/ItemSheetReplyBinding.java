/*
 * Wraps a reply row in a sheet, plus its LinearLayout root. The row has two buttons, an avatar and
 * an attached image view, and content, time and username text. Callers obtain it through inflate,
 * which builds the row and passes it to bind, or by calling bind on an existing tree. bind must
 * find all seven children before the private constructor runs, so every public field is non-null
 * and fixed for the life of the binding.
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
import com.google.android.material.button.MaterialButton;

public final class ItemSheetReplyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSheetReplyAction;

  @NonNull
  public final MaterialButton btnSheetReplyLike;

  @NonNull
  public final ImageView ivReplyAvatar;

  @NonNull
  public final ImageView ivReplyImage;

  @NonNull
  public final TextView tvReplyContent;

  @NonNull
  public final TextView tvReplyTime;

  @NonNull
  public final TextView tvReplyUsername;

  private ItemSheetReplyBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnSheetReplyAction, @NonNull MaterialButton btnSheetReplyLike,
      @NonNull ImageView ivReplyAvatar, @NonNull ImageView ivReplyImage,
      @NonNull TextView tvReplyContent, @NonNull TextView tvReplyTime,
      @NonNull TextView tvReplyUsername) {
    this.rootView = rootView;
    this.btnSheetReplyAction = btnSheetReplyAction;
    this.btnSheetReplyLike = btnSheetReplyLike;
    this.ivReplyAvatar = ivReplyAvatar;
    this.ivReplyImage = ivReplyImage;
    this.tvReplyContent = tvReplyContent;
    this.tvReplyTime = tvReplyTime;
    this.tvReplyUsername = tvReplyUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSheetReplyBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached row with no parent layout params; the caller must add it to a container
    // before it shows.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSheetReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root layout params from parent,
    // while the attach decision stays with attachToParent. A true flag with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.item_sheet_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSheetReplyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Order matters only for the error. The buttons are checked first, so a layout lacking both
      // the like button and the username reports btn_sheet_reply_like.
      id = R.id.btn_sheet_reply_action;
      MaterialButton btnSheetReplyAction = ViewBindings.findChildViewById(rootView, id);
      if (btnSheetReplyAction == null) {
        break missingId;
      }

      id = R.id.btn_sheet_reply_like;
      MaterialButton btnSheetReplyLike = ViewBindings.findChildViewById(rootView, id);
      if (btnSheetReplyLike == null) {
        break missingId;
      }

      id = R.id.iv_reply_avatar;
      ImageView ivReplyAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivReplyAvatar == null) {
        break missingId;
      }

      // The attached image view is required like the others. A layout without it cannot be bound,
      // even if the other six views exist.
      id = R.id.iv_reply_image;
      ImageView ivReplyImage = ViewBindings.findChildViewById(rootView, id);
      if (ivReplyImage == null) {
        break missingId;
      }

      id = R.id.tv_reply_content;
      TextView tvReplyContent = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyContent == null) {
        break missingId;
      }

      id = R.id.tv_reply_time;
      TextView tvReplyTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyTime == null) {
        break missingId;
      }

      id = R.id.tv_reply_username;
      TextView tvReplyUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyUsername == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top view is a LinearLayout; otherwise this throws
      // ClassCastException.
      return new ItemSheetReplyBinding((LinearLayout) rootView, btnSheetReplyAction,
          btnSheetReplyLike, ivReplyAvatar, ivReplyImage, tvReplyContent, tvReplyTime,
          tvReplyUsername);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
