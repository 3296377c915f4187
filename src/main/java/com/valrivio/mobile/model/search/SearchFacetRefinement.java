/*
 * Describes one refinement choice inside a search facet: its query string, id, label, result
 * count, selected flag and nested sub-refinements. All six fields go through a Parcel in a fixed
 * order that writeToParcel and the Parcel constructor must share.
 */
package com.valrivio.mobile.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SearchFacetRefinement implements Parcelable {

    /**
     * Holds the JSON queryString value under the name url.
     */
    @SerializedName("queryString")
    private String url;

    @SerializedName("name")
    private String id;

    @SerializedName("selected")
    private boolean selected;

    /**
     * Result count from the JSON; it is 0 when the key is absent.
     */
    @SerializedName("count")
    private int count;

    @SerializedName("label")
    private String label;

    /**
     * Nested sub-refinements from the JSON key children, carried through the Parcel by
     * SearchFacetSubRefinement.CREATOR.
     */
    @SerializedName("children")
    private List<SearchFacetSubRefinement> children;

    public int getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is url, id, selected byte, count, label, children. The constructor below
     * must read in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.id);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.count);
        dest.writeString(this.label);
        dest.writeTypedList(this.children);
    }

    public SearchFacetRefinement() {
    }

    /**
     * Mirrors writeToParcel: the byte becomes true only when it is non-zero, and children becomes
     * null if null was written.
     */
    protected SearchFacetRefinement(Parcel in) {
        this.url = in.readString();
        this.id = in.readString();
        this.selected = in.readByte() != 0;
        this.count = in.readInt();
        this.label = in.readString();
        this.children = in.createTypedArrayList(SearchFacetSubRefinement.CREATOR);
    }

    public static final Creator<SearchFacetRefinement> CREATOR = new Creator<SearchFacetRefinement>() {
        @Override
        public SearchFacetRefinement createFromParcel(Parcel source) {
            return new SearchFacetRefinement(source);
        }

        @Override
        public SearchFacetRefinement[] newArray(int size) {
            return new SearchFacetRefinement[size];
        }
    };
}
