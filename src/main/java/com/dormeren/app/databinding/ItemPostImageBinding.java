/*
 * Binds the item_post_image layout, a FrameLayout root with one ImageView, to the ivDetailImage
 * field. Both inflate overloads end in bind, which finds iv_detail_image by ID and either builds
 * the binding or throws a NullPointerException carrying that ID's resource name.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;

public final class ItemPostImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivDetailImage;

  private ItemPostImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivDetailImage) {
    this.rootView = rootView;
    this.ivDetailImage = ivDetailImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPostImageBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without parent-made LayoutParams, so its layout_ attributes do
    // not take effect.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_post_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostImageBinding bind(@NonNull View rootView) {
    // Looks up the required child; if it is missing, breaks out and reports its ID.
    int id;
    missingId: {
      id = R.id.iv_detail_image;
      ImageView ivDetailImage = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailImage == null) {
        break missingId;
      }

      // Reached only with a non-null ImageView; a root that is not a FrameLayout fails this cast.
      return new ItemPostImageBinding((FrameLayout) rootView, ivDetailImage);
    }
    // getResourceName turns the numeric ID into package:type/entry text, so the message names
    // iv_detail_image rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
