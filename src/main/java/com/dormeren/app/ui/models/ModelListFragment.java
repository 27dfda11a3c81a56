/*
 * Shows the model catalogue as a two-column staggered grid that grows page by page.
 * Pull-to-refresh, the search field, the sort chips and reaching the end of the list are all
 * passed to ModelListViewModel, which keeps the list and its paging and filter state. The fragment
 * only renders the list and the refreshing and empty flags. Observers are bound to the view
 * lifecycle and the binding is dropped with the view, while the ViewModel lives on across view
 * recreation. A tap on a card opens ModelDetailActivity with the model id, sliding the thumbnail
 * across when one is found.
 */
package com.dormeren.app.ui.models;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dormeren.app.R;
import com.dormeren.app.data.model.Model3D;
import com.dormeren.app.databinding.FragmentModelListBinding;
import com.dormeren.app.ui.common.adapter.ModelAdapter;
import com.dormeren.app.utils.StaggeredGridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ModelListFragment extends Fragment {

    private FragmentModelListBinding binding;
    private ModelListViewModel viewModel;
    private ModelAdapter modelAdapter;
    private boolean isSearchOpen = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentModelListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment, so the list and paging state outlive the view, e.g. when
        // returning to the fragment through the back stack.
        viewModel = new ViewModelProvider(this).get(ModelListViewModel.class);

        initViews();
        observeData();
        // A new view over pages already loaded keeps them; only an empty list asks for page one.
        if (viewModel.getModelList().getValue().isEmpty()) viewModel.loadModels();
    }

    private void initViews() {
        binding.swipeRefresh.setOnRefreshListener(() -> viewModel.onRefresh());

        binding.btnSearch.setOnClickListener(v -> toggleSearch());

        // Runs for any editor action. A blank or whitespace-only query is sent as null, which
        // clears the keyword instead of searching for an empty string.
        binding.etSearch.setOnEditorActionListener((v, actionId, event) -> {
            String kw = binding.etSearch.getText() != null
                    ? binding.etSearch.getText().toString().trim() : "";
            viewModel.setKeyword(kw.isEmpty() ? null : kw);
            return true;
        });

        // When no chip is checked, the id matches none of the branches and the sort stays as it
        // was. The rating chip sends the "views" key.
        binding.chipGroupSort.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == binding.chipSortLatest.getId()) {
                viewModel.setSort("newest");
            } else if (checkedId == binding.chipSortDownloads.getId()) {
                viewModel.setSort("downloads");
            } else if (checkedId == binding.chipSortRating.getId()) {
                viewModel.setSort("views");
            }
        });

        StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Lets the layout manager move items between the two columns to close gaps left by items
        // of different heights.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        // Converts 8 dp to pixels and truncates the result, e.g. 8 × 2.75 = 22 px.
        int spacingPx = (int) (8 * getResources().getDisplayMetrics().density);
        binding.rvModelList.addItemDecoration(
                new StaggeredGridSpacingItemDecoration(2, spacingPx, true));
        modelAdapter = new ModelAdapter();
        modelAdapter.setOnModelClickListener(new ModelAdapter.OnModelClickListener() {
            @Override
            public void onModelClick(Model3D model, int position, View sharedCard) {
                navigateToModelDetail(model, sharedCard);
            }

            @Override
            public void onModelLongClick(Model3D model, int position) {}
        });

        binding.rvModelList.setLayoutManager(layoutManager);
        binding.rvModelList.setAdapter(modelAdapter);

        // Load the next page once the list can no longer scroll down.
        binding.rvModelList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This check runs on every scroll event, and also after a layout that changes the
                // visible range, so loadMore can be called many times while the list sits at its
                // end.
                if (!recyclerView.canScrollVertically(1)) {
                    viewModel.loadMore();
                }
            }
        });
    }

    private void observeData() {
        // getViewLifecycleOwner removes these observers when the view is destroyed, so no callback
        // reaches a null binding.
        viewModel.getModelList().observe(getViewLifecycleOwner(), models -> {
            if (models != null) {
                modelAdapter.setModels(models);
            }
        });

        viewModel.getIsRefreshing().observe(getViewLifecycleOwner(), isRefreshing -> {
            // A null value is treated as false.
            binding.swipeRefresh.setRefreshing(isRefreshing != null && isRefreshing);
        });

        viewModel.getIsEmpty().observe(getViewLifecycleOwner(), isEmpty -> {
            binding.tvEmpty.setVisibility(isEmpty != null && isEmpty ? View.VISIBLE : View.GONE);
        });
    }

    private void toggleSearch() {
        // The flag flips at once, so a tap during an animation reverses the direction from the
        // current position. Closing the field does not clear the keyword.
        isSearchOpen = !isSearchOpen;
        if (isSearchOpen) {
            binding.tilSearch.setVisibility(View.VISIBLE);
            // Starts the field one height above its place so that it slides down. If the field has
            // never been laid out, its height is 0 and it appears without sliding.
            binding.tilSearch.setTranslationY(-binding.tilSearch.getHeight());
            binding.tilSearch.animate()
                    .translationY(0f)
                    .setDuration(220)
                    .setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator())
                    .start();
            binding.etSearch.requestFocus();
        } else {
            binding.tilSearch.animate()
                    .translationY(-binding.tilSearch.getHeight())
                    .setDuration(200)
                    .setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator())
                    .withEndAction(() -> binding.tilSearch.setVisibility(View.GONE))
                    .start();
        }
    }

    private void navigateToModelDetail(Model3D model, @Nullable View sharedCard) {
        Intent intent = new Intent(getActivity(), ModelDetailActivity.class);
        intent.putExtra("model_id", model.getId());

        // Falls back to a plain start when there is no card, no activity or no thumbnail view in
        // the card.
        if (sharedCard != null && getActivity() != null) {
            View thumbnail = sharedCard.findViewById(R.id.iv_model_thumbnail);
            List<androidx.core.util.Pair<View, String>> pairs = new ArrayList<>();
            if (thumbnail != null) {
                // The shared-element animation pairs this view with the view in the started
                // activity that has the transition name "model_thumbnail".
                pairs.add(androidx.core.util.Pair.create(thumbnail, "model_thumbnail"));
            }
            if (!pairs.isEmpty()) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        getActivity(), pairs.toArray(new androidx.core.util.Pair[0]));
                startActivity(intent, options.toBundle());
                return;
            }
        }
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment outlives its view, so the binding is released here to drop references to
        // destroyed views.
        binding = null;
    }
}
