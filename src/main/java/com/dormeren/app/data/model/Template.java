/*
 * Gson model of one downloadable template: its author, download count, file name and size, and a
 * price in C coins. It has no setters, so it stays as parsed.
 */
package com.dormeren.app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 模板
 */
public class Template {

    /**
     * 0 when the JSON has no id.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("username")
    private String username;

    @SerializedName("downloads")
    private int downloads;

    @SerializedName("file_name")
    private String fileName;

    /**
     * Size in bytes.
     */
    @SerializedName("file_size")
    private long fileSize;

    @SerializedName("price_ccoin")
    private int priceCcoin;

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

    public int getDownloads() {
        return downloads;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * A long, so files above 2 GB still fit.
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * Whole C coins as an int; 0 when price_ccoin is absent from the JSON.
     */
    public int getPriceCcoin() {
        return priceCcoin;
    }
}
