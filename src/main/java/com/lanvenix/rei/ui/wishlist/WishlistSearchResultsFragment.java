/*
 * Shows the results of a wish-list search. newInstance packs the names and results into arguments.
 * onAttach reads them back and builds the adapter, and onCreateView binds the views, attaches the
 * adapter and empty view, and writes the title. While resumed, the fragment is registered on the
 * app-state event bus. A WishListEvent schedules a 500 ms delayed open of that list's public
 * details on the main thread, and that open is skipped if no network is available.
 */
package com.lanvenix.rei.ui.wishlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.WishListEvent;
import com.lanvenix.rei.model.FindWishListsResult;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.ui.wishlist.adapter.WishlistSearchResultsAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import unnamed.NetworkUtil;
import unnamed.SchedulerProvider;
import rx.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.Subscribe;

public class WishlistSearchResultsFragment extends ThemeableFragment {


    /**
     * Built in onAttach, before any view exists, and attached to the list in onCreateView.
     */
    private WishlistSearchResultsAdapter resultsAdapter;
    private String firstName;
    private String lastName;

    @Bind(R.id.wishlist_search_title)
    TextView mTitleView;

    @Bind(R.id.searchResults)
    ListView mResultsView;

    @Bind(android.R.id.empty)
    TextView mEmptyView;

    private ArrayList<FindWishListsResult> results;

    private Subscription clickSubscription;

    /**
     * The keys are prefixed with the class name so they are unique inside the arguments bundle.
     */
    private static String KEY_RESULTS = "WishlistSearchResultsFragment:Results";
    private static String KEY_LAST_NAME = "WishlistSearchResultsFragment:Last_Name";
    private static String KEY_FIRST_NAME = "WishlistSearchResultsFragment:First_Name";

    /**
     * Returns silently when there is no network; otherwise it pushes the details fragment for the
     * event's wish list.
     */
    private void openWishlistDetails(WishListEvent event, Boolean v) {

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            return;
        }

        addFragment(WishlistPublicDetailsFragment.newInstanceFromWishList(event.getWishList()));
    }

    public static WishlistSearchResultsFragment newInstance(String firstName, String lastName, List<FindWishListsResult> results) {
        WishlistSearchResultsFragment fragment = new WishlistSearchResultsFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_FIRST_NAME, firstName);
        arguments.putString(KEY_LAST_NAME, lastName);
        // Copied into an ArrayList because putParcelableArrayList takes that type.
        arguments.putParcelableArrayList(KEY_RESULTS, new ArrayList<FindWishListsResult>(results));
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Delivered only while registered on the bus, between onResume and onPause; each event
     * overwrites clickSubscription, so the field holds only the latest one.
     */
    @Subscribe
    public void onClickEvent(final WishListEvent event) {

        // Emits once after 500 ms on the computation scheduler and delivers on the main thread,
        // where the fragment can be changed; errors are ignored by the empty handler.
        clickSubscription = Observable.just(true).delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(SchedulerProvider.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> openWishlistDetails(event, v)
                        , t -> {
                        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The bundle is read on every attach, so a recreated fragment rebuilds its state from the
        // arguments.
        results = getArguments().getParcelableArrayList(KEY_RESULTS);
        firstName = getArguments().getString(KEY_FIRST_NAME);
        lastName = getArguments().getString(KEY_LAST_NAME);
        resultsAdapter = new WishlistSearchResultsAdapter(context, results);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        mResultsView.setAdapter(resultsAdapter);
        // The ListView shows this view while the adapter is empty, for example when a search
        // returns zero results.
        mResultsView.setEmptyView(view.findViewById(android.R.id.empty));
        // Fills the searchedFor format with the first name and then the last name.
        mTitleView.setText(getString(R.string.searchedFor, firstName, lastName));
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps a pending delayed open from firing after the view is gone.
        ButterKnife.unbind(this);
        if (clickSubscription != null) {
            clickSubscription.unsubscribe();
        }
    }

    @Override
    protected boolean showsDrawer() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        ReiApplication.getAppState().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ReiApplication.getAppState().register(this);
        setTitle(R.string.findAWishList);
        setDrawerType(DrawerType.WISH_LISTS);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_wishlist_search_results;
    }
}
