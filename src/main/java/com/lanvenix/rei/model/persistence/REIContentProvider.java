/*
 * Exposes three SQLite tables (wishlist bookmarks, order status and checkout status) through
 * content URIs under one authority. The UriMatcher built in the constructor turns each request
 * into an integer code, and that code picks the table, the where clause and whether the operation
 * is allowed at all. Every operation uses the single database handle opened in onCreate. Inserts
 * replace any row with the same key inside a transaction. Inserts, updates and bookmark deletes
 * notify observers, so cursors that query registered on a URI can reload.
 */
package com.lanvenix.rei.model.persistence;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class REIContentProvider extends ContentProvider
{

    /**
     * MIME types returned by getType: a dir type for a whole table and an item type for one row
     * addressed by key.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.lanvenix.rei.wishlist_bookmark";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/com.lanvenix.rei.wishlist_bookmark";
    public static final String ORDER_CONTENT_TYPE = "vnd.android.cursor.dir/com.lanvenix.rei.order_status";
    public static final String ORDER_ITEM_TYPE = "vnd.android.cursor.item/com.lanvenix.rei.order_status";
    public static final String CHECKOUT_CONTENT_TYPE = "vnd.android.cursor.dir/com.lanvenix.rei.checkout_status";
    public static final String CHECKOUT_ITEM_TYPE = "vnd.android.cursor.item/com.lanvenix.rei.checkout_status";
    public static final String AUTHORITY = "com.lanvenix.rei";
    /**
     * Match codes from uriMatcher: odd codes mean a whole table, and even codes mean one row keyed
     * by the last path segment.
     */
    private static final int WISHLIST_BOOKMARKS = 1;
    private static final int WISHLIST_BOOKMARK_ID = 2;
    private static final int ORDER_STATUS = 3;
    private static final int ORDER_STATUS_ID = 4;
    private static final int CHECKOUT_STATUS = 5;
    private static final int CHECKOUT_STATUS_ID = 6;
    public static final Uri WISHLIST_BOOKMARK_URI = Uri.parse("content://" + AUTHORITY + "/wishlist_bookmarks");
    /**
     * The trailing slash lets callers append a key to form an item URI.
     */
    public static final Uri WISHLIST_BOOKMARK_ID_URI_BASE = Uri.parse("content://" + AUTHORITY + "/wishlist_bookmarks/");
    public static final Uri CHECKOUT_STATUS_ID_URI = Uri.parse("content://" + AUTHORITY + "/checkout_status");
    public static final Uri CHECKOUT_STATUS_ID_URI_BASE = Uri.parse("content://" + AUTHORITY + "/checkout_status/");
    public static final Uri ORDER_STATUS_ID_URI = Uri.parse("content://" + AUTHORITY + "/order_status");
    public static final Uri ORDER_STATUS_ID_URI_BASE = Uri.parse("content://" + AUTHORITY + "/order_status/");

    private final UriMatcher uriMatcher;
    private REIDatabaseHelper openHelper;
    /**
     * Opened once in onCreate and shared by every operation; null until onCreate has run.
     */
    private SQLiteDatabase database;

    public REIContentProvider() {
        // NO_MATCH makes match return -1 for unregistered paths, which each switch sends to its
        // default branch and an IllegalArgumentException.
        uriMatcher = new UriMatcher( UriMatcher.NO_MATCH);
        uriMatcher.addURI( AUTHORITY, "wishlist_bookmarks", WISHLIST_BOOKMARKS );
        // The * wildcard matches any single segment, so wishlist_bookmarks/abc maps to
        // WISHLIST_BOOKMARK_ID, while wishlist_bookmarks/abc/def matches nothing.
        uriMatcher.addURI( AUTHORITY, "wishlist_bookmarks/*", WISHLIST_BOOKMARK_ID );
        uriMatcher.addURI( AUTHORITY, "order_status", ORDER_STATUS );
        uriMatcher.addURI( AUTHORITY, "order_status/*", ORDER_STATUS_ID );
        uriMatcher.addURI( AUTHORITY, "checkout_status", CHECKOUT_STATUS );
        uriMatcher.addURI(AUTHORITY, "checkout_status/*", CHECKOUT_STATUS_ID);
    }


    /**
     * Accepts a single bookmark by key and whole-table deletes on the two status tables; any other
     * match code throws. Returns the number of rows removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int returnVal = 0;
        switch(uriMatcher.match(uri))
        {
            case WISHLIST_BOOKMARK_ID:
            {
                // The key comes from the path and the caller's selection is ignored, so every row
                // with this wishlist_id is removed.
                String wishlistId = uri.getLastPathSegment();
                String where = "wishlist_id=?";
                SQLiteDatabase db =  database;
                String[] args = new String[]{wishlistId};
                // db is declared as SQLiteDatabase, so the instanceof test holds for any non-null
                // handle, and the delete then runs through SQLiteInstrumentation; the same pattern
                // recurs throughout.
                returnVal =  (!(db instanceof SQLiteDatabase)) ? db.delete("wishlist_bookmarks", where, args) : SQLiteInstrumentation.delete(db, "wishlist_bookmarks", where, args);
                // Observers of the collection URI are notified even when no row matched.
                getContext().getContentResolver().notifyChange( WISHLIST_BOOKMARK_URI, null );
                break;
            }

            case ORDER_STATUS:
            {
                SQLiteDatabase db =  database;
                // Selection and args pass straight through, so a null selection removes every row
                // in the table; no change notification is sent for this table.
                returnVal = (!(db instanceof SQLiteDatabase)) ? db.delete("order_status", selection, selectionArgs) : SQLiteInstrumentation.delete(db, "order_status", selection, selectionArgs);
                break;
            }
            case CHECKOUT_STATUS:
            {
                SQLiteDatabase db =  database;
                returnVal = (!(db instanceof SQLiteDatabase)) ? db.delete("checkout_status", selection, selectionArgs) : SQLiteInstrumentation.delete(db, "checkout_status", selection, selectionArgs);
                 break;
            }

            default:
                throw new IllegalArgumentException( "Unknown URI " + uri );
        }
        return returnVal;
    }

    /**
     * Maps each of the six match codes to its dir or item MIME type; any other URI throws.
     */
    @Override
    public String getType(Uri uri) {

        String contentType = null;
        switch( uriMatcher.match( uri ) ) {
            case WISHLIST_BOOKMARKS:
                contentType = CONTENT_TYPE;
                break;
            case WISHLIST_BOOKMARK_ID:
                contentType = CONTENT_ITEM_TYPE;
                break;
            case ORDER_STATUS:
                contentType = ORDER_CONTENT_TYPE;
                break;
            case ORDER_STATUS_ID:
                contentType = ORDER_ITEM_TYPE;
                break;
            case CHECKOUT_STATUS:
                contentType = CHECKOUT_CONTENT_TYPE;
                break;
            case CHECKOUT_STATUS_ID:
                contentType = CHECKOUT_ITEM_TYPE;
                break;
            default:
                throw new IllegalArgumentException( "Unknown URI " + uri );
        }
        return contentType;
    }

    /**
     * Only the three collection URIs accept inserts. Each branch checks the required keys, then
     * deletes any row sharing the key and inserts the new values in one transaction. On success it
     * returns the collection URI that was passed in, not a row URI; a failed insert falls through
     * to the SQLException at the end.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stays -1 if the insert never runs or fails, which keeps the transaction from being
        // marked successful.
        long rowID = -1;
        if( uriMatcher.match( uri ) == WISHLIST_BOOKMARKS ) {
            // All five bookmark fields must be present; the check runs before the transaction
            // starts, so a rejected request changes nothing.
            if( !values.containsKey("first_name" ) || !values.containsKey( "last_name" )
                    ||  !values.containsKey("wishlist_id") || !values.containsKey("wishlist_name") || !values.containsKey("location")) {
                throw new IllegalArgumentException( "Missing required field" );
            }
            database.beginTransaction();

            try
            {
                String wishlistId = values.getAsString("wishlist_id");


                String where = "wishlist_id=?";
                SQLiteDatabase db =  database;
                String[] args = new String[]{wishlistId};
                if (!(db instanceof SQLiteDatabase))
                    db.delete("wishlist_bookmarks", where, args);
                else
                    SQLiteInstrumentation.delete(db, "wishlist_bookmarks", where, args);

                db =  database;
                rowID =  (!(db instanceof SQLiteDatabase)) ? db.insert( "wishlist_bookmarks", null, values ) : SQLiteInstrumentation.insert(db, "wishlist_bookmarks", null, values );
                // SQLiteDatabase.insert returns -1 on failure. Only a positive row id commits;
                // otherwise endTransaction rolls back the earlier delete too, leaving the old
                // bookmark in place.
                if ( rowID > 0 )
                {
                    database.setTransactionSuccessful();
                }
            }
            finally
            {
                // Runs even if the delete or the insert throws, so the transaction is always
                // closed; observers hear about it only when a row was written.
                database.endTransaction();
                if( rowID > 0 ) {
                    getContext().getContentResolver().notifyChange( uri, null );
                }
            }
            // Falling past this block means rowID is not positive, and the method ends in the
            // SQLException at the bottom.
            if( rowID > 0 ) {
                return uri;
            }

        }
        else if( uriMatcher.match( uri ) == ORDER_STATUS ) {
            // Only order_id and error_msg are required; error_code and order_json may be absent.
            if( !values.containsKey( "order_id" ) || !values.containsKey("error_msg") ) {
                throw new IllegalArgumentException( "Missing required field" );
            }

            String orderId = values.getAsString("order_id");
            database.beginTransaction();

            try
            {
                SQLiteDatabase db =  database;
                String[] args = new String[] {orderId};
                if (!(db instanceof SQLiteDatabase))
                    db.delete("order_status", "order_id=?", args );
                else
                    SQLiteInstrumentation.delete(db, "order_status", "order_id=?", args );

                db =  database;
                rowID = (!(db instanceof SQLiteDatabase)) ? db.insert( "order_status", null, values ) : SQLiteInstrumentation.insert(db, "order_status", null, values);
                if ( rowID > 0 )
                {
                    database.setTransactionSuccessful();
                }
            }
            finally
            {
                database.endTransaction();
                if( rowID > 0 ) {
                    Uri specificUri = uri.buildUpon().appendPath( orderId ).build();
                    getContext().getContentResolver().notifyChange( uri, null );
                    getContext().getContentResolver().notifyChange( specificUri, null );
                }
            }
            if( rowID > 0 ) {
                return uri;
            }

        }
        else if( uriMatcher.match( uri ) == CHECKOUT_STATUS ) {
            // A checkout row needs only its order id; the other columns may be absent.
            if( !values.containsKey( "checkout_order_id" )) {
                throw new IllegalArgumentException( "Missing required field" );
            }

            String orderId = values.getAsString("checkout_order_id");
            database.beginTransaction();

            try
            {
                SQLiteDatabase db =  database;
                String[] args = new String[] {orderId};
                if (!(db instanceof SQLiteDatabase))
                    db.delete("checkout_status", "checkout_order_id=?", args );
                else
                    SQLiteInstrumentation.delete(db, "checkout_status", "checkout_order_id=?", args );

                db =  database;
                rowID = (!(db instanceof SQLiteDatabase)) ? db.insert( "checkout_status", null, values ) : SQLiteInstrumentation.insert(db, "checkout_status", null, values);
                if ( rowID > 0 )
                {
                    database.setTransactionSuccessful();
                }
            }
            finally
            {
                database.endTransaction();
                if( rowID > 0 ) {
                    Uri specificUri = uri.buildUpon().appendPath( orderId ).build();
                    getContext().getContentResolver().notifyChange( uri, null );
                    getContext().getContentResolver().notifyChange( specificUri, null );
                }
            }
            if( rowID > 0 ) {
                return uri;
            }

        }
        else
        {
            throw new IllegalArgumentException( "Unknown URI " + uri );
        }


        // Reached only when a matched branch's insert did not yield a positive row id.
        throw new SQLException( "Failed to insert row into " + uri );
    }

    /**
     * Builds the helper and opens the database, which runs the helper's create or upgrade if
     * needed, before any request is served.
     */
    @Override
    public boolean onCreate() {
        openHelper = new REIDatabaseHelper( getContext() );
        // This one handle serves writes as well as reads for every operation below.
        database = openHelper.getReadableDatabase();

        return true;
    }

    /**
     * Serves the whole bookmark table and single keyed rows; a collection URI for either status
     * table is not handled here and throws.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        switch( uriMatcher.match(uri) ) {
            case WISHLIST_BOOKMARKS:
                builder.setTables( "wishlist_bookmarks" );
                // Projection, selection and args are not applied here, so every column of every
                // bookmark row is returned, ordered by sortOrder.
                cursor = builder.query( database, null, null, null, null, null, sortOrder );
                break;
            case WISHLIST_BOOKMARK_ID:
                String wishlistId = uri.getLastPathSegment();
                builder.setTables( "wishlist_bookmarks" );
                cursor = builder.query( database, null, "wishlist_id=?", new String[]{wishlistId}, null, null, sortOrder );
                break;
                // Order status rows come back with all columns, because null is passed as the
                // projection.
                case ORDER_STATUS_ID:
                String orderId = uri.getLastPathSegment();
                builder.setTables( "order_status" );
                cursor = builder.query( database, null, "order_id=?", new String[]{orderId}, null, null, sortOrder );
                break;
            case CHECKOUT_STATUS_ID:
                orderId = uri.getLastPathSegment();
                builder.setTables( "checkout_status" );
                // Unlike the other branches, this one honours the caller's projection.
                cursor = builder.query( database, projection, "checkout_order_id=?", new String[]{orderId}, null, null, sortOrder );
                break;
            default:
                throw new IllegalArgumentException( "Unknown URI " + uri );
        }
        // Registers the cursor on the request URI, so a notifyChange on it, such as the per-order
        // one sent by insert, reaches the cursor's observers.
        cursor.setNotificationUri( getContext().getContentResolver(), uri );
        return cursor;
    }

    /**
     * Only a single bookmark addressed by key can be updated, and all five bookmark fields must be
     * supplied.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updateCount = 0;

        switch( uriMatcher.match(uri) )
        {
            case WISHLIST_BOOKMARK_ID:
                if( !values.containsKey("first_name" ) || !values.containsKey( "last_name" )
                        ||!values.containsKey("wishlist_id") || !values.containsKey("wishlist_name") || !values.containsKey("location")) {
                    throw new IllegalArgumentException( "Missing required field" );
                }
                // The row is chosen by the wishlist_id in the path; the selection and its args are
                // ignored.
                String wishlistId = uri.getLastPathSegment();
                String where = "wishlist_id=?";
                SQLiteDatabase db =  database;
                String[] args = new String[]{wishlistId};
                updateCount =  (!(db instanceof SQLiteDatabase)) ? db.update( "wishlist_bookmarks", values, where, args ) : SQLiteInstrumentation.update(db, "wishlist_bookmarks", values, where, args );
                break;
            default:
                throw new IllegalArgumentException( "Unknown URI " + uri );
        }

        // Observers of the item URI are notified only when at least one row changed.
        if( updateCount > 0 ) {
            getContext().getContentResolver().notifyChange( uri, null );
        }
        return updateCount;
    }
}
