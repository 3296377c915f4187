/*
 * Holds one wish list as Gson reads it from JSON, using the @SerializedName keys, and lets it pass
 * between Android components as a Parcelable. The list's entries are WishListItem objects, so
 * parceling a list also parcels each entry through WishListItem's own writer and CREATOR.
 * writeToParcel and the Parcel constructor must handle the same fields, in the same order and with
 * the same types. The getters and setters expose the fields directly, with no checks.
 */
package com.valrivio.mobile.model.wishlist;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class WishList implements Parcelable {
    @SerializedName("persisted")
    private boolean persisted;
    @SerializedName("public")
    private boolean publicAccess;
    @SerializedName("type")
    private String type;
    @SerializedName("externalId")
    private String externalId;
    @SerializedName("id")
    private long id;
    @SerializedName("description")
    private String description;
    @SerializedName("name")
    private String name;
    @SerializedName("ownedBy")
    private boolean ownedBy;
    @SerializedName("lastUpdatedDate")
    private String lastUpdatedDate;
    @SerializedName("createdDate")
    private String createdDate;
    /**
     * Filled from the JSON key "entries". It stays null when that key is absent, and getItems then
     * returns null, not an empty list.
     */
    @SerializedName("entries")
    private List<WishListItem> items;

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDescription() {
        return description;
    }

    public String getExternalId() {
        return externalId;
    }

    public long getId() {
        return id;
    }

    public List<WishListItem> getItems() {
        return items;
    }

    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isOwnedBy() {
        return ownedBy;
    }

    public boolean isPersisted() {
        return persisted;
    }

    public boolean isPublicAccess() {
        return publicAccess;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setItems(List<WishListItem> items) {
        this.items = items;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnedBy(boolean ownedBy) {
        this.ownedBy = ownedBy;
    }

    public void setPersisted(boolean persisted) {
        this.persisted = persisted;
    }

    public void setPublicAccess(boolean publicAccess) {
        this.publicAccess = publicAccess;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 for true and 0 for false, and the constructor
        // turns any nonzero byte back into true. The order of these writes is the Parcel layout,
        // so adding or moving a field needs the same change in WishList(Parcel).
        dest.writeByte(this.persisted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.publicAccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.type);
        dest.writeString(this.externalId);
        dest.writeLong(this.id);
        dest.writeString(this.description);
        dest.writeString(this.name);
        dest.writeByte(this.ownedBy ? (byte) 1 : (byte) 0);
        dest.writeString(this.lastUpdatedDate);
        dest.writeString(this.createdDate);
        // writeTypedList writes the size and then each entry through WishListItem.writeToParcel. A
        // null list is written as a marker and comes back as null from createTypedArrayList.
        dest.writeTypedList(this.items);
    }

    /**
     * Gson can use this constructor, and so can callers building a list by hand; every field
     * starts at its default of false, 0 or null.
     */
    public WishList() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, because one read out of step
     * shifts every later read. Being protected, it is reached through CREATOR or a subclass.
     */
    protected WishList(Parcel in) {
        this.persisted = in.readByte() != 0;
        this.publicAccess = in.readByte() != 0;
        this.type = in.readString();
        this.externalId = in.readString();
        this.id = in.readLong();
        this.description = in.readString();
        this.name = in.readString();
        this.ownedBy = in.readByte() != 0;
        this.lastUpdatedDate = in.readString();
        this.createdDate = in.readString();
        this.items = in.createTypedArrayList(WishListItem.CREATOR);
    }

    /**
     * Android rebuilds WishList objects from a Parcel through this public static CREATOR field,
     * for example when WishListInfo reads its list.
     */
    public static final Parcelable.Creator<WishList> CREATOR = new Parcelable.Creator<WishList>() {
        @Override
        public WishList createFromParcel(Parcel source) {
            return new WishList(source);
        }

        @Override
        public WishList[] newArray(int size) {
            return new WishList[size];
        }
    };
}
