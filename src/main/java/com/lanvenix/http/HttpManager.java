package com.lanvenix.http;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import yeti.parser.ParserException;

/**
 * HttpManager is the top level of the HTTP manager stack.  It forwards load and cache requests
 * to the bound HttpManagerService, queueing them until the service is connected.
 */
public class HttpManager {
    /**
     * HttpManager.java. Static-only facade; all state is static and shared by every caller of
     * init.
     */
    static final String LOG_TAG = "HttpManager";
    // HTTP Manager Error Domain
    public static final String ERROR_DOMAIN = "HttpManagerErrorDomain";
    // Error Codes
    public static final int ERROR_CODE_OBJECT_NOT_IN_CACHE = 100;
    public static final int ERROR_CODE_INVALID_HTTP_RESPONSE = 101;
    public static final int ERROR_CODE_INVALID_IMAGE_BINARY = 102;
    public static final int ERROR_CODE_NO_NETWORK = 103;
    public static final int ERROR_CODE_PROTOCOL_EXCEPTION = 104;
    public static final int ERROR_CODE_IO_EXCEPTION = 105;
    public static final int ERROR_CODE_UNSUPPORTED_ENCODING = 106;
    public static final int ERROR_CODE_INVALID_JSON_OBJECT = 107;
    public static final int ERROR_CODE_INVALID_JSON_ARRAY = 115;
    public static final int ERROR_CODE_CANNOT_REACH_CONDITION = 108;
    public static final int ERROR_CODE_REQUEST_CANCELLED = 109;
    public static final int ERROR_CODE_TIMEOUT = 110;
    public static final int ERROR_CODE_BODY_ERROR = 111;
	public static final int ERROR_CODE_INVALID_REQUEST = 112;
	public static final int ERROR_CODE_EXCEPTION_WHILE_CONVERTING = 113;
	public static final int ERROR_CODE_UNKNOWN_EXCEPTION = 114;
    
    // HTTP Manager Errors
    public static final Error ERROR_NO_NETWORK = new Error(ERROR_DOMAIN, ERROR_CODE_NO_NETWORK, "No network error");

    private static HttpManagerService service = null;
	static Context context = null;
	static IHttpManagerDelegate delegate = null;
	private static HashMap<Long, IConditionManager> conditionManagers = null;
    private static int referenceCount = 0;
    private static ConnectivityManager connectivity = null;
	private static boolean launchingService = false;
	private static ArrayList<LoadRequestRecord> temporaryLoadQueue = null;
	private static ArrayList<CacheRequest> temporaryCacheQueue = null;
	
    private HttpManager() {
    	assert false : "HttpManager should not have any instances";
    }

    private static void enqueueCacheRequest(CacheRequest aRequest) {
    	if (service != null) {
        	service.execute(aRequest);
    	}
    	else {
    		if (null == temporaryCacheQueue) {
    			temporaryCacheQueue = new ArrayList<CacheRequest>();
    		}
    		temporaryCacheQueue.add(aRequest);
    	}
    }
    
