/*
 * Notification that Gson parses and Room caches in the notifications table. How relatedId is read
 * depends on type. getEffectiveSenderName gives the adapter a non-null name to test.
 */
package com.dormeren.app.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * 通知；Room 实体（notifications 表）
 */
@Entity(tableName = "notifications")
public class Notification {

    @PrimaryKey
    @SerializedName("id")
    private int id;

    /**
     * like, comment, model_comment, download, message, follow, friend_request or system.
     */
    @SerializedName("type")
    private String type;

    /**
     * May be null when the JSON omits it; getEffectiveSenderName turns that into an empty string.
     */
    @SerializedName("sender_name")
    private String senderName;

    @SerializedName("content")
    private String content;

    /**
     * A post id for comment and like, a model id for model_comment and download.
     */
    @SerializedName("related_id")
    private int relatedId;

    /**
     * Room stores this as 0 or 1. setRead lets a cached notification be marked read locally.
     */
    @ColumnInfo(name = "is_read")
    @SerializedName("is_read")
    private boolean isRead;

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    @ColumnInfo(name = "created_at")
    @SerializedName("created_at")
    private String createdAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 0 when the server sends no related_id.
     */
    public int getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(int relatedId) {
        this.relatedId = relatedId;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Never null: an empty name makes the adapter show the type label instead.
     */
    public String getEffectiveSenderName() {
        // Example: a null senderName returns "", while "a" returns "a". An empty name from the
        // server also stays "".
        return senderName != null ? senderName : "";
    }
}
