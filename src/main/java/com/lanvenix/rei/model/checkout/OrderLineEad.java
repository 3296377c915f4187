/*
 * Holds one delivery estimate for an order line: an optional estimated delivery date, a back-order
 * flag and a fulfilment quantity, parsed from JSON or restored from a Parcel in a fixed field
 * order.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderLineEad implements Parcelable {

    private interface Json {

        String ESTIMATED_DELIVERY_DATE = "estimatedDeliveryDate";

        String IS_BACK_ORDERED = "isBackOrdered";

        String FULFILLMENT_QUANTITY = "fulfillmentQuantity";
    }

    /**
     * Rebuilds an estimate through the private Parcel constructor, which only this creator can
     * call.
     */
    public static final Parcelable.Creator<OrderLineEad> CREATOR = new Parcelable.Creator<OrderLineEad>() {
        public OrderLineEad createFromParcel(Parcel source) {
            return new OrderLineEad(source);
        }

        public OrderLineEad[] newArray(int size) {
            return new OrderLineEad[size];
        }
    };

    public Date getEstimatedDeliveryDate() {
        return estimatedDeliveryDate;
    }

    public boolean isBackOrdered() {
        return isBackOrdered;
    }

    public int getFulfillmentQuantity() {
        return fulfillmentQuantity;
    }

    private Date estimatedDeliveryDate;

    private boolean isBackOrdered;

    private int fulfillmentQuantity;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null date is written as -1, the marker the Parcel constructor turns back into null.
        dest.writeLong(estimatedDeliveryDate != null ? estimatedDeliveryDate.getTime() : -1);
        dest.writeByte((byte) (isBackOrdered ? 1 : 0));
        dest.writeInt(fulfillmentQuantity);
    }

    public OrderLineEad(JSONObject data) throws JSONException {
        // The date is read as epoch milliseconds; a missing or JSON-null value leaves it null,
        // while the flag and quantity are required and throw JSONException if absent.
        if (!data.isNull(Json.ESTIMATED_DELIVERY_DATE)) {
            estimatedDeliveryDate = new Date(data.getLong(Json.ESTIMATED_DELIVERY_DATE));
        }
        isBackOrdered = data.getBoolean(Json.IS_BACK_ORDERED);
        fulfillmentQuantity = data.getInt(Json.FULFILLMENT_QUANTITY);
    }

    /**
     * Reads in the order writeToParcel writes: date as a long, flag as a byte, then quantity.
     */
    private OrderLineEad(Parcel in) {
        final long dateValue = in.readLong();
        estimatedDeliveryDate = dateValue != -1 ? new Date(dateValue) : null;
        isBackOrdered = in.readByte() != 0;
        fulfillmentQuantity = in.readInt();
    }
}
