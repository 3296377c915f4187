/*
 * Holds a shipping threshold, a qualifying amount and two eligibility flags, filled from JSON by
 * Gson through the serialized names and passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the four fields in the same order:
 * threshold, member flag, order flag, then amount. A Parcel keeps no field names, so it relies
 * entirely on that order.
 */
package com.valrivio.mobile.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FreeMemberShippingInfo implements Parcelable
{
    /**
     * All four fields are primitives, so a key missing from the JSON leaves 0.0 or false here
     * rather than null.
     */
    @SerializedName("shippingThreshold")
    private double shippingThreshold;
    @SerializedName("memberValid")
    private boolean memberValid;
    @SerializedName("orderEligible")
    private boolean orderEligible;
    @SerializedName("qualifyingAmount")
    private double qualifyingAmount;

    public double getQualifyingAmount()
    {
        return qualifyingAmount;
    }

    public double getShippingThreshold()
    {
        return shippingThreshold;
    }

    public boolean isMemberValid()
    {
        return memberValid;
    }

    public boolean isOrderEligible()
    {
        return orderEligible;
    }

    public void setMemberValid(boolean memberValid)
    {
        this.memberValid = memberValid;
    }

    public void setOrderEligible(boolean orderEligible)
    {
        this.orderEligible = orderEligible;
    }

    public void setQualifyingAmount(double qualifyingAmount)
    {
        this.qualifyingAmount = qualifyingAmount;
    }

    public void setShippingThreshold(double shippingThreshold)
    {
        this.shippingThreshold = shippingThreshold;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeDouble(this.shippingThreshold);
        // A boolean goes out as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.memberValid ? (byte) 1 : (byte) 0);
        dest.writeByte(this.orderEligible ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.qualifyingAmount);
    }

    public FreeMemberShippingInfo()
    {
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Swapping two reads would put the threshold
     * into qualifyingAmount, or misread the flag bytes as part of a double.
     */
    protected FreeMemberShippingInfo(Parcel in)
    {
        this.shippingThreshold = in.readDouble();
        this.memberValid = in.readByte() != 0;
        this.orderEligible = in.readByte() != 0;
        this.qualifyingAmount = in.readDouble();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel,
     * so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<FreeMemberShippingInfo> CREATOR = new Parcelable.Creator<FreeMemberShippingInfo>()
    {
        @Override
        public FreeMemberShippingInfo createFromParcel(Parcel source)
        {
            return new FreeMemberShippingInfo(source);
        }

        @Override
        public FreeMemberShippingInfo[] newArray(int size)
        {
            return new FreeMemberShippingInfo[size];
        }
    };
}
