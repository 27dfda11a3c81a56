/*
 * Gives the model list screen typed references to ten views: a sort ChipGroup with three chips, a
 * search button, a search field with its TextInputLayout, a RecyclerView, a swipe-refresh layout
 * and an empty-state text. inflate inflates the layout without attaching it, optionally adds it to
 * a parent, then calls bind. bind resolves the ids one by one in a fixed order and returns a
 * binding only if all ten exist. Otherwise it throws a NullPointerException naming the first
 * missing id. The binding wires no listeners, so chip selection, search and refresh handling
 * belong to the caller.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding for fragment_model_list: sort chips and search toggle, a hidden search field, and the
 * refreshable model grid.
 */
public final class FragmentModelListBinding implements ViewBinding {
  /**
   * Exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSearch;

  @NonNull
  public final ChipGroup chipGroupSort;

  @NonNull
  public final Chip chipSortDownloads;

  @NonNull
  public final Chip chipSortLatest;

  @NonNull
  public final Chip chipSortRating;

  @NonNull
  public final TextInputEditText etSearch;

  @NonNull
  public final RecyclerView rvModelList;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextInputLayout tilSearch;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Private; bind is its only caller and passes only non-null views.
   */
  private FragmentModelListBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnSearch, @NonNull ChipGroup chipGroupSort,
      @NonNull Chip chipSortDownloads, @NonNull Chip chipSortLatest, @NonNull Chip chipSortRating,
      @NonNull TextInputEditText etSearch, @NonNull RecyclerView rvModelList,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextInputLayout tilSearch,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.chipGroupSort = chipGroupSort;
    this.chipSortDownloads = chipSortDownloads;
    this.chipSortLatest = chipSortLatest;
    this.chipSortRating = chipSortRating;
    this.etSearch = etSearch;
    this.rvModelList = rvModelList;
    this.swipeRefresh = swipeRefresh;
    this.tilSearch = tilSearch;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModelListBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModelListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_model_list, parent, false);
    // attachToParent true with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModelListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, and its id is named in the exception.
    int id;
    missingId: {
      id = R.id.btn_search;
      MaterialButton btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.chip_group_sort;
      ChipGroup chipGroupSort = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupSort == null) {
        break missingId;
      }

      // Each chip is found by its own id anywhere under the root; bind does not check that the
      // chips belong to chipGroupSort.
      id = R.id.chip_sort_downloads;
      Chip chipSortDownloads = ViewBindings.findChildViewById(rootView, id);
      if (chipSortDownloads == null) {
        break missingId;
      }

      id = R.id.chip_sort_latest;
      Chip chipSortLatest = ViewBindings.findChildViewById(rootView, id);
      if (chipSortLatest == null) {
        break missingId;
      }

      id = R.id.chip_sort_rating;
      Chip chipSortRating = ViewBindings.findChildViewById(rootView, id);
      if (chipSortRating == null) {
        break missingId;
      }

      // Lookups do not depend on visibility, so the search field is bound even while it is hidden;
      // etSearch and tilSearch are resolved separately.
      id = R.id.et_search;
      TextInputEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.rv_model_list;
      RecyclerView rvModelList = ViewBindings.findChildViewById(rootView, id);
      if (rvModelList == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // til_search is checked after swipe_refresh, so when both are absent the error names
      // swipe_refresh.
      id = R.id.til_search;
      TextInputLayout tilSearch = ViewBindings.findChildViewById(rootView, id);
      if (tilSearch == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new FragmentModelListBinding((LinearLayout) rootView, btnSearch, chipGroupSort,
          chipSortDownloads, chipSortLatest, chipSortRating, etSearch, rvModelList, swipeRefresh,
          tilSearch, tvEmpty);
    }
    // id holds the last assigned id, which is the failing one; e.g. R.id.chip_sort_latest when the
    // downloads chip was found but the latest chip was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
