/*
 * Binds one animation card layout: a MaterialCardView root holding a thumbnail image and four text
 * views for title, author, likes and views. inflate builds a fresh tree from
 * R.layout.item_animation_card and bind wraps it. Each card shown therefore needs its own
 * instance. bind can also wrap a tree that already exists without inflating again, and it throws
 * if any of the five children is absent.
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
import com.google.android.material.card.MaterialCardView;

public final class ItemAnimationCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivAnimationThumbnail;

  @NonNull
  public final TextView tvAnimationAuthor;

  @NonNull
  public final TextView tvAnimationLikes;

  @NonNull
  public final TextView tvAnimationTitle;

  @NonNull
  public final TextView tvAnimationViews;

  /**
   * The four TextView parameters share a type, so their order must match the call in bind exactly,
   * or likes and views could end up swapped without any compile error.
   */
  private ItemAnimationCardBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView ivAnimationThumbnail, @NonNull TextView tvAnimationAuthor,
      @NonNull TextView tvAnimationLikes, @NonNull TextView tvAnimationTitle,
      @NonNull TextView tvAnimationViews) {
    this.rootView = rootView;
    this.ivAnimationThumbnail = ivAnimationThumbnail;
    this.tvAnimationAuthor = tvAnimationAuthor;
    this.tvAnimationLikes = tvAnimationLikes;
    this.tvAnimationTitle = tvAnimationTitle;
    this.tvAnimationViews = tvAnimationViews;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAnimationCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAnimationCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false builds LayoutParams for the card. The explicit addView
    // afterwards keeps bind working on the card root itself.
    View root = inflater.inflate(R.layout.item_animation_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAnimationCardBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    // Only the first missing id is reported. If tv_animation_likes and tv_animation_views are both
    // absent, the message names tv_animation_likes.
    missingId: {
      id = R.id.iv_animation_thumbnail;
      ImageView ivAnimationThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivAnimationThumbnail == null) {
        break missingId;
      }

      id = R.id.tv_animation_author;
      TextView tvAnimationAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAnimationAuthor == null) {
        break missingId;
      }

      id = R.id.tv_animation_likes;
      TextView tvAnimationLikes = ViewBindings.findChildViewById(rootView, id);
      if (tvAnimationLikes == null) {
        break missingId;
      }

      id = R.id.tv_animation_title;
      TextView tvAnimationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAnimationTitle == null) {
        break missingId;
      }

      id = R.id.tv_animation_views;
      TextView tvAnimationViews = ViewBindings.findChildViewById(rootView, id);
      if (tvAnimationViews == null) {
        break missingId;
      }

      // The card root is cast only after all children are found, so a root of another type throws
      // ClassCastException here.
      return new ItemAnimationCardBinding((MaterialCardView) rootView, ivAnimationThumbnail,
          tvAnimationAuthor, tvAnimationLikes, tvAnimationTitle, tvAnimationViews);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
