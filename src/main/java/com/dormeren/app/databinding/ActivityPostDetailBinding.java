/*
 * Ties the post-detail screen's layout resource to typed references for its thirty-five child
 * views. The view tree is created by inflate or supplied to bind. Bind looks up every child id in
 * a fixed order and hands the results to the private constructor, which stores them in final
 * fields. If any id is absent, bind throws with that id's name instead of returning a partial
 * binding. One instance is tied to one inflated view tree for its whole life, because nothing
 * reassigns its fields.
 */
package com.dormeren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dormeren.app.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Instances come only from bind, since the constructor is private, so every one holds a full set
 * of non-null views found under its root.
 */
public final class ActivityPostDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; the type is CoordinatorLayout because bind casts the
   * supplied root to it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnCommentImage;

  @NonNull
  public final MaterialButton btnCommentSticker;

  @NonNull
  public final MaterialButton btnLike;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final MaterialButton btnSendComment;

  @NonNull
  public final ImageButton btnVideoFullscreen;

  @NonNull
  public final ImageButton btnVideoMute;

  @NonNull
  public final MaterialButton btnVideoSpeed;

  @NonNull
  public final Chip chipSection;

  @NonNull
  public final TextInputEditText etCommentInput;

  @NonNull
  public final FrameLayout flImageGallery;

  @NonNull
  public final FrameLayout flVideoContainer;

  @NonNull
  public final ImageView ivAuthorAvatar;

  @NonNull
  public final ImageView ivVideoPlay;

  @NonNull
  public final ImageView ivVideoThumbnail;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llErrorState;

  @NonNull
  public final LinearLayout llImageIndicator;

  @NonNull
  public final LinearLayout llLoadingState;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final ProgressBar pbVideoLoading;

  /**
   * Typed as the media3 PlayerView, so the layout's player_view element must be that class or a
   * subclass, or the typed assignment in bind fails.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final RecyclerView rvCommentList;

  @NonNull
  public final RecyclerView rvCommentStickerPanel;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvImagePage;

  @NonNull
  public final TextView tvPostAuthor;

  @NonNull
  public final TextView tvPostCommentCount;

  @NonNull
  public final TextView tvPostContent;

  @NonNull
  public final TextView tvPostLikeCount;

  @NonNull
  public final TextView tvPostTime;

  @NonNull
  public final TextView tvPostTitle;

  @NonNull
  public final TextView tvPostViews;

  /**
   * The last lookup in bind, so an absent vp_image_gallery is reported only when every earlier id
   * was found.
   */
  @NonNull
  public final ViewPager2 vpImageGallery;

  /**
   * Parameter order must match the argument list in bind's return statement exactly. Several
   * neighbouring parameters share a type, such as the many TextView ones, so a swap would still
   * compile but would wire the wrong views.
   */
  private ActivityPostDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnCommentImage, @NonNull MaterialButton btnCommentSticker,
      @NonNull MaterialButton btnLike, @NonNull MaterialButton btnRetry,
      @NonNull MaterialButton btnSendComment, @NonNull ImageButton btnVideoFullscreen,
      @NonNull ImageButton btnVideoMute, @NonNull MaterialButton btnVideoSpeed,
      @NonNull Chip chipSection, @NonNull TextInputEditText etCommentInput,
      @NonNull FrameLayout flImageGallery, @NonNull FrameLayout flVideoContainer,
      @NonNull ImageView ivAuthorAvatar, @NonNull ImageView ivVideoPlay,
      @NonNull ImageView ivVideoThumbnail, @NonNull LinearLayout llContent,
      @NonNull LinearLayout llErrorState, @NonNull LinearLayout llImageIndicator,
      @NonNull LinearLayout llLoadingState, @NonNull NestedScrollView nestedScroll,
      @NonNull ProgressBar pbVideoLoading, @NonNull PlayerView playerView,
      @NonNull RecyclerView rvCommentList, @NonNull RecyclerView rvCommentStickerPanel,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvErrorMessage,
      @NonNull TextView tvImagePage, @NonNull TextView tvPostAuthor,
      @NonNull TextView tvPostCommentCount, @NonNull TextView tvPostContent,
      @NonNull TextView tvPostLikeCount, @NonNull TextView tvPostTime,
      @NonNull TextView tvPostTitle, @NonNull TextView tvPostViews,
      @NonNull ViewPager2 vpImageGallery) {
    // The references are stored as given, so the fields point at the live views in the inflated
    // tree, not at snapshots.
    this.rootView = rootView;
    this.btnCommentImage = btnCommentImage;
    this.btnCommentSticker = btnCommentSticker;
    this.btnLike = btnLike;
    this.btnRetry = btnRetry;
    this.btnSendComment = btnSendComment;
    this.btnVideoFullscreen = btnVideoFullscreen;
    this.btnVideoMute = btnVideoMute;
    this.btnVideoSpeed = btnVideoSpeed;
    this.chipSection = chipSection;
    this.etCommentInput = etCommentInput;
    this.flImageGallery = flImageGallery;
    this.flVideoContainer = flVideoContainer;
    this.ivAuthorAvatar = ivAuthorAvatar;
    this.ivVideoPlay = ivVideoPlay;
    this.ivVideoThumbnail = ivVideoThumbnail;
    this.llContent = llContent;
    this.llErrorState = llErrorState;
    this.llImageIndicator = llImageIndicator;
    this.llLoadingState = llLoadingState;
    this.nestedScroll = nestedScroll;
    this.pbVideoLoading = pbVideoLoading;
    this.playerView = playerView;
    this.rvCommentList = rvCommentList;
    this.rvCommentStickerPanel = rvCommentStickerPanel;
    this.toolbar = toolbar;
    this.tvErrorMessage = tvErrorMessage;
    this.tvImagePage = tvImagePage;
    this.tvPostAuthor = tvPostAuthor;
    this.tvPostCommentCount = tvPostCommentCount;
    this.tvPostContent = tvPostContent;
    this.tvPostLikeCount = tvPostLikeCount;
    this.tvPostTime = tvPostTime;
    this.tvPostTitle = tvPostTitle;
    this.tvPostViews = tvPostViews;
    this.vpImageGallery = vpImageGallery;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same object that was passed to bind, so callers can install it, for example as
    // an activity's content view.
    return rootView;
  }

  @NonNull
  public static ActivityPostDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the layout root gets no layout params from a parent. The caller is
    // left to place the returned root somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, because attaching here would make inflate return
    // the parent rather than the layout root. A non-null parent is still passed so the root's
    // layout params are built for that parent type.
    View root = inflater.inflate(R.layout.activity_post_detail, parent, false);
    // Precondition: attachToParent true with a null parent fails on addView with a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any exception from bind propagates from here, after the root has already been added to the
    // parent when attachToParent was true.
    return bind(root);
  }

  /**
   * rootView must be a CoordinatorLayout. The cast happens only after all lookups succeed, so a
   * wrong root type surfaces as a ClassCastException, while a missing child surfaces as a
   * NullPointerException first.
   */
  @NonNull
  public static ActivityPostDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    // The lookups run alphabetically by field name, which decides the reported id. If both
    // btn_like and toolbar are absent, btn_like is checked earlier, so it is the one named in the
    // error.
    missingId: {
      id = R.id.btn_comment_image;
      // The result type is inferred from the variable, so a view with this id that is not a
      // MaterialButton fails with a ClassCastException at this assignment rather than taking the
      // missing-view path.
      MaterialButton btnCommentImage = ViewBindings.findChildViewById(rootView, id);
      if (btnCommentImage == null) {
        break missingId;
      }

      id = R.id.btn_comment_sticker;
      MaterialButton btnCommentSticker = ViewBindings.findChildViewById(rootView, id);
      if (btnCommentSticker == null) {
        break missingId;
      }

      id = R.id.btn_like;
      MaterialButton btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.btn_send_comment;
      MaterialButton btnSendComment = ViewBindings.findChildViewById(rootView, id);
      if (btnSendComment == null) {
        break missingId;
      }

      id = R.id.btn_video_fullscreen;
      // ImageButton, unlike the MaterialButton lookups above it, so the layout must use that
      // widget class here too.
      ImageButton btnVideoFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (btnVideoFullscreen == null) {
        break missingId;
      }

      id = R.id.btn_video_mute;
      ImageButton btnVideoMute = ViewBindings.findChildViewById(rootView, id);
      if (btnVideoMute == null) {
        break missingId;
      }

      id = R.id.btn_video_speed;
      MaterialButton btnVideoSpeed = ViewBindings.findChildViewById(rootView, id);
      if (btnVideoSpeed == null) {
        break missingId;
      }

      id = R.id.chip_section;
      // Chip is itself a button subclass, but the lookup still needs the element with chip_section
      // to be a Chip or subclass.
      Chip chipSection = ViewBindings.findChildViewById(rootView, id);
      if (chipSection == null) {
        break missingId;
      }

      id = R.id.et_comment_input;
      // Matched by type as TextInputEditText, so the id must be on the edit text itself rather
      // than on an enclosing input layout.
      TextInputEditText etCommentInput = ViewBindings.findChildViewById(rootView, id);
      if (etCommentInput == null) {
        break missingId;
      }

      id = R.id.fl_image_gallery;
      FrameLayout flImageGallery = ViewBindings.findChildViewById(rootView, id);
      if (flImageGallery == null) {
        break missingId;
      }

      id = R.id.fl_video_container;
      FrameLayout flVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flVideoContainer == null) {
        break missingId;
      }

      id = R.id.iv_author_avatar;
      ImageView ivAuthorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAuthorAvatar == null) {
        break missingId;
      }

      id = R.id.iv_video_play;
      ImageView ivVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPlay == null) {
        break missingId;
      }

      id = R.id.iv_video_thumbnail;
      ImageView ivVideoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoThumbnail == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_error_state;
      LinearLayout llErrorState = ViewBindings.findChildViewById(rootView, id);
      if (llErrorState == null) {
        break missingId;
      }

      id = R.id.ll_image_indicator;
      LinearLayout llImageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (llImageIndicator == null) {
        break missingId;
      }

      id = R.id.ll_loading_state;
      LinearLayout llLoadingState = ViewBindings.findChildViewById(rootView, id);
      if (llLoadingState == null) {
        break missingId;
      }

      id = R.id.nested_scroll;
      // Only descendants are searched, so nested_scroll is found wherever it sits in the tree, not
      // only as a direct child of the root.
      NestedScrollView nestedScroll = ViewBindings.findChildViewById(rootView, id);
      if (nestedScroll == null) {
        break missingId;
      }

      id = R.id.pb_video_loading;
      ProgressBar pbVideoLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbVideoLoading == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rv_comment_list;
      RecyclerView rvCommentList = ViewBindings.findChildViewById(rootView, id);
      if (rvCommentList == null) {
        break missingId;
      }

      id = R.id.rv_comment_sticker_panel;
      RecyclerView rvCommentStickerPanel = ViewBindings.findChildViewById(rootView, id);
      if (rvCommentStickerPanel == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_error_message;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tv_image_page;
      TextView tvImagePage = ViewBindings.findChildViewById(rootView, id);
      if (tvImagePage == null) {
        break missingId;
      }

      id = R.id.tv_post_author;
      TextView tvPostAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvPostAuthor == null) {
        break missingId;
      }

      id = R.id.tv_post_comment_count;
      TextView tvPostCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPostCommentCount == null) {
        break missingId;
      }

      id = R.id.tv_post_content;
      TextView tvPostContent = ViewBindings.findChildViewById(rootView, id);
      if (tvPostContent == null) {
        break missingId;
      }

      id = R.id.tv_post_like_count;
      TextView tvPostLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPostLikeCount == null) {
        break missingId;
      }

      id = R.id.tv_post_time;
      TextView tvPostTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPostTime == null) {
        break missingId;
      }

      id = R.id.tv_post_title;
      TextView tvPostTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPostTitle == null) {
        break missingId;
      }

      id = R.id.tv_post_views;
      TextView tvPostViews = ViewBindings.findChildViewById(rootView, id);
      if (tvPostViews == null) {
        break missingId;
      }

      id = R.id.vp_image_gallery;
      ViewPager2 vpImageGallery = ViewBindings.findChildViewById(rootView, id);
      if (vpImageGallery == null) {
        break missingId;
      }

      // Reached only when every local above is non-null. Here rootView becomes the stored root, so
      // getRoot later returns this same CoordinatorLayout.
      return new ActivityPostDetailBinding((CoordinatorLayout) rootView, btnCommentImage,
          btnCommentSticker, btnLike, btnRetry, btnSendComment, btnVideoFullscreen, btnVideoMute,
          btnVideoSpeed, chipSection, etCommentInput, flImageGallery, flVideoContainer,
          ivAuthorAvatar, ivVideoPlay, ivVideoThumbnail, llContent, llErrorState,
          llImageIndicator, llLoadingState, nestedScroll, pbVideoLoading, playerView,
          rvCommentList, rvCommentStickerPanel, toolbar, tvErrorMessage, tvImagePage,
          tvPostAuthor, tvPostCommentCount, tvPostContent, tvPostLikeCount, tvPostTime,
          tvPostTitle, tvPostViews, vpImageGallery);
    }
    // Only the first missing id in lookup order is reported, even if several are absent.
    // getResourceName gives the qualified form, such as "com.dormeren.app:id/btn_like".
    String missingId = rootView.getResources().getResourceName(id);
    // id still holds the value set just before the failed lookup, so the message names that view.
    // A NullPointerException is thrown rather than a checked exception, so callers of inflate and
    // bind need no throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
