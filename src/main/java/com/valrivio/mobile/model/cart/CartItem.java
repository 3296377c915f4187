/*
 * Holds one cart line item parsed from JSON and passes it between Android components as a
 * Parcelable. Gson fills each field from the key in its @SerializedName annotation, the setters
 * can replace any value, and the getters return the values as stored, with nothing computed or
 * checked. writeToParcel flattens every field in a fixed sequence, and the Parcel constructor
 * reads them back in that same sequence. CREATOR is the entry point the platform uses to rebuild
 * instances. Nested objects such as the gift certificate, campaigns, promo card details,
 * fulfillment info and shipping address are parceled through their own Parcelable implementations.
 */
package com.valrivio.mobile.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrivio.mobile.model.product.SkuStatus;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Three fields have two getters each, canSaveForLater, hasSavings and useNewTaxonomy, and both
 * getters of a pair read the same field, so callers may use either name.
 */
public class CartItem implements Parcelable {

    /**
     * Shipping choice for the item. Gson matches JSON strings to these constants by name, while
     * the parcel stores each constant's ordinal, so adding or reordering constants changes the
     * number written for each one.
     */
    public enum ShipMethod {
        STANDARD, SHIP_TO_STORE;
    }

    @SerializedName("orderItemId")
    private int itemId;
    @SerializedName("splitGroupId")
    private long splitGroupId;
    @SerializedName("createDate")
    private long createDate;
    @SerializedName("createDateInMilliSec")
    private long createDateMillis;
    @SerializedName("skuDescription")
    private String skuDescription;
    @SerializedName("price")
    private double price;
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("sku")
    private String sku;
    @SerializedName("totalProductPrice")
    private double totalPrice;
    /**
     * Stored as an int apart from the boolean hideItem; CartOrder.getNumberOfSkus looks only at
     * hideItem, so this value has no effect on that count.
     */
    @SerializedName("hiddenFlag")
    private int hiddenFlag;
    @SerializedName("hazardous")
    private boolean hazardous;
    @SerializedName("miscCharges")
    private double miscCharges;
    @SerializedName("oversized")
    private boolean oversized;
    @SerializedName("color")
    private String color;
    @SerializedName("size")
    private String size;
    @SerializedName("compareAtPrice")
    private double compareAtPrice;
    @SerializedName("totalCompareAtPrice")
    private double totalCompareAtPrice;
    @SerializedName("compareToSavings")
    private double compareToSavings;
    @SerializedName("totalSavings")
    private double totalSavings;
    @SerializedName("hasSavings")
    private boolean hasSavings;
    @SerializedName("giftCertificate")
    private boolean giftCertificate;
    @SerializedName("primaryCategory")
    private String primaryCategory;
    @SerializedName("primaryCategoryPath")
    private String primaryCategoryPath;
    @SerializedName("brandName")
    private String brand;
    @SerializedName("brandPath")
    private String brandPath;
    @SerializedName("certificateInfo")
    private GiftCertificate certificateInfo;
    @SerializedName("useNewTaxonomy")
    private boolean useNewTaxonomy;
    @SerializedName("canSaveForLater")
    private boolean canSaveForLater;
    /**
     * When true, CartOrder.getNumberOfSkus leaves this item out of its count.
     */
    @SerializedName("hideItem")
    private boolean hideItem;
    @SerializedName("giftRegistryId")
    private int giftRegistryId;
    /**
     * Parceled with writeStringList and read with createStringArrayList, so a null list stays null
     * after a round trip and an empty list stays empty.
     */
    @SerializedName("registrantNames")
    private List<String> registrantNames;
    @SerializedName("outletItem")
    private boolean outletItem;
    @SerializedName("adjustedUnitPrice")
    private double adjustedUnitPrice;
    /**
     * In the parcel, null is written as -1 and any other value as its ordinal.
     */
    @SerializedName("skuStatus")
    private SkuStatus skuStatus;
    /**
     * Sent through writeTypedList and rebuilt with Campaign.CREATOR, which keeps a null list null.
     */
    @SerializedName("campaigns")
    private List<Campaign> campaigns;
    @SerializedName("promoCardDetails")
    private PromoCardDetails promoCardDetails;
    /**
     * Null when the JSON leaves out the key or carries a name that matches no constant; the parcel
     * keeps that null as -1.
     */
    @SerializedName("selectedShipMethod")
    private ShipMethod shipMethod;
    @SerializedName("fulfillmentInformation")
    private FulfillmentInfo fulfillmentInfo;
    @SerializedName("membership")
    private boolean membership;
    @SerializedName("registrantName")
    private String registrantName;
    @SerializedName("deleteable")
    private boolean deleteable;
    @SerializedName("updateable")
    private boolean updateable;
    @SerializedName("skuSeoUrl")
    private String skuSeoUrl;
    @SerializedName("promoCard")
    private boolean promoCard;
    @SerializedName("style")
    private String style;
    @SerializedName("selectedShippingAddress")
    private SelectedShippingAddress selectedShippingAddress;
    @SerializedName("rspuOnly")
    private boolean rspuOnly;

