/*
 * Holds one billing or shipping address with contact details, location codes and classification
 * flags. It is filled from JSON through the SerializedName keys or through the setters, and it is
 * passed between Android components as a Parcelable. Several JSON keys differ from the field
 * names, such as zipCode for postalCode, stateCode for state and email1 for email, so match server
 * data by key, not by field name. writeToParcel and the Parcel constructor work as a pair: they
 * must handle the same fields in the same order with the same encodings, because the Parcel
 * carries no field names. UserAccount nests this type as its billing address and in its shipping
 * list.
 */
package com.valrivio.mobile.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * User's billing or shipping address.
 */
@SuppressWarnings({"unused"})
public class Address implements Parcelable {

    // Set from the JSON key addressId. Although it is declared first, it is the last value written
    // to and read from the Parcel.
    @SerializedName("addressId")
    private long addressId;

    @SerializedName("addressType")
    private String addressType;

    @SerializedName("personTitle")
    private String personTitle;

    @SerializedName("personSuffix")
    private String personSuffix;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("middleName")
    private String middleName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("phone1")
    private String phoneOne;

    @SerializedName("phone2")
    private String phoneTwo;

    @SerializedName("email1")
    private String email;

    // Boxed so that a missing store reads as null rather than 0. Its JSON key is storeId, and it
    // is parceled with writeValue so the null is kept.
    @SerializedName("storeId")
    private Integer storeNumber;

    @SerializedName("addressLine1")
    private String addressLineOne;

    @SerializedName("addressLine2")
    private String addressLineTwo;

    @SerializedName("addressLine3")
    private String addressLineThree;

    @SerializedName("city")
    private String city;

    @SerializedName("stateCode")
    private String state;

    @SerializedName("zipCode")
    private String postalCode;

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("countryName")
    private String countryName;

    @SerializedName("taxGeocode")
    private String taxGeoCode;

    // Null when the JSON has no scrubStatus. In the Parcel it is encoded as its ordinal, with -1
    // standing for null.
    @SerializedName("scrubStatus")
    private AddressScrubStatus scrubStatus;

    // This flag and the five after it stay false when their JSON keys are absent, because
    // primitive booleans cannot be null. Each one is parceled as a single byte.
    @SerializedName("isDefault")
    private boolean userDefault;

    @SerializedName("isDomestic")
    private boolean domestic;

    @SerializedName("isCanadian")
    private boolean canadian;

    @SerializedName("isInternational")
    private boolean international;

    @SerializedName("isMilitary")
    private boolean military;

    @SerializedName("isCompleteForBilling")
    private boolean completeForBilling;

    public long getAddressId() {
        return addressId;
    }

    public String getAddressLineOne() {
        return addressLineOne;
    }

    public String getAddressLineThree() {
        return addressLineThree;
    }

