/*
 * Builds the home screen from a view binding and a HomeViewModel scoped to the fragment. It wires
 * the click and page listeners first, then subscribes to the view model's lists, then asks it to
 * load. Every list observer acts only on a non-empty list, filling a view or adapter and, for all
 * but the latest posts, making its section visible. A main-thread handler advances the banner
 * pager on a timer, sharing the current page with the pager's page callback, while a dot row is
 * rebuilt for each banner list and recoloured on each page change. The timer starts in setup and
 * in onResume, and stops in onPause and onDestroyView before the binding is released.
 */
package com.dormeren.app.ui.home;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.dormeren.app.data.model.CarouselAd;
import com.dormeren.app.data.model.Model3D;
import com.dormeren.app.data.model.Post;
import com.dormeren.app.databinding.FragmentHomeBinding;
import com.dormeren.app.ui.common.adapter.CarouselAdapter;
import com.dormeren.app.ui.common.adapter.ModelAdapter;
import com.dormeren.app.ui.common.adapter.PostAdapter;
import com.dormeren.app.ui.main.MainActivity;
import com.dormeren.app.ui.models.ModelDetailActivity;
import com.dormeren.app.ui.posts.PostDetailActivity;
import com.dormeren.app.ui.search.SearchActivity;
import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 Fragment
 * 内容: 搜索栏、公告、Banner 轮播、快捷入口、置顶帖子、热门模型、最新帖子
 */
