/*
 * Pairs a menu id, taken from the JSON key name, with its list of menu items, and moves both
 * through a Parcel with the id first and the list second.
 */
package com.valrivio.mobile.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SearchMenu implements Parcelable {
    /**
     * Held under the name id but filled from the JSON key name.
     */
    @SerializedName("name")
    private String id;

    @SerializedName("items")
    private List<SearchMenuItem> items;

    public String getId() {
        return id;
    }

    public List<SearchMenuItem> getItems() {
        return items;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItems(List<SearchMenuItem> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The id string comes first, then the list through each SearchMenuItem's own parcel code; the
     * constructor reads them in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeTypedList(this.items);
    }

    public SearchMenu() {
    }

    /**
     * items comes back null if a null list was written.
     */
    protected SearchMenu(Parcel in) {
        this.id = in.readString();
        this.items = in.createTypedArrayList(SearchMenuItem.CREATOR);
    }

    public static final Creator<SearchMenu> CREATOR = new Creator<SearchMenu>() {
        @Override
        public SearchMenu createFromParcel(Parcel source) {
            return new SearchMenu(source);
        }

        @Override
        public SearchMenu[] newArray(int size) {
            return new SearchMenu[size];
        }
    };
}
