/*
 * Binds the home screen layout, whose root is a SwipeRefreshLayout. The typed children are five
 * quick-action MaterialButtons, search and announcement MaterialCardViews, a SearchView, an
 * announcement TextView, three LinearLayouts, three RecyclerViews and a carousel ViewPager2.
 * inflate creates the tree and delegates to bind, which resolves sixteen children by id and takes
 * the root itself as swipeRefresh. An instance exists only if every lookup succeeded, so callers
 * can use all seventeen public fields without null checks.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dormeren.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * The five quick buttons are independent required views; removing any one id from the layout
   * makes bind throw rather than leave that field null.
   */
  @NonNull
  public final MaterialButton btnQuickAnimations;

  @NonNull
  public final MaterialButton btnQuickModels;

  @NonNull
  public final MaterialButton btnQuickSounds;

  @NonNull
  public final MaterialButton btnQuickTemplates;

  @NonNull
  public final MaterialButton btnQuickTutorials;

  @NonNull
  public final MaterialCardView cardSearch;

  /**
   * Only the container is bound; this binding adds no children to it.
   */
  @NonNull
  public final LinearLayout dotsIndicator;

  /**
   * layoutAnnouncement and tvAnnouncement are looked up separately, with no check that the text
   * sits inside the card.
   */
  @NonNull
  public final MaterialCardView layoutAnnouncement;

  @NonNull
  public final LinearLayout layoutHotModels;

  @NonNull
  public final LinearLayout layoutStickyPosts;

  @NonNull
  public final RecyclerView rvHotModels;

  @NonNull
  public final RecyclerView rvLatestPosts;

  @NonNull
  public final RecyclerView rvStickyPosts;

  @NonNull
  public final SearchView searchView;

  /**
   * Same object as rootView. bind fills it from the root instead of searching, because a child
   * lookup does not return the root itself.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvAnnouncement;

  @NonNull
  public final ViewPager2 viewPagerCarousel;

  /**
   * Private: bind passes the already-cast root twice, once as rootView and once as swipeRefresh.
   */
  private FragmentHomeBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull MaterialButton btnQuickAnimations, @NonNull MaterialButton btnQuickModels,
      @NonNull MaterialButton btnQuickSounds, @NonNull MaterialButton btnQuickTemplates,
      @NonNull MaterialButton btnQuickTutorials, @NonNull MaterialCardView cardSearch,
      @NonNull LinearLayout dotsIndicator, @NonNull MaterialCardView layoutAnnouncement,
      @NonNull LinearLayout layoutHotModels, @NonNull LinearLayout layoutStickyPosts,
      @NonNull RecyclerView rvHotModels, @NonNull RecyclerView rvLatestPosts,
      @NonNull RecyclerView rvStickyPosts, @NonNull SearchView searchView,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvAnnouncement,
      @NonNull ViewPager2 viewPagerCarousel) {
    this.rootView = rootView;
    this.btnQuickAnimations = btnQuickAnimations;
    this.btnQuickModels = btnQuickModels;
    this.btnQuickSounds = btnQuickSounds;
    this.btnQuickTemplates = btnQuickTemplates;
    this.btnQuickTutorials = btnQuickTutorials;
    this.cardSearch = cardSearch;
    this.dotsIndicator = dotsIndicator;
    this.layoutAnnouncement = layoutAnnouncement;
    this.layoutHotModels = layoutHotModels;
    this.layoutStickyPosts = layoutStickyPosts;
    this.rvHotModels = rvHotModels;
    this.rvLatestPosts = rvLatestPosts;
    this.rvStickyPosts = rvStickyPosts;
    this.searchView = searchView;
    this.swipeRefresh = swipeRefresh;
    this.tvAnnouncement = tvAnnouncement;
    this.viewPagerCarousel = viewPagerCarousel;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_ attributes are not applied, and the view is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left out of the inflater call; parent only supplies layout params, and when
    // attachToParent is true the root is added afterwards, where a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups follow the alphabetical order of the field names, and the first absent id ends the
    // search. For example, a layout missing both card_search and tv_announcement reports only
    // card_search.
    missingId: {
      id = R.id.btn_quick_animations;
      MaterialButton btnQuickAnimations = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickAnimations == null) {
        break missingId;
      }

      id = R.id.btn_quick_models;
      MaterialButton btnQuickModels = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickModels == null) {
        break missingId;
      }

      id = R.id.btn_quick_sounds;
      MaterialButton btnQuickSounds = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickSounds == null) {
        break missingId;
      }

      id = R.id.btn_quick_templates;
      MaterialButton btnQuickTemplates = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickTemplates == null) {
        break missingId;
      }

      id = R.id.btn_quick_tutorials;
      MaterialButton btnQuickTutorials = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickTutorials == null) {
        break missingId;
      }

      id = R.id.card_search;
      MaterialCardView cardSearch = ViewBindings.findChildViewById(rootView, id);
      if (cardSearch == null) {
        break missingId;
      }

      id = R.id.dots_indicator;
      LinearLayout dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      id = R.id.layout_announcement;
      MaterialCardView layoutAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (layoutAnnouncement == null) {
        break missingId;
      }

      id = R.id.layout_hot_models;
      LinearLayout layoutHotModels = ViewBindings.findChildViewById(rootView, id);
      if (layoutHotModels == null) {
        break missingId;
      }

      id = R.id.layout_sticky_posts;
      LinearLayout layoutStickyPosts = ViewBindings.findChildViewById(rootView, id);
      if (layoutStickyPosts == null) {
        break missingId;
      }

      id = R.id.rv_hot_models;
      RecyclerView rvHotModels = ViewBindings.findChildViewById(rootView, id);
      if (rvHotModels == null) {
        break missingId;
      }

      id = R.id.rv_latest_posts;
      RecyclerView rvLatestPosts = ViewBindings.findChildViewById(rootView, id);
      if (rvLatestPosts == null) {
        break missingId;
      }

      id = R.id.rv_sticky_posts;
      RecyclerView rvStickyPosts = ViewBindings.findChildViewById(rootView, id);
      if (rvStickyPosts == null) {
        break missingId;
      }

      // The field type is the AppCompat SearchView, so a search_view of another class fails with
      // ClassCastException when it is assigned here.
      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The root cast sits in swipe_refresh's alphabetical slot. If the root is not a
      // SwipeRefreshLayout, ClassCastException is thrown only after the fourteen lookups above
      // succeed, and tv_announcement and view_pager_carousel are never checked.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.tv_announcement;
      TextView tvAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (tvAnnouncement == null) {
        break missingId;
      }

      id = R.id.view_pager_carousel;
      ViewPager2 viewPagerCarousel = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerCarousel == null) {
        break missingId;
      }

      // Casting rootView again cannot fail here, because the same cast for swipeRefresh has
      // already succeeded.
      return new FragmentHomeBinding((SwipeRefreshLayout) rootView, btnQuickAnimations,
          btnQuickModels, btnQuickSounds, btnQuickTemplates, btnQuickTutorials, cardSearch,
          dotsIndicator, layoutAnnouncement, layoutHotModels, layoutStickyPosts, rvHotModels,
          rvLatestPosts, rvStickyPosts, searchView, swipeRefresh, tvAnnouncement, viewPagerCarousel);
    }
    // The message names the last id tried, for example "Missing required view with ID:
    // com.dormeren.app:id/view_pager_carousel".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
