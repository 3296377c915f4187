/*
 * Caches payloads as app-private files named by row id plus ".cache", with their metadata in a
 * SQLite "cache" table keyed by url and a "locks" table listing urls that purging must skip. A put
 * writes or updates the metadata row first, then writes the body under the static write lock, then
 * stores its size; reads go through getEntry, and getValid decides from expiry, connectivity and
 * locks whether to hand back the payload. One daemon thread, started by startPurgeIfNeeded after a
 * put, deletes expired unlocked entries every minute. All instances share one reference-counted
 * database helper, so each instance must be closed once to release its reference.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.lanvenix.http.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.GZIPOutputStream;

/**
 * Manages caching of responses based on an optional expiration time. Multiple threads may access
 * the cache via custom locks, provided via {@link LockManager}.
 */
@Instrumented
public class ResponseCache {
	/**
	 * Shared by every instance; nothing in this class sets it back to null, so at most one purge
	 * thread is ever started per process.
	 */
	private static Thread purgeThread = null;
	/**
	 * Static, so one lock guards cache files across all instances; this class takes only the write
	 * lock, around writing and deleting body files.
	 */
	private static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	private final Context context;
	/**
	 * Set to null by close, after which this instance must not be used again.
	 */
	private CacheDatabaseHelper dbHelper;

	public ResponseCache(Context context) {
		this.context = context;
		// getInstance increments the helper's reference count; close on this instance releases it.
		dbHelper = CacheDatabaseHelper.getInstance(context);
	}

	/**
	 * Synchronized on the class so two threads passing the unlocked check in startPurgeIfNeeded
	 * still start only one thread; daemon so it does not keep the process alive.
	 */
	private static synchronized void startPurgeThread(Context context) {
		// only need one...
		if (purgeThread == null) {
			purgeThread = new Thread(new PurgeRunnable(context), "PurgeCacheThread");
			purgeThread.setDaemon(true);
			purgeThread.start();
		}
	}

	/**
	 * Returns the row id for key, or 0 when there is no row, when the query throws, or when the
	 * row is expired and ignoreExpiration is false; an entry whose expires equals the current time
	 * still counts as live.
	 */
	private long getCacheId(final String key, final boolean ignoreExpiration) {
		long cacheId = 0;
		Cursor results = null;
		try {
			final SQLiteDatabase db = dbHelper.getReadableDatabase();
			String columns[] = {"id", "expires"};
			String args[] = {key};
			if (db instanceof SQLiteDatabase) {
				results = SQLiteInstrumentation.query((SQLiteDatabase) db, "cache", columns, "url = ?",
						args, null, null, null);
			} else {
				results = db.query("cache", columns, "url = ?",
						args, null, null, null);
			}

			if (results.getCount() > 0) {
				// url_idx is unique, so at most one row can match and only the first is read.
				results.moveToFirst();
				long expires = results.getLong(1);
				if (ignoreExpiration || expires >= System.currentTimeMillis()) {
					cacheId = results.getLong(0);
				}
			}
		} catch (SQLException se) {
			// ignore
		} finally {
			if (results != null) {
				results.close();
			}
		}
		return cacheId;
	}

	public static void lockRead() {
		lock.readLock().lock();
	}

	public static void lockWrite() {
		lock.writeLock().lock();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void unlockRead() {
		// The hold-count check runs only above FROYO; on older releases the unlock is tried
		// directly and the IllegalMonitorStateException thrown when this thread holds no read lock
		// is swallowed.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO &&
						lock.getReadHoldCount() <= 0) {
			return;
		}

		try {
			lock.readLock().unlock();
		} catch (IllegalMonitorStateException e) {
		}
	}

