/*
 * Shows another user's public wishlist with its products and a bookmark toggle. The fragment can
 * start with a full WishList in its arguments, or with only an id plus cached owner details from a
 * bookmark or a bare id. In the latter cases onResume fetches the list and the success callback
 * fills the view. Once a list is rendered, a loader reports whether it is bookmarked; that drives
 * the button text and, when the stored bookmark name is stale, queues an update. Bookmark
 * creation, removal and updates are all queued as work on REIIntentService rather than done here.
 */
package com.lanvenix.rei.ui.wishlist;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.api.ErrorMessageHandler;
import com.lanvenix.rei.api.PublicWishListRequest;
import com.lanvenix.rei.model.WishList;
import com.lanvenix.rei.model.WishlistBookmark;
import com.lanvenix.rei.model.loader.BookmarkWishlistLoaderCallbacks;
import com.lanvenix.rei.model.persistence.REIIntentService;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.ui.product.ProductDetailsFragment;
import com.lanvenix.rei.ui.wishlist.adapter.WishlistProductAdapter;
import com.lanvenix.rei.util.REIException;
import com.lanvenix.rei.util.ServiceErrorType;

import unnamed.NetworkUtil;
import org.apache.commons.lang3.StringUtils;

@Instrumented
public class WishlistPublicDetailsFragment extends ThemeableFragment implements BookmarkWishlistLoaderCallbacks.OnBookmarkWishlistLoadCompleteListener {
    /**
     * Argument keys. The id key is set by every factory and read by the fetch, the bookmark loader
     * and bookmark removal.
     */
    private static String EXTRA_WISHLIST_ID = "WishlistPublicDetailsFragment:WishListID";
    private static String EXTRA_WISHLIST_NAME = "WishlistPublicDetailsFragment:WishListName";

    /**
     * Owner name, location and the parcelled list. All but the list are also written by the
     * bookmark and id factories.
     */
    private static String EXTRA_FIRST_NAME = "WishtlistSearchResultsFragment:FirstName";
    private static String EXTRA_LAST_NAME = "WishtlistSearchResultsFragment:LastName";
    private static String EXTRA_LOCATION = "WishtlistSearchResultsFragment:Location";
    private static String EXTRA_WISHLIST = "WishtlistSearchResultsFragment:WishList";

    /**
     * Product rows carry their adapter view holder as the tag, and onItemClicked reads the SKU
     * from its item.
     */
    final View.OnClickListener itemClickListener = this::onItemClicked;
    /**
     * Null until a full list is available, either from arguments or from a successful fetch. While
     * it is null, an unbookmarked list's button stays disabled.
     */
    private WishList wishList;
    /**
     * Set only by the bookmark loader callback.
     */
    private boolean isBookmarked;

    private void onItemClicked(View v) {
        WishlistProductAdapter.ProductViewHolder itemHolder = (WishlistProductAdapter.ProductViewHolder) v.getTag();
        showFragment(ProductDetailsFragment.newInstance(itemHolder.getItem().getSku()));
    }

