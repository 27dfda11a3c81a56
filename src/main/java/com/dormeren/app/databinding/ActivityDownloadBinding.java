/*
 * Binds the activity_download layout: a ConstraintLayout root with a toolbar, a downloads list, an
 * empty-state label, a bottom bar layout, select-all and delete-selected buttons, and the image
 * view btnMultiSelect. Both inflate overloads end in bind, which finds the seven child views by id
 * in declaration order. It constructs the binding only when none is missing; the first absent id
 * is thrown as a NullPointerException carrying its resource name.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * The constructor is private, so an instance comes only from bind after all seven lookups succeed,
 * and every field is non-null and final.
 */
public final class ActivityDownloadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnDeleteSelected;

  @NonNull
  public final ShapeableImageView btnMultiSelect;

  @NonNull
  public final MaterialButton btnSelectAll;

  /**
   * Found among the root's children by its own id, so it is a distinct view from the
   * ConstraintLayout root even though both have the same type.
   */
  @NonNull
  public final ConstraintLayout layoutBottomBar;

  @NonNull
  public final RecyclerView rvDownloads;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvEmpty;

  private ActivityDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnDeleteSelected, @NonNull ShapeableImageView btnMultiSelect,
      @NonNull MaterialButton btnSelectAll, @NonNull ConstraintLayout layoutBottomBar,
      @NonNull RecyclerView rvDownloads, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnDeleteSelected = btnDeleteSelected;
    this.btnMultiSelect = btnMultiSelect;
    this.btnSelectAll = btnSelectAll;
    this.layoutBottomBar = layoutBottomBar;
    this.rvDownloads = rvDownloads;
    this.toolbar = toolbar;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, returning a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false, and addView below does the attaching. It needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on a missing view so its id can be reported.
    int id;
    // With rv_downloads and tv_empty both absent, only rv_downloads is reported, as its lookup
    // runs earlier.
    missingId: {
      id = R.id.btn_delete_selected;
      MaterialButton btnDeleteSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteSelected == null) {
        break missingId;
      }

      id = R.id.btn_multi_select;
      ShapeableImageView btnMultiSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnMultiSelect == null) {
        break missingId;
      }

      id = R.id.btn_select_all;
      MaterialButton btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.layout_bottom_bar;
      ConstraintLayout layoutBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomBar == null) {
        break missingId;
      }

      id = R.id.rv_downloads;
      RecyclerView rvDownloads = ViewBindings.findChildViewById(rootView, id);
      if (rvDownloads == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The cast requires the bound tree's root to be a ConstraintLayout. Any other type throws
      // ClassCastException here.
      return new ActivityDownloadBinding((ConstraintLayout) rootView, btnDeleteSelected,
          btnMultiSelect, btnSelectAll, layoutBottomBar, rvDownloads, toolbar, tvEmpty);
    }
    // id is the one whose lookup returned null, so getResourceName reports, for example, the name
    // of layout_bottom_bar when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
