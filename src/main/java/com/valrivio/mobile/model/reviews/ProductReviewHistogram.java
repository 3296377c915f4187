/*
 * Holds how many reviews gave each star rating from one to five, bound from a JSON object whose
 * keys are "1" to "5". getRatingTotals returns the five counts as a list indexed by stars minus
 * one. It is Parcelable, writing and reading the five ints in the same fixed order.
 */
package com.valrivio.mobile.model.reviews;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ProductReviewHistogram implements Parcelable {

    /**
     * A key missing from the JSON leaves its count at the int default of 0.
     */
    @SerializedName("1")
    private int oneStarTotal;

    @SerializedName("2")
    private int twoStarTotal;

    @SerializedName("3")
    private int threeStarTotal;

    @SerializedName("4")
    private int fourStarTotal;

    @SerializedName("5")
    private int fiveStarTotal;


    public int getFiveStarTotal() {
        return fiveStarTotal;
    }

    public int getFourStarTotal() {
        return fourStarTotal;
    }

    public int getOneStarTotal() {
        return oneStarTotal;
    }

    /**
     * @return Rating totals in ascending order ratingTotal[0] => one-star totals, etc.
     */
    public List<Integer> getRatingTotals() {
        // Returns a fixed-size list of boxed copies, so changing it does not touch the fields, and
        // add or remove is not supported. For counts 2,0,1,4,9 from one to five stars, the list is
        // [2,0,1,4,9]; index 4 holds the five-star total.
        return Arrays.asList(oneStarTotal, twoStarTotal, threeStarTotal, fourStarTotal, fiveStarTotal);
    }

    public int getThreeStarTotal() {
        return threeStarTotal;
    }

    public int getTwoStarTotal() {
        return twoStarTotal;
    }

    public void setFiveStarTotal(int fiveStarTotal) {
        this.fiveStarTotal = fiveStarTotal;
    }

    public void setFourStarTotal(int fourStarTotal) {
        this.fourStarTotal = fourStarTotal;
    }

    public void setOneStarTotal(int oneStarTotal) {
        this.oneStarTotal = oneStarTotal;
    }

    public void setThreeStarTotal(int threeStarTotal) {
        this.threeStarTotal = threeStarTotal;
    }

    public void setTwoStarTotal(int twoStarTotal) {
        this.twoStarTotal = twoStarTotal;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Counts are written from one star to five stars; the Parcel constructor reads them in
        // this exact order.
        dest.writeInt(this.oneStarTotal);
        dest.writeInt(this.twoStarTotal);
        dest.writeInt(this.threeStarTotal);
        dest.writeInt(this.fourStarTotal);
        dest.writeInt(this.fiveStarTotal);
    }

    public ProductReviewHistogram() {
    }

    protected ProductReviewHistogram(Parcel in) {
        this.oneStarTotal = in.readInt();
        this.twoStarTotal = in.readInt();
        this.threeStarTotal = in.readInt();
        this.fourStarTotal = in.readInt();
        this.fiveStarTotal = in.readInt();
    }

    public static final Parcelable.Creator<ProductReviewHistogram> CREATOR = new Parcelable.Creator<ProductReviewHistogram>() {
        @Override
        public ProductReviewHistogram createFromParcel(Parcel source) {
            return new ProductReviewHistogram(source);
        }

        @Override
        public ProductReviewHistogram[] newArray(int size) {
            return new ProductReviewHistogram[size];
        }
    };
}
