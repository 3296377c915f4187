/*
 * Holds a reviewer's id and screen name, both strings. They are filled from the JSON keys id and
 * screenName or through the setters, and the object is passed between components as a Parcelable.
 */
package com.valrivio.mobile.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Information of a user registered as a reviewer.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ReviewerRegistration implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("screenName")
    private String screenName;

    public String getId() {
        return id;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    // region Parcelable
    public static final Creator<ReviewerRegistration> CREATOR = new Creator<ReviewerRegistration>() {
        @Override
        public ReviewerRegistration createFromParcel(Parcel in) {
            return new ReviewerRegistration(in);
        }

        @Override
        public ReviewerRegistration[] newArray(int size) {
            return new ReviewerRegistration[size];
        }
    };

    // Needed explicitly because the Parcel constructor removes Java's implicit no-argument one.
    public ReviewerRegistration() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes screenName before id. The Parcel constructor must read them in the same order, or
        // the two values swap.
        parcel.writeString(screenName);
        parcel.writeString(id);
    }

    protected ReviewerRegistration(Parcel in) {
        screenName = in.readString();
        id = in.readString();
    }
    // endregion
}
