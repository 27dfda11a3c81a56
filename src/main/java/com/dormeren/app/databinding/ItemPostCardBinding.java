/*
 * Exposes the twenty-two child views of the item_post_card layout, under a MaterialCardView root,
 * as typed final fields. Both inflate overloads inflate the layout and hand the root to bind. bind
 * looks up all 22 IDs in a fixed order; it throws a NullPointerException naming the first absent
 * one or passes every view to the private constructor. Each field is assigned once from a checked
 * lookup, so callers can use any of them without null checks, and the binding stays tied to the
 * tree it was built from.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

public final class ItemPostCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Chip chipPostSection;

  @NonNull
  public final FrameLayout flMedia2;

  @NonNull
  public final FrameLayout flMedia3;

  @NonNull
  public final FrameLayout flMediaContainer;

  @NonNull
  public final ImageView ivCommentIcon;

  @NonNull
  public final ImageView ivLikeIcon;

  @NonNull
  public final ImageView ivMedia1;

  @NonNull
  public final ImageView ivMedia2;

  @NonNull
  public final ImageView ivMedia3;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final ImageView ivVideoBadge;

  @NonNull
  public final LinearLayout llImageGrid;

  @NonNull
  public final TextView tvImageCount;

  @NonNull
  public final TextView tvMoreCount;

  @NonNull
  public final TextView tvPostAuthor;

  @NonNull
  public final TextView tvPostCommentCount;

  @NonNull
  public final TextView tvPostContent;

  @NonNull
  public final TextView tvPostLikeCount;

  /**
   * Must be a Chip: bind assigns the view found under tv_post_sticky to a Chip variable, so a view
   * of another class there throws ClassCastException.
   */
  @NonNull
  public final Chip tvPostSticky;

  @NonNull
  public final TextView tvPostTime;

  @NonNull
  public final TextView tvPostTitle;

  /**
   * Typed as plain View, so bind accepts a view of any class under view_more_overlay and checks
   * only that it is present.
   */
  @NonNull
  public final View viewMoreOverlay;

  /**
   * Takes all 23 views in the order bind passes them. Several parameters share a type, so two
   * swapped arguments of the same class would still compile, and the argument order in bind must
   * match this list.
   */
  private ItemPostCardBinding(@NonNull MaterialCardView rootView, @NonNull Chip chipPostSection,
      @NonNull FrameLayout flMedia2, @NonNull FrameLayout flMedia3,
      @NonNull FrameLayout flMediaContainer, @NonNull ImageView ivCommentIcon,
      @NonNull ImageView ivLikeIcon, @NonNull ImageView ivMedia1, @NonNull ImageView ivMedia2,
      @NonNull ImageView ivMedia3, @NonNull ImageView ivUserAvatar,
      @NonNull ImageView ivVideoBadge, @NonNull LinearLayout llImageGrid,
      @NonNull TextView tvImageCount, @NonNull TextView tvMoreCount,
      @NonNull TextView tvPostAuthor, @NonNull TextView tvPostCommentCount,
      @NonNull TextView tvPostContent, @NonNull TextView tvPostLikeCount,
      @NonNull Chip tvPostSticky, @NonNull TextView tvPostTime, @NonNull TextView tvPostTitle,
      @NonNull View viewMoreOverlay) {
    this.rootView = rootView;
    this.chipPostSection = chipPostSection;
    this.flMedia2 = flMedia2;
    this.flMedia3 = flMedia3;
    this.flMediaContainer = flMediaContainer;
    this.ivCommentIcon = ivCommentIcon;
    this.ivLikeIcon = ivLikeIcon;
    this.ivMedia1 = ivMedia1;
    this.ivMedia2 = ivMedia2;
    this.ivMedia3 = ivMedia3;
    this.ivUserAvatar = ivUserAvatar;
    this.ivVideoBadge = ivVideoBadge;
    this.llImageGrid = llImageGrid;
    this.tvImageCount = tvImageCount;
    this.tvMoreCount = tvMoreCount;
    this.tvPostAuthor = tvPostAuthor;
    this.tvPostCommentCount = tvPostCommentCount;
    this.tvPostContent = tvPostContent;
    this.tvPostLikeCount = tvPostLikeCount;
    this.tvPostSticky = tvPostSticky;
    this.tvPostTime = tvPostTime;
    this.tvPostTitle = tvPostTitle;
    this.viewMoreOverlay = viewMoreOverlay;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPostCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root's layout_ attributes are ignored and
    // the caller is left to attach the card.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is supplied only for LayoutParams. The attach flag stays false, so the inflater
    // returns the card root rather than parent, and bind then casts that root to MaterialCardView.
    View root = inflater.inflate(R.layout.item_post_card, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true. The card is added before bind
      // runs, so if bind then throws, the card stays in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostCardBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    // The 22 lookups run in the order the fields are declared, and that order fixes which ID is
    // reported. If fl_media_2 and tv_post_title are both absent, chip_post_section succeeds,
    // fl_media_2 fails second, and the message names fl_media_2.
    missingId: {
      id = R.id.chip_post_section;
      Chip chipPostSection = ViewBindings.findChildViewById(rootView, id);
      if (chipPostSection == null) {
        break missingId;
      }

      id = R.id.fl_media_2;
      // A view found under this ID that is not a FrameLayout throws ClassCastException at the
      // assignment. That exception is not caught here, so it never becomes the missing-view
      // message.
      FrameLayout flMedia2 = ViewBindings.findChildViewById(rootView, id);
      if (flMedia2 == null) {
        break missingId;
      }

      id = R.id.fl_media_3;
      FrameLayout flMedia3 = ViewBindings.findChildViewById(rootView, id);
      if (flMedia3 == null) {
        break missingId;
      }

      id = R.id.fl_media_container;
      FrameLayout flMediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flMediaContainer == null) {
        break missingId;
      }

      id = R.id.iv_comment_icon;
      ImageView ivCommentIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCommentIcon == null) {
        break missingId;
      }

      id = R.id.iv_like_icon;
      ImageView ivLikeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLikeIcon == null) {
        break missingId;
      }

      id = R.id.iv_media_1;
      ImageView ivMedia1 = ViewBindings.findChildViewById(rootView, id);
      if (ivMedia1 == null) {
        break missingId;
      }

      id = R.id.iv_media_2;
      ImageView ivMedia2 = ViewBindings.findChildViewById(rootView, id);
      if (ivMedia2 == null) {
        break missingId;
      }

      id = R.id.iv_media_3;
      ImageView ivMedia3 = ViewBindings.findChildViewById(rootView, id);
      if (ivMedia3 == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.iv_video_badge;
      ImageView ivVideoBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoBadge == null) {
        break missingId;
      }

      id = R.id.ll_image_grid;
      LinearLayout llImageGrid = ViewBindings.findChildViewById(rootView, id);
      if (llImageGrid == null) {
        break missingId;
      }

      id = R.id.tv_image_count;
      TextView tvImageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvImageCount == null) {
        break missingId;
      }

      id = R.id.tv_more_count;
      TextView tvMoreCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreCount == null) {
        break missingId;
      }

      id = R.id.tv_post_author;
      TextView tvPostAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvPostAuthor == null) {
        break missingId;
      }

      id = R.id.tv_post_comment_count;
      TextView tvPostCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPostCommentCount == null) {
        break missingId;
      }

      id = R.id.tv_post_content;
      TextView tvPostContent = ViewBindings.findChildViewById(rootView, id);
      if (tvPostContent == null) {
        break missingId;
      }

      id = R.id.tv_post_like_count;
      TextView tvPostLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPostLikeCount == null) {
        break missingId;
      }

      id = R.id.tv_post_sticky;
      Chip tvPostSticky = ViewBindings.findChildViewById(rootView, id);
      if (tvPostSticky == null) {
        break missingId;
      }

      id = R.id.tv_post_time;
      TextView tvPostTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPostTime == null) {
        break missingId;
      }

      id = R.id.tv_post_title;
      TextView tvPostTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPostTitle == null) {
        break missingId;
      }

      id = R.id.view_more_overlay;
      View viewMoreOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewMoreOverlay == null) {
        break missingId;
      }

      // The root cast happens only after all 22 children were found; a root that is not a
      // MaterialCardView then throws ClassCastException here.
      return new ItemPostCardBinding((MaterialCardView) rootView, chipPostSection, flMedia2,
          flMedia3, flMediaContainer, ivCommentIcon, ivLikeIcon, ivMedia1, ivMedia2, ivMedia3,
          ivUserAvatar, ivVideoBadge, llImageGrid, tvImageCount, tvMoreCount, tvPostAuthor,
          tvPostCommentCount, tvPostContent, tvPostLikeCount, tvPostSticky, tvPostTime, tvPostTitle,
          viewMoreOverlay);
    }
    // Reached only through a break. getResourceName turns the int in id into package:type/entry
    // text, so the exception names the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
