/*
 * Carries the summary of a related product (its style, title text and optional display price
 * range), read from a JSON object and passed between components as a Parcel. All three fields are
 * final and are set once in either constructor.
 */
package com.lanvenix.rei.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.model.PriceRange;

import org.json.JSONObject;

import unnamed.JsonFields;

public class RelatedProduct implements Parcelable {

    private final String style;
    private final String description;
    private final PriceRange priceRange;

    public RelatedProduct(final JSONObject json) {
        // The style comes from the JSON id key and the description from the title key.
        style = JsonFields.getString(json, JSON.ID);
        description = JsonFields.getString(json, JSON.TITLE);

        JSONObject priceRangeJson = json.optJSONObject(JSON.DISPLAY_PRICE);

        // A missing displayPrice object leaves priceRange null, so callers of getPriceRange must
        // check for null.
        if (priceRangeJson != null) {
            priceRange = new PriceRange(priceRangeJson);
        } else {
            priceRange = null;
        }

    }

    public String getDescription() {
        return description;
    }

    public PriceRange getPriceRange() {
        return priceRange;
    }

    public String getStyle() {
        return style;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(style);
        dest.writeString(description);
        // writeParcelable accepts null and readParcelable in the Parcel constructor returns null
        // for it, so a missing price range survives the round trip.
        dest.writeParcelable(priceRange, flags);
    }

    protected RelatedProduct(Parcel in) {
        this.style = in.readString();
        this.description = in.readString();
        this.priceRange = in.readParcelable(PriceRange.class.getClassLoader());
    }

    public static final Parcelable.Creator<RelatedProduct> CREATOR = new Parcelable.Creator<RelatedProduct>() {
        @Override
        public RelatedProduct createFromParcel(Parcel source) {
            return new RelatedProduct(source);
        }

        @Override
        public RelatedProduct[] newArray(int size) {
            return new RelatedProduct[size];
        }
    };

    /**
     * Key names read only by the JSON constructor.
     */
    private interface JSON {
        String ID = "id";
        String TITLE = "title";
        String DISPLAY_PRICE = "displayPrice";
    }
}
