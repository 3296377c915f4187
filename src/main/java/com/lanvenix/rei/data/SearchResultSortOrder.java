/*
 * Immutable sort choice for search results, holding a key, a display label, a value and a
 * direction. It is passed between components as a Parcel.
 */
package com.lanvenix.rei.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchResultSortOrder implements Parcelable {

    public static final Creator CREATOR = new SearchResultSortOrderCreator();

    private final String key;
    private final String label;
    private final String value;
    private final boolean ascending;

    public SearchResultSortOrder(String key, String label, String value, boolean ascending) {
        this.key = key;
        this.label = label;
        this.value = value;
        this.ascending = ascending;
    }

    public String getKey() {
        return this.key;
    }

    public String getLabel() {
        return this.label;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // equals and hashCode both use only the key, so two orders with the same key but different
        // labels or directions are equal. The key must not be null.
        return o instanceof SearchResultSortOrder && key.equals(((SearchResultSortOrder) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.label);
        dest.writeString(this.value);
        // The direction travels as one byte, 1 for ascending. The Parcel constructor reads the
        // four fields back in this same order.
        dest.writeByte((byte) (ascending ? 1 : 0));
    }

    public SearchResultSortOrder(Parcel in) {
        this.key = in.readString();
        this.label = in.readString();
        this.value = in.readString();
        this.ascending = in.readByte() == 1;
    }

}
