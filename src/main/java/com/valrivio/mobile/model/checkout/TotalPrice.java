/*
 * Carries the checkout's price breakdown. Gift box, oversized and shipping each have a charge, an
 * adjusted charge and a discount, and the product totals have original, adjusted and discount
 * values. Gson fills the twelve fields from the matching JSON keys, and the object travels between
 * Android components as a Parcelable. Every field is a boxed Double, so a key absent from the
 * response stays null, unlike the primitive amounts in Taxes, and callers must check for null
 * before unboxing. writeToParcel and the Parcel constructor handle the fields in one fixed order,
 * which both must keep.
 */
package com.valrivio.mobile.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TotalPrice implements Parcelable{
    /**
     * The fields are declared alphabetically by JSON key, and this same order is the Parcel order
     * used below.
     */
    @SerializedName("totalGiftboxCharge") private Double mTotalGiftboxCharge;
    @SerializedName("totalGiftboxChargeAdjusted") private Double mTotalGiftboxChargeAdjusted;
    @SerializedName("totalGiftboxDiscount") private Double mTotalGiftboxDiscount;
    @SerializedName("totalOversizedCharge") private Double mTotalOversizedCharge;
    @SerializedName("totalOversizedChargeAdjusted") private Double mTotalOversizedChargeAdjusted;
    @SerializedName("totalOversizedDiscount") private Double mTotalOversizedDiscount;
    @SerializedName("totalProductAdjusted") private Double mTotalProductAdjusted;
    @SerializedName("totalProductDiscount") private Double mTotalProductDiscount;
    @SerializedName("totalProductOriginal") private Double mTotalProductOriginal;
    @SerializedName("totalShippingCharge") private Double mTotalShippingCharge;
    @SerializedName("totalShippingChargeAdjusted") private Double mTotalShippingChargeAdjusted;
    @SerializedName("totalShippingDiscount") private Double mTotalShippingDiscount;

    /**
     * Used by Gson and by callers that build the totals by hand through the setters. Every field
     * starts as null.
     */
    public TotalPrice(){

    }


    /**
     * Each getter returns the stored Double as is, possibly null. An assignment such as double x =
     * getTotalGiftboxCharge() throws a NullPointerException when the key was absent.
     */
    public Double getTotalGiftboxCharge() {
        return mTotalGiftboxCharge;
    }

    public Double getTotalGiftboxChargeAdjusted() {
        return mTotalGiftboxChargeAdjusted;
    }

    public Double getTotalGiftboxDiscount() {
        return mTotalGiftboxDiscount;
    }

    public Double getTotalOversizedCharge() {
        return mTotalOversizedCharge;
    }

    public Double getTotalOversizedChargeAdjusted() {
        return mTotalOversizedChargeAdjusted;
    }

    public Double getTotalOversizedDiscount() {
        return mTotalOversizedDiscount;
    }

    public Double getTotalProductAdjusted() {
        return mTotalProductAdjusted;
    }

    public Double getTotalProductDiscount() {
        return mTotalProductDiscount;
    }

    public Double getTotalProductOriginal() {
        return mTotalProductOriginal;
    }

    public Double getTotalShippingCharge() {
        return mTotalShippingCharge;
    }

    public Double getTotalShippingChargeAdjusted() {
        return mTotalShippingChargeAdjusted;
    }

    public Double getTotalShippingDiscount() {
        return mTotalShippingDiscount;
    }

    /**
     * Setters accept null, and writeToParcel and the Parcel constructor carry a null through
     * unchanged.
     */
    public void setTotalGiftboxCharge(Double totalGiftboxCharge) {mTotalGiftboxCharge = totalGiftboxCharge;}

    public void setTotalGiftboxChargeAdjusted(Double totalGiftboxChargeAdjusted) {mTotalGiftboxChargeAdjusted = totalGiftboxChargeAdjusted;}

    public void setTotalGiftboxDiscount(Double totalGiftboxDiscount) {mTotalGiftboxDiscount = totalGiftboxDiscount;}

    public void setTotalOversizedCharge(Double totalOversizedCharge) {mTotalOversizedCharge = totalOversizedCharge;}

    public void setTotalOversizedChargeAdjusted(Double totalOversizedChargeAdjusted) {mTotalOversizedChargeAdjusted = totalOversizedChargeAdjusted;}

    public void setTotalOversizedDiscount(Double totalOversizedDiscount) {mTotalOversizedDiscount = totalOversizedDiscount;}

    public void setTotalProductAdjusted(Double totalProductAdjusted) {mTotalProductAdjusted = totalProductAdjusted;}

    public void setTotalProductDiscount(Double totalProductDiscount) {mTotalProductDiscount = totalProductDiscount;}

    public void setTotalProductOriginal(Double totalProductOriginal) {mTotalProductOriginal = totalProductOriginal;}

    public void setTotalShippingCharge(Double totalShippingCharge) {mTotalShippingCharge = totalShippingCharge;}

    public void setTotalShippingChargeAdjusted(Double totalShippingChargeAdjusted) {mTotalShippingChargeAdjusted = totalShippingChargeAdjusted;}

    public void setTotalShippingDiscount(Double totalShippingDiscount) {mTotalShippingDiscount = totalShippingDiscount;}



    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each entry with its type and writes a null tag for a null field, so
        // nulls survive the round trip. The cost is an extra type marker per field compared with
        // writeDouble.
        dest.writeValue(this.mTotalGiftboxCharge);
        dest.writeValue(this.mTotalGiftboxChargeAdjusted);
        dest.writeValue(this.mTotalGiftboxDiscount);
        dest.writeValue(this.mTotalOversizedCharge);
        dest.writeValue(this.mTotalOversizedChargeAdjusted);
        dest.writeValue(this.mTotalOversizedDiscount);
        dest.writeValue(this.mTotalProductAdjusted);
        dest.writeValue(this.mTotalProductDiscount);
        dest.writeValue(this.mTotalProductOriginal);
        dest.writeValue(this.mTotalShippingCharge);
        dest.writeValue(this.mTotalShippingChargeAdjusted);
        dest.writeValue(this.mTotalShippingDiscount);
    }

    protected TotalPrice(Parcel in) {
        // Each readValue consumes the next tagged entry, so the first read returns the gift box
        // charge because it was written first. Reordering, adding or removing a field on only one
        // side shifts every later value into the wrong field. If the tag read is not a Double, the
        // cast throws a ClassCastException.
        this.mTotalGiftboxCharge = (Double) in.readValue(Double.class.getClassLoader());
        this.mTotalGiftboxChargeAdjusted = (Double) in.readValue(Double.class.getClassLoader());
        this.mTotalGiftboxDiscount = (Double) in.readValue(Double.class.getClassLoader());
        this.mTotalOversizedCharge = (Double) in.readValue(Double.class.getClassLoader());
        this.mTotalOversizedChargeAdjusted = (Double) in.readValue(Double.class.getClassLoader());
        this.mTotalOversizedDiscount = (Double) in.readValue(Double.class.getClassLoader());
        this.mTotalProductAdjusted = (Double) in.readValue(Double.class.getClassLoader());
        this.mTotalProductDiscount = (Double) in.readValue(Double.class.getClassLoader());
        this.mTotalProductOriginal = (Double) in.readValue(Double.class.getClassLoader());
        this.mTotalShippingCharge = (Double) in.readValue(Double.class.getClassLoader());
        this.mTotalShippingChargeAdjusted = (Double) in.readValue(Double.class.getClassLoader());
        this.mTotalShippingDiscount = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild TotalPrice objects and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<TotalPrice> CREATOR = new Parcelable.Creator<TotalPrice>() {
        @Override
        public TotalPrice createFromParcel(Parcel source) {
            return new TotalPrice(source);
        }

        @Override
        public TotalPrice[] newArray(int size) {
            return new TotalPrice[size];
        }
    };
}
