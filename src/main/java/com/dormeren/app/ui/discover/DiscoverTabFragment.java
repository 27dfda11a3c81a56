/*
 * Shows one tab of the discover page as a two-column grid fed by a ViewModel's LiveData, with the
 * tab picked by an int in the fragment's arguments. onViewCreated sets up the grid, then the
 * search box and category chips (models tab only), then calls loadData, which runs one loader for
 * the tab type. Each loader builds its adapter, observes its ViewModel's list with the view
 * lifecycle owner, and adds a scroll listener that asks for the next page at the bottom. The
 * models tab shares one DiscoverViewModel across search, chips and paging, and the sounds tab
 * plays tapped items in one ExoPlayer that is released with the view. The nested adapter hands
 * ViewPager2 the fragments from a list it is given.
 */
package com.dormeren.app.ui.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dormeren.app.R;
import com.dormeren.app.data.model.Category;
import com.dormeren.app.data.model.Sound;
import com.dormeren.app.databinding.FragmentDiscoverTabBinding;
import com.dormeren.app.ui.common.adapter.AnimationAdapter;
import com.dormeren.app.ui.common.adapter.ModelAdapter;
import com.dormeren.app.ui.common.adapter.SoundAdapter;
import com.dormeren.app.ui.common.adapter.TemplateAdapter;
import com.dormeren.app.ui.common.adapter.TutorialAdapter;
import com.dormeren.app.utils.ImageLoader;

import java.util.List;

/**
 * 发现页 Tab 内容 Fragment
 * 支持 5 个 Tab: 模型/教程/模板/声音/动画
 */
public class DiscoverTabFragment extends Fragment {

    /**
     * Tab type codes that loadData matches; any other value matches no case, so both bars are
     * hidden and nothing is loaded.
     */
    public static final int TAB_MODELS = 0;
    public static final int TAB_TUTORIALS = 1;
    public static final int TAB_TEMPLATES = 2;
    public static final int TAB_SOUNDS = 3;
    public static final int TAB_ANIMATIONS = 4;

    private static final String ARG_TAB_TYPE = "tab_type";

    /**
     * Set in onCreateView and cleared in onDestroyView, so views are reached only while the
     * fragment has a view.
     */
    private FragmentDiscoverTabBinding binding;
    /**
     * Read once in onCreate; it is TAB_MODELS when the key is missing, and it stays 0, which is
     * also TAB_MODELS, when there are no arguments.
     */
    private int tabType;
    /**
     * Got from this fragment's ViewModelProvider, so the get calls in setupSearchView,
     * setupCategoryBar and loadModels all return the same instance; it stays null on tabs other
     * than models.
     */
    private DiscoverViewModel discoverViewModel;
    /**
     * Also acts as a flag: null means the current view has no model adapter or list observer yet.
     */
    private ModelAdapter modelAdapter;
    /** The sounds page's one player, built on the first play. */
    private ExoPlayer player;
    private boolean isSearchOpen = false; // 区分展开/收起

    /**
     * No-argument constructor for the framework to recreate the fragment; the tab type then comes
     * back from the saved arguments.
     */
    public DiscoverTabFragment() {
    }

