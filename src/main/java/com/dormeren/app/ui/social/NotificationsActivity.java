/*
 * Lists the user's notifications in an activity built on BaseActivity's binding and init hooks.
 * initData creates the view model, initObserver subscribes to its notification and loading streams
 * and starts a load, and initView sets up the toolbar, the mark-all button and the list. Tapping
 * an unread item marks it read in both the view model and the local object, then shows its content
 * as a toast. markAllRead does the same for every loaded item.
 */
package com.dormeren.app.ui.social;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dormeren.app.data.model.Notification;
import com.dormeren.app.databinding.ActivityNotificationsBinding;
import com.dormeren.app.ui.common.BaseActivity;
import com.dormeren.app.ui.common.adapter.NotificationAdapter;
import com.dormeren.app.ui.viewmodel.NotificationsViewModel;

import java.util.ArrayList;
import java.util.List;

public class NotificationsActivity extends BaseActivity<ActivityNotificationsBinding> {

    private NotificationsViewModel notificationsViewModel;
    private NotificationAdapter adapter;
    private final List<Notification> notificationList = new ArrayList<>();

    @Override
    protected ActivityNotificationsBinding getViewBinding() {
        return ActivityNotificationsBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // 工具栏返回
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        // 全部已读
        binding.btnMarkAllRead.setOnClickListener(v -> markAllRead());

        // 列表
        binding.rvNotifications.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotificationAdapter();
        adapter.setOnNotificationClickListener((notification, position) -> {
            // Only unread items trigger markRead. The local flag is flipped and just this row is
            // redrawn, so the change shows without waiting for a reload.
            if (!notification.isRead()) {
                notificationsViewModel.markRead(notification.getId());
                notification.setRead(true);
                adapter.notifyItemChanged(position);
            }
            openNotificationTarget(notification);
        });
        binding.rvNotifications.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // This must run before initObserver, which dereferences notificationsViewModel. The click
        // handlers set up in initView only use it when they are invoked.
        notificationsViewModel = new ViewModelProvider(this).get(NotificationsViewModel.class);
    }

    @Override
    protected void initObserver() {
        // The result is copied into notificationList, which markAllRead later walks; a null
        // emission becomes an empty list.
        notificationsViewModel.getNotifications().observe(this, notifications -> {
            notificationList.clear();
            if (notifications != null) {
                notificationList.addAll(notifications);
            }
            adapter.setNotifications(notificationList);
            updateEmptyView();
        });

        notificationsViewModel.getIsLoading().observe(this, isLoading -> {
            binding.progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        });

        // 加载数据
        notificationsViewModel.loadNotifications();
    }

    private void openNotificationTarget(Notification notification) {
        // Null or empty content falls back to the generic "通知" label.
        String content = notification.getContent() != null ? notification.getContent() : "";
        showToast(content.isEmpty() ? "通知" : content);
    }

    private void markAllRead() {
        notificationsViewModel.markAllRead();
        // Local items are flipped as well so the list shows the new state at once. Every row may
        // change, so the whole list is refreshed.
        for (Notification n : notificationList) {
            n.setRead(true);
        }
        adapter.notifyDataSetChanged();
        showToast("已全部标记为已读");
    }

    private void updateEmptyView() {
        binding.tvEmpty.setVisibility(notificationList.isEmpty() ? View.VISIBLE : View.GONE);
        binding.rvNotifications.setVisibility(notificationList.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
