/*
 * Describes one fulfillment choice, read from JSON by Gson and passed between components as a
 * Parcelable. It holds a ship-or-pickup type, a pickup-store availability flag, shipping-method
 * data and a ship-to address. The nested ShipMethodsInformation and FulfillmentShipAddress objects
 * are written and read as their own Parcelables, and the enum is reduced to its ordinal. The
 * writer and the Parcel constructor must therefore keep the same field order.
 */
package com.valrivio.mobile.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Fulfillment implements Parcelable
{
    /**
     * A boxed Boolean, so the flag can be null when the JSON omits it, and parceling keeps that
     * null.
     */
    @SerializedName("availableInPickupStore")
    private Boolean mAvailableInPickupStore;
    @SerializedName("fulfillmentType")
    private FulfillmentType mFulfillmentType;
    @SerializedName("shipMethodsInformation")
    private ShipMethodsInformation mShipMethodsInformation;
    @SerializedName("shipTo")
    private FulfillmentShipAddress mShippingAddress;

    public Boolean getAvailableInPickupStore()
    {
        return mAvailableInPickupStore;
    }

    public FulfillmentType getFulfillmentType()
    {
        return mFulfillmentType;
    }

    public ShipMethodsInformation getShipMethodsInformation()
    {
        return mShipMethodsInformation;
    }

    public FulfillmentShipAddress getShippingAddress()
    {
        return mShippingAddress;
    }

    public void setAvailableInPickupStore(Boolean availableInPickupStore)
    {
        mAvailableInPickupStore = availableInPickupStore;
    }

    public void setFulfillmentType(FulfillmentType fulfillmentType)
    {
        mFulfillmentType = fulfillmentType;
    }

    public void setShipMethodsInformation(ShipMethodsInformation shipMethodsInformation)
    {
        mShipMethodsInformation = shipMethodsInformation;
    }

    public void setShippingAddress(FulfillmentShipAddress shippingAddress)
    {
        mShippingAddress = shippingAddress;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeValue tags the value with its type, so a null flag comes back as null rather than
        // false.
        dest.writeValue(this.mAvailableInPickupStore);
        // The enum is stored as its ordinal, with -1 for null. SHIP goes out as 0 and PICKUP as 1,
        // so reordering the constants changes what a given number means.
        dest.writeInt(this.mFulfillmentType == null ? -1 : this.mFulfillmentType.ordinal());
        dest.writeParcelable(this.mShipMethodsInformation, flags);
        dest.writeParcelable(this.mShippingAddress, flags);
    }

    public Fulfillment()
    {
    }

    protected Fulfillment(Parcel in)
    {
        // readValue returns Object, so the cast restores the Boolean, or null if null was written.
        this.mAvailableInPickupStore = (Boolean) in.readValue(Boolean.class.getClassLoader());
        int tmpMFulfillmentType = in.readInt();
        // Turns -1 back into null and any other number into the constant at that position in
        // values().
        this.mFulfillmentType = tmpMFulfillmentType == -1 ? null : FulfillmentType.values()[tmpMFulfillmentType];
        this.mShipMethodsInformation = in.readParcelable(ShipMethodsInformation.class.getClassLoader());
        this.mShippingAddress = in.readParcelable(FulfillmentShipAddress.class.getClassLoader());
    }

    public static final Parcelable.Creator<Fulfillment> CREATOR = new Parcelable.Creator<Fulfillment>()
    {
        @Override
        public Fulfillment createFromParcel(Parcel source)
        {
            return new Fulfillment(source);
        }

        @Override
        public Fulfillment[] newArray(int size)
        {
            return new Fulfillment[size];
        }
    };

    /**
     * Through ordinal(), the order in which these constants are declared is part of the parcel
     * format.
     */
    public enum FulfillmentType
    {
        SHIP, PICKUP
    }
}
