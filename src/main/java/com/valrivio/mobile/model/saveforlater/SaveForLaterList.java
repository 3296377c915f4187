/*
 * Wraps a list of SaveForLaterItem objects together with two counts from the JSON, and sends them
 * through a Parcel as two ints followed by the list.
 */
package com.valrivio.mobile.model.saveforlater;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SaveForLaterList implements Parcelable{

    /**
     * Set only from the JSON or through setSize; nothing keeps it equal to the number of entries
     * in items.
     */
    @SerializedName("listTotalSize")
    private int size;

    @SerializedName("listMaximumAllowedLength")
    private int maxItemCount;

    @SerializedName("saveForLaterItems")
    private List<SaveForLaterItem> items;

    /**
     * Creates and stores an empty list the first time it finds none, so callers never get null and
     * anything they add stays in this object.
     */
    public List<SaveForLaterItem> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    public int getSize() {
        return size;
    }

    public void setItems(List<SaveForLaterItem> items) {
        this.items = items;
    }

    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.size);
        dest.writeInt(this.maxItemCount);
        // writeList records each element together with its class, which is why reading it back
        // needs a class loader.
        dest.writeList(this.items);
    }

    public SaveForLaterList() {
    }

    public static final Creator<SaveForLaterList> CREATOR = new Creator<SaveForLaterList>() {
        @Override
        public SaveForLaterList createFromParcel(Parcel source) {
            return new SaveForLaterList(source);
        }

        @Override
        public SaveForLaterList[] newArray(int size) {
            return new SaveForLaterList[size];
        }
    };

    /**
     * Starts from a fresh empty list and fills it with readList, using SaveForLaterItem's class
     * loader to resolve each element; the resulting list is never null.
     */
    protected SaveForLaterList(Parcel in) {
        this.size = in.readInt();
        this.maxItemCount = in.readInt();
        this.items = new ArrayList<>();
        in.readList(this.items, SaveForLaterItem.class.getClassLoader());
    }
}
