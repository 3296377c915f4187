/*
 * Loads one wishlist bookmark by its external id and passes it to a listener, or passes null when
 * no row matches. startLoader puts the id in a Bundle, and onCreateLoader reads it back to build
 * the query URI. Because the loader always restarts under one fixed id, a new call replaces any
 * earlier load, even one for a different wishlist.
 */
package com.lanvenix.rei.model.loader;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.model.WishlistBookmark;
import com.lanvenix.rei.model.persistence.REIContentProvider;

import java.lang.ref.WeakReference;

public class BookmarkWishlistLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The key is prefixed with the class name so it cannot collide with other extras in the same
     * Bundle.
     */
    private static final String EXTRA_WISHLIST_EXTERNAL_ID = BookmarkWishlistLoaderCallbacks.class.getName() + ".externalId";
    private final WeakReference<OnBookmarkWishlistLoadCompleteListener> listenerRef;

    private BookmarkWishlistLoaderCallbacks(OnBookmarkWishlistLoadCompleteListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    public static void startLoader(LoaderManager loaderManager, OnBookmarkWishlistLoadCompleteListener listener, String wishlistExternalId) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_WISHLIST_EXTERNAL_ID, wishlistExternalId);

        // The Bundle travels through the loader manager to onCreateLoader, which is the only place
        // the id is read back.
        loaderManager.restartLoader(LoaderId.BookmarkedWishlistLoaderId, bundle, new BookmarkWishlistLoaderCallbacks(listener));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // The id is concatenated as plain text onto the base URI string before parsing.
        Uri uri = Uri.parse(REIContentProvider.WISHLIST_BOOKMARK_ID_URI_BASE +
                bundle.getString(EXTRA_WISHLIST_EXTERNAL_ID));

        return new CursorLoader(ReiApplication.getInstance(), uri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch(loader.getId()) {
            case LoaderId.BookmarkedWishlistLoaderId:
                OnBookmarkWishlistLoadCompleteListener listener = listenerRef.get();
                if (listener != null) {
                    // Null goes to the listener both when the cursor has no rows and when it
                    // cannot move to its first row, so a live listener gets one callback for each
                    // finished load.
                    if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                        // The WishlistBookmark constructor reads the cursor's current row, so it
                        // can only be called after moveToFirst succeeds.
                        listener.onBookmarkWishlistLoadComplete(new WishlistBookmark(cursor));
                    } else {
                        listener.onBookmarkWishlistLoadComplete(null);
                    }
                }
            break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        //unused
    }

    public interface OnBookmarkWishlistLoadCompleteListener {
        public void onBookmarkWishlistLoadComplete(WishlistBookmark result);
    }
}
