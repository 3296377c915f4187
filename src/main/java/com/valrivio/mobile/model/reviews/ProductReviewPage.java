/*
 * Carries the paging state returned with a set of reviews: the query parameters for the next page,
 * the total count, and whether a next page exists. It is Parcelable, writing a string, an int and
 * a byte that the Parcel constructor reads back in the same order.
 */
package com.valrivio.mobile.model.reviews;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductReviewPage implements Parcelable {

    /**
     * The JSON key "next" is stored as a raw query parameter string, not as a page object or a
     * number.
     */
    @SerializedName("next")
    private String nextQueryParams;

    @SerializedName("totalCount")
    private int totalCount;

    @SerializedName("hasNextPage")
    private boolean hasNextPage;


    public String getNextQueryParams() {
        return nextQueryParams;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setNextQueryParams(String nextQueryParams) {
        this.nextQueryParams = nextQueryParams;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nextQueryParams);
        dest.writeInt(this.totalCount);
        // The boolean is stored as a byte, 1 for true and 0 for false; the constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.hasNextPage ? (byte) 1 : (byte) 0);
    }

    public ProductReviewPage() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; changing one side without the other
     * shifts every later value.
     */
    protected ProductReviewPage(Parcel in) {
        this.nextQueryParams = in.readString();
        this.totalCount = in.readInt();
        this.hasNextPage = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ProductReviewPage> CREATOR = new Parcelable.Creator<ProductReviewPage>() {
        @Override
        public ProductReviewPage createFromParcel(Parcel source) {
            return new ProductReviewPage(source);
        }

        @Override
        public ProductReviewPage[] newArray(int size) {
            return new ProductReviewPage[size];
        }
    };
}
