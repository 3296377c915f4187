/*
 * Holds an immutable sort choice: a display label, a value, a URL fragment and a selected flag.
 * Equality and hashing go by the label alone, so two orders with the same label but different
 * values or selection compare equal. The object travels through a Parcel with its four fields
 * written and read in the same order.
 */
package com.lanvenix.rei.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchResultSortOrder implements Parcelable, URLSafe {

    private final String label;
    private final String value;
    private final String urlSafeFragment;
    private final boolean isSelected;

    public SearchResultSortOrder( String label, String value, String urlSafeFragment, boolean isSelected ) {
        this.label = label;
        this.value = value;
        this.urlSafeFragment = urlSafeFragment;
        this.isSelected = isSelected;
    }

    @Override
    public boolean equals( Object o ) {
        boolean ret = false;

        // The do/while(false) loop lets each failed check break out while ret is still false.
        do {
            if ( !( o instanceof SearchResultSortOrder ) ) break;

            SearchResultSortOrder other = (SearchResultSortOrder) o;

            // The label is assumed non-null here and in hashCode; value, fragment and selection
            // play no part.
            if ( !label.equals( other.label ) ) break;

            ret = true;

        } while ( false );

        return ret;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String getURLSafeFragment() {
        return urlSafeFragment;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return label.hashCode();
    }

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( this.label );
        dest.writeString( this.value );
        dest.writeString( this.urlSafeFragment );
        // The flag is stored as a byte, and the reader treats only 1 as true.
        dest.writeByte( this.isSelected ? (byte) 1 : (byte) 0 );
    }

    /**
     * The reads must follow the write order in writeToParcel: label, value, fragment, flag.
     */
    public SearchResultSortOrder( Parcel in ) {
        this.label = in.readString();
        this.value = in.readString();
        this.urlSafeFragment = in.readString();
        this.isSelected = in.readByte() == 1;
    }

    public static final Parcelable.Creator<SearchResultSortOrder> CREATOR = new Parcelable.Creator<SearchResultSortOrder>() {
        @Override
        public SearchResultSortOrder createFromParcel( Parcel source ) {
            return new SearchResultSortOrder( source );
        }

        @Override
        public SearchResultSortOrder[] newArray( int size ) {
            return new SearchResultSortOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
