package com.lanvenix.rei.model.account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonFields;

/**
 * Represents a previously completed order.
 *
 * Associated Json format:
 * <code>
 *     'orderHistory': {
 *         'orderId' : (String) The order id.
 *         'placeTime' : (String) The time the order was placed.
 *         'lastName' : (String) The last name.
 *         'zipCode' : (String) The postal code.
 *         'skuNumbers' : [(String)] The skus.
 *     }
 * </code>
 *
 */
public class OrderHistory {
    private interface Json {
        String ORDER_ID = "orderId";
        String PLACE_TIME = "placeTime";
        String LAST_NAME = "lastName";
        String ZIP_CODE = "zipCode";
        String SKU_NUMBERS = "skuNumbers";
    }

    private final String orderId;
    private final String placeTime;
    private final String lastName;
    private final String zipCode;
    private final List<String> skuNumbers;

    public OrderHistory(JSONObject obj) {
        orderId = JsonFields.getString(obj, Json.ORDER_ID);
        placeTime = JsonFields.getString(obj, Json.PLACE_TIME);
        lastName = JsonFields.getString(obj, Json.LAST_NAME);
        zipCode = JsonFields.getString(obj, Json.ZIP_CODE);
        // A missing array gives an empty list, never null. A non-string entry is stored through
        // optString, so a number comes back in its text form.
        final JSONArray skus = obj.optJSONArray(Json.SKU_NUMBERS);
        final int size = skus != null ? skus.length() : 0;
        // The list is sized to the array, or to 0 when the array is absent.
        skuNumbers = new ArrayList<>(size);
        if (skus != null) {
            for (int i = 0; i < size; ++i) {
                skuNumbers.add(skus.optString(i));
            }
        }
    }

    /**
     * @return The last name for this order.
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @return The order id for this completed order.
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * @return The time stamp of when the order was placed.
     */
    public String getPlaceTime() {
        return placeTime;
    }

    /**
     * @return The list of sku numbers.
     */
    public List<String> getSkuNumbers() {
        // Returns the internal mutable list itself, so any change a caller makes alters this
        // order's data.
        return skuNumbers;
    }

    /**
     * @return The zip code for this order.
     */
    public String getZipCode() {
        return zipCode;
    }
}
