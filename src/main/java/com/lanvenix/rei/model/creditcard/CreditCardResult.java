/*
 * Carries the card data of a checkout between screens and services as a Parcelable. Builder
 * collects the fields and calls the full constructor. writeToParcel and the Parcel constructor
 * must keep the same field order: number, year, month, security code, sequence id, save flag, card
 * type. Only number and security code can change after construction, through their setters.
 */
package com.lanvenix.rei.model.creditcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrivio.mobile.model.checkout.CheckoutTender;

/**
 * A card the user entered or picked for checkout: number, expiry month and year (two-digit
 * strings, joined month + year as the service's expiration), security code, the sequence id of a
 * saved card (null for a newly entered one), whether to save it, and its card type. Passed in
 * intents (to REIIntentService) and stored as JSON by AndroidUtil.
 */
public class CreditCardResult implements Parcelable {

    /**
     * Lets Android rebuild a result from a parcel through the protected Parcel constructor.
     */
    public static final Creator<CreditCardResult> CREATOR = new Creator<CreditCardResult>() {
        @Override
        public CreditCardResult createFromParcel(Parcel in) {
            return new CreditCardResult(in);
        }

        @Override
        public CreditCardResult[] newArray(int size) {
            return new CreditCardResult[size];
        }
    };

    private String number;
    private String year;
    private String month;
    private String securityCode;
    private Long sequenceId;
    private boolean saveCard;
    private CheckoutTender.CreditCardType creditCardType;

    /**
     * Year comes before month here, and both are strings, so swapping them in a positional call
     * goes unnoticed; the Builder avoids this by naming each field.
     */
    public CreditCardResult(String number, String year, String month, String securityCode,
                            Long sequenceId, boolean saveCard,
                            CheckoutTender.CreditCardType creditCardType) {
        this.number = number;
        this.year = year;
        this.month = month;
        this.securityCode = securityCode;
        this.sequenceId = sequenceId;
        this.saveCard = saveCard;
        this.creditCardType = creditCardType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one side must be
     * made on the other too.
     */
    protected CreditCardResult(Parcel in) {
        number = in.readString();
        year = in.readString();
        month = in.readString();
        securityCode = in.readString();
        // A presence byte precedes the long: 0 means null and no long follows, 1 is followed by
        // the id, e.g. 42 is written as byte 1 then long 42.
        sequenceId = in.readByte() == 0 ? null : in.readLong();
        saveCard = in.readByte() != 0;
        String type = in.readString();
        // The type travels as its enum constant name; valueOf throws IllegalArgumentException for
        // a name the enum no longer has.
        creditCardType = type == null ? null : CheckoutTender.CreditCardType.valueOf(type);
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public Long getSequenceId() {
        return sequenceId;
    }

    public boolean isSaveCard() {
        return saveCard;
    }

    public CheckoutTender.CreditCardType getCreditCardType() {
        return creditCardType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(year);
        dest.writeString(month);
        dest.writeString(securityCode);
        // writeLong cannot carry null, hence the flag byte that the Parcel constructor reads back.
        if (sequenceId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(sequenceId);
        }
        dest.writeByte((byte) (saveCard ? 1 : 0));
        // A null type is written as a null string, which the reader turns back into null.
        dest.writeString(creditCardType == null ? null : creditCardType.name());
    }

    /** Builds a result field by field; fields left out stay null (save card: false). */
    public static class Builder {
        private String number;
        private String year;
        private String month;
        private String securityCode;
        private Long sequenceId;
        private boolean saveCard;
        private CheckoutTender.CreditCardType creditCardType;

        public Builder number(String number) {
            this.number = number;
            return this;
        }

        public Builder year(String year) {
            this.year = year;
            return this;
        }

        public Builder month(String month) {
            this.month = month;
            return this;
        }

        public Builder securityCode(String securityCode) {
            this.securityCode = securityCode;
            return this;
        }

        public Builder sequenceId(Long sequenceId) {
            this.sequenceId = sequenceId;
            return this;
        }

        public Builder saveCard(boolean saveCard) {
            this.saveCard = saveCard;
            return this;
        }

        public Builder creditCardType(CheckoutTender.CreditCardType creditCardType) {
            this.creditCardType = creditCardType;
            return this;
        }

        /**
         * Each build call makes a new result from the Builder's current values, so one Builder can
         * yield several results.
         */
        public CreditCardResult build() {
            return new CreditCardResult(number, year, month, securityCode, sequenceId, saveCard,
                creditCardType);
        }
    }
}
