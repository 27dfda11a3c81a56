/*
 * Wraps the notification endpoints: a shared paged list with its unread total, read marking for
 * one item or all items through the same server call, and a per-type unread count map.
 * getNotifications always returns the same shared object, so a screen observing it sees every page
 * any caller loads. The mark and detail calls instead return a new LiveData that receives one
 * value when the reply arrives.
 */
package com.dormeren.app.data.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.data.api.ApiService;
import com.dormeren.app.data.model.ApiResponse;
import com.dormeren.app.data.model.Notification;
import com.dormeren.app.data.model.NotificationListResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 通知数据仓库。Failures show no message; a failed list load emits null, which observers skip.
 */
public class NotificationRepository {

    private final ApiService apiService;

    /**
     * Shared: every getNotifications call publishes here, and its reply's unread count goes to
     * unreadCount.
     */
    private final MutableLiveData<List<Notification>> notifications = new MutableLiveData<>();
    /**
     * Set only from successful list replies, so a failed load leaves the previous count in place.
     */
    private final MutableLiveData<Integer> unreadCount = new MutableLiveData<>();

    public NotificationRepository() {
        apiService = ApiClient.getInstance().getApiService();
    }

    /**
     * Returns the shared LiveData at once, before the reply, and the page arrives on it later.
     * Loading page 2 replaces page 1's value rather than appending to it, so the caller must merge
     * pages itself.
     */
    public LiveData<List<Notification>> getNotifications(int page) {
        apiService.getNotifications(page).enqueue(new Callback<ApiResponse<NotificationListResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<NotificationListResponse>> call, Response<ApiResponse<NotificationListResponse>> response) {
                if (response.isSuccessful() && response.body() != null
                        && response.body().isSuccess() && response.body().getData() != null) {
                    NotificationListResponse data = response.body().getData();
                    // The count is set before the list, so an observer of the list can already
                    // read the fresh total.
                    unreadCount.setValue(data.getUnreadCount());
                    notifications.setValue(data.getList());
                } else {
                    // A server-side failure and a network failure both end as null, and neither
                    // keeps a message.
                    notifications.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<NotificationListResponse>> call, Throwable t) {
                notifications.setValue(null);
            }
        });
        return notifications;
    }

    public LiveData<Integer> getUnreadCount() {
        return unreadCount;
    }

    /**
     * The caller marks the item read locally; the result only tells when the server has answered
     * (false on a network failure), so a reload can wait for it.
     */
    public LiveData<Boolean> markNotificationRead(int id) {
        // A fresh object per call, so concurrent marks do not overwrite each other's result.
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        Map<String, Object> body = new HashMap<>();
        body.put("notification_id", id);
        apiService.markNotificationRead(body).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                // Any reply counts as answered and emits true, even an HTTP error or a reply with
                // success false.
                result.setValue(true);
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                result.setValue(false);
            }
        });
        return result;
    }

    public LiveData<Boolean> markAllRead() {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        Map<String, Object> body = new HashMap<>();
        // Uses the same endpoint as markNotificationRead, with the mark_all flag sent in place of
        // notification_id.
        body.put("mark_all", true);
        apiService.markNotificationRead(body).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                // Unlike markNotificationRead, this emits the real outcome, so true means the
                // server reported success.
                result.setValue(response.isSuccessful() && response.body() != null && response.body().isSuccess());
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                result.setValue(false);
            }
        });
        return result;
    }

    /**
     * Counts by name, e.g. friend_request_unread.
     */
    public LiveData<Map<String, Integer>> getUnreadCountDetail() {
        // On any failure this object never gets a value, so its observers are never called.
        MutableLiveData<Map<String, Integer>> result = new MutableLiveData<>();
        apiService.getUnreadCount().enqueue(new Callback<ApiResponse<Map<String, Integer>>>() {
            @Override
            public void onResponse(Call<ApiResponse<Map<String, Integer>>> call, Response<ApiResponse<Map<String, Integer>>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    result.setValue(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Map<String, Integer>>> call, Throwable t) {}
        });
        return result;
    }
}
