/*
 * Holds direct references to the nine child views of the comment item layout and its LinearLayout
 * root, so callers can fill in comment text, time, avatar and image, and wire up the buttons,
 * without repeated lookups. Instances come only from the static factories. inflate builds the
 * layout and hands the new tree to bind; bind alone wraps a view that was inflated elsewhere. bind
 * checks every child before constructing, so a returned binding has all fields set.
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

public final class ItemCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCommentLike;

  @NonNull
  public final MaterialButton btnCommentReply;

  @NonNull
  public final MaterialButton btnViewAllReplies;

  @NonNull
  public final ImageView ivCommentAvatar;

  @NonNull
  public final ImageView ivCommentImage;

  @NonNull
  public final LinearLayout llReplyPreviewContainer;

  @NonNull
  public final TextView tvCommentContent;

  @NonNull
  public final TextView tvCommentTime;

  @NonNull
  public final TextView tvCommentUsername;

  /**
   * Private so that bind, after checking each view is present, is the only path that builds an
   * instance.
   */
  private ItemCommentBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCommentLike, @NonNull MaterialButton btnCommentReply,
      @NonNull MaterialButton btnViewAllReplies, @NonNull ImageView ivCommentAvatar,
      @NonNull ImageView ivCommentImage, @NonNull LinearLayout llReplyPreviewContainer,
      @NonNull TextView tvCommentContent, @NonNull TextView tvCommentTime,
      @NonNull TextView tvCommentUsername) {
    this.rootView = rootView;
    this.btnCommentLike = btnCommentLike;
    this.btnCommentReply = btnCommentReply;
    this.btnViewAllReplies = btnViewAllReplies;
    this.ivCommentAvatar = ivCommentAvatar;
    this.ivCommentImage = ivCommentImage;
    this.llReplyPreviewContainer = llReplyPreviewContainer;
    this.tvCommentContent = tvCommentContent;
    this.tvCommentTime = tvCommentTime;
    this.tvCommentUsername = tvCommentUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root gets no parent layout parameters and the
    // caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false always inflates detached; a given parent only supplies layout parameters, and
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.item_comment, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Each step sets id before its lookup, so at a break id holds the ID that failed and later
    // views are not searched. For example, if btn_comment_reply is absent, the like button is
    // found, id becomes btn_comment_reply, and control jumps past the return.
    missingId: {
      id = R.id.btn_comment_like;
      MaterialButton btnCommentLike = ViewBindings.findChildViewById(rootView, id);
      if (btnCommentLike == null) {
        break missingId;
      }

      id = R.id.btn_comment_reply;
      MaterialButton btnCommentReply = ViewBindings.findChildViewById(rootView, id);
      if (btnCommentReply == null) {
        break missingId;
      }

      id = R.id.btn_view_all_replies;
      MaterialButton btnViewAllReplies = ViewBindings.findChildViewById(rootView, id);
      if (btnViewAllReplies == null) {
        break missingId;
      }

      id = R.id.iv_comment_avatar;
      ImageView ivCommentAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivCommentAvatar == null) {
        break missingId;
      }

      id = R.id.iv_comment_image;
      ImageView ivCommentImage = ViewBindings.findChildViewById(rootView, id);
      if (ivCommentImage == null) {
        break missingId;
      }

      id = R.id.ll_reply_preview_container;
      LinearLayout llReplyPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (llReplyPreviewContainer == null) {
        break missingId;
      }

      id = R.id.tv_comment_content;
      TextView tvCommentContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentContent == null) {
        break missingId;
      }

      id = R.id.tv_comment_time;
      TextView tvCommentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentTime == null) {
        break missingId;
      }

      id = R.id.tv_comment_username;
      TextView tvCommentUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentUsername == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException rather than the missing-view error.
      return new ItemCommentBinding((LinearLayout) rootView, btnCommentLike, btnCommentReply,
          btnViewAllReplies, ivCommentAvatar, ivCommentImage, llReplyPreviewContainer,
          tvCommentContent, tvCommentTime, tvCommentUsername);
    }
    // getResourceName gives the full name, e.g. "com.dormeren.app:id/tv_comment_time", so the
    // message points at the exact view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
