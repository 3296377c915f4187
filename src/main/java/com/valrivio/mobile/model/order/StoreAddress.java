/*
 * Holds a store's postal address, two phone numbers, store number and display name, which Gson
 * fills from the keys in the annotations and Android carries between components as a Parcel. Apart
 * from the accessors, the one rule to keep is that writeToParcel and the protected Parcel
 * constructor handle the eleven fields in one identical order. That order is not the declaration
 * order: phones first, then store number, the three address lines, city, state, postal code,
 * country code and store name.
 */
package com.valrivio.mobile.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StoreAddress implements Parcelable {

    @SerializedName("address1")
    private String addressLineOne;

    @SerializedName("address2")
    private String addressLineTwo;

    @SerializedName("address3")
    private String addressLineThree;

    @SerializedName("city")
    private String city;

    @SerializedName("stateProv")
    private String state;

    @SerializedName("postalCode")
    private String postalCode;

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("phoneNumber")
    private String phoneOne;

    @SerializedName("phoneNumber2")
    private String phoneTwo;

    /**
     * This is a boxed Integer, so a missing "storeNumber" stays null instead of becoming 0.
     */
    @SerializedName("storeNumber")
    private Integer storeNumber;

    @SerializedName("storeDisplayName")
    private String storeName;

    public String getAddressLineOne() {
        return addressLineOne;
    }

    public String getAddressLineThree() {
        return addressLineThree;
    }

    public String getAddressLineTwo() {
        return addressLineTwo;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoneOne() {
        return phoneOne;
    }

    public String getPhoneTwo() {
        return phoneTwo;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getState() {
        return state;
    }

    public String getStoreName() {
        return storeName;
    }

    public Integer getStoreNumber() {
        return storeNumber;
    }

    /**
     * No field holds a file descriptor, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void setAddressLineOne(final String addressLineOne) {
        this.addressLineOne = addressLineOne;
    }

    public void setAddressLineThree(final String addressLineThree) {
        this.addressLineThree = addressLineThree;
    }

    public void setAddressLineTwo(final String addressLineTwo) {
        this.addressLineTwo = addressLineTwo;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public void setCountryCode(final String countryCode) {
        this.countryCode = countryCode;
    }

    public void setPhoneOne(final String phoneOne) {
        this.phoneOne = phoneOne;
    }

    public void setPhoneTwo(final String phoneTwo) {
        this.phoneTwo = phoneTwo;
    }

    public void setPostalCode(final String postalCode) {
        this.postalCode = postalCode;
    }

    public void setState(final String state) {
        this.state = state;
    }

    public void setStoreName(final String storeName) {
        this.storeName = storeName;
    }

    public void setStoreNumber(final Integer storeNumber) {
        this.storeNumber = storeNumber;
    }

    public StoreAddress() {
    }

    /**
     * A Parcel stores no field names. If a field is added, its write here and its read in the
     * constructor must sit at the same position, or every later read picks up the wrong value.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.phoneOne);
        dest.writeString(this.phoneTwo);
        // writeValue tags the value with its type, or with a null marker, so a null storeNumber
        // comes back as null rather than 0.
        dest.writeValue(this.storeNumber);
        dest.writeString(this.addressLineOne);
        dest.writeString(this.addressLineTwo);
        dest.writeString(this.addressLineThree);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.postalCode);
        dest.writeString(this.countryCode);
        dest.writeString(this.storeName);
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel, one read per field in exactly
     * the write sequence.
     */
    protected StoreAddress(final Parcel in) {
        this.phoneOne = in.readString();
        this.phoneTwo = in.readString();
        // readValue returns Object, so the result is cast. A null written by writeValue comes back
        // as null, and the cast passes it through.
        this.storeNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.addressLineOne = in.readString();
        this.addressLineTwo = in.readString();
        this.addressLineThree = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.postalCode = in.readString();
        this.countryCode = in.readString();
        this.storeName = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild StoreAddress objects from a Parcel.
     * newArray gives it a correctly typed array.
     */
    public static final Parcelable.Creator<StoreAddress> CREATOR =
            new Parcelable.Creator<StoreAddress>() {
                @Override
                public StoreAddress createFromParcel(final Parcel source) {
                    return new StoreAddress(source);
                }

                @Override
                public StoreAddress[] newArray(final int size) {
                    return new StoreAddress[size];
                }
            };
}
