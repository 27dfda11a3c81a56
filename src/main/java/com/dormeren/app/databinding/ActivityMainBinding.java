/*
 * Gives typed access to the activity_main views under a FrameLayout root: the bottom navigation,
 * three extended floating action buttons and the fragment container. inflate creates the tree and
 * calls bind. bind looks up the five ids in order and returns a binding, or throws a
 * NullPointerException for the first id it cannot find.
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

import com.dormeren.app.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Holds the views of activity_main: the tab container, the bottom navigation and the publish
 * button with its two entries.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Private; getRoot returns it as a FrameLayout, the type bind casts the root to.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  /**
   * fabBtnPost, fabBtnUpload and fabPublish are all ExtendedFloatingActionButton instances, each
   * found by its own id.
   */
  @NonNull
  public final ExtendedFloatingActionButton fabBtnPost;

  @NonNull
  public final ExtendedFloatingActionButton fabBtnUpload;

  @NonNull
  public final ExtendedFloatingActionButton fabPublish;

  /**
   * A separate FrameLayout found below the root, so it is never the same object as rootView.
   */
  @NonNull
  public final FrameLayout navHostFragment;

  /**
   * Private; instances come only from bind with all five views present.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull BottomNavigationView bottomNavigation,
      @NonNull ExtendedFloatingActionButton fabBtnPost,
      @NonNull ExtendedFloatingActionButton fabBtnUpload, @NonNull ExtendedFloatingActionButton fabPublish,
      @NonNull FrameLayout navHostFragment) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.fabBtnPost = fabBtnPost;
    this.fabBtnUpload = fabBtnUpload;
    this.fabPublish = fabPublish;
    this.navHostFragment = navHostFragment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller adds the returned root to its container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so bind gets the layout root; attachToParent true needs a
    // non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bottom_navigation;
      // bottom_navigation is tried first, so it is reported whenever it is missing, even if later
      // views are missing too.
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.fab_btn_post;
      ExtendedFloatingActionButton fabBtnPost = ViewBindings.findChildViewById(rootView, id);
      if (fabBtnPost == null) {
        break missingId;
      }

      id = R.id.fab_btn_upload;
      ExtendedFloatingActionButton fabBtnUpload = ViewBindings.findChildViewById(rootView, id);
      if (fabBtnUpload == null) {
        break missingId;
      }

      id = R.id.fab_publish;
      ExtendedFloatingActionButton fabPublish = ViewBindings.findChildViewById(rootView, id);
      if (fabPublish == null) {
        break missingId;
      }

      // The container the tab fragments are placed in.
      id = R.id.nav_host_fragment;
      FrameLayout navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast throws ClassCastException if the root
      // is not a FrameLayout.
      return new ActivityMainBinding((FrameLayout) rootView, bottomNavigation, fabBtnPost,
          fabBtnUpload, fabPublish, navHostFragment);
    }
    // id holds the failed id, so its full resource name appears in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
