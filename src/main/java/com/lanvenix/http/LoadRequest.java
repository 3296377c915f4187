/*
 * Runs one HTTP load for one or more listeners and delivers a LoadResponse to each listener's
 * DelegateRecord. The load can be served from the cache, from the network or from a scripted
 * mockup. A worker thread calls run(), which picks a path from the cache mode: it may read the
 * cache first, and it may then fetch over the network with retries. Those retries follow each
 * record's RetryStrategy, which is checked against the shared RetryActuals. A successful body is
 * converted, delivered and, in caching modes, saved and pinned under the collected lock ids. Other
 * threads attach and detach listeners through add(), remove(), cancel() and block(), all
 * synchronized on the request, while cache, network and conversion work is gated by
 * HttpManagerService throttles that are released in finally blocks.
 */
package com.lanvenix.http;

import android.util.Log;

import com.lanvenix.http.util.CountingSet;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;

import yeti.util.Convert;
import yeti.vm.IDataType;
import yeti.vm.IValue;
import yeti.vm.data.DataType;
import yeti.vm.data.MethodDescriptor;
import yeti.vm.data.ObjectDataType;
import yeti.vm.data.ObjectValue;
import yeti.vm.data.PropertyDescriptor;

/**
 * Passes itself to the throttles' aquire calls, to Data.load as the loading controller, and to the
 * executor as a Runnable whose run() does the whole load on one thread.
 */
class LoadRequest extends ObjectValue implements IPrioritized, Data.ILoadingController, ILoadGroup, Runnable {

	private static final String TAG = "HttpManager";

	/**
	 * Default HTTP response codes that are considered successful.
	 */
	static final int[] DEFAULT_SUCCESS_CODES = new int[]{HttpStatus.SC_OK};
	
	/**
	 * The associated web service object.
	 */
	WebService service = null;
	
	/**
	 * The thread that is loading data.
	 */
	private Thread thread = null;

	/**
	 * Retry strategy actual values are tracked centrally and updated by the load request object. 
	 */
	RetryActuals actuals = new RetryActuals();
	
	/**
	 * When true, every stage writes a line to the Android log; scripts can set it through the
	 * "debug" property.
	 */
	boolean debug = false;
	
	/**
	 * A delay for mocking the simulation of a slow server network-based request.
	 */
	long delay = 0;
	
	/**
	 * Network response (mockup).
	 */
	Data mockupResponse = null;
	
	/**
	 * Http status of a mockup response. By default, the status is 200.
	 */
	int mockupHttpStatus = 0;
	
	/**
	 * Listeners for the load request.
	 */
	ArrayList<DelegateRecord> delegateRecords = new ArrayList<DelegateRecord>();

	/**
	 * The request identifier.
	 */
	String requestId;
	
	/**
	 * The required conditions in order to execute this request.
	 */
	long conditions;

	/**
	 * The request's intended cache mode.
	 */
	CacheMode cacheMode;
	
	/**
	 * The expiration interval to set for the request in cache.
	 */
	long cacheExpirationInterval;
	
	/**
	 * The locks that the request wants to put on cache.
	 */
	private CountingSet<String> locks;
	
	/**
	 * The service provider most closely associated with the load request.
	 */
	ServiceProvider serviceProvider;
	
	/**
	 * The converter to use when delivering response objects.
	 */
	IDataConverter<?> converter;
	
	/**
	 * Set to true if locks have been transferred from cached object to the cache.
	 */
	private volatile boolean alreadyDidLocks = false;
	
	/**
	 * if prefetching, this indicates if the object was found in cache..
	 */
	private boolean foundInCache = false;

	/**
	 * Response read from the cache, or a CACHE_ONLY miss error; stays null when the cache was not
	 * read or missed in other modes.
	 */
	private LoadResponse cachedResponse = null;
	/**
	 * Set once conversion of the cached response was attempted; from then on add() delivers
	 * directly instead of queueing a record.
	 */
	private boolean cachedResponseConverted = false;

	/**
	 * Response from the network, or a final error for every listener (no network, cache-only miss,
	 * body failure).
	 */
	private LoadResponse networkResponse = null;
	/**
	 * Set once conversion was attempted; add() then serves late listeners immediately from
	 * networkResponse.
	 */
	private boolean networkResponseConverted = false;
	
	/**
	 * Set to true if the load request is cancelled.
	 */
	private volatile boolean cancelled;
	
	/**
	 * Set to true if the request is blocked.
	 */
	private volatile boolean blocked;

	/**
	 * Used to track if we're loading from network or not, to fire up the appropriate notifications.
	 */
	private volatile boolean loadingFromNetwork = false;	
	
	/**
	 * Filled lazily from the service by getUrl(); the bare-URL constructor and the script "url"
	 * property set it directly.
	 */
	private String url;
	
	/**
	 * Creates a load request from a {@link WebService}.
	 * @param service
	 */
	LoadRequest(WebService service) {
		// Copies every setting from the service, falling back to the content-type based converter
		// and to the provider looked up by request id.
		this.service = service;
		this.requestId = service.getRequestId();
		this.conditions = service.requiredConditions;
		this.cacheMode = service.getCacheMode();
		this.cacheExpirationInterval = service.getCacheExpirationInterval();
		this.serviceProvider = service.getServiceProvider();
		this.converter = service.getDataConverter();
		if (this.converter==null) {
			this.converter = ContentTypeBasedConverter.instance;
		}
		
		if (this.serviceProvider == null) {
			this.serviceProvider = ServiceProvider.getServiceProvider(requestId);
		}
		
		// The service's own strategy wins; otherwise the provider default is used, so
		// serviceProvider must be non-null by this point.
		RetryStrategy strat = service.getRetryStrategy();
		if (strat == null) {
			strat = serviceProvider.getDefaultRetryStrategy();
		}
		// The service becomes the first listener; with nothing cancelled, cached or loaded yet,
		// add() always appends a new record here.
		add(service, service.loadGroup, strat, service.getLockId());
		// Written under the actuals monitor, the same lock reset() takes when it clears the
		// attempt figures.
		synchronized (this.actuals) {
			this.actuals.submitted = System.currentTimeMillis();
		}

	}

