/*
 * Exposes two SQLite tables, wishlist_bookmarks and order_status, through content URIs. The
 * UriMatcher built in the constructor maps each URI to a collection or single-item code, and each
 * operation switches on that code, throwing IllegalArgumentException for a code it does not
 * handle. Item URIs carry the wishlist or order id as their last path segment, which is bound as
 * the where argument. Inserts replace any row with the same id inside a transaction, and changes
 * are announced with notifyChange so cursors registered through setNotificationUri can refresh.
 * onCreate must run first, because it opens the database that query, insert, update and delete
 * use.
 */
package com.lanvenix.rei.data.persistence;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class REIContentProvider extends ContentProvider {
	/**
	 * Collection URI. The item variant below differs only by the trailing slash, so callers append
	 * an id directly to it.
	 */
	public static final Uri wishlistBookmarksUri = Uri.parse("content://com.lanvenix.rei/wishlist_bookmarks");
	public static final Uri wishlistBookmarkItemUri = Uri.parse("content://com.lanvenix.rei/wishlist_bookmarks/");

	public static final Uri orderStatusUri = Uri.parse("content://com.lanvenix.rei/order_status");
	public static final Uri orderStatusItemUri = Uri.parse("content://com.lanvenix.rei/order_status/");

	private static final String PROVIDER_NAME = "com.lanvenix.rei";

	/**
	 * Codes returned by the matcher. They are only compared inside this class.
	 */
	private static final int WISHLIST_BOOKMARKS = 1;
	private static final int WISHLIST_BOOKMARK_ITEM = 2;
	private static final int ORDER_STATUS = 3;
	private static final int ORDER_STATUS_ITEM = 4;

	private WishlistDatabaseHelper databaseHelper;
	/**
	 * Opened once in onCreate and shared by every later call.
	 */
	private SQLiteDatabase database;

	/**
	 * Unmatched URIs return NO_MATCH, which reaches the default branch of each switch.
	 */
	private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	public REIContentProvider() {

		/**
		 * Create and initialize URI matcher.
		 */
		uriMatcher.addURI(PROVIDER_NAME, "wishlist_bookmarks", WISHLIST_BOOKMARKS);
		// "*" matches one path segment of any text, so "wishlist_bookmarks/abc" gives
		// WISHLIST_BOOKMARK_ITEM with "abc" as the id.
		uriMatcher.addURI(PROVIDER_NAME, "wishlist_bookmarks/*", WISHLIST_BOOKMARK_ITEM);

		uriMatcher.addURI(PROVIDER_NAME, "order_status", ORDER_STATUS);
		uriMatcher.addURI(PROVIDER_NAME, "order_status/*", ORDER_STATUS_ITEM);
	}

	@Override
	public boolean onCreate() {
		databaseHelper = new WishlistDatabaseHelper(getContext());
		database = databaseHelper.getReadableDatabase();
		return true;
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
	        final String sortOrder) {
		final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		Cursor c = null;
		String id = null;

		// Only these three codes are queryable, so the order_status collection URI falls to
		// default and throws.
		switch (uriMatcher.match(uri)) {
		/*
		 * Get all wishlist bookmarks
		 */
		case WISHLIST_BOOKMARKS:
			qb.setTables("wishlist_bookmarks");
			c = qb.query(database, projection, selection, selectionArgs, null, null, sortOrder);
			break;
		/*
		 * Get a particular wishlist bookmark
		 */
		case WISHLIST_BOOKMARK_ITEM:
			id = uri.getLastPathSegment();
			qb.setTables("wishlist_bookmarks");
			// For item URIs the caller's selection and selectionArgs are ignored and replaced by
			// the id from the path.
			c = qb.query(database, projection, "wishlist_id=?", new String[] { id }, null,
			        null, sortOrder);
			break;

		case ORDER_STATUS_ITEM:
			id = uri.getLastPathSegment();
			qb.setTables("order_status");
			c = qb.query(database, projection, "order_id=?", new String[] { id }, null,
			        null, sortOrder);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Registers the cursor to watch the requested URI, so a matching notifyChange from insert,
		// update or delete can reach it.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		// Set by both insert branches before it is read. SQLiteDatabase.insert returns -1 on
		// failure, hence the rowID > 0 test.
		long rowID;
		String id = null;
		boolean useNotifyAll = false;

		/**
		 * Add a new record
		 */
		switch (uriMatcher.match(uri)) {

		case WISHLIST_BOOKMARKS:
			/*
			 * Validate required fields
			 */
			if ((values.containsKey("first_name") == false)
			        || (values.containsKey("last_name") == false)
			        || (values.containsKey("wishlist_id") == false)
			        || (values.containsKey("wishlist_name") == false)
			        || (values.containsKey("location") == false)) {
				throw new IllegalArgumentException("Missing required field");
			}

			// Delete and insert share one transaction. If the insert fails, the SQLException skips
			// setTransactionSuccessful, so endTransaction rolls back the delete and the old row
			// survives.
			database.beginTransaction();

			try {
				// Remove any previously existing wishlist bookmarks with the same wishlist id before inserting the new one
				database.delete("wishlist_bookmarks", "wishlist_id=?",
				        new String[] { values.getAsString("wishlist_id") });

				rowID = database.insert("wishlist_bookmarks", null, values);

				/*
				 * If record is added successfully
				 */
				if (rowID > 0) {
					/**
					 * Don't send update to the adapter until after this transaction is finished. Note that finally is
					 * used instead of catch, since you will still see any runtime exception that may occur.
					 */
					useNotifyAll = true;
					database.setTransactionSuccessful();
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
			} finally {
				database.endTransaction();

				// Notification happens only after the commit, so observers never re-query
				// half-finished data.
				if (useNotifyAll) {
					/*
					 * Notify adapter that there is a new row of data
					 */
					getContext().getContentResolver().notifyChange(uri, null);
				}
			}

			break;

		case ORDER_STATUS:
			// These two keys are always supplied by REIIntentService.submitCheckout, so its
			// inserts pass this check.
			if (!values.containsKey("order_id")
			        || !values.containsKey("error_msg")) {
				throw new IllegalArgumentException("Missing required field");
			}
			id = values.getAsString("order_id");
			useNotifyAll = false;
			database.beginTransaction();
			try {
				database.delete("order_status", "order_id=?",
				        new String[] { id });
				rowID = database.insert("order_status", null, values);
				/*
				 * If record is added successfully
				 */
				if (rowID > 0) {
					/**
					 * Don't send update to the adapter until after this transaction is finished. Note that finally is
					 * used instead of catch, since you will still see any runtime exception that may occur.
					 */
					useNotifyAll = true;
					database.setTransactionSuccessful();
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
			} finally {
				database.endTransaction();
				if (useNotifyAll) {
					/*
					 * Notify adapter that there is a new row of data
					 */
					getContext().getContentResolver().notifyChange(uri, null);
					// Also notifies "order_status/<id>", which matches ORDER_STATUS_ITEM, so a
					// cursor from an item query on that order is told.
					getContext().getContentResolver().notifyChange(uri.buildUpon().appendPath(id).build(), null);
				}
			}
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Returns the URI that was passed in, not a URI for the new row.
		return uri;
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		int count = 0;
		String id = null;

		switch (uriMatcher.match(uri)) {
		case WISHLIST_BOOKMARK_ITEM:
			id = uri.getLastPathSegment();
			// The id comes from the path, and the caller's selection is ignored.
			count = database.delete("wishlist_bookmarks", "wishlist_id=?", new String[] { id });
			// Notify observers of the full bookmark list
			getContext().getContentResolver().notifyChange(wishlistBookmarksUri, null);
			break;

		case ORDER_STATUS:
			// The caller's selection is passed through unchanged, and a null selection makes
			// SQLite delete every row in the table.
			count = database.delete("order_status", selection, selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return count;
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		int updatedRowCount = 0;
		String id = null;

		switch (uriMatcher.match(uri)) {
		// Only single-bookmark URIs can be updated, and the same five keys as insert are required.
		case WISHLIST_BOOKMARK_ITEM:
			/*
			 * Validate required fields
			 */
			if ((values.containsKey("first_name") == false)
			        || (values.containsKey("last_name") == false)
			        || (values.containsKey("wishlist_id") == false)
			        || (values.containsKey("wishlist_name") == false)
			        || (values.containsKey("location") == false)) {
				throw new IllegalArgumentException("Missing required field");
			}

			id = uri.getLastPathSegment();
			// Rows are found by the id in the path, not by the wishlist_id inside values.
			updatedRowCount = database.update("wishlist_bookmarks", values,
			        "wishlist_id=?", new String[] { id });

			// Observers are notified only when at least one row changed.
			if (updatedRowCount > 0) {
				/*
				 * Notify adapter that there is a change in data
				 */
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return updatedRowCount;
	}

	@Override
	public String getType(final Uri uri) {
		String contentType = null;

		// Collection URIs map to a dir MIME type and item URIs to an item type.
		switch (uriMatcher.match(uri)) {
		case WISHLIST_BOOKMARKS:
			contentType = "vnd.android.cursor.dir/com.lanvenix.rei.wishlist_bookmark";
			break;

		case WISHLIST_BOOKMARK_ITEM:
			contentType = "vnd.android.cursor.item/com.lanvenix.rei.wishlist_bookmark";
			break;

		case ORDER_STATUS:
			contentType = "vnd.android.cursor.dir/com.lanvenix.rei.order_status";
			break;

		case ORDER_STATUS_ITEM:
			contentType = "vnd.android.cursor.item/com.lanvenix.rei.order_status";
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return contentType;
	}
}
