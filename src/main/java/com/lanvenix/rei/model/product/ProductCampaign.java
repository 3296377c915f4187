/*
 * Models a product promotion campaign: its Type and an optional start and end date, built from a
 * JSON object or restored from a Parcel. The static helpers scan a collection and return true at
 * the first campaign whose type matches and whose date range contains the given date, leaving the
 * range check to isActiveAt(Date). Missing or unparseable JSON dates become null, and the parcel
 * format encodes those nulls and a null type with sentinel values. equals and hashCode use the
 * same three fields.
 */
package com.lanvenix.rei.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.util.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.JsonFields;
import org.apache.commons.lang3.StringUtils;

public class ProductCampaign implements Parcelable
{
    /**
     * Shared by every instance; SimpleDateFormat keeps mutable parse state, so each use below
     * synchronizes on it. The Z letter expects a numeric zone offset such as -0800.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    private final Type mType;
    private final Date mStartDate;
    private final Date mEndDate;

    /**
     * Returns true if any campaign in the specified collection is a members only promo active at the specified date.
     */
    public static boolean isMembersOnlyAt(Collection<ProductCampaign> campaigns, Date date)
    {
        // A null or empty collection yields false without iterating.
        if(campaigns != null && !campaigns.isEmpty())
        {
            for(ProductCampaign campaign : campaigns)
            {
                // Campaigns with a null type are skipped; isMop matches both MEMBER_ONLY and
                // MEMBER_FIRST.
                if(campaign.getType() != null && campaign.getType().isMop() && campaign.isActiveAt(date))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true if any campaign in the specified collection has the specified type and is active at the specified date.
     */
    public static boolean isActiveAt(Collection<ProductCampaign> campaigns, Type type, Date date)
    {
        if(campaigns != null && !campaigns.isEmpty())
        {
            for(ProductCampaign campaign : campaigns)
            {
                // Enum identity comparison; a null type argument never matches because campaigns
                // with a null type are excluded first.
                if(campaign.getType() != null && type == campaign.getType() && campaign.isActiveAt(date))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true if this campaign is active for the specified date, otherwise false.
     */
    public boolean isActiveAt(Date date)
    {
        // Either bound may be null when its JSON date was absent or failed to parse, and then the
        // null handling of DateUtils.isBetween decides the result.
        return DateUtils.isBetween(date, mStartDate, mEndDate);
    }

    public Date getEndDate()
    {
        return mEndDate;
    }

    public Date getStartDate()
    {
        return mStartDate;
    }

    public Type getType()
    {
        return mType;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
        {
            return true;
        }
        if(obj == null)
        {
            return false;
        }
        if(getClass() != obj.getClass())
        {
            return false;
        }
        ProductCampaign other = (ProductCampaign) obj;
        // Dates are compared null-safely and the type by identity; these are the same fields
        // hashCode combines, so equal objects get equal hashes.
        if(mEndDate == null)
        {
            if(other.mEndDate != null)
            {
                return false;
            }
        }
        else if(!mEndDate.equals(other.mEndDate))
        {
            return false;
        }
        if(mStartDate == null)
        {
            if(other.mStartDate != null)
            {
                return false;
            }
        }
        else if(!mStartDate.equals(other.mStartDate))
        {
            return false;
        }
        return mType == other.mType;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mEndDate == null) ? 0 : mEndDate.hashCode());
        result = prime * result + ((mStartDate == null) ? 0 : mStartDate.hashCode());
        result = prime * result + ((mType == null) ? 0 : mType.hashCode());
        return result;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Null is encoded as -1 for the type and Long.MIN_VALUE for a date; the write order of
        // type, start and end must match the Parcel constructor.
        dest.writeInt(mType != null ? mType.ordinal() : -1);
        dest.writeLong(mStartDate != null ? mStartDate.getTime() : Long.MIN_VALUE);
        dest.writeLong(mEndDate != null ? mEndDate.getTime() : Long.MIN_VALUE);
    }

    public ProductCampaign(JSONObject json)
    {
        // A missing type key defaults to the name UNKNOWN, and any unrecognized or differently
        // cased value, such as member_only, also maps to UNKNOWN through parseString.
        mType = Type.parseString(json.optString(Json.TYPE, Type.UNKNOWN.name()));

        Date startDate = null;
        String jsonStartDate = JsonFields.getString(json, Json.START_DATE);

        if(StringUtils.isNotEmpty(jsonStartDate))
        {
            try
            {
                synchronized (DATE_FORMAT) { startDate = DATE_FORMAT.parse(jsonStartDate); }
            }
            catch(ParseException e)
            {
            }
        }

        // A parse failure above is swallowed, leaving the start date null instead of failing
        // construction; the end date below is handled the same way.
        mStartDate = startDate;

        Date endDate = null;
        String jsonEndDate = JsonFields.getString(json, Json.END_DATE);

        if(StringUtils.isNotEmpty(jsonEndDate))
        {
            try
            {
                synchronized (DATE_FORMAT) { endDate = DATE_FORMAT.parse(jsonEndDate); }
            }
            catch(ParseException e)
            {
            }
        }

        mEndDate = endDate;
    }

    /**
     * @see android.os.Parcelable.Creator
     */
    public static final Parcelable.Creator<ProductCampaign> CREATOR = new Parcelable.Creator<ProductCampaign>()
    {
        @Override
        public ProductCampaign createFromParcel(Parcel in)
        {
            return new ProductCampaign(in);
        }

        @Override
        public ProductCampaign[] newArray(int size)
        {
            return new ProductCampaign[size];
        }
    };

    private ProductCampaign(Parcel in)
    {
        int type = in.readInt();
        // The ordinal indexes Type.values(), so it relies on the constant order being the same as
        // when written; -1 restores a null type, which the JSON constructor never produces.
        mType = type >= 0 ? Type.values()[type] : null;

        long startDate = in.readLong();
        mStartDate = startDate != Long.MIN_VALUE ? new Date(startDate) : null;

        long endDate = in.readLong();
        mEndDate = endDate != Long.MIN_VALUE ? new Date(endDate) : null;
    }

    /**
     * Known campaign types.
     */
    public enum Type
    {
        MEMBER_ONLY, MEMBER_FIRST, ONLY_AT_REI, HAND_PICKED, UNKNOWN;

        public static Type parseString(String type)
        {
            try
            {
                // valueOf throws for a null or unknown name, and both cases fall back to UNKNOWN.
                return Type.valueOf(type);
            }
            catch(Exception e)
            {
                return Type.UNKNOWN;
            }
        }

        /**
         * Returns true if this campaign type is a Member Only Promo.
         */
        public boolean isMop()
        {
            return this == MEMBER_ONLY || this == MEMBER_FIRST;
        }
    }

    private interface Json
    {
        String TYPE       = "type";
        String START_DATE = "startDate";
        String END_DATE   = "endDate";
    }
}
