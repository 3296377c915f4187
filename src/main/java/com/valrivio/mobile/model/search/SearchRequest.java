/*
 * Carries the inputs of a product search as a mutable bean. Gson maps it to and from JSON through
 * the serialized name on each field, and Android can pass it between components because it is a
 * Parcelable. Writing to a Parcel and the Parcel constructor must walk the fields in the same
 * order, since values are read back by position, not by name.
 */
package com.valrivio.mobile.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SearchRequest implements Parcelable {
    @SerializedName(value = "brand")
    private String brand;

    @SerializedName(value = "category")
    private String category;

    @SerializedName(value = "collection")
    private String collection;

    /**
     * The JSON key is searchTerm while the Java name is term. The parcel code refers to the field
     * itself, so the two names stay independent.
     */
    @SerializedName(value = "searchTerm")
    private String term;

    @SerializedName(value = "outlet")
    private boolean outlet;

    @SerializedName(value = "sortBy")
    private String sort;

    /**
     * Raw stored value, which may be zero or negative (for example when it is never set). getPage
     * hides this from callers.
     */
    @SerializedName(value = "page")
    private int page;

    @SerializedName(value = "initialRefinement")
    private String initialRefinement;

    public SearchRequest() {
    }

    public String getBrand() {
        return brand;
    }

    public String getCategory() {
        return category;
    }

    public String getCollection() {
        return collection;
    }

    public String getInitialRefinement() {
        return initialRefinement;
    }

    /**
     * Treats any value below 1 as the first page: an unset page (0) or -3 both give 1, while 4
     * stays 4. Only the raw field is parcelled, so 0 survives a round trip and still reads as 1
     * here.
     */
    public int getPage() {
        return page <= 0 ? 1 : page;
    }

    public String getSort() {
        return sort;
    }

    public String getTerm() {
        return term;
    }

    public boolean isOutlet() {
        return outlet;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public void setInitialRefinement(String initialRefinement) {
        this.initialRefinement = initialRefinement;
    }

    public void setOutlet(boolean outlet) {
        this.outlet = outlet;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.brand);
        dest.writeString(this.category);
        dest.writeString(this.collection);
        dest.writeString(this.term);
        // The flag travels as a single byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.outlet ? (byte) 1 : (byte) 0);
        dest.writeString(this.sort);
        dest.writeString(this.initialRefinement);
        dest.writeInt(this.page);
    }

    public static final Parcelable.Creator<SearchRequest> CREATOR = new Parcelable.Creator<SearchRequest>() {
        public SearchRequest createFromParcel(Parcel source) {
            return new SearchRequest(source);
        }

        public SearchRequest[] newArray(int size) {
            return new SearchRequest[size];
        }
    };

    /**
     * Rebuilds a request from a Parcel produced by writeToParcel, in exactly the same order. A
     * null string written there reads back as null.
     */
    protected SearchRequest(Parcel in) {
        this.brand = in.readString();
        this.category = in.readString();
        this.collection = in.readString();
        this.term = in.readString();
        this.outlet = in.readByte() != 0;
        this.sort = in.readString();
        this.initialRefinement = in.readString();
        this.page = in.readInt();
    }
}
