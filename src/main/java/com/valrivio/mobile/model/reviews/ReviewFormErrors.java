/*
 * Keeps per-field errors in a string-keyed map of FieldError objects, mapped by Gson from
 * "FieldErrors". In a Parcel the map is stored as an entry count followed by key and value pairs.
 */
package com.valrivio.mobile.model.reviews;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class ReviewFormErrors implements Parcelable {
    @SerializedName ("FieldErrors")
    private Map<String, FieldError> fieldErrors;

    public ReviewFormErrors() {
    }

    public Map<String, FieldError> getFieldErrors() {
        return fieldErrors;
    }

    public void setFieldErrors(Map<String, FieldError> fieldErrors) {
        this.fieldErrors = fieldErrors;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * fieldErrors must be non-null here, because its size is written before any entry.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // the map is stored as its size followed by its key/value pairs

        dest.writeInt(fieldErrors.size());
        for (Map.Entry<String, FieldError> entry : fieldErrors.entrySet()) {

            dest.writeString(entry.getKey());
            // writeParcelable stores the value's class name, so readParcelable can rebuild it with
            // FieldError's class loader.
            dest.writeParcelable(entry.getValue(), flags);

        }

    }

    protected ReviewFormErrors(Parcel in) {
        // reading back the map: its size, then its key/value pairs
        fieldErrors = new HashMap<>();
        // The count bounds the loop. For example, a count of 2 consumes exactly two keys and two
        // FieldError values, and the map is rebuilt as a HashMap.
        int mapSize = in.readInt();
        for (int i = 0; i < mapSize; i++) {
            String key = in.readString();
            FieldError value = in.readParcelable(FieldError.class.getClassLoader());
            fieldErrors.put(key, value);
        }
    }

    public static final Creator<ReviewFormErrors> CREATOR = new Creator<ReviewFormErrors>() {
        @Override
        public ReviewFormErrors createFromParcel(Parcel source) {
            return new ReviewFormErrors(source);
        }

        @Override
        public ReviewFormErrors[] newArray(int size) {
            return new ReviewFormErrors[size];
        }
    };
}
