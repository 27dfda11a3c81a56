/*
 * Holds direct references to the views of the activity_model_detail layout, so callers can use
 * them without repeated id lookups. Either inflate overload inflates the layout and hands the
 * resulting tree to bind. bind finds each required view by its R.id in a fixed order and passes
 * them all to the private constructor. bind fails fast with a NullPointerException naming the
 * first id it cannot find, so a binding that is returned has every field set. The root must be a
 * CoordinatorLayout, and it is exposed both through getRoot and as the coordinatorLayout field.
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
import android.widget.RatingBar;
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
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Implements ViewBinding so generic code can reach the layout root through getRoot. Instances come
 * only from bind, since the constructor is private.
 */
public final class ActivityModelDetailBinding implements ViewBinding {
  /**
   * The inflated root view. The same object is also stored in coordinatorLayout, so both
   * references point to one view.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnCommentImage;

  @NonNull
  public final MaterialButton btnCommentSticker;

  @NonNull
  public final MaterialButton btnRate;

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
  public final Chip chipCategory;

  @NonNull
  public final Chip chipPrice;

  @NonNull
  public final Chip chipVip;

  /**
   * Not looked up by id: bind fills it by casting the root view itself, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LinearLayout dotIndicator;

  @NonNull
  public final TextInputEditText etCommentInput;

  @NonNull
  public final FrameLayout flVideoContainer;

  @NonNull
  public final ImageView ivVideoPlay;

  @NonNull
  public final ImageView ivVideoThumbnail;

  @NonNull
  public final LinearLayout layoutCommentBar;

  /**
   * Views the screen may keep hidden, such as this one and layoutError, must still exist in the
   * tree, because visibility does not affect the lookup in bind.
   */
  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final LinearLayout layoutError;

  @NonNull
  public final LinearLayout layoutRating;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final ProgressBar pbVideoLoading;

  @NonNull
  public final PlayerView playerView;

  /**
   * Bound from R.id.progress_bar and separate from pbVideoLoading. The notifications layout binds
   * the same id as a LinearProgressIndicator, so the type here comes from this layout alone.
   */
  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final RatingBar ratingBarDisplay;

  @NonNull
  public final RecyclerView rvCommentList;

  @NonNull
  public final RecyclerView rvCommentStickerPanel;

  @NonNull
  public final RecyclerView rvFileList;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvFileHeader;

  @NonNull
  public final TextView tvModelAuthor;

  @NonNull
  public final TextView tvModelDescription;

  @NonNull
  public final TextView tvModelDownloads;

  @NonNull
  public final TextView tvModelTitle;

  @NonNull
  public final TextView tvModelViews;

  @NonNull
  public final TextView tvRatingText;

  @NonNull
  public final ViewPager2 viewPagerMedia;

