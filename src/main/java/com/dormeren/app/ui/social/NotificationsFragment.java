/*
 * Shows notifications, optionally limited to a set of types, and routes a tapped one to the screen
 * it refers to. newInstance stores the types as an argument list, and onViewCreated turns it into
 * typeFilter, where null means show everything. Every emission from the view model replaces
 * allNotificationList, and applyFilter copies the matching items into notificationList, which
 * feeds both the adapter and the empty view. Pull-to-refresh and the public reload both request a
 * new load, and the swipe spinner is cleared once the loading flag turns false.
 */
package com.dormeren.app.ui.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dormeren.app.data.model.Notification;
import com.dormeren.app.databinding.FragmentNotificationsBinding;
import com.dormeren.app.ui.common.adapter.NotificationAdapter;
import com.dormeren.app.ui.models.ModelDetailActivity;
import com.dormeren.app.ui.posts.PostDetailActivity;
import com.dormeren.app.ui.viewmodel.NotificationsViewModel;
import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 可复用的通知 Fragment，支持按类型过滤
 * - 无参数：显示全部通知
 * - arg_type_filter：只显示指定类型的通知（friend_request / download / comment / like 等）
 */
public class NotificationsFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the list of types and onViewCreated reads it back.
     */
    private static final String ARG_TYPE_FILTER = "arg_type_filter";

    private FragmentNotificationsBinding binding;
    private NotificationsViewModel notificationsViewModel;
    private NotificationAdapter adapter;

    private final List<Notification> notificationList = new ArrayList<>();
    /**
     * Unfiltered copy of the latest emission, kept so the filter is always applied to the full
     * set.
     */
    private final List<Notification> allNotificationList = new ArrayList<>();

    // 过滤的通知类型集合
    private Set<String> typeFilter;

    public static NotificationsFragment newInstance(String... types) {
        NotificationsFragment f = new NotificationsFragment();
        // With a null or empty types array no arguments are set, so the fragment shows all
        // notifications.
        if (types != null && types.length > 0) {
            Bundle args = new Bundle();
            args.putStringArrayList(ARG_TYPE_FILTER,
                new ArrayList<>(Arrays.asList(types)));
            f.setArguments(args);
        }
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentNotificationsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化类型过滤
        if (getArguments() != null && getArguments().containsKey(ARG_TYPE_FILTER)) {
            // Duplicate types collapse in the set. A filter of ("comment", "like") keeps only
            // those two types.
            typeFilter = new HashSet<>(getArguments().getStringArrayList(ARG_TYPE_FILTER));
        } else {
            typeFilter = null;
        }

        notificationsViewModel = new ViewModelProvider(this).get(NotificationsViewModel.class);

        // 列表
        binding.rvNotifications.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new NotificationAdapter();
        // Unread items are marked read in the view model, their local flag is flipped and only
        // this row is redrawn; every tap then tries to navigate.
        adapter.setOnNotificationClickListener((notification, position) -> {
            if (!notification.isRead()) {
                notificationsViewModel.markRead(notification.getId());
                notification.setRead(true);
                adapter.notifyItemChanged(position);
            }
            openNotificationTarget(notification);
        });
        binding.rvNotifications.setAdapter(adapter);

        // 下拉刷新
        binding.swipeRefresh.setColorSchemeColors(
            MaterialColors.getColor(
                binding.getRoot(), R.attr.colorPrimary));
        binding.swipeRefresh.setOnRefreshListener(this::reload);

        // 观察数据
        notificationsViewModel.getNotifications().observe(getViewLifecycleOwner(), notifications -> {
            allNotificationList.clear();
            if (notifications != null) {
                allNotificationList.addAll(notifications);
            }
            applyFilter();
        });

        notificationsViewModel.getIsLoading().observe(getViewLifecycleOwner(), isLoading -> {
            binding.progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            // The swipe spinner stops only on an explicit false, and a null value leaves it
            // unchanged.
            if (isLoading != null && !isLoading) {
                binding.swipeRefresh.setRefreshing(false);
            }
        });

        // 首次加载
        notificationsViewModel.loadNotifications();
    }

    private void applyFilter() {
        notificationList.clear();
        for (Notification n : allNotificationList) {
            // For example, with filter {comment, like} and items typed download, like and comment,
            // two items remain; with a null filter all three pass.
            if (typeFilter == null || typeFilter.contains(n.getType())) {
                notificationList.add(n);
            }
        }
        adapter.setNotifications(notificationList);
        updateEmptyView();
    }

    private void updateEmptyView() {
        binding.tvEmpty.setVisibility(notificationList.isEmpty() ? View.VISIBLE : View.GONE);
        binding.rvNotifications.setVisibility(notificationList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * 重新加载通知列表
     */
    public void reload() {
        // The view model is null until onViewCreated has run, so an earlier call does nothing.
        if (notificationsViewModel != null) {
            notificationsViewModel.loadNotifications();
        }
    }

    private void openNotificationTarget(Notification notification) {
        String type = notification.getType();
        int relatedId = notification.getRelatedId();

        Intent intent = null;
        // Download and model-comment notifications open a model, comment and like ones open a
        // post, and friend requests open the friends screen. relatedId is passed as the target's
        // id.
        if ("download".equals(type) || "model_comment".equals(type)) {
            // Non-positive ids open nothing. For example, a "like" with relatedId 42 opens post
            // 42, while one with relatedId 0 only marks the item read.
            if (relatedId > 0) {
                intent = new Intent(requireContext(), ModelDetailActivity.class);
                intent.putExtra("model_id", relatedId);
            }
        } else if ("comment".equals(type) || "like".equals(type)) {
            if (relatedId > 0) {
                intent = new Intent(requireContext(), PostDetailActivity.class);
                intent.putExtra("post_id", relatedId);
            }
        } else if ("friend_request".equals(type)) {
            intent = new Intent(requireContext(), FriendsActivity.class);
        }
        // Unknown types leave intent null, so tapping them has no navigation effect.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references, because the fragment can outlive its view.
        binding = null;
    }
}
