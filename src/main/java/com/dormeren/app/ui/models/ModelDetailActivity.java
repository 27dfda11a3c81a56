/*
 * Shows one 3D model's detail screen and drives everything on it from a ModelDetailViewModel: the
 * model id from the launching Intent triggers a load, and the observed model is spread by
 * bindModelData over an optional inline video, an image pager with dot indicator, stats, rating,
 * description and a file list. Comments are sent or deleted through the ViewModel, with replies
 * tracked by currentReplyParentId, and deleting a comment or rating reloads the whole detail. File
 * taps go to DownloadManager and a bottom sheet whose progress is refreshed by pollProgress on a
 * main-thread Handler until no download is pending, running or paused. Playback state lives in
 * fields shared by the player listener, the control buttons and the onPause/onResume pair.
 */
package com.dormeren.app.ui.models;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.transition.ChangeBounds;
import android.transition.ChangeTransform;
import android.transition.Fade;
import android.transition.TransitionSet;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dormeren.app.R;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.model.Comment;
import com.dormeren.app.data.model.Model3D;
import com.dormeren.app.data.model.ModelMedia;
import com.dormeren.app.databinding.ActivityModelDetailBinding;
import com.dormeren.app.ui.common.BaseActivity;
import com.dormeren.app.ui.common.adapter.CommentAdapter;
import com.dormeren.app.ui.common.adapter.ModelFileAdapter;
import com.dormeren.app.ui.common.adapter.ModelMediaAdapter;
import com.dormeren.app.ui.posts.ImagePreviewActivity;
import com.dormeren.app.ui.posts.VideoPlayerActivity;
import com.dormeren.app.ui.social.StickerData;
import com.dormeren.app.utils.ImageLoader;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 模型详情页面
 *
 * 功能点：
 * - ViewModel 管理数据
 * - ViewPager2 显示轮播图
 * - 内联 ExoPlayer 视频播放控制（播放/倍速/静音/全屏）
 * - 评分、评论
 * - 文件下载 + 进度
 */
public class ModelDetailActivity extends BaseActivity<ActivityModelDetailBinding> {

    /**
     * Prefix that resolveUrl puts in front of relative file paths; only downloads use it, while
     * the video goes through ImageLoader.resolveUrl.
     */
    private static final String BASE_DOMAIN = "https://app-server.example";

    private ModelDetailViewModel viewModel;
    private ModelMediaAdapter mediaAdapter;
    private CommentAdapter commentAdapter;
    private ModelFileAdapter fileAdapter;
    /**
     * Created anew by showDownloadDialog whenever no download sheet is showing, so startDownload
     * must call that method before adding a task.
     */
    private DownloadProgressAdapter downloadAdapter; //下载列表Adapter

    /**
     * 0 means no id was passed; loads and reloads run only while it is above 0.
     */
    private int modelId = 0;
    /**
     * True until the first model is bound, and set back to true by Retry; while true, loading
     * shows the full-screen spinner and errors replace the content instead of showing a toast.
     */
    private boolean isFirstLoad = true;

    // 供 pollProgress 使用
    private final Handler downloadHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in initViews; startDownload and pollProgress both bail out while it is null.
     */
    private DownloadManager downloadManager;

    // 当前 Model 的文件列表
    private List<ModelMedia> currentFiles = new ArrayList<>();

    // 下载BottomSheetDialog
    private BottomSheetDialog downloadDialog;

    // 下载计数标记：一个 Activity 只计一次
    private boolean downloadCounted = false;


    // 当前回复的父评论 ID（0 表示顶级评论）
    private int currentReplyParentId = 0;

    /**
     * Non-null only between createInlinePlayer and releaseInlinePlayer.
     */
    private ExoPlayer exoPlayer;
    /**
     * Set only in prepareInlineVideo after a player exists and cleared in releaseInlinePlayer, so
     * a non-null value means exoPlayer is non-null too.
     */
    private String currentVideoUrl;
    /**
     * Set as soon as media is prepared and again on STATE_READY; onResume requires it before
     * restarting playback.
     */
    private boolean isPlayerReady = false;
    /**
     * Once true, the cover image and play button stay hidden for this video even while paused.
     */
    private boolean hasStartedPlaying = false;
    /** Whether playback was wanted (playing or still buffering) when the screen was left. */
    private boolean playingWhenPaused = false;
    private boolean isMuted = false;
    /**
     * Index into speeds; the speed button advances it modulo the array length.
     */
    private int speedIndex = 0;
    /**
     * Order of the speed cycle: from 1.0 a tap gives 1.25, then 1.5, 2.0, 0.5, and the fifth tap
     * wraps back to 1.0.
     */
    private final float[] speeds = {1.0f, 1.25f, 1.5f, 2.0f, 0.5f};

