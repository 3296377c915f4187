/*
 * Holds a cart order parsed from JSON by Gson, with its line items as CartItem objects and its
 * coupons, and parcels it for passing between Android components. Totals, quantities and flags are
 * kept as received; only getNumberOfSkus derives a value, by counting the items not marked hidden.
 * writeToParcel defines the parcel layout, and both the Parcel constructor and readFromParcel read
 * it back in that same sequence. Each CartItem in the list is parceled through CartItem's own
 * writeToParcel and CREATOR.
 */
package com.valrivio.mobile.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrivio.mobile.model.checkout.Coupon;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CartOrder implements Parcelable {

    @SerializedName("orderId")
    private int orderId;
    @SerializedName("externalOrderId")
    private String externalOrderId;
    @SerializedName("orderItems")
    private List<CartItem> orderItems;
    @SerializedName("orderQualifyingAmount")
    private double qualifyingAmount;
    @SerializedName("totalItemQuantity")
    private int totalItemQuantity;
    @SerializedName("totalMiscCharges")
    private double totalMiscCharges;
    @SerializedName("rspuOnlyOrder")
    private boolean rspuOnly;
    @SerializedName("hazardous")
    private boolean hazardous;
    @SerializedName("oversized")
    private boolean oversized;
    @SerializedName("totalProduct")
    private double subtotal;
    @SerializedName("promoGiftCardPromotionNeeded")
    private boolean giftCardPromotionNeeded;
    @SerializedName("containsMembership")
    private boolean containsMembership;
    @SerializedName("totalSavings")
    private double totalSavings;
    @SerializedName("couponDtos")
    private List<Coupon> coupons;

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public String getExternalOrderId() {
        return externalOrderId;
    }

    /**
     * Counts the items whose hideItem is false, ignoring their quantity and hiddenFlag. For
     * example, three items with quantities 2, 1 and 5, where the second is hidden, give 2, not 7.
     * A null item list gives 0.
     */
    public int getNumberOfSkus() {
        if (orderItems == null) {
            return 0;
        }

        int skuCount = 0;
        // Each item adds at most one to the count, whatever its quantity.
        for (CartItem item : orderItems) {
            if (!item.isHideItem()) {
                skuCount++;
            }
        }

        return skuCount;
    }

    public int getOrderId() {
        return orderId;
    }

    public List<CartItem> getOrderItems() {
        return orderItems;
    }

    public double getQualifyingAmount() {
        return qualifyingAmount;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public int getTotalItemQuantity() {
        return totalItemQuantity;
    }

    public double getTotalMiscCharges() {
        return totalMiscCharges;
    }

    public double getTotalSavings() {
        return totalSavings;
    }

    public boolean isContainsMembership() {
        return containsMembership;
    }

    public boolean isGiftCardPromotionNeeded() {
        return giftCardPromotionNeeded;
    }

    public boolean isHazardous() {
        return hazardous;
    }

    public boolean isOversized() {
        return oversized;
    }

    public boolean isRspuOnly() {
        return rspuOnly;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must match the Parcel constructor and readFromParcel value for value and in sequence.
     * orderItems and coupons go out as typed lists, so a null list comes back null and an empty
     * one comes back empty.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.orderId);
        dest.writeString(this.externalOrderId);
        // Each CartItem writes its own fields here, nested inside this order's layout, so a change
        // to CartItem's layout also moves every value written after this list.
        dest.writeTypedList(this.orderItems);
        dest.writeDouble(this.qualifyingAmount);
        dest.writeInt(this.totalItemQuantity);
        dest.writeDouble(this.totalMiscCharges);
        dest.writeByte(this.rspuOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hazardous ? (byte) 1 : (byte) 0);
        dest.writeByte(this.oversized ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.subtotal);
        dest.writeByte(this.giftCardPromotionNeeded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.containsMembership ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.totalSavings);
        // Written last, so it must also be read last.
        dest.writeTypedList(coupons);
    }

    /**
     * Used when building an order without a parcel. With Gson, keys absent from the JSON leave 0,
     * false or null, so getOrderItems and getCoupons can return null.
     */
    public CartOrder() {
    }

    /**
     * Reads writeToParcel's layout in the same sequence; every CartItem in the list is rebuilt
     * through CartItem.CREATOR.
     */
    protected CartOrder(Parcel in) {
        this.orderId = in.readInt();
        this.externalOrderId = in.readString();
        this.orderItems = in.createTypedArrayList(CartItem.CREATOR);
        this.qualifyingAmount = in.readDouble();
        this.totalItemQuantity = in.readInt();
        this.totalMiscCharges = in.readDouble();
        this.rspuOnly = in.readByte() != 0;
        this.hazardous = in.readByte() != 0;
        this.oversized = in.readByte() != 0;
        this.subtotal = in.readDouble();
        this.giftCardPromotionNeeded = in.readByte() != 0;
        this.containsMembership = in.readByte() != 0;
        this.totalSavings = in.readDouble();
        this.coupons = in.createTypedArrayList(Coupon.CREATOR);
    }

    /**
     * Entry point the framework uses to recreate orders through the protected Parcel constructor.
     */
    public static final Creator<CartOrder> CREATOR = new Creator<CartOrder>() {
        @Override
        public CartOrder createFromParcel(Parcel source) {
            return new CartOrder(source);
        }

        @Override
        public CartOrder[] newArray(int size) {
            return new CartOrder[size];
        }
    };

    public void setContainsMembership(boolean containsMembership) {
        this.containsMembership = containsMembership;
    }

    public void setGiftCardPromotionNeeded(boolean giftCardPromotionNeeded) {
        this.giftCardPromotionNeeded = giftCardPromotionNeeded;
    }

    public void setHazardous(boolean hazardous) {
        this.hazardous = hazardous;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderItems(List<CartItem> orderItems) {
        this.orderItems = orderItems;
    }

    public void setOversized(boolean oversized) {
        this.oversized = oversized;
    }

    public void setQualifyingAmount(double qualifyingAmount) {
        this.qualifyingAmount = qualifyingAmount;
    }

    public void setRspuOnly(boolean rspuOnly) {
        this.rspuOnly = rspuOnly;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public void setTotalItemQuantity(int totalItemQuantity) {
        this.totalItemQuantity = totalItemQuantity;
    }

    public void setTotalMiscCharges(double totalMiscCharges) {
        this.totalMiscCharges = totalMiscCharges;
    }

    public void setTotalSavings(double totalSavings) {
        this.totalSavings = totalSavings;
    }

    /**
     * Refills an existing instance with the same steps as the Parcel constructor, replacing every
     * field, including new item and coupon lists. Any layout change must be made here, in the
     * constructor and in writeToParcel together.
     */
    public void readFromParcel(Parcel source) {
        this.orderId = source.readInt();
        this.externalOrderId = source.readString();
        this.orderItems = source.createTypedArrayList(CartItem.CREATOR);
        this.qualifyingAmount = source.readDouble();
        this.totalItemQuantity = source.readInt();
        this.totalMiscCharges = source.readDouble();
        this.rspuOnly = source.readByte() != 0;
        this.hazardous = source.readByte() != 0;
        this.oversized = source.readByte() != 0;
        this.subtotal = source.readDouble();
        this.giftCardPromotionNeeded = source.readByte() != 0;
        this.containsMembership = source.readByte() != 0;
        this.totalSavings = source.readDouble();
        this.coupons = source.createTypedArrayList(Coupon.CREATOR);
    }
}
