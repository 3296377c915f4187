/*
 * Holds a checkout order line as Gson binds it from checkout JSON and moves it between Android
 * components as a Parcelable. Price, ship method, address, fulfillment and gift card details
 * travel as nested Parcelables. The ship category goes as its ordinal, with -1 for none; the two
 * booleans go as bytes; the boxed shipping group id goes through writeValue so that null survives.
 * The setters let callers replace the price, ship method, address and fulfillment of an existing
 * line.
 */
package com.valrivio.mobile.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One line of a checkout order: a sku in some quantity, its price, where and how it ships, how it
 * can be fulfilled, and the gift card details when the line is a gift card. Parcelled field by
 * field in declaration order.
 */
public class CheckoutLineItem implements Parcelable {

    /**
     * What kind of goods a line is, which decides how it may ship. Parcels carry the ordinal.
     */
    public enum ShipCategory {
        MERCHANDISE,
        STORE_PICKUP,
        GIFT_CARD,
        MEMBERSHIP
    }

    @SerializedName("reiRefId")
    private String mReiRefId;
    @SerializedName("sku")
    private String mSku;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("color")
    private String mColor;
    @SerializedName("size")
    private String mSize;
    /**
     * A quantity missing from the JSON leaves 0, because the field is a primitive int.
     */
    @SerializedName("quantity")
    private int mQuantity;
    @SerializedName("price")
    private Price mPrice;
    @SerializedName("shipMethod")
    private CheckoutShipMethod mShipMethod;
    @SerializedName("shipCategory")
    private ShipCategory mShipCategory;
    @SerializedName("shippingAddress")
    private BaseCheckoutAddress mShippingAddress;
    @SerializedName("fulfillment")
    private CheckoutFulfillment mFulfillment;
    @SerializedName("giftCardDetails")
    private CheckoutGiftCertificate mGiftCardDetails;
    @SerializedName("hidden")
    private boolean mHidden;
    @SerializedName("oversized")
    private boolean mOversized;
    /**
     * Boxed so that a missing group id stays null instead of becoming 0.
     */
    @SerializedName("shippingGroupId")
    private Long mShippingGroupId;
    @SerializedName("brandName")
    private String mBrandName;

    public CheckoutLineItem() {
    }

    public String getReiRefId() {
        return mReiRefId;
    }

    public String getSku() {
        return mSku;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getColor() {
        return mColor;
    }

    public String getSize() {
        return mSize;
    }

    /**
     * Autoboxes the primitive quantity, so the Integer returned is never null.
     */
    public Integer getQuantity() {
        return mQuantity;
    }

    public Price getPrice() {
        return mPrice;
    }

    public void setPrice(Price price) {
        mPrice = price;
    }

    public CheckoutShipMethod getShipMethod() {
        return mShipMethod;
    }

    public void setShipMethod(CheckoutShipMethod shipMethod) {
        mShipMethod = shipMethod;
    }

    public ShipCategory getShipCategory() {
        return mShipCategory;
    }

    public BaseCheckoutAddress getShippingAddress() {
        return mShippingAddress;
    }

    public void setShippingAddress(BaseCheckoutAddress shippingAddress) {
        mShippingAddress = shippingAddress;
    }

    public CheckoutFulfillment getFulfillment() {
        return mFulfillment;
    }

    public void setFulfillment(CheckoutFulfillment fulfillment) {
        mFulfillment = fulfillment;
    }

    public CheckoutGiftCertificate getGiftCardDetails() {
        return mGiftCardDetails;
    }

    public boolean getHidden() {
        return mHidden;
    }

    public boolean getOversized() {
        return mOversized;
    }

    /**
     * The shipping group the line ships in; null when the order has not grouped it yet.
     */
    public Long getShippingGroupId() {
        return mShippingGroupId;
    }

    public String getBrandName() {
        return mBrandName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mReiRefId);
        dest.writeString(mSku);
        dest.writeString(mDescription);
        dest.writeString(mColor);
        dest.writeString(mSize);
        dest.writeInt(mQuantity);
        dest.writeParcelable(mPrice, flags);
        dest.writeParcelable(mShipMethod, flags);
        // Writes the enum ordinal, or -1 for no category. The constructor maps the number back by
        // position, so GIFT_CARD reads back from 2 only while it is the third constant; adding or
        // reordering constants changes what each number decodes to.
        dest.writeInt(mShipCategory == null ? -1 : mShipCategory.ordinal());
        dest.writeParcelable(mShippingAddress, flags);
        dest.writeParcelable(mFulfillment, flags);
        // writeParcelable also marks a null, so a line without gift card details round-trips with
        // null details.
        dest.writeParcelable(mGiftCardDetails, flags);
        dest.writeByte((byte) (mHidden ? 1 : 0));
        dest.writeByte((byte) (mOversized ? 1 : 0));
        // writeValue tags the value with its type, so a null Long round-trips as null; writeLong
        // could not hold a null.
        dest.writeValue(mShippingGroupId);
        dest.writeString(mBrandName);
    }

    /**
     * Reads every field in the same order writeToParcel wrote it; the two methods must change
     * together.
     */
    protected CheckoutLineItem(Parcel in) {
        mReiRefId = in.readString();
        mSku = in.readString();
        mDescription = in.readString();
        mColor = in.readString();
        mSize = in.readString();
        mQuantity = in.readInt();
        mPrice = in.readParcelable(Price.class.getClassLoader());
        mShipMethod = in.readParcelable(CheckoutShipMethod.class.getClassLoader());
        int category = in.readInt();
        // Any number other than -1 is used as an index into values(), so an ordinal outside the
        // enum throws ArrayIndexOutOfBoundsException.
        mShipCategory = category == -1 ? null : ShipCategory.values()[category];
        mShippingAddress = in.readParcelable(BaseCheckoutAddress.class.getClassLoader());
        mFulfillment = in.readParcelable(CheckoutFulfillment.class.getClassLoader());
        mGiftCardDetails = in.readParcelable(CheckoutGiftCertificate.class.getClassLoader());
        mHidden = in.readByte() != 0;
        mOversized = in.readByte() != 0;
        // readValue returns an Object tagged by writeValue, which is cast back to Long; a written
        // null comes back as null.
        mShippingGroupId = (Long) in.readValue(Long.class.getClassLoader());
        mBrandName = in.readString();
    }

    /**
     * Android rebuilds a line item from a parcel through this CREATOR.
     */
    public static final Parcelable.Creator<CheckoutLineItem> CREATOR = new Parcelable.Creator<CheckoutLineItem>() {
        @Override
        public CheckoutLineItem createFromParcel(Parcel source) {
            return new CheckoutLineItem(source);
        }

        @Override
        public CheckoutLineItem[] newArray(int size) {
            return new CheckoutLineItem[size];
        }
    };
}
