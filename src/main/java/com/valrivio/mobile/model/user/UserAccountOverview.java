/*
 * Holds a short account summary: the user id, first name, and member, employee and guest flags. It
 * is filled from JSON keys, most of which differ from the field names, or through the setters. It
 * travels as a Parcelable, and writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.valrivio.mobile.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * User account abridged info.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class UserAccountOverview implements Parcelable {

    @SerializedName("userId")
    private long userId;

    // The JSON key for this flag differs from the field name, and the getter for it is isMember.
    @SerializedName("isREIMember")
    private boolean member;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("isEmployee")
    private boolean employee;

    @SerializedName("isGuest")
    private boolean guest;

    public String getFirstName() {
        return firstName;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isEmployee() {
        return employee;
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isMember() {
        return member;
    }

    public void setEmployee(boolean employee) {
        this.employee = employee;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    // region Parcelable
    public static final Creator<UserAccountOverview> CREATOR = new Creator<UserAccountOverview>() {
        @Override
        public UserAccountOverview createFromParcel(Parcel in) {
            return new UserAccountOverview(in);
        }

        @Override
        public UserAccountOverview[] newArray(int size) {
            return new UserAccountOverview[size];
        }
    };

    public UserAccountOverview() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes member first and userId last. The three booleans go out as one byte each, 1 for
        // true and 0 for false.
        dest.writeByte(member ? (byte) 1 : (byte) 0);
        dest.writeString(firstName);
        dest.writeByte(employee ? (byte) 1 : (byte) 0);
        dest.writeByte(guest ? (byte) 1 : (byte) 0);
        dest.writeLong(userId);
    }

    // Reads in the same order as writeToParcel. Reading userId before the bytes, for example,
    // would take eight wrong bytes and shift every field after it.
    protected UserAccountOverview(Parcel in) {
        member = in.readByte() != 0;
        firstName = in.readString();
        employee = in.readByte() != 0;
        guest = in.readByte() != 0;
        userId = in.readLong();
    }
    // endregion
}