    /**
     * This is the only factory that parcels the whole list, so the screen renders at once without
     * a fetch.
     */
    public static WishlistPublicDetailsFragment newInstanceFromWishList(WishList wishList) {
        WishlistPublicDetailsFragment fragment = new WishlistPublicDetailsFragment();
        Bundle bundle = new Bundle();

        bundle.putParcelable(EXTRA_WISHLIST, wishList);
        bundle.putString(EXTRA_WISHLIST_NAME, wishList.getName());
        bundle.putString(EXTRA_WISHLIST_ID, wishList.getExternalId());

        bundle.putString(EXTRA_FIRST_NAME, wishList.getFirstName());
        bundle.putString(EXTRA_LAST_NAME, wishList.getLastName());
        bundle.putString(EXTRA_LOCATION, wishList.getLocation());

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Carries the bookmark's cached name and owner details, which supply the title and owner label
     * shown while the list loads.
     */
    public static WishlistPublicDetailsFragment newInstanceFromBookmark(WishlistBookmark bookmark) {
        WishlistPublicDetailsFragment fragment = new WishlistPublicDetailsFragment();
        Bundle bundle = new Bundle();

        bundle.putString(EXTRA_WISHLIST_NAME, bookmark.getWishlistName());
        bundle.putString(EXTRA_WISHLIST_ID, bookmark.getWishlistExternalId());
        bundle.putString(EXTRA_FIRST_NAME, bookmark.getFirstName());
        bundle.putString(EXTRA_LAST_NAME, bookmark.getLastName());
        bundle.putString(EXTRA_LOCATION, bookmark.getLocation());

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Name and owner keys are set to null, so the title starts empty and the owner label starts
     * invisible.
     */
    public static WishlistPublicDetailsFragment newInstanceFromId(String externalId) {
        WishlistPublicDetailsFragment fragment = new WishlistPublicDetailsFragment();
        Bundle bundle = new Bundle();

        bundle.putString(EXTRA_WISHLIST_NAME, null);
        bundle.putString(EXTRA_WISHLIST_ID, externalId);
        bundle.putString(EXTRA_FIRST_NAME, null);
        bundle.putString(EXTRA_LAST_NAME, null);
        bundle.putString(EXTRA_LOCATION, null);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs only after the bookmark loader reports; before that the button stays as onResume left
     * it.
     */
    private void updateBookmarkButton() {
        View view = getView();
        if (view == null) {
            return;
        }

        Button button = (Button) view.findViewById(R.id.bookmarkButton);
        button.setVisibility(View.VISIBLE);
        if (isBookmarked) {
            button.setText(R.string.bookmarked);
        } else {
            button.setText(R.string.bookmark);
            if (wishList == null) {
                // Disable the button until the wishlist is loaded,
                // creating a bookmark needs its details.
                view.findViewById(R.id.bookmarkButton).setEnabled(false);
            }
        }
        // The selected state mirrors isBookmarked, matching the bookmarked text set above.
        button.setSelected(isBookmarked);
    }

    /**
     * An empty or null name hides the label but keeps its space. A location is appended only when
     * it is non-null and non-empty, and each part is formatted from its own string resource.
     */
    private void updateOwnerLabel(String fullName, String location) {
        View view = getView();
        if (view == null) {
            return;
        }

        TextView ownerLabel = (TextView) view.findViewById(R.id.wishListOwner);
        if (StringUtils.isEmpty(fullName)) {
            ownerLabel.setVisibility(View.INVISIBLE);
        } else {
            Resources res = getResources();
            String owner = String.format(res.getString(R.string.wish_list_owner), fullName);
            if (location != null && location.length() > 0) {
                owner += " " + String.format(res.getString(R.string.wish_list_owner_location), location);
            }
            ownerLabel.setText(owner);
            ownerLabel.setVisibility(View.VISIBLE);
        }
    }

    private void populateWishlist(WishList wishList) {
        View view = getView();
        if (view == null) {
            return;
        }

        // The adapter is used only to build row views. These are added directly to this container,
        // so all rows are created at once on every call.
        ViewGroup list = (ViewGroup) view.findViewById(android.R.id.list);
        View wishlistHeader = view.findViewById(R.id.wishlist_header);
        wishlistHeader.setVisibility(View.VISIBLE);
        list.removeAllViews();

        // An empty list hides the container and shows the empty view instead.
        if (this.wishList.getItems().isEmpty()) {
            list.setVisibility(View.GONE);
            view.findViewById(R.id.empty).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.empty).setVisibility(View.GONE);
            WishlistProductAdapter adapter = new WishlistProductAdapter(view.getContext(), this.wishList.getItems());
            for (int i = 0; i < adapter.getCount(); i++) {
                // Passing null as the convert view makes the adapter build a fresh row for each
                // position.
                View row = adapter.getView(i, null, list);
                row.setOnClickListener(itemClickListener);
                list.addView(row);
            }
        }

        // The bookmark lookup starts only after a list is rendered, and it is keyed by the
        // argument id.
        Bundle bundle = getArguments();
        String wishListId = bundle.getString(EXTRA_WISHLIST_ID);
        BookmarkWishlistLoaderCallbacks.startLoader(getLoaderManager(), this, wishListId);
        // Replaces the title set from arguments in onResume with the loaded list's name.
        setTitle(wishList.getName());
        updateOwnerLabel(wishList.getFullName(), wishList.getLocation());
    }

    @Override
    public void onBookmarkWishlistLoadComplete(WishlistBookmark bookmark) {
        // A null bookmark means the list is not bookmarked.
        isBookmarked = (bookmark != null);
        updateBookmarkButton();

        // When the stored bookmark's name differs from the loaded list's name, the bookmark is
        // rewritten with current details. For example, a bookmark saved as "Trip" for a list now
        // named "Trip 2" is updated.
        if (bookmark != null && wishList != null && bookmark.getWishlistName().equals(wishList.getName()) == false) {
            REIIntentService.enqueueWork(getContext().getApplicationContext(), REIIntentService.getIntentUpdateWishlistBookmark(ReiApplication.getInstance(), wishList.getExternalId(), wishList.getName(), wishList.getFirstName(), wishList.getLastName(), wishList.getLocation()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        // Null unless the fragment was made by newInstanceFromWishList.
        wishList = bundle.getParcelable(EXTRA_WISHLIST);

        // A click only queues work. The button text follows isBookmarked, which only the loader
        // callback changes.
        view.findViewById(R.id.bookmarkButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBookmarked) {
                    // Removal needs only the argument id, so it works even while wishList is null.
                    REIIntentService.enqueueWork(v.getContext(), REIIntentService.getIntentRemoveBookmark(v.getContext(), getArguments().getString(EXTRA_WISHLIST_ID)));
                } else {
                    // Creation reads wishList, which is why updateBookmarkButton disables the
                    // button while it is null.
                    REIIntentService.enqueueWork(v.getContext(), REIIntentService.getIntentCreateWishlistBookmark(v.getContext(), wishList.getExternalId(), wishList.getName(), wishList.getFirstName(), wishList.getLastName(), wishList.getLocation()));
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the fragment is not visible, for example when it is hidden, none of the setup below
        // runs.
        if (! isVisible()) {
            return;
        }
        Bundle bundle = getArguments();
        setTitle(bundle.getString(EXTRA_WISHLIST_NAME));
        setSelectedDrawerItem(DrawerType.WISH_LISTS);

        // Without a full list, it shows the cached owner details and hides the bookmark button
        // until the loader reports. The list is fetched by id only when online; offline, only the
        // title and owner label are shown.
        if (wishList == null) {
            updateOwnerLabel(WishList.getFullName(bundle.getString(EXTRA_FIRST_NAME), bundle.getString(EXTRA_LAST_NAME)), bundle.getString(EXTRA_LOCATION));
            getView().findViewById(R.id.bookmarkButton).setVisibility(View.INVISIBLE);
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                showProgress();

                // The request runs asynchronously and reports back to WishlistDetailsCallback.
                AsyncTaskInstrumentation.execute(new PublicWishListRequest(new WishlistDetailsCallback(), bundle.getString(EXTRA_WISHLIST_ID)));
            }
        } else {
            // The list is already present, so it is rendered directly. This also restarts the
            // bookmark lookup on every visible resume.
            populateWishlist(wishList);
        }
    }

    @Override
    protected boolean isDrawerEnabled() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_wishlist_public;
    }


    private class WishlistDetailsCallback extends ErrorMessageHandler<WishList> {

        WishlistDetailsCallback() {
            super(R.string.error_loading_wishlists);
        }

        @Override
        public void handleNetworkRequestSuccess(WishList responseObject) {
            hideLoadingIndicator();

            wishList = responseObject;

            Bundle bundle = getArguments();

            // Owner details are taken from the arguments and written over those in the response.
            // For a fragment made from an id, all three are null.
            wishList.setFirstName(bundle.getString(EXTRA_FIRST_NAME));
            wishList.setLastName(bundle.getString(EXTRA_LAST_NAME));
            wishList.setLocation(bundle.getString(EXTRA_LOCATION));

            // Rendering starts the bookmark loader, so the bookmark button appears only after this
            // point.
            populateWishlist(wishList);
        }

        @Override
        public void handleNetworkRequestError(HttpError error) {
            hideLoadingIndicator();
            Throwable cause = error.getCause();
            ServiceErrorType errorType = null;

            View view = getView();

            // Nothing further is shown once the view has been destroyed.
            if (view == null) {
                return;
            }

            // Only service errors wrapped as REIException get in-place screens; all other causes
            // go to the base handler.
            if (cause instanceof REIException) {
                REIException ex = (REIException) cause;
                errorType = ex.getErrorType();

                View wishlistHeader = view.findViewById(R.id.wishlist_header);
                View empty = view.findViewById(R.id.empty);
                TextView wishlistEmptyTitle = (TextView) view.findViewById(R.id.wishlist_empty_title);
                TextView wishlistEmptyMessage = (TextView) view.findViewById(R.id.wishlist_empty_message);
                // The header is hidden for every REIException cause, including types that then
                // fall through to the base handler.
                wishlistHeader.setVisibility(View.GONE);

                // A missing list is reported in place and its bookmark is queued for removal.
                // Returning here skips the base handler's generic error.
                if (errorType == ServiceErrorType.PUBLIC_WISH_LIST_NOT_FOUND || errorType == ServiceErrorType.BOOKMARKED_WISH_LIST_NOT_FOUND) {
                    wishlistEmptyTitle.setText(R.string.bookmakredWishlistNotFoundTitle);
                    wishlistEmptyMessage.setText(R.string.bookmakredWishlistNotFound);
                    empty.setVisibility(View.VISIBLE);
                    REIIntentService.enqueueWork(view.getContext(), REIIntentService.getIntentRemoveBookmark(view.getContext(), getArguments().getString(EXTRA_WISHLIST_ID)));
                    return;
                } else if (errorType == ServiceErrorType.WISH_LIST_PRIVATE) {
                    wishlistEmptyTitle.setText(R.string.bookmarkedWishlistPrivateTitle);
                    wishlistEmptyMessage.setText(R.string.bookmarkedWishlistPrivate);
                    empty.setVisibility(View.VISIBLE);
                    BookmarkWishlistLoaderCallbacks.startLoader(getLoaderManager(), WishlistPublicDetailsFragment.this, getArguments().getString(EXTRA_WISHLIST_ID));
                    return;
                }
            }

            // Reached for causes that are not REIException and for REIException types other than
            // the three handled above.
            super.handleNetworkRequestError(error);
        }
    }
}
