/*
 * Describes one payment tender on an order: amount, balance, number and PIN, status and message
 * texts, type code and label, and several flags. Gson fills it from the keys in the annotations,
 * and Android sends it between components as a Parcel. The Parcel write order differs from the
 * declaration order, and the protected constructor must read in exactly that order. Most accessors
 * only get or set a field; getTypeLabel also writes to its field.
 */
package com.valrivio.mobile.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Tender implements Parcelable {

    /**
     * These six strings equal the SerializedName values of six TenderType constants. Codes such as
     * "CCR" or "CASH" have no constant here.
     */
    public static final String TYPE_CODE_GIFT_CARD = "GCD";
    public static final String TYPE_CODE_PROMO_GIFT_CARD = "PGCD";
    public static final String TYPE_CODE_E_GIFT_CARD = "GC";
    public static final String TYPE_CODE_DIVIDEND = "DIV";
    public static final String TYPE_CODE_PAYPAL = "PP";
    public static final String TYPE_CODE_PAYPAL_EXPRESS = "PPX";

    /**
     * Boxed Doubles let amount and balance stay null when their keys are absent, and the Parcel
     * code keeps that null.
     */
    @SerializedName("amount")
    private Double amount;

    @SerializedName("balance")
    private Double balance;

    @SerializedName("email")
    private String email;

    @SerializedName("errorStr")
    private String errorMessage;

    @SerializedName("fullMessage")
    private String fullMessage;

    @SerializedName("message")
    private String message;

    @SerializedName("number")
    private String number;

    @SerializedName("pin")
    private String pin;

    /**
     * Like systemDown and valid, this is a primitive boolean: a missing key leaves it false, and
     * it travels in the Parcel as one byte.
     */
    @SerializedName("save")
    private boolean saved;

    /**
     * A primitive int, so a missing "sequenceId" reads as 0 and parcels as 0.
     */
    @SerializedName("sequenceId")
    private int sequenceId;

    @SerializedName("status")
    private String status;

    @SerializedName("systemDown")
    private boolean systemDown;

    @SerializedName("tenderId")
    private String tenderId;

    @SerializedName("typeCode")
    private String typeCode;

    @SerializedName("typeExpiration")
    private String typeExpiration;

    @SerializedName("typeLabel")
    private String typeLabel;

    @SerializedName("validTender")
    private boolean valid;

    public Double getAmount() {
        return amount;
    }

    public Double getBalance() {
        return balance;
    }

    public String getEmail() {
        return email;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getFullMessage() {
        return fullMessage;
    }

    public String getMessage() {
        return message;
    }

    public String getNumber() {
        return number;
    }

    public String getPin() {
        return pin;
    }

    public boolean isSaved() {
        return saved;
    }

    public int getSequenceId() {
        return sequenceId;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSystemDown() {
        return systemDown;
    }

    public String getTenderId() {
        return tenderId;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeExpiration() {
        return typeExpiration;
    }

    /**
     * Replaces a null label with "" and stores it, so callers never get null. For example, JSON
     * without "typeLabel" leaves null, this returns "", and a later parcel round-trip then yields
     * "" as well.
     */
    public String getTypeLabel() {
        if (typeLabel == null) {
            typeLabel = "";
        }
        return typeLabel;
    }

    public boolean isValid() {
        return valid;
    }

    public void setAmount(final Double amount) {
        this.amount = amount;
    }

    public void setBalance(final Double balance) {
        this.balance = balance;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFullMessage(final String fullMessage) {
        this.fullMessage = fullMessage;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setNumber(final String number) {
        this.number = number;
    }

    public void setPin(final String pin) {
        this.pin = pin;
    }

    public void setSaved(final boolean saved) {
        this.saved = saved;
    }

    public void setSequenceId(final int sequenceId) {
        this.sequenceId = sequenceId;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setSystemDown(final boolean systemDown) {
        this.systemDown = systemDown;
    }

    public void setTenderId(final String tenderId) {
        this.tenderId = tenderId;
    }

    public void setTypeCode(final String typeCode) {
        this.typeCode = typeCode;
    }

    public void setTypeExpiration(final String typeExpiration) {
        this.typeExpiration = typeExpiration;
    }

    public void setTypeLabel(final String typeLabel) {
        this.typeLabel = typeLabel;
    }

    public void setValid(final boolean valid) {
        this.valid = valid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence is id, number, PIN, type code and label, the three messages, the systemDown and
     * valid flags, amount, balance, status, expiration, email, sequence id and saved. The
     * constructor below must read this same sequence.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.tenderId);
        dest.writeString(this.number);
        dest.writeString(this.pin);
        dest.writeString(this.typeCode);
        // This writes the raw field, not getTypeLabel(), so a null label that was never read
        // through the getter round-trips as null.
        dest.writeString(this.typeLabel);
        dest.writeString(this.errorMessage);
        dest.writeString(this.fullMessage);
        dest.writeString(this.message);
        dest.writeByte(this.systemDown ? (byte) 1 : (byte) 0);
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
        // writeValue records a type tag, so a null amount or balance comes back as null rather
        // than 0.0.
        dest.writeValue(this.amount);
        dest.writeValue(this.balance);
        dest.writeString(this.status);
        dest.writeString(this.typeExpiration);
        dest.writeString(this.email);
        dest.writeInt(this.sequenceId);
        dest.writeByte(this.saved ? (byte) 1 : (byte) 0);
    }

    public Tender() {
    }

    /**
     * Reads back what writeToParcel wrote, one call per field in the same sequence. An added field
     * needs its read placed at the matching position.
     */
    protected Tender(final Parcel in) {
        this.tenderId = in.readString();
        this.number = in.readString();
        this.pin = in.readString();
        this.typeCode = in.readString();
        this.typeLabel = in.readString();
        this.errorMessage = in.readString();
        this.fullMessage = in.readString();
        this.message = in.readString();
        this.systemDown = in.readByte() != 0;
        this.valid = in.readByte() != 0;
        this.amount = (Double) in.readValue(Double.class.getClassLoader());
        this.balance = (Double) in.readValue(Double.class.getClassLoader());
        this.status = in.readString();
        this.typeExpiration = in.readString();
        this.email = in.readString();
        this.sequenceId = in.readInt();
        this.saved = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name to rebuild Tender objects, and typed arrays of them,
     * from a Parcel.
     */
    public static final Parcelable.Creator<Tender> CREATOR = new Parcelable.Creator<Tender>() {
        @Override
        public Tender createFromParcel(final Parcel source) {
            return new Tender(source);
        }

        @Override
        public Tender[] newArray(final int size) {
            return new Tender[size];
        }
    };
}
