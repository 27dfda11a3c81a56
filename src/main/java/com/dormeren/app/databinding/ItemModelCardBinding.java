/*
 * Ties the views of the item_model_card layout to typed final fields. Both inflate overloads build
 * the view tree and end in bind. bind finds ten children by ID, uses the MaterialCardView root
 * itself as modelCardRoot, and calls the private constructor only once every child is found. The
 * first absent ID stops it with a NullPointerException.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemModelCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Chip chipModelCategory;

  @NonNull
  public final ShapeableImageView ivModelAuthorAvatar;

  @NonNull
  public final ImageView ivModelStar;

  @NonNull
  public final ImageView ivModelThumbnail;

  @NonNull
  public final LinearLayout llModelRating;

  @NonNull
  public final MaterialCardView modelCardRoot;

  @NonNull
  public final TextView tvModelAuthor;

  @NonNull
  public final TextView tvModelDownloads;

  @NonNull
  public final TextView tvModelRating;

  @NonNull
  public final TextView tvModelRatingCount;

  @NonNull
  public final TextView tvModelTitle;

  /**
   * Private, so bind is the only caller, and it calls this only after each lookup returned
   * non-null; that check is what backs the NonNull marks on the fields.
   */
  private ItemModelCardBinding(@NonNull MaterialCardView rootView, @NonNull Chip chipModelCategory,
      @NonNull ShapeableImageView ivModelAuthorAvatar, @NonNull ImageView ivModelStar,
      @NonNull ImageView ivModelThumbnail, @NonNull LinearLayout llModelRating,
      @NonNull MaterialCardView modelCardRoot, @NonNull TextView tvModelAuthor,
      @NonNull TextView tvModelDownloads, @NonNull TextView tvModelRating,
      @NonNull TextView tvModelRatingCount, @NonNull TextView tvModelTitle) {
    this.rootView = rootView;
    this.chipModelCategory = chipModelCategory;
    this.ivModelAuthorAvatar = ivModelAuthorAvatar;
    this.ivModelStar = ivModelStar;
    this.ivModelThumbnail = ivModelThumbnail;
    this.llModelRating = llModelRating;
    this.modelCardRoot = modelCardRoot;
    this.tvModelAuthor = tvModelAuthor;
    this.tvModelDownloads = tvModelDownloads;
    this.tvModelRating = tvModelRating;
    this.tvModelRatingCount = tvModelRatingCount;
    this.tvModelTitle = tvModelTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemModelCardBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the inflater nothing to build LayoutParams from, so the root's layout_
    // attributes are ignored until the caller attaches the card somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemModelCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets fitting LayoutParams. The flag is always false
    // here, so the inflater returns the card root rather than parent, which is what bind must
    // receive.
    View root = inflater.inflate(R.layout.item_model_card, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemModelCardBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      id = R.id.chip_model_category;
      // findChildViewById is generic, so a view under this ID that is not a Chip throws
      // ClassCastException at this assignment instead of being reported as missing.
      Chip chipModelCategory = ViewBindings.findChildViewById(rootView, id);
      if (chipModelCategory == null) {
        break missingId;
      }

      id = R.id.iv_model_author_avatar;
      ShapeableImageView ivModelAuthorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivModelAuthorAvatar == null) {
        break missingId;
      }

      id = R.id.iv_model_star;
      ImageView ivModelStar = ViewBindings.findChildViewById(rootView, id);
      if (ivModelStar == null) {
        break missingId;
      }

      id = R.id.iv_model_thumbnail;
      ImageView ivModelThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivModelThumbnail == null) {
        break missingId;
      }

      id = R.id.ll_model_rating;
      LinearLayout llModelRating = ViewBindings.findChildViewById(rootView, id);
      if (llModelRating == null) {
        break missingId;
      }

      // modelCardRoot comes from the root, not from a lookup. The cast sits after five lookups, so
      // a root that is not a MaterialCardView throws ClassCastException here only when those five
      // children were all found.
      MaterialCardView modelCardRoot = (MaterialCardView) rootView;

      id = R.id.tv_model_author;
      TextView tvModelAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvModelAuthor == null) {
        break missingId;
      }

      id = R.id.tv_model_downloads;
      TextView tvModelDownloads = ViewBindings.findChildViewById(rootView, id);
      if (tvModelDownloads == null) {
        break missingId;
      }

      id = R.id.tv_model_rating;
      TextView tvModelRating = ViewBindings.findChildViewById(rootView, id);
      if (tvModelRating == null) {
        break missingId;
      }

      id = R.id.tv_model_rating_count;
      TextView tvModelRatingCount = ViewBindings.findChildViewById(rootView, id);
      if (tvModelRatingCount == null) {
        break missingId;
      }

      id = R.id.tv_model_title;
      TextView tvModelTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvModelTitle == null) {
        break missingId;
      }

      return new ItemModelCardBinding((MaterialCardView) rootView, chipModelCategory,
          ivModelAuthorAvatar, ivModelStar, ivModelThumbnail, llModelRating, modelCardRoot,
          tvModelAuthor, tvModelDownloads, tvModelRating, tvModelRatingCount, tvModelTitle);
    }
    // Reached only through a break, with id holding the first failing ID. For example, if
    // tv_model_downloads is absent, every lookup through tv_model_author succeeds and the message
    // ends with the package:type/entry name of tv_model_downloads.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