    public String getAddressLineTwo() {
        return addressLineTwo;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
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

    public String getMiddleName() {
        return middleName;
    }

    public String getPersonSuffix() {
        return personSuffix;
    }

    public String getPersonTitle() {
        return personTitle;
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

    public AddressScrubStatus getScrubStatus() {
        return scrubStatus;
    }

    public String getState() {
        return state;
    }

    public Integer getStoreNumber() {
        return storeNumber;
    }

    public String getTaxGeoCode() {
        return taxGeoCode;
    }

    public boolean isCanadian() {
        return canadian;
    }

    public boolean isCompleteForBilling() {
        return completeForBilling;
    }

    public boolean isDomestic() {
        return domestic;
    }

    public boolean isInternational() {
        return international;
    }

    public boolean isMilitary() {
        return military;
    }

    public boolean isUserDefault() {
        return userDefault;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public void setAddressLineOne(String addressLineOne) {
        this.addressLineOne = addressLineOne;
    }

    public void setAddressLineThree(String addressLineThree) {
        this.addressLineThree = addressLineThree;
    }

    public void setAddressLineTwo(String addressLineTwo) {
        this.addressLineTwo = addressLineTwo;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public void setCanadian(boolean canadian) {
        this.canadian = canadian;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompleteForBilling(boolean completeForBilling) {
        this.completeForBilling = completeForBilling;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setDomestic(boolean domestic) {
        this.domestic = domestic;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setInternational(boolean international) {
        this.international = international;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setMilitary(boolean military) {
        this.military = military;
    }

    public void setPersonSuffix(String personSuffix) {
        this.personSuffix = personSuffix;
    }

    public void setPersonTitle(String personTitle) {
        this.personTitle = personTitle;
    }

    public void setPhoneOne(String phoneOne) {
        this.phoneOne = phoneOne;
    }

    public void setPhoneTwo(String phoneTwo) {
        this.phoneTwo = phoneTwo;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    // Null is allowed and survives parceling as the -1 marker.
    public void setScrubStatus(AddressScrubStatus scrubStatus) {
        this.scrubStatus = scrubStatus;
    }

    public void setState(String state) {
        this.state = state;
    }

    // Accepts null; writeValue in writeToParcel records the null, and the Parcel constructor
    // restores it.
    public void setStoreNumber(Integer storeNumber) {
        this.storeNumber = storeNumber;
    }

    public void setTaxGeoCode(String taxGeoCode) {
        this.taxGeoCode = taxGeoCode;
    }

    public void setUserDefault(boolean userDefault) {
        this.userDefault = userDefault;
    }

    // region Parcelable

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        // Delegates to the protected Parcel constructor, which reads the fields back in the order
        // writeToParcel wrote them.
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        // Returns an array of nulls that the framework fills when it unparcels arrays of
        // addresses.
        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    // Declared explicitly because adding the Parcel constructor removes Java's implicit
    // no-argument one. Instances built here start with every field null, false or 0.
    public Address() {
    }

    // Writes every field in a fixed sequence that the Parcel constructor mirrors exactly. Adding,
    // removing or reordering a write without the same change in the constructor shifts every later
    // read onto the wrong bytes. The flags argument is not used.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressType);
        dest.writeString(personTitle);
        dest.writeString(personSuffix);
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeString(phoneOne);
        dest.writeString(phoneTwo);
        dest.writeString(email);
        // writeValue writes a type tag ahead of the number, so a null storeNumber comes back as
        // null instead of failing on unboxing.
        dest.writeValue(storeNumber);
        dest.writeString(addressLineOne);
        dest.writeString(addressLineTwo);
        dest.writeString(addressLineThree);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(postalCode);
        dest.writeString(countryCode);
        dest.writeString(countryName);
        dest.writeString(taxGeoCode);
        // Encodes the enum as its ordinal, with -1 for null; for example, USER_ADDRESS, the second
        // constant, is written as 1. Reordering AddressScrubStatus changes what existing parcels
        // decode to.
        dest.writeInt(this.scrubStatus == null ? -1 : this.scrubStatus.ordinal());
        // Each boolean takes one byte, 1 for true and 0 for false, and is read back by testing
        // against 0.
        dest.writeByte(this.userDefault ? (byte) 1 : (byte) 0);
        dest.writeByte(this.domestic ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canadian ? (byte) 1 : (byte) 0);
        dest.writeByte(this.international ? (byte) 1 : (byte) 0);
        dest.writeByte(this.military ? (byte) 1 : (byte) 0);
        dest.writeByte(this.completeForBilling ? (byte) 1 : (byte) 0);
        // Written last, and the constructor reads it last as well.
        dest.writeLong(addressId);
    }

    // Reads the fields in exactly the order writeToParcel wrote them. Any mismatch in order or
    // type assigns every later field the wrong value.
    protected Address(Parcel in) {
        addressType = in.readString();
        personTitle = in.readString();
        personSuffix = in.readString();
        firstName = in.readString();
        middleName = in.readString();
        lastName = in.readString();
        phoneOne = in.readString();
        phoneTwo = in.readString();
        email = in.readString();
        // readValue returns an Object rebuilt from the type tag, so the cast is needed; a written
        // null comes back as null.
        storeNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        addressLineOne = in.readString();
        addressLineTwo = in.readString();
        addressLineThree = in.readString();
        city = in.readString();
        state = in.readString();
        postalCode = in.readString();
        countryCode = in.readString();
        countryName = in.readString();
        taxGeoCode = in.readString();
        int tmpScrubStatus = in.readInt();
        // Turns the ordinal back into a constant: 1 gives USER_ADDRESS and -1 gives null. An
        // ordinal outside the enum's range would throw ArrayIndexOutOfBoundsException.
        this.scrubStatus = tmpScrubStatus == -1 ? null : AddressScrubStatus.values()[tmpScrubStatus];
        this.userDefault = in.readByte() != 0;
        this.domestic = in.readByte() != 0;
        this.canadian = in.readByte() != 0;
        this.international = in.readByte() != 0;
        this.military = in.readByte() != 0;
        this.completeForBilling = in.readByte() != 0;
        addressId = in.readLong();
    }

    // Returns 0 because no field holds a file descriptor.
    @Override
    public int describeContents() {
        return 0;
    }
    // endregion

}
