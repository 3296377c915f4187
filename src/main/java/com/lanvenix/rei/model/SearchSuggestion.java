/*
 * Holds a type-ahead suggestion's label and query string, both changeable through setters. They
 * are parceled as two strings, label first.
 */
package com.lanvenix.rei.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The search suggestion model. Used to house type ahead suggestion data.
 *
 */
public class SearchSuggestion implements Parcelable {

    private String mLabel;
    private String mQuery;

    public SearchSuggestion( String label, String query ) {
        mLabel = label;
        mQuery = query;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getQuery() {
        return mQuery;
    }

    public void setLabel( String label ) {
        mLabel = label;
    }

    public void setQuery( String query ) {
        mQuery = query;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( this.mLabel );
        dest.writeString( this.mQuery );
    }

    /**
     * The two strings are read in the order writeToParcel wrote them; swapping either side would
     * swap the label and the query.
     */
    protected SearchSuggestion( Parcel in ) {
        this.mLabel = in.readString();
        this.mQuery = in.readString();
    }

    public static final Parcelable.Creator<SearchSuggestion> CREATOR = new Parcelable.Creator<SearchSuggestion>() {
        @Override
        public SearchSuggestion createFromParcel( Parcel source ) {
            return new SearchSuggestion( source );
        }

        @Override
        public SearchSuggestion[] newArray( int size ) {
            return new SearchSuggestion[size];
        }
    };
}
