/*
 * Refinement group built from JSON whose label is cut at '~' and whose items become option objects
 * that know whether the group is the "Rating" one. It is Parcelable and compares equal by label
 * alone.
 */
package com.lanvenix.rei.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.util.DateStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchRefinement extends BaseRefinement {

    private static final String RATING_OPTION_LABEL = "Rating";

    private final List<SearchResultRefinementOption> mOptions = new ArrayList<>();

    public static final Parcelable.Creator<SearchRefinement> CREATOR = new Parcelable.Creator<SearchRefinement>() {
        @Override
        public SearchRefinement createFromParcel(Parcel source) {
            return new SearchRefinement(source);
        }

        @Override
        public SearchRefinement[] newArray(int size) {
            return new SearchRefinement[size];
        }
    };

    public SearchRefinement(JSONObject json) {
        super(json);

        // Must run before the option loop, because isRatingRefinement compares this adjusted label
        // with "Rating".
        mLabel = DateStringUtils.substringBefore(mLabel, '~');

        final JSONArray jsonArray = json.optJSONArray(JSON.ITEMS);
        // A missing items array leaves the option list empty.
        if (null == jsonArray)
            return;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.optJSONObject(i);
            // Each option is told whether this group is the rating group.
            mOptions.add(new SearchResultRefinementOption(obj, isRatingRefinement()));
        }
    }

    @Override
    public boolean equals(Object o) {
        // Only the label decides equality; the options are not compared.
        return o instanceof SearchRefinement && ((SearchRefinement) o).mLabel.equals(mLabel);
    }

    public List<SearchResultRefinementOption> getOptions() {
        return mOptions;
    }

    public boolean isRatingRefinement() {
        return RATING_OPTION_LABEL.equals(mLabel);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields; the Parcel constructor reads them back in the same order
        // into the existing final list.
        dest.writeTypedList(this.mOptions);
    }

    protected SearchRefinement(Parcel in) {
        super(in);
        in.readTypedList(this.mOptions, SearchResultRefinementOption.CREATOR);
    }

    private interface JSON {
        String ITEMS = "items";
    }
}
