/*
 * Holds the full record of one past order as returned in JSON: its id and place time, billing
 * address, fulfillment groups with their items and messages, payment tenders, several monetary
 * totals and flags. Gson fills fields by their SerializedName keys. The object is parceled as a
 * tree: the groups and tenders lists go through writeTypedList, which calls each element's own
 * writeToParcel. The Parcel constructor must read the sixteen fields in the same sequence
 * writeToParcel writes them.
 */
package com.valrivio.mobile.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrivio.mobile.model.user.Address;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class OrderHistoryDetail implements Parcelable {
    public static final Creator<OrderHistoryDetail> CREATOR = new Creator<OrderHistoryDetail>() {
        @Override
        public OrderHistoryDetail createFromParcel(Parcel source) {
            return new OrderHistoryDetail(source);
        }

        @Override
        public OrderHistoryDetail[] newArray(int size) {
            return new OrderHistoryDetail[size];
        }
    };

    @SerializedName("orderId")
    private String id;
    @SerializedName("billTo")
    private Address billingAddress;
    @SerializedName("fulfillmentGroups")
    private List<OrderFulfillmentGroup> fulfillmentGroups;
    /**
     * Kept as the raw string from JSON; it is not parsed into a date here.
     */
    @SerializedName("placeTime")
    private String placeTime;
    @SerializedName("isEmployeeOrder")
    private boolean employee;
    @SerializedName("isCancelledOrder")
    private boolean canceled;
    /**
     * The totals are independent doubles from JSON; nothing in this class adds them up or checks
     * that total matches the sum of its parts.
     */
    @SerializedName("totalCharges")
    private double total;
    @SerializedName("totalStandardShippingCharge")
    private double standardShippingTotal;
    @SerializedName("totalProductPrice")
    private double productTotal;
    @SerializedName("totalDiscountedProductPrice")
    private double discountedProductTotal;
    @SerializedName("totalProductDiscount")
    private double productDiscountTotal;
    @SerializedName("totalMiscCharges")
    private double miscTotal;
    @SerializedName("totalTax")
    private double taxTotal;
    @SerializedName("totalGiftBoxCharge")
    private double giftBoxTotal;
    @SerializedName("retailPurchase")
    private boolean retailPurchase;
    /**
     * Elements are rebuilt through Tender.CREATOR, so Tender must stay Parcelable with a matching
     * CREATOR.
     */
    @SerializedName("tenders")
    private List<Tender> tenders;

    public OrderHistoryDetail() {
    }

    protected OrderHistoryDetail(Parcel in) {
        this.id = in.readString();
        this.billingAddress = in.readParcelable(Address.class.getClassLoader());
        // Groups are rebuilt in order with OrderFulfillmentGroup.CREATOR. Each group reads its own
        // items and messages before the next group starts, so every nested class must read exactly
        // what it wrote.
        this.fulfillmentGroups = in.createTypedArrayList(OrderFulfillmentGroup.CREATOR);
        this.placeTime = in.readString();
        // Flags are read as bytes, with nonzero meaning true, to mirror the 1 and 0 bytes that
        // writeToParcel writes.
        this.employee = in.readByte() != 0;
        this.canceled = in.readByte() != 0;
        // Eight doubles follow in a fixed order: total, standard shipping, product, discounted
        // product, product discount, misc, tax and gift box. Swapping two of them here or in
        // writeToParcel would silently exchange their values.
        this.total = in.readDouble();
        this.standardShippingTotal = in.readDouble();
        this.productTotal = in.readDouble();
        this.discountedProductTotal = in.readDouble();
        this.productDiscountTotal = in.readDouble();
        this.miscTotal = in.readDouble();
        this.taxTotal = in.readDouble();
        this.giftBoxTotal = in.readDouble();
        this.retailPurchase = in.readByte() != 0;
        // A null tenders list was written as a -1 length and comes back as null, not as an empty
        // list.
        this.tenders = in.createTypedArrayList(Tender.CREATOR);
    }


    public Address getBillingAddress() {
        return billingAddress;
    }

    public double getDiscountedProductTotal() {
        return discountedProductTotal;
    }

    public List<OrderFulfillmentGroup> getFulfillmentGroups() {
        return fulfillmentGroups;
    }

    public double getGiftBoxTotal() {
        return giftBoxTotal;
    }

    public String getId() {
        return id;
    }

    public double getMiscTotal() {
        return miscTotal;
    }

    public String getPlaceTime() {
        return placeTime;
    }

    public double getProductDiscountTotal() {
        return productDiscountTotal;
    }

    public double getProductTotal() {
        return productTotal;
    }

    public double getStandardShippingTotal() {
        return standardShippingTotal;
    }

    public double getTaxTotal() {
        return taxTotal;
    }

    public List<Tender> getTenders() {
        return tenders;
    }

    public double getTotal() {
        return total;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isEmployee() {
        return employee;
    }

    public boolean isRetailPurchase() {
        return retailPurchase;
    }

    public void setBillingAddress(Address billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void setDiscountedProductTotal(double discountedProductTotal) {
        this.discountedProductTotal = discountedProductTotal;
    }

    public void setEmployee(boolean employee) {
        this.employee = employee;
    }

    public void setFulfillmentGroups(List<OrderFulfillmentGroup> fulfillmentGroups) {
        this.fulfillmentGroups = fulfillmentGroups;
    }

    public void setGiftBoxTotal(double giftBoxTotal) {
        this.giftBoxTotal = giftBoxTotal;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMiscTotal(double miscTotal) {
        this.miscTotal = miscTotal;
    }

    public void setPlaceTime(String placeTime) {
        this.placeTime = placeTime;
    }

    public void setProductDiscountTotal(double productDiscountTotal) {
        this.productDiscountTotal = productDiscountTotal;
    }

    public void setProductTotal(double productTotal) {
        this.productTotal = productTotal;
    }

    public void setRetailPurchase(boolean retailPurchase) {
        this.retailPurchase = retailPurchase;
    }

    public void setStandardShippingTotal(double standardShippingTotal) {
        this.standardShippingTotal = standardShippingTotal;
    }

    public void setTaxTotal(double taxTotal) {
        this.taxTotal = taxTotal;
    }

    public void setTenders(List<Tender> tenders) {
        this.tenders = tenders;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeParcelable(this.billingAddress, flags);
        // writeTypedList writes the list size and then each group's fields in place without class
        // names, so the reader must know the element type.
        dest.writeTypedList(this.fulfillmentGroups);
        dest.writeString(this.placeTime);
        dest.writeByte(this.employee ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canceled ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.total);
        dest.writeDouble(this.standardShippingTotal);
        dest.writeDouble(this.productTotal);
        dest.writeDouble(this.discountedProductTotal);
        dest.writeDouble(this.productDiscountTotal);
        dest.writeDouble(this.miscTotal);
        dest.writeDouble(this.taxTotal);
        dest.writeDouble(this.giftBoxTotal);
        dest.writeByte(this.retailPurchase ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.tenders);
    }
}
