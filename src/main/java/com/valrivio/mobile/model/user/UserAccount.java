/*
 * Gathers a user's account profile: identifiers, membership type, join date, dividend balance,
 * role flags, a billing address, shipping addresses, stored credit and gift cards, and reviewer
 * registration. It is filled from JSON through SerializedName keys, several of which differ from
 * the field names, and it travels between Android components as a Parcelable. Nested objects are
 * parceled by their own types: the billing address, the reviewer registration and each list
 * element are written by their own writeToParcel, and the Parcel constructor rebuilds them through
 * matching class loaders and CREATOR objects. The write order and the read order must stay
 * identical.
 */
package com.valrivio.mobile.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * User-specific info.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class UserAccount implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("memberNumber")
    private String memberNumber;

    @SerializedName("employeeNumber")
    private String employeeNumber;

    // Null when absent from the JSON. It is parceled as its ordinal, with -1 for null, so the
    // order of the MembershipType constants is part of the Parcel format.
    @SerializedName("memberType")
    private MembershipType membershipType;

    // Set independently of displayJoinDate: changing one through its setter leaves the other
    // unchanged.
    @SerializedName("joinDate")
    private long joinDate;

    @SerializedName("displayJoinDate")
    private String displayJoinDate;

    @SerializedName("billingAddress")
    private Address billingAddress;

    // A boxed Double, so an absent balance stays null. It is parceled with writeValue, which keeps
    // the null.
    @SerializedName("dividendBalance")
    private Double dividendBalance;

    // Set from the JSON key member. Like guest and employee, it stays false when its key is
    // missing.
    @SerializedName("member")
    private boolean isMember;

    @SerializedName("guest")
    private boolean isGuest;

    @SerializedName("employee")
    private boolean isEmployee;

    @SerializedName("reviewUser")
    private ReviewerRegistration reviewerRegistration;

    // All three lists stay null, not empty, when their JSON keys are missing, and a null list is
    // still null after parceling.
    @SerializedName("shippingAddresses")
    private List<Address> shippingAddresses;

    @SerializedName("creditCards")
    private List<UserCreditCard> creditCards;

    @SerializedName("giftCards")
    private List<UserGiftCard> giftCards;

    @SerializedName("universalId")
    private String universalId;


    public Address getBillingAddress() {
        return this.billingAddress;
    }

    // Returns the held list itself, so changes the caller makes to it show up in this account.
    public List<UserCreditCard> getCreditCards() {
        return creditCards;
    }

    public String getDisplayJoinDate() {
        return displayJoinDate;
    }

    public Double getDividendBalance() {
        return dividendBalance;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public List<UserGiftCard> getGiftCards() {
        return giftCards;
    }

    public long getId() {
        return id;
    }

    public long getJoinDate() {
        return joinDate;
    }

    public String getMemberNumber() {
        return memberNumber;
    }

    public MembershipType getMembershipType() {
        return membershipType;
    }

    public ReviewerRegistration getReviewerRegistration() {
        return reviewerRegistration;
    }

    public List<Address> getShippingAddresses() {
        return shippingAddresses;
    }

    public String getUniversalId() {
        return universalId;
    }

    public boolean isEmployee() {
        return isEmployee;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public boolean isMember() {
        return isMember;
    }

    public void setBillingAddress(Address billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setCreditCards(List<UserCreditCard> creditCards) {
        this.creditCards = creditCards;
    }

    public void setDisplayJoinDate(String displayJoinDate) {
        this.displayJoinDate = displayJoinDate;
    }

    public void setDividendBalance(Double dividendBalance) {
        this.dividendBalance = dividendBalance;
    }

    public void setEmployee(boolean employee) {
        this.isEmployee = employee;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public void setGiftCards(List<UserGiftCard> giftCards) {
        this.giftCards = giftCards;
    }

    public void setGuest(boolean guest) {
        this.isGuest = guest;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setJoinDate(long joinDate) {
        this.joinDate = joinDate;
    }

    public void setMember(boolean member) {
        this.isMember = member;
    }

    public void setMemberNumber(String memberNumber) {
        this.memberNumber = memberNumber;
    }

    public void setMembershipType(MembershipType membershipType) {
        this.membershipType = membershipType;
    }

    public void setReviewerRegistration(ReviewerRegistration reviewerRegistration) {
        this.reviewerRegistration = reviewerRegistration;
    }

    public void setShippingAddresses(List<Address> shippingAddresses) {
        this.shippingAddresses = shippingAddresses;
    }

    public void setUniversalId(String universalId) {
        this.universalId = universalId;
    }

    // region Parcelable
    public static final Creator<UserAccount> CREATOR = new Creator<UserAccount>() {
        @Override
        public UserAccount createFromParcel(Parcel in) {
            return new UserAccount(in);
        }

        @Override
        public UserAccount[] newArray(int size) {
            return new UserAccount[size];
        }
    };

    public UserAccount() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Writes the fields in a fixed order that the Parcel constructor mirrors. The flags argument
    // is passed on to the nested writeParcelable calls.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(memberNumber);
        dest.writeString(employeeNumber);
        // HOUSEHOLD, the second constant, is written as 1, and null is written as -1.
        dest.writeInt(this.membershipType == null ? -1 : this.membershipType.ordinal());
        dest.writeLong(joinDate);
        dest.writeString(displayJoinDate);
        // writeParcelable records the object's class name before its contents, or a null marker,
        // so a missing billing address comes back as null.
        dest.writeParcelable(billingAddress, flags);
        dest.writeValue(dividendBalance);
        dest.writeByte(isMember ? (byte) 1 : (byte) 0);
        dest.writeByte(isGuest ? (byte) 1 : (byte) 0);
        dest.writeByte(isEmployee ? (byte) 1 : (byte) 0);
        dest.writeParcelable(reviewerRegistration, flags);
        // writeTypedList writes the size, or -1 for a null list, and then each element through the
        // element type's own writeToParcel.
        dest.writeTypedList(shippingAddresses);
        dest.writeTypedList(creditCards);
        dest.writeTypedList(giftCards);
        dest.writeString(universalId);
    }

    protected UserAccount(Parcel in) {
        id = in.readLong();
        memberNumber = in.readString();
        employeeNumber = in.readString();
        int tmpMembershipType = in.readInt();
        // Maps the stored ordinal back to a constant: 1 gives HOUSEHOLD and -1 gives null.
        this.membershipType = tmpMembershipType == -1 ? null : MembershipType.values()[tmpMembershipType];
        joinDate = in.readLong();
        displayJoinDate = in.readString();
        // Passing Address's class loader lets the Parcel find the Address class named in the
        // stream.
        billingAddress = in.readParcelable(Address.class.getClassLoader());
        dividendBalance = (Double) in.readValue(Double.class.getClassLoader());
        isMember = in.readByte() != 0;
        isGuest = in.readByte() != 0;
        isEmployee = in.readByte() != 0;
        reviewerRegistration = in.readParcelable(ReviewerRegistration.class.getClassLoader());
        // createTypedArrayList uses each type's CREATOR to rebuild the elements and returns an
        // ArrayList, or null for a list that was written as null.
        shippingAddresses = in.createTypedArrayList(Address.CREATOR);
        creditCards = in.createTypedArrayList(UserCreditCard.CREATOR);
        giftCards = in.createTypedArrayList(UserGiftCard.CREATOR);
        universalId = in.readString();
    }
    // endregion
}
