/*
 * Holds one wish list entry as Gson parses it from the listed JSON keys, and is Parcelable so the
 * entries can travel inside a parceled WishList. isSized and isColored decide whether size and
 * color hold a real value; null, empty and the marker "NONE" in any letter case all count as no
 * value. equals and hashCode look only at id, so two entries with the same id match in collections
 * even when their other fields differ.
 */
package com.valrivio.mobile.model.wishlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WishListItem implements Parcelable {
    @SerializedName("id")
    private long id;
    @SerializedName("userCreatedList")
    private long listId;
    @SerializedName("sku")
    private String sku;
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("userComment")
    private String comment;
    @SerializedName("size")
    private String size;
    @SerializedName("color")
    private String color;
    @SerializedName("description")
    private String description;
    @SerializedName("price")
    private double price;
    @SerializedName("persisted")
    private boolean persisted;

    /**
     * isSized and isColored treat this value as absent, and they compare it without regard to
     * case.
     */
    private static final String EMPTY_SIZE_COLOR_VALUE = "NONE";

    public String getColor() {
        return color;
    }

    public String getComment() {
        return comment;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public long getListId() {
        return listId;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSize() {
        return size;
    }

    public String getSku() {
        return sku;
    }

    public boolean isColored() {
        // For example, color "Red" gives true, while null, "" and "none" all give false. The null
        // check comes first, so isEmpty is never called on null.
        return this.color != null && !this.color.isEmpty() && !EMPTY_SIZE_COLOR_VALUE.equalsIgnoreCase(color);
    }

    public boolean isPersisted() {
        return persisted;
    }

    public boolean isSized() {
        return this.size != null && !this.size.isEmpty() && !EMPTY_SIZE_COLOR_VALUE.equalsIgnoreCase(size);
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public void setPersisted(boolean persisted) {
        this.persisted = persisted;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.listId);
        dest.writeString(this.sku);
        dest.writeInt(this.quantity);
        dest.writeString(this.comment);
        dest.writeString(this.size);
        dest.writeString(this.color);
        dest.writeString(this.description);
        dest.writeDouble(this.price);
        dest.writeByte(this.persisted ? (byte) 1 : (byte) 0);
    }

    public WishListItem() {
    }

    /**
     * Reads in the same order that writeToParcel wrote, and any nonzero final byte becomes
     * persisted = true.
     */
    protected WishListItem(Parcel in) {
        this.id = in.readLong();
        this.listId = in.readLong();
        this.sku = in.readString();
        this.quantity = in.readInt();
        this.comment = in.readString();
        this.size = in.readString();
        this.color = in.readString();
        this.description = in.readString();
        this.price = in.readDouble();
        this.persisted = in.readByte() != 0;
    }

    /**
     * WishList uses this CREATOR through createTypedArrayList to rebuild its entries list.
     */
    public static final Parcelable.Creator<WishListItem> CREATOR = new Parcelable.Creator<WishListItem>() {
        @Override
        public WishListItem createFromParcel(Parcel source) {
            return new WishListItem(source);
        }

        @Override
        public WishListItem[] newArray(int size) {
            return new WishListItem[size];
        }
    };

    /**
     * Only id is compared. An entry made with the no-argument constructor has id 0, so two entries
     * that never got an id compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WishListItem that = (WishListItem) o;

        return id == that.id;

    }

    /**
     * Folds the 64-bit id into an int by XORing its high and low halves, which keeps it consistent
     * with equals. Example: for id 0x100000002, id >>> 32 is 1, the XOR gives 0x100000003, and the
     * cast keeps the low 32 bits, which is 3.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
