/*
 * Shows the results of a wish list name search. newInstance packs the searched first and last name
 * and a copy of the result list into the argument bundle, and onCreateView reads them back to fill
 * a ListView through SearchResultsAdapter and a heading naming the search. Item taps go to a
 * WishlistResultClickListener built from this fragment and the adapter. The x override sets the
 * activity title and drawer selection, and getHomeFragment supplies a new WishlistSearchFragment.
 */
package com.lanvenix.rei.fragment.wishlist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.fragment.drawer.DrawerItem;
import com.lanvenix.rei.ui.ListViewHelper;
import com.lanvenix.rei.ui.SearchResultsAdapter;

import java.util.ArrayList;
import java.util.List;

public class WishlistSearchResultsFragment extends REIFragment implements FragmentCallbacks {

    /**
     * All three keys must match between the writes in newInstance and the reads in onCreateView.
     */
    private static String firstNameKey = "WishlistSearchResultsFragment:First_Name";
    private static String lastNameKey = "WishlistSearchResultsFragment:Last_Name";
    private static String resultsKey = "WishlistSearchResultsFragment:Results";

    public static WishlistSearchResultsFragment newInstance(String firstName, String lastName, List searchResults) {
        WishlistSearchResultsFragment f = new WishlistSearchResultsFragment();

        Bundle args = new Bundle();
        args.putString(firstNameKey, firstName);
        args.putString(lastNameKey, lastName);
        // The list is copied into an ArrayList because Bundle stores parcelable lists only in that
        // form; its elements are expected to be Parcelable for the bundle to be written out.
        args.putParcelableArrayList(resultsKey, new ArrayList(searchResults));

        f.g(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wishlist_search_results, container, false);

        // If the fragment was made without newInstance, getArguments() is null and this line
        // throws.
        ArrayList searchResults = getArguments().getParcelableArrayList(resultsKey);

        SearchResultsAdapter adapter = new SearchResultsAdapter(inflater.getContext(), searchResults);

        ListView list = (ListView) v.findViewById(R.id.searchResults);
        // With an empty result list the ListView hides itself and shows the android.R.id.empty
        // view from the same layout instead.
        list.setEmptyView(v.findViewById(android.R.id.empty));
        // The footer is added only when the list has none yet, and before setAdapter, which older
        // Android versions require for footer views.
        if (list.getFooterViewsCount() == 0) {
            ListViewHelper.addFooter(inflater.getContext(), list);
        }
        list.setAdapter(adapter);

        list.setOnItemClickListener(new WishlistResultClickListener(this, adapter));

        String firstName = getArguments().getString(firstNameKey);
        String lastName = getArguments().getString(lastNameKey);

        TextView searchedFor = (TextView) v.findViewById(R.id.nameSearched);
        // The searchedFor string takes the first and last name as its two format arguments, in
        // that order.
        searchedFor.setText(getString(R.string.searchedFor, firstName, lastName));

        return v;
    }

    @Override
    public void x() {
        super.x();

        // The activity must be a REIShoppingDrawerActivity or the cast below throws
        // ClassCastException.
        getActivity().setTitle(R.string.findAWishList);

        ((REIShoppingDrawerActivity) getActivity()).setDrawerSelection(DrawerItem.DrawerType.WISH_LISTS);
    }

    @Override
    public Fragment getHomeFragment() {
        return new WishlistSearchFragment();
    }

    public WishlistHost getWishlistHost() {
        // Throws ClassCastException if the hosting activity does not implement WishlistHost.
        return (WishlistHost) getActivity();
    }
}
