/*
 * Summarises the reviews for one product: id, rating range, average rating, review count, a star
 * histogram, a list of reviews and paging information, all bound from JSON. The summary's own
 * timestamp is stored raw, but getTimestamp returns it reformatted for display, or null if it does
 * not match the expected pattern. It is Parcelable; the histogram and page go in as nested
 * Parcelables and the reviews as a typed list, and the Parcel constructor reads them in the order
 * written. The raw timestamp is parceled unchanged.
 */
package com.valrivio.mobile.model.reviews;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ProductReviewSummary implements Parcelable {

    @SerializedName("id")
    private String id;

    /**
     * The JSON key "asOf" is stored here as the raw string; no getter returns it unformatted.
     */
    @SerializedName("asOf")
    private String timestamp;

    @SerializedName("type")
    private String type;

    @SerializedName("reviewCount")
    private int reviewCount;

    @SerializedName("minRatingRange")
    private int minRatingRange;

    @SerializedName("maxRatingRange")
    private int maxRatingRange;

    @SerializedName("averageRating")
    private double averageRating;

    /**
     * The histogram and the page below are nested JSON objects bound to their own model classes.
     */
    @SerializedName("ratingHistogram")
    private ProductReviewHistogram ratingHistogram;

    @SerializedName("reviews")
    private List<ProductReview> reviews;

    /**
     * The JSON key "pageInfo" is stored as nextPage, but it holds the full paging state, not only
     * a link.
     */
    @SerializedName("pageInfo")
    private ProductReviewPage nextPage;

    public double getAverageRating() {
        return averageRating;
    }

    public String getId() {
        return id;
    }

    public int getMaxRatingRange() {
        return maxRatingRange;
    }

    public int getMinRatingRange() {
        return minRatingRange;
    }

    public ProductReviewPage getNextPage() {
        return nextPage;
    }

    public ProductReviewHistogram getRatingHistogram() {
        return ratingHistogram;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public List<ProductReview> getReviews() {
        return reviews;
    }

    /**
     * Bazaar Voice provides timestamp in ISO format.
     * @return The timestamp formatted for display, or null if it cannot be parsed.
     */
    public String getTimestamp() {
        //use simpler ISO format, avoiding date handling for time-zones
        DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // New formatters are created on each call, so no parse state is shared between calls or
        // threads, unlike the static formatters in ProductReview.
        DateFormat displayFormat = new SimpleDateFormat("MMM dd, yyyy");
        String localTimestamp;
        try {
            // The quoted 'Z' must appear as a literal letter, so a timestamp ending in a numeric
            // offset such as +0000 fails to parse and the method returns null. A value ending in Z
            // is read as time in the device's default zone, so a time of 23:30 keeps its calendar
            // day when displayed.
            localTimestamp = displayFormat.format(isoFormat.parse(timestamp));
        } catch (ParseException e) {
            localTimestamp = null;
        }
        return localTimestamp;
    }

    public String getType() {
        return type;
    }

    public void setAverageRating(double averageRating) {
        this.averageRating = averageRating;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaxRatingRange(int maxRatingRange) {
        this.maxRatingRange = maxRatingRange;
    }

    public void setMinRatingRange(int minRatingRange) {
        this.minRatingRange = minRatingRange;
    }

    public void setNextPage(ProductReviewPage nextPage) {
        this.nextPage = nextPage;
    }

    public void setRatingHistogram(ProductReviewHistogram ratingHistogram) {
        this.ratingHistogram = ratingHistogram;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public void setReviews(List<ProductReview> reviews) {
        this.reviews = reviews;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // The raw ISO string is parceled, not the display form that getTimestamp returns.
        dest.writeString(this.timestamp);
        dest.writeString(this.type);
        dest.writeInt(this.reviewCount);
        dest.writeInt(this.minRatingRange);
        dest.writeInt(this.maxRatingRange);
        dest.writeDouble(this.averageRating);
        // The histogram, the review list and the page are written in this order; the constructor
        // reads them at the same positions, using the matching class loader or CREATOR.
        dest.writeParcelable(this.ratingHistogram, flags);
        dest.writeTypedList(this.reviews);
        dest.writeParcelable(this.nextPage, flags);
    }

    public ProductReviewSummary() {
    }

    protected ProductReviewSummary(Parcel in) {
        this.id = in.readString();
        this.timestamp = in.readString();
        this.type = in.readString();
        this.reviewCount = in.readInt();
        this.minRatingRange = in.readInt();
        this.maxRatingRange = in.readInt();
        this.averageRating = in.readDouble();
        this.ratingHistogram = in.readParcelable(ProductReviewHistogram.class.getClassLoader());
        this.reviews = in.createTypedArrayList(ProductReview.CREATOR);
        this.nextPage = in.readParcelable(ProductReviewPage.class.getClassLoader());
    }

    public static final Parcelable.Creator<ProductReviewSummary> CREATOR = new Parcelable.Creator<ProductReviewSummary>() {
        @Override
        public ProductReviewSummary createFromParcel(Parcel source) {
            return new ProductReviewSummary(source);
        }

        @Override
        public ProductReviewSummary[] newArray(int size) {
            return new ProductReviewSummary[size];
        }
    };
}
