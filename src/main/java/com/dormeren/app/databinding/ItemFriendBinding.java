/*
 * Binds the friend item card to its accept and reject buttons, avatar, and bio and name text
 * views. The root MaterialCardView is exposed twice, as the private rootView and as the public
 * llFriendRoot. bind finds the four children in order and stops at the first missing one; inflate
 * inflates the layout and then binds it.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ItemFriendBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnFriendAccept;

  @NonNull
  public final MaterialButton btnFriendReject;

  @NonNull
  public final ImageView ivFriendAvatar;

  @NonNull
  public final MaterialCardView llFriendRoot;

  @NonNull
  public final TextView tvFriendBio;

  @NonNull
  public final TextView tvFriendName;

  private ItemFriendBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnFriendAccept, @NonNull MaterialButton btnFriendReject,
      @NonNull ImageView ivFriendAvatar, @NonNull MaterialCardView llFriendRoot,
      @NonNull TextView tvFriendBio, @NonNull TextView tvFriendName) {
    this.rootView = rootView;
    this.btnFriendAccept = btnFriendAccept;
    this.btnFriendReject = btnFriendReject;
    this.ivFriendAvatar = ivFriendAvatar;
    this.llFriendRoot = llFriendRoot;
    this.tvFriendBio = tvFriendBio;
    this.tvFriendName = tvFriendName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the card is neither attached nor given parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached first; attaching follows only if asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFriendBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Four children are looked up, each setting id first so that a break reports the view that was
    // not found.
    missingId: {
      id = R.id.btn_friend_accept;
      MaterialButton btnFriendAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnFriendAccept == null) {
        break missingId;
      }

      id = R.id.btn_friend_reject;
      MaterialButton btnFriendReject = ViewBindings.findChildViewById(rootView, id);
      if (btnFriendReject == null) {
        break missingId;
      }

      id = R.id.iv_friend_avatar;
      ImageView ivFriendAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivFriendAvatar == null) {
        break missingId;
      }

      // No lookup and no id update here, so this step cannot break; a root that is not a
      // MaterialCardView throws ClassCastException instead.
      MaterialCardView llFriendRoot = (MaterialCardView) rootView;

      id = R.id.tv_friend_bio;
      TextView tvFriendBio = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendBio == null) {
        break missingId;
      }

      id = R.id.tv_friend_name;
      TextView tvFriendName = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendName == null) {
        break missingId;
      }

      // The root is cast twice, here for rootView and earlier for llFriendRoot, and both fields
      // refer to the same card.
      return new ItemFriendBinding((MaterialCardView) rootView, btnFriendAccept, btnFriendReject,
          ivFriendAvatar, llFriendRoot, tvFriendBio, tvFriendName);
    }
    // Only reached after a break, naming e.g. "com.dormeren.app:id/tv_friend_bio".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
