/*
 * Shows a single post whose id comes from the "post_id" intent extra. initObserver registers
 * LiveData observers on PostDetailViewModel and then starts the load. Post, comment-list, like,
 * comment, reply and error emissions switch the screen between its loading, error and content
 * panels and redraw it. bindPostData fills every view from a Post each time it is called; it also
 * starts the postponed shared-element enter transition, or showError does on failure. The Post
 * also drives an inline Media3 player, which prepares a video without autoplay; a ViewPager2 image
 * gallery with dot indicators; and a comment bar that keeps a reply target in currentReplyParentId
 * and can insert sticker names or attach a picked image. onPause and onResume pause the player and
 * later resume it, and onDestroy releases it.
 */
package com.dormeren.app.ui.posts;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dormeren.app.R;
import com.dormeren.app.data.model.Comment;
import com.dormeren.app.data.model.Post;
import com.dormeren.app.databinding.ActivityPostDetailBinding;
import com.dormeren.app.databinding.ItemGalleryImageBinding;
import com.dormeren.app.ui.common.BaseActivity;
import com.dormeren.app.ui.common.adapter.CommentAdapter;
import com.dormeren.app.ui.social.StickerData;
import com.dormeren.app.utils.ImageLoader;

import java.util.List;

/**
 * 帖子详情页面
 * <p>
 * 展示帖子完整内容，支持：
 * - 帖子详情展示（标题、内容、图片、视频）
 * - 评论列表展示
 * - 点赞功能
 * - 发表评论
 * - 回复评论
 * <p>
 * 使用 Intent 传递 post_id 参数。
 */
public class PostDetailActivity extends BaseActivity<ActivityPostDetailBinding> {

    /**
     * Assigned in initData; observeData and every click listener dereference it, so it must be set
     * before initObserver runs.
     */
    private PostDetailViewModel viewModel;
    /**
     * Receives the whole comment list from the commentList observer on each emission.
     */
    private CommentAdapter commentAdapter;

    /** 图片画廊适配器 */
    private GalleryPagerAdapter galleryPagerAdapter;

    /** 首次加载标记 */
    private boolean isFirstLoad = true;

    // ===================== Media3 ExoPlayer =====================

    /** 内联 ExoPlayer 实例 */
    private ExoPlayer exoPlayer;
    /** 主线程 Handler */
    private final Handler handler = new Handler(android.os.Looper.getMainLooper());

    /** 当前视频 URL */
    private String currentVideoUrl;
    /** 播放器是否已准备就绪 */
    private boolean isPlayerReady = false;
    /** 是否已经开始播放过（播放后才隐藏缩略图） */
    private boolean hasStartedPlaying = false;
    /** 离开页面时是否正在播放或缓冲待播（返回时据此恢复） */
    private boolean playingWhenPaused = false;

    /** 静音状态 */
    private boolean isMuted = false;
    /** 倍速索引 */
    private int speedIndex = 0;
    /** 倍速列表：1.0, 1.25, 1.5, 2.0, 0.5 */
    private final float[] speeds = {1.0f, 1.25f, 1.5f, 2.0f, 0.5f};

    /**
     * Supplies the inflated binding for BaseActivity to use as the binding field.
     */
    @Override
    protected ActivityPostDetailBinding getViewBinding() {
        return ActivityPostDetailBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ✨ 共享元素转场动画：头像和用户名
        // 入场：位置与变换同时过渡
        android.transition.TransitionSet enter = new android.transition.TransitionSet();
        // addTarget with a String matches views by transitionName, so "post_avatar" and
        // "post_author" must also be the transition names set on the matching views of the
        // launching screen.
        android.transition.ChangeTransform changeTransform = new android.transition.ChangeTransform();
        changeTransform.addTarget("post_avatar");
        changeTransform.addTarget("post_author");
        android.transition.ChangeBounds changeBounds = new android.transition.ChangeBounds();
        changeBounds.addTarget("post_avatar");
        changeBounds.addTarget("post_author");
        enter.addTransition(changeBounds);
        enter.addTransition(changeTransform);
        // ChangeBounds and ChangeTransform run together over 280 ms with the same interpolator, so
        // position and scale move as one motion.
        enter.setDuration(280);
        enter.setOrdering(android.transition.TransitionSet.ORDERING_TOGETHER);
        enter.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        getWindow().setSharedElementEnterTransition(enter);

        // 返回：仅用淡出
        android.transition.Fade returnFade = new android.transition.Fade();
        // The return path only fades over 220 ms; the avatar and name are not moved back to their
        // list positions.
        returnFade.setDuration(220);
        getWindow().setSharedElementReturnTransition(returnFade);

        // The enter transition stays held until bindPostData calls startPostponedEnterTransition,
        // so the avatar and name only animate once the first post has been bound; a failed load
        // (showError) starts it too. With no post id nothing loads, so it is not held at all.
        if (getIntent().getIntExtra("post_id", 0) > 0) {
            // This test repeats the one in initObserver, which starts the load. If the two
            // differed, the window could stay postponed with no bindPostData or showError call to
            // release it.
            postponeEnterTransition();
        }
    }

