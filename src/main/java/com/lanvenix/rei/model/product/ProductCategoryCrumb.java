/*
 * Holds one category breadcrumb, an id and a display label, read from the JSON keys id and label
 * or restored from a Parcel.
 */
package com.lanvenix.rei.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.JsonFields;

public class ProductCategoryCrumb implements Parcelable
{
    private final String categoryID;
    private final String name;

    public ProductCategoryCrumb(JSONObject json)
    {
        categoryID = JsonFields.getString(json, JSON.ID);
        name = JsonFields.getString(json, JSON.LABEL);
    }

    /**
     * Returns the category id taken from the JSON id key.
     */
    public String getCategory()
    {
        return categoryID;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes the id, then the name; the Parcel constructor reads in this same order, so the
        // two must change together.
        dest.writeString(this.categoryID);
        dest.writeString(this.name);
    }

    /**
     * Parcelable Creator
     */
    public static final Parcelable.Creator<ProductCategoryCrumb> CREATOR = new Parcelable.Creator<ProductCategoryCrumb>()
    {
        @Override
        public ProductCategoryCrumb createFromParcel(Parcel source)
        {
            return new ProductCategoryCrumb(source);
        }

        @Override
        public ProductCategoryCrumb[] newArray(int size)
        {
            return new ProductCategoryCrumb[size];
        }
    };

    /**
     * Parcelable constructor
     *
     * @param in in
     */
    protected ProductCategoryCrumb(Parcel in)
    {
        // The fields are final, so the Parcel path assigns them directly here rather than going
        // through the JSON constructor.
        this.categoryID = in.readString();
        this.name = in.readString();
    }

    /**
     * The JSON fields used by a 'ProductCategoryCrumb' object.
     */
    private interface JSON
    {
        String ID    = "id";
        String LABEL = "label";
    }
}
