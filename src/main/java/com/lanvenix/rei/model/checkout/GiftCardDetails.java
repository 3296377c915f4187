/*
 * Holds the sender, recipient, email, message, media paths and amount of a gift certificate. The
 * SerializedName annotations map these fields to JSON keys for Gson, which can build instances
 * through the empty constructor. The same data is also passed between Android components as a
 * Parcelable.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GiftCardDetails implements Parcelable {
    @SerializedName(value = "senderName")
    private String mSender;

    @SerializedName(value = "recipientName")
    private String mRecipient;

    @SerializedName(value = "emailAddress")
    private String mEmail;

    @SerializedName(value = "messageText")
    private String mMessage;

    @SerializedName(value = "relativeMediaPathMap")
    private GiftCardMedia mMedia;

    /**
     * The amount stays 0.0 when the key is absent.
     */
    @SerializedName(value = "certificateAmount")
    private double mAmount;

    public GiftCardDetails() {
    }

    /**
     * @return Amount of certificate in double format
     */
    public double getAmount() {
        return mAmount;
    }

    /**
     * @return Email address of certificate recipient
     */
    public String getEmail() {
        return mEmail;
    }

    /**
     * @return Media object matching the certificate
     */
    public GiftCardMedia getMedia() {
        return mMedia;
    }

    /**
     * @return Message on card
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * @return For who it is addressed to
     */
    public String getRecipient() {
        return mRecipient;
    }

    /**
     * @return Who the card was sent by
     */
    public String getSender() {
        return mSender;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The recipient is written before the sender, unlike the field order; the Parcel
        // constructor reads the values back in this same sequence, and both sides must change
        // together.
        dest.writeString(this.mRecipient);
        dest.writeString(this.mSender);
        dest.writeString(this.mEmail);
        // Media is written as a nested Parcelable with flag 0 and read back through the
        // GiftCardMedia class loader.
        dest.writeParcelable(this.mMedia, 0);
        dest.writeString(this.mMessage);
        dest.writeDouble(this.mAmount);
    }

    /**
     * Reads the values in exactly the order that writeToParcel wrote them.
     */
    protected GiftCardDetails(Parcel in) {
        this.mRecipient = in.readString();
        this.mSender = in.readString();
        this.mEmail = in.readString();
        this.mMedia = in.readParcelable(GiftCardMedia.class.getClassLoader());
        this.mMessage = in.readString();
        this.mAmount = in.readDouble();
    }

    public static final Creator<GiftCardDetails> CREATOR = new Creator<GiftCardDetails>() {
        @Override
        public GiftCardDetails createFromParcel(Parcel source) {
            return new GiftCardDetails(source);
        }

        @Override
        public GiftCardDetails[] newArray(int size) {
            return new GiftCardDetails[size];
        }
    };
}
