/*
 * Holds the display and redemption details of a promo card, parsed from a JSON object and passed
 * between components as a Parcelable. Every field is final and set once, either by the JSON
 * constructor or by the private Parcel constructor, which is reached through CREATOR.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonFields;

/**
 * A model to contain details about a promo card
 */
public class PromoCardDetails implements Parcelable
{
    private final String description;
    private final String imagePath;
    private final String redeemMessage;
    private final String landingPage;
    private final String startDate;
    private final String endDate;

    /**
     * Description and image are required: getString throws JSONException if either key is missing,
     * so the caller gets no partial object.
     */
    public PromoCardDetails(final JSONObject jsonObject) throws JSONException
    {
        description = jsonObject.getString(Json.DESCRIPTION);
        imagePath = jsonObject.getString(Json.IMAGE);
        // The redeem message and landing page fall back to an empty string when their keys are
        // absent.
        redeemMessage = jsonObject.optString(Json.REDEEM_MESSAGE, "");
        landingPage = jsonObject.optString(Json.LANDING_PAGE, "");
        // The redemption dates are kept as the raw strings from the "redeemStartDate" and
        // "redeemEndDate" keys, with null passed as the default when they are absent.
        startDate = JsonFields.getStringOrDefault(jsonObject, Json.START_DATE, null);
        endDate = JsonFields.getStringOrDefault(jsonObject, Json.END_DATE, null);
    }

    public String getDescription()
    {
        return description;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public String getImagePath()
    {
        return imagePath;
    }

    public String getLandingPage()
    {
        return landingPage;
    }

    public String getRedeemMessage()
    {
        return redeemMessage;
    }

    public String getStartDate()
    {
        return startDate;
    }

    // region Parcelable

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // The write order here must match the read order in the Parcel constructor below.
        dest.writeString(description);
        dest.writeString(imagePath);
        dest.writeString(redeemMessage);
        dest.writeString(landingPage);
        dest.writeString(startDate);
        dest.writeString(endDate);
    }

    private PromoCardDetails(final Parcel in)
    {
        description = in.readString();
        imagePath = in.readString();
        redeemMessage = in.readString();
        landingPage = in.readString();
        startDate = in.readString();
        endDate = in.readString();
    }

    public static final Creator<PromoCardDetails> CREATOR = new Creator<PromoCardDetails>()
    {
        @Override
        public PromoCardDetails createFromParcel(final Parcel source)
        {
            return new PromoCardDetails(source);
        }

        @Override
        public PromoCardDetails[] newArray(final int size)
        {
            return new PromoCardDetails[size];
        }
    };

    // endregion Parcelable

    private interface Json
    {
        // basic info
        final String DESCRIPTION = "description";
        final String IMAGE = "image";
        final String REDEEM_MESSAGE = "redeemMessage";
        final String LANDING_PAGE = "landingPage";

        // redemption dates
        final String START_DATE = "redeemStartDate";
        final String END_DATE = "redeemEndDate";
    }
}
