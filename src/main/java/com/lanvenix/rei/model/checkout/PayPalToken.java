/*
 * Holds the order id and token of a PayPal session. The fields are filled by Gson from the
 * "orderId" and "token" keys or through the setters, and the object is passed between Android
 * components as a Parcelable.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PayPalToken implements Parcelable
{
    @SerializedName("orderId")
    private long mOrderId;

    @SerializedName("token")
    private String mToken;

    public long getOrderId()
    {
        return mOrderId;
    }

    public String getToken()
    {
        return mToken;
    }

    public void setOrderId(long orderId)
    {
        mOrderId = orderId;
    }

    public void setToken(String token)
    {
        mToken = token;
    }

    // region Parcelable

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order id is written before the token, matching the read order of the Parcel
        // constructor.
        dest.writeLong(mOrderId);
        dest.writeString(mToken);
    }

    /**
     * No-arg constructor that leaves the order id at 0 and the token null until they are set.
     */
    public PayPalToken()
    {
    }

    protected PayPalToken(Parcel in)
    {
        mOrderId = in.readLong();
        mToken = in.readString();
    }

    public static final Parcelable.Creator<PayPalToken> CREATOR = new Parcelable.Creator<PayPalToken>()
    {
        @Override
        public PayPalToken createFromParcel(Parcel source)
        {
            return new PayPalToken(source);
        }

        @Override
        public PayPalToken[] newArray(int size)
        {
            return new PayPalToken[size];
        }
    };

    // endregion Parcelable
}
