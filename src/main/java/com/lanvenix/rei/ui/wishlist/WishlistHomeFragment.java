/*
 * Shows the wishlist home screen: the signed-in user's own lists, the bookmarked lists of others,
 * and a sign-in prompt when no one is logged in. Bookmarks come from a loader started in onCreate,
 * while the user's lists are fetched over the network each time the fragment resumes or is
 * unhidden. Both results are kept in fields and redrawn by renderUserLists and renderBookmarks,
 * which rebuild their rows from scratch and do nothing while viewHolder is null. Data arriving
 * between onDestroyView and the next onCreateView is therefore kept and drawn later. Tapping a
 * row, the create button, the login button or search opens another fragment through showFragment.
 */
package com.lanvenix.rei.ui.wishlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.CancellableTask;
import com.lanvenix.rei.api.ErrorMessageHandler;
import com.lanvenix.rei.api.WishlistRequestFactory;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.WishList;
import com.lanvenix.rei.model.WishlistBookmark;
import com.lanvenix.rei.model.WishlistResult;
import com.lanvenix.rei.model.loader.BookmarkWishlistListLoaderCallbacks;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.ui.login.LoginActivity;
import com.lanvenix.rei.ui.login.SimpleLoginFragment;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkUtil;
import org.apache.commons.lang3.StringUtils;

public class WishlistHomeFragment extends ThemeableFragment implements BookmarkWishlistListLoaderCallbacks.OnBookmarkWishlistListLoadCompleteListener {

    /**
     * Shared by every inflated user-list row. The clicked row's tag carries the WishList it was
     * built from, set in renderUserLists.
     */
    private final View.OnClickListener userListClickListener = this::onUserListClicked;
    private final View.OnClickListener bookmarkClickListener = this::onBookmarkClicked;
    /**
     * Non-null only between onCreateView and onDestroyView. Each method that touches views checks
     * it first.
     */
    private ViewHolder viewHolder;
    /**
     * Survives view destruction. It is replaced wholesale on a successful fetch and cleared on a
     * failed one.
     */
    private List<WishList> userLists = new ArrayList<>();
    /**
     * Set while a fetch is running and set back to null by either branch of WishlistListCallback,
     * so onPause cancels only a request that has not reported yet.
     */
    private CancellableTask<WishlistResult> pendingRequest;
    /**
     * Filled only by the bookmark loader callback, which replaces its contents on each delivery.
     */
    private List<WishlistBookmark> bookmarks = new ArrayList<>();

    /**
     * The row tag is cast without a check, so only rows tagged with a WishList may use
     * userListClickListener.
     */
    private void onUserListClicked(View v) {
        WishList wishList = (WishList) v.getTag();
        AnalyticsTracker.trackFormatted("wishlist_view");
        showFragment(WishlistDetailsFragment.newInstance(wishList));
    }

    private void onBookmarkClicked(View v) {
        WishlistBookmark wishlistBookmark = (WishlistBookmark) v.getTag();
        AnalyticsTracker.trackFormatted("wishlist_view bookmarked");
        showFragment(WishlistPublicDetailsFragment.newInstanceFromBookmark(wishlistBookmark));
    }

