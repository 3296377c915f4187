/*
 * Holds one product message with its type, its text and the name of the rule that produced it. The
 * fields are filled from JSON, from a Parcel, or through Gson field mapping.
 */
package com.lanvenix.rei.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;
import unnamed.JsonFields;

/**
 * Contains a single product message.
 */
public class ProductMessage implements Parcelable
{
    /**
     * These serialized names equal the keys the JSON constructor reads, so both parsing routes
     * fill the same fields from the same input.
     */
    @SerializedName("type")
    private String mType;
    @SerializedName("internalRuleName")
    private String mRuleName;
    @SerializedName("message")
    private String mMessage;

    public ProductMessage(JSONObject json)
    {
        mType        = JsonFields.getString(json, "type");
        mRuleName    = JsonFields.getString(json, "internalRuleName");
        mMessage     = JsonFields.getString(json, "message");
    }

    public String getMessage()
    {
        return mMessage;
    }

    /**
     * Returns the name of the rule used to create the message.
     *
     * @return A String value.
     */
    public String getRuleName()
    {
        return mRuleName;
    }

    /**
     * Returns the message type.
     *
     * @return A String value.
     */
    public String getType()
    {
        return mType;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order is type, message, rule name, not the field declaration order; the Parcel
        // constructor reads in exactly this sequence, so the two must change together.
        dest.writeString(mType);
        dest.writeString(mMessage);
        dest.writeString(mRuleName);
    }

    /**
     * @see android.os.Parcelable.Creator
     */
    public static final Creator<ProductMessage> CREATOR = new Creator<ProductMessage>()
    {
        @Override
        public ProductMessage createFromParcel(Parcel source)
        {
            return new ProductMessage(source);
        }

        @Override
        public ProductMessage[] newArray(int size)
        {
            return new ProductMessage[size];
        }
    };

    protected ProductMessage(Parcel in)
    {
        mType        = in.readString();
        mMessage     = in.readString();
        mRuleName    = in.readString();
    }

    /**
     * Leaves every field null; Gson can create an instance through it and then set the annotated
     * fields by reflection.
     */
    public ProductMessage()
    {
    }
}
