/*
 * Gives the post list screen typed references to a search button, a sections ChipGroup, a search
 * field with its TextInputLayout, a RecyclerView, a swipe-refresh layout and an empty-state text.
 * inflate inflates the layout unattached, adds it to a parent when asked, and passes the root to
 * bind. bind resolves the seven ids in a fixed order and constructs the binding only when all of
 * them exist. The first missing id is reported in a NullPointerException. The binding registers no
 * listeners.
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
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding for fragment_post_list: section chips (filled in code) and search toggle, a hidden
 * search field, and the refreshable post list.
 */
public final class FragmentPostListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSearch;

  @NonNull
  public final ChipGroup chipGroupSections;

  @NonNull
  public final TextInputEditText etSearch;

  @NonNull
  public final RecyclerView rvPostList;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextInputLayout tilSearch;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Private, so every instance comes from bind with all fields non-null.
   */
  private FragmentPostListBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnSearch,
      @NonNull ChipGroup chipGroupSections, @NonNull TextInputEditText etSearch,
      @NonNull RecyclerView rvPostList, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextInputLayout tilSearch, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.chipGroupSections = chipGroupSections;
    this.etSearch = etSearch;
    this.rvPostList = rvPostList;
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
  public static FragmentPostListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes yield no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_post_list, parent, false);
    // With a null parent and attachToParent true, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, and its id is named in the exception.
    int id;
    missingId: {
      id = R.id.btn_search;
      MaterialButton btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      // Only the ChipGroup is required; bind looks up no individual chips, so chips added later
      // are not fields here.
      id = R.id.chip_group_sections;
      ChipGroup chipGroupSections = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupSections == null) {
        break missingId;
      }

      // etSearch and tilSearch are found separately; bind does not check that the field sits
      // inside that layout.
      id = R.id.et_search;
      TextInputEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.rv_post_list;
      RecyclerView rvPostList = ViewBindings.findChildViewById(rootView, id);
      if (rvPostList == null) {
        break missingId;
      }

      // The swipe_refresh id name is shared with the other list layouts; findChildViewById
      // searches only below this root.
      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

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

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new FragmentPostListBinding((LinearLayout) rootView, btnSearch, chipGroupSections,
          etSearch, rvPostList, swipeRefresh, tilSearch, tvEmpty);
    }
    // For example, a layout without rv_post_list fails after three successful lookups, naming
    // id/rv_post_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
