package com.lanvenix.http;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The HTTP manager's response cache. Each entry's body is a private application file; a small
 * database keeps its url, content type, encoding, timestamp and expiry, and the lock ids pinning it.
 * Pinned entries survive purging.
 */
class Cache extends SQLiteOpenHelper {

	private static final String LOG_TAG = "HttpManager";
	private static final String FILE_PREFIX = "httpcache_";

	private final Context context;

	Cache(Context context) {
		super(context, "httpcache.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE entries (url TEXT PRIMARY KEY, file TEXT, content_type TEXT, encoding TEXT, timestamp INTEGER, expires INTEGER)");
		db.execSQL("CREATE TABLE pins (url TEXT, lock_id TEXT, PRIMARY KEY (url, lock_id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static String fileFor(String url) {
		return FILE_PREFIX + Integer.toHexString(url.hashCode()) + "_" + Integer.toHexString(url.length());
	}

	/** Saves data for the url, valid for expirationInterval milliseconds from now. */
	synchronized void cacheDataForUrl(Data data, String url, long expirationInterval) {
		String file = fileFor(url);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = data.getInputStream();
			out = context.openFileOutput(file, Context.MODE_PRIVATE);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			Log.w(LOG_TAG, "Cache: could not save " + url, e);
			return;
		} finally {
			Data.closeStream(in);
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				// ignored
			}
		}
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("file", file);
		values.put("content_type", data.getContentType());
		values.put("encoding", data.getEncoding());
		values.put("timestamp", data.getTimestamp() != 0 ? data.getTimestamp() : now);
		values.put("expires", now + expirationInterval);
		getWritableDatabase().replace("entries", null, values);
	}

	/** The cached data for the url, or null when there is none or it has expired. */
	synchronized Data getDataForUrl(String url) {
		CacheHandle handle = getHandleForUrl(url);
		if (handle == null || handle.expires < System.currentTimeMillis()) {
			return null;
		}
		return handle.loadData();
	}

	/** A handle on the url's entry, or null when there is none. */
	synchronized CacheHandle getHandleForUrl(String url) {
		Cursor c = getReadableDatabase().query("entries", new String[]{"file", "content_type", "encoding", "timestamp", "expires"},
				"url = ?", new String[]{url}, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			return new CacheHandle(context, url, c.getString(0), c.getString(1), c.getString(2), c.getLong(3), c.getLong(4));
		} finally {
			c.close();
		}
	}

	synchronized void pinUrl(String url, String lockId) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("lock_id", lockId);
		getWritableDatabase().replace("pins", null, values);
	}

	synchronized void unpinUrl(String url, String lockId) {
		getWritableDatabase().delete("pins", "url = ? AND lock_id = ?", new String[]{url, lockId});
	}

	synchronized void unpinAll(String lockId) {
		getWritableDatabase().delete("pins", "lock_id = ?", new String[]{lockId});
	}

	/** Removes the url's entry if its timestamp is before cutoff (any entry when cutoff is Long.MAX_VALUE). */
	synchronized void removeUrl(String url, long cutoff) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.query("entries", new String[]{"file"}, "url = ? AND timestamp < ?",
				new String[]{url, String.valueOf(cutoff)}, null, null, null);
		try {
			while (c.moveToNext()) {
				context.deleteFile(c.getString(0));
			}
		} finally {
			c.close();
		}
		db.delete("entries", "url = ? AND timestamp < ?", new String[]{url, String.valueOf(cutoff)});
	}

	/** Removes every expired entry that no lock pins; with all, every entry and pin. */
	synchronized void purgeCache(boolean all) {
		SQLiteDatabase db = getWritableDatabase();
		String where = all ? null : "expires < ? AND url NOT IN (SELECT url FROM pins)";
		String[] args = all ? null : new String[]{String.valueOf(System.currentTimeMillis())};
		Cursor c = db.query("entries", new String[]{"file"}, where, args, null, null, null);
		try {
			while (c.moveToNext()) {
				context.deleteFile(c.getString(0));
			}
		} finally {
			c.close();
		}
		db.delete("entries", where, args);
		if (all) {
			db.delete("pins", null, null);
		}
	}

	/** Logs every entry: url, file, content type, timestamp, expiry. */
	synchronized void dump() {
		Cursor c = getReadableDatabase().query("entries", new String[]{"url", "file", "content_type", "timestamp", "expires"},
				null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				Log.i(LOG_TAG, "Cache: " + c.getString(0) + " -> " + c.getString(1) + " (" + c.getString(2)
						+ ", saved " + c.getLong(3) + ", expires " + c.getLong(4) + ")");
			}
		} finally {
			c.close();
		}
	}

	void purgeCache() {
		purgeCache(false);
	}
}
