/*
 * Shows the post list with section chips, a search box that slides open, pull-to-refresh and
 * paging on scroll. The fragment does not load or filter data itself: each UI action calls
 * PostListViewModel, and the ViewModel's LiveData feeds the adapter, the refresh spinner and the
 * empty text. A tapped post opens PostDetailActivity through an Intent with its id, using a
 * shared-element transition when the avatar or author view can be found. The binding is valid only
 * between onCreateView and onDestroyView.
 */
package com.dormeren.app.ui.posts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeren.app.R;
import com.dormeren.app.data.model.Post;
import com.dormeren.app.data.model.PostSection;
import com.dormeren.app.databinding.FragmentPostListBinding;
import com.dormeren.app.ui.common.adapter.PostAdapter;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表 Fragment (Intent 跳转模式)
 */
public class PostListFragment extends Fragment {

    private FragmentPostListBinding binding;
    private PostListViewModel viewModel;
    private PostAdapter postAdapter;
    /**
     * Tracks whether the search box is open. toggleSearch flips it before choosing the animation.
     */
    private boolean isSearchOpen = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentPostListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The ViewModel is created first because the listeners set in initViews call it.
        // observeData runs after initViews because its observer needs postAdapter.
        viewModel = new ViewModelProvider(this).get(PostListViewModel.class);
        initViews();
        setupSectionBar();
        observeData();

        viewModel.loadPosts();
    }

    private void initViews() {
        binding.swipeRefresh.setOnRefreshListener(() -> viewModel.onRefresh());

        // 搜索切换
        binding.btnSearch.setOnClickListener(v -> toggleSearch());
        binding.etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // A null text gives "" and setKeyword turns that into null, which clears the search
            // filter. Returning true consumes the editor action.
            viewModel.setKeyword(binding.etSearch.getText() != null ? binding.etSearch.getText().toString().trim() : "");
            return true;
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        postAdapter = new PostAdapter();

        postAdapter.setOnPostClickListener(new PostAdapter.OnPostClickListener() {
            @Override
            public void onPostClick(Post post, int position, View sharedCard) {
                navigateToPostDetail(post, sharedCard);
            }

            @Override
            public void onPostLikeClick(Post post, int position) {
                // The adapter handles post likes itself, not PostListViewModel.
                postAdapter.toggleLike(requireContext(), post, position);
            }
        });

        binding.rvPostList.setLayoutManager(layoutManager);
        binding.rvPostList.setAdapter(postAdapter);

        binding.rvPostList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot scroll further down. This
                // fires on every scroll event at the bottom, and loadMore ignores calls while a
                // page is loading or no more pages exist.
                if (!recyclerView.canScrollVertically(1)) {
                    viewModel.loadMore();
                }
            }
        });
    }

    /** 搜索框展开/收起动画 */
    private void toggleSearch() {
        isSearchOpen = !isSearchOpen;
        if (isSearchOpen) {
            binding.tilSearch.setVisibility(View.VISIBLE);
            // Moving the box up by its own height before animating to 0 makes it slide down into
            // place.
            binding.tilSearch.setTranslationY(-binding.tilSearch.getHeight());
            binding.tilSearch.animate()
                    .translationY(0)
                    .setDuration(220)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .start();
            binding.etSearch.requestFocus();
        } else {
            // GONE is applied only after the slide ends, so the box stays visible while it moves
            // out. The end action holds the box itself: the binding is gone if the view is
            // destroyed before the slide ends.
            View searchBox = binding.tilSearch;
            searchBox.animate()
                    .translationY(-searchBox.getHeight())
                    .setDuration(200)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .withEndAction(() -> searchBox.setVisibility(View.GONE))
                    .start();
        }
    }

    /** 动态加载分区 Chip */
    private void setupSectionBar() {
        // All chips are rebuilt on each emission, so repeated section lists do not stack up
        // duplicate chips.
        viewModel.getSections().observe(getViewLifecycleOwner(), sections -> {
            if (sections == null) return;
            ChipGroup group = binding.chipGroupSections;
            group.removeAllViews();
            // 全部 Chip
            Chip allChip = new Chip(requireContext());
            // Only the "全部" chip starts checked. Tapping it sends a null section id, which clears
            // the section filter.
            allChip.setText("全部");
            allChip.setCheckable(true);
            allChip.setChecked(true);
            allChip.setOnClickListener(v -> viewModel.setSectionId(null));
            group.addView(allChip);

            for (PostSection sec : sections) {
                Chip chip = new Chip(requireContext());
                chip.setText(sec.getName());
                chip.setCheckable(true);
                // The chip's click handler captures its own section, so each chip filters by its
                // own id.
                chip.setOnClickListener(v -> viewModel.setSectionId(sec.getId()));
                group.addView(chip);
            }
        });
        // The observer is registered before the load is started.
        viewModel.loadSections();
    }

    private void observeData() {
        viewModel.getPostList().observe(getViewLifecycleOwner(), posts -> {
            if (posts != null) postAdapter.setPosts(posts);
        });
        viewModel.getIsRefreshing().observe(getViewLifecycleOwner(), refreshing -> {
            // A null Boolean counts as false, for both the spinner and the empty text.
            binding.swipeRefresh.setRefreshing(refreshing != null && refreshing);
        });
        viewModel.getIsEmpty().observe(getViewLifecycleOwner(), empty -> {
            binding.tvEmpty.setVisibility(empty != null && empty ? View.VISIBLE : View.GONE);
        });
    }

    private void navigateToPostDetail(Post post, View sharedCard) {
        Intent intent = new Intent(getActivity(), PostDetailActivity.class);
        // Only the post id is passed. The detail screen fetches everything else for that id.
        intent.putExtra("post_id", post.getId());

        if (sharedCard != null && getActivity() != null) {
            View avatarView = sharedCard.findViewById(R.id.iv_user_avatar);
            View authorView = sharedCard.findViewById(R.id.tv_post_author);

            List<Pair<View, String>> pairs = new ArrayList<>();
            // A pair is added only for a view found in the card, so a layout without these ids
            // still opens the detail screen.
            if (avatarView != null) pairs.add(Pair.create(avatarView, "post_avatar"));
            if (authorView != null) pairs.add(Pair.create(authorView, "post_author"));

            if (!pairs.isEmpty()) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        getActivity(),
                        pairs.toArray(new Pair[0])
                );
                startActivity(intent, options.toBundle());
                return;
            }
        }
        // Used when there is no card view, no host activity, or no matching view in the card.
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is cleared because the view hierarchy is gone while the fragment may still
        // exist.
        binding = null;
    }
}