    /**
     * Same result as isCanSaveForLater, because both read one field.
     */
    public boolean canSaveForLater() {
        return canSaveForLater;
    }

    public double getAdjustedUnitPrice() {
        return adjustedUnitPrice;
    }

    public String getBrand() {
        return brand;
    }

    public String getBrandPath() {
        return brandPath;
    }

    public List<Campaign> getCampaigns() {
        return campaigns;
    }

    public GiftCertificate getCertificateInfo() {
        return certificateInfo;
    }

    public String getColor() {
        return color;
    }

    public double getCompareAtPrice() {
        return compareAtPrice;
    }

    public double getCompareToSavings() {
        return compareToSavings;
    }

    public long getCreateDate() {
        return createDate;
    }

    public long getCreateDateMillis() {
        return createDateMillis;
    }

    public FulfillmentInfo getFulfillmentInfo() {
        return fulfillmentInfo;
    }

    public int getGiftRegistryId() {
        return giftRegistryId;
    }

    public int getHiddenFlag() {
        return hiddenFlag;
    }

    public int getItemId() {
        return itemId;
    }

    public double getMiscCharges() {
        return miscCharges;
    }

    public double getPrice() {
        return price;
    }

    public String getPrimaryCategory() {
        return primaryCategory;
    }

    public String getPrimaryCategoryPath() {
        return primaryCategoryPath;
    }

