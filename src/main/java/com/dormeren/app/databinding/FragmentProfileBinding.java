/*
 * Holds typed references to the root and twenty-six child views of the profile layout, so callers
 * reach them as fields instead of searching the tree by id. Control always runs from inflate to
 * bind to the private constructor. inflate builds the tree from R.layout.fragment_profile, bind
 * looks up each child id beneath the root, and the constructor stores the results. If any lookup
 * fails, bind throws instead of returning a partly filled object, so every public field of a
 * returned instance is non-null. The object keeps no state beyond these view references and does
 * no work after construction.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeren.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.imageview.ShapeableImageView;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and handed out only through getRoot. getRoot returns
   * it typed as NestedScrollView, so callers can use scrolling methods without a cast.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * This and every public field below refer to the actual views inside rootView's tree, not
   * copies, so changes made through a field show in that tree.
   */
  @NonNull
  public final MaterialButton btnEditProfile;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final MaterialButton btnRegister;

  @NonNull
  public final MaterialCardView cardLoginPrompt;

  @NonNull
  public final MaterialCardView cardMenu;

  @NonNull
  public final MaterialCardView cardProfileHeader;

  @NonNull
  public final MaterialCardView cardStats;

  @NonNull
  public final Chip chipVip;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final LinearLayout llCcoin;

  @NonNull
  public final LinearLayout llCheckin;

  @NonNull
  public final LinearLayout llFriends;

  @NonNull
  public final LinearLayout llMyDownloads;

  @NonNull
  public final LinearLayout llMyFavorites;

  @NonNull
  public final LinearLayout llMyModels;

  @NonNull
  public final LinearLayout llMyPosts;

  @NonNull
  public final LinearLayout llSettings;

  @NonNull
  public final LinearLayout llVip;

  @NonNull
  public final TextView tvBio;

  @NonNull
  public final TextView tvCcoinBalance;

  @NonNull
  public final TextView tvFollowerCount;

  @NonNull
  public final TextView tvFollowingCount;

  @NonNull
  public final TextView tvFriendRequestBadge;

  @NonNull
  public final TextView tvModelCount;

  @NonNull
  public final TextView tvUsername;

  /**
   * Private, so bind is the only way to obtain an instance. The parameter order must match the
   * argument list of the call in bind: many neighbours share a type, and a swap would still
   * compile while binding the wrong views.
   */
  private FragmentProfileBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnEditProfile, @NonNull MaterialButton btnLogin,
      @NonNull MaterialButton btnLogout, @NonNull MaterialButton btnRegister,
      @NonNull MaterialCardView cardLoginPrompt, @NonNull MaterialCardView cardMenu,
      @NonNull MaterialCardView cardProfileHeader, @NonNull MaterialCardView cardStats,
      @NonNull Chip chipVip, @NonNull ShapeableImageView ivAvatar, @NonNull LinearLayout llCcoin,
      @NonNull LinearLayout llCheckin, @NonNull LinearLayout llFriends,
      @NonNull LinearLayout llMyDownloads, @NonNull LinearLayout llMyFavorites,
      @NonNull LinearLayout llMyModels, @NonNull LinearLayout llMyPosts,
      @NonNull LinearLayout llSettings, @NonNull LinearLayout llVip, @NonNull TextView tvBio,
      @NonNull TextView tvCcoinBalance, @NonNull TextView tvFollowerCount,
      @NonNull TextView tvFollowingCount, @NonNull TextView tvFriendRequestBadge,
      @NonNull TextView tvModelCount, @NonNull TextView tvUsername) {
    // Each field is final and assigned only here, so a binding never points at a different view
    // later. Wrapping another tree needs a new bind call.
    this.rootView = rootView;
    this.btnEditProfile = btnEditProfile;
    this.btnLogin = btnLogin;
    this.btnLogout = btnLogout;
    this.btnRegister = btnRegister;
    this.cardLoginPrompt = cardLoginPrompt;
    this.cardMenu = cardMenu;
    this.cardProfileHeader = cardProfileHeader;
    this.cardStats = cardStats;
    this.chipVip = chipVip;
    this.ivAvatar = ivAvatar;
    this.llCcoin = llCcoin;
    this.llCheckin = llCheckin;
    this.llFriends = llFriends;
    this.llMyDownloads = llMyDownloads;
    this.llMyFavorites = llMyFavorites;
    this.llMyModels = llMyModels;
    this.llMyPosts = llMyPosts;
    this.llSettings = llSettings;
    this.llVip = llVip;
    this.tvBio = tvBio;
    this.tvCcoinBalance = tvCcoinBalance;
    this.tvFollowerCount = tvFollowerCount;
    this.tvFollowingCount = tvFollowingCount;
    this.tvFriendRequestBadge = tvFriendRequestBadge;
    this.tvModelCount = tvModelCount;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only so it can build LayoutParams of the parent's type, and
    // attach is always false. When LayoutInflater attaches, it returns the parent rather than the
    // inflated root, so attaching is left to addView below and bind still receives the layout's
    // own root.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // A failed lookup in bind surfaces from inflate as the same exception, after the tree has been
    // built and possibly already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    // Lookups run in this fixed order, so when several ids are absent only the earliest is
    // reported. For example, if both tv_bio and tv_username are missing, the message names tv_bio.
    missingId: {
      id = R.id.btn_edit_profile;
      // findChildViewById returns a generic type, so if the layout put a view of another class
      // under this id, this assignment would throw ClassCastException instead of taking the
      // missing-view path.
      MaterialButton btnEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnEditProfile == null) {
        break missingId;
      }

      id = R.id.btn_login;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btn_register;
      MaterialButton btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.card_login_prompt;
      MaterialCardView cardLoginPrompt = ViewBindings.findChildViewById(rootView, id);
      if (cardLoginPrompt == null) {
        break missingId;
      }

      id = R.id.card_menu;
      MaterialCardView cardMenu = ViewBindings.findChildViewById(rootView, id);
      if (cardMenu == null) {
        break missingId;
      }

      id = R.id.card_profile_header;
      MaterialCardView cardProfileHeader = ViewBindings.findChildViewById(rootView, id);
      if (cardProfileHeader == null) {
        break missingId;
      }

      id = R.id.card_stats;
      MaterialCardView cardStats = ViewBindings.findChildViewById(rootView, id);
      if (cardStats == null) {
        break missingId;
      }

      id = R.id.chip_vip;
      Chip chipVip = ViewBindings.findChildViewById(rootView, id);
      if (chipVip == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ll_ccoin;
      LinearLayout llCcoin = ViewBindings.findChildViewById(rootView, id);
      if (llCcoin == null) {
        break missingId;
      }

      id = R.id.ll_checkin;
      LinearLayout llCheckin = ViewBindings.findChildViewById(rootView, id);
      if (llCheckin == null) {
        break missingId;
      }

      id = R.id.ll_friends;
      LinearLayout llFriends = ViewBindings.findChildViewById(rootView, id);
      if (llFriends == null) {
        break missingId;
      }

      id = R.id.ll_my_downloads;
      LinearLayout llMyDownloads = ViewBindings.findChildViewById(rootView, id);
      if (llMyDownloads == null) {
        break missingId;
      }

      id = R.id.ll_my_favorites;
      LinearLayout llMyFavorites = ViewBindings.findChildViewById(rootView, id);
      if (llMyFavorites == null) {
        break missingId;
      }

      id = R.id.ll_my_models;
      LinearLayout llMyModels = ViewBindings.findChildViewById(rootView, id);
      if (llMyModels == null) {
        break missingId;
      }

      id = R.id.ll_my_posts;
      LinearLayout llMyPosts = ViewBindings.findChildViewById(rootView, id);
      if (llMyPosts == null) {
        break missingId;
      }

      id = R.id.ll_settings;
      LinearLayout llSettings = ViewBindings.findChildViewById(rootView, id);
      if (llSettings == null) {
        break missingId;
      }

      id = R.id.ll_vip;
      LinearLayout llVip = ViewBindings.findChildViewById(rootView, id);
      if (llVip == null) {
        break missingId;
      }

      id = R.id.tv_bio;
      TextView tvBio = ViewBindings.findChildViewById(rootView, id);
      if (tvBio == null) {
        break missingId;
      }

      id = R.id.tv_ccoin_balance;
      TextView tvCcoinBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvCcoinBalance == null) {
        break missingId;
      }

      id = R.id.tv_follower_count;
      TextView tvFollowerCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowerCount == null) {
        break missingId;
      }

      id = R.id.tv_following_count;
      TextView tvFollowingCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowingCount == null) {
        break missingId;
      }

      id = R.id.tv_friend_request_badge;
      TextView tvFriendRequestBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendRequestBadge == null) {
        break missingId;
      }

      id = R.id.tv_model_count;
      TextView tvModelCount = ViewBindings.findChildViewById(rootView, id);
      if (tvModelCount == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded. A layout whose root is not a
      // NestedScrollView but has all children present fails here with ClassCastException, not with
      // the missing-view error.
      return new FragmentProfileBinding((NestedScrollView) rootView, btnEditProfile, btnLogin,
          btnLogout, btnRegister, cardLoginPrompt, cardMenu, cardProfileHeader, cardStats, chipVip,
          ivAvatar, llCcoin, llCheckin, llFriends, llMyDownloads, llMyFavorites, llMyModels,
          llMyPosts, llSettings, llVip, tvBio, tvCcoinBalance, tvFollowerCount, tvFollowingCount,
          tvFriendRequestBadge, tvModelCount, tvUsername);
    }
    // getResourceName gives the full package:type/entry name, so a missing tv_username is reported
    // with a name ending in id/tv_username rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing, instead of returning null, is what lets bind keep its @NonNull result and
    // guarantees that no field of a returned binding is null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
