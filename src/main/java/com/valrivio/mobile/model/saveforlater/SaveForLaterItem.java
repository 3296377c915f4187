/*
 * Holds one saved-for-later entry as Gson reads it from JSON, where each @SerializedName maps a
 * JSON key onto a field whose Java name sometimes differs, such as itemEntryId to id, outletItem
 * to garageItem and cleanTitle to title. Plain getters and setters expose every field with no
 * checks, so null, zero and negative values pass through exactly as given. The same object can
 * also travel through an Android Parcel. writeToParcel writes all 22 fields in one fixed order,
 * and the Parcel constructor reads them back in that same order when CREATOR rebuilds the item.
 */
package com.valrivio.mobile.model.saveforlater;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrivio.mobile.model.product.ProductMessage;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SaveForLaterItem implements Parcelable {

    /**
     * Entry id taken from the JSON key itemEntryId; it stays 0 when nothing sets it, as with the
     * (sku, quantity) constructor.
     */
    @SerializedName("itemEntryId")
    private int id;

    @SerializedName("sku")
    private String sku;

    @SerializedName("skuSeoUrl")
    private String seoUrl;

    @SerializedName("skuDescription")
    private String skuDescription;

    @SerializedName("quantity")
    private int quantity;

    @SerializedName("color")
    private String color;

    @SerializedName("size")
    private String size;

    /**
     * unitPrice, totalPrice and adjustedUnitPrice are three separate JSON values; nothing here
     * derives one from another, so calling setQuantity leaves totalPrice unchanged.
     */
    @SerializedName("price")
    private double unitPrice;

    @SerializedName("totalProductPrice")
    private double totalPrice;

    @SerializedName("createDate")
    private String createDate;

    /**
     * May be null when the JSON has no itemMessages key; a null list survives a Parcel round trip
     * as null, because writeTypedList writes a -1 marker and createTypedArrayList returns null for
     * it.
     */
    @SerializedName("itemMessages")
    private List<ProductMessage> messages;

    /**
     * Filled from the JSON key outletItem.
     */
    @SerializedName("outletItem")
    private boolean garageItem;

    @SerializedName("available")
    private boolean available;

    @SerializedName("hazardous")
    private boolean hazardous;

    @SerializedName("giftCertificate")
    private boolean giftCertificate;

    @SerializedName("promoCard")
    private boolean promoCard;

    /**
     * Plain int id that stays 0 when the JSON omits the key.
     */
    @SerializedName("giftRegistryId")
    private int giftRegistryId;

    @SerializedName("hasSavings")
    private boolean hasSavings;

    @SerializedName("brandName")
    private String brand;

    /**
     * Taken from cleanTitle and kept apart from skuDescription; the two are set and read
     * independently.
     */
    @SerializedName("cleanTitle")
    private String title;

    @SerializedName("adjustedUnitPrice")
    private double adjustedUnitPrice;

    @SerializedName("canSaveForLater")
    private boolean canSaveForLater;

    public double getAdjustedUnitPrice() {
        return adjustedUnitPrice;
    }

    public String getBrand() {
        return brand;
    }

    public String getColor() {
        return color;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getGiftRegistryId() {
        return giftRegistryId;
    }

    public int getId() {
        return id;
    }

    public List<ProductMessage> getMessages() {
        return messages;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSeoUrl() {
        return seoUrl;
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

    public String getTitle() {
        return title;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isCanSaveForLater() {
        return canSaveForLater;
    }

    public boolean isGarageItem() {
        return garageItem;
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

    public boolean isPromoCard() {
        return promoCard;
    }

    public void setAdjustedUnitPrice(double adjustedUnitPrice) {
        this.adjustedUnitPrice = adjustedUnitPrice;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCanSaveForLater(boolean canSaveForLater) {
        this.canSaveForLater = canSaveForLater;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setGarageItem(boolean garageItem) {
        this.garageItem = garageItem;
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

    public void setId(int id) {
        this.id = id;
    }

    public void setMessages(List<ProductMessage> messages) {
        this.messages = messages;
    }

    public void setPromoCard(boolean promoCard) {
        this.promoCard = promoCard;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSeoUrl(String seoUrl) {
        this.seoUrl = seoUrl;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format: the Parcel constructor must read the same types in the same
     * sequence. Adding, removing or reordering a field means changing both places, or every later
     * value is read from the wrong position. Each boolean goes out as one byte, 1 for true and 0
     * for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.sku);
        dest.writeString(this.seoUrl);
        dest.writeString(this.skuDescription);
        dest.writeInt(this.quantity);
        dest.writeString(this.color);
        dest.writeString(this.size);
        dest.writeDouble(this.unitPrice);
        dest.writeDouble(this.totalPrice);
        dest.writeString(this.createDate);
        // Writes an element count, then each ProductMessage through its own writeToParcel.
        dest.writeTypedList(this.messages);
        dest.writeByte(this.garageItem ? (byte) 1 : (byte) 0);
        dest.writeByte(this.available ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hazardous ? (byte) 1 : (byte) 0);
        dest.writeByte(this.giftCertificate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.promoCard ? (byte) 1 : (byte) 0);
        dest.writeInt(this.giftRegistryId);
        dest.writeByte(this.hasSavings ? (byte) 1 : (byte) 0);
        dest.writeString(this.brand);
        dest.writeString(this.title);
        dest.writeDouble(this.adjustedUnitPrice);
        dest.writeByte(this.canSaveForLater ? (byte) 1 : (byte) 0);
    }

    /**
     * Builds a minimal item with only sku and quantity set; every other field keeps its Java
     * default, so getMessages() returns null, isAvailable() returns false and getUnitPrice()
     * returns 0.0 until a setter is called.
     */
    public SaveForLaterItem(String sku, int quantity) {
        this.sku = sku;
        this.quantity = quantity;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild items from a Parcel;
     * newArray only allocates an array of nulls.
     */
    public static final Creator<SaveForLaterItem> CREATOR = new Creator<SaveForLaterItem>() {
        @Override
        public SaveForLaterItem createFromParcel(Parcel source) {
            return new SaveForLaterItem(source);
        }

        @Override
        public SaveForLaterItem[] newArray(int size) {
            return new SaveForLaterItem[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Each flag byte becomes a boolean
     * by comparing it with 0, so a stored 1 gives true and 0 gives false.
     */
    protected SaveForLaterItem(Parcel in) {
        this.id = in.readInt();
        this.sku = in.readString();
        this.seoUrl = in.readString();
        this.skuDescription = in.readString();
        this.quantity = in.readInt();
        this.color = in.readString();
        this.size = in.readString();
        this.unitPrice = in.readDouble();
        this.totalPrice = in.readDouble();
        this.createDate = in.readString();
        // Rebuilds each message with ProductMessage.CREATOR, or yields null if a null list was
        // written.
        this.messages = in.createTypedArrayList(ProductMessage.CREATOR);
        this.garageItem = in.readByte() != 0;
        this.available = in.readByte() != 0;
        this.hazardous = in.readByte() != 0;
        this.giftCertificate = in.readByte() != 0;
        this.promoCard = in.readByte() != 0;
        this.giftRegistryId = in.readInt();
        this.hasSavings = in.readByte() != 0;
        this.brand = in.readString();
        this.title = in.readString();
        this.adjustedUnitPrice = in.readDouble();
        this.canSaveForLater = in.readByte() != 0;
    }
}
