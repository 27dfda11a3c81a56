/*
 * Binds a tutorial card made of a cover image and author, title and view-count text views inside a
 * MaterialCardView root. Every path to an instance goes through bind, which checks the four
 * children by id in order and throws naming the first absent one. Only a full match reaches the
 * private constructor, whose fields are then fixed.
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

public final class ItemTutorialCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivTutorialCover;

  @NonNull
  public final TextView tvTutorialAuthor;

  @NonNull
  public final TextView tvTutorialTitle;

  @NonNull
  public final TextView tvTutorialViews;

  private ItemTutorialCardBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView ivTutorialCover, @NonNull TextView tvTutorialAuthor,
      @NonNull TextView tvTutorialTitle, @NonNull TextView tvTutorialViews) {
    this.rootView = rootView;
    this.ivTutorialCover = ivTutorialCover;
    this.tvTutorialAuthor = tvTutorialAuthor;
    this.tvTutorialTitle = tvTutorialTitle;
    this.tvTutorialViews = tvTutorialViews;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTutorialCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns the card unattached and without layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTutorialCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only to shape the root's layout params. The card is attached solely by
    // addView, which fails if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.item_tutorial_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTutorialCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.iv_tutorial_cover;
      ImageView ivTutorialCover = ViewBindings.findChildViewById(rootView, id);
      if (ivTutorialCover == null) {
        break missingId;
      }

      id = R.id.tv_tutorial_author;
      TextView tvTutorialAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvTutorialAuthor == null) {
        break missingId;
      }

      id = R.id.tv_tutorial_title;
      TextView tvTutorialTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTutorialTitle == null) {
        break missingId;
      }

      // The view count is checked last, so it is named in the error only when the cover, author
      // and title all exist.
      id = R.id.tv_tutorial_views;
      TextView tvTutorialViews = ViewBindings.findChildViewById(rootView, id);
      if (tvTutorialViews == null) {
        break missingId;
      }

      // Needs the root to be a MaterialCardView; any other root type throws ClassCastException at
      // this cast.
      return new ItemTutorialCardBinding((MaterialCardView) rootView, ivTutorialCover,
          tvTutorialAuthor, tvTutorialTitle, tvTutorialViews);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
