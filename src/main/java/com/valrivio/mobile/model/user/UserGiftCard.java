/*
 * Holds one gift card belonging to a user. Gson reads it from JSON through the SerializedName
 * keys, and it moves between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the eight fields in one fixed order, and CREATOR rebuilds cards through that
 * constructor. The balance status travels as its enum position. The card number is kept exactly as
 * given and is only upper-cased when read through its getter.
 */
package com.valrivio.mobile.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserGiftCard implements Parcelable {
    
    @SerializedName("id")
    private int id;
    @SerializedName("userId")
    private long userId;
    @SerializedName("number")
    private String number;
    @SerializedName("pin")
    private String pin;
    @SerializedName("typeCode")
    private String typeCode;
    @SerializedName("typeLabel")
    private String typeLabel;
    @SerializedName("balance")
    private double balance;
    @SerializedName("balanceStatus")
    private BalanceStatus balanceStatus;
    
    public UserGiftCard() {
        
    }
    
    public double getBalance() {
        return balance;
    }
    
    public BalanceStatus getBalanceStatus() {
        return balanceStatus;
    }
    
    public int getId() {
        return id;
    }

    /**
     * Upper-cases on every call without changing the stored value, so the parcel still carries the
     * original case. A null number stays null. toUpperCase uses the default locale.
     */
    public String getNumber() {
        if(number != null) {
            return number.toUpperCase();
        }

        return null;
    }
    
    public String getPin() {
        return pin;
    }
    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeLabel() {
        return typeLabel;
    }
    public long getUserId() {
        return userId;
    }
    
    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setBalanceStatus(BalanceStatus balanceStatus) {
        this.balanceStatus = balanceStatus;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public void setNumber(String number) {
        this.number = number;
    }
    
    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setTypeLabel(String typeLabel) {
        this.typeLabel = typeLabel;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
    
    /**
     * The parcel stores a status by its ordinal, so the order of these constants is part of that
     * format. Moving or inserting a constant changes which status a parcel reads back.
     */
    public static enum BalanceStatus {
        @SerializedName("ACTIVE")
        ACTIVE,
        @SerializedName("NOT_REQUESTED")
        NOT_REQUESTED,
        @SerializedName("NOT_FOUND")
        NOT_FOUND,
        @SerializedName("LOCKED")
        LOCKED,
        @SerializedName("INACTIVE")
        INACTIVE,
        @SerializedName("EXPIRED")
        EXPIRED,
        @SerializedName("DECRYPTION_ERROR")
        DECRYPTION_ERROR,
        @SerializedName("SERVICE_UNAVAILABLE")
        SERVICE_UNAVAILABLE
    }
    
    ///////////////////////////////
    //Parcelable Implementation
    ///////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Sets only number and pin. The id, userId and balance stay 0, and the other fields stay null.
     */
    public UserGiftCard(String number, String pin) {
        this.number = number;
        this.pin = pin;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in the same order the Parcel constructor reads them. Changing one side
        // without the other shifts every later field.
        dest.writeInt(id);
        dest.writeLong(userId);
        dest.writeString(number);
        dest.writeString(pin);
        dest.writeString(typeCode);
        dest.writeString(typeLabel);
        dest.writeDouble(balance);
        // A missing status is written as -1. Otherwise its position is written, for example
        // EXPIRED as 5.
        dest.writeInt(this.balanceStatus == null ? -1 : this.balanceStatus.ordinal());
    }
    
    protected UserGiftCard(Parcel in) {
        id = in.readInt();
        userId = in.readLong();
        number = in.readString();
        pin = in.readString();
        typeCode = in.readString();
        typeLabel = in.readString();
        balance = in.readDouble();
        int tmpBalanceStatus = in.readInt();
        // Reverses the encoding above: -1 becomes null, and 5 becomes values()[5], which is
        // EXPIRED.
        this.balanceStatus = tmpBalanceStatus == -1 ? null : BalanceStatus.values()[tmpBalanceStatus];
    }
    
    public static final Creator<UserGiftCard> CREATOR = new Creator<UserGiftCard>() {
        @Override
        public UserGiftCard createFromParcel(Parcel source) {
            return new UserGiftCard(source);
        }
        
        @Override
        public UserGiftCard[] newArray(int size) {
            return new UserGiftCard[size];
        }
    };

}
