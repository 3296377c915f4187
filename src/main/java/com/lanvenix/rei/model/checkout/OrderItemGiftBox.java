/*
 * Records whether one order item is gift boxed, read from JSON or a Parcel. The Parcel holds the
 * flag and then the item id.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderItemGiftBox implements Parcelable
{
    public static final Creator<OrderItemGiftBox> CREATOR = new Creator<OrderItemGiftBox>()
    {
        @Override
        public OrderItemGiftBox createFromParcel(Parcel in)
        {
            return new OrderItemGiftBox(in);
        }

        @Override
        public OrderItemGiftBox[] newArray(int size)
        {
            return new OrderItemGiftBox[size];
        }
    };

    private boolean giftBoxed;
    private long orderItemId;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The flag is stored as an int, 1 or 0, and the Parcel constructor treats any non-zero
        // value as true.
        dest.writeInt(isGiftBoxed() ? 1 : 0);
        dest.writeLong(orderItemId);
    }

    public OrderItemGiftBox(JSONObject jsonObject) throws JSONException
    {
        // getBoolean throws JSONException when giftBoxed is missing or not a boolean, while a
        // missing orderItemId only gives 0.
        this.giftBoxed = jsonObject.getBoolean("giftBoxed");
        orderItemId = jsonObject.optLong("orderItemId");
    }

    public long getOrderItemId()
    {
        return orderItemId;
    }

    public boolean isGiftBoxed()
    {
        return giftBoxed;
    }

    public OrderItemGiftBox(Parcel in)
    {
        this.giftBoxed = in.readInt() != 0;
        orderItemId = in.readLong();
    }
}
