/*
 * Holds a product suggested alongside another one: its id, title and optional display price range,
 * read from JSON and passed between components as an Android Parcelable.
 */
package com.lanvenix.rei.data.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.data.PriceRange;

import org.json.JSONObject;

import unnamed.JsonStrings;

public class RelatedProduct implements Parcelable {
    private final String id;
    private final String title;
    private final PriceRange priceRange;

    public RelatedProduct(JSONObject json) {
        id = JsonStrings.getString(json, "id");
        title = JsonStrings.getString(json, "title");
        JSONObject displayPriceJson = json.optJSONObject("displayPrice");
        // priceRange stays null when the JSON has no "displayPrice" object.
        priceRange = displayPriceJson != null ? new PriceRange(displayPriceJson) : null;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the priceRange
     */
    public PriceRange getPriceRange() {
        return priceRange;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order here must match RelatedProduct(Parcel); writeParcelable and readParcelable
        // carry a null priceRange back as null.
        out.writeString(id);
        out.writeString(title);
        out.writeParcelable(priceRange, flags);
    }

    protected RelatedProduct(Parcel in) {
        id = in.readString();
        title = in.readString();
        // PriceRange's class loader is needed to instantiate it from the parcel.
        priceRange = in.readParcelable(PriceRange.class.getClassLoader());
    }

    public static final Parcelable.Creator CREATOR = new RelatedProductCreator();
}
