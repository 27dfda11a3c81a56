/*
 * Holds typed references to the views of the activity_animation_detail layout: a CoordinatorLayout
 * root with two buttons, a chip, a progress bar, a toolbar and five text views. Callers either
 * inflate the layout, which hands the new tree to bind, or call bind on an existing tree. bind
 * resolves every view by id in a fixed order and builds an instance only when all ten are found. A
 * missing view ends bind with a NullPointerException naming its id, so a returned instance never
 * has an unset field.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

/**
 * Instances exist only through bind, because the constructor is private. Every public field is
 * final and fixed for the life of the instance.
 */
public final class ActivityAnimationDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnFavorite;

  @NonNull
  public final MaterialButton btnLike;

  @NonNull
  public final Chip chipCategory;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvAnimationAuthor;

  @NonNull
  public final TextView tvAnimationDescription;

  @NonNull
  public final TextView tvAnimationLikes;

  @NonNull
  public final TextView tvAnimationTitle;

  @NonNull
  public final TextView tvAnimationViews;

  private ActivityAnimationDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnFavorite, @NonNull MaterialButton btnLike,
      @NonNull Chip chipCategory, @NonNull ProgressBar progressBar,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvAnimationAuthor,
      @NonNull TextView tvAnimationDescription, @NonNull TextView tvAnimationLikes,
      @NonNull TextView tvAnimationTitle, @NonNull TextView tvAnimationViews) {
    this.rootView = rootView;
    this.btnFavorite = btnFavorite;
    this.btnLike = btnLike;
    this.chipCategory = chipCategory;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.tvAnimationAuthor = tvAnimationAuthor;
    this.tvAnimationDescription = tvAnimationDescription;
    this.tvAnimationLikes = tvAnimationLikes;
    this.tvAnimationTitle = tvAnimationTitle;
    this.tvAnimationViews = tvAnimationViews;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnimationDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached. The caller must add getRoot() to a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnimationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for the root, and attach is
    // always false here. Attaching, when asked for, happens just below through addView, so parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.activity_animation_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnimationDetailBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on a missing view so its id can be reported.
    int id;
    // If the layout lacks both btn_like and tv_animation_views, only btn_like is reported, because
    // the lookups run in this order and the first null breaks out.
    missingId: {
      id = R.id.btn_favorite;
      MaterialButton btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btn_like;
      MaterialButton btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.chip_category;
      Chip chipCategory = ViewBindings.findChildViewById(rootView, id);
      if (chipCategory == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_animation_author;
      TextView tvAnimationAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAnimationAuthor == null) {
        break missingId;
      }

      id = R.id.tv_animation_description;
      TextView tvAnimationDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvAnimationDescription == null) {
        break missingId;
      }

      id = R.id.tv_animation_likes;
      TextView tvAnimationLikes = ViewBindings.findChildViewById(rootView, id);
      if (tvAnimationLikes == null) {
        break missingId;
      }

      id = R.id.tv_animation_title;
      TextView tvAnimationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAnimationTitle == null) {
        break missingId;
      }

      id = R.id.tv_animation_views;
      TextView tvAnimationViews = ViewBindings.findChildViewById(rootView, id);
      if (tvAnimationViews == null) {
        break missingId;
      }

      // The cast throws ClassCastException when bind is given a root that is not a
      // CoordinatorLayout, even if all ten children were found.
      return new ActivityAnimationDetailBinding((CoordinatorLayout) rootView, btnFavorite, btnLike,
          chipCategory, progressBar, toolbar, tvAnimationAuthor, tvAnimationDescription,
          tvAnimationLikes, tvAnimationTitle, tvAnimationViews);
    }
    // This line is reached only by a break, so id holds the id of the failed lookup. For a tree
    // missing tv_animation_likes, the message ends with that id's full resource name, of the form
    // package:id/tv_animation_likes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
