/*
 * Holds one payment tender of a checkout, filled from JSON by Gson through the @SerializedName
 * keys on its fields and passed between Android components as a Parcelable. The nested enums give
 * the tender's status, card brand and kind, and the last two also carry a label for display.
 * writeToParcel and the Parcel constructor form a pair: a Parcel holds no field names, so both
 * must handle the same fields in the same order, and any mismatch shifts every later value.
 */
package com.valrivio.mobile.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CheckoutTender implements Parcelable {

    /**
     * Status of a tender.
     */
    public enum TenderStatus {
        NEW,
        INQUIRE_SUCCESS,
        INQUIRE_ERROR,
        INQUIRE_FAILURE,
        SETTLE_SUCCESS,
        SETTLE_ERROR,
        SETTLE_FAILURE,
        INQUIRE_RETRY,
        SETTLE_RETRY
    }

    /**
     * Types of credit cards.
     */
    public enum CreditCardType {
        /**
         * Gson reads and writes these constants by their names, such as VISA, not by the display
         * name; the short label such as "AmEx" is only what getDisplayName returns.
         */
        VISA("Visa"),
        AMERICAN_EXPRESS("AmEx"),
        MASTERCARD("MC"),
        DISCOVER("DISC"),
        JCB("JCB");

        private String displayName;

        CreditCardType(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    /**
     * Types of tenders.
     */
    public enum CheckoutTenderType {
        /**
         * Two pairs share a label: CREDITCARD and CREDITCARD_REPOSITORY both show "Credit Card",
         * and PAYPAL and PAYPAL_EXPRESS both show "PayPal". Code that must tell them apart has to
         * compare the constants, not getDisplayName.
         */
        UNKNOWN("Unknown"),
        PROMO_GCD("Bonus Card"),
        DIVIDEND("Dividend"),
        GIFTCERT("Gift Certificate"),
        GIFTCARD("Gift Card"),
        CREDITCARD("Credit Card"),
        CREDITCARD_REPOSITORY("Credit Card"),
        PAYPAL("PayPal"),
        PAYPAL_EXPRESS("PayPal"),
        RETAIL_VOUCHER("Voucher"),
        MERCH_CREDIT("Merchandise Credit");

        private String displayName;

        CheckoutTenderType(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    public enum IsRei {
        P, W
    }

    /**
     * Amount and balance are doubles, so decimal sums can pick up binary rounding; for example,
     * 0.1 + 0.2 gives 0.30000000000000004.
     */
    @SerializedName("amount")
    private double mAmount;

    @SerializedName("balance")
    private double mBalance;

    @SerializedName("creditCardType")
    private CreditCardType mCreditCardType;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("expiration")
    private String mExpiration;

    @SerializedName("isRei")
    private IsRei mIsRei;

    @SerializedName("number")
    private String mNumber;

    @SerializedName("maskedNumber")
    private String mMaskedNumber;

    @SerializedName("payerId")
    private String mPayerId;

    @SerializedName("pin")
    private String mPin;

    @SerializedName("sequenceId")
    private long mSequenceId;

    @SerializedName("status")
    private TenderStatus mStatus;

    @SerializedName("type")
    private CheckoutTenderType mType;

    @SerializedName("isILA")
    private boolean mIsILA;

    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }

    public double getBalance() {
        return mBalance;
    }

    public void setBalance(double balance) {
        mBalance = balance;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getMaskedNumber() {
        return mMaskedNumber;
    }

    public void setMaskedNumber(String maskedNumber) {
        mMaskedNumber = maskedNumber;
    }

    public long getSequenceId() {
        return mSequenceId;
    }

    public void setSequenceId(long sequenceId) {
        mSequenceId = sequenceId;
    }

    public CheckoutTenderType getType() {
        return mType;
    }

    public void setType(CheckoutTenderType type) {
        mType = type;
    }

    public CreditCardType getCreditCardType() {
        return mCreditCardType;
    }

    public void setCreditCardType(CreditCardType creditCardType) {
        mCreditCardType = creditCardType;
    }

    public String getPayerId() {
        return mPayerId;
    }

    public void setPayerId(String payerId) {
        mPayerId = payerId;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public TenderStatus getStatus() {
        return mStatus;
    }

    public void setStatus(TenderStatus status) {
        mStatus = status;
    }

    public String getExpiration() {
        return mExpiration;
    }

    public void setExpiration(String expiration) {
        mExpiration = expiration;
    }

    public boolean isILA() {
        return mIsILA;
    }

    public void setILA(boolean ILA) {
        mIsILA = ILA;
    }

    public IsRei getIsRei() {
        return mIsRei;
    }

    public void setIsRei(IsRei isRei) {
        mIsRei = isRei;
    }

    /**
     * Gson builds instances through this no-argument constructor and then sets fields from the
     * JSON. Any key missing from the JSON keeps the Java default: 0 for the amounts and sequence
     * id, false for isILA, and null for the strings and enums.
     */
    public CheckoutTender() {
    }

    public String getPin() {
        return mPin;
    }

    public void setPin(String pin) {
        mPin = pin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mNumber);
        dest.writeString(this.mMaskedNumber);
        dest.writeLong(this.mSequenceId);
        dest.writeDouble(this.mAmount);
        dest.writeDouble(this.mBalance);
        dest.writeString(this.mExpiration);
        // Enums go into the parcel as their ordinal, with -1 standing for null. For example, W has
        // ordinal 1, so it is written as 1 and read back as IsRei.values()[1]. Writer and reader
        // must therefore share the same constant order.
        dest.writeInt(this.mIsRei == null ? -1 : this.mIsRei.ordinal());
        dest.writeString(this.mPin);
        dest.writeString(this.mPayerId);
        dest.writeString(this.mEmail);
        dest.writeInt(this.mType == null ? -1 : this.mType.ordinal());
        dest.writeInt(this.mCreditCardType == null ? -1 : this.mCreditCardType.ordinal());
        dest.writeInt(this.mStatus == null ? -1 : this.mStatus.ordinal());
        // The boolean takes a single byte, 1 for true and 0 for false. The reader counts any
        // non-zero byte as true.
        dest.writeByte(this.mIsILA ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: number, masked number, sequence
     * id, amount, balance, expiration, isRei, pin, payer id, email, type, card type, status, then
     * isILA.
     */
    protected CheckoutTender(Parcel in) {
        this.mNumber = in.readString();
        this.mMaskedNumber = in.readString();
        this.mSequenceId = in.readLong();
        this.mAmount = in.readDouble();
        this.mBalance = in.readDouble();
        this.mExpiration = in.readString();
        int tmpMIsRei = in.readInt();
        // Any value other than -1 is used as an index into values(), so a number outside the
        // enum's range would throw ArrayIndexOutOfBoundsException.
        this.mIsRei = tmpMIsRei == -1 ? null : IsRei.values()[tmpMIsRei];
        this.mPin = in.readString();
        this.mPayerId = in.readString();
        this.mEmail = in.readString();
        int tmpMType = in.readInt();
        this.mType = tmpMType == -1 ? null : CheckoutTenderType.values()[tmpMType];
        int tmpMCreditCardType = in.readInt();
        this.mCreditCardType = tmpMCreditCardType == -1 ? null : CreditCardType.values()[tmpMCreditCardType];
        int tmpMStatus = in.readInt();
        this.mStatus = tmpMStatus == -1 ? null : TenderStatus.values()[tmpMStatus];
        this.mIsILA = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild tenders from a parcel, either one at a time
     * or as an empty typed array of the requested size.
     */
    public static final Creator<CheckoutTender> CREATOR = new Creator<CheckoutTender>() {
        @Override
        public CheckoutTender createFromParcel(Parcel source) {
            return new CheckoutTender(source);
        }

        @Override
        public CheckoutTender[] newArray(int size) {
            return new CheckoutTender[size];
        }
    };
}
