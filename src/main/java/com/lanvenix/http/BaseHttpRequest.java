package com.lanvenix.http;

import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * A class that allows us to do Http Queries
 * with Caching and converting the response into an Object of our liking
 * (ie: JSON Objects, Bitmap's, etc.) - also allows for Caching of results
 * until a certain expiration time
 */
public abstract class BaseHttpRequest<Result>
{
	//The Default Buffer Size
	private static final int DEFAULT_BUFFER_SIZE = 8192;
	
	//The Valid Status Codes list
	private static final int[] VALID_STATUS = {HttpStatus.SC_OK};	
	
	//What we can expire the cache at (if no other solutions given)
	private static final long DEFAULT_EXPIRATION = 86400000;	
	
	//Waits 15 seconds until it can not connect / and times out the connections
	private static final int DEFAULT_TIMEOUT = 15 * 1000;	
	
	//The error for HttpGetTask
	private Error error = null;
	
	//TAG for the Logging Class
	private static final String LOG_TAG = "BaseHttpRequest";
	
	//Stored Data
	private String url;
	private Context context;
	private IDataConverter<Result> converter;
	
	//Cookie Store
	private CookieStore cookieStore = null;
	
	/**
	 * OnChecKCancellationListener for detection of download cancellation.
	 */
	public static interface OnCheckCancellationListener {
	  /**
	   * @return true if you want task to be cancelled immediately false otherwise
	   */
	  boolean onCheckCancellation();
	}
	
	//Listener
	private OnCheckCancellationListener listener = null;
	
	//Cache Vars
	private long cacheExpirationInterval = DEFAULT_EXPIRATION;
	private int httpTimeout = DEFAULT_TIMEOUT;
	private int httpBufferSize = DEFAULT_BUFFER_SIZE;
	/**
	 * The default is the shared static array, so changing the returned array's contents affects
	 * every request that has not set its own.
	 */
	private int[] httpStatusCodes = VALID_STATUS;
	/**
	 * Both cache flags start on; setUsingCache sets both together.
	 */
	private boolean readingCache = true;
	private boolean writingCache = true;
	
    /**
     * Initializes the Request with a certain Context and converter
     */
    public BaseHttpRequest(Context context, String url,
    		IDataConverter<Result> converter)
    { 
        // The context must be non-null even with the one-argument constructor, since
        // getApplicationContext is called on it.
        this.context = context.getApplicationContext();
        this.url = url;
        this.converter = converter;
    }
    
    /**
     * If we do not send in the arguments - we must have setters for them
     * Must setUrl/setConverter before we call fetchResult()
     * @param context
     */
    public BaseHttpRequest(Context context)
    { this(context,null,null); }
    
    /**
     * This is the function that gets the expiration interval of the data
     * @return expiration interval
     */
    public final long getExpirationInterval() { return cacheExpirationInterval; }
    
    /** 
     * Sets the expiration interval for the Cache
     * (ie: when to get rid of the cache)
     * @param cacheExpirationInterval
     */
    public final void setExpirationInterval(long cacheExpirationInterval)
    { this.cacheExpirationInterval = cacheExpirationInterval; }
    
    /**
     * Gets the HttpBufferSize for the connection
     * @return
     */
    public final int getHttpBufferSize()
    { return this.httpBufferSize; }
    
    /**
     * Gets how long the connection should wait (in miliseconds)
     * until it times out (0 means always wait)
     * @return
     */
    public final int getHttpTimeout()
    { return this.httpTimeout; }
    
    /**
     * Sets how long to wait on a connection (in miliseconds)
     * until it times out (0 means always wait)
     * @param timeout
     */
    public final void setHttpTimeout(int timeout)
    { this.httpTimeout = timeout; }
    
    /**
     * Gets the status codes that this Http request will deem
     * as valid (something good to handle)
     * @return
     */
    public final int[] getValidStatusCodes()
    { return this.httpStatusCodes; }
    
    /**
     * Sets the status codes that this Http request will deem
     * as valid (something good to handle)
     * @param httpStatusCodes
     */
    public final void setValidStatusCodes(int[] httpStatusCodes)
    { this.httpStatusCodes = httpStatusCodes; }
        
    /**
     * Used to turn on/off whether we are reading/using the cache
     * @param useCache If we are using/reading the cache
     */
    public final void setUsingCache(boolean useCache) 
    { readingCache = useCache; writingCache = useCache; }
    
    /**
     * Used to see if we are reading/using the cache before we actually execute the request
     * @return True if we are using the Cache for this request
     */
    public final boolean isReadingCache() 
    { return readingCache; }
    
    /**
     * Used to turn on/off whether we are reading/using the cache
     * @param useCache If we are reading/using the cache
     */
    public final void setReadingCache(boolean useCache)
    { readingCache = useCache; }
    
    /**
     * Used to see if we are writing/caching the cache before we actually execute the request
     * @return True if we are using the Cache for this request
     */
    public final boolean isWritingCache()
    { return writingCache; }
    
    /**
     * Used to turn on/off whether we are writing/caching the cache
     * @param useCache if we are writing/caching the cache
     */
    public final void setWritingCache(boolean useCache)
    { writingCache = useCache; }
    
    /**
     * Gets the Cookie Store to be used for this Request
     * @return
     */
    public final CookieStore getCookieStore()
    { return cookieStore; }
    
    /**
     * Sets the Cookie store for this request
     * Can be null to have none
     * @param store
     */
    public final void setCookieStore(CookieStore store)
    { this.cookieStore = store; }
    
    /**
     * The Context that the Http Request is using
     * @return
     */
    public final Context getContext()
    { return context; }
    
    /**
     * Gets the current URL for the Http Request
     * @return
     */
    public final String getUrl()
    { return this.url; }
    
    /**
     * Sets the URL that this Http Request will talk to
     * @param url
     */
    public final void setUrl(String url)
    { this.url = url; }
    
    /**
     * Gets the current Error for the Http Request
     * @return
     */
    public final Error getError()
    { return this.error; }
    
    /**
     * Sets the Error that this Http Request has thrown
     * @param error
     */
    public final void setError(Error error)
    { this.error = error; }
     
    /**
     * Gets the converter that this Http Request Uses
     * @return
     */
    public final IDataConverter<Result> getConverter()
    { return converter; }
    
    /**
     * Sets the converter that we will use on the Response from the Http Request
     * @param converter
     */
    public final void setConverter(IDataConverter<Result> converter)
    { this.converter = converter; }
    
    /**
     * Sets the listener for checking if we are to cancel in between steps (before asking, after asking, before converting, etc)
     * @param listener
     */
    public final void setOnCheckCancellationListener(OnCheckCancellationListener listener)
    { this.listener = listener; }
    
    /**
     * Allows us to update the CredentialsProvider
     * @param credentialsProvider
     */
    protected void updateCredentials(CredentialsProvider credentialsProvider)
    { return; }
    
    /**
     * This gets called whenever a bad status code is returned by the Http Request
     * This will return an object (if desired) or set the error if need not be
     * @param response
     * @return
     */
    protected Result handleBadResponseCode(HttpResponse response)
    {
    	// Code 101; subclasses override this to return a result for statuses outside the valid
    	// list.
    	error = new Error("HttpGetTaskErrorDomain",101,"Status code not valid");
    	return null;
    }
    
    /** 
     * Tells us if the process has been canceled, and if so, we should quit this as soon as we can
     * @return
     */
    protected boolean isCancelled()
    { 
      // With no listener the request is never cancelled.
      if (listener != null) { return listener.onCheckCancellation(); } 
      else { return false; }
    }
    
    /**
     * Actually does the request to the Website and gets the Result from the Request
     * @return
     */
    public Result fetchResult() 
    {
    	//Quick Out - check if cancelled
    	if(isCancelled()) {
    		// Cancellation is checked here, before execute and after the response; each gives code
    		// 109 and null.
    		error = new Error("HttpGetTaskErrorDomain",109,"Cancelled");
    		return null;
    	}
    	
    	//Checks for an invalid URL
    	if(url == null || url.trim().length() == 0) {
    		// Null or whitespace-only URLs fail; code 112 is shared with the null converter check.
    		error = new Error("HttpGetTaskErrorDomain",112,"Url is empty");
    		return null;
    	}
    	
    	//Checks for an invalid Converter
    	if(converter == null) { 
    		error = new Error("HttpGetTaskErrorDomain",112,"Converter is null");
    		return null;
    	}
    	
    	//Cached element check
        Result cachedResult = getCachedResult();
        // A cache hit returns before the connectivity and status checks, so cached data is served
        // offline.
        if (cachedResult != null) { return cachedResult; }
        error = null;

        
        //Network Checker
        if(!NetworkUtils.isConnected(context)) {
        	error = new Error("HttpGetTaskErrorDomain",103,"No network connectivity");
        	return null;
        }
        
        //Sets up the HttpClient Params
        HttpParams httpParameters = new BasicHttpParams();
        int timeOutMilliseconds = getHttpTimeout();
        // Zero or negative leaves the client's own timeouts unset.
        if(timeOutMilliseconds > 0) {
        	HttpConnectionParams.setSoTimeout(httpParameters, timeOutMilliseconds); 
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeOutMilliseconds); 
        }
        HttpConnectionParams.setSocketBufferSize(httpParameters, getHttpBufferSize()); 
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters); 
        
        //Cookie Trakcer
        CookieStore cookieStore = getCookieStore();
        // A null store leaves the client's own cookie store in place.
        if(cookieStore != null) { httpClient.setCookieStore(cookieStore); }
        
        //Customized Credentials
        updateCredentials(httpClient.getCredentialsProvider());
        
        //Executes the actual request
        Result result = null;
        try {
        	//Builds the URIRequest
        	HttpUriRequest request = buildHttpUriRequest(url);
        	
        	//Checks cancellation on this
        	if(isCancelled()) {
        		error = new Error("HttpGetTaskErrorDomain",109,"Cancelled");
        		return null;
        	}
        	
        	//Executes the HttpClient
        	HttpResponse response = httpClient.execute(request);
        	
        	//Check status
            int statuscode = response.getStatusLine().getStatusCode();
            boolean validStatus = false;
            // Default list holds only 200, so 204 or 304 go to handleBadResponseCode.
            for(int statusCode : getValidStatusCodes()) {
	            if(statusCode == statuscode) { validStatus = true; break; }
            }
            
            //Check Cancel
            if(isCancelled()) {
            	error = new Error("HttpGetTaskErrorDomain",109,"Cancelled");
            	return null;
            }
        	
        	//Handles this response
        	if(validStatus) {
	        	//Handles the "Good" status codes
	        	Data data = new Data(url, response, cookieStore);
	        	// Conversion runs first because writeToCache skips writing when error is set, so a
	        	// failed conversion is not cached. Error is cleared before the network fetch, so
	        	// only a failure in this fetch stops the write.
	        	result = convertData(data);	
	        	writeToCache(data);
        	} else {
        		//Handles the "bad" Status Codes
        		result = handleBadResponseCode(response);
        	}
           
        } catch (Exception ex) {
            // Code 104; an exception from writeToCache lands here too and discards a result
            // already converted.
            error = new Error("HttpGetTaskErrorDomain",104,ex.getMessage(),ex);
            result = null;
        }
        
        return result;
    }
    
    protected void writeToCache(Data data) {
    	if(!writingCache) { return; }
    	if(error != null) { return; }
    	
        // Zero means do not cache: no-cache, no-store or an Expires date already past.
        long expires = getExpirationInterval(data.getHeaders());
        if (expires > 0) {
        	Cache cache = null;
        	try {
        		cache = new Cache(context);

        		cache.cacheDataForUrl(data, url, expires);
        	} finally {
        		if (cache != null) {
        			cache.close();
        		}
        	}
        }
    }
    
    protected Result getCachedResult() {
    	if(!readingCache) { return null; }
    	
        Cache cache = null;
        try {
            cache = new Cache(context);
            Data data = cache.getDataForUrl(url);
            if (data != null) {
                // A failed conversion returns null with error set, and fetchResult then goes to
                // the network.
                return convertData(data);
            }
        } finally {
            if (cache != null)
                cache.close();
        }
        return null;
    }
    
    protected Result convertData(Data data) {
    	//Actually Converts the Data
    	return convertData(data,true);
    }
    
    /**
     * Converts the data with the converter, retrying once on an OutOfMemoryError
     * @param data
     * @param retryOutOfMemory
     * @return
     */
    private Result convertData(Data data, boolean retryOutOfMemory)
    {
    	Result result = null;
    	
    	try {
            result = converter.convert(data);
        } catch (Exception ex) {
            // OutOfMemoryError is not an Exception, so it takes the separate branch below.
            error = new Error("HttpGetTaskErrorDomain",113,ex.getMessage(),ex);
        } catch (OutOfMemoryError ex) {
        	//Try to Convert the Result
        	if(retryOutOfMemory) {
        		//OutOfMemory Error we can actually recover from by serializing
	        	Log.i(LOG_TAG,"OutOfMemory detected, retrying");
	        	// One retry only; the retry passes false so a second OutOfMemoryError sets code
	        	// 113.
	        	result = retryConvertData(data);
        	} else {
        		Log.w(LOG_TAG,"OutOfMemory occured during converstion");
        		error = new Error("HttpGetTaskErrorDomain",113,ex.getMessage(),ex);
        	}
        }
        
        return result;
    }
    
    /**
	 * Will only retry the data conversion if we got an outofmemory error
	 * Synchronized so retried conversions run one at a time
	 * Will NOT go beyond a 2nd trial
	 * @param data
	 * @return
	 */
	private synchronized Result retryConvertData(Data data) {
		// Synchronized, so retries on the same instance run one at a time.
		return convertData(data,false); //so we can't go into recursive callbacks / dead loops
	}
    
    /**
     * Determines what Expiration Interval we should use
     * If the Cache-Control parameters are present - we use them,
     * otherwise the Expires header; never beyond the configured expiration interval
     * @param httpHeaders
     * @return
     */
    private long getExpirationInterval(final Header[] httpHeaders)
    {
    	//Default Expiration
        long expires = getExpirationInterval();
        // No headers keep the configured interval.
        if (httpHeaders == null || httpHeaders.length == 0) {
            return expires;
        } else {
        	long tempExpiration = -1;
            long expiresExpiration  =-1;
            
            //Checks for each http headers
            boolean foundCacheControlHeader = false;
            // Stops at the first Cache-Control giving 0 or more; any Expires after it is not read,
            // one before it is overridden.
            for (int i = 0; !foundCacheControlHeader && i < httpHeaders.length; i++) {
            	Header headerElement = httpHeaders[i];
                String headerName = headerElement.getName();
                
                //Look for Cache-Control Header
                if("Cache-Control".equalsIgnoreCase(headerName)) { 
                	tempExpiration = processCacheControl(headerElement.getValue()); 
                	if(tempExpiration >= 0) { foundCacheControlHeader = true; }
                	else { foundCacheControlHeader = false; }
                
                //Look for Expires Header
                } else if ("expires".equalsIgnoreCase(headerName)) {
                     expiresExpiration = processExpires(headerElement.getValue());
                }      
            }
            
            //Process the Expiration 
            if (!foundCacheControlHeader) { tempExpiration = expiresExpiration; }
            // Headers can only shorten the interval: max-age=3600 gives 3600000, below the
            // 86400000 default; max-age=172800 is capped at 86400000. -1 means no usable header.
            if(tempExpiration >= 0 && tempExpiration < expires) { expires = tempExpiration; }
        }
        
        return expires;
    }

    /**
     * This function will attempt to find out how long we can cache the Cache-Control headers
     * @param headerValue - the Cache-Control header values
     * @return Expiration in milliseconds (-1 if no Cache-Control values)
     */
    private static long processCacheControl(final String headerValue)
    {
    	boolean isPrivate = false;
        long maxAge = -1;
        long sharedMaxAge = -1;
        
        //Goes through the different values
        final String[] cacheControls = headerValue.trim().split(",[\\s]*");
        for (final String cacheControl : cacheControls) {
            // Returns 0 at once even if max-age came earlier.
            if ("no-cache".equals(cacheControl)) { return 0; }
            if ("no-store".equals(cacheControl)) { return 0; }
            if ("private".equals(cacheControl)) { isPrivate = true; } 
            else {
                final String[] values = cacheControl.split("=[\\s]*");
                if (values.length != 2) { continue; }
                if ("max-age".equals(values[0])) {
                	// Seconds to milliseconds. A non-numeric value throws NumberFormatException,
                	// which reaches fetchResult's catch and makes the whole fetch return null.
                	maxAge = Long.parseLong(values[1]) * 1000L;
                } else if ("s-maxage".equals(values[0])) {
                	sharedMaxAge = Long.parseLong(values[1]) * 1000L;
                }
            }
        }
        
        long expires;
        // s-maxage wins unless private: "max-age=60, s-maxage=300" gives 300000, adding "private"
        // gives 60000.
        if(!isPrivate && sharedMaxAge >= 0) { expires = sharedMaxAge; } 
        else { expires = maxAge; }
        return expires;
    }
    
    /**
     * Attempts to determine when the element expires using http header
     * data by taking this date and comparing it to the current date
     * @param httpDate
     * @return
     */
    protected long processExpires(final String httpDate)
    {
    	// Tries the three HTTP date forms in turn; -1 only if none parses.
    	long expires = convertDate("EEE, dd MMM yyyy kk:mm:ss zzz",httpDate);
        if (expires < 0) { expires = convertDate("EEEE, dd-MMM-yy kk:mm:ss zzz",httpDate); }
        if (expires < 0) { expires = convertDate("EEE MMM dd kk:mm:ss yyyy",httpDate); }

        return expires;
    }
    
    /**
     * Allows us to convert a date based on the Date Format
     * @param dateFormat
     * @param dateString
     * @return
     */
    protected static long convertDate(String dateFormat, String dateString)
    {
    	long result = -1;
    	
    	//Builds the SimpleDateFormat from the given date
    	SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.US);
    	// HTTP dates are in GMT; the third form carries no zone, so GMT is assumed.
    	formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    	
    	//Actually Parses the date
        try {
        	Date date = formatter.parse(dateString);
        	// Milliseconds until the date: one hour ahead gives 3600000.
        	result = date.getTime() - System.currentTimeMillis();
        	// Past dates clamp to 0 so they read as do not cache, distinct from -1 for
        	// unparseable.
        	if(result < 0) { result = 0; }
        } catch (ParseException ignore) {}
        
        return result;
    }
    
    /**
     * Abstract method that will return the Http URI Request that will be activated on this class
     * @param tempUrl
     */
    protected abstract HttpUriRequest buildHttpUriRequest(String tempUrl) throws Exception;
}
