/*
 * Carries a gift card's recipient, sender, media and earn-date details, as Gson binds them from
 * checkout JSON, and moves them between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor handle all ten fields in one fixed order. Strings go as strings, the media
 * path map as a nested Parcelable, and the two flags as single bytes. The plastic kind is never
 * stored; it is worked out from the two flags.
 */
package com.valrivio.mobile.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.valrivio.mobile.model.cart.MediaPath;

/**
 * Gift card details of a checkout line item. A card is electronic when it is emailed, a promo
 * (bonus) card when the shop gives it with a purchase, and plastic otherwise. Promo cards carry
 * the dates they are earned between and may carry a redeem message.
 */
public class CheckoutGiftCertificate implements Parcelable {

    @SerializedName("emailAddress")
    private String mEmail;
    @SerializedName("recipientName")
    private String mRecipientName;
    @SerializedName("senderName")
    private String mSenderName;
    /**
     * Bound from the JSON "mediaType" key, even though the field and its getter speak of a media
     * code.
     */
    @SerializedName("mediaType")
    private String mMediaCode;
    @SerializedName("relativeMediaPathMap")
    private MediaPath mRelativeMediaPathMap;
    @SerializedName("startEarnDate")
    private String mStartEarnDate;
    @SerializedName("endEarnDate")
    private String mEndEarnDate;
    @SerializedName("redeemMessage")
    private String mRedeemMessage;
    /**
     * Both flags stay false when the JSON leaves them out, and the card then counts as plastic.
     */
    @SerializedName("emailGiftCertificate")
    private boolean mElectronic;
    @SerializedName("promoGiftCertificate")
    private boolean mPromo;

    public CheckoutGiftCertificate() {
    }

    public String getEmail() {
        return mEmail;
    }

    public String getRecipientName() {
        return mRecipientName;
    }

    public String getSenderName() {
        return mSenderName;
    }

    public String getMediaCode() {
        return mMediaCode;
    }

    public MediaPath getRelativeMediaPathMap() {
        return mRelativeMediaPathMap;
    }

    public String getStartEarnDate() {
        return mStartEarnDate;
    }

    public String getEndEarnDate() {
        return mEndEarnDate;
    }

    public String getRedeemMessage() {
        return mRedeemMessage;
    }

    public boolean isElectronicGiftCard() {
        return mElectronic;
    }

    public boolean isPromoGiftCard() {
        return mPromo;
    }

    /**
     * True only when neither flag is set. If both flags are true, the card reports as electronic
     * and as promo at once, and not as plastic.
     */
    public boolean isPlasticGiftCard() {
        return !mElectronic && !mPromo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mEmail);
        dest.writeString(mRecipientName);
        dest.writeString(mSenderName);
        dest.writeString(mMediaCode);
        // writeParcelable records the object's class name and marks a null, so a missing media
        // path map reads back as null.
        dest.writeParcelable(mRelativeMediaPathMap, flags);
        dest.writeString(mStartEarnDate);
        dest.writeString(mEndEarnDate);
        dest.writeString(mRedeemMessage);
        // A boolean is written as byte 1 or 0, and the constructor reads any nonzero byte back as
        // true.
        dest.writeByte((byte) (mElectronic ? 1 : 0));
        dest.writeByte((byte) (mPromo ? 1 : 0));
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; changing the order on one
     * side only shifts every later value.
     */
    protected CheckoutGiftCertificate(Parcel in) {
        mEmail = in.readString();
        mRecipientName = in.readString();
        mSenderName = in.readString();
        mMediaCode = in.readString();
        // The MediaPath class loader lets the parcel find and rebuild the nested class.
        mRelativeMediaPathMap = in.readParcelable(MediaPath.class.getClassLoader());
        mStartEarnDate = in.readString();
        mEndEarnDate = in.readString();
        mRedeemMessage = in.readString();
        mElectronic = in.readByte() != 0;
        mPromo = in.readByte() != 0;
    }

    /**
     * Android rebuilds gift card details from a parcel through this CREATOR.
     */
    public static final Parcelable.Creator<CheckoutGiftCertificate> CREATOR = new Parcelable.Creator<CheckoutGiftCertificate>() {
        @Override
        public CheckoutGiftCertificate createFromParcel(Parcel source) {
            return new CheckoutGiftCertificate(source);
        }

        @Override
        public CheckoutGiftCertificate[] newArray(int size) {
            return new CheckoutGiftCertificate[size];
        }
    };
}
