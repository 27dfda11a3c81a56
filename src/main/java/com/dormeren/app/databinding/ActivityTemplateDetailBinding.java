/*
 * Gives typed, non-null access to the views of the template detail layout, so callers skip
 * repeated id lookups. Both inflate overloads build the layout and pass its root to bind. bind
 * finds each required child by id and, if any is absent, throws a NullPointerException naming the
 * first one it could not find. Otherwise it builds the binding through the private constructor,
 * and the finished object holds final references fixed at bind time.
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

public final class ActivityTemplateDetailBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot. It is typed as CoordinatorLayout because bind casts
   * the root to that class before construction.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnDownload;

  @NonNull
  public final MaterialButton btnPurchase;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvTemplateAuthor;

  @NonNull
  public final TextView tvTemplateDescription;

  @NonNull
  public final TextView tvTemplateDownloads;

  @NonNull
  public final TextView tvTemplateFileName;

  @NonNull
  public final TextView tvTemplateFileSize;

  @NonNull
  public final TextView tvTemplateTitle;

  /**
   * Private, so the only way to get an instance is through bind, after all ten children have
   * passed their null checks.
   */
  private ActivityTemplateDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnDownload, @NonNull MaterialButton btnPurchase,
      @NonNull ProgressBar progressBar, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvTemplateAuthor, @NonNull TextView tvTemplateDescription,
      @NonNull TextView tvTemplateDownloads, @NonNull TextView tvTemplateFileName,
      @NonNull TextView tvTemplateFileSize, @NonNull TextView tvTemplateTitle) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.btnPurchase = btnPurchase;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.tvTemplateAuthor = tvTemplateAuthor;
    this.tvTemplateDescription = tvTemplateDescription;
    this.tvTemplateDownloads = tvTemplateDownloads;
    this.tvTemplateFileName = tvTemplateFileName;
    this.tvTemplateFileSize = tvTemplateFileSize;
    this.tvTemplateTitle = tvTemplateTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTemplateDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root is created without container layout params and
    // belongs to no view group until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemplateDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout params. Attaching is
    // always left false here and done by hand below, only when asked.
    View root = inflater.inflate(R.layout.activity_template_detail, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemplateDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run in field order and stop at the first failure. If btn_purchase and toolbar are
    // both absent, id last holds btn_purchase before the break, so only that id is named.
    missingId: {
      id = R.id.btn_download;
      MaterialButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_purchase;
      MaterialButton btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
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

      id = R.id.tv_template_author;
      TextView tvTemplateAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateAuthor == null) {
        break missingId;
      }

      id = R.id.tv_template_description;
      TextView tvTemplateDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateDescription == null) {
        break missingId;
      }

      id = R.id.tv_template_downloads;
      TextView tvTemplateDownloads = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateDownloads == null) {
        break missingId;
      }

      id = R.id.tv_template_file_name;
      TextView tvTemplateFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateFileName == null) {
        break missingId;
      }

      id = R.id.tv_template_file_size;
      TextView tvTemplateFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateFileSize == null) {
        break missingId;
      }

      id = R.id.tv_template_title;
      TextView tvTemplateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateTitle == null) {
        break missingId;
      }

      // The root cast happens only after every child is found. A root of another class therefore
      // fails here with a ClassCastException, not with the missing-view message.
      return new ActivityTemplateDetailBinding((CoordinatorLayout) rootView, btnDownload,
          btnPurchase, progressBar, toolbar, tvTemplateAuthor, tvTemplateDescription,
          tvTemplateDownloads, tvTemplateFileName, tvTemplateFileSize, tvTemplateTitle);
    }
    // Reached only by a break, so id is the resource id whose lookup just returned null.
    // getResourceName turns it into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
