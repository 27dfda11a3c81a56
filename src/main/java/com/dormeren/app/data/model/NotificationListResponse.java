/*
 * Gson model of the notification endpoint's data: one list of notifications plus the unread count
 * the server reports with it.
 */
package com.dormeren.app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 通知列表接口返回的数据
 */
public class NotificationListResponse {

    @SerializedName("list")
    private List<Notification> list;

    /**
     * Taken as sent, not counted from list; 0 when absent.
     */
    @SerializedName("unread_count")
    private int unreadCount;

    public List<Notification> getList() {
        return list;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
