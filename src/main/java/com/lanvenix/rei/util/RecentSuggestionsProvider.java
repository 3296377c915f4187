package com.lanvenix.rei.util;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.List;

/**
 * Exposes a fairly general ContentProvider mechanism that the application can use to store
 * recent search queries.
 * Search suggestions are provided by {@code SearchSuggestionsProvider}
 */
@Instrumented
public class RecentSuggestionsProvider extends ContentProvider {

    /**
     * The columns we'll include in our search suggestions.
     */
    private static final String[] COLUMNS = {
            "0 AS suggest_format",
            "display1 AS suggest_text_1",
            "query AS suggest_intent_query",
            "_id" // must include this column
    };

    /**
     * Use these columns as the WHERE clause in the query.  Essentially, we'll find any partial
     * matches previously used as queries.
     */
    private static final String SELECTION = "display1 LIKE ?";

    /**
     * The authority here is SearchSuggestionsProvider's, not this class's. It must match the one
     * passed to addURI in the constructor, so inserts and deletes reach whichever provider owns
     * that authority.
     */
    public static final Uri CONTENT_URI =
            Uri.parse("content://" + "com.lanvenix.rei.util.SearchSuggestionsProvider" + "/suggestions");


    private SQLiteOpenHelper dbHelper;

    /**
     * The database that backs the suggestions.
     */
    private static final String DATABASE_NAME = "suggestions.db";

    /**
     * The database version.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * After every save, only the 100 rows with the newest date are kept.
     */
    private static final int RECENT_QUERIES_LIMIT = 100;


    /**
     * The incoming URI matches the main suggestions URI pattern.
     */
    private static final int SUGGESTIONS = 1;

    /**
     * The URI matcher.
     */
    private UriMatcher uriMatcher;


