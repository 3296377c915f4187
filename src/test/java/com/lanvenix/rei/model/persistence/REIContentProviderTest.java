/*
 * Writes, queries and deletes rows through the application's ContentResolver against
 * REIContentProvider's URIs. Rows are read back either with plain cursor queries or through the
 * model/loader callbacks and CompleteOrderTaskLoader. Each test uses its own ids (ext-1 and ext-2,
 * A100, B200 and B300). Loader callbacks run under RecordingLoaderManager, which records what
 * startLoader passes to initLoader or restartLoader. Only a later runLoader call creates, loads
 * and delivers, synchronously on the test thread, so startLoader must come before runLoader.
 */
package com.lanvenix.rei.model.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import org.robolectric.RuntimeEnvironment;

import com.lanvenix.rei.model.WishlistBookmark;
import com.lanvenix.rei.model.loader.BookmarkWishlistListLoaderCallbacks;
import com.lanvenix.rei.model.loader.BookmarkWishlistLoaderCallbacks;
import com.lanvenix.rei.model.loader.CompleteOrderTaskLoader;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CryptoUtils;

/**
 * Wishlist bookmarks, order status and checkout status rows go through REIContentProvider the
 * way the app writes and reads them: the rows and deletes are those REIIntentService makes
 * (WishlistBookmark.getContentValues, its status ContentValues, its delete URIs); the loaders in
 * model/loader and the checkout screen read them back.
 */
@RunWith(RobolectricTestRunner.class)
public class REIContentProviderTest {

    /**
     * Assigned by setUp before each test.
     */
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** What REIIntentService does for a create-bookmark intent. */
    private void bookmark(String externalId, String name, String first, String last, String location) {
        resolver.insert(REIContentProvider.WISHLIST_BOOKMARK_URI,
            new WishlistBookmark(externalId, name, first, last, location).getContentValues());
    }

    @Test
    public void bookmarksAreCreatedListedByNameFoundByIdAndRemoved() {
        // as WishlistPublicDetailsFragment bookmarks a public list
        bookmark("ext-2", "Camping", "Zoe", "Young", "98101");
        bookmark("ext-1", "Climbing", "Ann", "Baker", "97201");
        // bookmarking the same list again replaces the row
        bookmark("ext-1", "Climbing gear", "Ann", "Baker", "97201");

        // Three inserts leave two rows because the second ext-1 insert replaced the first. The
        // order is by last name: Baker before Young. Sorting by list name would put Camping
        // (ext-2) first.
        List<WishlistBookmark> all = loadBookmarkList();
        assertEquals(2, all.size());
        assertEquals("Baker", all.get(0).getLastName());
        assertEquals("Climbing gear", all.get(0).getWishlistName());
        assertEquals("ext-1", all.get(0).getWishlistExternalId());
        assertEquals("Young", all.get(1).getLastName());

        // Runs the single-bookmark loader for ext-2 and returns the one object it delivers.
        WishlistBookmark one = loadBookmark("ext-2");
        assertNotNull(one);
        assertEquals("Camping", one.getWishlistName());
        assertEquals("Zoe", one.getFirstName());
        assertEquals("98101", one.getLocation());

        // REIIntentService's remove-bookmark intent
        resolver.delete(Uri.parse(REIContentProvider.WISHLIST_BOOKMARK_ID_URI_BASE + "ext-2"), null, null);
        // After the delete by WISHLIST_BOOKMARK_ID_URI_BASE plus the id, the single loader still
        // delivers exactly once, and what it delivers is null. The list loader's result drops to
        // one row.
        assertNull(loadBookmark("ext-2"));
        assertEquals(1, loadBookmarkList().size());
    }

