/*
 * Holds one VIP order as Gson parses it; amount is a whole number and createdAt stays the raw
 * string from the reply, never parsed to a date.
 */
package com.dormeren.app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * VIP 订单
 */
public class VipOrder {

    @SerializedName("id")
    private int id;

    @SerializedName("plan_name")
    private String planName;

    @SerializedName("amount")
    private int amount;

    @SerializedName("created_at")
    private String createdAt;

    public int getId() {
        return id;
    }

    public String getPlanName() {
        return planName;
    }

    public int getAmount() {
        return amount;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
