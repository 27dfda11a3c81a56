/*
 * Gives typed access to the activity_search views: three result lists, a search box and a toolbar.
 * inflate creates the tree and calls bind. bind looks up each id in a fixed order below the root
 * and either returns a binding holding all five views or throws a NullPointerException naming the
 * first one that is missing.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Binding for R.layout.activity_search, with a LinearLayout root. Every view is required.
 */
public final class ActivitySearchBinding implements ViewBinding {
  /**
   * Private; getRoot returns it as the LinearLayout that bind casts it to.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * rvModels, rvPosts and rvUsers are three distinct RecyclerView instances, one per id.
   */
  @NonNull
  public final RecyclerView rvModels;

  @NonNull
  public final RecyclerView rvPosts;

  @NonNull
  public final RecyclerView rvUsers;

  /**
   * The androidx.appcompat SearchView, so its query listener types come from that class.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private; bind is the only caller and passes only views it has checked.
   */
  private ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvModels,
      @NonNull RecyclerView rvPosts, @NonNull RecyclerView rvUsers,
      @NonNull SearchView searchView, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.rvModels = rvModels;
    this.rvPosts = rvPosts;
    this.rvUsers = rvUsers;
    this.searchView = searchView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root; parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    // parent must be non-null when this is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.rv_models;
      // rv_models is tried first and so takes precedence in the error when several views are
      // missing.
      RecyclerView rvModels = ViewBindings.findChildViewById(rootView, id);
      if (rvModels == null) {
        break missingId;
      }

      id = R.id.rv_posts;
      RecyclerView rvPosts = ViewBindings.findChildViewById(rootView, id);
      if (rvPosts == null) {
        break missingId;
      }

      id = R.id.rv_users;
      RecyclerView rvUsers = ViewBindings.findChildViewById(rootView, id);
      if (rvUsers == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All five views were found; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new ActivitySearchBinding((LinearLayout) rootView, rvModels, rvPosts, rvUsers,
          searchView, toolbar);
    }
    // id holds the id that failed, and its full resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
