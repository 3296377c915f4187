/*
 * Holds how many ratings a product received at each star level from one to five, filled either by
 * Gson from JSON keys "1" to "5" or through the setters, and passed between Android components as
 * a Parcel. The five counts are independent ints; no total or average is stored.
 */
package com.lanvenix.rei.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class RatingHistogram implements Parcelable {

    /**
     * Gson maps the JSON key "1" to this field, and likewise "2" to "5" below; an absent key
     * leaves its count at 0.
     */
    @SerializedName("1") private int oneStarTotal;
    @SerializedName("2") private int twoStarTotal;
    @SerializedName("3") private int threeStarTotal;
    @SerializedName("4") private int fourStarTotal;
    @SerializedName("5") private int fiveStarTotal;

    /**
     * Lets Gson or callers create an empty histogram whose counts all start at 0.
     */
    public RatingHistogram() {}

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
     * Builds a new list on each call in ascending star order, so index 0 is the one-star total and
     * index 4 the five-star total; counts 2, 0, 1, 5, 9 give [2, 0, 1, 5, 9].
     */
    public List<Integer> getRatingTotals() {
        List<Integer> list = new ArrayList<>();
        list.add(oneStarTotal);
        list.add(twoStarTotal);
        list.add(threeStarTotal);
        list.add(fourStarTotal);
        list.add(fiveStarTotal);

        return list;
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
        // The Parcel constructor reads the counts back in this same one-to-five order.
        dest.writeInt(this.oneStarTotal);
        dest.writeInt(this.twoStarTotal);
        dest.writeInt(this.threeStarTotal);
        dest.writeInt(this.fourStarTotal);
        dest.writeInt(this.fiveStarTotal);
    }

    protected RatingHistogram(Parcel in) {
        this.oneStarTotal = in.readInt();
        this.twoStarTotal = in.readInt();
        this.threeStarTotal = in.readInt();
        this.fourStarTotal = in.readInt();
        this.fiveStarTotal = in.readInt();
    }

    public static final Parcelable.Creator<RatingHistogram> CREATOR = new Parcelable.Creator<RatingHistogram>() {
        @Override
        public RatingHistogram createFromParcel(Parcel source) {
            return new RatingHistogram(source);
        }

        @Override
        public RatingHistogram[] newArray(int size) {
            return new RatingHistogram[size];
        }
    };
}
