/*
 * Envelope Gson fills for every endpoint. T is taken from the return type declared on the Retrofit
 * method, so data is parsed straight into that type.
 */
package com.dormeren.app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 接口统一返回结构：success、message、data，列表接口另带 pagination
 */
public class ApiResponse<T> {

    /**
     * False when the field is missing, so a reply without it reads as a failure.
     */
    @SerializedName("success")
    private boolean success;

    @SerializedName("message")
    private String message;

    /**
     * Null when the server sends no data.
     */
    @SerializedName("data")
    private T data;

    /**
     * Envelope-level paging, sent only where data is a bare list.
     */
    @SerializedName("pagination")
    private Pagination pagination;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
