/*
 * Keeps a notification list and an unread count for a notifications screen, both read through
 * NotificationRepository. The constructor observes the repository's notification and unread-count
 * LiveData forever and copies non-null values into its own LiveData; onCleared detaches both.
 * loadNotifications discards the LiveData returned by its request, so new results reach the screen
 * only through the source observed at construction. The mark-read actions start a reload once the
 * repository has answered.
 */
package com.dormeren.app.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.dormeren.app.data.model.Notification;
import com.dormeren.app.data.repository.NotificationRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知 ViewModel
 */
public class NotificationsViewModel extends ViewModel {

    private final NotificationRepository notificationRepository;

    private final MutableLiveData<List<Notification>> notifications = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<Integer> unreadCount = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    private final LiveData<List<Notification>> notificationsSource;
    private final LiveData<Integer> unreadCountSource;

    private final Observer<List<Notification>> notificationsObserver = list -> {
        if (list != null) notifications.postValue(list);
        isLoading.postValue(false);
    };
    /**
     * The count never touches isLoading, so its updates neither end nor start a load.
     */
    private final Observer<Integer> unreadCountObserver = count -> {
        if (count != null) unreadCount.postValue(count);
    };

    public NotificationsViewModel() {
        notificationRepository = new NotificationRepository();

        // 安全地观察 repository 返回的数据
        notificationsSource = notificationRepository.getNotifications(1);
        notificationsSource.observeForever(notificationsObserver);

        unreadCountSource = notificationRepository.getUnreadCount();
        unreadCountSource.observeForever(unreadCountObserver);
    }

    public void loadNotifications() {
        isLoading.setValue(true);
        notificationRepository.getNotifications(1);
    }

    /**
     * The reload runs for any answer, null included, and this method itself does not raise
     * isLoading.
     */
    public void markRead(int notificationId) {
        // The reload waits for the mark-read call, so it brings the item back read.
        notificationRepository.markNotificationRead(notificationId).observeForever(done -> loadNotifications());
    }

    public void markAllRead() {
        isLoading.setValue(true);
        notificationRepository.markAllRead().observeForever(success -> {
            // Loading ends on any answer; only a true answer zeroes the count at once, before the
            // unread source reports, and reloads the list, which raises loading again.
            isLoading.postValue(false);
            if (success != null && success) {
                unreadCount.postValue(0);
                loadNotifications();
            }
        });
    }

    public LiveData<List<Notification>> getNotifications() { return notifications; }
    public LiveData<Integer> getUnreadCount() { return unreadCount; }
    public LiveData<Boolean> getIsLoading() { return isLoading; }
    public LiveData<String> getErrorMessage() { return errorMessage; }

    @Override
    protected void onCleared() {
        super.onCleared();
        // 正确移除观察者，避免内存泄漏
        notificationsSource.removeObserver(notificationsObserver);
        unreadCountSource.removeObserver(unreadCountObserver);
    }
}
