/*
 * Category facet for search results that replaces the inherited title with the plain text of its
 * HTML label and keeps the item count. Both fields travel through a Parcel after the
 * BaseRefinement fields.
 */
package com.lanvenix.rei.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import org.json.JSONObject;

import unnamed.JsonStrings;

public class SearchCategoryRefinement extends BaseRefinement {

    public static final Parcelable.Creator CREATOR = new SearchCategoryRefinementCreator();

    private final int count;

    public SearchCategoryRefinement(JSONObject json) {
        super(json);

        // the label is HTML so parse it first then grab the count
        title = Html.fromHtml(JsonStrings.optString(json, "label", "")).toString();
        // A missing or non-numeric count becomes 0.
        count = json.optInt("count");
    }

    public int getCount() {
        return count;
    }

    protected SearchCategoryRefinement(Parcel in) {
        super(in);

        this.count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(this.count);
    }
}
