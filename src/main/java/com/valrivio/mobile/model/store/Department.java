/*
 * Carries a department name from the JSON "name" key to callers through getName, and across
 * Android parcels as one string.
 */
package com.valrivio.mobile.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A department of a store, as listed in the store's "departments"; parcelled with its store.
 */
public class Department implements Parcelable {

    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };

    @SerializedName("name")
    private String name;

    public Department() {
    }

    /**
     * Reads the string writeToParcel writes, so a null name stays null after unparcelling.
     */
    protected Department(Parcel in) {
        name = in.readString();
    }

    /**
     * Null when the JSON lacked a name, as no default is set.
     */
    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
