package com.lanvenix.rei.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.JsonFields;

/**
 * Refinement data.
 * 
 */
public class BaseRefinement implements Parcelable {

    /**
     * Creates the parcelable.
     */
    public static final Parcelable.Creator<BaseRefinement> CREATOR = new Parcelable.Creator<BaseRefinement>() {
        public BaseRefinement createFromParcel(Parcel in) {
            return new BaseRefinement(in);
        }

        public BaseRefinement[] newArray(int size) {
            return new BaseRefinement[size];
        }
    };

    protected String mToggleUrl;

    protected String mLabel;

    protected String mCanonicalName;

    protected boolean mSelected;

    /**
     * Creates the refinement data for the given values.
     * 
     * @param toggleUrl the toggle URL for the refinement
     * @param label the label for the refinement
     * @param canonicalName the canonical name for the refinement
     * @param selected whether the refinement is selected (the refinement is currently applied)
     */
    public BaseRefinement(String toggleUrl, String label, String canonicalName, boolean selected) {
        // Values are stored as given. Null label and URL are allowed, and equals handles them.
        super();
        this.mToggleUrl = toggleUrl;
        this.mLabel = label;
        this.mCanonicalName = canonicalName;
        this.mSelected = selected;
    }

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
        BaseRefinement other = (BaseRefinement) obj;
        if (mLabel == null) {
            if (other.mLabel != null) {
                return false;
            }
        } else if (!mLabel.equals(other.mLabel)) {
            return false;
        }
        if (mToggleUrl == null) {
            if (other.mToggleUrl != null) {
                return false;
            }
        } else if (!mToggleUrl.equals(other.mToggleUrl)) {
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
     * Gets the toggle URL.
     * 
     * @return toggle URL
     */
    public String getToggleUrl() {
        return mToggleUrl;
    }

    /* 
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashes only the label, a subset of what equals compares, so equal objects still share a
        // hash code.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mLabel == null) ? 0 : mLabel.hashCode());
        return result;
    }

    /**
     * Gets whether the refinement is selected (is currently applied to the product list).
     * 
     * @return whether the refinement is selected
     */
    public boolean isSelected() {
        return mSelected;
    }

    /* 
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mToggleUrl);
        dest.writeString(mLabel);
        dest.writeString(mCanonicalName);
        // The boolean travels as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (mSelected ? 1 : 0));
    }

    /**
     * Creates a refinement from the given JSON object.
     */
    public BaseRefinement(JSONObject json) {
        // The JSON title maps to the label, and queryString maps to the toggle URL.
        mLabel = JsonFields.getString(json, JSON.TITLE);
        mToggleUrl = JsonFields.getString(json, JSON.QUERY_STRING);
        // A missing or non-boolean value reads as false, though the string "true" also counts.
        mSelected = json.optBoolean(JSON.SELECTED);
        mCanonicalName = JsonFields.getString(json, JSON.NAME);
    }

    /**
     * Reads fields in the order writeToParcel writes them. Changing only one side corrupts every
     * later field.
     */
    protected BaseRefinement(Parcel in) {
        mToggleUrl = in.readString();
        mLabel = in.readString();
        mCanonicalName = in.readString();
        mSelected = in.readByte() != 0 ? true : false;
    }

    private interface JSON {
        String NAME = "name";

        String QUERY_STRING = "queryString";

        String SELECTED = "selected";

        String TITLE = "title";
    }
}
