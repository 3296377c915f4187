/*
 * Describes a candidate store with its number, name, city, state, distance and an estimated
 * arrival value, read from one JSON object per store. parseJsonArray builds the list from a server
 * array. buildRSPUStoreMap yields a one-entry map holding the store number under "rspuStore". The
 * Parcel methods carry the object between components in a fixed field order.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonFields;

public class RSPUStore implements Parcelable
{
    private long estimatedArrivalDate;
    private int storeNumber;
    private String name;
    private String city;
    private String stateProv;
    private double distance;

    public RSPUStore(JSONObject jsonObject)
    {
        // Defaults to 0 when the key is missing; the long is kept exactly as read, with no
        // conversion here.
        estimatedArrivalDate = jsonObject.optLong(JSON.ESTIMATED_ARRIVAL_DATE);
        JSONObject storeObj = jsonObject.optJSONObject(JSON.STORE);
        // Without a nested "store" object, the store number stays 0 and the name, city and state
        // fields stay null.
        if (storeObj != null)
        {
            storeNumber = storeObj.optInt(JSON.STORE_NUMBER);
            name = JsonFields.getString(storeObj, JSON.STORE_NAME);
            city = JsonFields.getString(storeObj, JSON.CITY);
            stateProv = JsonFields.getString(storeObj, JSON.STATE_PROV);
        }

        // optDouble without a fallback returns NaN when the distance is missing or not numeric.
        distance = jsonObject.optDouble(JSON.DISTANCE);
    }

    public static ArrayList<RSPUStore> parseJsonArray(JSONArray jsonArray)
    {
        // Non-object entries are skipped, so the list can be shorter than the array; e.g. an array
        // of three where one entry is a string yields two stores. The capacity is only presized to
        // the array length.
        ArrayList<RSPUStore> rspuStores = new ArrayList<>(jsonArray.length());
        for (int x = 0; x < jsonArray.length(); x++)
        {
            JSONObject jsonObject = jsonArray.optJSONObject(x);
            if (jsonObject != null)
            {
                rspuStores.add(new RSPUStore(jsonObject));
            }
        }

        return rspuStores;
    }

    public Map<String, Object> buildRSPUStoreMap()
    {
        Map<String, Object> rspuStoreMap = new HashMap<>();
        // The store number is boxed to an Integer; no other field goes into the map.
        rspuStoreMap.put("rspuStore", storeNumber);

        return rspuStoreMap;
    }

    public String getCity()
    {
        return city;
    }

    public double getDistance()
    {
        return distance;
    }

    public long getEstimatedArrivalDate()
    {
        return estimatedArrivalDate;
    }

    public String getName()
    {
        return name;
    }

    public String getStateProv()
    {
        return stateProv;
    }

    public int getStoreNumber()
    {
        return storeNumber;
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
        // The order here must stay identical to the reads in the Parcel constructor.
        dest.writeLong(estimatedArrivalDate);
        dest.writeInt(storeNumber);
        dest.writeString(name);
        dest.writeString(city);
        dest.writeString(stateProv);
        dest.writeDouble(distance);
    }

    protected RSPUStore(Parcel in)
    {
        estimatedArrivalDate = in.readLong();
        storeNumber = in.readInt();
        name = in.readString();
        city = in.readString();
        stateProv = in.readString();
        distance = in.readDouble();
    }

    public static final Creator<RSPUStore> CREATOR = new Creator<RSPUStore>()
    {
        @Override
        public RSPUStore createFromParcel(Parcel source)
        {
            return new RSPUStore(source);
        }

        @Override
        public RSPUStore[] newArray(int size)
        {
            return new RSPUStore[size];
        }
    };

    // endregion Parcelable

    private interface JSON
    {
        static final String ESTIMATED_ARRIVAL_DATE = "estimatedArrivalDate";
        static final String STORE = "store";
        static final String STORE_NUMBER = "storeNumber";
        static final String STORE_NAME = "storeDisplayName";
        static final String CITY = "city";
        static final String STATE_PROV = "stateProv";
        static final String DISTANCE = "distance";
    }
}
