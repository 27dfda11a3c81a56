/*
 * Holds typed references to the views of the user profile layout so callers can reach them without
 * repeated lookups. Callers either inflate the layout through one of the two inflate methods,
 * which both end in bind, or pass an already inflated root straight to bind. bind looks up each
 * required view under the root in a fixed order and, when all are found, hands them with the root
 * to the private constructor. The first absent view aborts the lookup with a NullPointerException
 * that names its resource. Every field is final, so a binding stays tied to the one view tree it
 * was built from.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;

public final class ActivityUserProfileBinding implements ViewBinding {
  /**
   * Set from a cast of the view given to bind, so the layout root must be a CoordinatorLayout. Any
   * other root type fails with ClassCastException rather than with the missing-view exception.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final MaterialButton btnAction;

  @NonNull
  public final Chip chipAdmin;

  @NonNull
  public final Chip chipLevel;

  @NonNull
  public final Chip chipTitle;

  @NonNull
  public final Chip chipVip;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * Holds the same object as rootView. bind fills it by casting the root, not by an id lookup, so
   * it can never be reported as missing.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final LinearProgressIndicator levelProgress;

  @NonNull
  public final LinearLayout llBadges;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final LinearLayout llStats;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvBio;

  @NonNull
  public final TextView tvEmptyHint;

  @NonNull
  public final TextView tvLevelHint;

  @NonNull
  public final TextView tvUsername;

  /**
   * Only bind calls this constructor, and only after null-checking each looked-up view. That is
   * what makes the NonNull annotations on the fields hold.
   */
  private ActivityUserProfileBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull MaterialButton btnAction, @NonNull Chip chipAdmin, @NonNull Chip chipLevel,
      @NonNull Chip chipTitle, @NonNull Chip chipVip,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ShapeableImageView ivAvatar, @NonNull ImageView ivCover,
      @NonNull LinearProgressIndicator levelProgress, @NonNull LinearLayout llBadges,
      @NonNull LinearLayout llEmpty, @NonNull LinearLayout llStats,
      @NonNull CircularProgressIndicator progressBar, @NonNull RecyclerView rvContent,
      @NonNull TabLayout tabLayout, @NonNull MaterialToolbar toolbar, @NonNull TextView tvBio,
      @NonNull TextView tvEmptyHint, @NonNull TextView tvLevelHint, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnAction = btnAction;
    this.chipAdmin = chipAdmin;
    this.chipLevel = chipLevel;
    this.chipTitle = chipTitle;
    this.chipVip = chipVip;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinatorLayout = coordinatorLayout;
    this.ivAvatar = ivAvatar;
    this.ivCover = ivCover;
    this.levelProgress = levelProgress;
    this.llBadges = llBadges;
    this.llEmpty = llEmpty;
    this.llStats = llStats;
    this.progressBar = progressBar;
    this.rvContent = rvContent;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tvBio = tvBio;
    this.tvEmptyHint = tvEmptyHint;
    this.tvLevelHint = tvLevelHint;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no container to build LayoutParams
    // from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent, if any, only supplies the root's
    // LayoutParams, and attaching is done separately below, so root is the layout's own root and
    // not the parent.
    View root = inflater.inflate(R.layout.activity_user_profile, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserProfileBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // Each step writes id before searching, so id still holds the wanted view at any break. For
    // example, if chip_level is absent, the block exits with id equal to R.id.chip_level, and
    // chip_title onward are never searched.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btn_action;
      MaterialButton btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.chip_admin;
      Chip chipAdmin = ViewBindings.findChildViewById(rootView, id);
      if (chipAdmin == null) {
        break missingId;
      }

      id = R.id.chip_level;
      Chip chipLevel = ViewBindings.findChildViewById(rootView, id);
      if (chipLevel == null) {
        break missingId;
      }

      id = R.id.chip_title;
      Chip chipTitle = ViewBindings.findChildViewById(rootView, id);
      if (chipTitle == null) {
        break missingId;
      }

      id = R.id.chip_vip;
      Chip chipVip = ViewBindings.findChildViewById(rootView, id);
      if (chipVip == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      // The root itself is reused here, so no lookup is needed.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.iv_avatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.level_progress;
      LinearProgressIndicator levelProgress = ViewBindings.findChildViewById(rootView, id);
      if (levelProgress == null) {
        break missingId;
      }

      id = R.id.ll_badges;
      LinearLayout llBadges = ViewBindings.findChildViewById(rootView, id);
      if (llBadges == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.ll_stats;
      LinearLayout llStats = ViewBindings.findChildViewById(rootView, id);
      if (llStats == null) {
        break missingId;
      }

      // The view under progress_bar must be a CircularProgressIndicator in this layout, or this
      // assignment throws ClassCastException.
      id = R.id.progress_bar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_content;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_bio;
      TextView tvBio = ViewBindings.findChildViewById(rootView, id);
      if (tvBio == null) {
        break missingId;
      }

      id = R.id.tv_empty_hint;
      TextView tvEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyHint == null) {
        break missingId;
      }

      id = R.id.tv_level_hint;
      TextView tvLevelHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelHint == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // Reached only when all twenty-one looked-up views were found. The root is passed twice:
      // once cast as rootView and once as coordinatorLayout.
      return new ActivityUserProfileBinding((CoordinatorLayout) rootView, appBar, btnAction,
          chipAdmin, chipLevel, chipTitle, chipVip, collapsingToolbar, coordinatorLayout, ivAvatar,
          ivCover, levelProgress, llBadges, llEmpty, llStats, progressBar, rvContent, tabLayout,
          toolbar, tvBio, tvEmptyHint, tvLevelHint, tvUsername);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view instead of printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
