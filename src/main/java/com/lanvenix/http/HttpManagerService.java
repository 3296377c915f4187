/*
 * An Android service that deduplicates HTTP load requests by request id and starts each ready
 * request on its own thread. Requests that are not ready are parked until a condition changes. One
 * manager thread, started in onCreate and again by onStartCommand after it exits, waits for
 * startUpCompleted and then builds the shared cookie store, HTTP context and thread-safe
 * connection manager. It drains any cache requests queued before startup, then loops: it
 * dispatches newQueue, times out requests, and stops the service once terminate is set, nothing is
 * pending and shutdownDelay has passed. The queues and request map are guarded by lock, while the
 * startup handshake uses startupLock. The service is also a script value: setScript runs a script
 * once, and configure reruns it for each request.
 */
package com.lanvenix.http;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.lanvenix.http.util.Shared;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

import yeti.parser.ParserException;
import yeti.util.Convert;
import yeti.util.KitchenSink;
import yeti.vm.IDataType;
import yeti.vm.IValue;
import yeti.vm.RootContext;
import yeti.vm.Script;
import yeti.vm.VMException;
import yeti.vm.data.MethodDescriptor;
import yeti.vm.data.NullValue;
import yeti.vm.data.ObjectDataType;

public class HttpManagerService
extends Service
implements IValue, Runnable {

	public final static String LOG_TAG = "HttpManagerService";
	public final static String LOG_TAG_DEBUG = "HttpManagerService";
	
	private final static boolean debugSync = false;
	
	/**
	 * Static, so it applies to every instance; the manager loop compares it in milliseconds
	 * against the time since lastActivity.
	 */
	static long shutdownDelay = 5 * 1000; // allow shutdowns 5 seconds after last activity
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still refers to the service being
	 * destroyed.
	 */
	static HttpManagerService instance = null;
	
	/**
	 * Created while the service is constructed, so it posts to the thread that built the service;
	 * delegate failure callbacks and the stopSelf check run there.
	 */
	final Handler mainThreadHandler = new Handler();
	/**
	 * Keyed by MIME type and filled in onCreate.
	 */
	ConcurrentHashMap<String, IDataConverter<?>> defaultConverters = new ConcurrentHashMap<String, IDataConverter<?>>();

	/**
	 * Incremented for each new manager thread, so a delayed stop can tell whether a newer thread
	 * was started after it was scheduled.
	 */
	private static int managerThreadSequenceNo = 0;
	
	/**
	 * Guards requestById updates, all queues, lastActivity and managerThread; the manager loop
	 * waits on it and every API method notifies it.
	 */
	private Object lock = new Object();
	private Object startupLock = new Object();
	/**
	 * Set by the manager thread, under lock and startupLock, once one-time setup and the initial
	 * cache drain are done.
	 */
	private boolean startupCompleted = false;
	/**
	 * Set by the first startUpCompleted call; the first manager thread does not proceed until it
	 * is true.
	 */
	private boolean started = false;
	/**
	 * One entry per request id for requests that are queued, blocked or running; removed on
	 * completion, cancel or timeout.
	 */
	private ConcurrentHashMap<String, LoadRequest> requestById = null;
	/**
	 * FIFO of requests that the manager thread has not yet checked for readiness.
	 */
	private ArrayList<LoadRequest> newQueue;
	/**
	 * Requests that were not ready; conditionReached re-checks them and conditionWillNotBeReached
	 * cancels them.
	 */
	private ArrayList<LoadRequest> blockedQueue;
	/**
	 * Holds cache requests submitted before startup completed; it is set to null once the manager
	 * thread has drained it.
	 */
	private ArrayList<CacheRequest> cacheQueue;
	/**
	 * Every cache request not yet reported complete; the manager thread will not shut down while
	 * this is non-empty.
	 */
	private ArrayList<CacheRequest> activeCacheRequests;
	private int terminatingManagerThreadSequenceNo = 0;
	/**
	 * Null whenever no manager loop is running; onStartCommand uses that to decide whether to
	 * start a new thread.
	 */
	private Thread managerThread = null;	
	/**
	 * Reset on every queue change so shutdown only happens after shutdownDelay of quiet.
	 */
	private long lastActivity = 0;
	
	PrioritizingSemaphore networkThrottle;
	PrioritizingSemaphore cacheThrottle;
	PrioritizingSemaphore converterThrottle;
	
	volatile boolean terminate = false;
	/**
	 * Once true, a restarted manager thread skips the startup handshake and client setup and only
	 * reopens the cache.
	 */
	volatile boolean initialized = false;
	
	CookieStore cookieStore = null;
	HttpContext httpContext = null;
	/**
	 * One client per inactivity timeout, all sharing connectionManager.
	 */
	private ConcurrentHashMap<Long,HttpClient> httpClients = null;
	private ClientConnectionManager connectionManager = null;
	
	Cache cache;
	/**
	 * Makes the cache purge happen at most once per service instance.
	 */
	private boolean cachePurged = false;

    private LocalBinder binder = new LocalBinder();
    
    /**
     * 1000L * 3600 * 24 gives 86,400,000 milliseconds.
     */
    protected long getDefaultExpirationInterval() {
    	return 1000L * 3600 * 24; // 24 hours
    }
	
	/* ******************************************************************************************************
	 * 
	 * Service-related methods 
	 * 
	 * ******************************************************************************************************
	 */
	@Override
    public IBinder onBind(Intent intent) {

		// Clearing terminate and waking the loop cancels any shutdown in progress, so a new client
		// never binds to a stopping manager.
		synchronized (lock) {

			terminate = false;
			lock.notify();

			return binder;
		}
    }	

    
	
	/**
	 * The first run blocks until startUpCompleted sets started; a run after an earlier loop exited
	 * skips that wait and goes straight to reopening the cache.
	 */
	@Override
	public void run() {
		
		if (!initialized) {
			Log.i(LOG_TAG, "started manager thread " + managerThreadSequenceNo);
			
			// wait until startUpCompleted notification
			synchronized (startupLock) {
				while (!started) {
					try {
						// Interrupts are ignored and the wait repeats until started is true, which
						// also guards against spurious wakeups.
						startupLock.wait();
					}
					catch (InterruptedException ex) {
						
					}
				}	
			}
			
			Log.i(LOG_TAG, "manager thread ready...");			
		}
		else {
			Log.i(LOG_TAG, "re-started manager thread " + managerThreadSequenceNo);
		}
		
		synchronized (lock) {
			
			// Opened on every run because the previous loop closes the cache before exiting.
			cache = new Cache(HttpManager.context);
			
			if (!initialized) {
				
				// One-time setup: every client shares this cookie store through httpContext and
				// uses connectionManager.
				cookieStore = new BasicCookieStore();
				httpContext = new SyncBasicHttpContext(new BasicHttpContext());
				httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
				httpClients = new ConcurrentHashMap<Long, HttpClient>();
				
		        HttpParams params = new BasicHttpParams();
		        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		        
		        SchemeRegistry schemeRegistry = new SchemeRegistry();
		        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));		
		        
		        // Thread-safe, because each request runs on its own thread and may use a client at
		        // the same time as others.
		        connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);		
				
		        // wait until cache operations are completed -- they are typically fast
		        while (this.cacheQueue.size() > 0) {
		        	// Drained in submission order; each request is executed and waited for before
		        	// the next one.
		        	CacheRequest r = cacheQueue.remove(0);
		        	r.execute();
		        	
		        	while (!r.completed) {
						try {
							// Waiting releases lock, so the cache request can report completion or
							// take lock itself; completion is polled every 100 ms.
							lock.wait(100);
						}
						catch (InterruptedException ex) {
							
						}		        		
		        	}
		        }
		        // This runs under lock, and startupCompleted is set before lock is released, so
		        // execute never adds to the nulled queue.
		        this.cacheQueue = null;
		        
		        Log.i(LOG_TAG, "initial processing completed");
		        
				synchronized (startupLock) {
					startupCompleted = true;
					// Wakes the caller of startUpCompleted, which holds startupLock until this
					// flag is set.
					startupLock.notify();
				}
		        
		        initialized = true;
			}
		
			// need to keep track of requests, observers and delegates
			lastActivity = System.currentTimeMillis();
			while (true) {
				
				// Takes one request per pass and continues, so the whole newQueue is dispatched
				// before timeouts or shutdown are considered.
				if (newQueue.size() > 0 ) {

					LoadRequest request = newQueue.remove(0);
					if (HttpManager.isRequestReady(request, true, mainThreadHandler)) {
						Log.i("HttpManager", "Starting thread for request " + request.requestId);
						(new Thread(request)).start();
					}
					else {
						Log.i("HttpManager", "Blocked request " + request.requestId);
						blockedQueue.add(request);	
					}

					lastActivity = System.currentTimeMillis();
					continue;
				}

				// Shutdown needs all of these at once. For example, if terminate is called at 0 s
				// and the last request completes at 3 s, lastActivity is 3 s and the loop exits on
				// the first check after 8 s.
				if (terminate && 
					(newQueue.size() == 0) && (requestById.size() == 0) && (activeCacheRequests.size() == 0) &&
					((System.currentTimeMillis() - lastActivity) > shutdownDelay)
					) {

					// Closed here and reopened at the top of the next run.
					cache.close();
					
					Log.i(LOG_TAG, "Stopped manager thread " + managerThreadSequenceNo);
					
					// Records which thread decided to stop, so the posted check can detect a newer
					// thread.
					terminatingManagerThreadSequenceNo = managerThreadSequenceNo;
					managerThread = null;
					
					// The stop runs on the handler thread and is re-checked under lock, because a
					// bind or start command in between may have cleared terminate or started a new
					// manager thread.
					mainThreadHandler.post(new Runnable() {

						@Override
						public void run() {
							
							synchronized (lock) {
								
								if (terminate && (managerThread == null) && (managerThreadSequenceNo == terminatingManagerThreadSequenceNo)) {
									Log.i(LOG_TAG, "Stopping self " + terminatingManagerThreadSequenceNo);
									stopSelf();
								}
								else {
									Log.i(LOG_TAG, "Not stopping self " + terminatingManagerThreadSequenceNo + " " + managerThreadSequenceNo);
								}
							}		
						}						
					});
					
					// Leaves the loop and releases lock; the thread then ends.
					break;
				}

				// some timed-out requests may still be in the blocked queue
				// we have to check their timeouts as well
				boolean needToWait = true;
				// Iterates a copy, because requests are removed from the map inside the loop.
				Collection<LoadRequest> requests = new ArrayList<LoadRequest>(requestById.values());
				for (LoadRequest r: requests) {

					// Locks the request as loadUrl does, so a delegate cannot be added while the
					// request is being timed out.
					synchronized (r) {	
						
						if (r.hasTimedOut()) {
	
							Log.i("HttpManager", "Timing out request " + r.requestId);		
							
							blockedQueue.remove(r);
							requestById.remove(r.requestId);
							
							lastActivity = System.currentTimeMillis();
	
							r.cancel();
							// Skips the wait so the loop re-checks right away after a timeout.
							needToWait = false;
						}
					}
				}
				
				if (needToWait) {
					try {
						// notify from the API methods wakes this early; otherwise timeouts are
						// polled every 250 ms.
						lock.wait(250);
					}
					catch (InterruptedException ex) {
							
					}
				}
			}
		}
	}

	@Override
	public void onCreate() {
		
		// Must be set before the manager thread starts, since other code reaches the service
		// through it.
		instance = this;
		
		// sink is built by its field initializer at construction, so it can already be used here.
		RetryStrategy.setSink(sink);
		sink.addDescriptor("strategy", RetryStrategy.descriptor());

		ServiceProvider.setSink(sink);
		sink.addDescriptor("provider", ServiceProvider.descriptor());
		
		// support functions for yeti
		
		this.root = new RootContext(this, "request", "service");
		
		// All collections must exist before the manager thread is started below.
		requestById = new ConcurrentHashMap<String, LoadRequest>();
		newQueue = new ArrayList<LoadRequest>();
		blockedQueue = new ArrayList<LoadRequest>();
		cacheQueue = new ArrayList<CacheRequest>();
		activeCacheRequests = new ArrayList<CacheRequest>();
		
		// Throttles are created before the manager thread starts.
		networkThrottle = new PrioritizingSemaphore(15);
		
		// maintain the ability to go about 3x in network speed when getting from cache
		int cachePriorities = 3;
		cacheThrottle = new PrioritizingSemaphore(cachePriorities, cachePriorities);
		// exploit parallelism from static converters a bit
		converterThrottle = new PrioritizingSemaphore(2);
			
		// Several MIME types share one converter instance each.
		defaultConverters.put("application/json", GenericJSONConverter.instance);
		defaultConverters.put("image/gif", BitmapConverter.instance);
		defaultConverters.put("image/jpeg", BitmapConverter.instance);
		defaultConverters.put("image/png", BitmapConverter.instance);
		defaultConverters.put("text/css", TextConverter.instance);
		defaultConverters.put("text/csv", TextConverter.instance);
		defaultConverters.put("text/html", TextConverter.instance);
		defaultConverters.put("text/javascript", TextConverter.instance);
		defaultConverters.put("text/plain", TextConverter.instance);
		
		// Starting under startupLock ensures the thread's first wait sees started as it stands
		// after this method.
		synchronized (startupLock) {
			
			// partially initialize manager thread, supports setScript()
    		managerThreadSequenceNo++;		
    		managerThread = new Thread(this);
    		managerThread.start();
		}
		
    	Log.i(LOG_TAG, "service created");
	}

	@Override
	public boolean onUnbind(Intent intent) {

		synchronized (lock) {
			// Only wakes the loop; it does not set terminate, so an unbind alone never stops the
			// service.
			lock.notify();

	    	// true if you would like to have the onRebind() method called when new clients bind to the service
	    	return true;
		}
	}
	
	/**
	 * Support unbinding and repeated binding.
	 */
	@Override
	public void onRebind(Intent intent) {
		
		synchronized (lock) {
			
			// Same effect as onBind: a rebind cancels a pending shutdown.
			terminate = false;
			lock.notify();
		}
	}
	
	@Override
	public void onDestroy() {
		
		// Released on every destroy, even when instance already refers to a newer service.
		if (connectionManager != null) {
			connectionManager.shutdown();
			connectionManager = null;
		}
		
		// Shared state and the stop callback are only touched when this is still the registered
		// instance.
		if (instance == this) {

	    	if (HttpManager.delegate != null) {
	    		Log.i(LOG_TAG, "Executing onHttpManagerServiceStop callback...");
	    		HttpManager.delegate.onHttpManagerServiceStop();	
	    	}
			
			Log.i(LOG_TAG, "service will clean up in onDestroy()");
			
			Shared.shutdown();
			
			instance = null;
		}
		
		Log.i(LOG_TAG, "service destroyed " + terminatingManagerThreadSequenceNo + " " + managerThreadSequenceNo);
	}	
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.v(LOG_TAG, "Received intent " + intent);
		
		synchronized (lock) {
			
			terminate = false;
			// A new thread is started only when the previous loop has exited; otherwise the
			// running loop is just woken.
			if (managerThread == null) {
				managerThreadSequenceNo++;
				managerThread = new Thread(this);
				managerThread.start();
			}
			lock.notify();
		}
        
        // START_STICKY asks Android to recreate the service if its process is killed.
        return START_STICKY;
	}
	
	/* ******************************************************************************************************
	 * 
	 * SERVICE API  
	 * 
	 * ******************************************************************************************************
	 */	

	/*
	 * Ask manager thread to terminate
	 */
	void terminate() {
		
		synchronized (lock) {
			terminate = true;
			// Restarts the quiet period, so shutdown happens at least shutdownDelay after this
			// call.
			lastActivity = System.currentTimeMillis();
			lock.notify();
		}
	}
	
	/**
	 * Parses the option pairs, then either reports a failure to the delegate on the handler
	 * thread, joins an existing request with the same id, or creates and queues a new request.
	 */
	void loadUrl(final String url, CacheMode cacheMode, final ILoadGroup loadGroup, final ILoadRequestListener delegate, Object[] options) {

		String requestId = null;
		IDataConverter<?> converter = null;
		RetryStrategy retryStrategy = null;
		long cacheExpirationInterval = 0;
		String lockId = null;
		long conditions = 0;
		ServiceProvider serviceProvider = null;
		Error error = null;
		
		// Options alternate key and value. A trailing key without a value is ignored: with length
		// 5 only indexes 0 and 2 are read. A key that is not a LoadOptions throws
		// ClassCastException out of this method.
		for (int i = 0; i < options.length - 1; i += 2) {
			
			LoadOptions o;
			o = (LoadOptions) options[i];
			if (o == LoadOptions.REQUEST_ID) {
				try {
					requestId = (String) options[i + 1];
				}
				catch (ClassCastException ex) {
					// Parsing continues after an error, so if several options are invalid only the
					// last error is reported.
					error =
							new Error(
									"HttpManagerErrorDomain",
									112,
									"Invalid parameter specified for REQUEST_ID option: expecting a string. Got: " + options[i + 1]
							);	
				}
			}
			else if (o == LoadOptions.CONVERTER) {
				try {
					converter = (IDataConverter<?>) options[i + 1];
				}
				catch (ClassCastException ex) {
					error =
							new Error(
									"HttpManagerErrorDomain",
									112,
									"Invalid parameter specified for CONVERTER option: expecting an IDataConverter instance. Got: " + options[i + 1]
							);	
				}
			}
			else if (o == LoadOptions.RETRY_STRATEGY) {
				try {
					String s = (String) options[i + 1];
					
					// An unknown preset name yields null, which becomes an error.
					retryStrategy = RetryStrategy.getPresetStrategy(s);
					if (retryStrategy == null) {
						error =
								new Error(
										"HttpManagerErrorDomain",
										112,
										"Cannot find request strategy named " + s
								);							
					}
				}
				catch (ClassCastException ex) {
					error =
							new Error(
									"HttpManagerErrorDomain",
									112,
									"Invalid parameter specified for RETRY_STRATEGY option: expecting a string, representing a name of a preset strategy. Got: " + options[i + 1]
							);	
				}				
			}
			else if (o == LoadOptions.CACHE_EXPIRATION) {
	
				// Long or Integer are accepted; 0 is later replaced by the default interval, so an
				// explicit 0 cannot be requested.
				if (options[i + 1] instanceof Long) {
					cacheExpirationInterval = (Long) options[i + 1];
				}
				else if (options[i + 1] instanceof Integer) {
					cacheExpirationInterval = (Integer) options[i + 1];
				}
				else {
					error =
							new Error(
									"HttpManagerErrorDomain",
									112,
									"Invalid parameter specified for CACHE_EXPIRATION option: expecting a long value. Got: " + options[i + 1]
							);									
				}
			}
			else if (o == LoadOptions.CACHE_LOCK_ID) {
				try {
					lockId = (String) options[i + 1];
				}
				catch (ClassCastException ex) {
					error =
							new Error(
									"HttpManagerErrorDomain",
									112,
									"Invalid parameter specified for CACHE_LOCK_ID option: expecting a string. Got: " + options[i + 1]
							);	
				}
			}
			else if (o == LoadOptions.CONDITIONS) {
				
				if (options[i + 1] instanceof Long) {
					conditions = (Long) options[i + 1];
				}
				else if (options[i + 1] instanceof Integer) {
					conditions = (Integer) options[i + 1];
				}
				else {
					error =
							new Error(
									"HttpManagerErrorDomain",
									112,
									"Invalid parameter specified for CONDITIONS option: expecting a long value. Got: " + options[i + 1]
							);									
				}
			}
			else if (o == LoadOptions.SERVICE_PROVIDER) {
				
				if (options[i + 1] instanceof String) {
					serviceProvider = ServiceProvider.getServiceProvider((String) options[i + 1]);					
				}
				else if (options[i + 1] instanceof ServiceProvider) {
					serviceProvider = (ServiceProvider) options[i + 1];
				}
				else {
					error =
							new Error(
									"HttpManagerErrorDomain",
									112,
									"Invalid parameter specified for SERVICE_PROVIDER option: expecting a string name of a registered provider, or an actual service provider. Got: " + options[i + 1]
							);									
				}				
			}
		}
		
		// On a parse error no request is created or queued; the failure is delivered under the
		// request id if one was given, otherwise under the url.
		if (error != null) {
			
			final String rid = requestId != null ? requestId : url;
			final Error failure = error;

			mainThreadHandler.post(new Runnable() {

				@Override
				public void run() {
					
	                try {
	                    delegate.requestFailed(rid, failure);
	                }
	                catch (Throwable t) {
	                    Log.e("HttpManager", "Caught exception while executing a callback: " + t.toString(), t);
	                }					
				}				
			});
		}
		else {
		
			// Defaults are filled after parsing, so the service provider can depend on the final
			// request id.
			if (requestId == null) requestId = url;
			if (converter == null) converter = ContentTypeBasedConverter.instance;
			if (serviceProvider == null) serviceProvider = ServiceProvider.getServiceProviderByRequestId(requestId);
			if (retryStrategy == null) retryStrategy = serviceProvider.getDefaultRetryStrategy();
			if (cacheExpirationInterval == 0) cacheExpirationInterval = HttpManager.getDefaultCacheExpirationInterval();
			
			synchronized (lock) {
				
				// The same id must mean the same load; a second caller may only join if every
				// parameter matches.
				LoadRequest request = requestById.get(requestId);
				if (request != null) {

					// a request already exists -- make sure the parameters match
					// (synchronized, avoid toctou)
					synchronized (request) {
						
						// The service provider and converter are compared by identity, not by
						// equality.
						if (request.cacheMode != cacheMode) {
							
							error =
									new Error(
											"HttpManagerErrorDomain",
											112,
											"Conflicting cache mode for request " + requestId + ": this request has " + cacheMode + ", previous request has " + request.cacheMode
									);
						}
						else if (request.cacheExpirationInterval != cacheExpirationInterval) {

							error =
									new Error(
											"HttpManagerErrorDomain",
											112,
											"Conflicting cache expiration interval for request " + requestId + ": this request has " + cacheExpirationInterval + ", previous request has " + request.cacheExpirationInterval
									);
						}
						else if (request.conditions != conditions) {
							
							error =
									new Error(
											"HttpManagerErrorDomain",
											112,
											"Conflicting conditions for request " + requestId + ": this request has " + conditions + ", previous request has " + request.conditions
									);
						}
						else if (request.serviceProvider != serviceProvider) {
							
							error =
									new Error(
											"HttpManagerErrorDomain",
											112,
											"Conflicting service provider for request " + requestId + ": this request has " + serviceProvider + ", previous request has " + request.serviceProvider
									);
						}
						else if (request.converter != converter) {
							
							error =
									new Error(
											"HttpManagerErrorDomain",
											112,
											"Conflicting data converters for request " + requestId + ": this request has " + converter + ", previous request has " + request.converter
									);					
						}
						else {					
							
							// If add refuses the delegate, a fresh request is created below and
							// replaces the map entry. The old request can still finish, because
							// requestExecutionCompleted only removes the entry it owns.
							if (!request.add(delegate, loadGroup, retryStrategy, lockId)) {

								// the existing request did not take the delegate, a new one is created below
								request = null;								
							}
							else {
								Log.i("HttpManager", "Added delegate to request " + requestId);
							}			
						}
						
						if (error != null) {
							
							final String rid = requestId;
							final Error failure = error;
							
							mainThreadHandler.post(new Runnable() {
	
								@Override
								public void run() {
									
					                try {
					                    delegate.requestFailed(rid, failure);
					                }
					                catch (Throwable t) {
					                    Log.e("HttpManager", "Caught exception while executing a callback: " + t.toString(), t);
					                }					
								}
								
							});
							
							// Returning here releases both locks; nothing is queued.
							return;
						}
						
					}
				}			

				if (request == null) {

					// must create request, and put it on the queue
					LoadRequest r = new LoadRequest(
							url, 
							requestId,
							cacheMode,
							cacheExpirationInterval,
							conditions,
							serviceProvider,
							converter
						);
					
					// Added before the request is published in the map, so the manager thread
					// never sees it without a delegate.
					r.add(delegate, loadGroup, retryStrategy, lockId);
					requestById.put(requestId, r);
					
					lastActivity = System.currentTimeMillis();
					newQueue.add(r);				
					Log.i("HttpManager", "Created new request for " + requestId + " and delegate " + delegate);

					// Wakes the manager loop so the new request is dispatched without waiting out
					// the 250 ms poll.
					lock.notify();
				}
			}
		}
	}
	
	/**
	 * The uniqueness checks use assert, which only runs when assertions are enabled; otherwise a
	 * duplicate id makes this method do nothing.
	 */
	void executeWebService(WebService service) {
		
		synchronized (lock) {
			
			// get request id
			String requestId = service.getRequestId();
			
			assert requestId != null : "Service " + service + " returned null for request id!";
			
			LoadRequest request = requestById.get(requestId);
			assert request == null : "Web service context " + service.context + " failed to ensure uniquness of service " + service.name;
			
			if (request == null) {
				LoadRequest r = new LoadRequest(service);
				requestById.put(requestId, r);
				
				lastActivity = System.currentTimeMillis();
				newQueue.add(r);
				
				lock.notify();				
			}
		}
	}
	
	void requestExecutionCompleted(LoadRequest request) {
		
		synchronized (lock) {
			
			// Removes the entry only if it still maps to this request, so a replacement request
			// under the same id stays tracked.
			requestById.remove(request.requestId, request);
			
			lastActivity = System.currentTimeMillis();
			
			Log.i("HttpManager", "Completed request " + request.requestId);
			Log.i("HttpManager", "Requests still pending: " + requestById.size());		
			
			lock.notify();
		}
	}
	
	/**
	 * Detaches the listener from every tracked request, and cancels a request only when remove
	 * returns true and cancelIfLast is set.
	 */
	void cancelAllRequests(ILoadRequestListener listener, boolean cancelIfLast) {
		
		synchronized (lock) {
			
			// Iterates a copy, because cancelRequest removes entries from the map.
			Collection<LoadRequest> requests = new ArrayList<LoadRequest>(requestById.values());

			for (LoadRequest r: requests) {
				
				if (r.hasListener(listener)) {
					Log.i(LOG_TAG, "Removing listener from request " + r);
					
					if (r.remove(listener)) {
						
						if (cancelIfLast) {
							// lock is reentrant, so calling cancelRequest while holding it is
							// allowed.
							cancelRequest(r, 0);
							
							Log.i(LOG_TAG, "Cancelled request " + r);
						}
					}
				}
			}
		}
	}
	
	void cancelRequest(ILoadRequestListener listener, String requestId, boolean cancelIfLast) {

		synchronized (lock) {
			
			LoadRequest r = requestById.get(requestId);
			if ((r != null) && r.remove(listener)) {
	
				if (cancelIfLast) {
					cancelRequest(r, 0);
					
					Log.i(LOG_TAG, "Cancelled request " + r);
				}
			}
		}
	}
	
	/**
	 * A condition greater than 0 cancels with error 108 naming that condition; 0 cancels without
	 * an error.
	 */
	private void cancelRequest(LoadRequest r, long condition) {

		synchronized (lock) {
			
			requestById.remove(r.requestId);
			blockedQueue.remove(r);	
			
			lastActivity = System.currentTimeMillis();
	
			if (condition > 0) {
				r.cancel(new Error(
					"HttpManagerErrorDomain",
					108,
					"Unable to reach condition: " + condition
				));
			}
			else {
				r.cancel(null);	// cancel with no error
			}
			
			lock.notify();	
		}
	}
	
	/**
	 * The unsynchronized check skips locking on later calls; the recheck under lock makes sure
	 * only one caller purges.
	 */
	void registerSuccessfulLoad() {
		
		if (!cachePurged) {
			synchronized (lock) {
	
				if (!cachePurged) {
					
					cache.purgeCache();
					cachePurged = true;
				}
			}
		}
	}
	
	/*
	 * All requests to serve from cache have to go through here so that
	 * we can finish gracefully instead of terminating the non-daemon
	 * manager thread while we are still performing database operations of all kinds
	 */
	void execute(CacheRequest request) {
		
		synchronized (lock) {
			
			// Tracked before executing, so the manager thread cannot shut down while this request
			// is in flight.
			activeCacheRequests.add(request);
			lastActivity = System.currentTimeMillis();	
			
			// Before startup the request is parked and later run by the manager thread during its
			// initial drain.
			if (startupCompleted) {
				request.execute();
			}
			else {
				// will execute on start up
				cacheQueue.add(request);
			}
		}
	}
	
	void cacheRequestCompleted(CacheRequest request) {
		
		synchronized (lock) {
			
			// Only a request that was still tracked updates activity; notifyAll wakes both the
			// main loop and the startup drain wait.
			if (activeCacheRequests.remove(request)) {

				lastActivity = System.currentTimeMillis();
				lock.notifyAll();
			}
		}
	}
	
	/**
	 * Only the first call does work. It runs the start callback, sets started to release the
	 * manager thread, then blocks its caller until the manager thread finishes setup, polling
	 * every second.
	 */
	void startUpCompleted() {
		
		synchronized (startupLock) {

			if (!started) {
				
		    	if (HttpManager.delegate != null) {
		    		Log.i(LOG_TAG, "Executing onHttpManagerServiceStart callback...");
		    		HttpManager.delegate.onHttpManagerServiceStart();	
		    	}
				
				started = true;
				startupLock.notifyAll();
				
				while (!startupCompleted) {
					
					try {
						// Waiting releases startupLock, so the manager thread can take it to set
						// startupCompleted.
						startupLock.wait(1000);
					}
					catch (InterruptedException ex) {
						
					}
				}	
			}
		}
	}
	
	void conditionReached(long condition) {
		
		Log.i(LOG_TAG, "Reached condition " + condition);
		
		synchronized (lock) {
			
			int i = 0;
			boolean unblocked = false;
			// i only advances when a request stays, because removing at i shifts the next request
			// into that index.
			while (i < blockedQueue.size()) {
				LoadRequest r = blockedQueue.get(i);
				
				if (HttpManager.isRequestReady(r, false, mainThreadHandler)) {
					
					Log.i("HttpManager", "Unblocking request " + r.requestId);		
					
					blockedQueue.remove(i);
					
					lastActivity = System.currentTimeMillis();
					
					(new Thread(r)).start();
					
					unblocked = true;
				}
				else {
					i++;
				}
			}
			
			if (unblocked) {
				lock.notify();
			}
		}
	}
	
	void conditionLost(long condition) {
		
		synchronized (lock) {
			
			Collection<LoadRequest> loadRequests = requestById.values();
			for (LoadRequest r: loadRequests) {
				
				// conditions is a bitmask, and any shared bit matches. For example, a request with
				// conditions 0b101 is affected by condition 0b100.
				if ((r.conditions & condition) != 0) {
					
					// Only requests for which block() returns true are added, so the blocked queue
					// does not get duplicates from this path.
					if (r.block()) {
						
						blockedQueue.add(r);
						lastActivity = System.currentTimeMillis();
					}
				}
			}
		}
	}
	
	void conditionWillNotBeReached(long condition) {
		
		synchronized (lock) {

			LoadRequest r;
			int i = 0;
			// cancelRequest removes the request from blockedQueue, so i is not advanced after a
			// cancel.
			while (i < blockedQueue.size()) {
				r = blockedQueue.get(i);
				
				if ((r.conditions & condition) != 0) {
					cancelRequest(r, condition);
				}
				else {
					i++;
				}
			}
		}
	}
	
	public KitchenSink getSink() {
		return sink;
	}

	/**
	 * Clients are cached per timeout value. For example, 30000 gives 30 s connect and socket
	 * timeouts, an 8192-byte buffer and redirects off. A timeout of 0 or less uses default params.
	 * This needs connectionManager, which the manager thread creates during setup.
	 */
	HttpClient getHttpClientForInactivityTimeout(long inactivityTimeout) {
		
		synchronized (httpClients) {
			
			HttpClient client = httpClients.get(inactivityTimeout);
			if (client == null) {
				
				HttpParams httpParams = new BasicHttpParams();
				if (inactivityTimeout > 0) {
			        // The long timeout is narrowed to int, as HttpConnectionParams requires.
			        HttpConnectionParams.setConnectionTimeout(httpParams, (int) inactivityTimeout);
			        HttpConnectionParams.setSoTimeout(httpParams, (int) inactivityTimeout);
			        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
			        HttpClientParams.setRedirecting(httpParams, false);
				}
				
		        client = new DefaultHttpClient(connectionManager, httpParams);
				
				httpClients.put(inactivityTimeout, client);
			}
			
			return client;
		}
	}
	
	
	/* ******************************************************************************************************
	 * 
	 * SCRIPTING  
	 * 
	 * ******************************************************************************************************
	 */	
	
	private Script script = null;

	private RootContext root;
	
	private static final ObjectDataType type = new HttpManagerType();
	
	/**
	 * Exposes time() and log(s) to scripts running against this service.
	 */
	private static class HttpManagerType extends ObjectDataType {

		private HttpManagerType() {
			super(HttpManagerService.class, null);
			
			addDescriptor("time", new MethodDescriptor() {
				
				@Override
				public IValue execute(Object context, IValue[] parameters) {
					
					// Returns milliseconds since the epoch.
					return Convert.yetiValue(System.currentTimeMillis());
				}
			});
			
			addDescriptor("log", new MethodDescriptor() {
				
				@Override
				public IValue execute(Object context, IValue[] parameters) {
					
					// Exactly one argument is required; anything else throws instead of logging.
					if (parameters == null || parameters.length != 1) {
						throw new RuntimeException("a call to log() requires 1 string parameter");
					}
					
					String s = Convert.stringValue(parameters[0]);
					Log.i("yeti", s);
					
					return NullValue.singleton();
				}
			});
		}
		
	};
	
	private KitchenSink sink = new KitchenSink(false);

	/**
	 * The script runs once with the root context; on VMException the script is discarded and
	 * configure becomes a no-op.
	 */
	void setScript(String script) throws ParserException {
		
		this.script = new Script(script);
		// Locking the script serializes this run with the per-request runs in configure.
		synchronized (this.script) {
			
			try {				
				this.script.executeWithMainContext(root);
			}
			catch (VMException ex) {
				this.script = null;
				
				throw ex;
			}
		}		
	}
	
	void setScript(InputStream in, String encoding) throws IOException, ParserException {
		
		// Same flow as the string form, reading the script from the stream with the given
		// encoding.
		this.script = new Script(in, encoding);
		synchronized (this.script) {
			
			try {				
				this.script.executeWithMainContext(root);
			}
			catch (VMException ex) {
				this.script = null;
				
				throw ex;
			}
		}
	}
	
	void setScript(InputStream in) throws IOException, ParserException {
		
		// Same flow, reading with the Script default encoding.
		this.script = new Script(in);
		synchronized (this.script) {
			
			try {				
				this.script.executeWithMainContext(root);
			}
			catch (VMException ex) {
				this.script = null;
				
				throw ex;
			}
		}
	}
	
	/**
	 * Reruns the whole script for each request, binding request, and service when the request has
	 * one. Runs are serialized on the script object, so requests are configured one at a time.
	 */
	void configure(LoadRequest request) {
		
		if (this.script != null) {
			
			synchronized (this.script) {
				
				if (request.service != null) {
					this.script.executeWithMainContext(root, "request", request, "service", request.service);
				}
				else {
					this.script.executeWithMainContext(root, "request", request);
				}
			}
		}
	}

	/* ******************************************************************************************************
	 * 
	 * VALUE METHODS
	 * 
	 * ******************************************************************************************************
	 */	
	
	@Override
	public boolean booleanValue() {
		return true;
	}

	@Override
	public IDataType getType() {
		// Scripts reach the time and log methods through this shared type.
		return type;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public boolean isList() {
		return false;
	}

	@Override
	public boolean isNull() {
		return false;
	}
	
	/**
	 * Returned from onBind so in-process clients can call the package-private API directly on the
	 * service.
	 */
	protected class LocalBinder extends Binder {

		HttpManagerService getService() {
            return HttpManagerService.this;
        }
    }
}
