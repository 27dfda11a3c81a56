/*
 * Holds one user's profile page as Gson parses it: the user's public fields, their friend relation
 * to the viewer, and lists of their posts and Model3D items. All of it is read-only through
 * getters.
 */
package com.dormeren.app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户主页：用户资料、与当前用户的好友关系、他的帖子和模型
 */
public class UserProfile {

    @SerializedName("username")
    private String username;

    @SerializedName("avatar")
    private String avatar;

    /**
     * Unlike User, this carries a cover image and has no id, email or phone.
     */
    @SerializedName("cover_image")
    private String coverImage;

    @SerializedName("bio")
    private String bio;

    @SerializedName("is_vip")
    private boolean isVip;

    @SerializedName("is_admin")
    private boolean isAdmin;

    /**
     * "none", "pending_sent", "pending_received", "accepted" or "self".
     */
    @SerializedName("friend_status")
    private String friendStatus;

    /**
     * A reply without this key leaves the list null rather than empty.
     */
    @SerializedName("posts")
    private List<Post> posts;

    @SerializedName("models")
    private List<Model3D> models;

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getBio() {
        return bio;
    }

    public boolean isVip() {
        return isVip;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public String getFriendStatus() {
        return friendStatus;
    }

    public List<Post> getPosts() {
        return posts;
    }

    public List<Model3D> getModels() {
        return models;
    }
}
