/*
 * Represents the shipping address chosen for a cart. It covers name parts, postal lines, phone
 * number, a scrub status, flags for a PayPal address and a default address, and store fields such
 * as id, display name, time zone id and ship-to number. Gson fills the nineteen fields from JSON
 * using the SerializedName keys, and the class moves between Android components as a Parcelable.
 * Parceling is positional: writeToParcel and the protected Parcel constructor both walk the fields
 * in declaration order, and they must be changed together.
 */
package com.valrivio.mobile.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SelectedShippingAddress implements Parcelable{

    @SerializedName("prefix")
    private String prefix;
    @SerializedName("suffix")
    private String suffix;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("middleName")
    private String middleName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("line1")
    private String line1;
    @SerializedName("line2")
    private String line2;
    @SerializedName("city")
    private String city;
    @SerializedName("stateCode")
    private String stateCode;
    @SerializedName("postalCode")
    private String postalCode;
    @SerializedName("countryCode")
    private String countryCode;
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @SerializedName("scrubStatus")
    private String scrubStatus;
    /**
     * This flag is boxed rather than primitive, so a missing JSON key leaves null, which is
     * distinct from false. The parcel code keeps that null.
     */
    @SerializedName("isPayPalAddress")
    private Boolean isPayPalAddress;
    /**
     * Integer rather than int, so an absent store id stays null instead of defaulting to 0.
     */
    @SerializedName("storeId")
    private Integer storeId;
    @SerializedName("storeDisplayName")
    private String storeDisplayName;
    @SerializedName("storeTimeZoneId")
    private String storeTimeZoneId;
    @SerializedName("storeShipToNumber")
    private String storeShipToNumber;
    @SerializedName("isDefault")
    private Boolean isDefault;

    public SelectedShippingAddress() {
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Returns the boxed flag as it is. A caller that unboxes it directly gets a
     * NullPointerException when the key was absent.
     */
    public Boolean getIsDefault() {
        return isDefault;
    }

    public Boolean getIsPayPalAddress() {
        return isPayPalAddress;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getScrubStatus() {
        return scrubStatus;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getStoreDisplayName() {
        return storeDisplayName;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public String getStoreShipToNumber() {
        return storeShipToNumber;
    }

    public String getStoreTimeZoneId() {
        return storeTimeZoneId;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setIsPayPalAddress(Boolean isPayPalAddress) {
        this.isPayPalAddress = isPayPalAddress;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setScrubStatus(String scrubStatus) {
        this.scrubStatus = scrubStatus;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setStoreDisplayName(String storeDisplayName) {
        this.storeDisplayName = storeDisplayName;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public void setStoreShipToNumber(String storeShipToNumber) {
        this.storeShipToNumber = storeShipToNumber;
    }

    public void setStoreTimeZoneId(String storeTimeZoneId) {
        this.storeTimeZoneId = storeTimeZoneId;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.prefix);
        dest.writeString(this.suffix);
        dest.writeString(this.firstName);
        dest.writeString(this.middleName);
        dest.writeString(this.lastName);
        dest.writeString(this.line1);
        dest.writeString(this.line2);
        dest.writeString(this.city);
        dest.writeString(this.stateCode);
        dest.writeString(this.postalCode);
        dest.writeString(this.countryCode);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.scrubStatus);
        dest.writeValue(this.isPayPalAddress);
        dest.writeValue(this.storeId);
        dest.writeString(this.storeDisplayName);
        dest.writeString(this.storeTimeZoneId);
        dest.writeString(this.storeShipToNumber);
        dest.writeValue(this.isDefault);
    }

    /**
     * Mirrors writeToParcel field for field. One missing or reordered read shifts every later read
     * onto the wrong bytes, so all the fields after it come back wrong.
     */
    protected SelectedShippingAddress(Parcel in) {
        this.prefix = in.readString();
        this.suffix = in.readString();
        this.firstName = in.readString();
        this.middleName = in.readString();
        this.lastName = in.readString();
        this.line1 = in.readString();
        this.line2 = in.readString();
        this.city = in.readString();
        this.stateCode = in.readString();
        this.postalCode = in.readString();
        this.countryCode = in.readString();
        this.phoneNumber = in.readString();
        this.scrubStatus = in.readString();
        // readValue returns whatever its tag says, here a Boolean or null. The cast assumes that
        // writeValue wrote a Boolean at this same position.
        this.isPayPalAddress = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Same pattern for storeId: readValue yields an Integer or null, and the cast does no
        // unboxing, so a null id stays null.
        this.storeId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.storeDisplayName = in.readString();
        this.storeTimeZoneId = in.readString();
        this.storeShipToNumber = in.readString();
        this.isDefault = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * The framework looks up this static CREATOR by name to rebuild instances. newArray supports
     * creating typed arrays of this class.
     */
    public static final Parcelable.Creator<SelectedShippingAddress> CREATOR = new Parcelable.Creator<SelectedShippingAddress>() {
        @Override
        public SelectedShippingAddress createFromParcel(Parcel source) {
            return new SelectedShippingAddress(source);
        }

        @Override
        public SelectedShippingAddress[] newArray(int size) {
            return new SelectedShippingAddress[size];
        }
    };
}
