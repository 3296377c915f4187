package com.lanvenix.rei.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonFields;

/**
 * Applied refinement data.
 * 
 */
public class AppliedRefinement implements Parcelable {

    /**
     * Creates the parcelable.
     */
    public static final Parcelable.Creator<AppliedRefinement> CREATOR = new Parcelable.Creator<AppliedRefinement>() {
        public AppliedRefinement createFromParcel(Parcel in) {
            return new AppliedRefinement(in);
        }

        public AppliedRefinement[] newArray(int size) {
            return new AppliedRefinement[size];
        }
    };

    private String mLabel;

    private String mUndoQueryString;

    private String mCanonicalName;

    /* 
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parses a JSON array of applied refinements, flattening nested children into one list.
     * 
     * @param jsonArray the JSON array to parse
     * @return the applied refinements
     */
    public static List<AppliedRefinement> parseJsonList(JSONArray jsonArray) {
        // A new list is always returned, and it is empty when no leaf objects are found.
        List<AppliedRefinement> appliedRefinements = new ArrayList<AppliedRefinement>();

        parseJsonList(jsonArray, appliedRefinements);

        return appliedRefinements;
    }

    /**
     * Depth-first: an object that has a children array adds only its descendants, never itself.
     * Leaves are appended in document order, so [{children:[A,B]},C] yields A, B, C.
     */
    private static void parseJsonList(JSONArray jsonArray, List<AppliedRefinement> target) {
        for (int i = 0; i < jsonArray.length(); i++) {
            // Entries that are not objects, such as strings or nulls, are skipped silently.
            JSONObject object = jsonArray.optJSONObject(i);
            if (object != null) {
                JSONArray children = object.optJSONArray(JSON.CHILDREN);
                // An empty children array still counts as a group and adds nothing.
                if (children != null) {
                    parseJsonList(children, target);
                } else {
                    AppliedRefinement appliedRefinement = new AppliedRefinement(object);
                    target.add(appliedRefinement);
                }
            }
        }
    }

    /**
     * Creates the applied refinement data from the given JSON data.
     */
    public AppliedRefinement(JSONObject json) {
        mLabel = JsonFields.getString(json, JSON.LABEL);
        mUndoQueryString = JsonFields.getString(json, JSON.LINK);
        mCanonicalName = JsonFields.getString(json, JSON.VALUE);
    }

    /**
     * Must read label, undo query and canonical name in the exact order writeToParcel writes them.
     */
    private AppliedRefinement(Parcel in) {
        mLabel = in.readString();
        mUndoQueryString = in.readString();
        mCanonicalName = in.readString();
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
     * @return label
     */
    public String getLabel() {
        return mLabel;
    }

    /**
     * Gets the query string to undo the applied refinement.
     * 
     * @return the query string
     */
    public String getUndoQueryString() {
        return mUndoQueryString;
    }

    /* 
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout that the Parcel constructor reads back.
        dest.writeString(mLabel);
        dest.writeString(mUndoQueryString);
        dest.writeString(mCanonicalName);
    }

    private interface JSON {
        String CHILDREN = "children";

        String LABEL = "label";

        String LINK = "link";

        String VALUE = "value";
    }
}
