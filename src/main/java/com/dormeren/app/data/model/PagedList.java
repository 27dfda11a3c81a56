/*
 * Page wrapper for endpoints that nest pagination inside data, as opposed to the envelope-level
 * pagination in ApiResponse. T comes from the declared Retrofit type.
 */
package com.dormeren.app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分页列表：一页数据和分页信息
 */
public class PagedList<T> {

    @SerializedName("list")
    private List<T> list;

    @SerializedName("pagination")
    private Pagination pagination;

    public List<T> getList() {
        return list;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
