/*
 * Describes one line of a fulfillment group: quantity, prices, gift-certificate and membership
 * flags, a cancelled flag, and nested carrier, SKU and gift-certificate objects. Gson fills it
 * through the SerializedName keys, and OrderFulfillmentGroup parcels it through CREATOR as part of
 * its item list. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, including the cancelled byte that sits between the SKU and the gift-certificate details.
 */
package com.valrivio.mobile.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrivio.mobile.model.cart.GiftCertificate;
import com.valrivio.mobile.model.product.Sku;

import com.google.gson.annotations.SerializedName;

public class OrderFulfillmentItem implements Parcelable {
    public static final Creator<OrderFulfillmentItem> CREATOR = new Creator<OrderFulfillmentItem>() {
        @Override
        public OrderFulfillmentItem createFromParcel(Parcel source) {
            return new OrderFulfillmentItem(source);
        }

        @Override
        public OrderFulfillmentItem[] newArray(int size) {
            return new OrderFulfillmentItem[size];
        }
    };

    @SerializedName("quantity")
    private int quantity;
    /**
     * Prices are doubles taken as given from JSON; nothing here checks that total equals quantity
     * times unitPrice or relates discountedTotal to total.
     */
    @SerializedName("unitPrice")
    private double unitPrice;
    @SerializedName("totalPrice")
    private double total;
    @SerializedName("totalDiscountedPrice")
    private double discountedTotal;
    /**
     * The flags are primitives, so a key missing from the JSON leaves its flag false.
     */
    @SerializedName("isMembership")
    private boolean membership;
    @SerializedName("isGiftCertificate")
    private boolean giftCertificate;
    @SerializedName("isEmailGiftCertificate")
    private boolean emailGiftCertificate;
    @SerializedName("isPlasticGiftCertificate")
    private boolean physicalGiftCertificate;
    @SerializedName("isPromoGiftCertificate")
    private boolean promoGiftCertificate;
    /**
     * Nested Parcelables; any of them may be null, for instance when the JSON omits the key.
     */
    @SerializedName("shippingCarrier")
    private OrderFulfillmentShippingCarrier carrier;
    @SerializedName("sku")
    private Sku sku;
    @SerializedName("isCancelled")
    private boolean cancelled;
    @SerializedName("giftCertificate")
    private GiftCertificate giftCertificateDetails;

    public OrderFulfillmentItem() {
    }

    protected OrderFulfillmentItem(Parcel in) {
        this.quantity = in.readInt();
        this.unitPrice = in.readDouble();
        this.total = in.readDouble();
        this.discountedTotal = in.readDouble();
        // Booleans are stored as one byte each, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        this.membership = in.readByte() != 0;
        this.giftCertificate = in.readByte() != 0;
        this.emailGiftCertificate = in.readByte() != 0;
        this.physicalGiftCertificate = in.readByte() != 0;
        this.promoGiftCertificate = in.readByte() != 0;
        // Each readParcelable needs the nested type's class loader so the Parcel can instantiate
        // the class name that writeParcelable stored.
        this.carrier = in.readParcelable(OrderFulfillmentShippingCarrier.class.getClassLoader());
        this.sku = in.readParcelable(Sku.class.getClassLoader());
        // Read here, after the SKU, because writeToParcel writes cancelled in this same position.
        // Moving it in only one of the two methods shifts every later field.
        this.cancelled = in.readByte() != 0;
        this.giftCertificateDetails = in.readParcelable(GiftCertificate.class.getClassLoader());
    }

    public OrderFulfillmentShippingCarrier getCarrier() {
        return carrier;
    }

    public double getDiscountedTotal() {
        return discountedTotal;
    }

    public GiftCertificate getGiftCertificateDetails() {
        return giftCertificateDetails;
    }

    public int getQuantity() {
        return quantity;
    }

    public Sku getSku() {
        return sku;
    }

    public double getTotal() {
        return total;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isEmailGiftCertificate() {
        return emailGiftCertificate;
    }

    public boolean isGiftCertificate() {
        return giftCertificate;
    }

    public boolean isMembership() {
        return membership;
    }

    public boolean isPhysicalGiftCertificate() {
        return physicalGiftCertificate;
    }

    public boolean isPromoGiftCertificate() {
        return promoGiftCertificate;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setCarrier(OrderFulfillmentShippingCarrier carrier) {
        this.carrier = carrier;
    }

    public void setDiscountedTotal(double discountedTotal) {
        this.discountedTotal = discountedTotal;
    }

    public void setEmailGiftCertificate(boolean emailGiftCertificate) {
        this.emailGiftCertificate = emailGiftCertificate;
    }

    public void setGiftCertificate(boolean giftCertificate) {
        this.giftCertificate = giftCertificate;
    }

    public void setGiftCertificateDetails(GiftCertificate giftCertificateDetails) {
        this.giftCertificateDetails = giftCertificateDetails;
    }

    public void setMembership(boolean membership) {
        this.membership = membership;
    }

    public void setPhysicalGiftCertificate(boolean physicalGiftCertificate) {
        this.physicalGiftCertificate = physicalGiftCertificate;
    }

    public void setPromoGiftCertificate(boolean promoGiftCertificate) {
        this.promoGiftCertificate = promoGiftCertificate;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSku(Sku sku) {
        this.sku = sku;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.quantity);
        dest.writeDouble(this.unitPrice);
        dest.writeDouble(this.total);
        dest.writeDouble(this.discountedTotal);
        // Uses the byte encoding that the constructor reverses: true becomes 1 and false becomes
        // 0.
        dest.writeByte(this.membership ? (byte) 1 : (byte) 0);
        dest.writeByte(this.giftCertificate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.emailGiftCertificate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.physicalGiftCertificate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.promoGiftCertificate ? (byte) 1 : (byte) 0);
        // The flags are passed down so nested objects are written in the same write context as
        // this item.
        dest.writeParcelable(this.carrier, flags);
        dest.writeParcelable(this.sku, flags);
        dest.writeByte(this.cancelled ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.giftCertificateDetails, flags);
    }
}
