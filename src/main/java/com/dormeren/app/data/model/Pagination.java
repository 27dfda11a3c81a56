/*
 * Paging info reduced to one flag. A missing has_more reads as false, meaning no next page.
 */
package com.dormeren.app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 分页信息
 */
public class Pagination {

    @SerializedName("has_more")
    private boolean hasMore;

    public boolean hasMore() {
        return hasMore;
    }
}
