/*
 * Gives typed access to the activity_friends views: three lists, a search box, a toolbar, a
 * progress indicator, a requests card and two texts. Both inflate overloads end in bind. bind
 * looks up each of the nine ids in turn below the root and either builds the binding from all of
 * them or throws on the first one that is missing. Nothing is shared between instances; each
 * binding holds only the views of the tree it was built from.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Binding for R.layout.activity_friends, with a LinearLayout root. Every view is required.
 */
public final class ActivityFriendsBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; bind casts the passed root to LinearLayout before storing it
   * here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardFriendRequests;

  @NonNull
  public final LinearProgressIndicator progressBar;

  /**
   * rvFriends, rvRequests and rvUsers are three separate RecyclerView instances, each found by its
   * own id.
   */
  @NonNull
  public final RecyclerView rvFriends;

  @NonNull
  public final RecyclerView rvRequests;

  @NonNull
  public final RecyclerView rvUsers;

  /**
   * This is the androidx.appcompat SearchView, not android.widget.SearchView, so its listener
   * types are the appcompat ones.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvRequestBadge;

  /**
   * Only bind calls this, so every argument has already been checked against null.
   */
  private ActivityFriendsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardFriendRequests, @NonNull LinearProgressIndicator progressBar,
      @NonNull RecyclerView rvFriends, @NonNull RecyclerView rvRequests,
      @NonNull RecyclerView rvUsers, @NonNull SearchView searchView,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvEmpty,
      @NonNull TextView tvRequestBadge) {
    this.rootView = rootView;
    this.cardFriendRequests = cardFriendRequests;
    this.progressBar = progressBar;
    this.rvFriends = rvFriends;
    this.rvRequests = rvRequests;
    this.rvUsers = rvUsers;
    this.searchView = searchView;
    this.toolbar = toolbar;
    this.tvEmpty = tvEmpty;
    this.tvRequestBadge = tvRequestBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the view is neither attached nor given layout params from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root; parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_friends, parent, false);
    // When true, parent must be non-null; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFriendsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.card_friend_requests;
      // The search covers the whole subtree below rootView, so views nested inside the card or
      // other containers are still found.
      MaterialCardView cardFriendRequests = ViewBindings.findChildViewById(rootView, id);
      if (cardFriendRequests == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_friends;
      RecyclerView rvFriends = ViewBindings.findChildViewById(rootView, id);
      if (rvFriends == null) {
        break missingId;
      }

      id = R.id.rv_requests;
      RecyclerView rvRequests = ViewBindings.findChildViewById(rootView, id);
      if (rvRequests == null) {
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

      // R.id.toolbar is also used by other layouts, but the lookup is limited to this rootView, so
      // it finds only the toolbar of this tree.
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

      id = R.id.tv_request_badge;
      TextView tvRequestBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestBadge == null) {
        break missingId;
      }

      // Reached only after all nine lookups return non-null; the cast fails with
      // ClassCastException if the root is not a LinearLayout.
      return new ActivityFriendsBinding((LinearLayout) rootView, cardFriendRequests, progressBar,
          rvFriends, rvRequests, rvUsers, searchView, toolbar, tvEmpty, tvRequestBadge);
    }
    // For example, if every view up to search_view is found but the toolbar is not, id is still
    // R.id.toolbar and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
