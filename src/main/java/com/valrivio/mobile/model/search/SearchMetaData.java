/*
 * Carries three strings from a search response: the page title and two URLs, one for clearing all
 * filters and one for bookmarking. Each is passed through a Parcel as a string, in a fixed order.
 */
package com.valrivio.mobile.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SearchMetaData implements Parcelable {

    /**
     * Filled from pageTitle; the two URL fields below come from clearAllLink and bookmarkLink.
     */
    @SerializedName("pageTitle")
    private String title;

    @SerializedName("clearAllLink")
    private String clearAllUrl;

    @SerializedName("bookmarkLink")
    private String bookmarkUrl;

    public String getBookmarkUrl() {
        return bookmarkUrl;
    }

    public String getClearAllUrl() {
        return clearAllUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setBookmarkUrl(String bookmarkUrl) {
        this.bookmarkUrl = bookmarkUrl;
    }

    public void setClearAllUrl(String clearAllUrl) {
        this.clearAllUrl = clearAllUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes title, clearAllUrl and bookmarkUrl in that order; a null string reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.clearAllUrl);
        dest.writeString(this.bookmarkUrl);
    }

    public SearchMetaData() {
    }

    /**
     * Must read the three strings in the same order they were written, or the values land in the
     * wrong fields.
     */
    protected SearchMetaData(Parcel in) {
        this.title = in.readString();
        this.clearAllUrl = in.readString();
        this.bookmarkUrl = in.readString();
    }

    public static final Creator<SearchMetaData> CREATOR = new Creator<SearchMetaData>() {
        @Override
        public SearchMetaData createFromParcel(Parcel source) {
            return new SearchMetaData(source);
        }

        @Override
        public SearchMetaData[] newArray(int size) {
            return new SearchMetaData[size];
        }
    };
}
