/*
 * Holds one tutorial as Gson parses it from a server reply. Each field is filled from the key in
 * its SerializedName and is read only through a getter, so a key absent from the reply leaves the
 * field at zero, false or null.
 */
package com.dormeren.app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 教程
 */
public class Tutorial {

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("username")
    private String username;

    /**
     * The JSON key is category_name, so renaming the field keeps the mapping, but changing the key
     * string would stop it reading anything.
     */
    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("views")
    private int views;

    @SerializedName("purchases")
    private int purchases;

    @SerializedName("price_ccoin")
    private int priceCcoin;

    /**
     * Computed by the server for the current user.
     */
    @SerializedName("is_purchased")
    private boolean isPurchased;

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

    public String getCategoryName() {
        return categoryName;
    }

    public int getViews() {
        return views;
    }

    public int getPurchases() {
        return purchases;
    }

    public int getPriceCcoin() {
        return priceCcoin;
    }

    public boolean isPurchased() {
        return isPurchased;
    }
}
