/*
 * Carries one menu entry's label and selected flag from JSON across Android parcels; a missing
 * "selected" key leaves the flag false.
 */
package com.valrivio.mobile.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a search menu (e.g. a sort order); the selected one is the one in effect.
 */
public class SearchMenuItem implements Parcelable {

    public static final Creator<SearchMenuItem> CREATOR = new Creator<SearchMenuItem>() {
        @Override
        public SearchMenuItem createFromParcel(Parcel in) {
            return new SearchMenuItem(in);
        }

        @Override
        public SearchMenuItem[] newArray(int size) {
            return new SearchMenuItem[size];
        }
    };

    @SerializedName("label")
    private String label;
    @SerializedName("selected")
    private boolean selected;

    public SearchMenuItem() {
    }

    protected SearchMenuItem(Parcel in) {
        label = in.readString();
        // The boolean travels as a byte, and any nonzero value reads as true, so 1 from
        // writeToParcel becomes true and 0 becomes false.
        selected = in.readByte() != 0;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        // Written after label, matching the read order in the parcel constructor.
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
