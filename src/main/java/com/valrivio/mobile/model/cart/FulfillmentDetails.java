/*
 * Carries per-line fulfillment values, deserialized by Gson and moved between components as a
 * Parcelable: an ead value, a quantity, a ship node, a backorder flag and a cutoff value. Every
 * field is a boxed type written with writeValue, so any of them may be null and stays null after
 * unparceling. The write and read sides follow one fixed order, which differs from the order in
 * which the fields are declared.
 */
package com.valrivio.mobile.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FulfillmentDetails implements Parcelable
{
    /**
     * Kept exactly as the JSON gives it; this class applies no unit or conversion to any of its
     * Long values.
     */
    @SerializedName("ead")
    private Long mEad;

    @SerializedName("fulfillmentQty")
    private Long mFulfillmentQty;

    @SerializedName("shipNode")
    private Long mShipNode;

    @SerializedName("backordered")
    private Boolean mBackordered;

    @SerializedName("cutoffDatetime")
    private Long mCutoffDatetime;

    public Boolean getBackordered()
    {
        return mBackordered;
    }

    public Long getCutoffDatetime()
    {
        return mCutoffDatetime;
    }

    public Long getEad()
    {
        return mEad;
    }

    public Long getFulfillmentQty()
    {
        return mFulfillmentQty;
    }

    public Long getShipNode()
    {
        return mShipNode;
    }

    public void setBackordered(Boolean backordered)
    {
        mBackordered = backordered;
    }

    public void setCutoffDatetime(Long cutoffDatetime)
    {
        mCutoffDatetime = cutoffDatetime;
    }

    public void setEad(Long ead)
    {
        mEad = ead;
    }

    public void setFulfillmentQty(Long fulfillmentQty)
    {
        mFulfillmentQty = fulfillmentQty;
    }

    public void setShipNode(Long shipNode)
    {
        mShipNode = shipNode;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The parcel order is backordered, ead, quantity, ship node, then cutoff. The Parcel
        // constructor reads the same sequence, and the two must change together.
        dest.writeValue(this.mBackordered);
        dest.writeValue(this.mEad);
        dest.writeValue(this.mFulfillmentQty);
        dest.writeValue(this.mShipNode);
        dest.writeValue(this.mCutoffDatetime);
    }

    public FulfillmentDetails()
    {
    }

    /**
     * Each cast must match the type written at that position. Reading the slot that holds the
     * backorder Boolean and casting it to Long would throw a ClassCastException.
     */
    protected FulfillmentDetails(Parcel in)
    {
        this.mBackordered = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mEad = (Long) in.readValue(Long.class.getClassLoader());
        this.mFulfillmentQty = (Long) in.readValue(Long.class.getClassLoader());
        this.mShipNode = (Long) in.readValue(Long.class.getClassLoader());
        this.mCutoffDatetime = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<FulfillmentDetails> CREATOR = new Parcelable.Creator<FulfillmentDetails>()
    {
        @Override
        public FulfillmentDetails createFromParcel(Parcel source)
        {
            return new FulfillmentDetails(source);
        }

        @Override
        public FulfillmentDetails[] newArray(int size)
        {
            return new FulfillmentDetails[size];
        }
    };
}
