/*
 * Holds the short form of one past order as listed in JSON: ids, a display place time, last name
 * and postal code, where the order was purchased, and a list of SKU entries. It is parceled field
 * by field, with the purchase location stored as an enum ordinal and the SKU list written through
 * OrderHistorySummarySku. The constructor and writeToParcel must therefore keep the same order.
 */
package com.valrivio.mobile.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class OrderHistorySummary implements Parcelable {
    public static final Creator<OrderHistorySummary> CREATOR = new Creator<OrderHistorySummary>() {
        @Override
        public OrderHistorySummary createFromParcel(Parcel source) {
            return new OrderHistorySummary(source);
        }

        @Override
        public OrderHistorySummary[] newArray(int size) {
            return new OrderHistorySummary[size];
        }
    };

    @SerializedName("orderId")
    private String id;
    @SerializedName("csaOrderId")
    private String csaId;
    @SerializedName("displayPlaceTime")
    private String placeTime;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("zipCode")
    private String postalCode;
    /**
     * May be null; isRetail treats null as not retail.
     */
    @SerializedName("purchaseLocation")
    private OrderPurchaseLocation purchaseLocation;
    @SerializedName("skus")
    private List<OrderHistorySummarySku> skus;

    public OrderHistorySummary() {
    }

    protected OrderHistorySummary(Parcel in) {
        this.id = in.readString();
        this.csaId = in.readString();
        this.placeTime = in.readString();
        this.lastName = in.readString();
        this.postalCode = in.readString();
        // Ordinal of the enum, or -1 when null. values()[i] throws for an out-of-range value, so
        // OrderPurchaseLocation must keep its constant order between writer and reader.
        int tmpPurchaseLocation = in.readInt();
        this.purchaseLocation = tmpPurchaseLocation == -1 ? null : OrderPurchaseLocation.values()[tmpPurchaseLocation];
        this.skus = in.createTypedArrayList(OrderHistorySummarySku.CREATOR);
    }

    public String getCsaId() {
        return csaId;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPlaceTime() {
        return placeTime;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public OrderPurchaseLocation getPurchaseLocation() {
        return purchaseLocation;
    }

    public List<OrderHistorySummarySku> getSkus() {
        return skus;
    }

    /**
     * Puts the constant on the left of == so a null purchase location returns false instead of
     * failing. RETAIL gives true, and any other constant gives false.
     */
    public boolean isRetail() {
        return OrderPurchaseLocation.RETAIL == purchaseLocation;
    }

    public void setCsaId(String csaId) {
        this.csaId = csaId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPlaceTime(String placeTime) {
        this.placeTime = placeTime;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setPurchaseLocation(OrderPurchaseLocation purchaseLocation) {
        this.purchaseLocation = purchaseLocation;
    }

    public void setSkus(List<OrderHistorySummarySku> skus) {
        this.skus = skus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.csaId);
        dest.writeString(this.placeTime);
        dest.writeString(this.lastName);
        dest.writeString(this.postalCode);
        // Must stay before the SKU list to match the read order in the Parcel constructor.
        dest.writeInt(this.purchaseLocation == null ? -1 : this.purchaseLocation.ordinal());
        // A null list writes a -1 marker and reads back as null.
        dest.writeTypedList(this.skus);
    }
}
