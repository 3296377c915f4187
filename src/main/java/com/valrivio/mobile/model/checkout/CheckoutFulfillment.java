package com.valrivio.mobile.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrivio.mobile.model.cart.FulfillmentDetails;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CheckoutFulfillment implements Parcelable {

    /**
     * Stored in a Parcel by ordinal, so RSPU_DEFAULT is 0 and BOPUS is 1; reordering these changes
     * what a stored index means.
     */
    public enum ServiceLevel {
        RSPU_DEFAULT, BOPUS
    }

    @SerializedName("levelOfService")
    private ServiceLevel mServiceLevel;

    @SerializedName("fulfillmentInfos")
    private List<FulfillmentDetails> mFulfillmentDetails;

    @SerializedName("restrictions")
    private List<CheckoutRestriction> mRestrictions;

    /**
     * Plain ints default to 0 when the JSON key is missing, unlike the lists, which stay null.
     */
    @SerializedName("sellableQuantity")
    private int sellableQuantity;

    @SerializedName("totalQuantityInDCs")
    private int totalQuantityInDCs;

    public List<FulfillmentDetails> getFulfillmentDetails() {
        return mFulfillmentDetails;
    }

    public List<CheckoutRestriction> getRestrictions() {
        return mRestrictions;
    }

    public int getSellableQuantity() {
        return sellableQuantity;
    }

    public ServiceLevel getServiceLevel() {
        return mServiceLevel;
    }

    public int getTotalQuantityInDCs() {
        return totalQuantityInDCs;
    }

    public void setFulfillmentDetails(List<FulfillmentDetails> fulfillmentInfos) {
        mFulfillmentDetails = fulfillmentInfos;
    }

    public void setRestrictions(List<CheckoutRestriction> restrictions) {
        mRestrictions = restrictions;
    }

    public void setSellableQuantity(int sellableQuantity) {
        this.sellableQuantity = sellableQuantity;
    }

    public void setServiceLevel(ServiceLevel serviceLevel) {
        mServiceLevel = serviceLevel;
    }

    public void setTotalQuantityInDCs(int totalQuantityInDCs) {
        this.totalQuantityInDCs = totalQuantityInDCs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null level is written as -1, and the constructor restores it as null.
        dest.writeInt(this.mServiceLevel == null ? -1 : this.mServiceLevel.ordinal());
        // writeTypedList records a null list as a -1 length, which createTypedArrayList turns back
        // into null rather than an empty list. Elements are written through their own
        // writeToParcel.
        dest.writeTypedList(this.mFulfillmentDetails);
        dest.writeTypedList(this.mRestrictions);
        dest.writeInt(this.sellableQuantity);
        dest.writeInt(this.totalQuantityInDCs);
    }

    public CheckoutFulfillment() {
    }

    protected CheckoutFulfillment(Parcel in) {
        int tmpMServiceLevel = in.readInt();
        this.mServiceLevel = tmpMServiceLevel == -1 ? null : ServiceLevel.values()[tmpMServiceLevel];
        // Each list is rebuilt with its element type's CREATOR, so the types here must match those
        // written above, in the same order.
        this.mFulfillmentDetails = in.createTypedArrayList(FulfillmentDetails.CREATOR);
        this.mRestrictions = in.createTypedArrayList(CheckoutRestriction.CREATOR);
        this.sellableQuantity = in.readInt();
        this.totalQuantityInDCs = in.readInt();
    }

    public static final Parcelable.Creator<CheckoutFulfillment> CREATOR = new Parcelable.Creator<CheckoutFulfillment>() {
        @Override
        public CheckoutFulfillment createFromParcel(Parcel source) {
            return new CheckoutFulfillment(source);
        }

        @Override
        public CheckoutFulfillment[] newArray(int size) {
            return new CheckoutFulfillment[size];
        }
    };
}
