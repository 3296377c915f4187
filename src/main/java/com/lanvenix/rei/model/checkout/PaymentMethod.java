/*
 * Describes the payment chosen at checkout as either a credit card with its CVV or a PayPal
 * account given by token, payer id and email. Which kind it is comes only from which fields are
 * set, not from a stored type, and getDescription picks the text to show on that basis. Gson fills
 * the fields from the keys named in the annotations. The Parcel constructor reads the fields in
 * the order writeToParcel writes them.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * <p>A representation of a payment method used when checking out. This can be a {@link CreditCard} or a PayPal
 * account.</p>
 */
public class PaymentMethod implements Parcelable
{
    @SerializedName("card")
    CreditCard mCreditCard;

    @SerializedName("token")
    String mToken;

    @SerializedName("payer")
    String mPayerId;

    @SerializedName("email")
    String mEmail;

    @SerializedName("cvv")
    String mCvv;

    public PaymentMethod(CreditCard creditCard, String cvv)
    {
        mCreditCard = creditCard;
        mCvv = cvv;
    }

    public CreditCard getCreditCard()
    {
        return mCreditCard;
    }

    public String getCvv()
    {
        return mCvv;
    }

    public String getDescription()
    {
        String result = null;
        // PayPal is tested first, so an object with both a card and a full PayPal pair is
        // described by its email; with neither, the result is null.
        if (isPayPal())
        {
            result = mEmail;
        }
        else if (isCreditCard())
        {
            result = mCreditCard.getAbbreviatedDescription();
        }

        return result;
    }

    public String getEmail()
    {
        return mEmail;
    }

    public String getPayerId()
    {
        return mPayerId;
    }

    public String getToken()
    {
        return mToken;
    }

    public boolean isCreditCard()
    {
        return mCreditCard != null;
    }

    public boolean isPayPal()
    {
        // Both the token and the payer id must be set; a token alone does not count as PayPal.
        return mToken != null && mPayerId != null;
    }

    public boolean isReiMasterCard()
    {
        return mCreditCard != null && mCreditCard.isReiMastercard();
    }

    public void setCreditCard(CreditCard creditCard)
    {
        mCreditCard = creditCard;
    }

    public void setCvv(String cvv)
    {
        mCvv = cvv;
    }

    public void setEmail(String email)
    {
        mEmail = email;
    }

    public void setPayerId(String payerId)
    {
        mPayerId = payerId;
    }

    public void setToken(String token)
    {
        mToken = token;
    }

    // region Parcelable

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The card is written first and read back with CreditCard's class loader; the strings
        // follow in a fixed order that matches the Parcel constructor.
        dest.writeParcelable(mCreditCard, 0);
        dest.writeString(mToken);
        dest.writeString(mPayerId);
        dest.writeString(mEmail);
        dest.writeString(mCvv);
    }

    public PaymentMethod()
    {
    }

    public PaymentMethod(String token, String payerId, String email)
    {
        this.mToken = token;
        this.mPayerId = payerId;
        this.mEmail = email;
    }

    protected PaymentMethod(Parcel in)
    {
        mCreditCard = in.readParcelable(CreditCard.class.getClassLoader());
        mToken = in.readString();
        mPayerId = in.readString();
        mEmail = in.readString();
        mCvv = in.readString();
    }

    public static final Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable.Creator<PaymentMethod>()
    {
        @Override
        public PaymentMethod createFromParcel(Parcel source)
        {
            return new PaymentMethod(source);
        }

        @Override
        public PaymentMethod[] newArray(int size)
        {
            return new PaymentMethod[size];
        }
    };

    // endregion Parcelable
}
