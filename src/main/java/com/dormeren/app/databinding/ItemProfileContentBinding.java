/*
 * Wraps one inflated card layout holding a cover image and three text views. It keeps final
 * references to those views and to the card root, so callers need no further id lookups. Both
 * inflate overloads end in bind, and bind can also wrap a tree inflated elsewhere. It resolves
 * every child by id before the private constructor runs, so a binding never exists with a view
 * absent.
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

public final class ItemProfileContentBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivContentCover;

  @NonNull
  public final TextView tvContentMeta;

  @NonNull
  public final TextView tvContentSubtitle;

  @NonNull
  public final TextView tvContentTitle;

  private ItemProfileContentBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView ivContentCover, @NonNull TextView tvContentMeta,
      @NonNull TextView tvContentSubtitle, @NonNull TextView tvContentTitle) {
    this.rootView = rootView;
    this.ivContentCover = ivContentCover;
    this.tvContentMeta = tvContentMeta;
    this.tvContentSubtitle = tvContentSubtitle;
    this.tvContentTitle = tvContentTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfileContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the card comes back detached and without layout params from a
    // parent. The caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root layout params suited
    // to parent without attaching it. Attaching is left to the step below, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_profile_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProfileContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Lookups go in a fixed order and id always holds the one being tried. With the cover found
      // but the meta text absent, the thrown message names tv_content_meta.
      id = R.id.iv_content_cover;
      ImageView ivContentCover = ViewBindings.findChildViewById(rootView, id);
      if (ivContentCover == null) {
        break missingId;
      }

      id = R.id.tv_content_meta;
      TextView tvContentMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvContentMeta == null) {
        break missingId;
      }

      id = R.id.tv_content_subtitle;
      TextView tvContentSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvContentSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_content_title;
      TextView tvContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvContentTitle == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, or this cast throws ClassCastException even though
      // all four children were found.
      return new ItemProfileContentBinding((MaterialCardView) rootView, ivContentCover,
          tvContentMeta, tvContentSubtitle, tvContentTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
