/*
 * Holds one page of reviews together with paging numbers: the total number of pages and reviews,
 * the page size and the index of the first element on the page. Several Java names differ from
 * their JSON keys, so the @SerializedName values decide the binding. It is Parcelable; the review
 * list is written element by element through ProductReview's own parcel methods.
 */
package com.valrivio.mobile.model.reviews;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ProductReviewResponse implements Parcelable {

    @SerializedName("totalPages")
    private int totalPages;

    /**
     * The JSON key "totalElements" is stored as totalReviews; only the annotation value affects
     * binding.
     */
    @SerializedName("totalElements")
    private int totalReviews;

    @SerializedName("content")
    private List<ProductReview> reviews;

    /**
     * The key "offsetSize" holds the page size, and "minimumElementOnPage" below becomes
     * firstElementIndex.
     */
    @SerializedName("offsetSize")
    private int pageSize;

    @SerializedName("minimumElementOnPage")
    private int firstElementIndex;


    public int getFirstElementIndex() {
        return firstElementIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<ProductReview> getReviews() {
        return reviews;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalReviews() {
        return totalReviews;
    }

    public void setFirstElementIndex(int firstElementIndex) {
        this.firstElementIndex = firstElementIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setReviews(List<ProductReview> reviews) {
        this.reviews = reviews;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setTotalReviews(int totalReviews) {
        this.totalReviews = totalReviews;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalPages);
        dest.writeInt(this.totalReviews);
        // writeTypedList writes the element count and then each ProductReview through its
        // writeToParcel, between the two int pairs; the constructor must read at this same
        // position.
        dest.writeTypedList(this.reviews);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.firstElementIndex);
    }

    public ProductReviewResponse() {
    }

    protected ProductReviewResponse(Parcel in) {
        this.totalPages = in.readInt();
        this.totalReviews = in.readInt();
        // Rebuilds the list as a new ArrayList, creating each element with ProductReview.CREATOR.
        this.reviews = in.createTypedArrayList(ProductReview.CREATOR);
        this.pageSize = in.readInt();
        this.firstElementIndex = in.readInt();
    }

    public static final Parcelable.Creator<ProductReviewResponse> CREATOR = new Parcelable.Creator<ProductReviewResponse>() {
        @Override
        public ProductReviewResponse createFromParcel(Parcel source) {
            return new ProductReviewResponse(source);
        }

        @Override
        public ProductReviewResponse[] newArray(int size) {
            return new ProductReviewResponse[size];
        }
    };
}
