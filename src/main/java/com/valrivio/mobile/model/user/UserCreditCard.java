/*
 * Holds one stored credit card: a key, the holder name, card type, masked number, expiration both
 * as a long and as separate year and month strings, a flags string, a sequence id and an expired
 * flag. It is filled from JSON keys or through the setters. It is passed between components as a
 * Parcelable, with a fixed field order shared by writeToParcel and the Parcel constructor.
 */
package com.valrivio.mobile.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * User credit card.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class UserCreditCard implements Parcelable {

    @SerializedName("key")
    private String key;

    @SerializedName("name")
    private String holderName;

    @SerializedName("type")
    private String cardType;

    // Set independently of year, month and expired; no code here derives one of these from
    // another.
    @SerializedName("expirationDate")
    private long expirationDate;

    // A plain string from the JSON key flags, unrelated to the int passed to writeToParcel.
    @SerializedName("flags")
    private String flags;

    @SerializedName("maskedNumber")
    private String maskedNumber;

    @SerializedName("sequenceId")
    private long sequenceId;

    @SerializedName("year")
    private String year;

    @SerializedName("month")
    private String month;

    @SerializedName("expired")
    private boolean expired;


    public String getCardType() {
        return cardType;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public String getFlags() {
        return flags;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getKey() {
        return key;
    }

    public String getMaskedNumber() {
        return maskedNumber;
    }

    public String getMonth() {
        return month;
    }

    public long getSequenceId() {
        return sequenceId;
    }

    public String getYear() {
        return year;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMaskedNumber(String maskedNumber) {
        this.maskedNumber = maskedNumber;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }

    public void setYear(String year) {
        this.year = year;
    }

    // region Parcelable
    public static final Creator<UserCreditCard> CREATOR = new Creator<UserCreditCard>() {
        @Override
        public UserCreditCard createFromParcel(Parcel in) {
            return new UserCreditCard(in);
        }

        @Override
        public UserCreditCard[] newArray(int size) {
            return new UserCreditCard[size];
        }
    };

    public UserCreditCard() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // The int parameter is named parcelFlags so that it does not shadow the flags field. If it
    // were named flags, dest.writeString(flags) would receive an int and would not compile.
    @Override
    public void writeToParcel(Parcel dest, int parcelFlags) {
        dest.writeString(key);
        dest.writeString(holderName);
        dest.writeString(cardType);
        dest.writeLong(expirationDate);
        dest.writeString(flags);
        dest.writeString(maskedNumber);
        dest.writeLong(sequenceId);
        dest.writeString(year);
        dest.writeString(month);
        // expired is stored as one byte, 1 or 0, and is read back by testing against 0.
        dest.writeByte(expired ? (byte) 1 : (byte) 0);
    }

    // Reads the ten fields in writeToParcel's order. Longs and strings must be read with the
    // matching methods, or every later field is misaligned.
    protected UserCreditCard(Parcel in) {
        key = in.readString();
        holderName = in.readString();
        cardType = in.readString();
        expirationDate = in.readLong();
        flags = in.readString();
        maskedNumber = in.readString();
        sequenceId = in.readLong();
        year = in.readString();
        month = in.readString();
        expired = in.readByte() != 0;
    }
    // endregion
}
