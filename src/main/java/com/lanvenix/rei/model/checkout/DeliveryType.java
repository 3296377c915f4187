package com.lanvenix.rei.model.checkout;

public enum DeliveryType {

    SHP,

    PICK;

    /**
     * Directly parses a string if it can be parsed directly, otherwise returns null.
     */
    public static DeliveryType parseString(String value) {
        try {
            return valueOf(value);
        }
        catch (Exception ex) {

        }

        return null;
    }
}
