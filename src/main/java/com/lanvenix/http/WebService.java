package com.lanvenix.http;

import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;

import yeti.util.Convert;
import yeti.vm.IDataType;
import yeti.vm.IValue;
import yeti.vm.data.DataType;
import yeti.vm.data.ObjectDataType;
import yeti.vm.data.ObjectValue;
import yeti.vm.data.PropertyDescriptor;

/**
 * A request that is executed through the HttpManager.
 * 
 * A WebService has a name that identifies it within its owning context.
 * Lookups to retrieve individual instances use the service name and the
 * owning context.
 * 
 * The service lifecycle:
 * <ol>
 * <li>The service starts in the NEW state.</li>
 * <li>Calling execute(loadGroup) moves it to the IN_PROGRESS state.</li>
 * <li>It ends in the SUCCESS, FAILURE or CANCELLED state.</li>
 * </ol>
 * Results are delivered via the
 * {@link #processResponse(int, Data, Object, Header[], CookieStore)} call.
 */
public abstract class WebService extends ObjectValue implements ILoadRequestListener
{
    /**
     * Status only moves NEW to IN_PROGRESS in execute and IN_PROGRESS to CANCELLED in cancel. The
     * failure and response callbacks set FAILURE or SUCCESS without checking the current status.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_IN_PROGRESS = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILURE = 3;
    public static final int STATUS_CANCELLED = 4;

    private int status = STATUS_NEW;

    protected long requiredConditions;

    private String requestId = null;

    private Error error = null;

    private static int uniqueCounter = 0;

    LoadGroupManager loadGroup = new LoadGroupManager();

    WebServiceContext context;

    public final static IDataType type = new WebServiceType();

    String name;

    /**
     * Override this to provide a cache mode to the HTTP transaction. The default
     * is {@link CacheMode#NO_CACHING}.
     * 
     */
    protected CacheMode getCacheMode()
    {
        return CacheMode.NO_CACHING;
    }

    /**
     * A no-argument constructor, used when a context instantiates a registered
     * service class.
     */
    protected WebService()
    {
    }

    protected WebService(String name)
    {
        this();
        // The assert only runs with assertions enabled. Otherwise a null name is stored.
        assert name != null : "Web service must have a name";
        this.name = name;
    }

    /**
     * Called by the owning context right after the no-argument constructor.
     */
    protected void init(String name, WebServiceContext context)
    {
        this.name = name;
        this.context = context;
    }

    public abstract String getUrl();

    protected String getLockId()
    {
        return null;
    }

    protected int[] getSuccessCodes()
    {
        return LoadRequest.DEFAULT_SUCCESS_CODES;
    }

    protected IDataConverter<?> getDataConverter()
    {
        return null;
    }

    protected ServiceProvider getServiceProvider()
    {
        return null;
    }

    protected RetryStrategy getRetryStrategy()
    {
        return null;
    }

    protected long getCacheExpirationInterval()
    {
        return 0;
    }

    public HttpEntity getBody() throws BodyException
    {
        return null;
    }

    /**
     * Decides whether the request should be retried given the response.
     * The default implementation never retries.
     * 
     * @return true if the request should be retried.
     */
    protected boolean shouldRetryWithResponse(int httpStatus, Data response, Object convertedResponse, Header[] headers, CookieStore cookies)
    {
        return false;
    }

    /**
     * This method is called when an error has been detected during the execution of the service.
     * The default implementation logs the error. Subclasses should override this method to
     * handle errors in any way they want.
     */
    protected void processError(Error error)
    {
        Log.e(getClass().getName(), "Service failed with error: " + error);
    }

    protected synchronized String getRequestId()
    {
        if (requestId == null)
        {
            // Computed once and then cached. With a context the id is, for example,
            // "service:login/context:main". Two instances with the same name in the same context
            // therefore share an id. Without a context the counter is appended, for example
            // "service:login#3", so each instance gets its own id.
            requestId = "service:" + name + ((context != null) ? 
                    "/context:" + context.getWebServiceContextName() : "#" + nextUniqueId());
        }
        return requestId;
    }

    private static synchronized int nextUniqueId()
    {
        return ++uniqueCounter;
    }

    /**
     * Override this method to determine how the results are handled. The result is dependent on the
     * actual subclass that is used, since each subclass will process the response in its own way.
     */
    protected abstract void processResponse(int httpStatus, Data response, Object convertedResponse, Header[] headers, CookieStore cookies);

