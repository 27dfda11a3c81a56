/*
 * Gson model of one home carousel ad: an image, a caption and the link it points to.
 */
package com.dormeren.app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 首页轮播广告
 */
public class CarouselAd {

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("title")
    private String title;

    /**
     * Null when the JSON has no link_url.
     */
    @SerializedName("link_url")
    private String linkUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
