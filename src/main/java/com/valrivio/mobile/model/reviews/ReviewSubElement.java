/*
 * Pairs an id string with a FIELD or GROUP tag, which Gson maps from "Field" or "Group". In a
 * Parcel the tag is written as an int before the id.
 */
package com.valrivio.mobile.model.reviews;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReviewSubElement implements Parcelable {
    public enum ReviewSubElementType {
        @SerializedName("Field") FIELD,
        @SerializedName("Group") GROUP
    }

    @SerializedName ("Id")
    private String id;
    @SerializedName ("Type")
    private ReviewSubElementType type;

    public ReviewSubElement() {
    }

    public String getId() {
        return id;
    }

    public ReviewSubElementType getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(ReviewSubElementType type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks a null type; any other value is the constant's ordinal. The constructor turns
        // it back into a constant with values(), so the two constants must keep their order for
        // parcels to decode as written.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.id);
    }

    protected ReviewSubElement(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : ReviewSubElementType.values()[tmpType];
        this.id = in.readString();
    }

    public static final Creator<ReviewSubElement> CREATOR = new Creator<ReviewSubElement>() {
        @Override
        public ReviewSubElement createFromParcel(Parcel source) {
            return new ReviewSubElement(source);
        }

        @Override
        public ReviewSubElement[] newArray(int size) {
            return new ReviewSubElement[size];
        }
    };
}