  /**
   * Only stores references; bind has already null-checked every argument. The argument order in
   * bind must match this list exactly, because six parameters are MaterialButton and eight are
   * TextView, so swapping two of the same type would still compile but bind the wrong view.
   */
  private ActivityModelDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnCommentImage, @NonNull MaterialButton btnCommentSticker,
      @NonNull MaterialButton btnRate, @NonNull MaterialButton btnRetry,
      @NonNull MaterialButton btnSendComment, @NonNull ImageButton btnVideoFullscreen,
      @NonNull ImageButton btnVideoMute, @NonNull MaterialButton btnVideoSpeed,
      @NonNull Chip chipCategory, @NonNull Chip chipPrice, @NonNull Chip chipVip,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull LinearLayout dotIndicator,
      @NonNull TextInputEditText etCommentInput, @NonNull FrameLayout flVideoContainer,
      @NonNull ImageView ivVideoPlay, @NonNull ImageView ivVideoThumbnail,
      @NonNull LinearLayout layoutCommentBar, @NonNull LinearLayout layoutEmpty,
      @NonNull LinearLayout layoutError, @NonNull LinearLayout layoutRating,
      @NonNull NestedScrollView nestedScroll, @NonNull ProgressBar pbVideoLoading,
      @NonNull PlayerView playerView, @NonNull CircularProgressIndicator progressBar,
      @NonNull RatingBar ratingBarDisplay, @NonNull RecyclerView rvCommentList,
      @NonNull RecyclerView rvCommentStickerPanel, @NonNull RecyclerView rvFileList,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvErrorMessage,
      @NonNull TextView tvFileHeader, @NonNull TextView tvModelAuthor,
      @NonNull TextView tvModelDescription, @NonNull TextView tvModelDownloads,
      @NonNull TextView tvModelTitle, @NonNull TextView tvModelViews, @NonNull TextView tvRatingText,
      @NonNull ViewPager2 viewPagerMedia) {
    this.rootView = rootView;
    this.btnCommentImage = btnCommentImage;
    this.btnCommentSticker = btnCommentSticker;
    this.btnRate = btnRate;
    this.btnRetry = btnRetry;
    this.btnSendComment = btnSendComment;
    this.btnVideoFullscreen = btnVideoFullscreen;
    this.btnVideoMute = btnVideoMute;
    this.btnVideoSpeed = btnVideoSpeed;
    this.chipCategory = chipCategory;
    this.chipPrice = chipPrice;
    this.chipVip = chipVip;
    this.coordinatorLayout = coordinatorLayout;
    this.dotIndicator = dotIndicator;
    this.etCommentInput = etCommentInput;
    this.flVideoContainer = flVideoContainer;
    this.ivVideoPlay = ivVideoPlay;
    this.ivVideoThumbnail = ivVideoThumbnail;
    this.layoutCommentBar = layoutCommentBar;
    this.layoutEmpty = layoutEmpty;
    this.layoutError = layoutError;
    this.layoutRating = layoutRating;
    this.nestedScroll = nestedScroll;
    this.pbVideoLoading = pbVideoLoading;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.ratingBarDisplay = ratingBarDisplay;
    this.rvCommentList = rvCommentList;
    this.rvCommentStickerPanel = rvCommentStickerPanel;
    this.rvFileList = rvFileList;
    this.toolbar = toolbar;
    this.tvErrorMessage = tvErrorMessage;
    this.tvFileHeader = tvFileHeader;
    this.tvModelAuthor = tvModelAuthor;
    this.tvModelDescription = tvModelDescription;
    this.tvModelDownloads = tvModelDownloads;
    this.tvModelTitle = tvModelTitle;
    this.tvModelViews = tvModelViews;
    this.tvRatingText = tvRatingText;
    this.viewPagerMedia = viewPagerMedia;
  }

  /**
   * Returns the root stored at construction, which is the view that inflate created or the one
   * passed to bind.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a parent and
   * the caller must attach it.
   */
  @NonNull
  public static ActivityModelDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it.
   */
  @NonNull
  public static ActivityModelDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attaching. A non-null parent still lets the
    // inflater build layout params for the root. The explicit addView below does the attaching, so
    // the root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.activity_model_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required view under rootView by id and builds the binding. It works on any
   * already-inflated tree of this layout, not only one from inflate. It throws
   * NullPointerException for the first id, in lookup order, that is not found.
   */
  @NonNull
  public static ActivityModelDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block; its id is then reported in the exception.
    int id;
    // The success path ends in a return inside this block, so the code after it runs only when a
    // lookup failed, and id then holds the id of that failing lookup.
    missingId: {
      // Each step assigns id before searching, which lets the error message name the view that
      // failed. For example, if btn_rate is absent, the first two lookups succeed, id is left at
      // R.id.btn_rate, and the exception names that id.
      id = R.id.btn_comment_image;
      // findChildViewById searches the root's children and their descendants, not the root itself.
      // If rootView is not a ViewGroup, it returns null and the first id is reported. A view of
      // another class found under this id throws ClassCastException at the assignment instead of
      // reaching the null check.
      MaterialButton btnCommentImage = ViewBindings.findChildViewById(rootView, id);
      if (btnCommentImage == null) {
        break missingId;
      }

      id = R.id.btn_comment_sticker;
      MaterialButton btnCommentSticker = ViewBindings.findChildViewById(rootView, id);
      if (btnCommentSticker == null) {
        break missingId;
      }

      id = R.id.btn_rate;
      MaterialButton btnRate = ViewBindings.findChildViewById(rootView, id);
      if (btnRate == null) {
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

      id = R.id.chip_category;
      Chip chipCategory = ViewBindings.findChildViewById(rootView, id);
      if (chipCategory == null) {
        break missingId;
      }

      id = R.id.chip_price;
      Chip chipPrice = ViewBindings.findChildViewById(rootView, id);
      if (chipPrice == null) {
        break missingId;
      }

      id = R.id.chip_vip;
      Chip chipVip = ViewBindings.findChildViewById(rootView, id);
      if (chipVip == null) {
        break missingId;
      }

      // The root itself serves as this view, so no lookup is made. The cast runs only after the
      // eleven lookups above succeed, so a missing earlier view is reported before a wrong root
      // type; a root that is not a CoordinatorLayout throws ClassCastException here.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.dot_indicator;
      LinearLayout dotIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotIndicator == null) {
        break missingId;
      }

      id = R.id.et_comment_input;
      TextInputEditText etCommentInput = ViewBindings.findChildViewById(rootView, id);
      if (etCommentInput == null) {
        break missingId;
      }

      id = R.id.fl_video_container;
      FrameLayout flVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flVideoContainer == null) {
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

      id = R.id.layout_comment_bar;
      LinearLayout layoutCommentBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommentBar == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layout_error;
      LinearLayout layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      id = R.id.layout_rating;
      LinearLayout layoutRating = ViewBindings.findChildViewById(rootView, id);
      if (layoutRating == null) {
        break missingId;
      }

      id = R.id.nested_scroll;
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

      id = R.id.progress_bar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rating_bar_display;
      RatingBar ratingBarDisplay = ViewBindings.findChildViewById(rootView, id);
      if (ratingBarDisplay == null) {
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

      id = R.id.rv_file_list;
      RecyclerView rvFileList = ViewBindings.findChildViewById(rootView, id);
      if (rvFileList == null) {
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

      id = R.id.tv_file_header;
      TextView tvFileHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvFileHeader == null) {
        break missingId;
      }

      id = R.id.tv_model_author;
      TextView tvModelAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvModelAuthor == null) {
        break missingId;
      }

      id = R.id.tv_model_description;
      TextView tvModelDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvModelDescription == null) {
        break missingId;
      }

      id = R.id.tv_model_downloads;
      TextView tvModelDownloads = ViewBindings.findChildViewById(rootView, id);
      if (tvModelDownloads == null) {
        break missingId;
      }

      id = R.id.tv_model_title;
      TextView tvModelTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvModelTitle == null) {
        break missingId;
      }

      id = R.id.tv_model_views;
      TextView tvModelViews = ViewBindings.findChildViewById(rootView, id);
      if (tvModelViews == null) {
        break missingId;
      }

      id = R.id.tv_rating_text;
      TextView tvRatingText = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingText == null) {
        break missingId;
      }

      id = R.id.view_pager_media;
      ViewPager2 viewPagerMedia = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerMedia == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as coordinatorLayout. The argument order
      // mirrors the constructor's parameter list.
      return new ActivityModelDetailBinding((CoordinatorLayout) rootView, btnCommentImage,
          btnCommentSticker, btnRate, btnRetry, btnSendComment, btnVideoFullscreen, btnVideoMute,
          btnVideoSpeed, chipCategory, chipPrice, chipVip, coordinatorLayout, dotIndicator,
          etCommentInput, flVideoContainer, ivVideoPlay, ivVideoThumbnail, layoutCommentBar,
          layoutEmpty, layoutError, layoutRating, nestedScroll, pbVideoLoading, playerView,
          progressBar, ratingBarDisplay, rvCommentList, rvCommentStickerPanel, rvFileList, toolbar,
          tvErrorMessage, tvFileHeader, tvModelAuthor, tvModelDescription, tvModelDownloads,
          tvModelTitle, tvModelViews, tvRatingText, viewPagerMedia);
    }
    // Reached only by a break. getResourceName turns the numeric id into its package:type/name
    // form, so the message shows the layout id instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException here means the view tree does not contain every id this class
    // requires, for example a layout variant that omits one of them.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