    /**
     * Cancels the service if it is in progress.
     */
    public final synchronized void cancel()
    {
        // Only an in-progress service can be cancelled; in any other state this does nothing. The
        // pending request is dropped before the status changes. finish() then removes the service
        // from its context.
        if (status == STATUS_IN_PROGRESS)
        {
            HttpManager.cancelRequestForListener(getRequestId(), this, true);
            status = STATUS_CANCELLED;

            notifyObservers();
            finish();
        }
    }

    /**
     * The service is executed using the load group. The load group must be
     * provided here - a WebService can be executed only once, from the NEW state.
     * 
     * <ol>
     * <li> adds the loadGroup to the service's load groups </li>
     * <li> if the service is new, passes itself to the HttpManager, which will
     * then trigger callbacks on it such as requestFailed.</li>
     * </ol>
     */
    public final synchronized void execute(ILoadGroup loadGroup)
    {
        assert loadGroup != null : "A load group must be provided for WebService.execute()";
        // Without assertions a null group is ignored, and the service starts only if a group was
        // added earlier.
        if (loadGroup != null)
        {
            this.loadGroup.add(loadGroup);
        }
        // Only a NEW service starts. Later calls just add their group to the existing ones.
        if (this.loadGroup.size() > 0 && status == STATUS_NEW)
        {
            // The status is set before the request is handed over. Callbacks are synchronized on
            // this instance, so one arriving from another thread waits until execute returns.
            status = STATUS_IN_PROGRESS;
            HttpManager.executeWebService(this);
            notifyObservers();
        }
    }

    /**
     * Indicates the WebService instance's life cycle state.
     * 
     * @return One of the STATUS_* constants
     */
    public final synchronized int getStatus()
    {
        return status;
    }

    public final WebServiceContext getContext()
    {
        return context;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName());
        sb.append('[');
        sb.append(name);
        sb.append(']');
        if (context != null)
        {
            sb.append("@");
            sb.append(context.getClass().getName());
            sb.append('[');
            sb.append(context.getWebServiceContextName());
            sb.append(']');
        }
        return sb.toString();
    }

    @Override
    public final synchronized void requestFailed(String requestId, Error error)
    {
        this.error = error;
        status = STATUS_FAILURE;
        // processError runs under the lock and before observers are told, so the error is recorded
        // by the time they run.
        processError(this.error);

        notifyObservers();
        finish();
    }

    @Override
    public final void requestReceivedResponse(String requestId, Data response, Object convertedResponse)
    {
        // WebService results arrive through the overload that carries the HTTP status, headers and
        // cookies.
        assert (false) : "We should not be here on a WebService!";
    }

    /** 
     * The status is set to SUCCESS before processResponse is called.
     * 
     * This overloads the ILoadRequestListener method without the request ID.
     */
    final synchronized void requestReceivedResponse(int httpStatus, Data response, Object convertedResponse, 
            Header[] headers, CookieStore cookies)
    {
        // Set first so processResponse and observers already see SUCCESS.
        status = STATUS_SUCCESS;

        processResponse(httpStatus, response, convertedResponse, headers, cookies);

        // Notify before finish. finish removes the service from the context, and a later
        // getService with create gives a new instance.
        notifyObservers();
        finish();
    }

    private void notifyObservers()
    {
        if (context != null)
        {
            context.notifyObservers(this);
        }
    }

    private void finish()
    {
        if (context != null)
        {
            context.serviceCompleted(this);
        }
    }

    @Override
    public IDataType getType()
    {
        return type;
    }

    protected static class WebServiceType extends ObjectDataType
    {
        protected WebServiceType()
        {
            addDescriptor("name", new PropertyDescriptor(DataType.TYPE_STRING, false)
            {
                @Override
                public IValue readValue(Object instance)
                {
                    return Convert.yetiValue(((WebService)instance).name);
                }
            });

            addDescriptor("context", new PropertyDescriptor(DataType.TYPE_STRING, false)
            {
                @Override
                public IValue readValue(Object instance)
                {
                    WebServiceContext ctx = ((WebService)instance).context; 
                    return (ctx == null) ? Convert.yetiValue((String)null) : Convert.yetiValue(ctx.getWebServiceContextName());
                }
            });
        }
    }
}
