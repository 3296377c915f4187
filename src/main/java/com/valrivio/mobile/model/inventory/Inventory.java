/*
 * Wraps a map of ProductInventory entries, filled by Gson from the JSON locations object.
 */
package com.valrivio.mobile.model.inventory;

import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class Inventory {

    /**
     * Gson uses each JSON object key as the map key. The map is null if locations is missing.
     */
    @SerializedName("locations")
    private Map<String, ProductInventory> productInventories;

    public Map<String, ProductInventory> getProductInventories() {

        return productInventories;
    }

    public void setProductInventories(Map<String, ProductInventory> productInventories) {

        this.productInventories = productInventories;
    }
}
