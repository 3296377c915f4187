package com.valrivio.mobile.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CheckoutAddress implements Parcelable {

    /**
     * Scrub states an address can carry. Inside a Parcel each is stored as its ordinal, so the
     * order of these constants decides which value a stored index reads back as.
     */
    public enum ScrubStatus {
        SCRUBBED_ADDRESS, NOT_SCRUBBED, USER_ADDRESS, INVALID_PP_ADDRESS
    }

    @SerializedName("acceptOffers")
    private boolean mAcceptOffers;

    @SerializedName("city")
    private String mCity;

    @SerializedName("countryCode")
    private String mCountryCode;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("firstName")
    private String mFirstName;

    @SerializedName("lastName")
    private String mLastName;

    @SerializedName("line1")
    private String mLine1;

    @SerializedName("line2")
    private String mLine2;

    @SerializedName("middleName")
    private String mMiddleName;

    @SerializedName("phoneNumber")
    private String mPhoneNumber;

    @SerializedName("postalCode")
    private String mPostalCode;

    @SerializedName("prefix")
    private String mPrefix;

    @SerializedName("scrubStatus")
    private ScrubStatus mScrubStatus;

    @SerializedName("stateCode")
    private String mStateCode;

    /**
     * Boxed so that an address without a store can hold null, which is also its value when the
     * JSON has no storeId key.
     */
    @SerializedName("storeId")
    private Long mStoreId;

    @SerializedName("storeDisplayName")
    private String mStoreName;

    @SerializedName("storeTimeZoneId")
    private String mStoreTimeZoneId;

    @SerializedName("suffix")
    private String mSuffix;

    @SerializedName("isDefault")
    private boolean mIsDefault;

    public String getCity() {
        return mCity;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getLine1() {
        return mLine1;
    }

    public String getLine2() {
        return mLine2;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public String getPrefix() {
        return mPrefix;
    }

    public ScrubStatus getScrubStatus() {
        return mScrubStatus;
    }

    public String getStateCode() {
        return mStateCode;
    }

    public Long getStoreId() {
        return mStoreId;
    }

    public String getStoreName() {
        return mStoreName;
    }

    public String getStoreTimeZoneId() {
        return mStoreTimeZoneId;
    }

    public String getSuffix() {
        return mSuffix;
    }

    public boolean isAcceptOffers() {
        return mAcceptOffers;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    public void setAcceptOffers(boolean acceptOffers) {
        mAcceptOffers = acceptOffers;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    public void setDefault(boolean isDefault) {
        mIsDefault = isDefault;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public void setLine1(String line1) {
        mLine1 = line1;
    }

    public void setLine2(String line2) {
        mLine2 = line2;
    }

    public void setMiddleName(String middleName) {
        mMiddleName = middleName;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public void setPostalCode(String postalCode) {
        mPostalCode = postalCode;
    }

    public void setPrefix(String prefix) {
        mPrefix = prefix;
    }

    public void setScrubStatus(ScrubStatus scrubStatus) {
        mScrubStatus = scrubStatus;
    }

    public void setStateCode(String stateCode) {
        mStateCode = stateCode;
    }

    public void setStoreId(Long storeId) {
        mStoreId = storeId;
    }

    public void setStoreName(String storeName) {
        mStoreName = storeName;
    }

    public void setSuffix(String suffix) {
        mSuffix = suffix;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as one byte, 1 for true and 0 for false, and the constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.mAcceptOffers ? (byte) 1 : (byte) 0);
        dest.writeString(this.mCity);
        dest.writeString(this.mCountryCode);
        dest.writeString(this.mEmail);
        dest.writeString(this.mFirstName);
        dest.writeString(this.mLastName);
        dest.writeString(this.mLine1);
        dest.writeString(this.mLine2);
        dest.writeString(this.mMiddleName);
        dest.writeString(this.mPhoneNumber);
        dest.writeString(this.mPostalCode);
        dest.writeString(this.mPrefix);
        // Stores the enum as its ordinal, or -1 when no status is set. For example, NOT_SCRUBBED
        // is written as 1 and USER_ADDRESS as 2.
        dest.writeInt(this.mScrubStatus == null ? -1 : this.mScrubStatus.ordinal());
        dest.writeString(this.mStateCode);
        // writeValue tags the value with its type, so a null store id survives the round trip,
        // which a plain writeLong could not carry.
        dest.writeValue(this.mStoreId);
        dest.writeString(this.mStoreName);
        dest.writeString(this.mStoreTimeZoneId);
        dest.writeString(this.mSuffix);
        dest.writeByte(this.mIsDefault ? (byte) 1 : (byte) 0);
    }

    public CheckoutAddress() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; any mismatch would
     * shift every later value into the wrong field.
     */
    protected CheckoutAddress(Parcel in) {
        this.mAcceptOffers = in.readByte() != 0;
        this.mCity = in.readString();
        this.mCountryCode = in.readString();
        this.mEmail = in.readString();
        this.mFirstName = in.readString();
        this.mLastName = in.readString();
        this.mLine1 = in.readString();
        this.mLine2 = in.readString();
        this.mMiddleName = in.readString();
        this.mPhoneNumber = in.readString();
        this.mPostalCode = in.readString();
        this.mPrefix = in.readString();
        int tmpMScrubStatus = in.readInt();
        // -1 marks a missing status, and any other int indexes values(), so 3 reads back as
        // INVALID_PP_ADDRESS.
        this.mScrubStatus = tmpMScrubStatus == -1 ? null : ScrubStatus.values()[tmpMScrubStatus];
        this.mStateCode = in.readString();
        // readValue returns the boxed Long or null, as written, and the cast matches the type that
        // writeValue recorded.
        this.mStoreId = (Long) in.readValue(Long.class.getClassLoader());
        this.mStoreName = in.readString();
        this.mStoreTimeZoneId = in.readString();
        this.mSuffix = in.readString();
        this.mIsDefault = in.readByte() != 0;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance short-circuits to true, while null or any other class, subclasses
        // included, is unequal.
        if ( this == o ) return true;
        if ( o == null || getClass() != o.getClass() ) return false;

        CheckoutAddress that = (CheckoutAddress) o;

        // Each string check treats two nulls as equal and a null against a value as different.
        if ( mCity != null ? !mCity.equals(that.mCity) : that.mCity != null ) return false;
        if ( mCountryCode != null ? !mCountryCode.equals(that.mCountryCode) : that.mCountryCode != null )
            return false;
        if ( mEmail != null ? !mEmail.equals(that.mEmail) : that.mEmail != null )
            return false;
        if ( mFirstName != null ? !mFirstName.equals(that.mFirstName) : that.mFirstName != null )
            return false;
        if ( mLastName != null ? !mLastName.equals(that.mLastName) : that.mLastName != null ) return false;
        // Street line one must match exactly. In the second-line check that follows, "" against
        // null passes and "Apt 4" against null fails, while two non-empty values are compared with
        // equals.
        if ( mLine1 != null ? !mLine1.equals(that.mLine1) : that.mLine1 != null ) return false;
        // a null and an empty second line count as the same
        if ( mLine2 != null ? !mLine2.isEmpty() ? !mLine2.equals(that.mLine2) : that.mLine2 != null && !that.mLine2.isEmpty() : that.mLine2 != null && !that.mLine2.isEmpty() )
            return false;
        if ( mMiddleName != null ? !mMiddleName.equals(that.mMiddleName) : that.mMiddleName != null )
            return false;
        if ( mPhoneNumber != null ? !mPhoneNumber.equals(that.mPhoneNumber) : that.mPhoneNumber != null )
            return false;
        if ( mPostalCode != null ? !mPostalCode.equals(that.mPostalCode) : that.mPostalCode != null )
            return false;
        if ( mPrefix != null ? !mPrefix.equals(that.mPrefix) : that.mPrefix != null ) return false;
        if ( mStateCode != null ? !mStateCode.equals(that.mStateCode) : that.mStateCode != null )
            return false;
        // Store id is compared with Long.equals, so both ids must be set and equal, or both must
        // be null.
        if ( mStoreId != null ? !mStoreId.equals(that.mStoreId) : that.mStoreId != null ) return false;
        if ( mStoreName != null ? !mStoreName.equals(that.mStoreName) : that.mStoreName != null ) return false;
        return mSuffix != null ? mSuffix.equals(that.mSuffix) : that.mSuffix == null;
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, in the same order; each step multiplies
        // by 31 and adds the field's hash, or 0 for null.
        int result = mCity != null ? mCity.hashCode() : 0;
        result = 31 * result + (mCountryCode != null ? mCountryCode.hashCode() : 0);
        result = 31 * result + (mEmail != null ? mEmail.hashCode() : 0);
        result = 31 * result + (mFirstName != null ? mFirstName.hashCode() : 0);
        result = 31 * result + (mLastName != null ? mLastName.hashCode() : 0);
        result = 31 * result + (mLine1 != null ? mLine1.hashCode() : 0);
        // A null and an empty second line both add 0 here, since the empty string's hash is 0.
        // This keeps hashCode consistent with the looser check in equals.
        result = 31 * result + (mLine2 != null ? mLine2.hashCode() : 0);
        result = 31 * result + (mMiddleName != null ? mMiddleName.hashCode() : 0);
        result = 31 * result + (mPhoneNumber != null ? mPhoneNumber.hashCode() : 0);
        result = 31 * result + (mPostalCode != null ? mPostalCode.hashCode() : 0);
        result = 31 * result + (mPrefix != null ? mPrefix.hashCode() : 0);
        result = 31 * result + (mStateCode != null ? mStateCode.hashCode() : 0);
        result = 31 * result + (mStoreId != null ? mStoreId.hashCode() : 0);
        result = 31 * result + (mStoreName != null ? mStoreName.hashCode() : 0);
        result = 31 * result + (mSuffix != null ? mSuffix.hashCode() : 0);
        return result;
    }

    /**
     * Creator the Parcel framework calls to rebuild addresses, including arrays of them.
     */
    public static final Parcelable.Creator<CheckoutAddress> CREATOR = new Parcelable.Creator<CheckoutAddress>() {
        @Override
        public CheckoutAddress createFromParcel(Parcel source) {
            return new CheckoutAddress(source);
        }

        @Override
        public CheckoutAddress[] newArray(int size) {
            return new CheckoutAddress[size];
        }
    };
}
