/*
 * Models one search facet from JSON: a title, an id taken from the key name, multi-select and
 * selected flags, an undo query string and a list of refinements. For Parcel transport it writes
 * its scalar fields first and then hands each refinement to SearchFacetRefinement's own parcel
 * code. The Parcel constructor reads everything back in that same order.
 */
package com.valrivio.mobile.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.regex.Pattern;

import com.google.gson.annotations.SerializedName;

public class SearchFacet implements Parcelable {

    /**
     * Matches the letter n followed by one or more digits. It is compiled once and shared, since a
     * Pattern is immutable. Whether a string must match fully depends on the caller: with
     * matches() n12 passes and xn12 fails, while with find() both pass.
     */
    public static final Pattern PATTERN_CATEGORY = Pattern.compile("n[0-9]+");

    @SerializedName("title")
    private String title;

    @SerializedName("name")
    private String id;

    @SerializedName("multiSelect")
    private boolean multiSelect;

    /**
     * Kept exactly as the string under undoQueryString; it is never parsed here.
     */
    @SerializedName("undoQueryString")
    private String undoUrl;

    @SerializedName("selected")
    private boolean selected;

    @SerializedName("items")
    private List<SearchFacetRefinement> items;

    //region accessors
    public String getId() {
        return id;
    }

    public List<SearchFacetRefinement> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public String getUndoUrl() {
        return undoUrl;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItems(List<SearchFacetRefinement> items) {
        this.items = items;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUndoUrl(String undoUrl) {
        this.undoUrl = undoUrl;
    }
    //endregion

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order and types here must match the Parcel constructor one for one; each flag is
     * written as byte 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.id);
        dest.writeByte(this.multiSelect ? (byte) 1 : (byte) 0);
        dest.writeString(this.undoUrl);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.items);
    }

    public static final Creator<SearchFacet> CREATOR = new Creator<SearchFacet>() {
        @Override
        public SearchFacet createFromParcel(Parcel source) {
            return new SearchFacet(source);
        }

        @Override
        public SearchFacet[] newArray(int size) {
            return new SearchFacet[size];
        }
    };

    /**
     * Leaves every field at its default: null strings and list, false flags.
     */
    public SearchFacet() {
    }

    /**
     * Reads in write order; items comes back null if a null list was written.
     */
    protected SearchFacet(Parcel in) {
        this.title = in.readString();
        this.id = in.readString();
        this.multiSelect = in.readByte() != 0;
        this.undoUrl = in.readString();
        this.selected = in.readByte() != 0;
        this.items = in.createTypedArrayList(SearchFacetRefinement.CREATOR);
    }
}
