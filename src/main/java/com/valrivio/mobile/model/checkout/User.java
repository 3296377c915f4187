/*
 * Describes the checkout customer: a guest flag, a reiRefId string, a saved billing address, saved
 * shipping addresses and saved CheckoutTender entries. Gson fills the fields from JSON, and the
 * object is parcelled for passing between Android components. The nested BaseCheckoutAddress and
 * CheckoutTender objects are parcelled through their own CREATORs.
 */
package com.valrivio.mobile.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class User implements Parcelable {
    @SerializedName("savedBillingAddress") private BaseCheckoutAddress mBillingAddress;
    /**
     * This is a primitive boolean, so a missing isGuest key reads as false.
     */
    @SerializedName("isGuest") private boolean mIsGuest;
    @SerializedName("reiRefId") private String mReiRefId;
    @SerializedName("savedShippingAddresses") private List<BaseCheckoutAddress> mShippingAddresses;
    @SerializedName("savedTenders") private List<CheckoutTender> mSavedTenders;

    public User(){

    }
    public BaseCheckoutAddress getBillingAddress() {
        return mBillingAddress;
    }

    public String getReiRefId() {
        return mReiRefId;
    }

    public List<CheckoutTender> getSavedTenders() {
        return mSavedTenders;
    }
    public List<BaseCheckoutAddress> getShippingAddresses() {
        return mShippingAddresses;
    }

    public boolean isGuest() {
        return mIsGuest;
    }

    public void setBillingAddress(BaseCheckoutAddress billingAddress) {mBillingAddress = billingAddress;}
    public void setGuest(boolean guest) {mIsGuest = guest;}

    public void setReiRefId(String reiRefId) {mReiRefId = reiRefId;}

    public void setSavedTenders(List<CheckoutTender> savedTenders) {mSavedTenders = savedTenders;}

    public void setShippingAddresses(List<BaseCheckoutAddress> shippingAddresses) {mShippingAddresses = shippingAddresses;}


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is reiRefId, guest flag, billing address, shipping list, then tenders,
        // which differs from the field declaration order. The Parcel constructor must read in this
        // same order.
        dest.writeString(this.mReiRefId);
        // The flag is stored as byte 1 or 0 and decoded on read with != 0.
        dest.writeByte(this.mIsGuest ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mBillingAddress, flags);
        // writeTypedList writes a null list as a -1 length, which createTypedArrayList turns back
        // into null. An empty list comes back as an empty ArrayList.
        dest.writeTypedList(this.mShippingAddresses);
        dest.writeTypedList(this.mSavedTenders);
    }

    protected User(Parcel in) {
        this.mReiRefId = in.readString();
        this.mIsGuest = in.readByte() != 0;
        this.mBillingAddress = in.readParcelable(BaseCheckoutAddress.class.getClassLoader());
        this.mShippingAddresses = in.createTypedArrayList(BaseCheckoutAddress.CREATOR);
        this.mSavedTenders = in.createTypedArrayList(CheckoutTender.CREATOR);
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
