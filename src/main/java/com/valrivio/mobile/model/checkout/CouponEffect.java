/*
 * Holds the discount figures a coupon applies to one line item: a line item reference id plus five
 * float values for quantity, shipping, oversize shipping, giftbox and price. Gson reads it from
 * JSON, and it is carried across parcels. The Parcel constructor near the top and writeToParcel
 * near the bottom form a pair that must handle the same six fields in the same order, even though
 * the field declarations sit between them.
 */
package com.valrivio.mobile.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CouponEffect implements Parcelable {

    /**
     * Reads the string id and then the five floats in the order writeToParcel wrote them. All five
     * floats share a type, so swapping two reads raises no error and silently moves values between
     * fields.
     */
    protected CouponEffect(Parcel in) {
        lineItemRefId = in.readString();
        discountQuantity = in.readFloat();
        shippingDiscount = in.readFloat();
        oversizeShippingDiscount = in.readFloat();
        giftboxDiscount = in.readFloat();
        priceDiscount = in.readFloat();
    }

    public static final Creator<CouponEffect> CREATOR = new Creator<CouponEffect>() {
        @Override
        public CouponEffect createFromParcel(Parcel in) {
            return new CouponEffect(in);
        }

        @Override
        public CouponEffect[] newArray(int size) {
            return new CouponEffect[size];
        }
    };

    public String getLineItemRefId() {
        return lineItemRefId;
    }

    public void setLineItemRefId(String lineItemRefId) {
        this.lineItemRefId = lineItemRefId;
    }

    public float getDiscountQuantity() {
        return discountQuantity;
    }

    public void setDiscountQuantity(float discountQuantity) {
        this.discountQuantity = discountQuantity;
    }

    public float getShippingDiscount() {
        return shippingDiscount;
    }

    public void setShippingDiscount(float shippingDiscount) {
        this.shippingDiscount = shippingDiscount;
    }

    public float getOversizeShippingDiscount() {
        return oversizeShippingDiscount;
    }

    public void setOversizeShippingDiscount(float oversizeShippingDiscount) {
        this.oversizeShippingDiscount = oversizeShippingDiscount;
    }

    public float getGiftboxDiscount() {
        return giftboxDiscount;
    }

    public void setGiftboxDiscount(float giftboxDiscount) {
        this.giftboxDiscount = giftboxDiscount;
    }

    public float getPriceDiscount() {
        return priceDiscount;
    }

    @SerializedName("lineItemRefId")
    private String lineItemRefId;

    /**
     * The discount figures are floats, so decimal amounts are approximate; for example, 0.1f is
     * stored as about 0.100000001.
     */
    @SerializedName("discountQuantity")
    private float discountQuantity;

    @SerializedName("shippingDiscount")
    private float shippingDiscount;

    @SerializedName("oversizeShippingDiscount")
    private float oversizeShippingDiscount;

    @SerializedName("giftboxDiscount")
    private float giftboxDiscount;

    @SerializedName("priceDiscount")
    private float priceDiscount;


    public void setPriceDiscount(float priceDiscount) {
        this.priceDiscount = priceDiscount;
    }

    /**
     * Gson uses this constructor before setting fields, so a key missing from the JSON leaves its
     * float at 0 and the id at null.
     */
    public CouponEffect() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lineItemRefId);
        dest.writeFloat(discountQuantity);
        dest.writeFloat(shippingDiscount);
        dest.writeFloat(oversizeShippingDiscount);
        dest.writeFloat(giftboxDiscount);
        dest.writeFloat(priceDiscount);
    }
}
