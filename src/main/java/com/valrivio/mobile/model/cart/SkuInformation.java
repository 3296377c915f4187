/*
 * Carries stock and fulfillment data for one SKU: a SKU number, three Long quantities for sellable
 * stock, total quantity in DCs and future quantity from DCs, and two eligibility flags. Gson reads
 * them from JSON and they pass between Android components as a Parcelable. Every non-string field
 * is boxed, so null marks a value the JSON left out, and parceling keeps that null.
 */
package com.valrivio.mobile.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SkuInformation implements Parcelable {
    @SerializedName("bopusEligible")
    private Boolean mBopusEligible;
    @SerializedName("futureQtyAvailableFromDCs")
    private Long mFutureQtyAvailableFromDCs;
    @SerializedName("sellableQuantity")
    private Long mSellableQuantity;
    @SerializedName("skuNumber")
    private String mSkuNumber;
    @SerializedName("storeFulfillable")
    private Boolean mStoreFulfillable;
    @SerializedName("totalQuantityInDCs")
    private Long mTotalQuantityInDCs;

    /**
     * Leaves all fields null until Gson or the setters fill them.
     */
    public SkuInformation(){
    }

    public Long getFutureQtyAvailableFromDCs() {
        return mFutureQtyAvailableFromDCs;
    }

    public Long getSellableQuantity() {
        return mSellableQuantity;
    }

    public String getSkuNumber() {
        return mSkuNumber;
    }

    public Long getTotalQuantityInDCs() {
        return mTotalQuantityInDCs;
    }

    /**
     * Named like a boolean test but returns the boxed Boolean, so it can return null. Unboxing it
     * in an if condition throws when the flag was absent.
     */
    public Boolean isBopusEligible() {
        return mBopusEligible;
    }

    public Boolean isStoreFulfillable() {
        return mStoreFulfillable;
    }

    public void setBopusEligible(Boolean bopusEligible) {
        this.mBopusEligible = bopusEligible;
    }

    public void setFutureQtyAvailableFromDCs(Long futureQtyAvailableFromDCs) {
        this.mFutureQtyAvailableFromDCs = futureQtyAvailableFromDCs;
    }

    public void setSellableQuantity(Long sellableQuantity) {
        this.mSellableQuantity = sellableQuantity;
    }

    public void setSkuNumber(String skuNumber) {
        this.mSkuNumber = skuNumber;
    }

    public void setStoreFulfillable(Boolean mStoreFulfillable) {
        this.mStoreFulfillable = mStoreFulfillable;
    }

    public void setTotalQuantityInDCs(Long totalQuantityInDCs) {
        this.mTotalQuantityInDCs = totalQuantityInDCs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.mBopusEligible);
        dest.writeValue(this.mFutureQtyAvailableFromDCs);
        dest.writeValue(this.mSellableQuantity);
        dest.writeString(this.mSkuNumber);
        dest.writeValue(this.mStoreFulfillable);
        dest.writeValue(this.mTotalQuantityInDCs);
    }

    /**
     * Reads in write order: flag, two Longs, string, flag, Long. Swapping the two Long reads would
     * silently exchange future and sellable quantities. Swapping a Boolean read with a Long read
     * would throw ClassCastException.
     */
    protected SkuInformation(Parcel in) {
        this.mBopusEligible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mFutureQtyAvailableFromDCs = (Long) in.readValue(Long.class.getClassLoader());
        this.mSellableQuantity = (Long) in.readValue(Long.class.getClassLoader());
        this.mSkuNumber = in.readString();
        this.mStoreFulfillable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mTotalQuantityInDCs = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Creator needs no import of its own because the class inherits Parcelable's nested interface.
     */
    public static final Creator<SkuInformation> CREATOR = new Creator<SkuInformation>() {
        @Override
        public SkuInformation createFromParcel(Parcel source) {
            return new SkuInformation(source);
        }

        @Override
        public SkuInformation[] newArray(int size) {
            return new SkuInformation[size];
        }
    };
}
