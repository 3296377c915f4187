/*
 * Shows one public wish list and lets the user bookmark it. It is built either from a loaded
 * WishList parcelable or from just the list's id, name and owner strings. The x override fills the
 * screen from the parcelable at once or, with no parcelable and a network, shows a progress dialog
 * and starts a WishListFetchTask whose BookmarkLookupCallback holds this fragment. populateList
 * draws the items into a plain container and asks BookmarkLoader for the bookmark state, which
 * arrives in onBookmarkLoaded and drives updateBookmarkButton.
 */
package com.lanvenix.rei.fragment.wishlist;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.data.WishList;
import com.lanvenix.rei.data.WishlistBookmark;
import com.lanvenix.rei.data.persistence.REIIntentService;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.fragment.drawer.DrawerItem;
import com.lanvenix.rei.ui.WishListItemAdapter;
import com.lanvenix.rei.util.DisplayUtils;

import unnamed.BookmarkLoadListener;
import unnamed.BookmarkLoader;
import unnamed.Logger;
import unnamed.NetworkChecker;
import unnamed.WishListFetchTask;

public class WishlistShowPublicListFragment extends REIFragment implements FragmentCallbacks, BookmarkLoadListener {

    /**
     * These keys have package access, unlike wishListNameKey and wishListKey; both newInstance
     * variants write them and onCreateView and x read them.
     */
    static String wishListIdKey = "WishlistShowPublicListFragment:WishListID";
    private static String wishListNameKey = "WishlistShowPublicListFragment:WishListName";
    static String firstNameKey = "WishtlistSearchResultsFragment:FirstName";
    static String lastNameKey = "WishtlistSearchResultsFragment:LastName";
    static String locationKey = "WishtlistSearchResultsFragment:Location";

    private static String wishListKey = "WishtlistSearchResultsFragment:WishList";

    /**
     * Reassigned from the argument bundle in onCreateView; it stays null when the id-only
     * newInstance was used.
     */
    WishList wishList;

    /**
     * Set only in onBookmarkLoaded; false until a lookup reports a bookmark.
     */
    boolean bookmarked = false;

    public static WishlistShowPublicListFragment newInstance(String name, String wishListId, String firstName, String lastName, String location) {
        WishlistShowPublicListFragment f = new WishlistShowPublicListFragment();

        Bundle args = new Bundle();

        args.putString(wishListNameKey, name);
        args.putString(wishListIdKey, wishListId);
        args.putString(firstNameKey, firstName);
        args.putString(lastNameKey, lastName);
        args.putString(locationKey, location);

        f.g(args);

        return f;
    }

    /**
     * Here the owner keys hold the list's location: city under firstNameKey, state under
     * lastNameKey and postal code under locationKey, so the comma join in onCreateView yields a
     * city and state line.
     */
    public static WishlistShowPublicListFragment newInstance(WishList wishList) {
        WishlistShowPublicListFragment f = new WishlistShowPublicListFragment();

        Bundle args = new Bundle();
        args.putParcelable(wishListKey, wishList);
        args.putString(wishListNameKey, wishList.getName());
        args.putString(wishListIdKey, wishList.getExternalId());
        args.putString(firstNameKey, wishList.getCity());
        args.putString(lastNameKey, wishList.getState());
        args.putString(locationKey, wishList.getPostalCode());

        f.g(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wishlist_show_public_list, container, false);

        Bundle args = getArguments();

        wishList = args.getParcelable(wishListKey);

        String citystate = WishList.joinWithComma(
                args.getString(firstNameKey),
                args.getString(lastNameKey)
        );

        // getView() is still null while onCreateView runs, so showWishListOwner returns without
        // drawing here; x calls it again once the view exists.
        showWishListOwner(citystate, args.getString(locationKey));
        v.findViewById(R.id.bookmarkButton).setOnClickListener(new BookmarkButtonListener(this));

        return v;
    }

    @Override
    public void x() {
        super.x();

        getActivity().setTitle(getArguments().getString(wishListNameKey));

        ((REIShoppingDrawerActivity) getActivity()).setDrawerSelection(DrawerItem.DrawerType.WISH_LISTS);
        // Without a parcelable the owner line is drawn from the arguments and the list is fetched
        // by id.
        if (wishList == null) {
            showWishListOwner(WishList.joinWithComma(
                    getArguments().getString(firstNameKey),
                    getArguments().getString(lastNameKey)
            ), getArguments().getString(locationKey));
            // The button stays hidden until updateBookmarkButton runs after the bookmark lookup.
            getView().findViewById(R.id.bookmarkButton).setVisibility(View.INVISIBLE);
            // With no network nothing is fetched and no progress dialog appears, leaving the owner
            // line as the only content.
            if (NetworkChecker.isNetworkAvailable(getActivity())) {
                showDefaultProgressDialog();
                new WishListFetchTask(new BookmarkLookupCallback(this), getArguments().getString(wishListIdKey)).execute();
            }
        } else {
            populateList(wishList);
        }
    }

