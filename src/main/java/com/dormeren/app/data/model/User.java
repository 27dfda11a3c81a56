/*
 * Holds a user as both a Gson-parsed server reply and a Room row in the users table. The
 * SerializedName keys map the JSON, and Room stores each field through its getter and setter pair,
 * which is why every field here has a setter. AuthRepository writes the users returned by login
 * and getProfile into this table and reads one back by the session's user id.
 */
package com.dormeren.app.data.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * 用户；本地缓存在 users 表
 */
@Entity(tableName = "users")
public class User {

    /**
     * Taken from the server's id rather than generated, so the cached row's key matches the
     * account and a lookup by the session's user id finds it.
     */
    @PrimaryKey
    @SerializedName("id")
    private int id;

    @SerializedName("username")
    private String username;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("bio")
    private String bio;

    /**
     * Computed by the server from the stored VIP expiry.
     */
    @SerializedName("is_vip")
    private boolean isVip;

    /**
     * Saved into the session at login; admins may delete any post, comment or model.
     */
    @SerializedName("is_admin")
    private boolean isAdmin;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }
}
