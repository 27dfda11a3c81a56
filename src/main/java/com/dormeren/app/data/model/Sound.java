/*
 * Gson model of one sound effect with its category, length, download count and file URL. It has no
 * id and no setters.
 */
package com.dormeren.app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 音效
 */
public class Sound {

    @SerializedName("title")
    private String title;

    @SerializedName("category_name")
    private String categoryName;

    /**
     * Length in seconds.
     */
    @SerializedName("duration")
    private int duration;

    /**
     * 0 when downloads is missing.
     */
    @SerializedName("downloads")
    private int downloads;

    /**
     * Null when the JSON has no file_url.
     */
    @SerializedName("file_url")
    private String fileUrl;

    public String getTitle() {
        return title;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getDuration() {
        return duration;
    }

    public int getDownloads() {
        return downloads;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
