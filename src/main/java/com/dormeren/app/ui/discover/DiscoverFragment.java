/*
 * Builds the discover screen as a ViewPager2 of tab pages linked to a TabLayout. One
 * DiscoverTabFragment is created per tab constant, from TAB_MODELS through TAB_ANIMATIONS. Tab
 * titles come from a string array indexed by page position.
 */
package com.dormeren.app.ui.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dormeren.app.R;
import com.dormeren.app.databinding.FragmentDiscoverBinding;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页：模型/教程/模板/声音/动画 五个 Tab
 */
public class DiscoverFragment extends Fragment {

    private FragmentDiscoverBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentDiscoverBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<Fragment> pages = new ArrayList<>();
        // The inclusive loop gives one page per integer between the two constants. The tab
        // constants must therefore be consecutive, and discover_tabs needs a title for every page.
        for (int tab = DiscoverTabFragment.TAB_MODELS; tab <= DiscoverTabFragment.TAB_ANIMATIONS; tab++) {
            pages.add(new DiscoverTabFragment(tab));
        }
        binding.viewPagerDiscover.setAdapter(new DiscoverTabFragment.DiscoverTabAdapter(this, pages));
        String[] titles = getResources().getStringArray(R.array.discover_tabs);
        // The mediator must be attached after the adapter is set so it can create one tab per
        // page.
        new TabLayoutMediator(binding.tabLayout, binding.viewPagerDiscover,
                (tab, position) -> tab.setText(titles[position])).attach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the binding is dropped to avoid holding on to
        // destroyed views.
        binding = null;
    }
}
