/*
 * Gson model of one animation item as the server sends it, with its counters and the current
 * user's liked and favorited flags.
 */
package com.dormeren.app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 动画
 */
public class Animation {

    /**
     * Fields missing from the JSON keep Java defaults: 0 for id and counters, false for the flags,
     * null for strings.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("username")
    private String username;

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("views")
    private int views;

    @SerializedName("likes")
    private int likes;

    /**
     * Liked and favorited are computed by the server for the current user.
     */
    @SerializedName("is_liked")
    private boolean isLiked;

    @SerializedName("is_favorited")
    private boolean isFavorited;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUsername() {
        return username;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getViews() {
        return views;
    }

    public int getLikes() {
        return likes;
    }

    /**
     * Only likes and the two flags have setters, so they can be changed in place; every other
     * field stays as parsed.
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public boolean isFavorited() {
        return isFavorited;
    }

    public void setFavorited(boolean favorited) {
        isFavorited = favorited;
    }
}
