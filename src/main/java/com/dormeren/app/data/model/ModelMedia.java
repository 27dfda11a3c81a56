/*
 * Gson model of one media item of a model. The same type serves Model3D's combined media list and
 * its separate images, videos and files lists.
 */
package com.dormeren.app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 模型的媒体文件：图片、视频或模型文件
 */
public class ModelMedia {

    /**
     * populateFlatFields uses this URL of the first image as a missing thumbnail.
     */
    @SerializedName("url")
    private String url;

    /**
     * "image", "video" or "file".
     */
    @SerializedName("type")
    private String type;

    @SerializedName("name")
    private String name;

    /**
     * Size in bytes.
     */
    @SerializedName("size")
    private long size;

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * A long, so sizes above 2 GB still fit.
     */
    public long getSize() {
        return size;
    }
}
