/*
 * Carries one error entry, an enum code and a message, mapped by Gson from "Code" and "Message".
 * In a Parcel it is stored as the message string followed by the code as an int.
 */
package com.valrivio.mobile.model.reviews;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReviewError implements Parcelable {

    @SerializedName("Code")
    private BazaarVoiceError code;
    @SerializedName("Message")
    private String message;

    public BazaarVoiceError getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(BazaarVoiceError code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        // The code is written as its ordinal, with -1 standing for null. The reader indexes
        // values() with this number, so reordering or removing enum constants changes what earlier
        // parcels decode to.
        dest.writeInt(this.code == null ? -1 : this.code.ordinal());
    }

    public ReviewError() {
    }

    protected ReviewError(Parcel in) {
        this.message = in.readString();
        int tmpCode = in.readInt();
        this.code = tmpCode == -1 ? null : BazaarVoiceError.values()[tmpCode];
    }

    public static final Parcelable.Creator<ReviewError> CREATOR = new Parcelable.Creator<ReviewError>() {
        @Override
        public ReviewError createFromParcel(Parcel source) {
            return new ReviewError(source);
        }

        @Override
        public ReviewError[] newArray(int size) {
            return new ReviewError[size];
        }
    };
}