    /**
     * Initialises the HTTP Manager - this method must be called before loading any urls.  Multiple calls to init
     * can be made if more than one application or part of an application needs HTTP access.  Each call to init
     * must be matched with a corresponding call to stop.  Only once the stop count goes to zero does the service
     * get shutdown.
     */
    public static void init(Context anApplicationContext, IHttpManagerDelegate aDelegate) {
    	// Each init must be paired with a stop. The count only tracks pairs; the service is
    	// launched once per binding.
    	++referenceCount;
    	
    	// launchingService guards the window between bindService and onServiceConnected so that
    	// concurrent inits do not bind twice. Once the service has disconnected, a later init
    	// launches it again even when the count is above one.
    	if (referenceCount == 1 || (service == null && !launchingService)) {
    		launchingService = true;
    		
    		context = anApplicationContext;
    		delegate = aDelegate;
			// connectivity is set only here, so isOnWiFi and isConnected require init to have run
			// first.
			connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        	anApplicationContext.startService(new Intent(anApplicationContext, HttpManagerService.class));
        	anApplicationContext.bindService(new Intent(anApplicationContext, HttpManagerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    	}
	}

	/**
     * Tears down the HTTP Manager, but you must make sure you cancel any requests you're not still
     * fussed about yourself
     */
    public static void stop() {
    	--referenceCount;
    	
    	// The service is unbound when the count reaches zero, whether or not it has connected.
    	if (referenceCount == 0) {
        	if (service != null) {
	        	service.terminate();
        		service = null;
	    	}
        	else {
        		context.stopService(new Intent(context, HttpManagerService.class));
        	}
        	context.unbindService(serviceConnection);
    	}
    }

    /**
     * Delay after which to spin down the service
     * @param aDelay
     */
    public static void setShutdownDelay(long aDelay) {
    	// Writes a static field on the service class, so unlike the throttles it can be set before
    	// binding.
    	HttpManagerService.shutdownDelay = aDelay;
    }

    /**
     * Sets the maximum weight of the service's cache throttle.  Only possible once the service is bound.
     * 
     * @param aMaxPendingCacheRequests maximum weight of pending cache requests
     */
    public static void setCacheThrottle(int aMaxPendingCacheRequests) {
		if (service != null) {
	    	service.cacheThrottle.setMaxWeight(aMaxPendingCacheRequests);
		}
		else {
			Log.w(LOG_TAG, "Cannot set cache throttle until the service is bound");
		}
	}

	/**
	 * Sets the maximum weight of the service's network throttle.  Only possible once the service is bound.
	 * 
	 * @param aMaxPendingNetworkRequests
	 */
	public static void setNetworkThrottle(int aMaxPendingNetworkRequests) {
		if (service != null) {
	    	service.networkThrottle.setMaxWeight(aMaxPendingNetworkRequests);
		}
		else {
			Log.w(LOG_TAG, "Cannot set network throttle until the service is bound");
		}
	}
    
    /**
     * Registers the manager for every condition bit set in the mask.
     */
    public static void registerConditionManager(long aConditionMask, IConditionManager aConditionManager) {
		// Visits bits 0 through 62. Once shifted into the sign bit, i becomes negative and the
		// loop ends, so bit 63 is never registered. For example, mask 5 registers the manager
		// under keys 1 and 4.
		for (long i = 1; i > 0; i <<= 1) {
			if ((aConditionMask & i) != 0) {
				// The map is made by the first registration or connection, whichever comes first, so
				// registration doesn't need a bound service. A later registration for the same bit
				// replaces the earlier manager.
				if (conditionManagers == null) {
					conditionManagers = new HashMap<Long, IConditionManager>();
				}
				conditionManagers.put(i, aConditionManager);
			}
		}
	}

    /**
     * Assigns a script to the service.
     * 
     * @param aScript
     * @throws ParserException
     */
	public static void setScript(String aScript) throws ParserException {
		if (service != null) {
			service.setScript(aScript);
		}
	}

	/**
	 * Assigns a script read from the stream to the service.
	 * 
	 * @param anInputStream
	 * @param anEncoding
	 * @throws IOException
	 * @throws ParserException
	 */
	public static void setScript(InputStream anInputStream, String anEncoding) throws IOException, ParserException {
		if (service != null) {
			service.setScript(anInputStream, anEncoding);
		}
	}

	public static void setScript(InputStream anInputStream) throws IOException, ParserException {
		if (service != null) {
			service.setScript(anInputStream);
		}
	}
		
	
    /**
     * @param aCondition
     */
    public static void conditionReached(long aCondition) {
        if (service != null) {
        	service.conditionReached(aCondition);
        }
    }

    /**
     * @param aCondition
     */
    public static void conditionLost(long aCondition) {
        if (service != null) {
        	service.conditionLost(aCondition);
        }
    }

    /**
     * @param aCondition
     */
    public static void conditionWillNotBeReached(long aCondition) {
    	if (service != null) {
    		service.conditionWillNotBeReached(aCondition);
    	}
    }

    public static boolean isOnWiFi() {
		NetworkInfo info = connectivity.getActiveNetworkInfo();
    	
    	return info != null && info.isConnected() 
    		&& info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnected() {
		NetworkInfo info = connectivity.getActiveNetworkInfo();
    	return null == info ? false : info.isConnected();
    }

    public static long getDefaultCacheExpirationInterval() {
    	// 24 * 60 * 60 * 1000 = 86400000.
    	return 86400000; // 1 day in milliseconds
    }

    /**
     * Loads a URL.  If the service is not bound yet, the request is queued until it is.
     * 
     * @param aUrl the url to send the http request to
     * @param aCacheMode if and how to use the cache
     * @param aLoadGroup the load group of the request
     * @param aDelegate the listener to be informed about the request
     * @param options options supplied as key-value pairs
     */
    public static void loadUrl(String aUrl, CacheMode aCacheMode, ILoadGroup aLoadGroup, ILoadRequestListener aDelegate, Object... options) {
        if (aUrl == null) {
            throw new HttpManagerException("Cannot load null urls");
        }
        
        // Options are key-value pairs, so an odd count is rejected. For example, three options
        // give 3 % 2 = 1.
        if (options.length % 2 > 0) {
        	throw new HttpManagerException("Options must contain an even number of parameters");
        }
        
        if (service != null) {
        	Log.v(LOG_TAG, "Sending request directly to service [" + aUrl + "]");
        	service.loadUrl(aUrl, aCacheMode, aLoadGroup, aDelegate, options);
        }
        else {
        	Log.v(LOG_TAG, "Queueing request  [" + aUrl + "]");
        	
        	if (temporaryLoadQueue == null) {
        		temporaryLoadQueue = new ArrayList<LoadRequestRecord>();
        	}
        	
        	temporaryLoadQueue.add(new LoadRequestRecord(aUrl, aCacheMode, aLoadGroup, aDelegate, options));
        }
    }

    /**
     * @param aUrl request id or url
     * @param aDelegate
     * @param cancelRequestOnZeroListeners
     */
    public static void cancelRequestForListener(String aUrl, ILoadRequestListener aDelegate, boolean cancelRequestOnZeroListeners) {
    	if (service != null) {
        	Log.v(LOG_TAG, "Cancelling request [" + aUrl + "]");
     	   	service.cancelRequest(aDelegate, aUrl, cancelRequestOnZeroListeners);
    	}
    	else {
        	Log.v(LOG_TAG, "Unqueueing request  [" + aUrl + "]");
        	
        	if (temporaryLoadQueue != null) {
            	for (int i = 0; i < temporaryLoadQueue.size(); ++i) {
            		LoadRequestRecord r = temporaryLoadQueue.get(i);
            		
            		// Only the first queued record matching both id and listener is removed.
            		if (r.isRequestId(aUrl) && r.listener == aDelegate) {
            			temporaryLoadQueue.remove(i);
            			
            			break;
            		}
            	}
        	}
    	}
    }

    /**
     * @param aDelegate
     * @param cancelRequestOnZeroListeners
     */
    public static void cancelAllRequestsForListener(ILoadRequestListener aDelegate, boolean cancelRequestOnZeroListeners) {
        if (service != null) {
        	Log.v(LOG_TAG, "Cancelling all requests for " + aDelegate);
 	    	service.cancelAllRequests(aDelegate, cancelRequestOnZeroListeners);
        }
    	else {
        	Log.v(LOG_TAG, "Unqueueing all requests for " + aDelegate);
        	
        	if (temporaryLoadQueue != null) {
            	for (int i = 0; i < temporaryLoadQueue.size(); ++i) {
            		LoadRequestRecord r = temporaryLoadQueue.get(i);
            		
            		if (r.listener == aDelegate) {
            			temporaryLoadQueue.remove(i);
            			
            			// Removal shifts the next record into index i, so i is stepped back to
            			// check it.
            			--i;
            		}
            	}
        	}
    	}
    }

    public static void clearCacheForUrl(String aUrl) {
    	CacheRequest r = new CacheRequest(0, aUrl);
    	
    	enqueueCacheRequest(r);
    }

    /**
     * Clears the cache for a given URL but only if it is older than the supplied timestamp
     * 
     * @param aUrl
     * @param aCutoffTimestamp
     */
    public static void clearCacheForUrlIfOlderThan(String aUrl, long aCutoffTimestamp) {
       	CacheRequest r = new CacheRequest(aUrl, aCutoffTimestamp);
    	
    	enqueueCacheRequest(r);
    }

    /**
     * Locks an object in the cache
     * @param aUrl
     * @param aLockId
     */
    public static void lockUrl(String aUrl, String aLockId) {
     	CacheRequest r = new CacheRequest(2, aUrl, aLockId);
    	
    	enqueueCacheRequest(r);
    }

    /**
     * Unlocks an object from the cache
     * @param aUrl
     * @param aLockId
     */
    public static void unlockUrl(String aUrl, String aLockId) {
    	CacheRequest r = new CacheRequest(3, aUrl, aLockId);
    	
    	enqueueCacheRequest(r);
    }
 
    public static void unlockAllUrlsWithLockId(String aLockId) {
     	CacheRequest r = new CacheRequest(4, aLockId);

     	enqueueCacheRequest(r);
    }
    
    public static void clearAllCache() {
     	CacheRequest r = new CacheRequest(5);
    	
    	enqueueCacheRequest(r);
    }

    /**
     * Dumps the contents of the cache
     */
    public static void dumpCache() {
       	CacheRequest r = new CacheRequest(6);
     	
    	enqueueCacheRequest(r);
    }

    public static void saveToCache(String aUrl, String aString, String aContentType, long aCacheExpirationInterval) {
       	CacheRequest r = new CacheRequest(aUrl, aString, aContentType, aCacheExpirationInterval);
    	
    	enqueueCacheRequest(r);
    }
    
	static void executeWebService(WebService service) {
		if (HttpManager.service != null) {
        	Log.v(LOG_TAG, "Sending web service request directly to service [" + service.name + "]");
			HttpManager.service.executeWebService(service);
		}
		else {
        	Log.v(LOG_TAG, "Queueing web service request  [" + service.name + "]");
        	
        	if (temporaryLoadQueue == null) {
        		temporaryLoadQueue = new ArrayList<LoadRequestRecord>();
        	}
        	
        	temporaryLoadQueue.add(new LoadRequestRecord(service));
		}
	}

	/**
	 * Determines whether all conditions of a request are met.  For each unmet condition, the responsible
	 * condition manager is asked on the main thread to bring it about if shouldInitiate is set.
	 * 
	 * @param aRequest the request
	 * @param shouldInitiate - whether unmet conditions should be initiated
	 * @param mainThreadHandler - handler for the main thread
	 * @return true if the request is ready
	 */
	static boolean isRequestReady(final LoadRequest aRequest, boolean shouldInitiate, Handler mainThreadHandler) {
		boolean rv;
		long conditions = aRequest.conditions;
		boolean canMeetConditions = true;
		
		if (conditions == 0) {
			// the request is ready to go if it doesn't have any conditions
			rv = true;
		}
		else {
			rv = false;

			if (conditionManagers == null || conditionManagers.size() == 0) {
				throw new RuntimeException("No condition managers specified");
			}

			// loop through every condition bit of the request
			for (long i = 1; i > 0; i <<= 1) {
				if ((conditions & i) != 0) {
					final IConditionManager manager = conditionManagers.get(i);
					
					if (manager == null) {
						throw new RuntimeException("No condition manager specified for condition " + i);
					}
					
					// The anonymous Runnable needs a final copy of the loop variable.
					final long condition = i;
					
					if (!manager.isConditionMet(i)) {
						if (shouldInitiate) {
							Log.i(LOG_TAG, "Initiating condition " + i);

							// Condition managers are asked on the main thread, since this may run
							// on a service thread.
							mainThreadHandler.post(new Runnable() {
								@Override
								public void run() {
									manager.requireCondition(condition, aRequest);
								}
							});
						}
						
						// The condition isn't met, but it may be met later
						canMeetConditions = false;
					}
				}
			}
			
			rv = canMeetConditions;
		}
		
		return rv;
	}
	
    private static ServiceConnection serviceConnection = new ServiceConnection() {
    	@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
    		HttpManager.service = ((HttpManagerService.LocalBinder)service).getService();
			HttpManager.launchingService = false;
    		
    		Log.i(LOG_TAG, "bound to service");
			
    		// Managers registered before the connection stay.
    		if (conditionManagers == null) {
    			conditionManagers = new HashMap<Long, IConditionManager>();
    		}
    		
    		if (delegate != null) {
    			delegate.onHttpManagerServiceConnect();
    		}

    		// first deal with cache
    		if (temporaryCacheQueue != null) {
    			for (int i = 0; i < temporaryCacheQueue.size(); ++i) {
    				CacheRequest r = temporaryCacheQueue.get(i);
    				
    				HttpManager.service.execute(r);
    			}
    			
    			temporaryCacheQueue = null;
    		}

			HttpManager.service.startUpCompleted();

	    	Log.i(LOG_TAG, "service bound and started - will proceed to accumulated queues");
			
			if (temporaryLoadQueue != null) {
				for (int i = 0; i < temporaryLoadQueue.size(); ++i) {
					LoadRequestRecord r = temporaryLoadQueue.get(i);
					
					// Web service requests share the load queue and are told apart by a non-null
					// service.
					if (r.service != null) {
						HttpManager.service.executeWebService(r.service);
					}
					else {
				    	HttpManager.service.loadUrl(r.url, r.cacheMode, r.loadGroup, r.listener, r.options);
					}
				}

				temporaryLoadQueue = null;
			}

	    	Log.i(LOG_TAG, "service fully started");
    	}

	    @Override
		public void onServiceDisconnected(ComponentName className) {
	    	// With service null again, later requests go back into the temporary queues until a
	    	// new binding.
	    	HttpManager.service = null;

	    	Log.i(LOG_TAG, "woops!  unbound from to service - how did that happen?!");
	    }
	};
}