	/**
	 * Builds a request for a bare URL with no WebService, so success codes, body and response
	 * checks fall back to defaults. It starts blocked with no listener; run() clears blocked and
	 * add() supplies listeners.
	 */
	LoadRequest(String url, String requestId, CacheMode cacheMode, long cacheExpirationInterval, long conditions, ServiceProvider serviceProvider, IDataConverter<?> converter) {
		this.url = url;
		this.requestId = requestId;
		this.conditions = conditions;
		this.cacheMode = cacheMode;
		this.cacheExpirationInterval = cacheExpirationInterval;
		this.serviceProvider = serviceProvider;
		this.blocked = true;
		this.converter = converter;
		synchronized (this.actuals) {
			this.actuals.submitted = System.currentTimeMillis();
		}
	}
	
	/**
	 * The set is created on first use, so requests without lock ids carry none.
	 */
	private void addLock(String lockId) {
		if (this.locks == null) {
			this.locks = new CountingSet<String>();
		}
		this.locks.add(lockId);
	}
	
	private void removeLock(String lockId) {
		if (this.locks != null) {
			this.locks.remove(lockId);
		}
	}
	
	/**
	 * Stops a running request without cancelling it. It returns false when no worker thread is set
	 * or no listener is attached. Otherwise it marks the request blocked and interrupts the worker
	 * so a throttle wait or retry sleep ends. It also clears the retry actuals, so a later run
	 * starts with a zero attempt count.
	 */
	synchronized boolean block() {
		if (this.thread==null || this.delegateRecords.size()==0) {
			return false;
		} else {
			this.blocked=true;
			this.thread.interrupt();
			reset();
			return true;
		}
	}
	
	/**
	 * A WebService may not know its URL at construction, so it is asked only on first use and the
	 * answer is kept.
	 */
	private String getUrl() {
		if (this.url==null && this.service!=null) {
			this.url = this.service.getUrl();
		}
		return this.url;
	}
	
	/**
	 * Attaches a listener. It returns false after cancellation, or when a lock id arrives after
	 * the locks were already moved into the cache. When a usable cached response or a converted
	 * network response exists, the new listener is served immediately instead of waiting for
	 * run().
	 */
	synchronized boolean add(ILoadRequestListener delegate, ILoadGroup loadGroup, RetryStrategy retryStrategy, String lockId) {
		if (this.cancelled) {
			return false;
		}

		if (this.cachedResponse != null) {
			// These are the same modes in which run() reads the cache; in other modes a cached
			// response is ignored and the listener waits for the network.
			if (this.cacheMode == CacheMode.CACHE_ONLY  || 
				this.cacheMode == CacheMode.CACHE_FIRST ||
				this.cacheMode == CacheMode.HARD_CACHING || 
				(this.cacheMode == CacheMode.SOFT_CACHING && !HttpManager.isConnected())) 
			{
				if (lockId != null) {
					// Error responses are never pinned, so a lock id given with one is just
					// dropped.
					if (!this.cachedResponse.isError()) {
						// After loadFromCache pinned and cleared the locks, an id is accepted only
						// if the set holds it again.
						if (this.alreadyDidLocks && !this.locks.contains(lockId)) {
							return false;
						}
						addLock(lockId);
					}
				}

				DelegateRecord r;
				r = new DelegateRecord(delegate, loadGroup, retryStrategy, lockId);
				// Once converted (an error needs no conversion), the record is delivered here. Before
				// that, it joins the delegate list.
				if (this.cachedResponseConverted || this.cachedResponse.isError()) {
					// Delivery and the deliverToAll in loadFromCache both happen under this
					// monitor, so a listener is served by exactly one of the two.
					this.cachedResponse.deliver(r);
				} else {
					this.delegateRecords.add(r);
				}
				return true;
			}
		} else if (this.foundInCache) {
			// A prefetch of an entry known to be in the cache needs no data: a null delegate or a
			// prefetch load group is satisfied at once, and only its lock id is recorded.
			if (delegate==null || (loadGroup!=null && loadGroup.isPrefetch())) {
				if (lockId != null) {
					// The locks were already pinned, so a new id could never reach the cache and
					// the caller is refused.
					if (this.alreadyDidLocks) {
						return false;
					}
					addLock(lockId);
				}
				return true;
			}			
		}
		
		// A converted network response is final, so late listeners get it at once. An unconverted
		// one means the worker is still busy, and the listener is queued below to be served by
		// deliverToAll.
		if (this.networkResponse != null && this.networkResponseConverted) {
			if (lockId != null) {
				if (!this.networkResponse.isError()) {
					if (this.alreadyDidLocks && (this.locks == null || !this.locks.contains(lockId))) {
						return false;
					}
					addLock(lockId);
				}
			}

			DelegateRecord r;
			r = new DelegateRecord(delegate, loadGroup, retryStrategy, lockId);

			this.networkResponse.deliver(r);
			return true;
		}
		
		DelegateRecord record = null;
		// Matching is by identity, so adding the same listener twice updates its record instead of
		// creating a second one.
		if (delegate!=null) {
			
			// See if we have a suitable delegate record
			// A null delegate indicates prefetching, in which case we simply want to add it.
			int i = 0;
			while (i<this.delegateRecords.size()) {
				
				DelegateRecord r = this.delegateRecords.get(i);
				if (r.delegate == delegate) {
					record = r;
					break;
				}
				i++;
			}
		}
		
		if (record != null) {	
			if (this.debug) Log.i(TAG, "Updating delegate record for request " + this.requestId + " and delegate " + delegate);
			record.loadGroup = loadGroup;
			record.retryStrategy = retryStrategy;
			// The old lock id is released before the new one is taken, so re-adding with another
			// id moves the lock instead of keeping both.
			if (record.lockId != null) {
				removeLock(record.lockId);
			}
			record.lockId = lockId;
			if (lockId != null) {
				addLock(lockId);
			}
		} else {
			record = new DelegateRecord(delegate, loadGroup, retryStrategy, lockId);
			this.delegateRecords.add(record);
			if (lockId != null) {
				addLock(lockId);
			}
			// A listener that joins after run() sent the network-started notice would miss it, so
			// it gets one here.
			if (delegate instanceof INetworkLoadListener && this.loadingFromNetwork) {
				record.notifyNetworkLoadStarted(this.requestId);
			}
		}
		
		return true;
	}
	
