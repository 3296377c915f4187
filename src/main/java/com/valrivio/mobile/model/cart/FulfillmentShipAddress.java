/*
 * Holds an address line, city, country, postal and state codes, plus a store id, store display
 * name and store time zone id. It is filled by Gson from JSON and parceled between components.
 * Every field is a String except the boxed store id, so each may be null, and the parcel keeps
 * those nulls. The parcel puts the store id between the state code and the display name rather
 * than in declaration order, and the Parcel constructor must read in that same order.
 */
package com.valrivio.mobile.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FulfillmentShipAddress implements Parcelable
{
    @SerializedName("addressLine1")
    private String mAddressLine1;
    @SerializedName("city")
    private String mCity;
    @SerializedName("countryCode")
    private String mCountryCode;
    @SerializedName("postalCode")
    private String mPostalCode;
    @SerializedName("stateCode")
    private String mStateCode;
    @SerializedName("storeDisplayName")
    private String mStoreDisplayName;
    /**
     * The only field that is not a String; it is an Integer rather than an int, so a missing
     * storeId stays null instead of becoming 0.
     */
    @SerializedName("storeId")
    private Integer storeId;

    /**
     * Parceled last, after the store display name, even though its getter and field follow the
     * store id.
     */
    @SerializedName("storeTimeZoneId")
    private String mStoreTimeZoneId;

    public String getAddressLine1()
    {
        return mAddressLine1;
    }

    public String getCity()
    {
        return mCity;
    }

    public String getCountryCode()
    {
        return mCountryCode;
    }

    public String getPostalCode()
    {
        return mPostalCode;
    }

    public String getStateCode()
    {
        return mStateCode;
    }

    public String getStoreDisplayName()
    {
        return mStoreDisplayName;
    }

    public Integer getStoreId()
    {
        return storeId;
    }

    public String getStoreTimeZoneId()
    {
        return mStoreTimeZoneId;
    }

    public void setAddressLine1(String addressLine1)
    {
        mAddressLine1 = addressLine1;
    }

    public void setCity(String city)
    {
        mCity = city;
    }

    public void setCountryCode(String countryCode)
    {
        mCountryCode = countryCode;
    }

    public void setPostalCode(String postalCode)
    {
        mPostalCode = postalCode;
    }

    public void setStateCode(String stateCode)
    {
        mStateCode = stateCode;
    }

    public void setStoreDisplayName(String storeDisplayName)
    {
        mStoreDisplayName = storeDisplayName;
    }

    public void setStoreId(Integer storeId)
    {
        this.storeId = storeId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The five address strings go first, in the order line, city, country, postal code, state
        // code.
        dest.writeString(this.mAddressLine1);
        dest.writeString(this.mCity);
        dest.writeString(this.mCountryCode);
        dest.writeString(this.mPostalCode);
        dest.writeString(this.mStateCode);
        // The store id is written sixth. writeValue tags it as an Integer or as null, so the
        // reader can cast it back.
        dest.writeValue(this.storeId);
        dest.writeString(this.mStoreDisplayName);
        dest.writeString(this.mStoreTimeZoneId);
    }

    public FulfillmentShipAddress()
    {
    }

    /**
     * Reads the eight values in writeToParcel's order. Moving the storeId read after the display
     * name would make readValue read a string slot as a tagged value and misalign every later
     * field.
     */
    protected FulfillmentShipAddress(Parcel in)
    {
        this.mAddressLine1 = in.readString();
        this.mCity = in.readString();
        this.mCountryCode = in.readString();
        this.mPostalCode = in.readString();
        this.mStateCode = in.readString();
        // readValue returns the boxed Integer, or null, which the cast keeps as is.
        this.storeId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mStoreDisplayName = in.readString();
        this.mStoreTimeZoneId = in.readString();
    }

    /**
     * Android finds this field by its exact name when rebuilding a FulfillmentShipAddress from a
     * Parcel.
     */
    public static final Parcelable.Creator<FulfillmentShipAddress> CREATOR = new Parcelable.Creator<FulfillmentShipAddress>()
    {
        @Override
        public FulfillmentShipAddress createFromParcel(Parcel source)
        {
            return new FulfillmentShipAddress(source);
        }

        @Override
        public FulfillmentShipAddress[] newArray(int size)
        {
            return new FulfillmentShipAddress[size];
        }
    };
}
