/*
 * Holds typed references to the six child views of a discover tab layout under a LinearLayout
 * root: a search TextInputEditText with its TextInputLayout and search MaterialButton, a
 * HorizontalScrollView, a ChipGroup, and a RecyclerView for content. inflate builds the tree and
 * bind resolves each child by id in the alphabetical order of the field names, throwing on the
 * first that is absent. The resulting object exposes these final references and does no wiring of
 * its own.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentDiscoverTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSearch;

  @NonNull
  public final ChipGroup chipGroupCats;

  /**
   * etSearch and tilSearch are found independently by id, so nothing here checks that the edit
   * text actually sits inside tilSearch.
   */
  @NonNull
  public final TextInputEditText etSearch;

  @NonNull
  public final RecyclerView rvTabContent;

  @NonNull
  public final HorizontalScrollView scCategories;

  /**
   * The same applies to scCategories and chipGroupCats: each is looked up on its own, with no
   * check that one contains the other.
   */
  @NonNull
  public final TextInputLayout tilSearch;

  /**
   * Private, so every instance comes from bind, which guarantees each argument is non-null.
   */
  private FragmentDiscoverTabBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnSearch, @NonNull ChipGroup chipGroupCats,
      @NonNull TextInputEditText etSearch, @NonNull RecyclerView rvTabContent,
      @NonNull HorizontalScrollView scCategories, @NonNull TextInputLayout tilSearch) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.chipGroupCats = chipGroupCats;
    this.etSearch = etSearch;
    this.rvTabContent = rvTabContent;
    this.scCategories = scCategories;
    this.tilSearch = tilSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscoverTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscoverTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always left out of the inflater call; parent only supplies layout params, and
    // addView is called by hand when attachToParent is true, throwing NullPointerException if
    // parent is null.
    View root = inflater.inflate(R.layout.fragment_discover_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscoverTabBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With six required ids, a layout missing several reports only the first in this order. For
    // example, missing both et_search and til_search gives an error naming et_search.
    missingId: {
      id = R.id.btn_search;
      MaterialButton btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.chip_group_cats;
      ChipGroup chipGroupCats = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupCats == null) {
        break missingId;
      }

      id = R.id.et_search;
      TextInputEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.rv_tab_content;
      RecyclerView rvTabContent = ViewBindings.findChildViewById(rootView, id);
      if (rvTabContent == null) {
        break missingId;
      }

      id = R.id.sc_categories;
      HorizontalScrollView scCategories = ViewBindings.findChildViewById(rootView, id);
      if (scCategories == null) {
        break missingId;
      }

      id = R.id.til_search;
      TextInputLayout tilSearch = ViewBindings.findChildViewById(rootView, id);
      if (tilSearch == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all six lookups succeed, so a wrong root type throws
      // ClassCastException rather than the missing-view error.
      return new FragmentDiscoverTabBinding((LinearLayout) rootView, btnSearch, chipGroupCats,
          etSearch, rvTabContent, scCategories, tilSearch);
    }
    // id is left at the lookup that broke out, and its resource name, such as
    // "com.dormeren.app:id/sc_categories", completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
