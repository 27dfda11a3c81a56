/*
 * Binds the gallery image item: a FrameLayout root holding an AppCompatImageView and a ProgressBar
 * for load state. bind confirms both children exist before building the binding; inflate inflates
 * the layout first.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;

public final class ItemGalleryImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivGalleryImage;

  @NonNull
  public final ProgressBar pbImageLoad;

  private ItemGalleryImageBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView ivGalleryImage, @NonNull ProgressBar pbImageLoad) {
    this.rootView = rootView;
    this.ivGalleryImage = ivGalleryImage;
    this.pbImageLoad = pbImageLoad;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryImageBinding inflate(@NonNull LayoutInflater inflater) {
    // The frame comes back unattached and without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGalleryImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, which requires parent to be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.item_gallery_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryImageBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // The image is checked before the progress bar, so if both are missing the error names only
    // iv_gallery_image.
    missingId: {
      id = R.id.iv_gallery_image;
      AppCompatImageView ivGalleryImage = ViewBindings.findChildViewById(rootView, id);
      if (ivGalleryImage == null) {
        break missingId;
      }

      id = R.id.pb_image_load;
      ProgressBar pbImageLoad = ViewBindings.findChildViewById(rootView, id);
      if (pbImageLoad == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
      return new ItemGalleryImageBinding((FrameLayout) rootView, ivGalleryImage, pbImageLoad);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
