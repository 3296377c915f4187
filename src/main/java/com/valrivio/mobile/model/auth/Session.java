/*
 * Holds the login session data from a JSON response: the user id, the employee and
 * password-expired flags, and three token strings. Gson fills it by the annotated keys, and the
 * setters let callers change it afterwards. Android components pass it around as a Parcelable. The
 * Parcel constructor and writeToParcel must read and write the same fields in the same order.
 */
package com.valrivio.mobile.model.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Session implements Parcelable {

    @SerializedName("isUserEmployee") private boolean userEmployee;
    @SerializedName("passwordExpired") private boolean passwordExpired;
    @SerializedName("unsecureToken") private String unsecureToken;
    @SerializedName("secureToken") private String secureToken;
    @SerializedName("rememberMeToken") private String rememberMeToken;
    @SerializedName("userId") private long userId;

    /**
     * Creates an empty instance in which the strings are null, the flags false and userId 0 until
     * the fields are set.
     */
    public Session() { }

    /* getters */

    public String getRememberMeToken() {
        return rememberMeToken;
    }

    public String getSecureToken() {
        return secureToken;
    }

    public String getUnsecureToken() {
        return unsecureToken;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isPasswordExpired() {
        return passwordExpired;
    }

    public boolean isUserEmployee() {
        return userEmployee;
    }

    /* setters */

    public void setPasswordExpired(final boolean passwordExpired) {
        this.passwordExpired = passwordExpired;
    }

    public void setRememberMeToken(final String rememberMeToken) {
        this.rememberMeToken = rememberMeToken;
    }

    public void setSecureToken(final String secureToken) {
        this.secureToken = secureToken;
    }

    public void setUnsecureToken(final String unsecureToken) {
        this.unsecureToken = unsecureToken;
    }

    public void setUserEmployee(final boolean userEmployee) {
        this.userEmployee = userEmployee;
    }

    public void setUserId(final long userId) {
        this.userId = userId;
    }

    /* parcelable implementation */

    protected Session(Parcel in) {
        // Reads in exactly the order writeToParcel writes: three strings, two flag bytes, then the
        // long. Reordering one side without the other shifts every later value, so a token could
        // land in the wrong field.
        unsecureToken = in.readString();
        secureToken = in.readString();
        rememberMeToken = in.readString();
        // A boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        userEmployee = in.readByte() != 0;
        passwordExpired = in.readByte() != 0;
        userId = in.readLong();
    }

    /**
     * The framework looks up this static CREATOR field to rebuild Session objects from a Parcel.
     * newArray only allocates an array of nulls of the given size.
     */
    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Must mirror the Parcel constructor field for field. A null token is written as null and
        // readString returns null for it.
        parcel.writeString(unsecureToken);
        parcel.writeString(secureToken);
        parcel.writeString(rememberMeToken);
        parcel.writeByte((byte)(userEmployee ? 1 : 0));
        parcel.writeByte((byte)(passwordExpired ? 1 : 0));
        parcel.writeLong(userId);
    }
}
