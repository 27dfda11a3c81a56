/*
 * Plays one video full screen with a Media3 ExoPlayer. Callers launch it through start, which puts
 * the URL and an optional start offset in milliseconds into the intent; initData reads both and
 * closes the page when the URL is null or empty. initView builds the player and binds it to the
 * player view. initObserver then resolves the URL through ImageLoader and starts playback, so the
 * player must exist before initObserver runs. A player listener drives the loading spinner and the
 * error notice, and lifecycle callbacks pause, resume and finally release the player.
 */
package com.dormeren.app.ui.posts;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.dormeren.app.databinding.ActivityVideoPlayerBinding;
import com.dormeren.app.ui.common.BaseActivity;
import com.dormeren.app.utils.ImageLoader;

/**
 * 视频播放界面
 * 使用 ExoPlayer (Media3) 播放视频
 */
public class VideoPlayerActivity extends BaseActivity<ActivityVideoPlayerBinding> {

    private static final String EXTRA_VIDEO_URL = "extra_video_url";
    private static final String EXTRA_START_POSITION = "extra_start_position";

    private ExoPlayer exoPlayer;
    private String videoUrl;
    private long startPosition;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Offset 0 skips the seek in playVideo, so playback starts from the beginning.
     */
    public static void start(Context context, String videoUrl) {
        start(context, videoUrl, 0);
    }

    public static void start(Context context, String videoUrl, long startPositionMs) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        intent.putExtra(EXTRA_START_POSITION, startPositionMs);
        context.startActivity(intent);
    }

    @Override
    protected ActivityVideoPlayerBinding getViewBinding() {
        return ActivityVideoPlayerBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // 工具栏返回按钮
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        initializePlayer();
    }

    @Override
    protected void initData() {
        videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        // A missing extra defaults to 0, which is the same as starting from the beginning.
        startPosition = getIntent().getLongExtra(EXTRA_START_POSITION, 0);

        if (videoUrl == null || videoUrl.isEmpty()) {
            showToast("视频地址无效");
            finish();
        }
    }

    @Override
    protected void initObserver() {
        if (videoUrl != null) {
            playVideo(videoUrl);
        }
    }

    /**
     * 初始化 ExoPlayer
     */
    private void initializePlayer() {
        // The player is created before any media is known; playVideo assigns the media item later.
        exoPlayer = new ExoPlayer.Builder(this).build();
        binding.playerView.setPlayer(exoPlayer);

        // 显示loading状态
        binding.pbLoading.setVisibility(View.VISIBLE);

        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // STATE_IDLE is not handled, so in that state the spinner keeps its previous
                // visibility; initializePlayer leaves it visible at first.
                if (playbackState == Player.STATE_READY) {
                    binding.pbLoading.setVisibility(View.GONE);
                } else if (playbackState == Player.STATE_BUFFERING) {
                    binding.pbLoading.setVisibility(View.VISIBLE);
                } else if (playbackState == Player.STATE_ENDED) {
                    binding.pbLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                binding.pbLoading.setVisibility(View.GONE);
                // An error hides the spinner and shows the player's localized message; playback is
                // not retried here.
                showToast("视频播放失败: " + error.getLocalizedMessage());
            }
        });
    }

    /**
     * 播放指定视频
     */
    private void playVideo(String url) {
        // 拼接完整URL
        String fullUrl = ImageLoader.resolveUrl(url);
        // Media is prepared before the seek, and the seek happens before play-when-ready is set,
        // so playback begins at the requested offset.
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(fullUrl));
        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.prepare();

        // Offsets of 0 or less play from the start; e.g. 15000 seeks to the 15-second mark.
        if (startPosition > 0) {
            exoPlayer.seekTo(startPosition);
        }

        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused whenever it is wanted, also while still buffering. onResume always
        // turns play-when-ready back on, including on the first resume.
        if (exoPlayer != null && exoPlayer.getPlayWhenReady()) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any pending callbacks and messages on the main-thread handler.
        handler.removeCallbacksAndMessages(null);
        if (exoPlayer != null) {
            // stop and release free the player's resources; the field is then nulled so the pause
            // and resume hooks skip the released player.
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
        binding = null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Called only when the activity is declared to handle orientation changes itself;
        // otherwise the activity is recreated instead.
        super.onConfigurationChanged(newConfig);
        // 横竖屏切换时隐藏/显示工具栏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the app bar so the video gets the full screen height.
            binding.appbar.setVisibility(View.GONE);
        } else {
            binding.appbar.setVisibility(View.VISIBLE);
        }
    }
}
