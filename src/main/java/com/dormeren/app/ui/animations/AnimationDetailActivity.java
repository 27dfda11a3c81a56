/*
 * Shows the details of one animation, chosen by the "animation_id" intent extra, and lets the user
 * toggle like and favorite on it. initData starts the fetch through ApiClient, whose success
 * callback stores the result in currentAnimation and fills the views through bindAnimationData.
 * toggleLike and toggleFavorite post the same id, and after a successful response they flip the
 * local flags and rebind. onDestroy sets binding to null, and every callback checks for that
 * first, so answers that arrive after the screen closes are ignored.
 */
package com.dormeren.app.ui.animations;

import android.view.View;

import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.model.Animation;
import com.dormeren.app.data.model.ApiResponse;
import com.dormeren.app.databinding.ActivityAnimationDetailBinding;
import com.dormeren.app.ui.common.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 动画详情 Activity
 */
public class AnimationDetailActivity extends BaseActivity<ActivityAnimationDetailBinding> {

    /**
     * Set only by a successful detail load; while it is null, both toggle buttons do nothing.
     */
    private Animation currentAnimation;

    @Override
    protected ActivityAnimationDetailBinding getViewBinding() {
        return ActivityAnimationDetailBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        initViews();
    }

    @Override
    protected void initData() {
        // A missing extra reads as 0, and no id of 0 or below is loaded, so the screen stays
        // unfilled and currentAnimation stays null.
        int animationId = getIntent().getIntExtra("animation_id", 0);
        if (animationId > 0) {
            loadAnimationDetail(animationId);
        }
    }

    @Override
    protected void initObserver() {

    }

    private void initViews() {
        // 返回按钮
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        // 点赞按钮
        binding.btnLike.setOnClickListener(v -> toggleLike());

        // 收藏按钮
        binding.btnFavorite.setOnClickListener(v -> toggleFavorite());
    }

    /**
     * The progress bar stays visible until one of the callbacks hides it.
     */
    private void loadAnimationDetail(int id) {
        binding.progressBar.setVisibility(View.VISIBLE);

        ApiClient.getInstance().getApiService().getAnimationDetail(id).enqueue(new Callback<ApiResponse<Animation>>() {
            @Override
            public void onResponse(Call<ApiResponse<Animation>> call, Response<ApiResponse<Animation>> response) {
                if (binding == null) return; // 页面已关闭
                binding.progressBar.setVisibility(View.GONE);
                // An unsuccessful or empty response hides the progress bar without any message,
                // unlike a network failure, which shows a toast.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()
                        && response.body().getData() != null) {
                    currentAnimation = response.body().getData();
                    bindAnimationData(currentAnimation);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Animation>> call, Throwable t) {
                if (binding == null) return;
                binding.progressBar.setVisibility(View.GONE);
                showToast("加载失败：" + t.getMessage());
            }
        });
    }

    /**
     * Rewrites every view from the model, including the button selected state and label, so each
     * toggle only has to change the model and call this again.
     */
    private void bindAnimationData(Animation animation) {
        binding.toolbar.setTitle(animation.getTitle());
        binding.tvAnimationTitle.setText(animation.getTitle());
        binding.tvAnimationAuthor.setText(animation.getUsername());
        binding.tvAnimationDescription.setText(animation.getDescription());
        binding.tvAnimationViews.setText(String.valueOf(animation.getViews()));
        binding.tvAnimationLikes.setText(String.valueOf(animation.getLikes()));
        binding.chipCategory.setText(animation.getCategoryName());

        // 更新点赞状态
        binding.btnLike.setSelected(animation.isLiked());
        binding.btnLike.setText(animation.isLiked() ? "已点赞" : "点赞");

        // 更新收藏状态
        binding.btnFavorite.setSelected(animation.isFavorited());
        binding.btnFavorite.setText(animation.isFavorited() ? "已收藏" : "收藏");
    }

    private void toggleLike() {
        if (currentAnimation == null) return;

        // The button stays disabled while the request is in flight, so a second tap cannot send a
        // second toggle; both callbacks enable it again.
        binding.btnLike.setEnabled(false);

        Map<String, Integer> body = new HashMap<>();
        body.put("animation_id", currentAnimation.getId());

        ApiClient.getInstance().getApiService().likeAnimation(body).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                if (binding == null) return; // 页面已关闭
                binding.btnLike.setEnabled(true);
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    // The response data is not read: the local flag is inverted and the count is
                    // then taken from the new flag, e.g. liked=false, likes=10 becomes liked=true,
                    // likes=11, and the next success gives false, 10.
                    currentAnimation.setLiked(!currentAnimation.isLiked());
                    currentAnimation.setLikes(currentAnimation.isLiked()
                            ? currentAnimation.getLikes() + 1
                            : currentAnimation.getLikes() - 1);
                    bindAnimationData(currentAnimation);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                if (binding == null) return;
                // On failure the model and the views keep their state and no message is shown.
                binding.btnLike.setEnabled(true);
            }
        });
    }

    private void toggleFavorite() {
        if (currentAnimation == null) return;

        binding.btnFavorite.setEnabled(false);

        Map<String, Integer> body = new HashMap<>();
        body.put("animation_id", currentAnimation.getId());

        ApiClient.getInstance().getApiService().favoriteAnimation(body).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                if (binding == null) return; // 页面已关闭
                binding.btnFavorite.setEnabled(true);
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    // Only the flag changes here, because the screen shows no favorite count.
                    currentAnimation.setFavorited(!currentAnimation.isFavorited());
                    bindAnimationData(currentAnimation);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                if (binding == null) return;
                binding.btnFavorite.setEnabled(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy so that pending Retrofit callbacks see null and return
        // early.
        binding = null;
    }
}