    /**
     * Only the search-suggest path under the shared authority maps to SUGGESTIONS. Every other URI
     * falls through to the path-segment checks in query and getType.
     */
    public RecentSuggestionsProvider() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.lanvenix.rei.util.SearchSuggestionsProvider", SearchManager.SUGGEST_URI_PATH_QUERY, SUGGESTIONS);
    }

    /**
     * Add a query to the recent suggestions database on a background thread and trim the
     * history afterwards.
     *
     * @param context The context in which to access the ContentResolver
     * @param query   The search query itself
     */
    public static void saveRecentQuery(final Context context, final String query) {
        // A null or empty query is never stored, and no trim runs for it.
        if (TextUtils.isEmpty(query)) {
            return;
        }

        // Each call starts its own thread, so saves made close together are not ordered against
        // each other.
        Thread t = new Thread("saveRecentQuery") {
            @Override
            public void run() {
                ContentResolver cr = context.getContentResolver();
                // The timestamp is taken when the thread runs. Trimming keeps rows by this date,
                // not by insertion order.
                long now = System.currentTimeMillis();

                try {
                    ContentValues values = new ContentValues();
                    values.put("display1", query);
                    values.put("query", query);
                    values.put("date", now);

                    // display1 is UNIQUE ON CONFLICT REPLACE, so saving an existing query replaces
                    // its row with a new _id and the current date. That moves it to the top of the
                    // history.
                    cr.insert(CONTENT_URI, values);
                } catch (RuntimeException e) {
                    // No need to crash the app if we fail to log a query.
                }

                // Trimming still runs if the insert failed.
                trimHistory(cr, RECENT_QUERIES_LIMIT);
            }
        };

        t.start();
    }

    /**
     * Enforces the history size.  A size of 0 clears the whole history.
     *
     * @param cr                  The content resolver to use for the query
     * @param maxHistoryQueueSize the maximum number of entries to keep for this provider.
     */
    private static void trimHistory(ContentResolver cr, int maxHistoryQueueSize) {
        // A negative size is rejected. A size of 0 leaves the selection null, which deletes every
        // row.
        if (maxHistoryQueueSize < 0) {
            throw new IllegalArgumentException();
        }
        try {
            StringBuilder selection = null;
            // LIMIT -1 means no limit in SQLite, so the subquery selects every row after the
            // newest N. With 103 rows and N = 100, the 3 oldest are deleted.
            if (maxHistoryQueueSize > 0) {
                //  recent query to delete by clause
                selection = new StringBuilder(
                        "_" + "id" + " IN (SELECT _" + "id" +
                                " FROM suggestions" +
                                " ORDER BY " + "date" + " DESC" +    // date desc ==> latest date first
                                " LIMIT -1 OFFSET "
                );
                selection.append(maxHistoryQueueSize);
                selection.append(")");
            }
            // CONTENT_URI has the single segment "suggestions", which delete requires.
            cr.delete(CONTENT_URI, selection == null ? null : selection.toString(), null);
        } catch (RuntimeException e) {
            // No need to crash the app if we fail to trim the database.
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only the table URI is accepted; a row URI such as suggestions/5 throws. Delete single
        // rows through the selection instead.
        if (uri.getPathSegments().size() != 1) {
            throw new IllegalArgumentException("Unknown Uri");
        }
        String base = uri.getPathSegments().get(0);
        if (!base.equals("suggestions")) {
            throw new IllegalArgumentException("Unknown Uri");
        }
        int count = !(db instanceof SQLiteDatabase) ? db.delete("suggestions", selection, selectionArgs) : SQLiteInstrumentation.delete(db, "suggestions", selection, selectionArgs);
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            // This probably isn't strictly kosher for SUGGESTIONS, which is not a directory,
            // but is viewed by the caller only as an iterator.
            case SUGGESTIONS:
                // Calls to getType that match SUGGESTIONS return here, before any path-segment
                // check.
                return SearchManager.SUGGEST_MIME_TYPE;
        }
        List<String> pathSegments = uri.getPathSegments();
        int segmentCount = pathSegments.size();
        if (segmentCount >= 1) {
            String base = pathSegments.get(0);
            if (base.equals("suggestions")) {
                if (segmentCount == 1) {
                    // One segment denotes the whole table and two segments a single row. Anything
                    // else throws.
                    return "vnd.android.cursor.dir/suggestion";
                } else if (segmentCount == 2) {
                    return "vnd.android.cursor.item/suggestion";
                }
            }
        }
        throw new IllegalArgumentException("Unknown Uri");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int segmentCount = uri.getPathSegments().size();
        if (segmentCount < 1) {
            throw new IllegalArgumentException("Unknown Uri");
        }
        String base = uri.getPathSegments().get(0);
        Uri newUri = null;
        long rowID = -1;
        // Only the table URI inserts. "query" is the null-column hack, so an empty ContentValues
        // still produces a row.
        if (base.equals("suggestions") && segmentCount == 1) {
            rowID = !(db instanceof SQLiteDatabase) ? db.insert("suggestions", "query", values) : SQLiteInstrumentation.insert(db, "suggestions", "query", values);
            if (rowID > 0) {
                newUri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(rowID));
            }
        }
        // A wrong URI and a failed SQLite insert (-1) both throw the same
        // IllegalArgumentException. saveRecentQuery catches it as a RuntimeException.
        if (rowID < 0) {
            throw new IllegalArgumentException("Unknown Uri");
        }
        getContext().getContentResolver().notifyChange(newUri, null);
        return newUri;
    }

    @Override
    public boolean onCreate() {
        // The database is opened on the first getReadableDatabase or getWritableDatabase call, not
        // here.
        dbHelper = new SuggestionsDatabaseHelper(getContext(), DATABASE_VERSION);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        switch (uriMatcher.match(uri)) {
            case SUGGESTIONS:
                // The typed text arrives in selectionArgs[0]. The caller's selection, projection
                // and sort order are all replaced below.
                String query = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : null;

                if (!TextUtils.isEmpty(query)) {
                    selection = SELECTION;
                    // Wrapping in % makes this a substring match anywhere in display1. SQLite LIKE
                    // ignores case for ASCII by default.
                    selectionArgs = new String[]{
                            "%" + query + "%",
                    };
                } else {
                    // With no query text, the whole history is returned, newest first.
                    selection = null;
                    selectionArgs = null;
                }

                // Column order matters: SearchSuggestionsProvider reads index 2, which is
                // suggest_intent_query.
                projection = COLUMNS;

                // latest queries first
                sortOrder = "date" + " DESC";

                // Get the database and run the query
                c = !(db instanceof SQLiteDatabase) ? db.query("suggestions", projection, selection,
                        selectionArgs, null, null, sortOrder, null) : SQLiteInstrumentation.query(db, "suggestions", projection, selection,
                        selectionArgs, null, null, sortOrder, null);

                // Tell the Cursor what uri to watch, so it knows when its source data changes
                c.setNotificationUri(getContext().getContentResolver(), uri);
                return c;
        }

        List<String> pathSegments = uri.getPathSegments();
        int segmentCount = pathSegments.size();
        // the first path segment names the table to query
        String base = pathSegments.get(0);
        // The first path segment must name the suggestions table.
        if (!base.equals("suggestions")) {
            throw new IllegalArgumentException("Unknown Uri");
        }
        String[] newProjection = null;
        // A null or empty projection leaves newProjection null, which selects all columns.
        // Otherwise _id is appended.
        if ((projection != null) && (projection.length > 0)) {
            String sAddIdProjection = "_" + "id" + " AS _id";
            newProjection = new String[projection.length + 1];
            System.arraycopy(projection, 0, newProjection, 0, projection.length);
            newProjection[projection.length] = sAddIdProjection;
        }
        StringBuilder whereClause = new StringBuilder(256);
        // The second segment is parsed as the row id, and a non-numeric one throws
        // NumberFormatException. For example, suggestions/7 with selection "date > ?" gives "(_id
        // = 7) AND (date > ?)".
        if (segmentCount == 2) {
            whereClause.append("(");
            whereClause.append("_" + "id");
            whereClause.append(" = ");
            whereClause.append(Long.parseLong(pathSegments.get(1)));
            whereClause.append(")");
        }
        if (selection != null && selection.length() > 0) {
            if (whereClause.length() > 0) {
                whereClause.append(" AND ");
            }
            whereClause.append('(');
            whereClause.append(selection);
            whereClause.append(')');
        }
        String sWhereClause = whereClause.toString();
        c = !(db instanceof SQLiteDatabase) ? db.query(base, newProjection, sWhereClause,
                selectionArgs, null, null, sortOrder, null) : SQLiteInstrumentation.query(db, base, newProjection, sWhereClause,
                selectionArgs, null, null, sortOrder, null);

        // Tell the Cursor what uri to watch, so it knows when its source data changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Rows are only ever inserted, replaced through the unique display1 column, or deleted.
        throw new UnsupportedOperationException("Not implemented");
    }


    /**
     * This creates/opens the database for storing the suggestions used in this provider.
     */
    @Instrumented
    private static class SuggestionsDatabaseHelper extends SQLiteOpenHelper {

        public SuggestionsDatabaseHelper(Context context, int version) {
            super(context, DATABASE_NAME, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder builder = new StringBuilder("CREATE TABLE ");
            builder.append("suggestions");
            builder.append(" (");
            builder.append("_" + "id" + " INTEGER PRIMARY KEY,");
            // Duplicate display1 values replace the older row instead of failing the insert.
            builder.append("display1" + " TEXT UNIQUE ON CONFLICT REPLACE,");
            builder.append("query" + " TEXT,");
            builder.append("date" + " LONG");
            builder.append(");");
            String sql = builder.toString();
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(sql);
            } else {
                SQLiteInstrumentation.execSQL(db, sql);
            }
        }

        /**
         * Raising DATABASE_VERSION drops the table, so all saved history is lost on upgrade.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("DROP TABLE IF EXISTS suggestions");
            } else {
                SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS suggestions");
            }
            onCreate(db);
        }
    }

}
