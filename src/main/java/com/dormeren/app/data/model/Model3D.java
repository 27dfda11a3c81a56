/*
 * 3D model parsed from JSON and cached by Room in the models table. The server may send author and
 * category flat (user_id, username, category_name) or nested (user, category). populateFlatFields
 * copies nested values into the flat fields, which are the ones Room stores. Fields marked @Ignore
 * are never stored: the nested objects, the media lists and comments. A model read back from the
 * cache therefore has them null. Call populateFlatFields after parsing and before caching or
 * display, or a nested-only reply leaves userId, username and categoryName empty.
 */
package com.dormeren.app.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 3D 模型；本地缓存在 models 表，嵌套对象和列表不入库
 */
@Entity(tableName = "models")
public class Model3D {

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
     * Nested author; populateFlatFields copies it into the flat fields.
     */
    @Ignore
    @SerializedName("user")
    private User user;

    @ColumnInfo(name = "category_id")
    @SerializedName("category_id")
    private int categoryId;

    @SerializedName("category_name")
    private String categoryName;

    /**
     * Nested category. populateFlatFields copies its id and name over categoryId and categoryName.
     */
    @Ignore
    @SerializedName("category")
    private Category category;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    /**
     * Can be filled by populateFlatFields from the first image when the server sends none.
     */
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    @SerializedName("downloads")
    private int downloads;

    /**
     * 0.0 when absent, and ratingCount is then 0.
     */
    @SerializedName("avg_rating")
    private double avgRating;

    @SerializedName("rating_count")
    private int ratingCount;

    /**
     * Every media item in one list; the detail screen falls back to images, videos and files
     * when it is empty.
     */
    @Ignore
    @SerializedName("media")
    private List<ModelMedia> mediaList;

    @Ignore
    @SerializedName("images")
    private List<ModelMedia> images;

    @Ignore
    @SerializedName("videos")
    private List<ModelMedia> videos;

    @Ignore
    @SerializedName("files")
    private List<ModelMedia> files;

    @Ignore
    @SerializedName("comments")
    private List<Comment> comments;

    @ColumnInfo(name = "created_at")
    @SerializedName("created_at")
    private String createdAt;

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

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getDownloads() {
        return downloads;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public double getAvgRating() {
        return avgRating;
    }

    public void setAvgRating(double avgRating) {
        this.avgRating = avgRating;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    /**
     * The list fields have no setters; only Gson fills them, and each stays null when its key is
     * missing.
     */
    public List<ModelMedia> getMediaList() {
        return mediaList;
    }

    public List<ModelMedia> getImages() {
        return images;
    }

    public List<ModelMedia> getVideos() {
        return videos;
    }

    public List<ModelMedia> getFiles() {
        return files;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * 填充嵌套对象的扁平字段; the thumbnail falls back to the first image.
     */
    public void populateFlatFields() {
        // Nested values win: when both user and user_id are sent, userId is overwritten by
        // user.getId().
        if (user != null) {
            userId = user.getId();
            username = user.getUsername();
            userAvatar = user.getAvatar();
        }
        // Example: category {id 4, name "Cars"} gives categoryId 4 and categoryName "Cars",
        // whatever flat values came with it.
        if (category != null) {
            categoryId = category.getId();
            categoryName = category.getName();
        }
        // Only a null thumbnail is replaced; an empty string is kept as is. The order of the
        // images list decides which URL is used.
        if (thumbnailUrl == null && images != null && !images.isEmpty()) {
            thumbnailUrl = images.get(0).getUrl();
        }
    }
}
