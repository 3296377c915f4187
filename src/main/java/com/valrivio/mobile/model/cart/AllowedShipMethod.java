/*
 * Describes one shipping option for a cart: a description, fulfillment details, three optional
 * charges and a ship-method type. Gson fills the fields from the annotated JSON keys, and the
 * class is passed between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel form a pair that must keep the same field order. They also use the same encodings:
 * typed list, tagged values and the enum ordinal with -1 for null.
 */
package com.valrivio.mobile.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrivio.mobile.model.checkout.CheckoutShipMethod;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AllowedShipMethod implements Parcelable {
    @SerializedName("description") private String mDescription;
    /**
     * Each element must be a Parcelable with a CREATOR, because the Parcel constructor rebuilds
     * the list through FulfillmentDetails.CREATOR.
     */
    @SerializedName("fulfillmentInfos") private List<FulfillmentDetails> mFulfillmentDetails;
    /**
     * Boxed Doubles let a missing charge stay null instead of becoming 0.0. writeValue and
     * readValue keep that null through a parcel.
     */
    @SerializedName("shippingCharge") private Double mShipCharge;
    @SerializedName("baseShippingCharge") private Double mBaseShippingCharge;
    @SerializedName("oversizeShippingCharge") private Double mOversizeShippingCharge;
    /**
     * The JSON key "id" is read into the enum type, not into an identifier string.
     */
    @SerializedName("id") private CheckoutShipMethod.ShipMethodType mType;

    public AllowedShipMethod() { }

    public Double getBaseShippingCharge() {
        return mBaseShippingCharge;
    }

    public String getDescription() {
        return mDescription;
    }

    public List<FulfillmentDetails> getFulfillmentDetails() {
        return mFulfillmentDetails;
    }

    public Double getOversizeShippingCharge() {
        return mOversizeShippingCharge;
    }

    public Double getShipCharge() {
        return mShipCharge;
    }

    public CheckoutShipMethod.ShipMethodType getType() {
        return mType;
    }

    public void setBaseShippingCharge(final Double baseShippingCharge) {
        mBaseShippingCharge = baseShippingCharge;
    }

    public void setDescription(final String description) {
        mDescription = description;
    }

    public void setFulfillmentDetails(final List<FulfillmentDetails> fulfillmentDetails) {
        mFulfillmentDetails = fulfillmentDetails;
    }

    public void setOversizeShippingCharge(final Double oversizeShippingCharge) {
        mOversizeShippingCharge = oversizeShippingCharge;
    }

    public void setShipCharge(final Double shipCharge) {
        mShipCharge = shipCharge;
    }

    public void setType(final CheckoutShipMethod.ShipMethodType type) {
        mType = type;
    }

    /* parcelable methods */

    protected AllowedShipMethod(Parcel in) {
        mDescription = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, so a null list
        // survives the round trip.
        mFulfillmentDetails = in.createTypedArrayList(FulfillmentDetails.CREATOR);
        // readValue reads a type tag and then the value, so a null written by writeValue comes
        // back as null. The cast holds because a Double was written.
        mShipCharge = (Double) in.readValue(Double.class.getClassLoader());
        mBaseShippingCharge = (Double) in.readValue(Double.class.getClassLoader());
        mOversizeShippingCharge = (Double) in.readValue(Double.class.getClassLoader());
        // The enum is stored as its ordinal, with -1 marking null. For example, if the third
        // constant was written, 2 is read back and values()[2] returns it. Ordinals follow
        // declaration order, so the writer and the reader must see the same enum.
        int tmpMType = in.readInt();
        mType = tmpMType == -1 ? null : CheckoutShipMethod.ShipMethodType.values()[tmpMType];
    }

    /**
     * The framework looks up this static CREATOR to rebuild instances from a Parcel. newArray
     * returns an array of nulls.
     */
    public static final Creator<AllowedShipMethod> CREATOR = new Creator<AllowedShipMethod>() {
        @Override
        public AllowedShipMethod createFromParcel(Parcel in) {
            return new AllowedShipMethod(in);
        }

        @Override
        public AllowedShipMethod[] newArray(int size) {
            return new AllowedShipMethod[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDescription);
        // The write order must match the Parcel constructor exactly: the string, the typed list,
        // three tagged Doubles, then the enum int.
        dest.writeTypedList(mFulfillmentDetails);
        dest.writeValue(mShipCharge);
        dest.writeValue(mBaseShippingCharge);
        dest.writeValue(mOversizeShippingCharge);
        dest.writeInt(mType == null ? -1 : mType.ordinal());
    }
}
