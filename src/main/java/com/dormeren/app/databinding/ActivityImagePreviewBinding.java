/*
 * Wraps the activity_image_preview layout, a FrameLayout root holding a toolbar and an image
 * pager. inflate creates the tree and calls bind. bind finds both views by id and either returns
 * the binding or throws a NullPointerException naming the first one that is absent.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dormeren.app.R;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Binding for activity_image_preview: the image pager with a toolbar laid over it.
 */
public final class ActivityImagePreviewBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; the root is a FrameLayout here, unlike the LinearLayout roots
   * of the other screens.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ViewPager2 vpImageViewer;

  /**
   * Private; bind is the only caller, so both views are non-null.
   */
  private ActivityImagePreviewBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialToolbar toolbar, @NonNull ViewPager2 vpImageViewer) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.vpImageViewer = vpImageViewer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned root is the layout root; a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImagePreviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, and its id is named in the exception.
    int id;
    missingId: {
      // toolbar is checked first, so if both views are missing, toolbar is the one reported.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.vp_image_viewer;
      ViewPager2 vpImageViewer = ViewBindings.findChildViewById(rootView, id);
      if (vpImageViewer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout.
      return new ActivityImagePreviewBinding((FrameLayout) rootView, toolbar, vpImageViewer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
