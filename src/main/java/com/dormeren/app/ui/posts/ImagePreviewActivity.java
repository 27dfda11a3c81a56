/*
 * Full-screen pager over a list of image addresses, opened through the static start helper, which
 * puts the list and the start index into the intent. initView reads them back and builds an
 * adapter of zoomable photo views. It jumps to the start page without animating and keeps the
 * toolbar title matched to the selected page. A 200 ms window fade and a scale-and-fade entrance
 * animate the opening, and a mostly downward fling on a photo closes the screen.
 */
package com.dormeren.app.ui.posts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.transition.Fade;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dormeren.app.R;
import com.dormeren.app.databinding.ActivityImagePreviewBinding;
import com.dormeren.app.ui.common.BaseActivity;
import com.dormeren.app.utils.ImageLoader;
import io.getstream.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览页 — 大图查看器
 * 功能：
 * - ViewPager2 左右滑动切换图片
 * - PhotoView 缩放查看，下滑关闭
 * - Toolbar 显示页码（如"2/6"）
 * - 淡入淡出转场动画
 *
 * 启动方式：
 * ImagePreviewActivity.start(context, imageUrls, position);
 */
public class ImagePreviewActivity extends BaseActivity<ActivityImagePreviewBinding> {

    private static final String EXTRA_IMAGES = "extra_images";
    private static final String EXTRA_POSITION = "extra_position";

    private List<String> imageUrls;
    private int startPosition;

    /**
     * 启动图片预览页
     *
     * @param context   上下文
     * @param imageUrls 图片 URL 列表
     * @param position  初始显示的图片位置
     */
    public static void start(Context context, List<String> imageUrls, int position) {
        // An empty list opens nothing; the list is copied into an ArrayList because the intent
        // extra requires that type.
        if (imageUrls.isEmpty()) return;
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putStringArrayListExtra(EXTRA_IMAGES, new ArrayList<>(imageUrls));
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置转场动画
        Fade fade = new Fade();
        fade.setDuration(200);
        fade.setInterpolator(new FastOutSlowInInterpolator());
        // The same fade is used when the screen opens and when it returns.
        getWindow().setEnterTransition(fade);
        getWindow().setReturnTransition(fade);
    }

    @Override
    protected ActivityImagePreviewBinding getViewBinding() {
        return ActivityImagePreviewBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // 从 Intent 获取参数
        imageUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        // Falls back to the first page when no position was passed.
        startPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);

        // A missing list becomes empty, so the adapter and the title still work with zero pages.
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }

        // Toolbar 返回
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        // 初始标题
        updateToolbarTitle(startPosition);

        // 设置 ViewPager 适配器
        ImagePagerAdapter adapter = new ImagePagerAdapter(imageUrls);
        binding.vpImageViewer.setAdapter(adapter);
        // Passing false jumps straight to the start page instead of scrolling through the earlier
        // ones.
        binding.vpImageViewer.setCurrentItem(startPosition, false);

        // 页面切换监听
        binding.vpImageViewer.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateToolbarTitle(position);
            }
        });

        // 入场动画
        binding.vpImageViewer.setAlpha(0f);
        binding.vpImageViewer.setScaleX(0.92f);
        binding.vpImageViewer.setScaleY(0.92f);
        // The pager starts transparent at 92% size; posting the animation runs it on a later pass
        // of the main loop, after the initial state has been applied.
        binding.vpImageViewer.post(() -> {
            binding.vpImageViewer.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(240)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .start();
        });
    }

    @Override
    protected void initData() {
        // 无需额外加载数据
    }

    private void updateToolbarTitle(int position) {
        int total = imageUrls.size();
        // Position 1 of 6 images shows "2/6"; a single image or none shows the fixed preview
        // string.
        if (total > 1) {
            binding.toolbar.setTitle((position + 1) + "/" + total);
        } else {
            binding.toolbar.setTitle(R.string.image_preview);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageUrls = null;
        binding = null;
    }

    // ==================== ViewPager 适配器 ====================

    /**
     * 图片预览适配器 — 使用 RecyclerView.Adapter 包装 PhotoView
     */
    private class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.ViewHolder> {

        private final List<String> imageList;

        ImagePagerAdapter(List<String> imageList) {
            // A null list becomes empty, so getItemCount returns 0 rather than throwing.
            this.imageList = imageList != null ? imageList : new ArrayList<>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_photo_view, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String url = imageList.get(position);
            // The stored address goes through ImageLoader.resolveUrl before loading; a placeholder
            // shows while loading and a close icon if the load fails.
            String resolvedUrl = ImageLoader.resolveUrl(url);

            Glide.with(holder.photoView.getContext())
                    .load(resolvedUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_image)
                            .error(R.drawable.ic_close))
                    .into(holder.photoView);

            // Set on every bind, so a recycled holder's listener is replaced. A fling 200 px down
            // with velocityY 1200 and velocityX 300 closes the screen; one only 100 px down
            // returns false and leaves the gesture to PhotoView.
            holder.photoView.setOnSingleFlingListener((e1, e2, velocityX, velocityY) -> {
                if (e1 == null || e2 == null) return false;
                // 检测下滑手势，关闭预览
                if (e2.getY() - e1.getY() > 150 && Math.abs(velocityY) > Math.abs(velocityX)) {
                    finish();
                    return true;
                }
                return false;
            });
        }

        @Override
        public int getItemCount() {
            return imageList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Looked up once per holder from item_photo_view and reused on every bind.
             */
            final PhotoView photoView;

            ViewHolder(View itemView) {
                super(itemView);
                photoView = itemView.findViewById(R.id.photo_view);
            }
        }
    }
}
