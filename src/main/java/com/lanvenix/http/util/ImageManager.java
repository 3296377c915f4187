package com.lanvenix.http.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanvenix.http.BitmapConverter;
import com.lanvenix.http.CacheMode;
import com.lanvenix.http.Data;
import com.lanvenix.http.Error;
import com.lanvenix.http.HttpManager;
import com.lanvenix.http.ILoadGroup;
import com.lanvenix.http.ILoadRequestListener;
import com.lanvenix.http.ILoadable;
import com.lanvenix.http.LoadOptions;
import com.lanvenix.http.PassThroughLoadGroup;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * A map of symbolic names to URLs, which, when loaded, are converted to {@link Bitmap}s. Images are
 * loaded in the background using {@link HttpManager} and delivered to the provided
 * {@link IImageManagerListener}. This class can be used when we want a number of images to be shown to the
 * user, after the actual images have been loaded. The images could be of different types and sizes. 
 * During loading, the UI should react to this through the help of this class.
 */
public final class ImageManager implements ILoadRequestListener, ILoadable {

	public static final String ERROR_DOMAIN = "ImageManagerErrorDomain";
	public static final int ERROR_UNDEFINED_IMAGE = 1001;

	/**
	 * loadingStatus values are 0 not loading, 1 loading, 2 loaded and 3 failed.
	 */
	private static class ImageState {
		SoftReference<Bitmap> image = null;
		int loadingStatus = 0; // 0 is not loading
		Error error;
	}

	/**
	 * Listener calls are posted here, so the listener always runs on the main thread.
	 */
	private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	private Object lock = new Object();
	/**
	 * States are keyed by URL, not by name. Names that share a URL share one load and one bitmap.
	 */
	private HashMap<String, ImageState> imageStates = new HashMap<String, ImageState>();
	private HashMap<String, String> urls = new HashMap<String, String>();
	/**
	 * This field is volatile because getLoadGroup() reads it without taking a lock.
	 */
	private volatile ILoadGroup loadGroup;
	private IImageManagerListener listener;
	private CacheMode cacheMode;

	/**
	 * Init with a load group (i.e. a partition of HttpManager's internal loading resources) and a
	 * status listener
	 */
	public ImageManager(IImageManagerListener anEventsListener, ILoadGroup aLoadGroup) {
		this.loadGroup = aLoadGroup;
		this.listener = anEventsListener;
		// HARD_CACHING is the default until setCacheMode() is called.
		this.cacheMode = CacheMode.HARD_CACHING;
	}

	/**
	 * Add a symbolic name and URL to the image manager
	 */
	public void registerImage(String aCategoryName, String anURL) {
		urls.put(aCategoryName, anURL);
	}

