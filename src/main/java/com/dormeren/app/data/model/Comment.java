/*
 * Gson model of one comment, which can hold its replies as nested Comment objects, forming a tree.
 * isTopLevel tells a root from a reply by parentId. getReplyCount reconciles the server's count
 * with the replies held locally. It implements Serializable, so a comment is serialized together
 * with its replies list.
 */
package com.dormeren.app.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子或模型的评论；parentId 为 0 是主评论，回复挂在 replies 下
 */
public class Comment implements Serializable {

    @SerializedName("id")
    private int id;

    /**
     * isTopLevel relies on Gson leaving this at 0 when the JSON omits parent_id.
     */
    @SerializedName("parent_id")
    private int parentId;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("username")
    private String username;

    @SerializedName("user_avatar")
    private String userAvatar;

    /**
     * Name of the user a reply answers, if any.
     */
    @SerializedName("target_username")
    private String targetUsername;

    @SerializedName("content")
    private String content;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("like_count")
    private int likeCount;

    /**
     * Set for the current user by the server. Together with setLikeCount, this lets a like toggle
     * be shown on the same object.
     */
    @SerializedName("is_liked")
    private boolean isLiked;

    @SerializedName("reply_count")
    private int replyCount;

    @SerializedName("created_at")
    private String createdAt;

    /**
     * Filled by the server, or by setChildren when a flat list is built into a tree.
     */
    @SerializedName("replies")
    private List<Comment> replies;

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getTargetUsername() {
        return targetUsername;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<Comment> getReplies() {
        return replies;
    }

    /**
     * Replaces the list rather than merging into it. Passing null makes hasReplies false and makes
     * getReplyCount fall back to replyCount.
     */
    public void setChildren(List<Comment> children) {
        replies = children;
    }

    public boolean isTopLevel() {
        return parentId == 0;
    }

    public boolean hasReplies() {
        return replies != null && !replies.isEmpty();
    }

    public boolean hasImage() {
        // An empty string counts as no image, the same as null.
        return imageUrl != null && !imageUrl.isEmpty();
    }

    /**
     * Never below the replies held locally, so the count stays right after a reply is added.
     */
    public int getReplyCount() {
        // Example: with replyCount 2 and three replies held, the result is 3. With replies null,
        // it is 2.
        return Math.max(replyCount, replies != null ? replies.size() : 0);
    }
}
