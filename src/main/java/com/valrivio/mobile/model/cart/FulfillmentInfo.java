/*
 * Ties one order line to its SKU data, its quantity and a list of Fulfillment entries. It is built
 * from JSON by Gson and handed between components as a Parcelable. SkuInformation is parceled as
 * its own Parcelable, and each Fulfillment in the list goes through its CREATOR, so the parcel
 * formats of those classes are part of this one.
 */
package com.valrivio.mobile.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class FulfillmentInfo implements Parcelable
{
    @SerializedName("orderLineId")
    private Long mOrderLineId;
    @SerializedName("skuInformation")
    private SkuInformation mSkuInformation;
    @SerializedName("quantity")
    private Long mQuantity;
    /**
     * Gson leaves this null when the key is absent, but after a parcel round trip it is never
     * null, because the constructor always creates a list.
     */
    @SerializedName("fulfillments")
    private List<Fulfillment> mFulfillments;

    public List<Fulfillment> getFulfillments()
    {
        return mFulfillments;
    }

    public Long getOrderLineId()
    {
        return mOrderLineId;
    }

    public Long getQuantity()
    {
        return mQuantity;
    }

    public SkuInformation getSkuInformation()
    {
        return mSkuInformation;
    }

    public void setFulfillments(List<Fulfillment> fulfillments)
    {
        mFulfillments = fulfillments;
    }

    public void setOrderLineId(Long orderLineId)
    {
        mOrderLineId = orderLineId;
    }

    public void setQuantity(Long quantity)
    {
        mQuantity = quantity;
    }

    public void setSkuInformation(SkuInformation skuInformation)
    {
        mSkuInformation = skuInformation;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(this.mOrderLineId);
        dest.writeParcelable(this.mSkuInformation, flags);
        dest.writeValue(this.mQuantity);
        // writeList writes the size, then each element through writeValue, which stores each
        // Fulfillment as a Parcelable. A null list is written with size -1.
        dest.writeList(this.mFulfillments);
    }

    public FulfillmentInfo()
    {
    }

    protected FulfillmentInfo(Parcel in)
    {
        this.mOrderLineId = (Long) in.readValue(Long.class.getClassLoader());
        this.mSkuInformation = in.readParcelable(SkuInformation.class.getClassLoader());
        this.mQuantity = (Long) in.readValue(Long.class.getClassLoader());
        // readList fills an existing list rather than returning one, so the ArrayList is created
        // first. For a size of -1 nothing is added, and the field ends up as an empty list, not
        // null.
        this.mFulfillments = new ArrayList<Fulfillment>();
        // Fulfillment's class loader lets the Parcel find Fulfillment.CREATOR for each element.
        in.readList(this.mFulfillments, Fulfillment.class.getClassLoader());
    }

    public static final Parcelable.Creator<FulfillmentInfo> CREATOR = new Parcelable.Creator<FulfillmentInfo>()
    {
        @Override
        public FulfillmentInfo createFromParcel(Parcel source)
        {
            return new FulfillmentInfo(source);
        }

        @Override
        public FulfillmentInfo[] newArray(int size)
        {
            return new FulfillmentInfo[size];
        }
    };
}