	/**
	 * Notify the listener asynchronously that an error has occured
	 */
	private void deliverError(final String aCategoryName, final Error error) {
		mainThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				// Every listener call is made while holding lock.
				synchronized (lock) {
					if (listener != null) {
						listener.imageNotLoaded(aCategoryName, error);
					}
				}
			}
		});
	}

	/**
	 * Notify listener asynchronously that a new image is loaded
	 */
	private void deliverImage(final String aCategoryName, final Bitmap image) {
		mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					if (listener != null) {
						listener.imageLoaded(aCategoryName, image);
					}
				}
			}
		});
	}

	/**
	 * Fetch an image either from a memory cache, or from the network, by using HttpManager. Returns
	 * the image, or null if image is loading or an error has occured. In case of an error occuring, the
	 * listener will be called with the appropriate error object. In case of image loading, the listener
	 * will be called with the appropriate name and the loaded image, on the main thread. Loaded images
	 * are retained as SoftReferences.
	 */
	public Bitmap getImage(String aCategoryName) {
		String urlStr = urls.get(aCategoryName);
		Bitmap imgResult = null;
		if (urlStr == null) {
			Log.e(LOG_TAG, "Requesting an undefined image name");
			synchronized (lock) {
				deliverError(aCategoryName, new Error(ERROR_DOMAIN, ERROR_UNDEFINED_IMAGE, "Image "
				        + aCategoryName + " not defined."));
			}
			return null;
		}
		ImageState imageState;
		boolean needsNewRequest = false;
		synchronized (this) {
			imageState = imageStates.get(urlStr);
			if (imageState == null) {
				imageState = new ImageState();
				imageStates.put(urlStr, imageState);
			}
			// A failed image is retried on the next request for it, not remembered as failed.
			if (imageState.loadingStatus == 0 || imageState.loadingStatus == 3) {
				// if image is not loaded or there was an error before
				needsNewRequest = true;
			}
		}
		// A reload is also started when an earlier bitmap was loaded but its soft reference has
		// since been cleared.
		if (needsNewRequest || (imageState.image != null && imageState.image.get() == null)) {
			// BitmapConverter makes the converted response a Bitmap, which requestReceivedResponse
			// casts.
			synchronized (this) {
				imageState.loadingStatus = 1;
			}
			HttpManager.loadUrl(urlStr, cacheMode, new PassThroughLoadGroup(this), this, LoadOptions.CONVERTER,
			        BitmapConverter.instance);
		}
		// After a reload has just been started, the status is 1 here unless the bitmap was delivered
		// at once, so null is returned until the bitmap arrives.
		if (imageState.loadingStatus == 2) {
			// loaded
			imgResult = imageState.image.get();
		} else if (imageState.loadingStatus == 3) {
			// failed
			synchronized (lock) {
				deliverError(aCategoryName, imageState.error);
			}
		}
		// loading - there's nothing to do here
		return imgResult;
	}

	/**
	 * Cancel loading of all images. Cancellation is performed through HttpManager, so that image
	 * loading can be cancelled while other requests in the same load group are honored.
	 * 
	 * @param aKeepCacheEntry
	 *            if false, the cache entry for each cancelled URL is removed as well
	 */
	public synchronized void cancelPendingLoads(boolean aKeepCacheEntry) {
		// Only entries with status 1 are cancelled. They go back to 0, so the next getImage()
		// requests them again.
		for (String urlStr : imageStates.keySet()) {
			ImageState imageState = imageStates.get(urlStr);
			if (imageState.loadingStatus == 1) {
				HttpManager.cancelRequestForListener(urlStr, this, !aKeepCacheEntry);
				imageState.loadingStatus = 0;
			}
		}
	}

	/**
	 * Clearing the states also drops any loaded bitmaps. Responses that arrive later for these
	 * URLs find no state and are ignored.
	 */
	public synchronized void dehydrate(boolean aKeepCacheEntry) {
		cancelPendingLoads(aKeepCacheEntry);
		imageStates.clear();
	}

	@Override
	public final synchronized void requestFailed(String urlOrRequestId, Error error) {
		ImageState imageState = imageStates.get(urlOrRequestId);
		assert (imageState != null) : "Internal inconsistency - image state cannot be null on callback";
		if (imageState != null) {
			imageState.error = error;
			imageState.loadingStatus = 3;
			// Every name registered for this URL receives the error.
			for (String categoryName : urls.keySet()) {
				if (urls.get(categoryName).equals(urlOrRequestId)) {
					deliverError(categoryName, error);
				}
			}
		}
	}

	@Override
	public final synchronized void requestReceivedResponse(String urlOrRequestId, Data rawData,
	        Object convertedResponse) {
		// A null converted response is treated as an error, because the state would otherwise hold
		// an empty reference.
		if (convertedResponse == null) {
			throw new RuntimeException("Expected actual image. Got null");
		}
		ImageState imageState = imageStates.get(urlOrRequestId);
		if (imageState != null) {
			imageState.image = new SoftReference<Bitmap>((Bitmap) convertedResponse);
			imageState.loadingStatus = 2;
			// Every name registered for this URL receives the same bitmap.
			for (String categoryName : urls.keySet()) {
				if (urls.get(categoryName).equals(urlOrRequestId)) {
					deliverImage(categoryName, (Bitmap) convertedResponse);
				}
			}
		}
	}

	@Override
	public ILoadGroup getLoadGroup() {
		return loadGroup;
	}

	public ImageManager setLoadGroup(ILoadGroup aLoadGroup) {
		this.loadGroup = aLoadGroup;
		return this;
	}

	public synchronized ImageManager setCacheMode(CacheMode aCacheMode) {
		this.cacheMode = aCacheMode;
		return this;
	}

	private static final String LOG_TAG = "ImageManager";
}