	public static void unlockWrite() {
		// A no-op when this thread holds no write lock, so finally blocks may call it even if
		// lockWrite was never reached; each call releases one reentrant hold.
		if (lock.getWriteHoldCount() > 0) {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Puts the item in the cache with a specified expiration time.
	 * @param payload the payload to cache
	 * @param key the cache key
	 * @param relativeExpirationMillis the number of millis in the future that this should expire
	 * @throws IOException
	 */
	public void put(final Payload payload, String key, long relativeExpirationMillis) throws IOException {
		// Bodies stored through this overload are always gzip-compressed.
		putWithCompression(payload, key, relativeExpirationMillis, true);
	}

	/**
	 * @param payload the payload to cache
	 * @param key the cache key
	 * @param relativeExpirationMillis the number of millis in the future that this should expire
	 * @param compressed flag indicating whether the response body should be stored gzip'd
	 * @throws IOException
	 */
	public void putWithCompression(final Payload payload, String key, long relativeExpirationMillis,
	                               boolean compressed) throws IOException {
		// Zero means one day from now (86,400,000 ms), a positive value is added to now (5000
		// gives now + 5000), and a negative value gives Long.MAX_VALUE, an entry that never
		// expires by time.
		long ts = relativeExpirationMillis == 0 ? System.currentTimeMillis() + (1000 * 60 * 60 * 24) :
				relativeExpirationMillis > 0 ? System.currentTimeMillis() + relativeExpirationMillis :
						Long.MAX_VALUE;

		ContentValues metadata = new ContentValues();
		metadata.put("url", key);
		// Stays 0 if the body write below throws before the size update.
		metadata.put("size", 0L); // update after writing file
		metadata.put("expires", ts); // set absolute expiration time
		metadata.put("timestamp", payload.getTimestamp());
		metadata.put("encoding", payload.getEncoding());
		metadata.put("content_type", payload.getContentType());
		metadata.put("compressed", compressed ? 1 : 0);

		SQLiteDatabase db;
		try {
			// Without a writable database the put returns silently, writing no file and starting
			// no purge thread.
			db = dbHelper.getWritableDatabase();
		} catch (SQLException se) {
			// unable to write to db..
			return;
		}

		long id = -1;

		try {
			if (db instanceof SQLiteDatabase) {
				// The unique url index makes this throw SQLiteConstraintException when the key is
				// already cached, which the catch turns into an update of the existing row.
				id = SQLiteInstrumentation.insertOrThrow((SQLiteDatabase) db, "cache", null, metadata);
			} else {
				id = db.insertOrThrow("cache", null, metadata);
			}

			if (Log.isLoggable("Cache", Log.DEBUG)) {
				String msg = "Inserted row " + id;
			}

		} catch (SQLException e) {
			// Any other SQL error abandons the put with nothing written.
			if (!(e instanceof SQLiteConstraintException)) {
				// unable to update db
				return;
			}

			// already in cache
			id = getCacheId(key, true);
			if (id > 0) {
				String args[] = {"" + id};
				int count;
				if (db instanceof SQLiteDatabase) {
					count = SQLiteInstrumentation.update((SQLiteDatabase) db, "cache", metadata, "id = ?", args);
				} else {
					count = db.update("cache", metadata, "id = ?", args);
				}

				if (Log.isLoggable("Cache", Log.DEBUG)) {
					String msg = "Updated " + count + " rows";
				}
			}
		}

		int size = 0;
		// The body file is named after the row id, so rewriting an existing key replaces that
		// file's contents.
		if (id > 0) {
			OutputStream out = null;
			InputStream in = null;
			try {
				// Holding the write lock from open to close keeps purgeExpired and remove, which
				// delete files under the same lock, from removing the file mid-write.
				lockWrite();
				out = context.openFileOutput(id + ".cache", Context.MODE_PRIVATE);
				in = payload.openStream();
				if (compressed) {
					// The gzip stream wraps the file stream; closing it in the finally block
					// writes the gzip trailer and closes the file.
					out = new GZIPOutputStream(out);
				}

				size = HttpDateUtils.copyStream(in, out);
			} finally {
				HttpDateUtils.closeQuietly(in);
				HttpDateUtils.closeQuietly(out);
				// Streams are closed and the lock released even when copying throws; the
				// IOException then reaches the caller and the row keeps size 0.
				unlockWrite();
			}

			// update the size
			metadata.clear();
			// metadata was cleared first so this update touches only the size column.
			metadata.put("size", size);
			String idStr = id + "";
			String args[] = {idStr};
			if (db instanceof SQLiteDatabase) {
				SQLiteInstrumentation.update((SQLiteDatabase) db, "cache", metadata, "id = ?", args);
			} else {
				db.update("cache", metadata, "id = ?", args);
			}
		}

		startPurgeIfNeeded();
	}

	public void remove(final String key) {
		// delete existing locks
		LockManager.getInstance().removeLocks(key);
		try {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();

			String args[] = {key};
			int count;
			if (db instanceof SQLiteDatabase) {
				count = SQLiteInstrumentation.delete((SQLiteDatabase) db, "locks", "url = ?", args);
			} else {
				count = db.delete("locks", "url = ?", args);
			}

			if (Log.isLoggable("Cache", Log.DEBUG)) {
				String msg = "Removed " + count + " locks";
			}

			// Expiration is ignored so expired entries are removed too; when no row exists,
			// unlockWrite in finally finds no hold and does nothing.
			long id = getCacheId(key, true);
			if (id > 0) {
				// delete content and db
				lockWrite();
				context.deleteFile(id + ".cache");

				String idStr = id + "";
				args = new String[]{idStr};
				if (db instanceof SQLiteDatabase) {
					count = SQLiteInstrumentation.delete((SQLiteDatabase) db, "cache", "id = ?", args);
				} else {
					count = db.delete("cache", "id = ?", args);
				}

				if (Log.isLoggable("Cache", Log.DEBUG)) {
					String msg = "Deleted " + count + " rows";
				}
			}
		} catch (SQLException se) {
			// ignore
		} finally {
			unlockWrite();
		}
	}

	public void close() {
		// A second call does nothing because dbHelper is already null.
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	public Payload get(String key) {
		// Passes hitsOnly as true, so expired entries are returned while offline.
		return getValid(key, true);
	}

	@Override
	protected void finalize() throws Throwable {
		// Because close nulls dbHelper, an explicit close followed by finalization releases the
		// helper reference only once.
		close();
		super.finalize();
	}

	/**
	 * Retrieves the item from cache, if it has not expired or is locked.
	 *
	 * @param key the unique cache key
	 * @param hitsOnly if true, an expired entry is also returned while offline
	 * @return a cache item, if it is valid, or null
	 */
	public Payload getValid(String key, boolean hitsOnly) {
		// Example: an expired record, with the device online and no lock row for key, yields null;
		// isLocked is queried only when the first two conditions fail.
		Payload payload = null;
		CacheRecord record = getEntry(key);

		if (record != null) {
			// record exists, is stale or they are always a hit?
			if (!record.isExpired() ||
					(!NetworkUtils.isConnected(context) && hitsOnly) ||
					isLocked(key)) {
				payload = record.getPayload();
			}
		}

		return payload;
	}

	/**
	 * Returns the record whether or not it has expired, or null when absent or on SQL error; the
	 * cursor is closed right after CacheRecord is built, so its constructor must read every column
	 * it needs, in the order id, timestamp, content_type, encoding, expires, compressed.
	 */
	public CacheRecord getEntry(String key) {
		CacheRecord record = null;
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = dbHelper.getReadableDatabase();
			String columns[] = {"id", "timestamp", "content_type", "encoding", "expires", "compressed"};
			String args[] = {key};
			if (db instanceof SQLiteDatabase) {
				cursor = SQLiteInstrumentation.query((SQLiteDatabase) db, "cache", columns, "url = ?",
						args, null, null, null);
			} else {
				cursor = db.query("cache", columns, "url = ?",
						args, null, null, null);
			}

			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				record = new CacheRecord(cursor, key, context);
			}
		} catch (SQLException se) {
			// ignore
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return record;
	}

	/**
	 * True when at least one locks row exists for key, false when none does or the query throws.
	 */
	public boolean isLocked(String key) {
		boolean locked = false;
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();

			String columns[] = {"url"};
			String args[] = {key};
			if (db instanceof SQLiteDatabase) {
				cursor = SQLiteInstrumentation.query((SQLiteDatabase) db, "locks", columns, "url = ?",
						args, null, null, null);
			} else {
				cursor = db.query("locks", columns, "url = ?",
						args, null, null, null);
			}

			locked = cursor.moveToFirst();
		} catch (SQLException se) {
			// ignore
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return locked;
	}

	public void startPurgeIfNeeded() {
		// Unlocked fast path; startPurgeThread repeats the check under the class lock.
		if (purgeThread == null) {
			startPurgeThread(context);
		}
	}

	protected void purgeExpired() {
		// Purging is skipped while offline, so expired entries stay on disk and getValid can still
		// return them as offline hits.
		if (!NetworkUtils.isConnected(context)) {
			return;
		}

		long now = System.currentTimeMillis();
		Cursor cursor = null;
		int deleted = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Selects at most 20 rows with 0 < expires < now whose url has no lock row, so each
			// pass removes at most 20 entries; never-expiring rows with Long.MAX_VALUE are never
			// chosen.
			String sql = "SELECT id, expires FROM" +
							"\tcache WHERE \texpires IS NOT NULL AND " +
							"   expires > 0 AND" +
							"\texpires < " + now + " AND NOT EXISTS (" +
							"\tSELECT \t1 \tFROM \tlocks \tWHERE \tlocks.url = cache.url) LIMIT 20";
			if (db instanceof SQLiteDatabase) {
				cursor = SQLiteInstrumentation.rawQuery((SQLiteDatabase) db, sql, null);
			} else {
				cursor = db.rawQuery(sql, null);
			}

			if (cursor.getCount() > 0) {
				// The write lock is taken only when rows were found; unlockWrite in finally does
				// nothing when it was not.
				lockWrite();
				cursor.moveToFirst();
				do {
					long id = cursor.getLong(0);
					long expires = cursor.getLong(1);
					if (expires < now) {
						context.deleteFile(id + ".cache");
						String args[] = {id + ""};
						if (db instanceof SQLiteDatabase) {
							SQLiteInstrumentation.delete((SQLiteDatabase) db, "cache", "id = ?", args);
						} else {
							db.delete("cache", "id = ?", args);
						}

						++deleted;
					}
				} while (cursor.moveToNext());
			}
		} catch (SQLException se) {
			// ignore
		} finally {
			unlockWrite();
			if (cursor != null) {
				cursor.close();
			}

			if (deleted > 0) {
				Log.isLoggable("Cache", Log.DEBUG);
			}
		}
	}

	@Instrumented
	private static final class CacheDatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Process-wide singleton built on the application context so it never holds an Activity.
		 */
		private static CacheDatabaseHelper instance = null;
		/**
		 * Incremented by each getInstance and decremented by each close; the underlying database
		 * is closed only when it reaches zero, and SQLiteOpenHelper reopens it on the next
		 * get*Database call.
		 */
		private int refCount = 0;

		private CacheDatabaseHelper(Context context) {
			// Database file "cache" at schema version 5; raising the version needs a matching case
			// in upgradeSchema or the new step is silently skipped.
			super(context, "cache", null, 5);
			if (Log.isLoggable("Cache", Log.DEBUG)) {
			}
		}

		public static synchronized CacheDatabaseHelper getInstance(Context context) {
			if (instance == null) {
				instance = new CacheDatabaseHelper(context.getApplicationContext());
			}

			// increment the reference count
			int count = instance.acquire();
			if (count == 1) {
				if (Log.isLoggable("Cache", Log.DEBUG)) {
				}
			}

			return instance;
		}

		private synchronized int acquire() {
			return ++refCount;
		}

		/**
		 * Upgrades the database from version old, to the version version, executing upgrade queries on the database.
		 */
		private static void upgradeSchema(final SQLiteDatabase db, final int old, final int version) {
			// Runs every step from old through version inclusive: onCreate runs 1 to 5, while an
			// upgrade from 3 to 5 runs cases 4 and 5, adding content_type and compressed.
			for (int i = old; i <= version; i++) {
				switch (i) {
					case 1:
						if (db instanceof SQLiteDatabase) {
							SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "CREATE TABLE cache (id INTEGER PRIMARY KEY, url TEXT NOT NULL, size INTEGER NOT NULL, expires INTEGER NOT NULL)");
						} else {
							db.execSQL("CREATE TABLE cache (id INTEGER PRIMARY KEY, url TEXT NOT NULL, size INTEGER NOT NULL, expires INTEGER NOT NULL)");
						}
						if (db instanceof SQLiteDatabase) {
							SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "CREATE INDEX expires_idx ON cache (expires)");
						} else {
							db.execSQL("CREATE INDEX expires_idx ON cache (expires)");
						}
						if (db instanceof SQLiteDatabase) {
							SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "CREATE UNIQUE INDEX url_idx ON cache (url)");
						} else {
							db.execSQL("CREATE UNIQUE INDEX url_idx ON cache (url)");
						}
						if (db instanceof SQLiteDatabase) {
							SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "CREATE TABLE locks (url TEXT NOT NULL, lock_id TEXT NOT NULL, PRIMARY KEY (url, lock_id))");
						} else {
							db.execSQL("CREATE TABLE locks (url TEXT NOT NULL, lock_id TEXT NOT NULL, PRIMARY KEY (url, lock_id))");
						}
						if (db instanceof SQLiteDatabase) {
							SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "CREATE INDEX lock_id_idx ON locks (lock_id)");
						} else {
							db.execSQL("CREATE INDEX lock_id_idx ON locks (lock_id)");
						}
						break;
					case 2:
						if (db instanceof SQLiteDatabase) {
							SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "ALTER TABLE cache ADD COLUMN timestamp INTEGER NOT NULL DEFAULT 0");
						} else {
							db.execSQL("ALTER TABLE cache ADD COLUMN timestamp INTEGER NOT NULL DEFAULT 0");
						}
						break;
					case 3:
						if (db instanceof SQLiteDatabase) {
							SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "ALTER TABLE cache ADD COLUMN encoding TEXT");
						} else {
							db.execSQL("ALTER TABLE cache ADD COLUMN encoding TEXT");
						}
						break;
					case 4:
						if (db instanceof SQLiteDatabase) {
							SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "ALTER TABLE cache ADD COLUMN content_type TEXT");
						} else {
							db.execSQL("ALTER TABLE cache ADD COLUMN content_type TEXT");
						}
						break;
					case 5:
						if (db instanceof SQLiteDatabase) {
							SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "ALTER TABLE cache ADD COLUMN compressed INTEGER NOT NULL DEFAULT 0");
						} else {
							db.execSQL("ALTER TABLE cache ADD COLUMN compressed INTEGER NOT NULL DEFAULT 0");
						}
						break;
				}
			}
		}

		@Override
		public synchronized void close() {
			// Guards against going negative when close is called more often than acquire.
			if (refCount > 0) {
				--refCount;
			}
			if (refCount == 0) {
				if (Log.isLoggable("Cache", Log.DEBUG)) {
				}
				super.close();
			}
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			upgradeSchema(db, 1, 5);
			if (Log.isLoggable("Cache", Log.DEBUG)) {
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			upgradeSchema(db, oldVersion + 1, newVersion);
			if (Log.isLoggable("Cache", Log.DEBUG)) {
			}
		}
	}

	/**
	 * Loops forever, purging once a minute; an interrupt only cuts the current sleep short.
	 */
	static final class PurgeRunnable implements Runnable {

		private final Context appContext;

		public PurgeRunnable(Context context) {
			// Keeps the application context so the thread, which runs for the process lifetime,
			// does not retain the caller's context.
			this.appContext = context.getApplicationContext();
		}

		@Override
		public void run() {
			while (true) {
				ResponseCache cache = null;
				try {
					// Each pass creates a cache, taking a helper reference, and closes it in
					// finally so the reference count stays balanced.
					cache = new ResponseCache(appContext);
					cache.purgeExpired();
				} finally {
					if (cache != null) {
						cache.close();
					}
				}

				try {
					// every minute, purge the cache
					Thread.sleep(60000);
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