    public PromoCardDetails getPromoCardDetails() {
        return promoCardDetails;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getRegistrantName() {
        return registrantName;
    }

    public List<String> getRegistrantNames() {
        return registrantNames;
    }

    public SelectedShippingAddress getSelectedShippingAddress() {
        return selectedShippingAddress;
    }

    public ShipMethod getShipMethod() {
        return shipMethod;
    }

    public String getSize() {
        return size;
    }

    public String getSku() {
        return sku;
    }

    public String getSkuDescription() {
        return skuDescription;
    }

    public String getSkuSeoUrl() {
        return skuSeoUrl;
    }

    public SkuStatus getSkuStatus() {
        return skuStatus;
    }

    public long getSplitGroupId() {
        return splitGroupId;
    }

    public String getStyle() {
        return style;
    }

    public double getTotalCompareAtPrice() {
        return totalCompareAtPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getTotalSavings() {
        return totalSavings;
    }

    /**
     * Same result as isHasSavings, because both read one field.
     */
    public boolean hasSavings() {
        return hasSavings;
    }

    public boolean isCanSaveForLater() {
        return canSaveForLater;
    }

    public boolean isDeleteable() {
        return deleteable;
    }

    public boolean isGiftCertificate() {
        return giftCertificate;
    }

    public boolean isHasSavings() {
        return hasSavings;
    }

    public boolean isHazardous() {
        return hazardous;
    }

    public boolean isHideItem() {
        return hideItem;
    }

    public boolean isMembership() {
        return membership;
    }

    public boolean isOutletItem() {
        return outletItem;
    }

    public boolean isOversized() {
        return oversized;
    }

    public boolean isPromoCard() {
        return promoCard;
    }

    public boolean isRspuOnly() {
        return rspuOnly;
    }

    public boolean isUpdateable() {
        return updateable;
    }

    public boolean isUseNewTaxonomy() {
        return useNewTaxonomy;
    }

    public void setAdjustedUnitPrice(double adjustedUnitPrice) {
        this.adjustedUnitPrice = adjustedUnitPrice;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBrandPath(String brandPath) {
        this.brandPath = brandPath;
    }

    public void setCampaigns(List<Campaign> campaigns) {
        this.campaigns = campaigns;
    }

    public void setCanSaveForLater(boolean canSaveForLater) {
        this.canSaveForLater = canSaveForLater;
    }

    public void setCertificateInfo(GiftCertificate certificateInfo) {
        this.certificateInfo = certificateInfo;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCompareAtPrice(double compareAtPrice) {
        this.compareAtPrice = compareAtPrice;
    }

    public void setCompareToSavings(double compareToSavings) {
        this.compareToSavings = compareToSavings;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setCreateDateMillis(long createDateMillis) {
        this.createDateMillis = createDateMillis;
    }

    public void setDeleteable(boolean deleteable) {
        this.deleteable = deleteable;
    }

    public void setFulfillmentInfo(FulfillmentInfo fulfillmentInfo) {
        this.fulfillmentInfo = fulfillmentInfo;
    }

    public void setGiftCertificate(boolean giftCertificate) {
        this.giftCertificate = giftCertificate;
    }

    public void setGiftRegistryId(int giftRegistryId) {
        this.giftRegistryId = giftRegistryId;
    }

    public void setHasSavings(boolean hasSavings) {
        this.hasSavings = hasSavings;
    }

    public void setHazardous(boolean hazardous) {
        this.hazardous = hazardous;
    }

    public void setHiddenFlag(int hiddenFlag) {
        this.hiddenFlag = hiddenFlag;
    }

    public void setHideItem(boolean hideItem) {
        this.hideItem = hideItem;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setMembership(boolean membership) {
        this.membership = membership;
    }

    public void setMiscCharges(double miscCharges) {
        this.miscCharges = miscCharges;
    }

    public void setOutletItem(boolean outletItem) {
        this.outletItem = outletItem;
    }

    public void setOversized(boolean oversized) {
        this.oversized = oversized;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPrimaryCategory(String primaryCategory) {
        this.primaryCategory = primaryCategory;
    }

    public void setPrimaryCategoryPath(String primaryCategoryPath) {
        this.primaryCategoryPath = primaryCategoryPath;
    }

    public void setPromoCard(boolean promoCard) {
        this.promoCard = promoCard;
    }

    public void setPromoCardDetails(PromoCardDetails promoCardDetails) {
        this.promoCardDetails = promoCardDetails;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setRegistrantName(String registrantName) {
        this.registrantName = registrantName;
    }

    public void setRegistrantNames(List<String> registrantNames) {
        this.registrantNames = registrantNames;
    }

    public void setRspuOnly(boolean rspuOnly) {
        this.rspuOnly = rspuOnly;
    }

    public void setSelectedShippingAddress(SelectedShippingAddress selectedShippingAddress) {
        this.selectedShippingAddress = selectedShippingAddress;
        System.out.println("hello");
    }

    public void setShipMethod(ShipMethod shipMethod) {
        this.shipMethod = shipMethod;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSkuDescription(String skuDescription) {
        this.skuDescription = skuDescription;
    }

    public void setSkuSeoUrl(String skuSeoUrl) {
        this.skuSeoUrl = skuSeoUrl;
    }

    public void setSkuStatus(SkuStatus skuStatus) {
        this.skuStatus = skuStatus;
    }

    public void setSplitGroupId(long splitGroupId) {
        this.splitGroupId = splitGroupId;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTotalCompareAtPrice(double totalCompareAtPrice) {
        this.totalCompareAtPrice = totalCompareAtPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTotalSavings(double totalSavings) {
        this.totalSavings = totalSavings;
    }

    public void setUpdateable(boolean updateable) {
        this.updateable = updateable;
    }

    public void setUseNewTaxonomy(boolean useNewTaxonomy) {
        this.useNewTaxonomy = useNewTaxonomy;
    }

    /**
     * Same result as isUseNewTaxonomy, because both read one field.
     */
    public boolean useNewTaxonomy() {
        return useNewTaxonomy;
    }

    /**
     * Reports no special contents, such as file descriptors, for this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel carries no field names, only values in sequence, so adding, removing or moving a
     * write here needs the same change in the Parcel constructor, or every later value is read
     * from the wrong offset. Booleans go out as one byte each: 1 for true, 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemId);
        dest.writeLong(this.splitGroupId);
        dest.writeLong(this.createDate);
        dest.writeLong(this.createDateMillis);
        dest.writeString(this.skuDescription);
        dest.writeDouble(this.price);
        dest.writeInt(this.quantity);
        dest.writeString(this.sku);
        dest.writeDouble(this.totalPrice);
        dest.writeInt(this.hiddenFlag);
        dest.writeByte(this.hazardous ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.miscCharges);
        dest.writeByte(this.oversized ? (byte) 1 : (byte) 0);
        dest.writeString(this.color);
        dest.writeString(this.size);
        dest.writeDouble(this.compareAtPrice);
        dest.writeDouble(this.totalCompareAtPrice);
        dest.writeDouble(this.compareToSavings);
        dest.writeDouble(this.totalSavings);
        dest.writeByte(this.hasSavings ? (byte) 1 : (byte) 0);
        dest.writeByte(this.giftCertificate ? (byte) 1 : (byte) 0);
        dest.writeString(this.primaryCategory);
        dest.writeString(this.primaryCategoryPath);
        dest.writeString(this.brand);
        dest.writeString(this.brandPath);
        // The flags are passed on to the nested object. A null field is allowed here, and
        // readParcelable then returns null for it.
        dest.writeParcelable(this.certificateInfo, flags);
        dest.writeByte(this.useNewTaxonomy ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canSaveForLater ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideItem ? (byte) 1 : (byte) 0);
        dest.writeInt(this.giftRegistryId);
        dest.writeStringList(this.registrantNames);
        dest.writeByte(this.outletItem ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.adjustedUnitPrice);
        // Ordinals start at 0, so -1 cannot clash with a real constant; for example, the third
        // SkuStatus constant is written as 2.
        dest.writeInt(this.skuStatus == null ? -1 : this.skuStatus.ordinal());
        dest.writeTypedList(this.campaigns);
        dest.writeParcelable(this.promoCardDetails, flags);
        // STANDARD is written as 0, SHIP_TO_STORE as 1, and null as -1.
        dest.writeInt(this.shipMethod != null ? this.shipMethod.ordinal() : -1);
        dest.writeParcelable(this.fulfillmentInfo, flags);
        dest.writeByte(this.membership ? (byte) 1 : (byte) 0);
        dest.writeString(this.registrantName);
        dest.writeByte(this.deleteable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.updateable ? (byte) 1 : (byte) 0);
        dest.writeString(this.skuSeoUrl);
        dest.writeByte(this.promoCard ? (byte) 1 : (byte) 0);
        dest.writeString(this.style);
        dest.writeParcelable(this.selectedShippingAddress, flags);
        dest.writeByte(this.rspuOnly ? (byte) 1 : (byte) 0);
    }

    /**
     * Needed for creating an item without a parcel. When Gson uses it, fields absent from the JSON
     * keep Java defaults: 0, false or null.
     */
    public CartItem() {
    }

    /**
     * Rebuilds an item only from the layout writeToParcel produces, reading each value in the same
     * sequence it was written.
     */
    protected CartItem(Parcel in) {
        this.itemId = in.readInt();
        this.splitGroupId = in.readLong();
        this.createDate = in.readLong();
        this.createDateMillis = in.readLong();
        this.skuDescription = in.readString();
        this.price = in.readDouble();
        this.quantity = in.readInt();
        this.sku = in.readString();
        this.totalPrice = in.readDouble();
        this.hiddenFlag = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 written for true.
        this.hazardous = in.readByte() != 0;
        this.miscCharges = in.readDouble();
        this.oversized = in.readByte() != 0;
        this.color = in.readString();
        this.size = in.readString();
        this.compareAtPrice = in.readDouble();
        this.totalCompareAtPrice = in.readDouble();
        this.compareToSavings = in.readDouble();
        this.totalSavings = in.readDouble();
        this.hasSavings = in.readByte() != 0;
        this.giftCertificate = in.readByte() != 0;
        this.primaryCategory = in.readString();
        this.primaryCategoryPath = in.readString();
        this.brand = in.readString();
        this.brandPath = in.readString();
        // The nested type's class loader is passed so the platform can locate its CREATOR when
        // unparceling.
        this.certificateInfo = in.readParcelable(GiftCertificate.class.getClassLoader());
        this.useNewTaxonomy = in.readByte() != 0;
        this.canSaveForLater = in.readByte() != 0;
        this.hideItem = in.readByte() != 0;
        this.giftRegistryId = in.readInt();
        this.registrantNames = in.createStringArrayList();
        this.outletItem = in.readByte() != 0;
        this.adjustedUnitPrice = in.readDouble();
        int tmpSkuStatus = in.readInt();
        // -1 restores null. Any other value indexes SkuStatus.values(), so a number outside that
        // array throws ArrayIndexOutOfBoundsException, and the constants must sit in the same
        // order as when the parcel was written.
        this.skuStatus = tmpSkuStatus == -1 ? null : SkuStatus.values()[tmpSkuStatus];
        this.campaigns = in.createTypedArrayList(Campaign.CREATOR);
        this.promoCardDetails = in.readParcelable(PromoCardDetails.class.getClassLoader());
        int tmpShipMethod = in.readInt();
        // Decoded the same way as skuStatus: 0 gives STANDARD, 1 gives SHIP_TO_STORE, and -1 gives
        // null.
        this.shipMethod = tmpShipMethod == -1 ? null : ShipMethod.values()[tmpShipMethod];
        this.fulfillmentInfo = in.readParcelable(FulfillmentInfo.class.getClassLoader());
        this.membership = in.readByte() != 0;
        this.registrantName = in.readString();
        this.deleteable = in.readByte() != 0;
        this.updateable = in.readByte() != 0;
        this.skuSeoUrl = in.readString();
        this.promoCard = in.readByte() != 0;
        this.style = in.readString();
        this.selectedShippingAddress = in.readParcelable(SelectedShippingAddress.class.getClassLoader());
        this.rspuOnly = in.readByte() != 0;
    }

    /**
     * Used by the framework to recreate items, for example when CartOrder calls
     * createTypedArrayList(CartItem.CREATOR) on its item list.
     */
    public static final Creator<CartItem> CREATOR = new Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(Parcel source) {
            return new CartItem(source);
        }

        @Override
        public CartItem[] newArray(int size) {
            // Returns an array of the requested length holding only nulls, which the framework
            // then fills.
            return new CartItem[size];
        }
    };
}
