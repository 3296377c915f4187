/*
 * Represents one product review bound from JSON: rating, last-modified timestamp, style id, title,
 * text, author and syndication details. The timestamp is kept as the raw string; getDate and
 * getDisplayDate parse it again on every call, using two formatters shared by all instances. It is
 * Parcelable: writeToParcel and the Parcel constructor must handle the fields in the same order,
 * and the author and syndication details travel as nested Parcelables.
 */
package com.valrivio.mobile.model.reviews;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

/**
 * A single product review.
 */
public class ProductReview implements Parcelable {

    @SerializedName("rating")
    private int rating;

    /**
     * The JSON key is "dateModified", but the value is stored under the name timestamp and exposed
     * raw by getTimestamp.
     */
    @SerializedName("dateModified")
    private String timestamp;

    @SerializedName("styleId")
    private String styleId;

    @SerializedName("title")
    private String title;

    @SerializedName("text")
    private String reviewText;

    @SerializedName("author")
    private ProductReviewAuthor author;

    @SerializedName("syndicated")
    private boolean syndicated;

    @SerializedName("syndicationDetails")
    private SyndicationDetails syndicationDetails;


    /**
     * These formatters are static, so every ProductReview shares them, and SimpleDateFormat keeps
     * mutable parse state; calls to getDate and getDisplayDate must not overlap across threads.
     * The Z pattern expects a numeric offset such as +0000 after the milliseconds.
     */
    private static DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    /**
     * Produces an abbreviated month, a two-digit day and a four-digit year, for example "Mar 04,
     * 2016", using the device's default locale for the month name.
     */
    private static DateFormat displayFormat = new SimpleDateFormat("MMM dd, yyyy");


    public ProductReviewAuthor getAuthor() {
        return author;
    }

    /**
     * Return modifiedDate of review as Java Date object.
     */
    public Date getDate() {
        Date date;
        try {
            // A timestamp that does not match isoFormat raises ParseException, which is turned
            // into a null result, so callers must handle null.
            date = isoFormat.parse(timestamp);
        } catch (ParseException e) {
            date = null;
        }
        return date;
    }

    /**
     * Return modified date of review as string for user display.
     * @return A readable date of review.
     */
    public String getDisplayDate() {
        String displayDate;
        Date date;
        try {
            date = isoFormat.parse(timestamp);
            // Parses with the same shared isoFormat as getDate and then reformats; if parsing
            // fails, the method returns null instead of a partial string.
            displayDate = displayFormat.format(date);
        } catch (ParseException e) {
            displayDate = null;
        }
        return displayDate;
    }


    public int getRating() {
        return rating;
    }

    public String getReviewText() {
        return reviewText;
    }

    /**
     * @return The styleId for which the review was left.
     */
    public String getStyleId() {
        return styleId;
    }

    public SyndicationDetails getSyndicationDetails() {
        return syndicationDetails;
    }

    /**
     * Timestamp comes to us in ISO format, which is not very readable...
     * To display timestamp to user, call {@link #getDisplayDate()}.  To get
     * timestamp as Java Date object, call {@link #getDate()}.
     * @return ISO timestamp of when review was last modified.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSyndicated() {
        return syndicated;
    }

    public void setAuthor(ProductReviewAuthor author) {
        this.author = author;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setReviewText(String reviewText) {
        this.reviewText = reviewText;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public void setSyndicated(boolean syndicated) {
        this.syndicated = syndicated;
    }

    public void setSyndicationDetails(SyndicationDetails syndicationDetails) {
        this.syndicationDetails = syndicationDetails;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rating);
        dest.writeString(this.timestamp);
        dest.writeString(this.styleId);
        dest.writeString(this.title);
        dest.writeString(this.reviewText);
        // writeParcelable records the object's class before its content, and the constructor reads
        // it back with ProductReviewAuthor's class loader at the same position.
        dest.writeParcelable(this.author, flags);
        // The boolean is stored as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.syndicated ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.syndicationDetails, flags);
    }

    public ProductReview() {
    }

    protected ProductReview(Parcel in) {
        this.rating = in.readInt();
        this.timestamp = in.readString();
        this.styleId = in.readString();
        this.title = in.readString();
        this.reviewText = in.readString();
        // Passing the class loader lets the unparceling step find the nested type's CREATOR.
        this.author = in.readParcelable(ProductReviewAuthor.class.getClassLoader());
        this.syndicated = in.readByte() != 0;
        this.syndicationDetails = in.readParcelable(SyndicationDetails.class.getClassLoader());
    }

    public static final Parcelable.Creator<ProductReview> CREATOR = new Parcelable.Creator<ProductReview>() {
        @Override
        public ProductReview createFromParcel(Parcel source) {
            return new ProductReview(source);
        }

        @Override
        public ProductReview[] newArray(int size) {
            return new ProductReview[size];
        }
    };
}
