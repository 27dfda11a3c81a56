/*
 * Gson-mapped holder for VIP state: a flag, an expiry kept as an unparsed string, an integer
 * balance and an auto-renew flag, each read from the snake_case key named in its SerializedName.
 */
package com.dormeren.app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * VIP信息
 */
public class VipInfo {

    @SerializedName("is_vip")
    private boolean isVip;

    @SerializedName("vip_expire_at")
    private String vipExpireAt;

    @SerializedName("balance")
    private int balance;

    @SerializedName("auto_renew")
    private boolean autoRenew;

    public boolean isVip() {
        return isVip;
    }

    /**
     * Named setVip rather than setIsVip; Gson writes the field directly, so the name does not
     * affect parsing.
     */
    public void setVip(boolean vip) {
        isVip = vip;
    }

    public String getVipExpireAt() {
        return vipExpireAt;
    }

    public void setVipExpireAt(String vipExpireAt) {
        this.vipExpireAt = vipExpireAt;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public boolean isAutoRenew() {
        return autoRenew;
    }

    public void setAutoRenew(boolean autoRenew) {
        this.autoRenew = autoRenew;
    }
}
