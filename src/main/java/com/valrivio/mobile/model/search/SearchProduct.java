/*
 * Represents one product in search results: its name, brand, style id, price range, outlet flag,
 * rating, review count, and lists of events and colors. It moves through a Parcel in a fixed field
 * order, with the nested lists and price range delegated to their own parcel code. The nested
 * factory adjusts the raw JSON so that an empty string given for reviewCount or rating becomes the
 * number 0.
 */
package com.valrivio.mobile.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrivio.mobile.model.product.PriceRange;
import com.valrivio.mobile.model.util.CustomizedTypeAdapterFactory;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SearchProduct implements Parcelable {

    @SerializedName("events")
    private List<SearchProductEvent> events;

    @SerializedName("availableColors")
    private List<SearchProductColor> colors;

    @SerializedName("cleanTitle")
    private String name;

    @SerializedName("brand")
    private String brand;

    /**
     * Filled from displayPrice and parceled as a nested Parcelable.
     */
    @SerializedName("displayPrice")
    private PriceRange priceRange;

    @SerializedName("outlet")
    private boolean outlet;

    /**
     * The factory below replaces an empty-string rating or reviewCount with 0.
     */
    @SerializedName("rating")
    private double rating;

    /**
     * The style id comes from the JSON key prodId.
     */
    @SerializedName("prodId")
    private String style;

    @SerializedName("reviewCount")
    private int reviewCount;

    //region accessors
    public String getBrand() {
        return brand;
    }

    public List<SearchProductColor> getColors() {
        return colors;
    }

    public List<SearchProductEvent> getEvents() {
        return events;
    }

    public String getName() {
        return name;
    }

    public PriceRange getPriceRange() {
        return priceRange;
    }

    public double getRating() {
        return rating;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public String getStyle() {
        return style;
    }

    public boolean isOutlet() {
        return outlet;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setColors(List<SearchProductColor> colors) {
        this.colors = colors;
    }

    public void setEvents(List<SearchProductEvent> events) {
        this.events = events;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOutlet(boolean outlet) {
        this.outlet = outlet;
    }

    public void setPriceRange(PriceRange priceRange) {
        this.priceRange = priceRange;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public void setStyle(String style) {
        this.style = style;
    }
    //endregion

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is events, colors, name, brand, priceRange, outlet byte, rating, style,
     * reviewCount; the Parcel constructor must follow it exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.events);
        dest.writeTypedList(this.colors);
        dest.writeString(this.name);
        dest.writeString(this.brand);
        // writeParcelable records the class before the contents, or a null marker when priceRange
        // is null.
        dest.writeParcelable(this.priceRange, 0);
        dest.writeByte(this.outlet ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.rating);
        dest.writeString(this.style);
        dest.writeInt(this.reviewCount);
    }

    public static final Creator<SearchProduct> CREATOR = new Creator<SearchProduct>() {
        @Override
        public SearchProduct createFromParcel(Parcel source) {
            return new SearchProduct(source);
        }

        @Override
        public SearchProduct[] newArray(int size) {
            return new SearchProduct[size];
        }
    };

    public SearchProduct() {
    }

    /**
     * Reads fields in write order; lists and priceRange come back null if null was written.
     */
    protected SearchProduct(Parcel in) {
        this.events = in.createTypedArrayList(SearchProductEvent.CREATOR);
        this.colors = in.createTypedArrayList(SearchProductColor.CREATOR);
        this.name = in.readString();
        this.brand = in.readString();
        // Uses PriceRange's class loader to resolve the class name that writeParcelable stored.
        this.priceRange = in.readParcelable(PriceRange.class.getClassLoader());
        this.outlet = in.readByte() != 0;
        this.rating = in.readDouble();
        this.style = in.readString();
        this.reviewCount = in.readInt();
    }

    /**
     * Gson adapter factory bound to SearchProduct that edits each product's JSON tree in
     * afterRead.
     */
    public static class SearchProductTypeAdapterFactory extends CustomizedTypeAdapterFactory<SearchProduct> {

        public SearchProductTypeAdapterFactory() {
            super(SearchProduct.class);
        }

        /**
         * Changes the given element in place and returns that same element. The element must be a
         * JSON object, because getAsJsonObject throws IllegalStateException for anything else.
         */
        @Override
        protected JsonElement afterRead(JsonElement jsonElement) {
            // The value super returns is ignored; the edits below go into jsonElement itself.
            super.afterRead(jsonElement);

            JsonObject jsonObject = jsonElement.getAsJsonObject();

            // Only a primitive whose string form is empty is replaced. {"reviewCount":""} becomes
            // {"reviewCount":0}, while 12, "12" or a JSON null are left unchanged. An empty string
            // cannot be read into the int field.
            if (jsonObject.has("reviewCount") && jsonObject.get("reviewCount").isJsonPrimitive()
                    && jsonObject.get("reviewCount").getAsString().equals("")) {
                jsonObject.addProperty("reviewCount", 0);
            }

            // The same rule applied to rating: "" becomes 0, and 4.5 or "4.5" stays as it is.
            if (jsonObject.has("rating") && jsonObject.get("rating").isJsonPrimitive()
                    && jsonObject.get("rating").getAsString().equals("")) {
                jsonObject.addProperty("rating", 0);
            }

            return jsonElement;
        }

    }
}
