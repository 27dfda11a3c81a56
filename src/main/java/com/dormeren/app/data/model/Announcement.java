/*
 * Gson model of a system announcement; only its title is read.
 */
package com.dormeren.app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 系统公告
 */
public class Announcement {

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }
}
