package com.lanvenix.rei.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data for a breadcrumb (category path).
 * 
 */
public class CategoryPath implements Parcelable {

    /**
     * Creates the parcelable.
     */
    public static final Parcelable.Creator<CategoryPath> CREATOR = new Parcelable.Creator<CategoryPath>() {
        public CategoryPath createFromParcel(Parcel in) {
            return new CategoryPath(in);
        }

        public CategoryPath[] newArray(int size) {
            return new CategoryPath[size];
        }
    };

    private String mLabel;

    private String mCanonicalName;

    private String mUrl;

    /* 
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        CategoryPath other = (CategoryPath) obj;
        if (mCanonicalName == null) {
            if (other.mCanonicalName != null) {
                return false;
            }
        } else if (!mCanonicalName.equals(other.mCanonicalName)) {
            return false;
        }
        return true;
    }

    /* 
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets the canonical name.
     * 
     * @return the canonical name
     */
    public String getCanonicalName() {
        return mCanonicalName;
    }

    /**
     * Gets the label.
     * 
     * @return the label
     */
    public String getLabel() {
        return mLabel;
    }

    /**
     * Gets the URL.
     * 
     * @return the URL
     */
    public String getUrl() {
        return mUrl;
    }

    /* 
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the two consistent.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mCanonicalName == null) ? 0 : mCanonicalName.hashCode());
        return result;
    }

    /* 
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLabel);
        dest.writeString(mCanonicalName);
        dest.writeString(mUrl);
    }

    /**
     * Creates the category data.
     * 
     * @param json JSON data for the category.
     * @throws JSONException if a required field is missing
     */

    public CategoryPath(JSONObject json) throws JSONException {
        // getString throws JSONException when label, value or link is missing, so a partial object
        // produces no instance.
        mLabel = json.getString(JSON.LABEL);
        mCanonicalName = json.getString(JSON.VALUE);
        mUrl = json.getString(JSON.LINK);
    }

    /**
     * Leaves all three fields null, so equals treats any two such instances as equal.
     */
    public CategoryPath() {

    }

    /**
     * Must read label, canonical name and URL in the same order writeToParcel writes them.
     */
    private CategoryPath(Parcel in) {
        mLabel = in.readString();
        mCanonicalName = in.readString();
        mUrl = in.readString();
    }

    private interface JSON {
        String LABEL = "label";

        String LINK = "link";

        String VALUE = "value";
    }
}