    @Test
    public void orderStatusRowIsStoredPerOrderAndDeleted() {
        // the row REIIntentService writes after a (legacy) order submission
        ContentValues values = new ContentValues();
        // Both inserts below use order_id A100. The second, with an empty error_msg, replaces the
        // first, so the query returns one row holding "".
        values.put("order_id", "A100");
        values.put("error_msg", "Error submitting order. Please try again.");
        values.put("error_code", 0);
        resolver.insert(REIContentProvider.ORDER_STATUS_ID_URI, values);
        values.put("error_msg", "");
        resolver.insert(REIContentProvider.ORDER_STATUS_ID_URI, values);

        // A null projection returns all columns. try-with-resources closes the cursor even when an
        // assertion fails.
        try (Cursor cursor = resolver.query(
            Uri.parse(REIContentProvider.ORDER_STATUS_ID_URI_BASE + "A100"), null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("", cursor.getString(cursor.getColumnIndex("error_msg")));
        }

        // REIIntentService's delete-legacy-orders intent
        resolver.delete(REIContentProvider.ORDER_STATUS_ID_URI, null, null);
        // The delete on ORDER_STATUS_ID_URI with no selection removed A100's row, so the id query
        // comes back empty.
        try (Cursor cursor = resolver.query(
            Uri.parse(REIContentProvider.ORDER_STATUS_ID_URI_BASE + "A100"), null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void checkoutStatusRowIsReadBackAsTheSubmittedOrderAndDeleted() throws Exception {
        // a failed submission: the checkout screen reads checkout_error_msg
        ContentValues failed = new ContentValues();
        failed.put("checkout_order_id", "B200");
        failed.put("checkout_error_msg", "Your card was declined.");
        // A failed submission stores only the order id and the error text. The screen's message
        // comes straight from checkout_error_msg.
        resolver.insert(REIContentProvider.CHECKOUT_STATUS_ID_URI, failed);
        try (Cursor cursor = resolver.query(
            Uri.parse(REIContentProvider.CHECKOUT_STATUS_ID_URI_BASE + "B200"), null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Your card was declined.",
                cursor.getString(cursor.getColumnIndex("checkout_error_msg")));
        }

        // a successful one: the order JSON is stored encrypted and CompleteOrderTaskLoader reads it
        ContentValues done = new ContentValues();
        done.put("checkout_order_id", "B300");
        // CryptoUtils.encrypt is given the order id B300 as its first argument. The loader below
        // is built with that same id, and it must find the row and decode the JSON in it.
        done.put("checkout_order_json",
            CryptoUtils.encrypt("B300", "{\"externalOrderId\":\"B300\"}"));
        resolver.insert(REIContentProvider.CHECKOUT_STATUS_ID_URI, done);
        // loadInBackground is called directly on the test thread, not through a LoaderManager.
        com.valrivio.mobile.model.checkout.Order order =
            new CompleteOrderTaskLoader("B300").loadInBackground();
        assertNotNull(order);
        // getOrderId gives "B300", which matches externalOrderId in the stored JSON.
        assertEquals("B300", order.getOrderId());

        // REIIntentService's delete-orders intent
        resolver.delete(REIContentProvider.CHECKOUT_STATUS_ID_URI, null, null);
        // The delete on CHECKOUT_STATUS_ID_URI with no selection clears every checkout row, B300
        // included.
        try (Cursor cursor = resolver.query(
            Uri.parse(REIContentProvider.CHECKOUT_STATUS_ID_URI_BASE + "B300"), null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
        // With its row gone, the loader returns null instead of throwing.
        assertNull(new CompleteOrderTaskLoader("B300").loadInBackground());
    }

    // --- the loaders of model/loader, run the way a LoaderManager runs them ---

    private List<WishlistBookmark> loadBookmarkList() {
        // result collects whatever the callback delivers. get(0) below throws if nothing was
        // delivered.
        final List<List<WishlistBookmark>> result = new ArrayList<>();
        RecordingLoaderManager manager = new RecordingLoaderManager();
        // Only records the loader arguments; no query runs until runLoader.
        BookmarkWishlistListLoaderCallbacks.startLoader(manager, result::add);
        manager.runLoader();
        return result.get(0);
    }

    private WishlistBookmark loadBookmark(String externalId) {
        final List<WishlistBookmark> result = new ArrayList<>();
        RecordingLoaderManager manager = new RecordingLoaderManager();
        BookmarkWishlistLoaderCallbacks.startLoader(manager, result::add, externalId);
        manager.runLoader();
        // Exactly one delivery is required, even when no row matches; in that case the delivered
        // value is null.
        assertTrue(result.size() == 1);
        return result.get(0);
    }

    /** Runs the started loader at once: create, load, deliver. */
    private static final class RecordingLoaderManager extends LoaderManager {
        /**
         * id, args and callbacks come from the latest restartLoader or initLoader call, and each
         * new call overwrites them.
         */
        private int id;
        private Bundle args;
        private LoaderCallbacks<Cursor> callbacks;

        @SuppressWarnings("unchecked")
        @Override
        public <D> Loader<D> restartLoader(int id, Bundle args, LoaderCallbacks<D> callbacks) {
            this.id = id;
            this.args = args;
            // A LoaderCallbacks<D> cannot be cast to LoaderCallbacks<Cursor> directly, hence the
            // cast through the wildcard. It is unchecked and holds only because the tests start
            // cursor-based callbacks.
            this.callbacks = (LoaderCallbacks<Cursor>) (LoaderCallbacks<?>) callbacks;
            // Returns no loader; loading waits for runLoader.
            return null;
        }

        void runLoader() {
            // onCreateLoader must return a CursorLoader, or this cast throws ClassCastException.
            CursorLoader loader = (CursorLoader) callbacks.onCreateLoader(id, args);
            // a LoaderManager registers the loader under its id; onLoadFinished switches on it
            loader.registerListener(id, (l, data) -> { });
            // Runs the query synchronously, so data is ready before delivery.
            Cursor cursor = loader.loadInBackground();
            // The cursor is closed right after onLoadFinished, even if it throws. Callbacks must
            // copy what they need out of the cursor before returning.
            try {
                callbacks.onLoadFinished(loader, cursor);
            } finally {
                cursor.close();
            }
        }

        @Override
        public <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callbacks) {
            // initLoader takes the same recording path as restartLoader, so either entry point of
            // startLoader works.
            return restartLoader(id, args, callbacks);
        }

        /**
         * Not used by the tests, so these do nothing. hasRunningLoaders can return false because
         * runLoader finishes its loader before it returns.
         */
        @Override
        public void destroyLoader(int id) {
        }

        @Override
        public <D> Loader<D> getLoader(int id) {
            return null;
        }

        @Override
        public void markForRedelivery() {
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public boolean hasRunningLoaders() {
            return false;
        }
    }
}
