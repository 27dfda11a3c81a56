/*
 * Binds the carousel item layout: a FrameLayout root with one image view and one title text view.
 * inflate builds the tree from R.layout.item_carousel and bind looks up the two children. If
 * either lookup fails, bind throws, so both fields are non-null on any returned instance.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;

public final class ItemCarouselBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivCarouselImage;

  @NonNull
  public final TextView tvCarouselTitle;

  private ItemCarouselBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCarouselImage,
      @NonNull TextView tvCarouselTitle) {
    this.rootView = rootView;
    this.ivCarouselImage = ivCarouselImage;
    this.tvCarouselTitle = tvCarouselTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no LayoutParams from a container until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_carousel, parent, false);
    // A non-null parent is required whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCarouselBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    // If both ids are missing, only iv_carousel_image is reported, because it is checked first.
    missingId: {
      id = R.id.iv_carousel_image;
      ImageView ivCarouselImage = ViewBindings.findChildViewById(rootView, id);
      if (ivCarouselImage == null) {
        break missingId;
      }

      id = R.id.tv_carousel_title;
      TextView tvCarouselTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCarouselTitle == null) {
        break missingId;
      }

      return new ItemCarouselBinding((FrameLayout) rootView, ivCarouselImage, tvCarouselTitle);
    }
    // id still holds the value from the failed step, and its full package:type/entry name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
