/*
 * Holds the definition of a review form: two string-keyed maps of field and group objects and two
 * string lists, filled by Gson from the JSON names on each member or through the setters. The
 * object is passed between Android components as a Parcel. writeToParcel and the Parcel
 * constructor must agree exactly on order: the fields map, then the groups map, then the two
 * lists.
 */
package com.valrivio.mobile.model.reviews;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class ReviewData implements Parcelable {
    @SerializedName ("Fields")
    private Map<String, ReviewField> fields;
    @SerializedName ("Groups")
    private Map<String, ReviewGroup> groups;
    @SerializedName ("FieldsOrder")
    private List<String> orderedFields;
    @SerializedName ("GroupsOrder")
    private List<String> orderedGroups;

    public Map<String, ReviewField> getFields() {
        return fields;
    }

    public Map<String, ReviewGroup> getGroups() {
        return groups;
    }

    public List<String> getOrderedFields() {
        return orderedFields;
    }

    public List<String> getOrderedGroups() {
        return orderedGroups;
    }

    public void setFields(Map<String, ReviewField> fields) {
        this.fields = fields;
    }

    public void setGroups(Map<String, ReviewGroup> groups) {
        this.groups = groups;
    }

    public void setOrderedFields(List<String> orderedFields) {
        this.orderedFields = orderedFields;
    }

    public void setOrderedGroups(List<String> orderedGroups) {
        this.orderedGroups = orderedGroups;
    }

    public ReviewData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * fields and groups must both be non-null here, because size() is called on each before its
     * entries are written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // each map is stored as its size followed by its key/value pairs

        dest.writeInt(fields.size());
        for (Map.Entry<String, ReviewField> entry : fields.entrySet()) {

          dest.writeString(entry.getKey());
          // writeParcelable records the value's class name ahead of its contents, so the reader
          // can rebuild it from the class loader passed to readParcelable.
          dest.writeParcelable(entry.getValue(), flags);

        }


        dest.writeInt(groups.size());
        for (Map.Entry<String, ReviewGroup> entry : groups.entrySet()) {

            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }

        dest.writeStringList(orderedFields);
        dest.writeStringList(orderedGroups);
    }
    

    protected ReviewData(Parcel in) {

        // reading back each map: its size, then its key/value pairs
        fields = new HashMap<>();
        // The count read first decides how many key/value pairs the loop takes. For example, a
        // count of 3 takes three keys and three values, so a wrong count would shift every later
        // read.
        int mapSize = in.readInt();
        for (int i = 0; i < mapSize; i++) {
            String key = in.readString();
            ReviewField value = in.readParcelable(ReviewField.class.getClassLoader());
            fields.put(key, value);
        }


        // Both maps come back as HashMap, whatever map type was written, so their iteration order
        // after a round trip need not match the original.
        groups = new HashMap<>();
        mapSize = in.readInt();
        for (int i = 0; i < mapSize; i++) {
            String key = in.readString();
            ReviewGroup value = in.readParcelable(ReviewGroup.class.getClassLoader());
            groups.put(key, value);
        }

        // The lists keep their element order, and a list written as null reads back as null.
        orderedFields = in.createStringArrayList();
        orderedGroups = in.createStringArrayList();
    }

    public static final Parcelable.Creator<ReviewData> CREATOR = new Parcelable.Creator<ReviewData>() {
        @Override
        public ReviewData createFromParcel(Parcel source) {
            return new ReviewData(source);
        }

        @Override
        public ReviewData[] newArray(int size) {
            return new ReviewData[size];
        }
    };
}