    @Override
    protected void initView() {
        // initViews wires the listeners once. The listeners read mutable fields such as
        // currentReplyParentId and currentVideoUrl only when they fire.
        initViews();
    }

    @Override
    protected void initData() {
        // The provider is scoped to this activity, so the same view model instance survives a
        // configuration change.
        viewModel = new ViewModelProvider(this).get(PostDetailViewModel.class);
    }

    @Override
    protected void initObserver() {
        // Observers are attached before the first load request, so its loading, post and error
        // emissions all reach the screen.
        observeData();

        // A missing extra reads as 0. Only a positive id triggers a load; otherwise the layout
        // stays in whatever state it was inflated in.
        int postId = getIntent().getIntExtra("post_id", 0);
        if (postId > 0) {
            showLoading();
            viewModel.loadPostDetail(postId);
        }
    }

    private void initViews() {
        // 工具栏返回
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        // 点赞
        binding.btnLike.setOnClickListener(v -> viewModel.toggleLike());

        // 初始化内联视频播放器控制（先设置 UI，再初始化播放器）
        setupInlinePlayerControls();

        // 图片画廊
        galleryPagerAdapter = new GalleryPagerAdapter();
        // The adapter starts with no list, so getItemCount is 0 until bindImageGallery supplies
        // images.
        binding.vpImageGallery.setAdapter(galleryPagerAdapter);
        // 左右各预加载1页
        binding.vpImageGallery.setOffscreenPageLimit(1);
        // 禁用 ViewPager2 内部 RecyclerView 的嵌套滚动
        View vpChild = binding.vpImageGallery.getChildAt(0);
        // A ViewPager2's first child is its internal RecyclerView. The instanceof check keeps the
        // cast from throwing if that child is something else.
        if (vpChild instanceof RecyclerView) {
            ((RecyclerView) vpChild).setNestedScrollingEnabled(false);
        }
        // Unregistered in onDestroy while the binding still exists.
        binding.vpImageGallery.registerOnPageChangeCallback(pageChangeCallback);

        // 评论列表
        commentAdapter = new CommentAdapter();
        commentAdapter.setOnCommentActionListener(new CommentAdapter.OnCommentActionListener() {
            @Override
            public void onReplyClick(Comment comment, int position) {
                // Stores the parent comment id for the next send. It goes back to 0 after a send,
                // after an image comment, or when the input loses focus while empty.
                currentReplyParentId = comment.getId();
                binding.etCommentInput.requestFocus();
                binding.etCommentInput.setHint(
                        getString(R.string.reply_to_user, comment.getUsername()));
                showKeyboard(binding.etCommentInput);
            }

            @Override
            public void onLikeClick(Comment comment, int position) {
                viewModel.likeComment(comment.getId());
            }

            @Override
            public void onViewAllRepliesClick(Comment comment, int position) {
                // Shows all replies of this comment in a bottom sheet rather than expanding them
                // in the list.
                ReplyBottomSheetFragment sheet = ReplyBottomSheetFragment.newInstance(comment);
                sheet.show(getSupportFragmentManager(), "ReplyBottomSheet");
            }

            @Override
            public void onDeleteClick(Comment comment, int position) {
                // confirmDeleteComment repeats the author/admin check, so a tap from anyone else
                // does nothing.
                confirmDeleteComment(comment);
            }
        });
        binding.rvCommentList.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off on the list, and on the gallery's RecyclerView too.
        binding.rvCommentList.setAdapter(commentAdapter);
        // 关闭评论列表的嵌套滚动
        binding.rvCommentList.setNestedScrollingEnabled(false);

        // 评论表情面板
        binding.rvCommentStickerPanel.setLayoutManager(new GridLayoutManager(this, 4));
        // Read once and captured by the anonymous adapter below. It must be final, or effectively
        // final, for that capture.
        final List<StickerData.Sticker> stickers = StickerData.getStickers();
        binding.rvCommentStickerPanel.setAdapter(new RecyclerView.Adapter<StickerVH>() {
            @NonNull
            @Override
            public StickerVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView iv = new ImageView(PostDetailActivity.this);
                // Cells are 80 dp squares in a 4-column grid. dpToPx truncates, so at density 2.75
                // each cell is 220 px.
                int size = dpToPx(80);
                iv.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // This padding is 8 raw pixels, not dp.
                iv.setPadding(8, 8, 8, 8);
                android.util.TypedValue tv = new android.util.TypedValue();
                // With resolveRefs true, resourceId holds the theme's selectable-background
                // drawable, which gives each sticker touch feedback.
                getTheme().resolveAttribute(android.R.attr.selectableItemBackground, tv, true);
                iv.setBackgroundResource(tv.resourceId);
                return new StickerVH(iv);
            }

            @Override
            public void onBindViewHolder(@NonNull StickerVH holder, int position) {
                StickerData.Sticker sticker = stickers.get(position);
                holder.iv.setImageResource(sticker.drawableRes);
                // Tapping a sticker inserts its displayName text at the cursor, or replaces the
                // current selection.
                holder.iv.setOnClickListener(v -> {
                    // A selection made backwards has its start after its end.
                    int start = Math.min(binding.etCommentInput.getSelectionStart(),
                            binding.etCommentInput.getSelectionEnd());
                    // Trace: the text is "hello" and the selection runs from 3 back to 1, so start
                    // is 1 and end is 3. A 3-character name "abc" gives "habclo", and the cursor
                    // lands at 1+3=4.
                    int end = Math.max(binding.etCommentInput.getSelectionStart(),
                            binding.etCommentInput.getSelectionEnd());
                    String text = binding.etCommentInput.getText().toString();
                    String kw = sticker.displayName;
                    String newText = text.substring(0, start) + kw + text.substring(end);
                    // setText moves the cursor, so the selection is restored right after the
                    // inserted name.
                    binding.etCommentInput.setText(newText);
                    binding.etCommentInput.setSelection(start + kw.length());
                });
            }

            @Override
            public int getItemCount() {
                return stickers.size();
            }
        });

