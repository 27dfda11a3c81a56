/*
 * Gson model of one group chat message. It has no getter for type; only the system and
 * red-envelope checks read it.
 */
package com.dormeren.app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 群聊消息
 */
public class GroupMessage {

    /**
     * Grows in send order; polling asks for ids above the last one seen.
     */
    @SerializedName("id")
    private int id;

    /**
     * 0 when sender_id is missing.
     */
    @SerializedName("sender_id")
    private int senderId;

    @SerializedName("username")
    private String username;

    @SerializedName("avatar")
    private String avatar;

    /**
     * "text", "image", "system" or "red_envelope".
     */
    @SerializedName("type")
    private String type;

    @SerializedName("content")
    private String content;

    /**
     * Null when the JSON has no image_url.
     */
    @SerializedName("image_url")
    private String imageUrl;

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    @SerializedName("created_at")
    private String createdAt;

    public int getId() {
        return id;
    }

    public int getSenderId() {
        return senderId;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean isSystem() {
        // The constant is compared first, so a null type gives false instead of throwing.
        return "system".equals(type);
    }

    public boolean isRedEnvelope() {
        // Null-safe in the same way: a missing type is never a red envelope.
        return "red_envelope".equals(type);
    }
}
