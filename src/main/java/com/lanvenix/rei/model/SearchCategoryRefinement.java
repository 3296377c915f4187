/*
 * Category refinement that, on top of the base refinement, decodes its label from HTML into plain
 * text and carries a result count, both read from JSON and carried through a Parcel.
 */
package com.lanvenix.rei.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import org.json.JSONObject;

import unnamed.JsonFields;

public class SearchCategoryRefinement extends BaseRefinement {
    public static final Parcelable.Creator<SearchCategoryRefinement> CREATOR = new Parcelable.Creator<SearchCategoryRefinement>() {
        @Override
        public SearchCategoryRefinement createFromParcel(Parcel source) {
            return new SearchCategoryRefinement(source);
        }

        @Override
        public SearchCategoryRefinement[] newArray(int size) {
            return new SearchCategoryRefinement[size];
        }
    };
    private final int mCount;

    public SearchCategoryRefinement(JSONObject json) {
        super(json);
        // Replaces the label the base class set: HTML markup and entities become plain text, and a
        // missing label becomes "".
        mLabel = Html.fromHtml(JsonFields.getString(json, JSON.LABEL, "")).toString();
        // optInt gives 0 when count is missing or not numeric.
        mCount = json.optInt(JSON.COUNT);
    }

    public int getCount() {
        return mCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields are written and read first; the count must stay last in both writeToParcel
        // and the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCount);
    }

    protected SearchCategoryRefinement(Parcel in) {
        super(in);
        this.mCount = in.readInt();
    }

    private interface JSON {
        String LABEL = "label";
        String COUNT = "count";
    }
}
