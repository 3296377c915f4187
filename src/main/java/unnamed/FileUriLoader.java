/*
 * Turns a media store Uri into a File by asking the content resolver for the row's _data column
 * and wrapping that path. The loader accepts only Uris that UriUtils.isMediaStoreUri approves. It
 * keys each load by a UriKey of the Uri and leaves the query to a FileDataFetcher. The factory
 * only builds loaders from its Context.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Loads {@link File Files} for media store {@link Uri Uris} by looking up their file path.
 */
public final class FileUriLoader implements ModelLoader<Uri, File> {

  private final Context context;

  public FileUriLoader(Context context) {
    this.context = context;
  }

  @Override
  public LoadData<File> buildLoadData(
      Uri uri, int width, int height, com.bumptech.glide.load.f options) {
    // Width, height and options are ignored, so the same Uri gets the same key and fetcher
    // whatever size is asked for.
    return new LoadData<>(new UriKey(uri), new FileDataFetcher(context, uri));
  }

  @Override
  public boolean handles(Uri uri) {
    return UriUtils.isMediaStoreUri(uri);
  }

  /** Factory for {@link FileUriLoader}s. */
  public static final class FileUriLoaderFactory implements ModelLoaderFactory<Uri, File> {
    private final Context context;

    public FileUriLoaderFactory(Context context) {
      this.context = context;
    }

    @Override
    public ModelLoader<Uri, File> build(MultiModelLoaderFactory multiFactory) {
      return new FileUriLoader(context);
    }
  }

  private static class FileDataFetcher implements DataFetcher<File> {
    /**
     * Only the _data column is requested, and its value is read as the file path.
     */
    private static final String[] PROJECTION =
        new String[] {
                "_data",
        };

    private final Context context;
    private final Uri uri;

    FileDataFetcher(Context context, Uri uri) {
      this.context = context;
      this.uri = uri;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super File> callback) {
      // The query runs synchronously on the calling thread. A null cursor leaves path null.
      Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);

      String path = null;
      if (cursor != null) {
        try {
          // Only the first row is read. An empty cursor leaves path null.
          if (cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
          }
        } finally {
          // The cursor is closed even when getColumnIndexOrThrow throws. That exception then
          // leaves loadData instead of reaching the callback.
          cursor.close();
        }
      }

      // A null or empty path, for example from a null cursor or no rows, fails the load with a
      // FileNotFoundException naming the Uri.
      if (TextUtils.isEmpty(path)) {
        callback.onLoadFailed(new FileNotFoundException("Failed to find file path for: " + uri));
      } else {
        // The File is built from the path without checking that it exists.
        callback.onDataReady(new File(path));
      }
    }

    /**
     * The cursor is already closed inside loadData, so nothing is left to release.
     */
    @Override
    public void cleanup() {
      // Do nothing.
    }

    /**
     * The whole lookup finishes inside loadData, so there is nothing in flight to cancel.
     */
    @Override
    public void cancel() {
      // Do nothing.
    }

    @Override
    public Class<File> getDataClass() {
      return File.class;
    }

    @Override
    public DataSource getDataSource() {
      return DataSource.LOCAL;
    }
  }
}
