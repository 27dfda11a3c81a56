/*
 * Gson model of one row in the private-message conversation list: the partner, the last message
 * and its time, and the unread count. It has no setters, so a row stays as parsed.
 */
package com.dormeren.app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 私信会话列表项
 */
public class Conversation {

    /**
     * The conversation partner's id.
     */
    @SerializedName("user_id")
    private int userId;

    @SerializedName("username")
    private String username;

    @SerializedName("avatar")
    private String avatar;

    /**
     * Text as sent; null when the JSON omits it.
     */
    @SerializedName("last_message")
    private String lastMessage;

    /**
     * Shown as sent by the server.
     */
    @SerializedName("last_message_time")
    private String lastMessageTime;

    /**
     * 0 when the field is missing.
     */
    @SerializedName("unread_count")
    private int unreadCount;

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
