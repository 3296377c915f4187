/*
 * One option within a search facet, holding a plain-text title taken from its HTML label and a
 * result count. In a rating facet the label is rewritten as star text, which getStarRating reads
 * back as a number.
 */
package com.lanvenix.rei.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import org.json.JSONObject;

import unnamed.JsonStrings;
import unnamed.StringUtils;

public class SearchResultRefinementOption extends BaseRefinement {

    public static final Parcelable.Creator CREATOR = new SearchResultRefinementOptionCreator();

    private int count;

    public SearchResultRefinementOption(JSONObject json, boolean isRating) {
        super(json);

        title = Html.fromHtml(JsonStrings.optString(json, "label")).toString();
        count = json.optInt("count");
        if (isRating) {
            title = starLabel(title);
        }
    }

    public int getCount() {
        return count;
    }

    /**
     * Reads the title's first character as a digit and clamps it to 0..5, so "4+ stars" gives 4. A
     * non-digit first character is pinned to 0 or 5 by the clamp, and an empty title throws.
     */
    public int getStarRating() {
        int rating = title.charAt(0) - '0';
        return Math.max(0, Math.min(5, rating));
    }

    /**
     * Example: "4" becomes "4+ stars" and "5" becomes "5 stars". Only the first character of the
     * label is used, and an empty label gives an empty string.
     */
    private static final String starLabel(String label) {
        StringBuilder item = new StringBuilder();
        if (StringUtils.isNotEmpty(label)) {
            char c = label.charAt(0);
            item.append(c);
            if (c != '5') {
                item.append('+');
            }
            item.append(" stars");
        }
        return item.toString();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(this.count);
    }

    protected SearchResultRefinementOption(Parcel in) {
        super(in);

        this.count = in.readInt();
    }
}
