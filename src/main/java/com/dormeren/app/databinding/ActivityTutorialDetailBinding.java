/*
 * Maps the tutorial detail layout onto typed fields: two buttons, a category chip, a progress bar,
 * a toolbar and five text views. inflate creates the view tree and delegates to bind. bind looks
 * up every child id in a fixed order and either throws on the first absent one or hands all ten to
 * the private constructor. Callers then reach the views through the public fields, and the root
 * through getRoot.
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

public final class ActivityTutorialDetailBinding implements ViewBinding {
  /**
   * Private and typed as CoordinatorLayout to match the cast in bind. It is exposed only through
   * getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnPlay;

  @NonNull
  public final MaterialButton btnPurchase;

  @NonNull
  public final Chip chipCategory;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvTutorialAuthor;

  @NonNull
  public final TextView tvTutorialDescription;

  @NonNull
  public final TextView tvTutorialPurchases;

  @NonNull
  public final TextView tvTutorialTitle;

  @NonNull
  public final TextView tvTutorialViews;

  /**
   * Only bind calls this, so every argument has already been checked against null by the time it
   * is stored.
   */
  private ActivityTutorialDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnPlay, @NonNull MaterialButton btnPurchase,
      @NonNull Chip chipCategory, @NonNull ProgressBar progressBar, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvTutorialAuthor, @NonNull TextView tvTutorialDescription,
      @NonNull TextView tvTutorialPurchases, @NonNull TextView tvTutorialTitle,
      @NonNull TextView tvTutorialViews) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.btnPurchase = btnPurchase;
    this.chipCategory = chipCategory;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.tvTutorialAuthor = tvTutorialAuthor;
    this.tvTutorialDescription = tvTutorialDescription;
    this.tvTutorialPurchases = tvTutorialPurchases;
    this.tvTutorialTitle = tvTutorialTitle;
    this.tvTutorialViews = tvTutorialViews;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTutorialDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for an unattached inflation with no parent. The caller must add getRoot to a
    // container, or set it as content, itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTutorialDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but the inflater is told not to attach. Attaching happens
    // in the next step only when the flag is set.
    View root = inflater.inflate(R.layout.activity_tutorial_detail, parent, false);
    // A true flag with a null parent fails at addView, so callers attaching must pass a real
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTutorialDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups go alphabetically by field, starting at btn_play. When several ids are missing, the
    // message names the one found first; for example, chip_category is reported before toolbar.
    missingId: {
      id = R.id.btn_play;
      MaterialButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_purchase;
      MaterialButton btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.chip_category;
      // The declared type is enforced when the found view is assigned. A view with this id but of
      // another class raises a ClassCastException rather than counting as missing.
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

      id = R.id.tv_tutorial_author;
      TextView tvTutorialAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvTutorialAuthor == null) {
        break missingId;
      }

      id = R.id.tv_tutorial_description;
      TextView tvTutorialDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvTutorialDescription == null) {
        break missingId;
      }

      id = R.id.tv_tutorial_purchases;
      TextView tvTutorialPurchases = ViewBindings.findChildViewById(rootView, id);
      if (tvTutorialPurchases == null) {
        break missingId;
      }

      id = R.id.tv_tutorial_title;
      TextView tvTutorialTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTutorialTitle == null) {
        break missingId;
      }

      id = R.id.tv_tutorial_views;
      TextView tvTutorialViews = ViewBindings.findChildViewById(rootView, id);
      if (tvTutorialViews == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout is reached only when all children exist. It assumes the
      // bound root is the layout's own root element.
      return new ActivityTutorialDetailBinding((CoordinatorLayout) rootView, btnPlay, btnPurchase,
          chipCategory, progressBar, toolbar, tvTutorialAuthor, tvTutorialDescription,
          tvTutorialPurchases, tvTutorialTitle, tvTutorialViews);
    }
    // The id left over from the break identifies the failed lookup. It is turned into its resource
    // name so the exception says which layout entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