        // Opening the panel hides the keyboard so the two don't stack. Closing it does not reopen
        // the keyboard.
        binding.btnCommentSticker.setOnClickListener(v -> {
            if (binding.rvCommentStickerPanel.getVisibility() == View.VISIBLE) {
                binding.rvCommentStickerPanel.setVisibility(View.GONE);
            } else {
                binding.rvCommentStickerPanel.setVisibility(View.VISIBLE);
                hideKeyboard();
            }
        });

        binding.btnCommentImage.setOnClickListener(v -> {
            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_PICK);
            intent.setType("image/*");
            // Request code 3001 is matched in onActivityResult, where the picked image is sent as
            // a comment.
            startActivityForResult(intent, 3001);
        });

        binding.btnSendComment.setOnClickListener(v -> {
            // Whitespace-only input is trimmed to empty and nothing is sent. A parent id of 0
            // means no reply target was chosen.
            String content = binding.etCommentInput.getText().toString().trim();
            if (!content.isEmpty()) {
                viewModel.commentPost(content, currentReplyParentId);
                // The input and reply state are reset right away, without waiting for the
                // commentResult or error observers.
                binding.etCommentInput.setText("");
                binding.etCommentInput.setHint(R.string.write_comment);
                currentReplyParentId = 0;
                hideKeyboard();
            }
        });

        // Losing focus with empty input cancels reply mode. If text was typed, the reply target is
        // kept.
        binding.etCommentInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && binding.etCommentInput.getText().toString().trim().isEmpty()) {
                binding.etCommentInput.setHint(R.string.write_comment);
                currentReplyParentId = 0;
            }
        });

        binding.btnRetry.setOnClickListener(v -> {
            // Retry reloads the same intent id and shows the loading panel over the error panel.
            int postId = getIntent().getIntExtra("post_id", 0);
            if (postId > 0) {
                showLoading();
                viewModel.loadPostDetail(postId);
            }
        });
    }

    /**
     * 0 means a top-level comment. A comment id set by onReplyClick makes the next send or image
     * comment a reply.
     */
    private int currentReplyParentId = 0;

    // ===================== 视频播放器控制 =====================

    /**
     * 设置内联播放器控制
     */
    private void setupInlinePlayerControls() {
        // 快进
        binding.playerView.setShowFastForwardButton(true);
        // 倒退
        binding.playerView.setShowRewindButton(true);
        // 不显示下一条/上一条
        binding.playerView.setShowNextButton(false);
        binding.playerView.setShowPreviousButton(false);
        // 控制器自动隐藏
        binding.playerView.setControllerHideOnTouch(true);
        // The controller hides after 3000 ms without interaction, or on a touch.
        binding.playerView.setControllerShowTimeoutMs(3000);

        // 播放按钮点击：正式开始播放
        binding.ivVideoPlay.setOnClickListener(v -> {
            // 播放器未就绪时先准备视频
            if (!isPlayerReady && currentVideoUrl != null) {
                // Only reached before any preparation, because releaseInlinePlayer clears
                // currentVideoUrl and prepareInlineVideo sets isPlayerReady at once.
                prepareInlineVideo(currentVideoUrl);
            }
            if (exoPlayer != null) {
                // The player starts once it has buffered. onIsPlayingChanged then marks it as
                // started and hides the overlay.
                exoPlayer.setPlayWhenReady(true);
            }
        });

        // 倍速按钮
        binding.btnVideoSpeed.setOnClickListener(v -> {
            if (exoPlayer == null) return;
            // Cycles through speeds by index: 0→1→2→3→4→0, so 2.0x (index 3) goes to 0.5x (index
            // 4), then back to 1.0x.
            speedIndex = (speedIndex + 1) % speeds.length;
            float speed = speeds[speedIndex];
            exoPlayer.setPlaybackParameters(new androidx.media3.common.PlaybackParameters(speed));
            // formatSpeedText gives, for example, 1.25 → "1.25x" and 2.0 → "2.0x".
            binding.btnVideoSpeed.setText(formatSpeedText(speed));
        });

        // 静音按钮
        binding.btnVideoMute.setOnClickListener(v -> {
            if (exoPlayer == null) return;
            isMuted = !isMuted;
            // Mute sets volume 0 and unmute sets 1. bindVideo resets both the flag and the icon
            // when a different video is bound.
            exoPlayer.setVolume(isMuted ? 0f : 1f);
            binding.btnVideoMute.setImageResource(
                    isMuted ? R.drawable.ic_volume_off : R.drawable.ic_volume_up);
        });

        // 全屏按钮
        binding.btnVideoFullscreen.setOnClickListener(v -> {
            if (currentVideoUrl != null) {
                long currentPos = 0;
                if (exoPlayer != null) {
                    currentPos = exoPlayer.getCurrentPosition();
                }
                // Passes the raw URL and the inline position in milliseconds so the full-screen
                // player can continue from there. onPause then pauses the inline player.
                VideoPlayerActivity.start(this, currentVideoUrl, currentPos);
            }
        });
    }

    /**
     * 创建内联播放器实例
     */
    private void createInlinePlayer() {
        if (exoPlayer != null) {
            // Any previous instance is released before it is replaced, so two players never hold
            // decoders at once.
            exoPlayer.release();
        }
        exoPlayer = new ExoPlayer.Builder(this).build();
        // The view is attached before the listener, so state callbacks update an already-bound
        // PlayerView.
        binding.playerView.setPlayer(exoPlayer);

        // 注册播放器监听器
        exoPlayer.addListener(inlinePlayerListener);
    }

    /**
     * 更新缩略图和播放按钮可见性
     * 开始播放后才隐藏缩略图，未播放过时保持显示
     */
    private void updateVideoThumbnailVisibility() {
        // The overlay shows only while the video has never played. After the first play, pausing
        // leaves the thumbnail hidden.
        boolean isPlaying = exoPlayer != null && exoPlayer.isPlaying();
        boolean showOverlay = !hasStartedPlaying && !isPlaying;
        binding.ivVideoThumbnail.setVisibility(showOverlay ? View.VISIBLE : View.GONE);
        binding.ivVideoPlay.setVisibility(showOverlay ? View.VISIBLE : View.GONE);
    }

    /**
     * Drives the loading spinner, the started flag and the overlay from player events.
     */
    private final androidx.media3.common.Player.Listener inlinePlayerListener =
            new androidx.media3.common.Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    if (playbackState == androidx.media3.common.Player.STATE_READY) {
                        binding.pbVideoLoading.setVisibility(View.GONE);
                        // prepareInlineVideo has already set the flag. Reaching READY is mainly
                        // what refreshes the overlay here.
                        isPlayerReady = true;
                        updateVideoThumbnailVisibility();
                    } else if (playbackState == androidx.media3.common.Player.STATE_BUFFERING) {
                        binding.pbVideoLoading.setVisibility(View.VISIBLE);
                    } else if (playbackState == androidx.media3.common.Player.STATE_ENDED) {
                        // ENDED only hides the spinner. IDLE has no branch, so the spinner keeps
                        // its last visibility.
                        binding.pbVideoLoading.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    if (isPlaying) {
                        // Stays true until bindVideo binds a different video.
                        hasStartedPlaying = true;
                    }
                    updateVideoThumbnailVisibility();
                }

                @Override
                public void onPlayerError(androidx.media3.common.PlaybackException error) {
                    binding.pbVideoLoading.setVisibility(View.GONE);
                    // The spinner is hidden so it doesn't stay over a video that failed to play.
                    showToast("视频播放失败: " + error.getLocalizedMessage());
                }
            };

    /**
     * 准备内联视频
     *
     * @param videoUrl 视频 URL
     */
    private void prepareInlineVideo(String videoUrl) {
        // The player is created lazily on the first video that needs it.
        if (exoPlayer == null) {
            createInlinePlayer();
        }
        if (exoPlayer == null) return;

        // The unresolved URL is stored, because bindVideo compares it with post.getVideoUrl() to
        // detect the same video.
        currentVideoUrl = videoUrl;
        // The resolved form is used only to build the media item.
        String fullUrl = ImageLoader.resolveUrl(videoUrl);

        androidx.media3.common.MediaItem mediaItem =
                androidx.media3.common.MediaItem.fromUri(android.net.Uri.parse(fullUrl));
        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.prepare();
        // prepare() starts buffering, while playWhenReady false keeps the video paused until the
        // play button is tapped.
        exoPlayer.setPlayWhenReady(false);
        // Set before STATE_READY, so a play tap during buffering won't prepare the video a second
        // time.
        isPlayerReady = true;
    }

    /**
     * 释放内联播放器
     */
    private void releaseInlinePlayer() {
        if (exoPlayer != null) {
            // The player is stopped before it is released, then nulled so the next prepare builds
            // a new one.
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
        // Clearing the URL makes the next video bind prepare again and stops the play button from
        // re-preparing.
        currentVideoUrl = null;
        isPlayerReady = false;
    }

    private void observeData() {
        // 帖子详情
        viewModel.getPostDetail().observe(this, post -> {
            // Null posts are ignored. After the first bind, isFirstLoad routes errors to toasts
            // and suppresses the loading panel.
            if (post != null) {
                bindPostData(post);
                isFirstLoad = false;
            }
        });

        // 加载状态
        viewModel.getIsLoading().observe(this, isLoading -> {
            // Only the initial load covers the screen. Later reloads, such as after a comment
            // delete, keep the content visible.
            if (isLoading != null && isLoading && isFirstLoad) {
                showLoading();
            }
        });

        // 评论列表
        viewModel.getCommentList().observe(this, comments -> {
            if (comments != null) {
                commentAdapter.setComments(comments);
            }
        });

        // 点赞结果
        viewModel.getLikeResult().observe(this, result -> {
            // Rebinds from the post currently held by getPostDetail, so the like count and button
            // redraw from that value. bindVideo's early return keeps any video playing.
            if (result != null && result) {
                Post post = viewModel.getPostDetail().getValue();
                if (post != null) {
                    bindPostData(post);
                }
            }
        });

        // 评论结果
        viewModel.getCommentResult().observe(this, comment -> {
            if (comment != null) {
                showToast("评论发表成功");
            }
        });

        // 回复结果
        viewModel.getReplyResult().observe(this, reply -> {
            if (reply != null) {
                showToast("回复发表成功");
            }
        });

        // 错误消息
        viewModel.getErrorMessage().observe(this, msg -> {
            if (msg != null && !msg.isEmpty()) {
                // Before the first successful bind, an error replaces the screen and releases the
                // postponed transition. Afterwards it is only a toast.
                if (isFirstLoad) {
                    showError(msg);
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * showLoading, showError and showContent each leave exactly one of the three panels visible.
     */
    private void showLoading() {
        binding.llLoadingState.setVisibility(View.VISIBLE);
        binding.llErrorState.setVisibility(View.GONE);
        binding.llContent.setVisibility(View.GONE);
    }

    private void showError(String message) {
        binding.llLoadingState.setVisibility(View.GONE);
        binding.llErrorState.setVisibility(View.VISIBLE);
        binding.llContent.setVisibility(View.GONE);
        binding.tvErrorMessage.setText(message != null ? message : getString(R.string.load_failed));
        startPostponedEnterTransition();
    }

    private void showContent() {
        binding.llLoadingState.setVisibility(View.GONE);
        binding.llErrorState.setVisibility(View.GONE);
        binding.llContent.setVisibility(View.VISIBLE);
    }

    /**
     * Runs for each post emission and after each successful like, so every view setter here must
     * tolerate being repeated.
     */
    private void bindPostData(Post post) {
        showContent();
        // ✨ 数据就绪后，恢复入场转场（头像/用户名平滑过渡到目标位置）
        startPostponedEnterTransition();

        // Toolbar
        binding.toolbar.setTitle(post.getTitle());

        // 帖子标题
        binding.tvPostTitle.setText(post.getTitle());

        // 作者信息
        binding.tvPostAuthor.setText(post.getUsername());
        // 点击头像或用户名，打开作者主页
        View.OnClickListener goAuthorProfile = v -> {
            // The lambda captures this Post, and each rebind installs a new one. Ids of 0 or less
            // open nothing.
            if (post.getUserId() > 0) {
                com.dormeren.app.ui.social.UserProfileActivity.start(
                        this, post.getUserId());
            }
        };
        binding.tvPostAuthor.setOnClickListener(goAuthorProfile);
        binding.ivAuthorAvatar.setOnClickListener(goAuthorProfile);

        // ✨ Toolbar 菜单：作者本人或管理员显示“删除”
        setupToolbarDeleteMenu(post);
        // A null or empty avatar shows the ic_location drawable instead.
        if (!TextUtils.isEmpty(post.getUserAvatar())) {
            ImageLoader.loadCircle(this, post.getUserAvatar(), binding.ivAuthorAvatar);
        } else {
            binding.ivAuthorAvatar.setImageResource(R.drawable.ic_location);
        }

        // 时间和浏览量
        binding.tvPostTime.setText(formatTime(post.getCreatedAt()));
        binding.tvPostViews.setText(formatViews(post.getViews()));

        // 内容文本
        binding.tvPostContent.setText(post.getContent());

        // 统计信息
        binding.tvPostLikeCount.setText(String.valueOf(post.getLikeCount()));
        // The raw count is followed by the "条评论" suffix, for example 3 → "3条评论".
        binding.tvPostCommentCount.setText(post.getCommentCount() + "条评论");

        // 点赞按钮状态
        binding.btnLike.setSelected(post.isLiked());
        // The selected state and label both follow isLiked, so the button's selector and its text
        // stay in agreement.
        binding.btnLike.setText(getString(
                post.isLiked() ? R.string.liked_post : R.string.like_post));

        // 板块标签
        if (!TextUtils.isEmpty(post.getSectionName())) {
            binding.chipSection.setText(post.getSectionName());
            binding.chipSection.setVisibility(View.VISIBLE);
        } else {
            binding.chipSection.setVisibility(View.GONE);
        }

        // 视频
        bindVideo(post);

        // 图片画廊
        bindImageGallery(post);
    }

    private void bindVideo(Post post) {
        // Only a post with a video shows the container. Otherwise the player is released.
        if (post.hasVideo()) {
            binding.flVideoContainer.setVisibility(View.VISIBLE);

            // 加载视频缩略图：优先使用帖子图片作为封面，没有则使用占位图
            if (post.hasImages()) {
                // 帖子有图片时，用第一张图片作为视频封面
                ImageLoader.loadWithFallback(this,
                        post.getImages().get(0),
                        binding.ivVideoThumbnail,
                        R.drawable.ic_image,
                        R.drawable.ic_close);
            } else {
                // 无封面时使用默认图标
                binding.ivVideoThumbnail.setImageResource(R.drawable.ic_play_arrow);
            }

            // bindPostData runs on every post emission and again after each like result; the video
            // already prepared in the player keeps playing as it is, and only a new video resets
            // speed, mute and the started flag and is prepared.
            if (exoPlayer != null && post.getVideoUrl().equals(currentVideoUrl)) return;

            // 重置播放状态
            speedIndex = 0;
            // Reached only for a new URL or when no player exists, so speed, mute and the started
            // flag start fresh for each video.
            isMuted = false;
            hasStartedPlaying = false;
            if (exoPlayer != null) {
                exoPlayer.setVolume(1.0f);
                exoPlayer.setPlaybackParameters(new androidx.media3.common.PlaybackParameters(1.0f));
            }
            // Matches formatSpeedText(1.0f) and speeds[0], the index that was just reset.
            binding.btnVideoSpeed.setText("1.0x");
            binding.btnVideoMute.setImageResource(R.drawable.ic_volume_up);

            // 显示缩略图和播放按钮，预先准备视频但不自动播放
            binding.ivVideoThumbnail.setVisibility(View.VISIBLE);
            binding.ivVideoPlay.setVisibility(View.VISIBLE);
            // Prepares without playing; the thumbnail and play button stay until playback begins.
            prepareInlineVideo(post.getVideoUrl());
        } else {
            binding.flVideoContainer.setVisibility(View.GONE);
            // Releasing here means a later post with a video gets a new player.
            releaseInlinePlayer();
        }
    }

    /**
     * 图片画廊绑定
     */
    private void bindImageGallery(Post post) {
        if (post.hasImages()) {
            // Each bind, including one after a like, reinstalls the listener and list and returns
            // to page 0.
            binding.flImageGallery.setVisibility(View.VISIBLE);

            // 设置画廊图片点击监听
            galleryPagerAdapter.setImageClickListener((pos, url) -> {
                // Opens the preview with the full image list, starting at the tapped index.
                ImagePreviewActivity.start(PostDetailActivity.this,
                        post.getImages(), pos);
            });

            galleryPagerAdapter.setImages(post.getImages());

            // Deferred to the next message-loop turn, after setImages, so setCurrentItem runs
            // against the adapter's new item count.
            binding.vpImageGallery.post(() -> {
                // 回到第一页并重建指示器
                binding.vpImageGallery.setCurrentItem(0, false);
                buildImageIndicators(post.getImages().size());
                // Repeats the marking after the dots are rebuilt, so the page label also shows
                // "1/N".
                updateImageIndicator(0);
            });
        } else {
            binding.flImageGallery.setVisibility(View.GONE);
        }
    }

    /**
     * 构建图片指示器（圆点 + 页码）
     */
    private void buildImageIndicators(int count) {
        // Old dots are removed first so repeated binds don't stack indicators.
        binding.llImageIndicator.removeAllViews();
        // With 0 or 1 image, no dots are drawn and the page label is hidden. updateImageIndicator
        // then sees 0 children and leaves the label text alone.
        if (count <= 1) {
            binding.tvImagePage.setVisibility(View.GONE);
            return;
        }
        binding.tvImagePage.setVisibility(View.VISIBLE);
        // Each dot is 8 dp with 4 dp side margins; at density 3 that is a 24 px dot with 12 px on
        // each side.
        int dotSize = (int) (8 * getResources().getDisplayMetrics().density);
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(params);
            android.graphics.drawable.GradientDrawable dotDrawable =
                    new android.graphics.drawable.GradientDrawable();
            dotDrawable.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            // The first dot is opaque white, and the others are white at alpha 0x64 (100 of 255).
            dotDrawable.setColor(i == 0 ? 0xFFFFFFFF : 0x64FFFFFF);
            dot.setBackground(dotDrawable);
            binding.llImageIndicator.addView(dot);
        }
    }

    /**
     * 更新图片指示器选中状态
     */
    private void updateImageIndicator(int position) {
        // 更新下方圆点指示器
        int count = binding.llImageIndicator.getChildCount();
        for (int i = 0; i < count; i++) {
            View dot = binding.llImageIndicator.getChildAt(i);
            android.graphics.drawable.GradientDrawable dotDrawable =
                    (android.graphics.drawable.GradientDrawable) dot.getBackground();
            dotDrawable.setColor(i == position ? 0xFFFFFFFF : 0x64FFFFFF);
        }
        // 更新页码显示
        if (count > 0) {
            // Shows a 1-based page, so position 2 of 5 reads "3/5".
            binding.tvImagePage.setText((position + 1) + "/" + count);
        }
    }

    private String formatTime(String createdAt) {
        // 简单的时间格式化，显示 YYYY-MM-DD
        if (TextUtils.isEmpty(createdAt)) return "";
        try {
            // A value shaped like yyyy-MM-ddTHH:mm:ss keeps its first 10 characters. If a "T"
            // string is shorter than 10, substring throws, the catch swallows it, and the input is
            // returned unchanged.
            if (createdAt.contains("T")) {
                return createdAt.substring(0, 10);
            }
            // Longer values without a "T", such as "yyyy-MM-dd HH:mm", are also cut to 10
            // characters. Values of 10 characters or fewer fall through unchanged.
            if (createdAt.length() > 10) {
                return createdAt.substring(0, 10);
            }
        } catch (Exception e) {
            // ignore
        }
        return createdAt;
    }

    private String formatViews(int views) {
        // From 10000 up, the count is shown in units of 万 to one decimal, so 12345 → "1.2万次阅读".
        // 9999 stays "9999次阅读".
        if (views >= 10000) {
            return String.format("%.1f万次阅读", views / 10000.0);
        }
        return views + "次阅读";
    }

    /**
     * 格式化播放速度文本显示
     * 0.5 -> "0.5x", 1.0 -> "1.0x", 1.5 -> "1.5x", 2.0 -> "2.0x"
     */
    private String formatSpeedText(float speed) {
        // Whole speeds get an explicit ".0", as in 2.0 → "2.0x". Others use the float's own text,
        // as in 1.25 → "1.25x".
        if (speed == (int) speed) {
            return ((int) speed) + ".0x";
        }
        return speed + "x";
    }

    /**
     * 删除评论确认弹窗
     * 评论作者本人和管理员均可删除
     */
    private void confirmDeleteComment(Comment comment) {
        int currentUserId = com.dormeren.app.data.api.ApiClient.getInstance().getCurrentUserId();
        boolean isAuthor = comment.getUserId() == currentUserId;
        boolean isAdmin = com.dormeren.app.data.api.ApiClient.getInstance().isCurrentUserAdmin();
        // Neither the author nor an admin: the method returns without opening a dialog.
        if (!isAuthor && !isAdmin) return;
        com.google.android.material.dialog.MaterialAlertDialogBuilder builder =
                new com.google.android.material.dialog.MaterialAlertDialogBuilder(this);
        builder.setTitle("删除评论")
                .setMessage("确定删除这条评论吗？删除后不可恢复。")
                .setPositiveButton("删除", (dialog, which) -> {
                    // On success, the post is reloaded by the same intent id so the screen
                    // reflects the removal. isFirstLoad is false by then, so no loading panel
                    // appears.
                    viewModel.deleteComment(comment.getId(), () -> {
                        showToast("评论删除成功");
                        int postId = getIntent().getIntExtra("post_id", 0);
                        if (postId > 0) {
                            viewModel.loadPostDetail(postId);
                        }
                    });
                })
                .setNegativeButton("取消", null)
                .show();
    }

    // ===================== 删除帖子 =====================

    /** Toolbar 菜单：删除帖子项的 ID */
    private static final int MENU_DELETE_POST_ID = 1001;

    /**
     * 根据 post 作者身份配置 Toolbar 菜单：
     * - 非作者/非 admin：不显示任何菜单项
     * - 作者本人或 admin：显示「删除」
     */
    private void setupToolbarDeleteMenu(Post post) {
        // The menu is cleared first so repeated bindPostData calls can't add a second delete item.
        binding.toolbar.getMenu().clear();
        if (canDeletePost(post)) {
            binding.toolbar.getMenu()
                    .add(0, MENU_DELETE_POST_ID, 0, "删除")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        // Set on every bind, so it always belongs to the current binding.
        binding.toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == MENU_DELETE_POST_ID) {
                confirmDeletePost();
                return true;
            }
            return false;
        });
    }

    /**
     * 删除帖子确认弹窗
     */
    private void confirmDeletePost() {
        // Reads the post held at tap time, not the one captured when the menu was built, and
        // rechecks permission against it.
        Post post = viewModel.getPostDetail().getValue();
        if (post == null) return;
        int currentUserId = com.dormeren.app.data.api.ApiClient.getInstance().getCurrentUserId();
        boolean isAuthor = post.getUserId() == currentUserId;
        boolean isAdmin = com.dormeren.app.data.api.ApiClient.getInstance().isCurrentUserAdmin();
        if (!isAuthor && !isAdmin) return;

        new com.google.android.material.dialog.MaterialAlertDialogBuilder(this)
                .setTitle("删除帖子")
                .setMessage("确定删除这篇帖子吗？相关评论、图片、视频将一并删除，不可恢复。")
                .setPositiveButton("删除", (dialog, which) ->
                        viewModel.deletePost(() -> {
                            showToast("帖子删除成功");
                            // 帖子已删除，关闭当前页面
                            finish();
                        }))
                .setNegativeButton("取消", null)
                .show();
    }

    /** 判断当前用户是否可删除该帖子（作者本人 或 管理员） */
    private boolean canDeletePost(Post post) {
        // True for the post's author or any admin, matching the checks in the two confirm dialogs.
        if (post == null) return false;
        int currentUserId = com.dormeren.app.data.api.ApiClient.getInstance().getCurrentUserId();
        return post.getUserId() == currentUserId
                || com.dormeren.app.data.api.ApiClient.getInstance().isCurrentUserAdmin();
    }

    // ===================== 图片画廊相关 =====================

    /** 图片画廊ViewPager滑动监听 */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback =
            new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    // Keeps the dots and page label in step with swipes.
                    updateImageIndicator(position);
                }
            };

    /**
     * 图片画廊适配器
     */
    private class GalleryPagerAdapter extends RecyclerView.Adapter<GalleryPagerAdapter.ViewHolder> {

        private List<String> images;
        private OnImageClickListener imageClickListener;

        void setImages(List<String> images) {
            // The list reference is kept as given, then every page is rebound.
            this.images = images;
            notifyDataSetChanged();
        }

        void setImageClickListener(OnImageClickListener listener) {
            this.imageClickListener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemGalleryImageBinding binding = ItemGalleryImageBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);
            return new ViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Bounds check on the stored list before binding a position.
            if (images != null && position < images.size()) {
                holder.bind(images.get(position), position);
            }
        }

        @Override
        public int getItemCount() {
            return images != null ? images.size() : 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final ItemGalleryImageBinding binding;

            ViewHolder(ItemGalleryImageBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            /**
             * The spinner is shown on each bind and hidden when the image finishes loading or
             * fails.
             */
            void bind(String imageUrl, int position) {
                // 显示加载动画
                binding.pbImageLoad.setVisibility(View.VISIBLE);

                // 使用带监听器的加载，当图片加载完成后隐藏加载动画
                ImageLoader.loadWithListener(itemView.getContext(),
                        imageUrl, binding.ivGalleryImage,
                        R.drawable.ic_image, R.drawable.ic_close,
                        new ImageLoader.LoadListener() {
                            @Override
                            public void onComplete() {
                                binding.pbImageLoad.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                binding.pbImageLoad.setVisibility(View.GONE);
                            }
                        });

                // The position and URL captured at bind time are what the click reports.
                binding.ivGalleryImage.setOnClickListener(v -> {
                    if (imageClickListener != null) {
                        imageClickListener.onImageClick(position, imageUrl);
                    }
                });
            }
        }
    }

    /**
     * Callback shape used by the gallery adapter to report which image was tapped.
     */
    public interface OnImageClickListener {
        void onImageClick(int position, String imageUrl);
    }

    /**
     * Holds the bare ImageView created by the sticker adapter.
     */
    private static class StickerVH extends RecyclerView.ViewHolder {
        final ImageView iv;

        StickerVH(@NonNull ImageView iv) {
            super(iv);
            this.iv = iv;
        }
    }

    private int dpToPx(int dp) {
        // Truncates toward zero, so 5 dp at density 1.5 gives 7 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    // ===================== 评论图片支持 =====================

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                     @Nullable android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the gallery pick started with 3001, when it succeeded and returned a Uri.
        if (requestCode == 3001 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // 携带输入框文字和所选图片发表评论
            String content = binding.etCommentInput.getText().toString().trim();
            // Unlike the send button, this sends even with empty text, since the image alone makes
            // up the comment.
            viewModel.commentPostWithImage(content, currentReplyParentId, 0, data.getData());
            // Resets the input and reply target the same way a text send does.
            binding.etCommentInput.setText("");
            binding.etCommentInput.setHint(R.string.write_comment);
            currentReplyParentId = 0;
            hideKeyboard();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 页面不可见时暂停播放（缓冲中等待播放的也暂停）
        playingWhenPaused = exoPlayer != null && exoPlayer.getPlayWhenReady();
        if (playingWhenPaused) {
            // Captures playWhenReady rather than isPlaying, so a video still buffering toward play
            // also resumes on return.
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume() {
        // Resumes only a video that played or was about to, whose player is marked ready and is
        // neither ENDED nor IDLE.
        super.onResume();
        // 页面恢复时resume播放
        if (exoPlayer != null && (hasStartedPlaying || playingWhenPaused) && isPlayerReady &&
                exoPlayer.getPlaybackState() != androidx.media3.common.Player.STATE_ENDED &&
                exoPlayer.getPlaybackState() != androidx.media3.common.Player.STATE_IDLE) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (binding != null) {
            // Done while the binding still exists, before it is cleared below.
            binding.vpImageGallery.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        // Releases the player and resets the URL and ready flag.
        releaseInlinePlayer();
        binding = null;
    }
}
