/*
 * Holds one named product specification with a single value and a display position, built from
 * JSON or restored from a Parcel. Instances sort by displayOrder ascending through compareTo.
 */
package com.lanvenix.rei.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonFields;

/**
 * Contains data about an optional product specification.
 */
public class ProductSpecification implements Parcelable, Comparable<ProductSpecification>
{
    private final int    displayOrder;
    private final String name;
    private final String value;

    public ProductSpecification(JSONObject json)
    {
        // A missing displayOrder becomes Integer.MAX_VALUE, so such specifications sort after all
        // the ordered ones.
        displayOrder = json.optInt(JSON.DISPLAY_ORDER, Integer.MAX_VALUE);
        name = JsonFields.getStringOrDefault(json, JSON.NAME, null);

        JSONArray arr = json.optJSONArray(JSON.VALUES);
        // Only the first entry of values is kept: for ["Nylon", "Polyester"] the value is Nylon,
        // and a missing or empty array gives null.
        if(arr != null && arr.length() > 0)
        {
            value = arr.optString(0);
        }
        else
        {
            value = null;
        }
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Written as name, value, displayOrder; the Parcel constructor must read in the same
        // order.
        dest.writeString(name);
        dest.writeString(value);
        dest.writeInt(displayOrder);
    }

    /**
     * @see android.os.Parcelable.Creator
     */
    public static final Parcelable.Creator<ProductSpecification> CREATOR = new Parcelable.Creator<ProductSpecification>()
    {
        @Override
        public ProductSpecification createFromParcel(Parcel source)
        {
            return new ProductSpecification(source);
        }

        @Override
        public ProductSpecification[] newArray(int size)
        {
            return new ProductSpecification[size];
        }
    };

    protected ProductSpecification(Parcel in)
    {
        name = in.readString();
        value = in.readString();
        displayOrder = in.readInt();
    }

    @Override
    public int compareTo(ProductSpecification another)
    {
        // Compares rather than subtracts, since displayOrder may be Integer.MAX_VALUE, and
        // MAX_VALUE minus -1 would overflow to a negative result and reverse the order.
        return (displayOrder > another.displayOrder) ? 1 : ((displayOrder < another.displayOrder) ? -1 : 0);
    }

    private interface JSON
    {
        String DISPLAY_ORDER = "displayOrder";
        String NAME = "name";
        String VALUES = "values";
    }
}
