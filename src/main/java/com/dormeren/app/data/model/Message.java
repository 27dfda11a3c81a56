/*
 * Private message that Gson parses and Room stores in the messages table. Fields with @ColumnInfo
 * share their snake_case JSON name. Others (type, content, imageUrl) use the Java field name as
 * the column name. Every field has a getter and a setter, which Room uses to read and rebuild
 * rows.
 */
package com.dormeren.app.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * 私信消息；本地缓存在 messages 表
 */
@Entity(tableName = "messages")
public class Message {

    @PrimaryKey
    @SerializedName("id")
    private int id;

    @ColumnInfo(name = "sender_id")
    @SerializedName("sender_id")
    private int senderId;

    @ColumnInfo(name = "receiver_id")
    @SerializedName("receiver_id")
    private int receiverId;

    /**
     * "text" or "image".
     */
    @SerializedName("type")
    private String type;

    @SerializedName("content")
    private String content;

    @SerializedName("image_url")
    private String imageUrl;

    /**
     * Room stores this boolean as 0 or 1. setRead lets a cached message be marked read locally.
     */
    @ColumnInfo(name = "is_read")
    @SerializedName("is_read")
    private boolean isRead;

    /**
     * Kept as the server's string and never parsed here.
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

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public boolean isImageType() {
        // Anything other than exactly "image", null included, counts as not an image.
        return "image".equals(type);
    }
}
