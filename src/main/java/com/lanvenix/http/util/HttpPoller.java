/*
 * Polls one URL, or a URL fetched from a provider on each load, by loading it through HttpManager
 * and passing each response or failure to the listener, then waiting the interval before loading
 * again. The `status`, `timestamp` and `timer` fields are shared between `resume`, `pause`, the
 * timer tasks and the load callbacks, and each of these runs under the instance lock. While
 * loading, no timer is pending, and `load` throws if one is. Construction starts the first load at
 * once.
 */
package com.lanvenix.http.util;

import android.util.Log;

import com.lanvenix.http.CacheMode;
import com.lanvenix.http.Data;
import com.lanvenix.http.Error;
import com.lanvenix.http.HttpManager;
import com.lanvenix.http.ILoadGroup;
import com.lanvenix.http.ILoadRequestListener;

import java.util.TimerTask;

/**
 * Polls an HTTP server at a specified interval, through the central HttpManager loader. Delivers
 * the server response to a listener
 */
public class HttpPoller implements ILoadRequestListener {

	/**
	 * Status moves from not loading to loading, then to received or failed; cancelling returns it
	 * to not loading.
	 */
	private static final int S_NOT_LOADING = 0;
	private static final int S_LOADING = 1;
	private static final int S_RECEIVED_RESPONSE = 2;
	private static final int S_FAILED = 3;

	private IUrlProvider urlProvider;
	private String url;
	private long interval;
	private CacheMode cacheMode;
	private ILoadGroup loadGroup;
	private Object[] options;
	private IHttpPollerListener listener;

	/**
	 * Time in ms of the last completed response or failure. It is 0 until the first one, so the
	 * elapsed-time test in `resume` passes.
	 */
	private long timestamp = 0;
	private int status;
	private TimerTask timer;
	/**
	 * Stays true only until the constructor calls `resume`.
	 */
	private boolean paused = true;

	public HttpPoller(IUrlProvider urlProvider, long interval, CacheMode cacheMode, ILoadGroup loadGroup,
	        IHttpPollerListener listener, Object... options) {
		this.urlProvider = urlProvider;
		this.interval = interval;
		this.cacheMode = cacheMode;
		this.loadGroup = loadGroup;
		this.options = options;
		this.listener = listener;
		this.status = S_NOT_LOADING;
		// Status is S_NOT_LOADING here, so this starts the first load immediately.
		resume();
	}

	public HttpPoller(String url, long interval, CacheMode cacheMode, ILoadGroup loadGroup, IHttpPollerListener listener,
	        Object... options) {
		this.url = url;
		this.interval = interval;
		this.cacheMode = cacheMode;
		this.loadGroup = loadGroup;
		this.options = options;
		this.listener = listener;
		this.status = S_NOT_LOADING;
		resume();
	}

	private void load() {
		if (timer != null) {
			throw new RuntimeException("Timer should be null when we are loading");
		}
		if (status != S_LOADING) {
			if (urlProvider != null) {
				// The provider is asked again on every load, and `url` keeps the URL that was
				// loaded so that `cancelLoad` cancels that same request.
				url = urlProvider.getUrl();
			}
			Log.i(LOG_TAG, "Starting load of " + url);
			HttpManager.loadUrl(url, cacheMode, loadGroup, this, options);
			status = S_LOADING;
		}
	}

	private void cancelLoad() {
		if (status == S_LOADING) {
			// With no caching, the cancelled request's cache entry is removed too.
			boolean removeCacheEntryAsWell = cacheMode == CacheMode.NO_CACHING;
			Log.i(LOG_TAG, "Will kill request for " + url);
			HttpManager.cancelRequestForListener(url, this, removeCacheEntryAsWell);
			status = S_NOT_LOADING;
		}
	}

	private synchronized void poll(final TimerTask originalTimer) {
		// A task may already be running when it is cancelled or replaced, so only the task still
		// stored in `timer` may load; stale tasks do nothing.
		if (timer == originalTimer) {
			timer.cancel();
			timer = null;
			load();
		}
	}

	public synchronized void resume() {
		paused = false;
		if (status == S_LOADING) {
			Log.i(LOG_TAG, "[Resuming poller] already loading " + url);
		} else if (status == S_NOT_LOADING || status == S_FAILED
		        || (System.currentTimeMillis() - timestamp >= interval)) {
			Log.i(LOG_TAG, "[Resuming poller] Will load " + ((urlProvider != null) ? urlProvider.getUrl() : url));
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			load();
		} else {
			if (timer == null) {
				// Waits only for the rest of the interval: with an interval of 30000 and a
				// response 10000 ms ago, the timer fires after 20000 ms.
				long timerInterval = interval - (System.currentTimeMillis() - timestamp);
				Log.i(LOG_TAG, "[Resuming poller] creating a " + timerInterval + " ms timer to poll "
				        + ((urlProvider != null) ? urlProvider.getUrl() : url));
				timer = new TimerTask() {
					@Override
					public void run() {
						poll(this);
					}
				};
				Shared.timer().schedule(timer, timerInterval);
			} else {
				Log.i(LOG_TAG, "[Resuming poller] don't need to do anything for "
				        + ((urlProvider != null) ? urlProvider.getUrl() : url));
			}
		}
	}

	public synchronized void pause() {
		paused = true;
		if (status == S_LOADING) {
			Log.i(LOG_TAG, "Cancelling load for " + url);
			// This leaves the status at S_NOT_LOADING, so the next `resume` loads right away.
			cancelLoad();
		}
		if (timer != null) {
			Log.i(LOG_TAG, "Cancelling poll timer for " + ((urlProvider != null) ? urlProvider.getUrl() : url));
			timer.cancel();
			timer = null;
		}
	}

	private void scheduleNextPoll() {
		Log.i(LOG_TAG, "Scheduling next poll in " + interval + "ms");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new TimerTask() {
			@Override
			public void run() {
				poll(this);
			}
		};
		Shared.timer().schedule(timer, interval);
	}

	@Override
	public synchronized void requestFailed(String urlOrRequestId, Error error) {
		// Responses arriving after `pause` are dropped, and no next poll is scheduled.
		if (paused) {
			return;
		}
		status = S_FAILED;
		timestamp = System.currentTimeMillis();
		if ((listener != null) & !paused) {
			listener.pollFailed(this, error);
		}
		// The interval counts from when the response ends, not from when the request started.
		scheduleNextPoll();
	}

	@Override
	public synchronized void requestReceivedResponse(String urlOrRequestId, Data rawResponse, Object response) {
		if (paused) {
			return;
		}
		status = S_RECEIVED_RESPONSE;
		timestamp = System.currentTimeMillis();
		if ((listener != null) & !paused) {
			listener.pollReceivedResponse(this, rawResponse, response);
		}
		scheduleNextPoll();
	}

	private static final String LOG_TAG = "HttpPoller";
}