    /**
     * Puts the tab type in the arguments bundle rather than a field, so it survives recreation
     * through the no-argument constructor.
     */
    public DiscoverTabFragment(int tabType) {
        Bundle args = new Bundle();
        args.putInt(ARG_TAB_TYPE, tabType);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabType = getArguments().getInt(ARG_TAB_TYPE, TAB_MODELS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                            @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentDiscoverTabBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid gets its layout manager before loadData attaches an adapter; the search and
        // category setup fetch the ViewModel that loadModels then reuses.
        initRecyclerView();
        setupSearchView();
        setupCategoryBar();
        loadData();
    }

    /** 搜索展开/收起（带动画） */
    private void setupSearchView() {
        // Only the models tab has search; other tabs hide the button and never fetch
        // DiscoverViewModel here.
        if (tabType != TAB_MODELS) {
            binding.btnSearch.setVisibility(View.GONE);
            return;
        }
        binding.btnSearch.setVisibility(View.VISIBLE);
        discoverViewModel = new ViewModelProvider(this).get(DiscoverViewModel.class);

        // 切换搜索展开/收起
        binding.btnSearch.setOnClickListener(v -> toggleSearch());

        // 回车确认搜索
        binding.etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // A null editable counts as an empty keyword, which setKeyword turns into no keyword
            // and a fresh first page.
            String kw = binding.etSearch.getText() != null
                    ? binding.etSearch.getText().toString().trim() : "";
            discoverViewModel.setKeyword(kw);
            // Returning true consumes every editor action, so the key does not fall through to
            // default handling.
            return true;
        });
    }

    /** 平滑展开/收起搜索栏 */
    private void toggleSearch() {
        // The flag flips before the branch, so a second tap during the open animation starts the
        // closing one from the current translation.
        isSearchOpen = !isSearchOpen;
        if (isSearchOpen) {
            binding.tilSearch.setVisibility(View.VISIBLE);
            // The field starts one field-height above its resting place and slides down to 0 over
            // 220 ms.
            binding.tilSearch.setTranslationY(-binding.tilSearch.getHeight());
            binding.tilSearch.animate()
                    .translationY(0)
                    .setDuration(220)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .start();
            binding.etSearch.requestFocus();
        } else {
            // It slides up by its own height over 200 ms and is hidden only in the end action, so
            // it stays visible for the whole animation.
            binding.tilSearch.animate()
                    .translationY(-binding.tilSearch.getHeight())
                    .setDuration(200)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .withEndAction(() -> binding.tilSearch.setVisibility(View.GONE))
                    .start();
        }
    }

    /** 初始化 RecyclerView + 滚动监听 */
    private void initRecyclerView() {
        // Every tab uses two columns; each loader sets its own adapter on this same RecyclerView.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        binding.rvTabContent.setLayoutManager(layoutManager);
        binding.rvTabContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // 到底触发上拉加载（仅模型 Tab 生效）
                if (tabType != TAB_MODELS) return;
                // canScrollVertically(1) is false once the list cannot move further down, which
                // includes content shorter than the view; loadMoreModels ignores the call while a
                // page is loading or when hasMore is false.
                if (!rv.canScrollVertically(1)) {
                    if (discoverViewModel != null) {
                        discoverViewModel.loadMoreModels();
                    }
                }
            }
        });
    }

    /** 根据 Tab 类型加载数据 */
    private void loadData() {
        // Each case attaches an adapter; a tabType outside 0 to 4 leaves the grid without one.
        switch (tabType) {
            case TAB_MODELS:
                loadModels();
                break;
            case TAB_TUTORIALS:
                loadTutorials();
                break;
            case TAB_TEMPLATES:
                loadTemplates();
                break;
            case TAB_SOUNDS:
                loadSounds();
                break;
            case TAB_ANIMATIONS:
                loadAnimations();
                break;
        }
    }

    /** 分类筛选栏 */
    private void setupCategoryBar() {
        // 只在模型 Tab 显示
        if (tabType != TAB_MODELS) {
            binding.scCategories.setVisibility(View.GONE);
            return;
        }
        binding.scCategories.setVisibility(View.VISIBLE);
        // Same instance as in setupSearchView, since both ask this fragment's provider.
        discoverViewModel = new ViewModelProvider(this).get(DiscoverViewModel.class);
        discoverViewModel.getCategories().observe(getViewLifecycleOwner(), categories -> {
            if (categories == null) return;
            com.google.android.material.chip.ChipGroup group = binding.chipGroupCats;
            // Each emission rebuilds the chips from scratch, so the new list fully replaces the
            // old one.
            group.removeAllViews();
            // "全部"
            com.google.android.material.chip.Chip all = new com.google.android.material.chip.Chip(requireContext());
            all.setText("全部");
            all.setCheckable(true);
            all.setChecked(true);
            // The all chip reloads the first page with a null category, which means no filter.
            all.setOnClickListener(v -> loadModels(null));
            group.addView(all);
            for (Category category : categories) {
                com.google.android.material.chip.Chip chip = new com.google.android.material.chip.Chip(requireContext());
                chip.setText(category.getName());
                chip.setCheckable(true);
                // The loop variable is effectively final, so each chip's lambda keeps its own
                // category id.
                chip.setOnClickListener(v -> loadModels(category.getId()));
                group.addView(chip);
            }
        });
    }

    /**
     * Default entry from loadData, with no category filter.
     */
    private void loadModels() {
        loadModels(null);
    }

    private void loadModels(Integer categoryId) {
        // 真实数据：ModelRepository LiveData
        if (discoverViewModel == null) {
            discoverViewModel = new ViewModelProvider(this).get(DiscoverViewModel.class);
        }
        // Only the first call for each view creates the adapter, attaches it and registers the list observer.
        // Later calls from category chips just request a fresh first page.
        if (modelAdapter == null) {
            modelAdapter = new ModelAdapter();
            modelAdapter.setOnModelClickListener(new ModelAdapter.OnModelClickListener() {
                @Override
                public void onModelClick(com.dormeren.app.data.model.Model3D model, int position, android.view.View sharedCard) {
                    // Only the model id is passed, under the model_id extra.
                    android.content.Intent intent = new android.content.Intent(getActivity(), com.dormeren.app.ui.models.ModelDetailActivity.class);
                    intent.putExtra("model_id", model.getId());
                    // The shared-element transition needs the tapped card, a host activity and a
                    // thumbnail view inside the card; if any is missing it falls back to a plain
                    // start.
                    if (sharedCard != null && getActivity() != null) {
                        android.view.View thumb = sharedCard.findViewById(R.id.iv_model_thumbnail);
                        java.util.List<androidx.core.util.Pair<android.view.View, String>> pairs = new java.util.ArrayList<>();
                        if (thumb != null) pairs.add(androidx.core.util.Pair.create(thumb, "model_thumbnail"));
                        if (!pairs.isEmpty()) {
                            androidx.core.app.ActivityOptionsCompat opts = androidx.core.app.ActivityOptionsCompat
                                    .makeSceneTransitionAnimation(getActivity(), pairs.toArray(new androidx.core.util.Pair[0]));
                            // The return keeps the plain startActivity below from launching the
                            // screen a second time.
                            startActivity(intent, opts.toBundle());
                            return;
                        }
                    }
                    startActivity(intent);
                }

                @Override
                public void onModelLongClick(com.dormeren.app.data.model.Model3D model, int position) {
                    // 长按暂不处理
                }
            });
            // Attached before the observer, so the first list emission already has an adapter to
            // fill.
            binding.rvTabContent.setAdapter(modelAdapter);
            // 观察列表数据
            discoverViewModel.getModelList().observe(getViewLifecycleOwner(), models -> {
                if (models != null && modelAdapter != null) {
                    modelAdapter.setModels(models);
                }
            });
        }
        // Runs on every call, chip taps included, so the ViewModel resets to page 1 for this
        // category and keeps the current keyword.
        discoverViewModel.loadModels(categoryId);
    }

    private void loadTutorials() {
        // A new adapter and observer are made each time the view is created.
        TutorialAdapter adapter = new TutorialAdapter();
        adapter.setOnTutorialClickListener((tutorial, position) -> {
            android.content.Intent intent = new android.content.Intent(getActivity(), com.dormeren.app.ui.tutorials.TutorialDetailActivity.class);
            intent.putExtra("tutorial_id", tutorial.getId());
            startActivity(intent);
        });
        binding.rvTabContent.setAdapter(adapter);
        // ViewModel 创建时已请求第一页
        com.dormeren.app.ui.tutorials.TutorialListViewModel vm = new ViewModelProvider(this).get(com.dormeren.app.ui.tutorials.TutorialListViewModel.class);
        // Observing with the view lifecycle owner ends this observer with the view, so a recreated
        // view does not stack observers.
        vm.getTutorialList().observe(getViewLifecycleOwner(), adapter::setTutorials);
        loadMoreAtBottom(vm::loadMore);
    }

    private void loadTemplates() {
        TemplateAdapter adapter = new TemplateAdapter();
        adapter.setOnTemplateClickListener((template, position) -> {
            android.content.Intent intent = new android.content.Intent(getActivity(), com.dormeren.app.ui.templates.TemplateDetailActivity.class);
            intent.putExtra("template_id", template.getId());
            startActivity(intent);
        });
        binding.rvTabContent.setAdapter(adapter);
        // ViewModel 创建时已请求第一页
        com.dormeren.app.ui.templates.TemplateListViewModel vm = new ViewModelProvider(this).get(com.dormeren.app.ui.templates.TemplateListViewModel.class);
        vm.getTemplateList().observe(getViewLifecycleOwner(), adapter::setTemplates);
        loadMoreAtBottom(vm::loadMore);
    }

    private void loadSounds() {
        SoundAdapter adapter = new SoundAdapter();
        adapter.setOnSoundClickListener(new SoundAdapter.OnSoundClickListener() {
            // 声音没有详情页，点卡片也是播放
            @Override
            public void onSoundClick(Sound sound, int position) {
                playSound(sound);
            }

            @Override
            public void onSoundPlayClick(Sound sound, int position) {
                playSound(sound);
            }
        });
        binding.rvTabContent.setAdapter(adapter);
        com.dormeren.app.ui.sounds.SoundListViewModel vm = new ViewModelProvider(this).get(com.dormeren.app.ui.sounds.SoundListViewModel.class);
        vm.getSoundList().observe(getViewLifecycleOwner(), adapter::setSounds);
        loadMoreAtBottom(vm::loadMore);
        // Unlike the tutorials and templates tabs, the first request is made here, after the
        // observer is attached.
        vm.loadSounds();
    }

    /** Plays the sound's file, switching the page's player from any sound before it. */
    private void playSound(Sound sound) {
        // Built on first play with this fragment's context and reused after that; onDestroyView
        // releases it and sets it to null, so the next view's first play builds a new one.
        if (player == null) player = new ExoPlayer.Builder(requireContext()).build();
        // setMediaItem replaces the current item, which ends the sound that was playing; the file
        // URL goes through ImageLoader.resolveUrl before it becomes a URI, and prepare comes
        // before play so the new item loads.
        player.setMediaItem(MediaItem.fromUri(ImageLoader.resolveUrl(sound.getFileUrl())));
        player.prepare();
        player.play();
    }

    private void loadAnimations() {
        AnimationAdapter adapter = new AnimationAdapter();
        adapter.setOnAnimationClickListener((animation, position) -> {
            android.content.Intent intent = new android.content.Intent(getActivity(), com.dormeren.app.ui.animations.AnimationDetailActivity.class);
            intent.putExtra("animation_id", animation.getId());
            startActivity(intent);
        });
        binding.rvTabContent.setAdapter(adapter);
        com.dormeren.app.ui.animations.AnimationListViewModel vm = new ViewModelProvider(this).get(com.dormeren.app.ui.animations.AnimationListViewModel.class);
        vm.getAnimationList().observe(getViewLifecycleOwner(), adapter::setAnimations);
        loadMoreAtBottom(vm::loadMore);
        // As on the sounds tab, the first request follows the observer.
        vm.loadAnimations();
    }

    /** 上滑到底加载下一页（教程/模板/声音/动画 Tab） */
    private void loadMoreAtBottom(Runnable loadMore) {
        binding.rvTabContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // dy > 0 只在真正下滑时；布局时回调的 dy 为 0
                if (dy > 0 && !rv.canScrollVertically(1)) loadMore.run();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the fragment holds no views until it gets a new one, as it does when
        // ViewPager2 removes it and adds it back.
        binding = null;
        // 新视图需要重新挂上模型适配器和列表观察者（ViewPager2 会移除再加回同一实例）
        modelAdapter = null;
        if (player != null) {
            // Released here, not in onDestroy, so playback stops when the tab's view goes away.
            player.release();
            player = null;
        }
    }

    /**
     * 发现页 ViewPager2 适配器
     */
    public static class DiscoverTabAdapter extends FragmentStateAdapter {

        /**
         * The caller's list is kept as given; pager position i maps to element i.
         */
        private final List<Fragment> fragmentList;

        public DiscoverTabAdapter(@NonNull Fragment fragment, List<Fragment> fragments) {
            super(fragment);
            this.fragmentList = fragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the prebuilt instance at this position instead of creating a new fragment.
            return fragmentList.get(position);
        }

        @Override
        public int getItemCount() {
            // The page count follows the list's size at call time.
            return fragmentList.size();
        }
    }
}
