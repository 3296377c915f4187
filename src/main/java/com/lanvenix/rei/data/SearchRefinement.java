/*
 * One search facet: a title plus its list of options, each built from an entry of the "items" JSON
 * array. The options travel through a Parcel after the BaseRefinement fields. A facet titled
 * "Rating" turns its options' labels into star labels.
 */
package com.lanvenix.rei.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.util.ExpiryUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchRefinement extends BaseRefinement {

    public static final Parcelable.Creator CREATOR = new SearchRefinementCreator();

    private final List items;

    public SearchRefinement(JSONObject json) {
        super(json);

        items = new ArrayList();

        // Runs before the items loop because isRatingRefinement reads the normalized title.
        title = ExpiryUtils.normalizeQuery(title, '~');

        // iterate through sub-facets
        JSONArray jsonItems = json.optJSONArray("items");

        // A JSON object without an "items" array leaves the option list empty.
        if (jsonItems != null) {
            int len = jsonItems.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonItem = jsonItems.optJSONObject(i);
                items.add(new SearchResultRefinementOption(jsonItem, isRatingRefinement()));
            }
        }
    }

    protected SearchRefinement(Parcel in) {
        super(in);

        this.items = new ArrayList();
        in.readTypedList(items, SearchResultRefinementOption.CREATOR);
    }

    public List getItems() {
        return items;
    }

    public boolean isRatingRefinement() {
        return "Rating".equals(title);
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only the title, so two facets with different options still count as equal.
        return o instanceof SearchRefinement && ((SearchRefinement) o).title.equals(title);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeTypedList(this.items);
    }
}
