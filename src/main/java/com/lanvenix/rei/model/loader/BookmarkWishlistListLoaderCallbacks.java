/*
 * Loads every wishlist bookmark from the content provider as a cursor and hands them to a listener
 * as a list. startLoader restarts the loader under a fixed id with a new callbacks object, so each
 * call replaces any earlier load for that id. The listener is held weakly, so results are dropped
 * once it has been collected.
 */
package com.lanvenix.rei.model.loader;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.model.WishlistBookmark;
import com.lanvenix.rei.model.persistence.REIContentProvider;

import java.lang.ref.WeakReference;
import java.util.List;

public class BookmarkWishlistListLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The reference is weak so that the loader manager holding these callbacks does not keep the
     * listener alive.
     */
    private final WeakReference<OnBookmarkWishlistListLoadCompleteListener> mListenerRef;

    private BookmarkWishlistListLoaderCallbacks(OnBookmarkWishlistListLoadCompleteListener listener) {
        mListenerRef = new WeakReference<>(listener);
    }

    public static void startLoader(LoaderManager loaderManager, OnBookmarkWishlistListLoadCompleteListener listener) {
        // restartLoader, unlike initLoader, discards any existing loader with this id, so the
        // query runs again even when data was already loaded.
        loaderManager.restartLoader(LoaderId.BookmarkedWishlistListLoaderId, null, new BookmarkWishlistListLoaderCallbacks(listener));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // There is no projection or selection, so every column of every bookmark row is returned,
        // ordered by last name and then first name, ignoring case.
        return new CursorLoader(ReiApplication.getInstance(), REIContentProvider.WISHLIST_BOOKMARK_URI, null,
                null, null, "last_name COLLATE NOCASE , first_name COLLATE NOCASE");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only the list loader id is handled; any other id is ignored.
        switch(loader.getId()) {
            case LoaderId.BookmarkedWishlistListLoaderId:
                OnBookmarkWishlistListLoadCompleteListener listener = mListenerRef.get();
                if (listener != null) {
                    listener.onBookmarkWishlistListLoadComplete(WishlistBookmark.getWishlistBookmarks(cursor));
                }
            break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        //unused
    }

    public interface OnBookmarkWishlistListLoadCompleteListener {
        public void onBookmarkWishlistListLoadComplete(List<WishlistBookmark> result);
    }
}