public class HomeFragment extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, after the carousel callbacks are removed,
     * since the scroll task reads it.
     */
    private FragmentHomeBinding binding;
    private HomeViewModel viewModel;

    // 轮播
    private CarouselAdapter carouselAdapter;
    /**
     * Null until initViews first starts auto-scroll; every start replaces it with a new handler.
     */
    private Handler carouselHandler;
    /**
     * Reposts itself after every run, so one posted instance forms a repeating loop until it is
     * removed.
     */
    private Runnable carouselRunnable;
    /**
     * The page shown; the auto-scroll task advances it and a manual swipe sets it.
     */
    private int currentCarouselPage = 0;
    /**
     * Milliseconds between automatic advances, and also the delay before the first one.
     */
    private static final long CAROUSEL_INTERVAL = 3000;

    // 列表适配器
    private ModelAdapter modelAdapter;
    private PostAdapter postAdapter;
    /**
     * A second PostAdapter instance, so the sticky row and the latest list keep separate post
     * lists.
     */
    private PostAdapter stickyPostAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the framework attaches the returned root itself.
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the fragment rather than its view, so the same instance and its loaded flag
        // survive the view being rebuilt, and the next loadHomeData call then refreshes.
        viewModel = new ViewModelProvider(this).get(HomeViewModel.class);

        // 初始化 UI
        initViews();

        // 观察数据
        observeData();

        // 首次加载
        viewModel.loadHomeData();
    }

    /**
     * Must run before observeData, because the observers write into the adapters created here.
     */
    private void initViews() {
        // 下拉刷新
        binding.swipeRefresh.setOnRefreshListener(() -> viewModel.refresh());

        // 搜索栏
        binding.cardSearch.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), SearchActivity.class));
        });
        // 卡片里的输入框会接住点按（可编辑文本总是消费触摸），点它与点卡片相同
        binding.searchView.findViewById(androidx.appcompat.R.id.search_src_text)
                .setOnClickListener(v -> binding.cardSearch.performClick());

        // ===== Banner 轮播 =====
        carouselAdapter = new CarouselAdapter();
        binding.viewPagerCarousel.setAdapter(carouselAdapter);
        // Banner taps go to onCarouselClick, which acts only when the ad has a link.
        carouselAdapter.setOnCarouselClickListener(this::onCarouselClick);

        // ViewPager 页面切换监听
        binding.viewPagerCarousel.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the shared page in step with swipes, so the next automatic advance
                // continues from the page the user left.
                currentCarouselPage = position;
                updateCarouselIndicator(position);
            }
        });

        // 启动自动轮播
        startCarouselAutoScroll();

        // ===== 快捷入口 =====
        binding.btnQuickModels.setOnClickListener(v -> navigateToModels());
        // Like the models button, every quick button ends in navigateToDiscover, and none passes
        // which category was tapped.
        binding.btnQuickTutorials.setOnClickListener(v -> navigateToTutorials());
        binding.btnQuickTemplates.setOnClickListener(v -> navigateToTemplates());
        binding.btnQuickSounds.setOnClickListener(v -> navigateToSounds());
        binding.btnQuickAnimations.setOnClickListener(v -> navigateToAnimations());

        // ===== 置顶帖子 =====
        LinearLayoutManager stickyLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        // Only the layout is set here; the sticky adapter is attached further down, once it
        // exists.
        binding.rvStickyPosts.setLayoutManager(stickyLayoutManager);

        // ===== 热门模型 (纵向两列瀑布流) =====
        StaggeredGridLayoutManager modelLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        modelAdapter = new ModelAdapter();
        modelAdapter.setOnModelClickListener(new ModelAdapter.OnModelClickListener() {
            @Override
            public void onModelClick(Model3D model, int position, View view) {
                // The tapped item view is passed on so its thumbnail can take part in the
                // transition.
                navigateToModelDetail(model, view);
            }

            // Long presses on a model do nothing; only a tap navigates.
            @Override
            public void onModelLongClick(Model3D model, int position) {
            }
        });
        binding.rvHotModels.setLayoutManager(modelLayoutManager);
        binding.rvHotModels.setAdapter(modelAdapter);
        // Nested scrolling is off so the list leaves scrolling to its parent.
        binding.rvHotModels.setNestedScrollingEnabled(false);

        // ===== 最新帖子 =====
        LinearLayoutManager postLayoutManager = new LinearLayoutManager(getContext());
        postAdapter = new PostAdapter();
        postAdapter.setOnPostClickListener(new PostAdapter.OnPostClickListener() {
            @Override
            public void onPostClick(Post post, int position, View view) {
                navigateToPostDetail(post, view);
            }

            @Override
            public void onPostLikeClick(Post post, int position) {
                // The adapter handles the like itself, given the post and its position.
                postAdapter.toggleLike(requireContext(), post, position);
            }
        });
        binding.rvLatestPosts.setLayoutManager(postLayoutManager);
        binding.rvLatestPosts.setAdapter(postAdapter);
        binding.rvLatestPosts.setNestedScrollingEnabled(false);

        // 置顶帖子适配器 (共用 PostAdapter)
        stickyPostAdapter = new PostAdapter();
        stickyPostAdapter.setOnPostClickListener(new PostAdapter.OnPostClickListener() {
            @Override
            public void onPostClick(Post post, int position, View view) {
                navigateToPostDetail(post, view);
            }

            @Override
            public void onPostLikeClick(Post post, int position) {
                // Uses the sticky adapter rather than postAdapter, so the like updates the row
                // that was tapped.
                stickyPostAdapter.toggleLike(requireContext(), post, position);
            }
        });
        binding.rvStickyPosts.setAdapter(stickyPostAdapter);
        binding.rvStickyPosts.setNestedScrollingEnabled(false);
    }

    /**
     * Every subscription uses the view lifecycle owner, so the observers go away with the view and
     * are registered again for a new view, where LiveData hands over the latest value once more.
     */
    private void observeData() {
        // 公告
        viewModel.getAnnouncements().observe(getViewLifecycleOwner(), announcements -> {
            // Only the first announcement's title is shown; a null or empty list leaves the bar as
            // it was.
            if (announcements != null && !announcements.isEmpty()) {
                // 显示第一条公告
                binding.tvAnnouncement.setText(announcements.get(0).getTitle());
                binding.layoutAnnouncement.setVisibility(View.VISIBLE);
            }
        });

        // Banner 轮播
        viewModel.getCarouselAds().observe(getViewLifecycleOwner(), carousels -> {
            if (carousels != null && !carousels.isEmpty()) {
                carouselAdapter.setCarousels(carousels);
                binding.viewPagerCarousel.setVisibility(View.VISIBLE);
                // Rebuilds the dots for the new count before marking the first one active.
                setupCarouselIndicator(carousels.size());
                updateCarouselIndicator(0);
            }
        });

        // 置顶帖子
        viewModel.getStickyPosts().observe(getViewLifecycleOwner(), stickyPosts -> {
            if (stickyPosts != null && !stickyPosts.isEmpty()) {
                // The list arrives empty when no first-page post is flagged sticky; then this
                // branch is skipped.
                stickyPostAdapter.setPosts(stickyPosts);
                binding.layoutStickyPosts.setVisibility(View.VISIBLE);
            }
        });

        // 热门模型
        viewModel.getHotModels().observe(getViewLifecycleOwner(), models -> {
            if (models != null && !models.isEmpty()) {
                modelAdapter.setModels(models);
                binding.layoutHotModels.setVisibility(View.VISIBLE);
            }
        });

        // 最新帖子
        viewModel.getLatestPosts().observe(getViewLifecycleOwner(), posts -> {
            if (posts != null && !posts.isEmpty()) {
                // Unlike the other sections, no visibility is changed here.
                postAdapter.setPosts(posts);
            }
        });

        // 加载状态
        viewModel.getIsLoading().observe(getViewLifecycleOwner(), isLoading -> {
            // A null value counts as not loading.
            binding.swipeRefresh.setRefreshing(isLoading != null && isLoading);
        });
    }

    // 设置轮播指示点
    private void setupCarouselIndicator(int count) {
        // Old dots are removed first, so a repeated banner list never stacks extra dots.
        binding.dotsIndicator.removeAllViews();

        // 只有一张时隐藏指示点
        binding.dotsIndicator.setVisibility(count > 1 ? View.VISIBLE : View.GONE);

        int activeColor = MaterialColors.getColor(binding.getRoot(), R.attr.colorPrimary);
        int inactiveColor = MaterialColors.getColor(binding.getRoot(), R.attr.colorOutline);

        // With a density of 2.75, 6 dp gives 16 px and 4 dp gives 11 px after truncation.
        int size = dpToPx(6);
        int margin = dpToPx(4);

        // One dot per banner, with dot 0 starting active; a count of 1 still builds a dot, which
        // stays hidden.
        for (int i = 0; i < count; i++) {
            View dot = new View(requireContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(params);

            // Each dot gets its own drawable so that updateCarouselIndicator can recolour it
            // alone.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == 0 ? activeColor : inactiveColor);
            dot.setBackground(shape);

            binding.dotsIndicator.addView(dot);
        }
    }

    // 更新轮播指示点
    private void updateCarouselIndicator(int position) {
        int activeColor = MaterialColors.getColor(binding.getRoot(), R.attr.colorPrimary);
        int inactiveColor = MaterialColors.getColor(binding.getRoot(), R.attr.colorOutline);

        // Recolours the existing dots rather than rebuilding them; a position past the last dot
        // leaves every dot inactive.
        for (int i = 0; i < binding.dotsIndicator.getChildCount(); i++) {
            View dot = binding.dotsIndicator.getChildAt(i);
            // The cast holds because setupCarouselIndicator is the only code here that adds dots,
            // each with a GradientDrawable background.
            GradientDrawable shape = (GradientDrawable) dot.getBackground();
            if (shape != null) {
                shape.setColor(i == position ? activeColor : inactiveColor);
            }
        }
    }

    private int dpToPx(int dp) {
        // The cast truncates rather than rounds, so fractional pixels are dropped.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    // ==================== 轮播自动滚动 ====================

    private void startCarouselAutoScroll() {
        // Uses the main looper so the task can touch the pager. Each call replaces both fields, so
        // the task scheduled before is cancelled first.
        stopCarouselAutoScroll();
        carouselHandler = new Handler(Looper.getMainLooper());
        carouselRunnable = new Runnable() {
            @Override
            public void run() {
                // While the adapter is empty it skips the advance but still reposts, so the loop
                // keeps running and picks up banners once they arrive.
                if (carouselAdapter.getItemCount() > 0) {
                    // Wraps to the first page: with 3 banners, page 2 becomes (2 + 1) % 3 = 0.
                    currentCarouselPage = (currentCarouselPage + 1) % carouselAdapter.getItemCount();
                    // Smooth scroll; the page callback then records the same page and recolours
                    // the dots.
                    binding.viewPagerCarousel.setCurrentItem(currentCarouselPage, true);
                }
                carouselHandler.postDelayed(this, CAROUSEL_INTERVAL);
            }
        };
        // The first advance waits one full interval.
        carouselHandler.postDelayed(carouselRunnable, CAROUSEL_INTERVAL);
    }

    private void stopCarouselAutoScroll() {
        // Both fields are null before the first start, when nothing is pending.
        if (carouselHandler != null && carouselRunnable != null) {
            // Removes only this runnable; onDestroyView also clears anything else on the handler.
            carouselHandler.removeCallbacks(carouselRunnable);
        }
    }

    // ==================== 点击跳转 ====================

    private void onCarouselClick(CarouselAd ad, int position) {
        // 有链接时用外部应用打开
        String linkUrl = ad.getLinkUrl();
        // A null or empty link makes the tap do nothing.
        if (linkUrl != null && !linkUrl.isEmpty()) {
            try {
                // ACTION_VIEW lets the system pick an app for the link's scheme.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                // Any exception, such as no app being able to open the link, is swallowed, so a
                // bad link does nothing.
                startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    private void navigateToModels() {
        // 切换到发现页
        navigateToDiscover();
    }

    private void navigateToTutorials() {
        navigateToDiscover();
    }

    private void navigateToTemplates() {
        navigateToDiscover();
    }

    private void navigateToSounds() {
        navigateToDiscover();
    }

    private void navigateToAnimations() {
        navigateToDiscover();
    }

    /**
     * Switches tabs only when hosted by MainActivity; under any other host the quick buttons do
     * nothing.
     */
    private void navigateToDiscover() {
        if (requireActivity() instanceof MainActivity) {
            ((MainActivity) requireActivity())
                    .selectTab(com.dormeren.app.R.id.navigation_discover);
        }
    }

    private void navigateToModelDetail(Model3D model, View sharedView) {
        Intent intent = new Intent(getActivity(), ModelDetailActivity.class);
        // The detail screen receives only the model id, under the key model_id.
        intent.putExtra("model_id", model.getId());
        
        // With no item view, or when detached, it falls through to the plain start at the end.
        if (sharedView != null && getActivity() != null) {
            // Searched inside the tapped item, so it finds the thumbnail of that row only.
            View sharedImageView = sharedView.findViewById(com.dormeren.app.R.id.iv_model_thumbnail);

            List<Pair<View, String>> sharedElements = new ArrayList<>();
            if (sharedImageView != null) {
                sharedElements.add(Pair.create(sharedImageView, "model_thumbnail"));
            }

            // If the item has no thumbnail, no transition options are built.
            if (!sharedElements.isEmpty()) {
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                                sharedElements.toArray(new Pair[0]));
                startActivity(intent, options.toBundle());
                // Returns so that the plain start below does not launch the screen a second time.
                return;
            }
        }
        
        startActivity(intent);
    }

    private void navigateToPostDetail(Post post, View sharedView) {
        Intent intent = new Intent(getActivity(), PostDetailActivity.class);
        // Only the post id is passed, under the key post_id.
        intent.putExtra("post_id", post.getId());
        
        if (sharedView != null && getActivity() != null) {
            // Avatar and author are looked up separately; whichever exist are shared, and either
            // may be missing.
            View sharedAvatar = sharedView.findViewById(com.dormeren.app.R.id.iv_user_avatar);
            View sharedAuthor = sharedView.findViewById(com.dormeren.app.R.id.tv_post_author);

            List<Pair<View, String>> sharedElements = new ArrayList<>();
            if (sharedAvatar != null) {
                sharedElements.add(Pair.create(sharedAvatar, "post_avatar"));
            }
            if (sharedAuthor != null) {
                sharedElements.add(Pair.create(sharedAuthor, "post_author"));
            }

            // With neither view found, it falls through to a plain start.
            if (!sharedElements.isEmpty()) {
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                                sharedElements.toArray(new Pair[0]));
                startActivity(intent, options.toBundle());
                return;
            }
        }
        
        startActivity(intent);
    }

    // ==================== 生命周期 ====================

    @Override
    public void onResume() {
        super.onResume();
        // 恢复轮播
        if (carouselAdapter.getItemCount() > 0) {
            startCarouselAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops advancing while the screen is not in front.
        stopCarouselAutoScroll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopCarouselAutoScroll();
        // Clears anything still queued on this handler before the binding the task reads is
        // released.
        if (carouselHandler != null) {
            carouselHandler.removeCallbacksAndMessages(null);
        }
        binding = null;
    }
}
