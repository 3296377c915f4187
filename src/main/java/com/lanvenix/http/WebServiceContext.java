package com.lanvenix.http;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A service-lookup context. Looks up or creates a WebService by name.
 * 
 * This acts as a service repository.
 * 
 * A context can be used to get and cancel services, and to register observers
 * that are notified on the main thread when a service changes status.
 */
public class WebServiceContext
{
    /**
     * Created on first addObserver and keyed by service name, so observers survive a service being
     * completed and recreated.
     */
    private transient HashMap<String, ArrayList<IWebServiceObserver>> observers = null;
    private transient HashMap<String, Class<? extends WebService>> registry = new HashMap<String, Class<? extends WebService>>();
    private transient HashMap<String, WebService> services = new HashMap<String, WebService>();

    private String name;

    public WebServiceContext()
    {
    }

    public WebServiceContext(String name)
    {
        this();
        this.name = name;
    }

    /**
     * Registers a service class with the context under the given name.
     */
    public final synchronized WebServiceContext registerService(String className, Class<? extends WebService> clazz)
    {
        registry.put(className, clazz);
        return this;
    }

    /**
     * <p>Looks up a WebService by name in this context.</p>
     * 
     * <p>If none exists and create is true, the service is created from the
     * class registered using {@link #registerService(String, Class)}, with
     * its default constructor.</p>
     * 
     * @param name is the name of the service.
     * @param create if true, will force creation if none created
     */
    @SuppressWarnings("unchecked")
    public final synchronized <T extends WebService> T getService(String name, boolean create)
    {
        // The cached instance is returned only until it completes or is cancelled; after that,
        // create builds a new one.
        T result = (T)services.get(name);
        if (result == null && create)
        {
            Class<T> clazz = (Class<T>)registry.get(name);
            // With assertions disabled an unregistered name just yields null.
            assert (clazz != null) : "Undefined service " + name;
            if (clazz == null)
            {
                result = null;
            }
            else
            {
                try
                {
                    // Needs an accessible no-argument constructor on the registered class. Access
                    // and instantiation failures are rethrown unchecked.
                    result = clazz.newInstance();
                    result.init(name, this);
                    services.put(name, result);
                }
                catch (IllegalAccessException e)
                {
                    throw new RuntimeException("Unable to create service " + name, e);
                }
                catch (InstantiationException e)
                {
                    throw new RuntimeException("Unable to create service " + name, e);
                }
            }
        }
        return result;
    }

    public String getWebServiceContextName()
    {
        return name;
    }

    public void initWebServiceContextName(String aName)
    {
        // Naming once is only enforced with assertions. A later rename does not change request ids
        // that services have already cached.
        assert name == null : "Attempt to rename a webservice with name " + name + " to " + aName;
        name = aName;
    }

    /**
     * Cancels the service under the given key
     * 
     * @param name
     * @see #cancelAllServices()
     */
    public final void cancelService(String name)
    {
        WebService rs;
        synchronized (this)
        {
            rs = services.get(name);
        }
        if (rs != null)
        {
            rs.cancel();
        }
    }

    /**
     * Cancels all services in the context.
     * 
     * @see #cancelService(String)
     */
    public final synchronized void cancelAllServices()
    {
        for (WebService rs : new ArrayList<WebService>(services.values()))
        {
            rs.cancel();
        }
    }
    
    @Override
    public String toString()
    {
        return "WebServiceContext[" + name + "]";
    }

    private void addObserver(IWebServiceObserver observer, String serviceName)
    {
        ArrayList<IWebServiceObserver> list = observers.get(serviceName);
        if (list == null)
        {
            list = new ArrayList<IWebServiceObserver>();
            observers.put(serviceName, list);
        }
        // With assertions disabled a duplicate is added, and the observer is then notified twice
        // per change.
        assert !list.contains(observer) : "Repetitive addition of observer " + observer;
        list.add(observer);
    }

    /**
     * Adds an observer for the given services, or for all currently registered
     * services if none are given.
     * 
     * <p> Services registered after this call will not get the observer.</p> 
     * 
     * @param observer
     * @param serviceNames - empty, for all services, or multiple, for specific services
     */
    public synchronized void addObserver(IWebServiceObserver observer, String ... serviceNames)
    {
        if (this.observers == null)
        {
            this.observers = new HashMap<String, ArrayList<IWebServiceObserver>>();
        }
        if (serviceNames.length > 0)
        {
            for(int i = 0; i < serviceNames.length; i++)
            {
                addObserver(observer, serviceNames[i]);
            }
        }
        else
        {
            // Only names registered at this moment get the observer; services registered later do
            // not.
            for(String serviceName : registry.keySet())
            {
                addObserver(observer, serviceName);
            }
        }
    }

    public synchronized void removeObserver(IWebServiceObserver observer, String ... serviceNames)
    {
        if (observers == null)
        {
            return;
        }
        if (serviceNames.length > 0)
        {
            for(String serviceName : serviceNames)
            {
                ArrayList<IWebServiceObserver> list = observers.get(serviceName);
                if (list != null)
                {
                    list.remove(observer);
                }
            }
            return;
        }
        for(ArrayList<IWebServiceObserver> list : observers.values())
        {
            list.remove(observer);
        }
    }

    synchronized void notifyObservers(final WebService service)
    {
        if (observers == null)
        {
            return;
        }
        ArrayList<IWebServiceObserver> list = observers.get(service.name);
        // Without a running HttpManagerService instance, notifications are dropped.
        if (list != null && HttpManagerService.instance != null)
        {
            for(int i = 0; i < list.size(); i++)
            {
                final IWebServiceObserver observer = list.get(i); 
                // Each observer gets its own posted task on the main thread. It reads the
                // service's status when it runs, which may already have moved on.
                HttpManagerService.instance.mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        observer.onWebServiceChangedStatus(service);
                    }
                });
            }
        }
    }

    synchronized void serviceCompleted(WebService service)
    {
        services.remove(service.name);
    }
}
