/*
 * Holds the four tax amounts of a checkout (gift box, product, shipping and total). Gson fills
 * them from JSON, and the object can cross Android component boundaries as a Parcelable. Gson sets
 * the fields by reflection after calling the no-argument constructor. The Parcel constructor,
 * reached through CREATOR, reads the fields back in exactly the order writeToParcel wrote them.
 */
package com.valrivio.mobile.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Taxes implements Parcelable {
    /**
     * These are primitive doubles, so a key missing from the JSON leaves the amount at 0.0 rather
     * than null.
     */
    @SerializedName("giftbox") private double mGiftbox;
    @SerializedName("product") private double mProduct;
    @SerializedName("shipping") private double mShipping;
    @SerializedName("total") private double mTotal;

    public Taxes(){

    }
    public double getGiftbox() {
        return mGiftbox;
    }

    public double getProduct() {
        return mProduct;
    }

    public double getShipping() {
        return mShipping;
    }

    public double getTotal() {
        return mTotal;
    }
    public void setGiftbox(double giftbox) { mGiftbox = giftbox;}

    public void setProduct(double product) {mProduct = product;}

    public void setShipping(double shipping) {mShipping = shipping;}

    public void setTotal(double total) {mTotal = total;}


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field. Swapping two writes would
        // silently swap the amounts on read.
        dest.writeDouble(this.mGiftbox);
        dest.writeDouble(this.mProduct);
        dest.writeDouble(this.mShipping);
        dest.writeDouble(this.mTotal);
    }

    protected Taxes(Parcel in) {
        this.mGiftbox = in.readDouble();
        this.mProduct = in.readDouble();
        this.mShipping = in.readDouble();
        this.mTotal = in.readDouble();
    }

    public static final Parcelable.Creator<Taxes> CREATOR = new Parcelable.Creator<Taxes>() {
        @Override
        public Taxes createFromParcel(Parcel source) {
            return new Taxes(source);
        }

        @Override
        public Taxes[] newArray(int size) {
            return new Taxes[size];
        }
    };
}