    @Override
    public Fragment getHomeFragment() {
        return new WishlistHomeFragment();
    }

    /**
     * Does nothing once the view is gone; otherwise the button is shown and its text and selected
     * state follow bookmarked, and an unbookmarked button is disabled while no list is loaded.
     */
    void updateBookmarkButton() {
        View view = getView();
        if (view == null) {
            return;
        }
        Button button = (Button) view.findViewById(R.id.bookmarkButton);
        button.setVisibility(View.VISIBLE);
        if (bookmarked) {
            button.setText(R.string.bookmarked);
        } else {
            button.setText(R.string.bookmark);
            if (wishList == null) {
                view.findViewById(R.id.bookmarkButton).setEnabled(false);
            }
        }
        button.setSelected(bookmarked);
    }

    @Override
    public void onBookmarkLoaded(WishlistBookmark bookmark) {
        // A null bookmark means the list is not bookmarked.
        bookmarked = bookmark != null;
        updateBookmarkButton();

        Logger.log("WishlistPubFragment", "Wishlist bookmarked: %s", bookmark != null ? "true" : "false");

        if (bookmark != null) {
            if (wishList != null) {
                // An update is sent to REIIntentService only when the stored bookmark's name
                // differs from the loaded list's name, carrying the list's id, name and location
                // fields.
                if (!bookmark.getName().equals(wishList.getName())) {
                    Logger.log("WishlistPubFragment", "Updating bookmark name field in the database");
                    getActivity().startService(REIIntentService.createUpdateBookmarkIntent(
                            REIApplication.getInstance(),
                            wishList.getExternalId(),
                            wishList.getName(),
                            wishList.getCity(),
                            wishList.getState(),
                            wishList.getPostalCode()
                    ));
                }
            }
        }
    }

    /**
     * Returns early without a view; otherwise this.wishList must be non-null, since its items are
     * read below.
     */
    void populateList(WishList wishList) {
        View view = getView();
        if (view == null) return;
        ViewGroup container = (ViewGroup) view.findViewById(android.R.id.list);
        // The container is cleared first, so calling this again does not duplicate rows.
        container.removeAllViews();

        // The items come from the loaded field, the title and owner from the argument
        if (this.wishList.getItems().isEmpty()) {
            // The empty case hides the container and shows the android.R.id.empty view instead.
            container.setVisibility(View.GONE);
            view.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(android.R.id.empty).setVisibility(View.GONE);

            WishListItemAdapter adapter = new WishListItemAdapter(view.getContext(), this.wishList.getItems());
            int spacerSize = DisplayUtils.dpToPx(view.getContext(), 1);

            // Rows are built by hand from the adapter, each without a recycled view, given the
            // shared click listener and followed by a 1 dp spacer, so three items add six
            // children.
            for (int i = 0; i < adapter.getCount(); i++) {
                View v = adapter.getView(i, null, container);
                v.setOnClickListener(bookmarkClickListener);
                container.addView(v);

                View spacer = new View(view.getContext());
                spacer.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, spacerSize));
                spacer.setBackgroundColor(getResources().getColor(R.color.spacerColor));
                container.addView(spacer);
            }
        }

        // The lookup is keyed by the id argument; its result comes back through onBookmarkLoaded.
        BookmarkLoader.loadBookmark(v(), this, getArguments().getString(wishListIdKey));

        getActivity().setTitle(wishList.getName());

        // The owner line is redrawn from the loaded list, replacing the one built from the
        // arguments.
        showWishListOwner(wishList.getCityState(), wishList.getPostalCode());
    }

    /**
     * Draws nothing if citystate is null or there is no view yet; the location part is appended
     * after a space only when the postal code is non-empty.
     */
    private void showWishListOwner(String citystate, String postalCode) {
        View view = getView();
        if (citystate == null || view == null) return;
        Resources resources = getResources();
        String multilineString = String.format(resources.getString(R.string.wish_list_owner), citystate);

        if (postalCode != null && postalCode.length() > 0) {
            multilineString += " " + String.format(resources.getString(R.string.wish_list_owner_location), postalCode);
        }

        TextView th = (TextView) view.findViewById(R.id.wishListOwner);
        th.setText(multilineString);
    }

    /**
     * One listener instance, made when the fragment is constructed, is shared by every item row.
     */
    final View.OnClickListener bookmarkClickListener = new WishListItemClickListener(this);

    PublicListHost getPublicListHost() {
        // Throws ClassCastException if the activity does not implement PublicListHost.
        return (PublicListHost) getActivity();
    }
}