    /**
     * This handler and the login and search handlers below silently do nothing when the network is
     * unavailable.
     */
    private void onCreateClicked(View v) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            showFragment(WishlistCreateFragment.newInstance(null));
        }
    }

    private void onLoginClicked(View v) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            showFragment(SimpleLoginFragment.newInstance(LoginActivity.NavigationSource.WISHLIST));
        }
    }

    private void onSearchClicked(View v) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            showFragment(WishlistSearchFragment.newInstance());
        }
    }

    public static WishlistHomeFragment newInstance() {
        Bundle args = new Bundle();
        WishlistHomeFragment fragment = new WishlistHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resets the title and drawer selection, then starts a fetch only when the user is logged in
     * and online. The progress overlay is shown only in that case.
     */
    private void refreshWishlists() {
        setTitleResource(R.string.wishlists);
        setSelectedDrawerItem(DrawerType.WISH_LISTS);
        AnalyticsTracker.trackCustomEvent("rei:wishlists", "rei_commerce", "wishlist", true);

        if (REIAccountInfo.isLoggedIn() && NetworkUtil.isNetworkAvailable(getActivity())) {
            pendingRequest = new CancellableTask<>(new WishlistRequestFactory(), new WishlistListCallback());
            pendingRequest.execute();
            showProgress();
        }

        // Draws immediately with whatever userLists already holds, so the previous result or the
        // empty state shows until the fetch completes.
        renderUserLists();
    }

    private void renderBookmarks() {
        if (viewHolder == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        boolean hasBookmarks = bookmarks.isEmpty() == false;
        // Rows are removed before redrawing so repeated calls never duplicate them. The whole
        // bookmark section is hidden when there are no bookmarks.
        viewHolder.mBookmarkRows.removeAllViews();
        ViewUtils.setVisibleOrGone(viewHolder.mBookmarkWrapper, hasBookmarks);

        for(WishlistBookmark wishlistBookmark : bookmarks) {
            View row = inflater.inflate(R.layout.view_wishlist_cell, viewHolder.mBookmarkRows, false);
            TextView titleView = (TextView) row.findViewById(R.id.title);
            View dividerView = row.findViewById(R.id.divider);

            String fullName = WishList.getFullName(wishlistBookmark.getFirstName(), wishlistBookmark.getLastName());
            String listName = wishlistBookmark.getWishlistName();
            // Prefixes the owner's name when present: owner "first last" and list "Trip" give
            // "first last (Trip)". An empty name leaves just "Trip".
            if (StringUtils.isNotEmpty(fullName)) {
                listName = String.format("%s (%s)", fullName, listName);
            }
            titleView.setText(listName);
            // The child count is read before addView, so the first row hides its divider and later
            // rows show it. With three rows, dividers show on the second and third only.
            ViewUtils.setVisibleOrGone(dividerView, viewHolder.mBookmarkRows.getChildCount() != 0);
            row.setTag(wishlistBookmark);
            row.setOnClickListener(bookmarkClickListener);
            viewHolder.mBookmarkRows.addView(row);
        }
    }

    private void renderUserLists() {
        if (viewHolder == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        boolean isAuthenticated = REIAccountInfo.isLoggedIn();
        boolean hasLists = userLists.isEmpty() == false;
        // Logged in shows the create button and the user-lists block; logged out shows only the
        // login layout. Inside the block, the rows wrapper and the empty message are shown one at
        // a time.
        ViewUtils.setVisibleOrGone(viewHolder.mCreateButton, isAuthenticated);
        ViewUtils.setVisibleOrGone(viewHolder.mUserLists, isAuthenticated);
        ViewUtils.setVisibleOrGone(viewHolder.mLoginLayout, !isAuthenticated);
        viewHolder.mUserListsRows.removeAllViews();
        ViewUtils.setVisibleOrGone(viewHolder.mUserListsWrapper, hasLists);
        ViewUtils.setVisibleOrGone(viewHolder.mUserListsEmpty, !hasLists);

        for (WishList wishList : userLists) {
            View row = inflater.inflate(R.layout.view_wishlist_cell, viewHolder.mUserListsRows, false);
            TextView titleView = (TextView) row.findViewById(R.id.title);
            View dividerView = row.findViewById(R.id.divider);

            titleView.setText(wishList.getName());
            ViewUtils.setVisibleOrGone(dividerView, viewHolder.mUserListsRows.getChildCount() != 0);
            row.setTag(wishList);
            row.setOnClickListener(userListClickListener);
            viewHolder.mUserListsRows.addView(row);
        }

        // Bookmarks are redrawn on every user-list redraw, which also paints any bookmarks that
        // were loaded before the view existed.
        renderBookmarks();
    }

    public void hideProgress() {
        if (viewHolder == null) {
            return;
        }

        // Fades the overlay to transparent and only then removes it. The end callback rechecks
        // viewHolder because the view may be destroyed while the fade runs.
        viewHolder.mProgress.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (viewHolder != null) {
                    viewHolder.mProgress.setVisibility(View.GONE);
                }
            }
        }).start();
    }

    public void showProgress() {
        if (viewHolder == null) {
            return;
        }

        viewHolder.mProgress.setVisibility(View.VISIBLE);
        // Alpha is reset because a finished hideProgress leaves the overlay at zero alpha.
        viewHolder.mProgress.setAlpha(1f);
    }

    @Override
    public void onBookmarkWishlistListLoadComplete(List<WishlistBookmark> results) {
        // Replaces rather than appends, so repeated loader deliveries do not duplicate rows.
        bookmarks.clear();
        bookmarks.addAll(results);

        renderBookmarks();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started once per fragment instance rather than per view. Results may arrive before
        // onCreateView and are then drawn later through renderUserLists.
        BookmarkWishlistListLoaderCallbacks.startLoader(getLoaderManager(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding in the ViewHolder constructor fails here if any bound id is missing from the
        // layout.
        viewHolder = new ViewHolder(view);
        viewHolder.mCreateButton.setOnClickListener(this::onCreateClicked);
        viewHolder.mLoginButton.setOnClickListener(this::onLoginClicked);
        viewHolder.mSearchButton.setOnClickListener(this::onSearchClicked);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the holder's view fields. Nulling viewHolder turns the render and
        // progress methods into no-ops until the next onCreateView.
        ButterKnife.unbind(viewHolder);
        viewHolder = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not resume it, so unhiding triggers the same refresh that
        // onResume does.
        if (! hidden) {
            refreshWishlists();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while hidden; onHiddenChanged covers the later reveal.
        if (!isHidden()) {
            refreshWishlists();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_wishlist_home;
    }

    /**
     * Every bound id must exist in fragment_wishlist_home, since the binder requires each view.
     * The fields are package-visible so the binder class can assign them.
     */
    static class ViewHolder {
        @Bind(R.id.wishlist_create)
        FloatingActionButton mCreateButton;

        @Bind(R.id.wishlist_bookmark_wrapper)
        View mBookmarkWrapper;

        @Bind(R.id.wishlist_bookmark_rows)
        LinearLayout mBookmarkRows;

        @Bind(R.id.wishlist_search)
        View mSearchButton;

        @Bind(R.id.wishlist_progress_overlay)
        View mProgress;

        @Bind(R.id.wishlist_user_lists)
        View mUserLists;

        @Bind(R.id.wishlist_user_lists_rows)
        LinearLayout mUserListsRows;

        @Bind(R.id.wishlist_user_lists_empty)
        TextView mUserListsEmpty;

        @Bind(R.id.wishlist_user_lists_wrapper)
        View mUserListsWrapper;

        @Bind(R.id.wishlist_login)
        LinearLayout mLoginLayout;

        @Bind(R.id.loginBtn)
        Button mLoginButton;

        ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    private class WishlistListCallback extends ErrorMessageHandler<WishlistResult> {

        public WishlistListCallback() {
            // The string resource is passed to the ErrorMessageHandler base for use on failure.
            super(R.string.error_loading_wishlists);
        }

        @Override
        public void handleNetworkRequestSuccess(WishlistResult responseObject) {
            pendingRequest = null;

            userLists.clear();
            // Replaces the user lists with the response, then redraws before fading out the
            // overlay.
            userLists.addAll(responseObject.getWishLists());

            renderUserLists();
            hideProgress();
        }

        @Override
        public void handleNetworkRequestError(HttpError error) {
            // Base handling runs first. Clearing userLists makes the screen fall back to the
            // empty-lists message instead of keeping stale rows.
            super.handleNetworkRequestError(error);
            pendingRequest = null;

            userLists.clear();

            renderUserLists();
            hideProgress();
        }
    }
}
