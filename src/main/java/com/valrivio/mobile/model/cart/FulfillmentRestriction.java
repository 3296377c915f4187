/*
 * Pairs a numeric code with a message text, read from JSON by Gson and parceled in the order code,
 * then message.
 */
package com.valrivio.mobile.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FulfillmentRestriction implements Parcelable
{
    /**
     * Boxed, so a missing code stays null, and writeValue carries that null through parceling.
     */
    @SerializedName("code")
    private Long mCode;

    @SerializedName("message")
    private String mMessage;

    public Long getCode()
    {
        return mCode;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public void setCode(Long code)
    {
        mCode = code;
    }

    public void setMessage(String message)
    {
        mMessage = message;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(this.mCode);
        // writeString and readString both carry null, so a missing message comes back as null
        // rather than as an empty string.
        dest.writeString(this.mMessage);
    }

    public FulfillmentRestriction()
    {
    }

    /**
     * Reads the code before the message, matching writeToParcel; reversing the two reads would
     * misalign both values.
     */
    protected FulfillmentRestriction(Parcel in)
    {
        this.mCode = (Long) in.readValue(Long.class.getClassLoader());
        this.mMessage = in.readString();
    }

    public static final Parcelable.Creator<FulfillmentRestriction> CREATOR = new Parcelable.Creator<FulfillmentRestriction>()
    {
        @Override
        public FulfillmentRestriction createFromParcel(Parcel source)
        {
            return new FulfillmentRestriction(source);
        }

        @Override
        public FulfillmentRestriction[] newArray(int size)
        {
            return new FulfillmentRestriction[size];
        }
    };
}
