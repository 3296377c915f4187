/*
 * Carries the customer's type, member and employee numbers, membership type, dividend balance and
 * dividend opt-out flag for checkout. Gson reads it from JSON, and it is carried across parcels.
 * Two enums are parceled by ordinal: the nested CustomerType and MembershipType from the user
 * model package. writeToParcel and the Parcel constructor must list the six fields in the same
 * order, and both sides must see the same constant order in each enum.
 */
package com.valrivio.mobile.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrivio.mobile.model.user.MembershipType;

import com.google.gson.annotations.SerializedName;

public class CustomerInfo implements Parcelable {

    /**
     * Customer types
     */
    public enum CustomerType {
        /**
         * In the parcel these travel as ordinals: E 0, N 1, M 2, C 3, with -1 for null. Gson
         * matches them by their names instead.
         */
        E,
        N,
        M,
        C,
    }

    @SerializedName("customerType")
    private CustomerType mCustomerType;

    @SerializedName("dividendBalance")
    private double mDividendBalance;

    @SerializedName("dividendOptOut")
    private boolean mDividendOptOut;

    @SerializedName("employeeNumber")
    private String mEmployeeNumber;

    @SerializedName("memberNumber")
    private String mMemberNumber;

    @SerializedName("memberType")
    private MembershipType mMemberType;

    public CustomerType getCustomerType() {
        return mCustomerType;
    }

    public void setCustomerType(CustomerType customerType) {
        mCustomerType = customerType;
    }

    public double getDividendBalance() {
        return mDividendBalance;
    }

    public void setDividendBalance(double dividendBalance) {
        mDividendBalance = dividendBalance;
    }

    public boolean isDividendOptOut() {
        return mDividendOptOut;
    }

    public void setDividendOptOut(boolean dividendOptOut) {
        mDividendOptOut = dividendOptOut;
    }

    public String getEmployeeNumber() {
        return mEmployeeNumber;
    }

    public void setEmployeeNumber(String employeeNumber) {
        mEmployeeNumber = employeeNumber;
    }

    public String getMemberNumber() {
        return mMemberNumber;
    }

    public void setMemberNumber(String memberNumber) {
        mMemberNumber = memberNumber;
    }

    public MembershipType getMemberType() {
        return mMemberType;
    }

    public void setMemberType(MembershipType memberType) {
        mMemberType = memberType;
    }

    /**
     * Gson uses this constructor before setting fields, so missing keys leave the balance at 0,
     * the opt-out flag false, and the strings and enums null.
     */
    public CustomerInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mMemberNumber);
        dest.writeString(this.mEmployeeNumber);
        // MembershipType is declared in another package. Reordering its constants there changes
        // the int written here and the constant that MembershipType.values() returns for it; -1
        // stands for null.
        dest.writeInt(this.mMemberType == null ? -1 : this.mMemberType.ordinal());
        dest.writeInt(this.mCustomerType == null ? -1 : this.mCustomerType.ordinal());
        dest.writeDouble(this.mDividendBalance);
        dest.writeByte(this.mDividendOptOut ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads member number, employee number, membership type, customer type, dividend balance and
     * opt-out flag in the order they were written. The opt-out byte counts as true when it is
     * non-zero.
     */
    protected CustomerInfo(Parcel in) {
        this.mMemberNumber = in.readString();
        this.mEmployeeNumber = in.readString();
        int tmpMMemberType = in.readInt();
        // Any value other than -1 indexes values() directly, so an int outside the enum's range
        // would throw ArrayIndexOutOfBoundsException.
        this.mMemberType = tmpMMemberType == -1 ? null : MembershipType.values()[tmpMMemberType];
        int tmpMCustomerType = in.readInt();
        this.mCustomerType = tmpMCustomerType == -1 ? null : CustomerType.values()[tmpMCustomerType];
        this.mDividendBalance = in.readDouble();
        this.mDividendOptOut = in.readByte() != 0;
    }

    public static final Creator<CustomerInfo> CREATOR = new Creator<CustomerInfo>() {
        @Override
        public CustomerInfo createFromParcel(Parcel source) {
            return new CustomerInfo(source);
        }

        @Override
        public CustomerInfo[] newArray(int size) {
            return new CustomerInfo[size];
        }
    };
}
