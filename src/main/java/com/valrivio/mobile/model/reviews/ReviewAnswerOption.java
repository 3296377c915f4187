/*
 * Holds one answer choice for a review form question: the label shown to the user, the value sent
 * back, and whether it starts selected. The JSON keys are capitalised ("Label", "Value",
 * "Selected"), unlike the lower-case keys of the review models. It is Parcelable, writing two
 * strings and a byte that the Parcel constructor reads in the same order.
 */
package com.valrivio.mobile.model.reviews;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Answer option to a Bazaar Voice question.
 */
public class ReviewAnswerOption implements Parcelable {

    @SerializedName("Label")
    private String label;

    @SerializedName("Value")
    private String value;

    /**
     * The JSON key "Selected" marks the option's initial state and is stored as defaultSelection.
     */
    @SerializedName("Selected")
    private boolean defaultSelection;



    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public boolean isDefaultSelection() {
        return defaultSelection;
    }

    public void setDefaultSelection(boolean defaultSelection) {
        this.defaultSelection = defaultSelection;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeString(this.value);
        // The boolean is stored as a byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.defaultSelection ? (byte) 1 : (byte) 0);
    }

    public ReviewAnswerOption() {
    }

    /**
     * The read order must match writeToParcel: label, then value, then the selection byte.
     */
    protected ReviewAnswerOption(Parcel in) {
        this.label = in.readString();
        this.value = in.readString();
        this.defaultSelection = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ReviewAnswerOption> CREATOR = new Parcelable.Creator<ReviewAnswerOption>() {
        @Override
        public ReviewAnswerOption createFromParcel(Parcel source) {
            return new ReviewAnswerOption(source);
        }

        @Override
        public ReviewAnswerOption[] newArray(int size) {
            return new ReviewAnswerOption[size];
        }
    };
}