	/**
	 * Identity test, the same matching rule that add() and remove() use.
	 */
	synchronized boolean hasListener(ILoadRequestListener listener) {
		for (int i=this.delegateRecords.size()-1; i>=0; i--) {
			DelegateRecord delegateRecord = this.delegateRecords.get(i);
			if (delegateRecord.delegate == listener) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Detaches the first record for this listener, searching from the end, and flags it cancelled
	 * under the record's own monitor. It also releases the record's lock id. It returns true when
	 * no listeners remain, which cancel() without an error requires.
	 */
	synchronized boolean remove(ILoadRequestListener delegate) {
		
		for (int i=this.delegateRecords.size()-1; i>=0; i--) {
			DelegateRecord record = this.delegateRecords.get(i);
			synchronized(record) {
				if (record.delegate == delegate) {
					record.cancelled = true;
					if (record.lockId != null) {
						removeLock(record.lockId);
					}
					this.delegateRecords.remove(i);
					break;
				}
			}
		}
		
		return this.delegateRecords.size()==0;
	}
	
	/**
	 * The request counts as a prefetch only if every record with a listener has a prefetch load
	 * group; records with a null delegate are skipped, and an empty list yields true. Example:
	 * records {null delegate, delegate in a prefetch group} give true; adding a delegate with no
	 * group makes it false.
	 */
	public synchronized boolean isPrefetch() {
		boolean result = true;
		
		for (int i=0; i<this.delegateRecords.size(); i++) {
			DelegateRecord r = this.delegateRecords.get(i);
			if (r.delegate == null) continue;
			if (r.loadGroup != null) {
				if (!r.loadGroup.isPrefetch()) {
					result = false;
					break;
				}
			} else {
				result = false;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Highest priority among the records' load groups, or 0 when no record has a group or all
	 * priorities are 0 or lower. Example: groups of priority 2 and 5 give 5.
	 */
	public synchronized int getPriority() {
		int result = 0;
		
		for (int i=this.delegateRecords.size()-1; i>=0; i--) {
			DelegateRecord r = this.delegateRecords.get(i);
			if (r.loadGroup != null) {
				int p = r.loadGroup.getPriority();
				if (p > result) {
					result = p;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Allowed only after every listener was removed; otherwise cancel(Error) throws.
	 */
	void cancel() {
		cancel(null);
	}
	
	/**
	 * Only the first call acts. With an error, every listener receives it as a response. The
	 * worker is then interrupted so it leaves any throttle wait or sleep, and its code treats the
	 * interrupt as a cancellation.
	 */
	void cancel(Error error) {
		synchronized (this) {
			if (!this.cancelled) {
				this.cancelled = true;
				
				if (error != null) {
					LoadResponse response = new LoadResponse(this, error);
					response.deliverToAll(true);
				} else {
					if (this.delegateRecords.size()>0) {
						// Listeners still attached would never get a response, so this is treated
						// as a programming error.
						throw new RuntimeException("Cancel without an error should happen after all the delegates are removed");
					}
				}
				
				if (this.thread!=null) {
					this.thread.interrupt();
				}
			}
		}
	}
	
	/**
	 * Fails each record whose strategy reports a timeout against the shared actuals, delivers
	 * error 110 to it and removes it. It returns true only if that left no records; an already
	 * empty list returns false.
	 */
	synchronized boolean hasTimedOut() {
		if (this.delegateRecords.size()==0) {
			return false;
		}
		
		// Walking backwards keeps the remaining indices valid while records are removed.
		for (int i=this.delegateRecords.size()-1; i>=0; i--) {
			DelegateRecord record = this.delegateRecords.get(i);
			RetryStrategy strat = record.retryStrategy;
			if (strat.hasTimedOut(this.actuals)) {
				LoadResponse response = new LoadResponse(this, new Error("HttpManagerErrorDomain", 110, "Request timed out"));
				response.deliver(record);
				this.delegateRecords.remove(i);
			}
		}
		
		return this.delegateRecords.size()==0;
	}

	/**
	 * Resets the retry actuals so that the request can be started again.
	 */
	void reset() {
		// Submission time is left untouched; only the execution figures and the attempt count
		// start over.
		synchronized (this.actuals) {
			this.actuals.executionStarted = 0;
			this.actuals.lastAttemptEnded = 0;
			this.actuals.attemptCount = 0;
		}
	}
	
	/**
	 * Polled by Data.load through Data.ILoadingController while the body is read; turns false once
	 * cancel() ran.
	 */
	public synchronized boolean shouldContinueLoading() {
		return !this.cancelled;
	}
	
	@Override
	public String toString() {
		return "" + super.toString() + "(" + this.requestId + ")";
	}
	
	/**
	 * Reads the response from the cache while holding the cache throttle, then converts it while
	 * holding the converter throttle and delivers it to every listener. A prefetch only checks
	 * that the entry is present. In CACHE_ONLY a miss becomes error 100, and on a hit any pending
	 * lock ids are pinned.
	 */
	private void loadFromCache() {

		if (this.cancelled) return;
		
		// Skips the read when a cached response already exists or nobody listens, unless lock ids
		// still wait to be pinned.
		if ((this.cachedResponse != null || this.delegateRecords.size()==0) && (this.locks == null || this.locks.size()==0)) return;
		
		if (HttpManagerService.instance.cache == null) return;
		
		boolean didLock = false;
		try {
			// aquire blocks and throws InterruptedException when block() or cancel() interrupts
			// the thread; didLock makes the finally release only a throttle that was taken.
			int priority = HttpManagerService.instance.cacheThrottle.aquire(this, 1, 0);
			didLock = true;
			
			if (this.debug) Log.i(TAG, "[" + priority + "] Loading cache for request " + this.requestId);
		
			if (this.cachedResponse == null) {
		    	// The handle is fetched before taking the request monitor, so add() and remove()
		    	// are not held up by the cache lookup.
		    	CacheHandle cacheHandle = HttpManagerService.instance.cache.getHandleForUrl(getUrl());
		    	synchronized (this) {
					if (this.cancelled) {
						if (this.delegateRecords.size()==0) {
							return;
						} else {
							throw new RuntimeException("Cancelled but still have delegates");
						}
					}
					
					// See if we're only prefetching.
					boolean isPrefetch = this.delegateRecords.size() > 0;
					// An empty list is not a prefetch, and a single record that is not a prefetch
					// makes the whole read real.
					for (int i=this.delegateRecords.size()-1; i>=0; i--) {
						DelegateRecord record = this.delegateRecords.get(i);
						if (!record.isPrefetch()) {
							isPrefetch = false;
							break;
						}
					}
					
			    	if (cacheHandle != null) {
			    		if (isPrefetch) {
			    			// A prefetch only needs to know the entry exists, so no data is loaded
			    			// for it.
			    			this.foundInCache = cacheHandle.isPresent();
			    		} else {
			    			Data data = cacheHandle.loadData();
			    			if (data != null) {
			    				this.foundInCache = true;
			    				this.cachedResponse = new LoadResponse(this, data);
			    			} else if (this.cacheMode == CacheMode.CACHE_ONLY) {
								this.cachedResponse = new LoadResponse(this, new Error("HttpManagerErrorDomain", 100, "Object not in cache: " + getUrl()));
			    			}
			    		}
			    	}
			    	
			    	if (this.cachedResponse!=null && this.cachedResponse.isError()) {
	    				// The deliverToAll flag is false only for CACHE_FIRST while connected.
	    				this.cachedResponse.deliverToAll(this.cacheMode!=CacheMode.CACHE_FIRST || !HttpManager.isConnected());
		    			return;
		    		}
					
					if (isPrefetch && this.foundInCache) {
						// A prefetch that found its entry is done; emptying the list makes run()
						// skip the network, which requires listeners.
						this.delegateRecords.clear();
						return;
					}
					
			    	// Pinning happens only when a response was read. The set is then emptied and
			    	// alreadyDidLocks set, so add() refuses later ids that the set does not hold.
			    	if (this.cachedResponse != null && this.locks != null && this.locks.size() > 0) {
			    		for (String lock : this.locks) {
			    			HttpManagerService.instance.cache.pinUrl(getUrl(), lock);
			    		}
			    		this.locks.clear();
			    		this.alreadyDidLocks=true;
			    	}
		    	}
			}
		} catch (InterruptedException e) {
			// An interrupt is expected only from block() or after every listener left; any other
			// case is a state error.
			if (!this.blocked && this.delegateRecords.size()!=0) {
				throw new RuntimeException("We got interrupted and there is more than one delegate still!");
			}
		} finally {
			if (didLock) {
				HttpManagerService.instance.cacheThrottle.release();
				didLock = false;
			}
		}
		
		if (this.cachedResponse!=null) {
			try {
				// Conversion has its own throttle, separate from the cache throttle that was
				// released just before.
				int priority = HttpManagerService.instance.converterThrottle.aquire(this, 1);
				didLock = true;
				
				if (this.debug) Log.i(TAG, "[" + priority + "] Converting data for request " + this.requestId);

				this.cachedResponse.convert(this.converter);				
			} catch (InterruptedException e) {
				if (!this.blocked && this.delegateRecords.size()!=0) {
					throw new RuntimeException("We got interrupted and there is more than one delegate still!");
				}
				// An interrupted conversion drops the response, so nothing half-converted is
				// delivered.
				this.cachedResponse = null;
			} finally {
				if (didLock) {
					HttpManagerService.instance.converterThrottle.release();
					didLock = false;
				}
			}
			synchronized (this) {
				// The flag and the delivery share one monitor, so a listener added during
				// conversion was queued and is served here, and any added later is served directly
				// by add().
				this.cachedResponseConverted = true;
				if (this.cachedResponse != null) { // may be made null above if we had an interrupt just now.
					this.cachedResponse.deliverToAll(this.cacheMode!=CacheMode.CACHE_FIRST || !HttpManager.isConnected());
				}
			}
		}
	}
	
	/**
	 * This method processes the HTTP response.
	 * @param status
	 * @param data
	 * @return The number of milliseconds until a retry should take place.  0 means no wait to retry, -1 means the response was successful.
	 */
	private long processResponse(int status, Data data) {
		
		// Did we have a good response?
		boolean success = false; 
		
		// Service success codes replace the default {200} entirely. Example: codes {200, 201}
		// accept a 201 but reject a 204.
		int[] successCodes = null;
		if (this.service!=null) {
			successCodes = this.service.getSuccessCodes();
		}
		if (successCodes==null) {
			successCodes = DEFAULT_SUCCESS_CODES;
		}

		for (int i=0; i<successCodes.length; i++) {
			if (successCodes[i] == status) {
				success = true;
				break;
			}
		}
		
		// Do appropriate handling.
		synchronized (this) {
			long retryInterval = 0;
			if (success) {
				// A success only stores the response; run() converts and delivers it after
				// loadFromNetwork returns.
				this.networkResponse = new LoadResponse(this, status, data);
				retryInterval = -1;
			} else {
				// Each record decides with its own strategy: the status rule first, then the
				// service's response check. A record that will not retry gets error 101 and is
				// removed, while those still retrying contribute their attempt interval.
				for (int i=this.delegateRecords.size()-1; i>=0; i--) {
					DelegateRecord r = this.delegateRecords.get(i);
					RetryStrategy strat = r.retryStrategy;
					
					// first, see if we're retrying based on status code
					boolean shouldRetry = strat.shouldRetryUrlAfterHttpStatus(status);
					
					// Second, see if we should retry based on response
					if (!shouldRetry && this.service!=null) {
						Object response;
						try {
							// A conversion failure becomes error 113, so shouldRetryWithResponse
							// still receives a value to inspect.
							response = this.converter.convert(data);
						} catch (Exception e) {
							response = new Error("HttpManagerErrorDomain", 113, "Conversion error", e);
						}
						shouldRetry = this.service.shouldRetryWithResponse(status, data, response, data.getHeaders(), data.getCookies());
					}
					
					Error error = new Error("HttpManagerErrorDomain", 101, "Invalid response code: " + status);
					// The body and status travel with the error, so a listener can inspect what
					// the server sent.
					if (data != null) {
						error.addValue("body", data);
						error.addValue("status", new Integer(status));
					}
					
					if (shouldRetry) {
						if (strat.shouldKeepRetrying(this.actuals)) {
							// The longest interval wins, so one wait serves every record still
							// retrying. Example: intervals of 500 and 2000 ms give a 2000 ms wait.
							if (strat.attemptInterval>retryInterval) {
								retryInterval = strat.attemptInterval;
							}
						} else {
							new LoadResponse(this, error).deliver(r);
							this.delegateRecords.remove(i);
						}
					} else {
						new LoadResponse(this, error).deliver(r);
						this.delegateRecords.remove(i);
					}
				}
			}
						
			return retryInterval;
		}

	}
	
	/**
	 * This implements the network loading part of the HTTP request.
	 */
	private void loadFromNetwork() {
		boolean firstAttempt = true;
		// Each pass is one attempt: take the network throttle, fetch while following 302
		// redirects, then process the status. On failure it sleeps the longest retry interval and
		// tries again. It returns on success, when no records remain, or when blocked or
		// cancelled.
		while (true) {
			long retryInterval = 0;
			boolean checkedRetryStrategies = false;
			
			synchronized (this) {
				if (this.cancelled) {
					if (this.delegateRecords.size()==0) {
						return;
					} else {
						throw new RuntimeException("Cancelled but still have delegates");
					}
				}
			}

			// Configure this thread if it isn't configured already.
			
			if (firstAttempt) {
				// run() already configured the thread before the first attempt, so only retries
				// configure it again.
				firstAttempt = false;
			} else {
				HttpManagerService.instance.configure(this);
			}
			
			Error retryLastError = null;
			int httpStatus = 0;
			Data data = null;
			boolean locked = false;
			String priorityDesc = "[0] ";
			try {
				int obsoleteArgPriority = HttpManagerService.instance.networkThrottle.aquire(this, 1);
				priorityDesc = "[" + obsoleteArgPriority + "] ";
				locked = true;
				if (this.debug) Log.i(TAG, priorityDesc + "Starting network load for request: " + this.requestId);
				this.actuals.executionWillStart();
				
				// If there's a load delay, let's use it.
				if (this.delay > 0) {
					try {
						if (this.debug) Log.i(TAG, priorityDesc + "Simulating delay for request " + requestId);
						// An interrupt ends the simulated delay early and is swallowed, so the
						// attempt goes on.
						Thread.sleep(this.delay);
					} catch (InterruptedException e) {
						// We'll get this if the thread was interrupted for cancellation.
					}
				}
				
				if (this.mockupResponse != null) {
					data = this.mockupResponse;
					httpStatus = this.mockupHttpStatus;
					// An httpStatus of 0 means it was never set and is taken as 200.
					if (httpStatus==0) {
						httpStatus = HttpStatus.SC_OK;
					}
				} else {
					
					// The HTTP client is chosen by the provider's inactivity timeout.
					long inactivityTimeout = this.serviceProvider.getInactivityTimeout();
					HttpClient httpClient = HttpManagerService.instance.getHttpClientForInactivityTimeout(inactivityTimeout);				
					HttpEntity body = null;
					if (this.service!=null) {
						body = this.service.getBody();
					}
					String currentUrl = getUrl();
					boolean lastTime = false;
					do {
						HttpUriRequest request;
						// A body from the service selects POST; without one the request is a GET.
						if (body==null) {
							request = new HttpGet(currentUrl);
						} else {
							request = new HttpPost(currentUrl);
							((HttpPost)request).setEntity(body);
						}
						
						if (this.debug) Log.i(TAG, priorityDesc + "Requesting url: " + currentUrl + " for request " + this.requestId);
						HttpResponse response = httpClient.execute(request, HttpManagerService.instance.httpContext);
		
						// Capture status code
						httpStatus = response.getStatusLine().getStatusCode();
		
						if (this.debug) Log.i(TAG, priorityDesc + "Received HTTP status: " + httpStatus + " - " + this.requestId);
						
						// Create a response object.
						data = Data.load(this.url, response, HttpManagerService.instance.cookieStore, this);
						
						// A 302 whose last Location header is non-empty repeats the request at
						// that URL. A missing or empty header ends the loop with the 302 response;
						// continue jumps to the while test, which exits because lastTime is set.
						if (httpStatus == HttpStatus.SC_MOVED_TEMPORARILY) {
							Header[] location = response.getHeaders("Location");
							if (location == null || location.length<=0) {
								lastTime = true;
								continue;
							}
							String url2 = location[location.length-1].getValue();
							if (url2==null || url2.length()<=0) {
								lastTime = true;
								continue;
							}
							currentUrl=url2;
							if (this.debug) Log.i(TAG, priorityDesc + "New URL: " + currentUrl + " for request " + this.requestId);
						} else {
							lastTime = true;
						}
						
					} while (!lastTime);
				}
				
				if (data != null) {
					HttpManagerService.instance.registerSuccessfulLoad();
				} else {
					if (this.debug) Log.i(TAG, priorityDesc + "Aborted network load for request  " + this.requestId);
				}

				if (data != null) {
					retryInterval = processResponse(httpStatus, data);
					// -1 means the response was accepted; run() converts and delivers it.
					if (retryInterval<0) {
						// The response was accepted.
						return;
					}
					// processResponse already delivered a final error to every record.
					if (this.delegateRecords.size()==0) {
						return;
					}
					// The retry strategies were already checked while processing the response.
					checkedRetryStrategies = true;
				} else {
					// A null body with listeners left and the request not blocked is a state
					// error.
					if (this.blocked || this.delegateRecords.size()==0) {
						return;
					} else {
						throw new RuntimeException("Cancelled but still have delegates");
					}
				}
				
			} catch (ConnectTimeoutException e) {
				if (this.debug) Log.e(TAG, priorityDesc + "ConnectTimeoutException - " + this.requestId, e);
				retryLastError = new Error("HttpManagerErrorDomain", 110, "Connection timeout", e);
			} catch (SocketTimeoutException e) {
				if (this.debug) Log.e(TAG, priorityDesc + "SocketTimeoutException - " + this.requestId, e);
				retryLastError = new Error("HttpManagerErrorDomain", 110, "Socket timeout", e);
			} catch (ClientProtocolException e) {
				if (this.debug) Log.e(TAG, priorityDesc + "ClientProtocolException - " + this.requestId, e);
				retryLastError = new Error("HttpManagerErrorDomain", 104, "Protocol exception", e);
			} catch (IOException e) {
				if (this.debug) Log.e(TAG, priorityDesc + "IOException - " + this.requestId, e);
				retryLastError = new Error("HttpManagerErrorDomain", 105, "I/O exception", e);
			} catch (BodyException e) {
				if (this.debug) Log.e(TAG, priorityDesc + "BodyException - " + this.requestId, e);
				
				Error error = new Error("HttpManagerErrorDomain", 
						111, 
						"Cannot create POST request's body", 
						e.getCause());

				// A body that cannot be built will never succeed, so every listener fails at once
				// with 111 and no retry happens.
				synchronized (this) {
					this.networkResponse = new LoadResponse(this, error);
					this.networkResponse.deliverToAll(true);
				}
				
				return;
			} catch (InterruptedException e) {
				if (this.debug) Log.i(TAG, priorityDesc + "InterruptedException - " + this.requestId);
				// A blocked request just stops. Otherwise the interrupt should only come after
				// every listener left, so the checks below return.
				if (this.blocked) {
					return;
				}
				if (this.delegateRecords.size()!=0) {
					throw new RuntimeException("interrupted - should have no delegates by now");
				}
			} catch (Throwable t) {
				if (this.debug) Log.e(TAG, priorityDesc + "Throwable - " + this.requestId, t);
				retryLastError = new Error("HttpManagerErrorDomain", 114, "Exception occurred", t);
			} finally {
				if (locked) {
					// The guard keeps the release from failing when the service instance or its
					// throttle is absent.
					if (HttpManagerService.instance != null && HttpManagerService.instance.networkThrottle!=null) {
						HttpManagerService.instance.networkThrottle.release();
						locked = false;
					}
				}
			}

			// arrive here only if there was a problem
			synchronized (this) {
				if (this.cancelled) {
					return;
				}

				// Skipped when processResponse already applied the strategies to this attempt.
				// Otherwise each record either gives up with the last error, or a generic 110 when
				// there was none, or contributes its attempt interval.
				if (!checkedRetryStrategies) {
					// update retry strategies or time them out
					if (retryLastError == null) {
						retryLastError = new Error("HttpManagerErrorDomain", 110, "Retry timeout");
					}
					for (int i=this.delegateRecords.size()-1; i>=0; i--) {
						DelegateRecord r = this.delegateRecords.get(i);
						RetryStrategy strat = r.retryStrategy;
						if (!strat.shouldKeepRetrying(this.actuals)) {
							LoadResponse errorResponse = new LoadResponse(this, retryLastError);
							errorResponse.deliver(r);
							this.delegateRecords.remove(i);
						} else {
							if (strat.attemptInterval>retryInterval) {
								retryInterval = strat.attemptInterval;
							}
						}
					}
					
					if (this.delegateRecords.size()==0) {
						return;
					}
				}
			}

			// If we get here, there is still another retry.
			if (this.debug) Log.i(TAG, "Next retry in " + retryInterval + " ms for request " + this.requestId);
			// An interval of 0 starts the next attempt at once.
			if (retryInterval > 0) {
				try {
					Thread.sleep(retryInterval);
				} catch (InterruptedException e) {
					if (this.blocked || this.delegateRecords.size()==0) {
						// cancelled.
					} else {
						throw new RuntimeException("We shouldn't have any delegates");
					}
				}
			}
		}
	}

	/**
	 * Writes the network body to the cache with the request's expiry and pins the URL under every
	 * collected lock id. It then sets alreadyDidLocks, so add() refuses lock ids not yet in the
	 * set.
	 */
	private void saveToCache() {
		if (HttpManagerService.instance.cache == null) return;
		
		boolean locked = false;
		try {
			int priority = HttpManagerService.instance.cacheThrottle.aquire(this, 1, 2);
			locked = true;
			
			if (this.debug) Log.i(TAG, "[" + priority + "] Saving request to cache: " + this.requestId);
			
			HttpManagerService.instance.cache.cacheDataForUrl(this.networkResponse.data, getUrl(), this.cacheExpirationInterval);
			synchronized (this) {
				if (this.locks != null && this.locks.size() > 0) {
					for (String lock : this.locks) {
						HttpManagerService.instance.cache.pinUrl(getUrl(), lock);
					}
				}
				this.alreadyDidLocks = true;
			}
		} catch (InterruptedException e) {
			// No interrupt is expected here: run() calls this only with no listeners left, and a
			// blocked request at this stage is a state error.
			if (this.blocked) {
				throw new RuntimeException("Interrupted too late!  we should not be blocked at this stage");
			}
			if (this.delegateRecords.size() != 0) {
				throw new RuntimeException("We got interrupted and there is more than one delegate still!");
			}
		} finally {
			if (locked) {
				HttpManagerService.instance.cacheThrottle.release();
			}
		}
	}
	
	/**
	 * Worker entry point, run once per start. It reads the cache when the mode allows, then loads
	 * from the network when still needed and connected. It converts and delivers the network
	 * response, saves it for caching modes and reports completion to HttpManagerService.
	 */
	public void run() {
		
		// Setting thread under the monitor lets block() and cancel() see it and interrupt this
		// worker.
		synchronized (this) {
			this.blocked = false;
			this.thread = Thread.currentThread();			
		}

		this.thread.setPriority(Thread.MIN_PRIORITY);	
		HttpManagerService.instance.configure(this);
		if (this.debug) Log.i(TAG, "Execution started for request " + this.requestId);

		// See if we want to read from cache at this stage, either because we already have the object, or we want to ignore the network.
		boolean loadFromCache = false;
		synchronized (this) {
			if (!this.blocked && !this.cancelled && this.delegateRecords.size()!=0) {
				// The cache is read in CACHE_ONLY, CACHE_FIRST and HARD_CACHING, and in
				// SOFT_CACHING only while offline.
				if (this.cacheMode == CacheMode.CACHE_ONLY  || 
					this.cacheMode == CacheMode.CACHE_FIRST ||
					this.cacheMode == CacheMode.HARD_CACHING || 
					(this.cacheMode == CacheMode.SOFT_CACHING && !HttpManager.isConnected())) {
					loadFromCache = true;
				}
			}
		}

		if (loadFromCache) {
			loadFromCache();
		}
		
		boolean errorDeliveredToAll = false;
		boolean loadFromNetwork = false;
		// Connectivity is sampled once, so the decision below uses one consistent answer.
		boolean connectedToNetwork = HttpManager.isConnected();
		
		// See if we need to load from network
		synchronized (this) {
			// Only listeners still attached after the cache step, with the request neither blocked
			// nor cancelled, lead to a network load. Network modes need a connection or fail with
			// 103, and any other mode fails with 100.
			if (!this.blocked && !this.cancelled && this.delegateRecords.size()!=0) {
				if (this.cacheMode == CacheMode.CACHE_FIRST || this.cacheMode == CacheMode.HARD_CACHING || this.cacheMode == CacheMode.SOFT_CACHING || this.cacheMode == CacheMode.NO_CACHING) {
					if (connectedToNetwork) {
						loadFromNetwork = true;
						// The started notice goes out once per request; add() sends it to
						// listeners that arrive later.
						if (!this.loadingFromNetwork) {
							// Let everyone know we started loading from network.
							this.loadingFromNetwork = true;
							for (DelegateRecord r : this.delegateRecords) {
								r.notifyNetworkLoadStarted(requestId);
							}
						}
					} else {
						if (this.debug) Log.v(TAG, "No network: failing request " + this.requestId);
						this.networkResponse = new LoadResponse(this, new Error("HttpManagerErrorDomain", 103, "No network"));
						this.networkResponse.deliverToAll(true);
						errorDeliveredToAll = true;
					}
				} else {
					// cache mode - if we reached this point, the object wasn't in cache, so we have to fail the request.
					if (this.debug) Log.v(TAG, "Cache only mode: failing request " + this.requestId);
					this.networkResponse = new LoadResponse(this, new Error("HttpManagerErrorDomain", 100, "Object not in cache for " + this.requestId));
					this.networkResponse.deliverToAll(true);
					errorDeliveredToAll = true;
				}
			}			
		}
		
		if (loadFromNetwork) {
			loadFromNetwork();
		}
		
		// Convert the response, if applicable.
		if (this.networkResponse!=null && !this.networkResponse.isError()) {
			boolean locked = false;
			try {
				int priority = HttpManagerService.instance.converterThrottle.aquire(this, 1);
				locked = true;
				
				if (this.debug) Log.i(TAG, "[" + priority + "] Converting data for request " + this.requestId);
					
				this.networkResponse.convert(this.converter);
			} catch (InterruptedException e) {
				if (!this.blocked && this.delegateRecords.size()!=0) {
					throw new RuntimeException("We got interrupted and there is more than one delegate still!");
				}
				this.networkResponse = null;
			} finally {
				if (locked) {
					HttpManagerService.instance.converterThrottle.release();
					locked = false;
				}
			}
			synchronized (this) {
				// As with the cached response, the flag and the delivery share one monitor, so
				// add() either queues a listener before this point or serves it directly after it.
				this.networkResponseConverted  = true;
				if (this.networkResponse != null) { // may be made null above if we had an interrupted just now.
					this.networkResponse.deliverToAll(true);
				}
			}
		}
		
		// See if we need to request cache.
		boolean saveRequestToCache = false;
		synchronized (this) {
			// Every listener should have been served by now; leftover records on an unblocked
			// request are a state error.
			if (!this.blocked && this.delegateRecords.size()!=0) {
				throw new RuntimeException("We're done with the request - why do we still have delegates?");
			}
			// Only a clean network response is cached, and only in the three caching modes that
			// also use the network.
			if (!errorDeliveredToAll && this.networkResponse!=null && this.networkResponse.error==null) {
				if (this.cacheMode == CacheMode.CACHE_FIRST || this.cacheMode == CacheMode.HARD_CACHING || this.cacheMode == CacheMode.SOFT_CACHING) {
					saveRequestToCache = true;
				}
			}
		}
		
		if (saveRequestToCache) {
			saveToCache();
		}

		HttpManagerService.instance.requestExecutionCompleted(this);
		// With thread cleared, block() returns false for this request.
		this.thread = null;
		if (this.debug) Log.i(TAG, "Execution completed for request " + this.requestId);
	}
	
	/**
	 * One descriptor table shared by all instances exposes fields and helpers to yeti scripts.
	 */
	private static final IDataType type = new LoadRequestType();
	public IDataType getType() {
		return type;
	}

	/**
	 * url, debug, delay, cacheMode, response and httpStatus are writable; requestId, conditions,
	 * provider and actuals are read-only. delay, response and httpStatus feed the mockup path of
	 * loadFromNetwork, and asset() and text() build Data values to assign to response.
	 */
	private static class LoadRequestType extends ObjectDataType {
		private LoadRequestType() {
			// Setting url bypasses the service, since getUrl() asks the service only while url is
			// null.
			this.addDescriptor("url", new PropertyDescriptor(DataType.TYPE_STRING, true) {
				public IValue readValue(Object object) {
					return Convert.yetiValue(((LoadRequest)object).getUrl());
				}
				public void setValue(Object object, IValue value) {
					((LoadRequest)object).url = Convert.stringValue(value);
				}
			});
			this.addDescriptor("requestId", new PropertyDescriptor(DataType.TYPE_STRING, false) {
				public IValue readValue(Object object) {
					return Convert.yetiValue(((LoadRequest)object).requestId);
				}
			});
			this.addDescriptor("conditions", new PropertyDescriptor(DataType.TYPE_LONG, false) {
				public IValue readValue(Object object) {
					return Convert.yetiValue(((LoadRequest)object).conditions);
				}
			});
			this.addDescriptor("provider", new PropertyDescriptor(null, false) {
				public IValue readValue(Object object) {
					return ((LoadRequest)object).serviceProvider;
				}
			});
			this.addDescriptor("actuals", new PropertyDescriptor(null, false) {
				public IValue readValue(Object object) {
					return ((LoadRequest)object).actuals;
				}
			});

			// For testing
			this.addDescriptor("debug", new PropertyDescriptor(DataType.TYPE_BOOLEAN, true) {
				public IValue readValue(Object object) {
					return Convert.yetiValue(((LoadRequest)object).debug);
				}
				public void setValue(Object object, IValue value) {
					((LoadRequest)object).debug = Convert.booleanValue(value);
				}
			});
			this.addDescriptor("delay", new PropertyDescriptor(DataType.TYPE_LONG, true) {
				public IValue readValue(Object object) {
					return Convert.yetiValue(((LoadRequest)object).delay);
				}
				public void setValue(Object object, IValue value) {
					((LoadRequest)object).delay = Convert.longValue(value);
				}
			});
			// Names match case-insensitively; an unknown name is only logged, and the mode stays
			// as it was.
			this.addDescriptor("cacheMode", new PropertyDescriptor(DataType.TYPE_STRING, true) {
				public IValue readValue(Object object) {
					return Convert.yetiValue(((LoadRequest)object).cacheMode.toString());
				}
				public void setValue(Object object, IValue value) {
					String cacheMode = Convert.stringValue(value);
					if ("CACHE_FIRST".equalsIgnoreCase(cacheMode)) {
						((LoadRequest)object).cacheMode = CacheMode.CACHE_FIRST;
					} else if ("CACHE_ONLY".equalsIgnoreCase(cacheMode)) {
						((LoadRequest)object).cacheMode = CacheMode.CACHE_ONLY;
					} else if ("HARD_CACHING".equalsIgnoreCase(cacheMode)) {
						((LoadRequest)object).cacheMode = CacheMode.HARD_CACHING;
					} else if ("NO_CACHING".equalsIgnoreCase(cacheMode)) {
						((LoadRequest)object).cacheMode = CacheMode.NO_CACHING;
					} else if ("SOFT_CACHING".equalsIgnoreCase(cacheMode)) {
						((LoadRequest)object).cacheMode = CacheMode.SOFT_CACHING;
					} else {
						Log.w(TAG, "Invalid cache mode from configuration script: " + cacheMode);
					}
				}
			});
			// Loads an app asset as Data tagged with the request URL. The arguments are a file
			// name, a content type and, for text/ types only, an optional encoding that defaults
			// to utf8; non-text types ignore a third argument.
			this.addDescriptor("asset", new MethodDescriptor() {
				public IValue execute(Object object, IValue[] params) {
					
					if (params == null || params.length < 2 || params.length > 3) {
						throw new RuntimeException("a call to asset() requires 2 or 3 parameters");
					}
					
					String filename = Convert.stringValue(params[0]);
					String contentType = Convert.stringValue(params[1]);
					String encoding = null;
					if (contentType.startsWith("text/")) {
						if (params.length == 3) {
							encoding = Convert.stringValue(params[2]);
						} else {
							encoding = "utf8";
						}
					}

					Data data;
					InputStream in = null;
					// The stream is opened and closed right away, so an asset that cannot be
					// opened fails here with a RuntimeException instead of during a load.
					try {
						data = new Data(((LoadRequest)object).getUrl(), HttpManager.context.getAssets(), filename, contentType, encoding);
						in = data.getInputStream();
					} catch (IOException e) {
						throw new RuntimeException("Unable to load asset named " + filename, e);
					} finally {
						Data.closeStream(in);
					}
					return data;
				}
			});
			// Wraps a literal string as Data tagged with the request URL. It takes one to three
			// arguments: the text, a content type defaulting to text/plain and an encoding
			// defaulting to utf8.
			this.addDescriptor("text", new MethodDescriptor() {
				public IValue execute(Object object, IValue[] params) {
					
					if (params == null || params.length < 1 || params.length > 3) {
						throw new RuntimeException("a call to asset() requires 2 or 3 parameters");
					}
					
					String text = Convert.stringValue(params[0]);
					String contentType = "text/plain";
					if (params.length > 1) {
						contentType = Convert.stringValue(params[1]);
					}
					String encoding = "utf8";
					if (params.length == 3) {
						encoding = Convert.stringValue(params[2]);
					}

					Data data;
					try {
						data = new Data(((LoadRequest)object).getUrl(), text, contentType, encoding);
					} catch (Exception e) {
						throw new RuntimeException("Unable to create mockup response", e);
					}

					return data;
				}
			});
			// Assigning Data here makes loadFromNetwork skip HTTP and use it with httpStatus as
			// the response.
			this.addDescriptor("response", new PropertyDescriptor(null, true) {
				public IValue readValue(Object object) {
					return Convert.yetiValue(((LoadRequest)object).mockupResponse);
				}
				public void setValue(Object object, IValue value) {
					((LoadRequest)object).mockupResponse = (Data)Convert.objectValue(value);
				}
			});
			// The initial value 0 is read by loadFromNetwork as 200.
			this.addDescriptor("httpStatus", new PropertyDescriptor(DataType.TYPE_LONG, true) {
				public IValue readValue(Object object) {
					return Convert.yetiValue(((LoadRequest)object).mockupHttpStatus);
				}
				public void setValue(Object object, IValue value) {
					((LoadRequest)object).mockupHttpStatus = Convert.intValue(value);
				}
			});
		}
	}
	
}
