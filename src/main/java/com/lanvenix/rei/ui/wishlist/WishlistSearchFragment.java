/*
 * Presents a first-name and last-name search form and starts a wish-list search when the button is
 * clicked. The button starts disabled and is handed, with both fields, to a required-fields
 * watcher. A click with network available records an analytics event, shows a progress dialog,
 * hides the keyboard and runs a FindWishListsRequest whose outcome goes to a SearchResultsHandler.
 * On success the handler hides progress and adds a results fragment carrying the searched names
 * and results. On error it hides progress and lets the base handler report the failure.
 */
package com.lanvenix.rei.ui.wishlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.ErrorMessageHandler;
import com.lanvenix.rei.api.FindWishListsRequest;
import com.lanvenix.rei.model.FindWishListsResult;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.ui.util.RequiredFieldsWatcher;
import com.lanvenix.rei.util.AndroidUtil;

import java.util.List;

import unnamed.NetworkUtil;

public class WishlistSearchFragment extends ThemeableFragment {

    /**
     * An empty argument bundle is attached, so getArguments returns a bundle rather than null.
     */
    public static WishlistSearchFragment newInstance() {
        Bundle args = new Bundle();
        WishlistSearchFragment fragment = new WishlistSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean showsDrawer() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title and drawer type are set on every resume, not only on creation.
        setTitle(R.string.findAWishList);
        setDrawerType(DrawerType.WISH_LISTS);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_wishlist_search;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        final TextView firstNameField = (TextView) view.findViewById(R.id.firstNameField);
        final TextView lastNameField = (TextView) view.findViewById(R.id.lastNameField);
        View btnFindWishList = view.findViewById(R.id.btnFindWishList);

        // The button stays disabled until the watcher attached below, which is given this button,
        // changes it.
        btnFindWishList.setEnabled(false);

        btnFindWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without network the click does nothing: no request, no dialog and no analytics
                // event.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    // The names are read once at click time and passed to both the request and the
                    // handler, so later edits to the fields don't change what the results screen
                    // shows.
                    final String firstName = firstNameField.getText().toString();
                    final String lastName = lastNameField.getText().toString();

                    AnalyticsTracker.trackFormatted("wishlist_search");

                    showProgressDialog(R.string.loadingWishListsMessage);
                    AndroidUtil.hideKeyboard(view);
                    SearchResultsHandler handler = new SearchResultsHandler(firstName, lastName);
                    // The request runs through the instrumentation wrapper's execute, and its
                    // result arrives in the handler.
                    AsyncTaskInstrumentation.execute(new FindWishListsRequest(getActivity(), handler, firstName, lastName));
                }
            }
        });

        // A single watcher instance listens on both fields, so it sees edits to either one.
        RequiredFieldsWatcher watcher = new RequiredFieldsWatcher(btnFindWishList, firstNameField, lastNameField);
        firstNameField.addTextChangedListener(watcher);
        lastNameField.addTextChangedListener(watcher);

        return view;
    }


    /**
     * Keeps the searched names so a successful result can be forwarded with them.
     */
    private class SearchResultsHandler extends ErrorMessageHandler<List<FindWishListsResult>> {
        private final String firstName;
        private final String lastName;

        SearchResultsHandler(String firstName, String lastName) {
            // The string resource is the message the base handler uses when loading fails.
            super(R.string.error_loading_wishlists);
            this.firstName = firstName;
            this.lastName = lastName;
        }

        @Override
        public void handleNetworkRequestSuccess(List<FindWishListsResult> result) {
            hideProgress();
            WishlistSearchResultsFragment fragment = WishlistSearchResultsFragment.newInstance(firstName, lastName, result);
            addFragment(fragment);
        }

        @Override
        public void handleNetworkRequestError(HttpError error) {
            hideProgress();
            // Progress is hidden before the base class handles the error, so the dialog does not
            // stay over the error message.
            super.handleNetworkRequestError(error);
        }

    }
}
