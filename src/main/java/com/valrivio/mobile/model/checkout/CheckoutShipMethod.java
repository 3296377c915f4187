package com.valrivio.mobile.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * How a checkout line item ships: one of the ship method types the shop offers.
 */
public class CheckoutShipMethod implements Parcelable {

    /**
     * Ship method ids as the checkout API names them. Parcels carry the ordinal, so the order of
     * the constants is fixed.
     */
    public enum ShipMethodType {
        STANDARD,
        TWO_DAY,
        ONE_DAY_EXPRESS,
        CANADIAN_AIR,
        INTERNATIONAL_AIR,
        EMPLOYEE_ORDER,
        NOT_APPLICABLE,
        GIFT_CARD_AND_MEMBERSHIP,
        SHIP_TO_STORE,
        GIFT_CARD_EXPRESS,
        GIFT_CARD_TWO_DAY,
        FREIGHT
    }

    @SerializedName("id")
    private ShipMethodType mShipMethod;

    public CheckoutShipMethod() {
    }

    public ShipMethodType getShipMethod() {
        return mShipMethod;
    }

    public void setShipMethod(ShipMethodType shipMethod) {
        mShipMethod = shipMethod;
    }

    /**
     * How the line is fulfilled: a ship-to-store line is picked up at the store, every other ship
     * method ships; null with no ship method.
     */
    public com.valrivio.mobile.model.cart.Fulfillment.FulfillmentType getFulfillmentType() {
        if (mShipMethod == null) {
            return null;
        }
        return mShipMethod == ShipMethodType.SHIP_TO_STORE
                ? com.valrivio.mobile.model.cart.Fulfillment.FulfillmentType.PICKUP
                : com.valrivio.mobile.model.cart.Fulfillment.FulfillmentType.SHIP;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 stands for no type.
        dest.writeInt(mShipMethod == null ? -1 : mShipMethod.ordinal());
    }

    protected CheckoutShipMethod(Parcel in) {
        int type = in.readInt();
        mShipMethod = type == -1 ? null : ShipMethodType.values()[type];
    }

    public static final Parcelable.Creator<CheckoutShipMethod> CREATOR = new Parcelable.Creator<CheckoutShipMethod>() {
        @Override
        public CheckoutShipMethod createFromParcel(Parcel source) {
            return new CheckoutShipMethod(source);
        }

        @Override
        public CheckoutShipMethod[] newArray(int size) {
            return new CheckoutShipMethod[size];
        }
    };
}
