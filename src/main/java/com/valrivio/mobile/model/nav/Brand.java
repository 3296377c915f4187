/*
 * Holds one brand entry that Gson fills from JSON, with an optional featured position and featured
 * logo, and passes it between Android components as a Parcel. The Parcel constructor and
 * writeToParcel must handle the five fields in the same order, because the Parcel stores values in
 * sequence without field names.
 */
package com.valrivio.mobile.model.nav;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Brand implements Parcelable {
    /**
     * Android finds this static field by name to rebuild a Brand, and createFromParcel hands the
     * Parcel to the protected constructor.
     */
    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel source) {
            return new Brand(source);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };

    @SerializedName("canonicalName")
    private String id;
    @SerializedName("title")
    private String label;
    @SerializedName("logoImage")
    private String logoPath;

    /**
     * Boxed rather than int, so JSON without this key leaves it null instead of 0.
     */
    @SerializedName("featuredBrandIndex")
    private Integer featureIndex;
    @SerializedName("featuredBrandLogo")
    private String featureLogoPath;

    public Brand() {
    }

    protected Brand(Parcel in) {
        this.id = in.readString();
        this.label = in.readString();
        this.logoPath = in.readString();
        // readValue pairs with writeValue, which tags the value's type, so a null index survives
        // the round trip where readInt could not carry null.
        this.featureIndex = (Integer) in.readValue(Integer.class.getClassLoader());
        this.featureLogoPath = in.readString();
    }


    public Integer getFeatureIndex() {
        return featureIndex;
    }

    public String getFeatureLogoPath() {
        return featureLogoPath;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setFeatureIndex(Integer featureIndex) {
        this.featureIndex = featureIndex;
    }

    public void setFeatureLogoPath(String featureLogoPath) {
        this.featureLogoPath = featureLogoPath;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.label);
        dest.writeString(this.logoPath);
        dest.writeValue(this.featureIndex);
        dest.writeString(this.featureLogoPath);
    }
}