    /**
     * Attached to each player made by createInlinePlayer; it keeps the buffering spinner,
     * isPlayerReady, hasStartedPlaying and the cover in step with ExoPlayer's state.
     */
    private final Player.Listener inlinePlayerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // READY hides the spinner and may hide the cover; BUFFERING shows the spinner; ENDED
            // only hides it, leaving the last frame and controls in place.
            if (playbackState == Player.STATE_READY) {
                binding.pbVideoLoading.setVisibility(View.GONE);
                isPlayerReady = true;
                updateVideoThumbnailVisibility();
            } else if (playbackState == Player.STATE_BUFFERING) {
                binding.pbVideoLoading.setVisibility(View.VISIBLE);
            } else if (playbackState == Player.STATE_ENDED) {
                binding.pbVideoLoading.setVisibility(View.GONE);
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // Only the transition to playing is recorded; pausing never resets hasStartedPlaying.
            if (isPlaying) {
                hasStartedPlaying = true;
            }
            updateVideoThumbnailVisibility();
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // The spinner is hidden here because a failed item may never reach READY or ENDED.
            binding.pbVideoLoading.setVisibility(View.GONE);
            showToast("视频播放失败: " + error.getLocalizedMessage());
        }
    };

    /**
     * Sets up shared-element transitions, then postpones the enter animation; bindModelData starts
     * it once model data is on screen so the animation runs against real content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ---------------------- 加入转场动画 ----------------------
        super.onCreate(savedInstanceState);

        // 共享元素进入动画（ModelList → ModelDetail）
        TransitionSet enterSet = new TransitionSet();
        // Both transitions target only the view whose transition name is "model_thumbnail", so
        // other views appear without animating from the list.
        ChangeTransform enterTransform = new ChangeTransform();
        enterTransform.addTarget("model_thumbnail");

        ChangeBounds enterBounds = new ChangeBounds();
        enterBounds.addTarget("model_thumbnail");

        enterSet.addTransition(enterBounds);
        enterSet.addTransition(enterTransform);

        // 280 ms, with both transitions running at the same time on a fast-out, slow-in curve.
        enterSet.setDuration(280);
        enterSet.setOrdering(TransitionSet.ORDERING_TOGETHER);
        enterSet.setInterpolator(new FastOutSlowInInterpolator());

        getWindow().setSharedElementEnterTransition(enterSet);

        // 返回时不要太重，轻一点就够了
        Fade returnFade = new Fade();
        // Going back uses a 220 ms fade instead of the bounds and transform pair.
        returnFade.setDuration(220);
        getWindow().setSharedElementReturnTransition(returnFade);

        // 延后首次进入，等内容加载出来后再启动动画
        postponeEnterTransition();

    }

    @Override
    protected ActivityModelDetailBinding getViewBinding() {
        return ActivityModelDetailBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        initViews();
    }

    @Override
    protected void initData() {
        // Scoped to this activity, so the ViewModel and its LiveData outlive rotation.
        viewModel = new ViewModelProvider(this).get(ModelDetailViewModel.class);
    }

    @Override
    protected void initObserver() {
        // Observers are attached before the load starts, so the first result from loadModelDetail
        // is delivered to them; this needs viewModel from initData and the adapters from
        // initViews.
        observeData();
        modelId = getIntent().getIntExtra("model_id", 0);
        if (modelId > 0) {
            viewModel.loadModelDetail(modelId);
        }
    }

    /**
     * Wires every view once: toolbar, image pager, player controls, rating button, comment list
     * and sticker panel, comment image pick, send, retry, file list and DownloadManager.
     */
    private void initViews() {
        // ========== Toolbar ==========
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        // ========== ViewPager2 轮播图 ==========
        mediaAdapter = new ModelMediaAdapter();

        // Opens a full-screen preview of every image that has a URL, starting at the tapped one.
        mediaAdapter.setOnMediaClickListener((media, position) -> {
            if (media == null || media.getUrl() == null) return;

            // The preview index is counted among non-null URLs and matched by identity, not taken
            // from the adapter position: with items [A without URL, B, C] and C tapped, the list
            // is [B, C] and the start index is 1.
            java.util.List<String> imageUrls = new java.util.ArrayList<>();
            int realPosition = 0;

            for (ModelMedia item : mediaAdapter.getItems()) {
                if (item.getUrl() == null) continue;

                if (item == media) {
                    realPosition = imageUrls.size();
                }
                imageUrls.add(item.getUrl());
            }

            // No preview opens when no item has a URL.
            if (!imageUrls.isEmpty()) {
                ImagePreviewActivity.start(this, imageUrls, realPosition);
            }
        });

        binding.viewPagerMedia.setAdapter(mediaAdapter);

        setupInlinePlayerControls();

        // 轮播图页码指示器更新
        binding.viewPagerMedia.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with swipes; bindModelData sets the first dot itself
                // after a new list.
                updateDotIndicator(position);
            }
        });

        // ========== 评分按钮 ==========
        binding.btnRate.setOnClickListener(v -> {
            showRatingDialog();
        });

        // ========== 评论列表 ==========
        commentAdapter = new CommentAdapter();
        // Reply only records the parent id and changes the hint; the id is used by the next send
        // and reset to 0 afterwards.
        commentAdapter.setOnCommentActionListener(new CommentAdapter.OnCommentActionListener() {
            @Override
            public void onReplyClick(Comment comment, int position) {
                currentReplyParentId = comment.getId();
                binding.etCommentInput.requestFocus();
                binding.etCommentInput.setHint("回复 @" + comment.getUsername() + "：");
            }

            @Override
            public void onLikeClick(Comment comment, int position) {
                showToast("评论点赞功能即将上线");
            }

            @Override
            public void onViewAllRepliesClick(Comment comment, int position) {
                // The tag check stops a second reply sheet from being stacked by quick repeated
                // taps.
                if (getSupportFragmentManager().findFragmentByTag("ModelReplyBottomSheet") == null) {
                    ModelReplyBottomSheetFragment.newInstance(comment)
                            .show(getSupportFragmentManager(), "ModelReplyBottomSheet");
                }
            }

            @Override
            public void onDeleteClick(Comment comment, int position) {
                confirmDeleteComment(comment);
            }
        });
        binding.rvCommentList.setLayoutManager(new LinearLayoutManager(this));
        binding.rvCommentList.setAdapter(commentAdapter);
        // Scrolling is left to the enclosing nestedScroll, so the list lays out all its rows.
        binding.rvCommentList.setNestedScrollingEnabled(false);

        // Four columns of stickers.
        binding.rvCommentStickerPanel
                .setLayoutManager(new GridLayoutManager(this, 4));

        List<StickerData.Sticker> stickers = StickerData.getStickers();

        binding.rvCommentStickerPanel.setAdapter(
                new RecyclerView.Adapter<StickerVH>() {

                    @NonNull
                    @Override
                    public StickerVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        // Each cell is an 80 dp square ImageView; the holder wraps that view
                        // directly with no layout file.
                        android.widget.ImageView iv = new android.widget.ImageView(ModelDetailActivity.this);
                        int size = dpToPx(80);
                        iv.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                        iv.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
                        iv.setPadding(8, 8, 8, 8);

                        // Resolves the theme's selectableItemBackground so the sticker shows a
                        // touch ripple or highlight.
                        TypedValue tv = new TypedValue();
                        getTheme().resolveAttribute(
                                android.R.attr.selectableItemBackground, tv, true);
                        iv.setBackgroundResource(tv.resourceId);

                        return new StickerVH(iv);
                    }

                    @Override
                    public void onBindViewHolder(@NonNull StickerVH holder, int position) {
                        StickerData.Sticker s = stickers.get(position);
                        holder.iv.setImageResource(s.drawableRes);

                        // Replaces the current selection, or inserts at the cursor, with the
                        // sticker's displayName and moves the cursor right after it.
                        holder.iv.setOnClickListener(v -> {

                            // A selection dragged backwards has its start after its end, so take
                            // the smaller one as start.
                            int start = Math.min(binding.etCommentInput.getSelectionStart(),
                                    binding.etCommentInput.getSelectionEnd());
                            int end = Math.max(binding.etCommentInput.getSelectionStart(),
                                    binding.etCommentInput.getSelectionEnd());
                            // For "hi there" with "there" selected (3 to 8) and keyword "[ok]",
                            // the new text is "hi [ok]" and the cursor goes to 7.
                            String text = binding.etCommentInput.getText().toString();

                            String kw = s.displayName;
                            String newText =
                                    text.substring(0, start) +
                                            kw +
                                            text.substring(end);

                            binding.etCommentInput.setText(newText);
                            binding.etCommentInput.setSelection(start + kw.length());
                        });
                    }

                    @Override
                    public int getItemCount() {
                        return stickers.size();
                    }
                }
        );

        // Toggles the sticker panel; opening it also hides the keyboard so the two don't take
        // space at once.
        binding.btnCommentSticker.setOnClickListener(v -> {
            if (binding.rvCommentStickerPanel.getVisibility() == View.VISIBLE) {
                binding.rvCommentStickerPanel.setVisibility(View.GONE);
            } else {
                binding.rvCommentStickerPanel.setVisibility(View.VISIBLE);
                hideKeyboard();
            }
        });

        //评论栏图片选择按钮
        binding.btnCommentImage.setOnClickListener(v -> {
            // Request code 2001 is the one onActivityResult looks for; the picked image is sent
            // straight away with the current text.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 2001);
        });

        // ========== 发送评论 ==========
        binding.btnSendComment.setOnClickListener(v -> {
            // Blank or whitespace-only input sends nothing; after a send the reply target, hint
            // and field are reset to a top-level comment.
            String content = binding.etCommentInput.getText().toString().trim();
            if (!content.isEmpty()) {
                viewModel.commentModel(content, currentReplyParentId);
                binding.etCommentInput.setText("");
                binding.etCommentInput.setHint("写评论...");
                currentReplyParentId = 0;
                hideKeyboard();
            }
        });

        // ========== 重试 ==========
        binding.btnRetry.setOnClickListener(v -> {
            // Setting isFirstLoad again makes the retry show the full-screen spinner and, on
            // failure, the error page again.
            if (modelId > 0) {
                isFirstLoad = true;
                viewModel.loadModelDetail(modelId);
            }
        });

        // ========== 文件下载列表 ==========
        fileAdapter = new ModelFileAdapter();
        // Each file row's download action goes to startDownload.
        fileAdapter.setOnFileDownloadListener((file, position) -> startDownload(file));
        binding.rvFileList.setLayoutManager(new LinearLayoutManager(this));
        binding.rvFileList.setAdapter(fileAdapter);

        // ========== DownloadManager ==========
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
    }

    /**
     * Registers the five LiveData observers; each runs on every new value for as long as this
     * activity's lifecycle allows.
     */
    private void observeData() {
        // 模型详情
        viewModel.getModelDetail().observe(this, model -> {
            // A null model is ignored, leaving whatever was shown before.
            if (model != null) {
                bindModelData(model);
                isFirstLoad = false;  // 标记首次加载完成，后续轮询不再显示 loading
            }
        });
        // 加载状态
        viewModel.getIsLoading().observe(this, isLoading -> {
            // Later loads, such as the reload after a rating, run without the spinner; any other
            // value only hides it.
            if (isLoading != null && isLoading && isFirstLoad) {
                showLoading();
            } else {
                hideLoading();
            }
        });

        // 评论列表
        viewModel.getCommentList().observe(this, comments -> {
            if (comments != null) {
                commentAdapter.setComments(comments);
            }
        });

        // 评分结果
        viewModel.getRateResult().observe(this, success -> {
            // A successful rating reloads the detail so the average and count shown come from the
            // server.
            if (success != null && success) {
                showToast("评分成功");
                // 刷新详情以获取最新评分
                if (modelId > 0) {
                    viewModel.loadModelDetail(modelId);
                }
            }
        });

        // 错误信息
        viewModel.getErrorMessage().observe(this, error -> {
            // Before any model has been bound the error takes over the screen with Retry; after
            // that it is a toast over the existing content.
            if (error != null && !error.isEmpty()) {
                if (isFirstLoad) {
                    showError(error);
                } else {
                    showToast(error);
                }
            }
        });
    }

    /**
     * The four state views are mutually exclusive: showLoading, showError and showContent each
     * make exactly one of them visible.
     */
    private void showLoading() {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.layoutError.setVisibility(View.GONE);
        binding.layoutEmpty.setVisibility(View.GONE);
        binding.nestedScroll.setVisibility(View.GONE);
    }

    private void hideLoading() {
        binding.progressBar.setVisibility(View.GONE);
    }

    private void showError(String message) {
        binding.progressBar.setVisibility(View.GONE);
        binding.layoutEmpty.setVisibility(View.GONE);
        binding.nestedScroll.setVisibility(View.GONE);
        binding.layoutError.setVisibility(View.VISIBLE);
        binding.tvErrorMessage.setText(message);
    }

    private void showContent() {
        binding.progressBar.setVisibility(View.GONE);
        binding.layoutError.setVisibility(View.GONE);
        binding.layoutEmpty.setVisibility(View.GONE);
        binding.nestedScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the content from one Model3D; it is called on every load, so each part resets what an
     * earlier call left, such as the menu, pager items and file list.
     */
    private void bindModelData(Model3D model) {
        showContent();
        //加转场动画
        startPostponedEnterTransition();

        // ---------------------- Toolbar ----------------------
        // Toolbar 标题为模型名称
        binding.toolbar.setTitle(model.getTitle());

        // ---------------------- 基本信息 ----------------------
        binding.tvModelTitle.setText(model.getTitle());

        // 右上角管理员/作者删除入口
        setupToolbarDeleteMenu(model);

        // 作者
        binding.tvModelAuthor.setText(model.getUsername());
        // Authors with an id of 0 or below get no profile screen.
        binding.tvModelAuthor.setOnClickListener(v -> {
            if (model.getUserId() > 0) {
                com.dormeren.app.ui.social.UserProfileActivity.start(this, model.getUserId());
            }
        });

        // ---------------------- 视频 ----------------------
        bindVideo(model);

        // ---------------------- 图片 ----------------------
        List<ModelMedia> imageList = collectImages(model);
        // The pager and dots are hidden when the model has no image.
        if (imageList != null && !imageList.isEmpty()) {
            binding.viewPagerMedia.setVisibility(View.VISIBLE);
            mediaAdapter.setMediaList(imageList);
            setupDotIndicator(imageList.size());
            updateDotIndicator(0);
        } else {
            binding.viewPagerMedia.setVisibility(View.GONE);
            binding.dotIndicator.setVisibility(View.GONE);
        }

        // ---------------------- 统计 ----------------------
        binding.tvModelDownloads.setText("下载 " + formatNumber(model.getDownloads()));
        // The view count is always hidden here.
        binding.tvModelViews.setVisibility(View.GONE);

        // Rating appears only once at least one rating exists; the text shows the raw average, for
        // example 4.5 with 12 ratings as "4.5 (12条评价)".
        if (model.getRatingCount() > 0) {
            binding.layoutRating.setVisibility(View.VISIBLE);
            binding.ratingBarDisplay.setRating((float) model.getAvgRating());
            binding.tvRatingText.setText(model.getAvgRating() + " (" + model.getRatingCount() + "条评价)");
        } else {
            binding.layoutRating.setVisibility(View.GONE);
        }

        // ---------------------- 标签：类别 ----------------------
        // 价格、VIP 标签隐藏
        binding.chipCategory.setText(model.getCategoryName());
        // Price and VIP chips are hidden for every model.
        binding.chipPrice.setVisibility(View.GONE);
        binding.chipVip.setVisibility(View.GONE);

        // ---------------------- 简介 ----------------------
        binding.tvModelDescription.setText(
                model.getDescription() != null && !model.getDescription().isEmpty()
                        ? model.getDescription()
                        : "暂无描述"
        );

        // ---------------------- 文件列表 ----------------------
        currentFiles = collectFiles(model);
        // The file section and its header are hidden when there is nothing to download.
        if (currentFiles != null && !currentFiles.isEmpty()) {
            binding.tvFileHeader.setVisibility(View.VISIBLE);
            binding.rvFileList.setVisibility(View.VISIBLE);
            fileAdapter.setFiles(currentFiles);
        } else {
            binding.tvFileHeader.setVisibility(View.GONE);
            binding.rvFileList.setVisibility(View.GONE);
        }
    }

    // 轮播图指示器点
    private void setupDotIndicator(int count) {
        // Rebuilds the dots from scratch so a reload with a different image count leaves no stale
        // dots.
        binding.dotIndicator.removeAllViews();

        // 只有一张图时隐藏
        binding.dotIndicator.setVisibility(count > 1 ? View.VISIBLE : View.GONE);

        for (int i = 0; i < count; i++) {
            // Each dot is 8 dp with 4 dp on each side; at density 3 that is 24 px square with 12
            // px gaps.
            ImageView dot = new ImageView(this);
            int size = dpToPx(8);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(dpToPx(4), 0, dpToPx(4), 0);
            dot.setLayoutParams(params);
            // 圆点画在背景上，updateDotIndicator 的背景着色才作用得到
            dot.setBackground(
                    ContextCompat.getDrawable(this, R.drawable.dot_inactive)
            );
            binding.dotIndicator.addView(dot);
        }
    }

    /**
     * Tints the dot at position with colorPrimary and all others with colorOutline, taken from the
     * current theme; a position past the last dot leaves every dot inactive.
     */
    private void updateDotIndicator(int position) {
        int activeColor = MaterialColors.getColor(
                binding.getRoot(),
                com.google.android.material.R.attr.colorPrimary
        );
        int inactiveColor = MaterialColors.getColor(
                binding.getRoot(),
                com.google.android.material.R.attr.colorOutline
        );
        for (int i = 0; i < binding.dotIndicator.getChildCount(); i++) {
            View dot = binding.dotIndicator.getChildAt(i);
            if (i == position) {
                dot.setBackgroundTintList(ColorStateList.valueOf(activeColor));
            } else {
                dot.setBackgroundTintList(ColorStateList.valueOf(inactiveColor));
            }
        }
    }

    // 弹出评分
    private void showRatingDialog() {
        // Rating is picked in a bottom sheet; the sheet closes only after a valid submit.
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View v = getLayoutInflater().inflate(R.layout.dialog_rating_bottom_sheet, null);

        RatingBar ratingBar = v.findViewById(R.id.rating_bar);
        View btnSubmit = v.findViewById(R.id.btn_submit_rating);

        btnSubmit.setOnClickListener(view -> {
            // The RatingBar value is truncated, so 3.5 is sent as 3, and 0 keeps the sheet open
            // with a prompt.
            int rating = (int) ratingBar.getRating();
            if (rating > 0) {
                viewModel.rateModel(rating);
                dialog.dismiss();
            } else {
                showToast("请选择评分");
            }
        });

        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Configures the PlayerView controller and the custom play, speed, mute and fullscreen
     * buttons; the buttons act on whatever exoPlayer holds when tapped.
     */
    private void setupInlinePlayerControls() {
        binding.playerView.setShowFastForwardButton(true);
        binding.playerView.setShowRewindButton(true);
        binding.playerView.setShowNextButton(false);
        binding.playerView.setShowPreviousButton(false);
        binding.playerView.setControllerHideOnTouch(true);
        // The controller hides after 3 seconds without touch.
        binding.playerView.setControllerShowTimeoutMs(3000);

        // 播放入口：自定义中间按钮
        binding.ivVideoPlay.setOnClickListener(v -> {
            // Starting playback only flips playWhenReady; the media is already prepared by
            // bindVideo, so the player starts once buffered.
            if (!isPlayerReady && currentVideoUrl != null) {
                prepareInlineVideo(currentVideoUrl);
            }
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(true);
            }
        });

        // 倍速按钮：点击循环切换
        binding.btnVideoSpeed.setOnClickListener(v -> {
            // Speed and mute taps do nothing while there is no player; bindVideo resets both for
            // each new video.
            if (exoPlayer == null) return;
            speedIndex = (speedIndex + 1) % speeds.length;
            float speed = speeds[speedIndex];
            exoPlayer.setPlaybackParameters(new PlaybackParameters(speed));
            binding.btnVideoSpeed.setText(formatSpeedText(speed));
        });

        // 静音按钮：只作用于内联播放器
        binding.btnVideoMute.setOnClickListener(v -> {
            if (exoPlayer == null) return;
            isMuted = !isMuted;
            exoPlayer.setVolume(isMuted ? 0f : 1f);
            binding.btnVideoMute.setImageResource(
                    isMuted ? R.drawable.ic_volume_off : R.drawable.ic_volume_up
            );
        });

        // 全屏按钮：使用现有 VideoPlayerActivity，从当前位置继续播放
        binding.btnVideoFullscreen.setOnClickListener(v -> {
            // Fullscreen hands over the URL and current position in milliseconds, or 0 when there
            // is no player yet.
            if (currentVideoUrl == null) return;
            long position = exoPlayer != null ? exoPlayer.getCurrentPosition() : 0L;
            VideoPlayerActivity.start(this, currentVideoUrl, position);
        });
    }

    /**
     * Any earlier player is released first so only one player instance exists at a time.
     */
    private void createInlinePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        exoPlayer = new ExoPlayer.Builder(this).build();
        binding.playerView.setPlayer(exoPlayer);
        exoPlayer.addListener(inlinePlayerListener);
    }

    /**
     * The cover and play button show only while this video has never played and the player is not
     * playing now.
     */
    private void updateVideoThumbnailVisibility() {
        boolean shouldShowCover = !hasStartedPlaying && (exoPlayer == null || !exoPlayer.isPlaying());
        binding.ivVideoThumbnail.setVisibility(shouldShowCover ? View.VISIBLE : View.GONE);
        binding.ivVideoPlay.setVisibility(shouldShowCover ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads the video without playing it: playWhenReady is false, so buffering starts but playback
     * waits for the play button.
     */
    private void prepareInlineVideo(@NonNull String videoUrl) {
        if (exoPlayer == null) {
            createInlinePlayer();
        }
        // Guards against the builder having produced no player before currentVideoUrl is set.
        if (exoPlayer == null) return;

        currentVideoUrl = videoUrl;
        // The URL is resolved by ImageLoader.resolveUrl, not by this class's resolveUrl used for
        // downloads.
        String fullUrl = ImageLoader.resolveUrl(videoUrl);
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(fullUrl));
        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(false);
        isPlayerReady = true;
    }

    /**
     * Clears the URL and ready flag along with the player, so the next bindVideo prepares from
     * scratch instead of taking the same-video path.
     */
    private void releaseInlinePlayer() {
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
        currentVideoUrl = null;
        isPlayerReady = false;
    }

    /**
     * Shows and prepares the first video of the model or hides the video area and frees the player
     * when there is none.
     */
    private void bindVideo(@NonNull Model3D model) {
        ModelMedia video = collectVideo(model);
        if (video == null) {
            binding.flVideoContainer.setVisibility(View.GONE);
            releaseInlinePlayer();
            return;
        }

        binding.flVideoContainer.setVisibility(View.VISIBLE);

        // 首屏使用第一张图片当视频封面；没有图片则使用占位图标
        List<ModelMedia> imgs = collectImages(model);
        // The cover uses the first image when one exists; otherwise a play icon stands in.
        if (imgs != null && !imgs.isEmpty()) {
            ImageLoader.loadWithFallback(
                    this,
                    imgs.get(0).getUrl(),
                    binding.ivVideoThumbnail,
                    R.drawable.ic_image,
                    R.drawable.ic_close
            );
        } else {
            binding.ivVideoThumbnail.setImageResource(R.drawable.ic_play_arrow);
        }

        // A reload (after rating or deleting a comment) that brings the same video keeps the loaded
        // player as it is, so playback, speed and mute carry on and the cover stays hidden.
        if (video.getUrl() != null && video.getUrl().equals(currentVideoUrl)
                && exoPlayer.getPlaybackState() != Player.STATE_IDLE) {
            // Reaching this return needs currentVideoUrl to be non-null, which only holds while
            // exoPlayer exists, so the state check has a player to read.
            return;
        }

        // 重置播放器 UI，不自动播放
        speedIndex = 0;
        isMuted = false;
        hasStartedPlaying = false;
        if (exoPlayer != null) {
            exoPlayer.setVolume(1f);
            exoPlayer.setPlaybackParameters(new PlaybackParameters(1f));
        }
        binding.btnVideoSpeed.setText("1.0x");
        binding.btnVideoMute.setImageResource(R.drawable.ic_volume_up);
        binding.ivVideoThumbnail.setVisibility(View.VISIBLE);
        binding.ivVideoPlay.setVisibility(View.VISIBLE);

        prepareInlineVideo(video.getUrl());
    }

    /**
     * Whole speeds get a ".0": 2.0 gives "2.0x", while 1.25 gives "1.25x" and 0.5 gives "0.5x".
     */
    private String formatSpeedText(float speed) {
        if (speed == (int) speed) {
            return ((int) speed) + ".0x";
        }
        return speed + "x";
    }


    /**
     * Clearing first keeps repeated binds from adding the delete item more than once; item id 1002
     * is shared by the add and the click check.
     */
    private void setupToolbarDeleteMenu(@NonNull Model3D model) {
        binding.toolbar.getMenu().clear();

        // The delete item appears only for the model's author or an admin, as decided by
        // canDeleteModel.
        if (canDeleteModel(model)) {
            binding.toolbar.getMenu()
                    .add(0, 1002, 0, "删除")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        binding.toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1002) {
                confirmDeleteModel();
                return true;
            }
            return false;
        });
    }

    /**
     * Users who are neither the comment's author nor an admin get no dialog at all.
     */
    private void confirmDeleteComment(@NonNull Comment comment) {
        int currentUserId = ApiClient.getInstance().getCurrentUserId();
        boolean isAuthor = comment.getUserId() == currentUserId;
        boolean isAdmin = ApiClient.getInstance().isCurrentUserAdmin();
        if (!isAuthor && !isAdmin) return;
        new MaterialAlertDialogBuilder(this)
                .setTitle("删除评论")
                .setMessage("确定删除这条评论吗？删除后不可恢复。")
                .setPositiveButton("删除", (dialog, which) -> viewModel.deleteComment(comment.getId(), () -> {
                    showToast("评论删除成功");
                    if (modelId > 0) {
                        viewModel.loadModelDetail(modelId);
                    }
                }))
                .setNegativeButton("取消", null)
                .show();
    }


    /**
     * Works on the model currently held by the ViewModel and does nothing before a model has
     * loaded.
     */
    private void confirmDeleteModel() {
        Model3D model = viewModel.getModelDetail().getValue();
        if (model == null) return;
        int currentUserId = ApiClient.getInstance().getCurrentUserId();
        boolean isAuthor = model.getUserId() == currentUserId;
        boolean isAdmin = ApiClient.getInstance().isCurrentUserAdmin();
        if (!isAuthor && !isAdmin) return;
        new MaterialAlertDialogBuilder(this)
                .setTitle("删除模型")
                .setMessage("确定删除这个模型吗？相关文件、图片、视频、评论将一并删除，不可恢复。")
                .setPositiveButton("删除", (dialog, which) -> viewModel.deleteModel(() -> {
                    showToast("模型删除成功");
                    finish();
                }))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * A null model is never deletable.
     */
    private boolean canDeleteModel(@Nullable Model3D model) {
        if (model == null) return false;
        int currentUserId = ApiClient.getInstance().getCurrentUserId();
        return model.getUserId() == currentUserId || ApiClient.getInstance().isCurrentUserAdmin();
    }

    /**
     * Values of 1000 and above are shown in thousands with one decimal, so 1234 becomes "1.2k";
     * 999 stays "999".
     */
    private String formatNumber(int num) {
        if (num >= 1000) {
            return String.format("%.1fk", num / 1000.0);
        }
        return String.valueOf(num);
    }

    /**
     * Scales by display density and truncates: 8 dp at density 2.75 is 22 px.
     */
    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * 收集图片列表（只收集真正的图片，排除视频）
     */
    private List<ModelMedia> collectImages(Model3D model) {
        // Takes only items typed "image" with a URL, from mediaList when it has entries, else from
        // images.
        List<ModelMedia> list = new ArrayList<>();
        // 优先使用 mediaList，其次使用 images
        List<ModelMedia> source = (model.getMediaList() != null && !model.getMediaList().isEmpty())
                ? model.getMediaList()
                : model.getImages();
        if (source != null) {
            for (ModelMedia m : source) {
                if (m != null && m.getUrl() != null && "image".equals(m.getType())) {
                    list.add(m);
                }
            }
        }
        // 没有找到图片时，再从 images 字段中取非视频、非文件的项
        if (list.isEmpty() && model.getImages() != null) {
            for (ModelMedia m : model.getImages()) {
                if (m != null && m.getUrl() != null
                        && !"video".equals(m.getType())
                        && !"file".equals(m.getType())) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    /**
     * 收集视频（只取第一个）
     */
    private ModelMedia collectVideo(Model3D model) {
        // Returns the first item typed "video" with a URL from mediaList when it has entries, else
        // from videos.
        List<ModelMedia> source = (model.getMediaList() != null && !model.getMediaList().isEmpty())
                ? model.getMediaList()
                : model.getVideos();
        if (source != null) {
            for (ModelMedia m : source) {
                if (m != null && m.getUrl() != null && "video".equals(m.getType())) {
                    return m;
                }
            }
        }
        // Falls back to the first entry of videos whatever its type or URL, so an untyped video
        // still shows.
        if (model.getVideos() != null && !model.getVideos().isEmpty()) {
            return model.getVideos().get(0);
        }
        return null;
    }

    /**
     * 收集文件（files + mediaList 中的 file 类型）
     */
    private List<ModelMedia> collectFiles(Model3D model) {
        // Starts with every entry of files, then adds mediaList items typed "file" whose URL is
        // not already present.
        List<ModelMedia> list = new ArrayList<>();
        if (model.getFiles() != null && !model.getFiles().isEmpty()) {
            list.addAll(model.getFiles());
        }
        // 再补充 mediaList 中的 file 类型
        if (model.getMediaList() != null) {
            for (ModelMedia m : model.getMediaList()) {
                if ("file".equals(m.getType())) {
                    boolean exists = false;
                    for (ModelMedia f : list) {
                        // Matching is by URL, so an entry in files with a null URL never blocks a
                        // mediaList item.
                        if (f.getUrl() != null && f.getUrl().equals(m.getUrl())) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) list.add(m);
                }
            }
        }
        return list;
    }

    /**
     * 把相对地址拼成完整 URL
     */
    private String resolveUrl(String url) {
        // Absolute http or https URLs pass through; anything else is appended to BASE_DOMAIN, so
        // "/uploads/a.stl" becomes BASE_DOMAIN + "/uploads/a.stl".
        if (url == null) return null;
        if (url.startsWith("http://") || url.startsWith("https://")) return url;
        return BASE_DOMAIN + url;
    }

    /**
     * 开始下载文件 → 创建 BottomSheetDialog → 每 500ms 轮询 DownloadManager 更新进度
     */
    private void startDownload(@NonNull ModelMedia file) {
        // Queues one file with DownloadManager, opens or reuses the progress sheet, adds the task
        // to it and starts polling.
        String url = resolveUrl(file.getUrl());
        if (url == null || downloadManager == null) {
            showToast("下载地址无效");
            return;
        }

        // 首次下载时计数一次
        if (!downloadCounted) {
            downloadCounted = true;
            viewModel.downloadModel();
        }

        // Display name is the file's name, else the last URL segment ("/files/chair.stl" gives
        // "chair.stl"), else "model_file".
        String name = file.getName() != null && !file.getName().isEmpty()
                ? file.getName()
                : (file.getUrl() != null ? file.getUrl().substring(file.getUrl().lastIndexOf('/') + 1) : "model_file");

        try {
            DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
            // The notification stays visible during the download and after it completes; mobile
            // and Wi-Fi networks are both allowed.
            req.setTitle("DormeRen");
            req.setDescription(name);
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            // Saves to Downloads/DormeRen/<name>. The name always passes through toFileName
            // first.
            req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "DormeRen/" + toFileName(name));

            long downloadId = downloadManager.enqueue(req);
            DownloadProgressAdapter.DownloadTaskInfo task = new DownloadProgressAdapter.DownloadTaskInfo(downloadId, name, url);

            // Must come before addTask: showDownloadDialog creates downloadAdapter whenever no
            // sheet is showing.
            showDownloadDialog();

            downloadAdapter.addTask(task);
            pollProgress();
        } catch (Exception e) {
            // Failures from building or enqueuing the request end here as a toast, and no sheet is
            // opened for them.
            showToast("下载失败：" + e.getMessage());

        }
    }

    /**
     * 取名称的最后一段作为保存文件名
     */
    private String toFileName(String name) {
        // Keeps the text after the last slash or backslash, so "parts/v2\\chair.stl" gives
        // "chair.stl"; a name with neither is kept whole.
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // An empty name, "." or ".." falls back to "model_file", so the saved file stays a plain
        // name inside the DormeRen folder.
        if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
            return "model_file";
        }
        return base;
    }

    /**
     * Builds the progress sheet and a fresh adapter only when no sheet is showing; while one
     * shows, new tasks join its list.
     */
    private void showDownloadDialog() {
        // 1. 如果弹窗已在显示中，直接返回（后续任务只更新列表，不重复弹窗）
        if (downloadDialog != null && downloadDialog.isShowing()) {
            return;
        }

        // 2. Adapter 在 BottomSheetDialog 创建之前就准备好
        downloadAdapter = new DownloadProgressAdapter();
        // Cancelling removes the download from DownloadManager, ignoring errors from that call,
        // and drops it from the list.
        downloadAdapter.setOnCancelListener(task -> {
            // 取消 DownloadManager 中的下载
            if (downloadManager != null) {
                try {
                    downloadManager.remove(task.downloadId);
                } catch (Exception ignored) {
                }
            }
            downloadAdapter.removeTask(task.downloadId);

            // 没有活跃任务了，自动关闭弹窗
            if (downloadAdapter.getActiveCount() == 0 && downloadDialog != null) {
                downloadDialog.dismiss();
            }
        });

        // 3. 创建并配置弹窗
        downloadDialog = new BottomSheetDialog(this);
        View v = getLayoutInflater().inflate(R.layout.dialog_download_progress, null);
        RecyclerView rv = v.findViewById(R.id.rv_download_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(downloadAdapter);
        downloadDialog.setContentView(v);
        downloadDialog.show();
    }

    /**
     * 轮询 DownloadManager 更新各下载项进度
     * 存在等待中、下载中或暂停的任务时每 500ms 轮询一次，没有时停止
     */
    private void pollProgress() {
        // Runs on the main thread via downloadHandler and reschedules itself every 500 ms while
        // DownloadManager reports any pending, running or paused download.
        if (downloadAdapter == null || downloadManager == null) return;

        boolean anyActive = false;

        DownloadManager.Query q = new DownloadManager.Query();
        // Status values are bit flags, so OR-ing them matches any of the three states.
        q.setFilterByStatus(DownloadManager.STATUS_PAUSED
                | DownloadManager.STATUS_PENDING
                | DownloadManager.STATUS_RUNNING);

        Cursor c = downloadManager.query(q);
        if (c != null) {
            int idIdx = c.getColumnIndex(DownloadManager.COLUMN_ID);
            int totalIdx = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int soFarIdx = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

            while (c.moveToNext()) {
                long id = c.getLong(idIdx);
                long total = c.getLong(totalIdx);
                long soFar = c.getLong(soFarIdx);
                // Percent uses integer math: 3,000,000 of 12,000,000 bytes gives 25; an unknown or
                // zero total shows 0.
                int pct = total > 0 ? (int) (soFar * 100 / total) : 0;

                downloadAdapter.updateProgress(id, pct);

                anyActive = true;
            }
            c.close();
        }

        // Polling stops after the first query that finds no active download.
        if (anyActive) {
            downloadHandler.postDelayed(this::pollProgress, 500);
        } else {
            // 全部下载完成，自动关闭弹窗
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
                downloadDialog = null;
            }
            // Only a listed download that DownloadManager finished counts as done: a cancelled one
            // is off the list, and a failed one ends with another status.
            Cursor done = downloadManager.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL));
            // Looks for at least one successful download that is still in the list; that gives the
            // success toast, while a list with tasks but no such id gives the failure toast and an
            // empty list gives none.
            boolean anyDone = false;
            while (done != null && !anyDone && done.moveToNext()) {
                anyDone = downloadAdapter.containsId(done.getLong(done.getColumnIndex(DownloadManager.COLUMN_ID)));
            }
            if (done != null) done.close();
            if (anyDone) showToast("下载完成");
            else if (downloadAdapter.getItemCount() > 0) showToast("下载失败");
        }
    }

    /**
     * Remembers playWhenReady rather than isPlaying, so a video still buffering when the screen is
     * left counts as wanted.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses playback, also while it still buffers. The player is kept so onResume can
        // continue from the same point.
        playingWhenPaused = exoPlayer != null && exoPlayer.getPlayWhenReady();
        if (playingWhenPaused) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Handles only the 2001 image pick; a cancelled pick or missing URI leaves the input and reply
     * target as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != 2001) return;
        if (resultCode != RESULT_OK || data == null || data.getData() == null) return;

        Uri uri = data.getData();

        // The image is sent with whatever text is in the field, even if it is empty.
        String content = binding.etCommentInput.getText().toString().trim();

        viewModel.commentModelWithImage(
                content,
                currentReplyParentId,
                0,
                uri
        );

        // Same reset as after a text send: cleared field, default hint, top-level reply target,
        // keyboard hidden.
        binding.etCommentInput.setText("");
        binding.etCommentInput.setHint("写评论...");
        currentReplyParentId = 0;
        hideKeyboard();
    }

    /**
     * Pairs with onPause; a video that was never started stays paused when the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Resumes only playback that the user had started, or that was still buffering when the
        // screen was left, and that has neither ended nor gone idle.
        if (exoPlayer != null
                && (hasStartedPlaying || playingWhenPaused)
                && isPlayerReady
                && exoPlayer.getPlaybackState() != Player.STATE_ENDED
                && exoPlayer.getPlaybackState() != Player.STATE_IDLE) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending pollProgress, which would otherwise keep this screen alive and touch
        // its dialog and toasts after it is gone.
        downloadHandler.removeCallbacksAndMessages(null);
        // The player is released before the binding is dropped, since the listener and controls
        // reach views through binding.
        releaseInlinePlayer();
        binding = null;
    }

    /**
     * Holder whose root view is the sticker ImageView itself.
     */
    private static class StickerVH extends RecyclerView.ViewHolder {
        final android.widget.ImageView iv;

        StickerVH(android.widget.ImageView iv) {
            super(iv);
            this.iv = iv;
        }
    }


}
