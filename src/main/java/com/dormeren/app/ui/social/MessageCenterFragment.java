/*
 * Shows a two-page message center in a ViewPager2 linked to a TabLayout, with private messages
 * first and notifications second. A toolbar menu action marks everything read. That action walks
 * the child fragments the pager has created and calls markAllRead on each page's own view model,
 * so both pages must exist at that moment. The binding lives only between onCreateView and
 * onDestroyView.
 */
package com.dormeren.app.ui.social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dormeren.app.R;
import com.dormeren.app.databinding.FragmentMessageCenterBinding;
import com.dormeren.app.ui.viewmodel.MessagesViewModel;
import com.dormeren.app.ui.viewmodel.NotificationsViewModel;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * 消息中心：私信与通知两个页面，菜单“全部已读”
 */
public class MessageCenterFragment extends Fragment {

    private FragmentMessageCenterBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentMessageCenterBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.toolbar.inflateMenu(R.menu.menu_message_center);
        binding.toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_mark_all_read) {
                markAllRead();
                return true;
            }
            // Other menu items are left unhandled.
            return false;
        });

        // 两页都保持创建，全部已读才能找到它们
        binding.viewPager.setOffscreenPageLimit(1);
        // Passing this fragment makes the pages its children, which is why markAllRead searches
        // getChildFragmentManager.
        binding.viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Position 0 is messages and any other position is notifications; the
                // message_center_tabs titles must follow the same order.
                return position == 0 ? new MessagesFragment() : new NotificationsFragment();
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        String[] titles = getResources().getStringArray(R.array.message_center_tabs);
        new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> tab.setText(titles[position])).attach();
    }

    /**
     * 两个页面各自以 ViewModelProvider(this) 取 ViewModel，这里在页面的作用域里取到同一实例。
     */
    private void markAllRead() {
        // Only fragments of the two page types are acted on; any other child fragment is skipped.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof MessagesFragment) {
                new ViewModelProvider(page).get(MessagesViewModel.class).markAllRead();
            } else if (page instanceof NotificationsFragment) {
                new ViewModelProvider(page).get(NotificationsViewModel.class).markAllRead();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the binding is dropped to avoid holding on to
        // destroyed views.
        binding = null;
    }
}
