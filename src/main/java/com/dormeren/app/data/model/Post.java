/*
 * Post that Gson parses and Room caches in the posts table. Only scalar fields are stored, because
 * the section object, image list and comments are @Ignore. A post read back from the cache
 * therefore has no images (hasImages is false) and no comments, while sectionId and sectionName
 * survive. No method here copies the nested section into the flat fields, so getSection and the
 * flat section fields are filled independently.
 */
package com.dormeren.app.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 帖子；Room 实体（posts 表），列表字段不入库
 */
@Entity(tableName = "posts")
public class Post {

    @PrimaryKey
    @SerializedName("id")
    private int id;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("username")
    private String username;

    @SerializedName("user_avatar")
    private String userAvatar;

    /**
     * 0 when the post has no section.
     */
    @ColumnInfo(name = "section_id")
    @SerializedName("section_id")
    private int sectionId;

    @SerializedName("section_name")
    private String sectionName;

    /**
     * Nested section object. It is null when the reply sends only the flat section fields.
     */
    @Ignore
    @SerializedName("section")
    private PostSection section;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    /**
     * Image URLs in display order.
     */
    @Ignore
    @SerializedName("images")
    private List<String> images;

    @SerializedName("video_url")
    private String videoUrl;

    @SerializedName("views")
    private int views;

    /**
     * The counters have setters so they can be changed in place, and they are 0 when missing from
     * the JSON.
     */
    @SerializedName("like_count")
    private int likeCount;

    @SerializedName("comment_count")
    private int commentCount;

    /**
     * Computed by the server for the current user.
     */
    @SerializedName("is_liked")
    private boolean isLiked;

    /**
     * False when absent.
     */
    @SerializedName("is_sticky")
    private boolean isSticky;

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    @ColumnInfo(name = "created_at")
    @SerializedName("created_at")
    private String createdAt;

    /**
     * Sent by the detail endpoint only.
     */
    @Ignore
    @SerializedName("comments")
    private List<Comment> comments;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public PostSection getSection() {
        return section;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Null for a post read from the cache, since images are not stored.
     */
    public List<String> getImages() {
        return images;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public boolean isSticky() {
        return isSticky;
    }

    public void setSticky(boolean sticky) {
        isSticky = sticky;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public boolean hasImages() {
        // Example: images null or an empty list gives false, while a list with one URL gives true.
        return images != null && !images.isEmpty();
    }

    public boolean hasVideo() {
        // An empty string counts as no video, the same as null.
        return videoUrl != null && !videoUrl.isEmpty();
    }
}
