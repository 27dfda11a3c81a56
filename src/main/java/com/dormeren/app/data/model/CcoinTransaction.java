/*
 * Plain holder for one C-coin entry. It carries no Gson annotations and is filled through its
 * setters.
 */
package com.dormeren.app.data.model;

/**
 * C币流水，由 VIP 订单在本地生成，不从接口解析
 */
public class CcoinTransaction {

    /**
     * Has a setter but no getter in this class.
     */
    private int id;

    /**
     * "recharge" and "refund" count as income.
     */
    private String type;

    /**
     * A plain int, whatever the type; the income rule depends on type alone.
     */
    private int amount;

    private String description;

    /**
     * Kept as a string and never parsed here.
     */
    private String createdAt;

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
