/*
 * Holds a user's membership details read from JSON and passes them between Android components as a
 * Parcelable. writeToParcel writes six fields in order, and the Parcel constructor reads them back
 * in that same order, which CREATOR relies on.
 */
package com.valrivio.mobile.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserMembership implements Parcelable {

    /**
     * Boxed so that a missing balance stays null rather than turning into 0.0.
     */
    @SerializedName("dividendBalance")
    private Double dividendBalance;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("memberNumber")
    private String memberNumber;
    /**
     * The JSON key is phone, while the Java field and its accessors use phoneNumber.
     */
    @SerializedName("phone")
    private String phoneNumber;
    @SerializedName("email")
    private String email;

    public UserMembership() {

    }

    public Double getDividendBalance() {
        return dividendBalance;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMemberNumber() {
        return memberNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setDividendBalance(Double dividendBalance) {
        this.dividendBalance = dividendBalance;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMemberNumber(String memberNumber) {
        this.memberNumber = memberNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    ///////////////////////////////
    //Parcelable Implementation
    ///////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used because the balance may be null, which writeDouble cannot carry. It
        // writes a type tag before the value.
        dest.writeValue(this.dividendBalance);
        // The five strings follow in a fixed order that the Parcel constructor must match.
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.memberNumber);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.email);
    }

    protected UserMembership(Parcel in) {
        // readValue reads the tagged value written above and returns null when null was written,
        // so the cast to Double passes a null through.
        this.dividendBalance = (Double) in.readValue(Double.class.getClassLoader());
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.memberNumber = in.readString();
        this.phoneNumber = in.readString();
        this.email = in.readString();
    }

    public static final Parcelable.Creator<UserMembership> CREATOR = new Parcelable.Creator<UserMembership>() {
        @Override
        public UserMembership createFromParcel(Parcel source) {
            return new UserMembership(source);
        }

        @Override
        public UserMembership[] newArray(int size) {
            return new UserMembership[size];
        }
    };
}
