/*
 * Holds small, medium and large media paths for a gift card, mapped from the JSON keys SMALL,
 * MEDIUM and LARGE. getLargestMediaPath picks the biggest size that is set. The paths are
 * parcelled in small, medium, large order, and the Parcel constructor reads them back in that
 * order.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import org.apache.commons.lang3.StringUtils;

/**
 * Gift card media paths
 */
public class GiftCardMedia implements Parcelable {

    @SerializedName("SMALL")
    private String mSmallPath;

    @SerializedName("MEDIUM")
    private String mMediumPath;

    @SerializedName("LARGE")
    private String mLargePath;

    public GiftCardMedia() {
    }

    public String getLargePath() {
        return mLargePath;
    }

    /**
     * @return The path of the largest available media, or null if there is none
     */
    public String getLargestMediaPath() {
        // An empty string counts as absent here: with large "" and medium "m.png", medium is
        // returned.
        if (StringUtils.isNotEmpty(mLargePath)) {
            return mLargePath;
        }
        else if (StringUtils.isNotEmpty(mMediumPath)) {
            return mMediumPath;
        }
        else if (StringUtils.isNotEmpty(mSmallPath)) {
            return mSmallPath;
        }
        // Reached when all three paths are null or empty.
        return null;
    }

    public String getMediumPath() {
        return mMediumPath;
    }

    public String getSmallPath() {
        return mSmallPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor.
        dest.writeString(this.mSmallPath);
        dest.writeString(this.mMediumPath);
        dest.writeString(this.mLargePath);
    }

    protected GiftCardMedia(Parcel in) {
        this.mSmallPath = in.readString();
        this.mMediumPath = in.readString();
        this.mLargePath = in.readString();
    }

    public static final Creator<GiftCardMedia> CREATOR = new Creator<GiftCardMedia>() {
        @Override
        public GiftCardMedia createFromParcel(Parcel source) {
            return new GiftCardMedia(source);
        }

        @Override
        public GiftCardMedia[] newArray(int size) {
            return new GiftCardMedia[size];
        }
    };
}
