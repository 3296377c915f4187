/*
 * Holds the HTTP settings of one service provider: an inactivity timeout that starts at 15000, an
 * optional retry strategy name and a set of URL regex patterns. Static methods keep a shared table
 * of named providers plus a default, both held by one ConfigurableType. Lookups by name fall back
 * to the default. A lookup by request id returns the first registered provider whose patterns
 * match. The nested type exposes the three settings as properties, and pattern writes go through
 * setUrlPatterns so the compiled regexes stay in step with the raw strings.
 */
package com.lanvenix.http;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import yeti.util.ConfigurableType;
import yeti.util.Convert;
import yeti.util.KitchenSink;
import yeti.vm.IDataType;
import yeti.vm.IValue;
import yeti.vm.data.DataType;
import yeti.vm.data.Descriptor;
import yeti.vm.data.ListDataType;
import yeti.vm.data.ObjectDataType;
import yeti.vm.data.ObjectValue;
import yeti.vm.data.PropertyDescriptor;

public class ServiceProvider extends ObjectValue
{
    private static final IDataType type = new ServiceProviderType();
    /**
     * Declared before the static block on purpose, because static initializers run in text order
     * and the block below needs this field to be set.
     */
    private static ConfigurableType<ServiceProvider> descriptor = new ConfigurableType<ServiceProvider>(ServiceProvider.class, null);

    private String retryStrategy = null;
    private long inactivityTimeout = 15000;
    /**
     * Holds the strings exactly as given, while patterns holds their compiled, padded forms at the
     * same indexes; only setUrlPatterns changes the two, and it changes them together.
     */
    private String[] urlPatterns = null;
    private Pattern[] patterns = null;

    static
    {
        descriptor.setDefault(new ServiceProvider()); 
    }

    public static ServiceProvider getDefaultServiceProvider()
    {
        return descriptor.getDefault();
    }

    public static void setDefaultServiceProvider(ServiceProvider value)
    {
        descriptor.setDefault(value);
    }

    public static void registerServiceProvider(String name, ServiceProvider preset)
    {
        descriptor.set(name, preset);
    }

    public static ServiceProvider getServiceProvider(String name)
    {
        ServiceProvider result = descriptor.get(name);
        // An unknown name gives the default provider rather than null.
        return (result != null) ? result : descriptor.getDefault();
    }

    public static ServiceProvider getServiceProviderByRequestId(String requestId)
    {
        // Names are visited in the order the ConfigurableType iterates them, and the first match
        // wins; if nothing matches, the default is returned.
        for(String name : descriptor)
        {
            ServiceProvider sp = descriptor.get(name);
            if (sp.matches(requestId))
            {
                return sp;
            }
        }
        return getDefaultServiceProvider();
    }

    public RetryStrategy getDefaultRetryStrategy()
    {
        RetryStrategy result = null;
        // A name with no matching preset, like no name at all, falls back to the global default
        // strategy.
        if (retryStrategy != null)
        {
            result = RetryStrategy.getPresetStrategy(retryStrategy);
        }
        if (result == null)
        {
            result = RetryStrategy.getDefaultRetryStrategy();
        }
        return result;
    }

    public void setDefaultRetryStrategy(String name)
    {
        retryStrategy = name;
    }

    public long getInactivityTimeout()
    {
        return inactivityTimeout;
    }

    public void setInactivityTimeout(long value)
    {
        inactivityTimeout = value;
    }

    public void setUrlPatterns(String[] value)
    {
        urlPatterns = value;
        if (value != null)
        {
            patterns = new Pattern[value.length];
            int i = 0;
            for(String pattern : value)
            {
                if (pattern.endsWith("$") || pattern.endsWith(".*"))
                {
                }
                else
                {
                    pattern += ".*";
                }
                if (pattern.startsWith("^") || pattern.startsWith(".*"))
                {
                }
                else
                {
                    pattern = ".*" + pattern;
                }
                patterns[i++] = Pattern.compile(pattern);
            }
        }
        else
        {
            patterns = null;
        }
    }

    public boolean matches(String url)
    {
        // With no patterns set, this provider never matches, so request-id lookup skips it.
        if (patterns != null)
        {
            for(Pattern p : patterns)
            {
                Matcher m = p.matcher(url);
                if (m.matches())
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public IDataType getType()
    {
        return type;
    }

    /**
     * Gives code in this package the shared descriptor for setup.
     */
    static Descriptor descriptor()
    {
        return descriptor;
    }

    static void setSink(KitchenSink sink)
    {
        descriptor.setSink(sink);
    }

    public static String dump()
    {
        StringBuilder sb = new StringBuilder();
        descriptor.dump(sb);
        return sb.toString();
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("{\n");
        sb.append("\tinactivityTimeout:\t " + inactivityTimeout +"\n");
        sb.append("\tretryStrategy:\t " + retryStrategy +"\n");
        sb.append("\tpatterns:\t");
        if (urlPatterns != null)
        {
            for(String p : urlPatterns)
            {
                sb.append(" \"");
                sb.append(p);
                sb.append("\"");
            }
        }
        sb.append("\n}");
        return sb.toString();
    }

    private static class ServiceProviderType extends ObjectDataType
    {
        private ServiceProviderType()
        {
            // The property name matches the field, and the value is converted to and from a long.
            addDescriptor("inactivityTimeout", new PropertyDescriptor(DataType.TYPE_LONG, true)
            {
                @Override
                public IValue readValue(Object instance)
                {
                    return Convert.yetiValue(((ServiceProvider)instance).inactivityTimeout);
                }

                @Override
                public void setValue(Object instance, IValue value)
                {
                    ((ServiceProvider)instance).inactivityTimeout = Convert.longValue(value);
                }

            });

            // The script name "strategy" maps to the retryStrategy field. The value is a preset
            // name, resolved only when getDefaultRetryStrategy is called.
            addDescriptor("strategy", new PropertyDescriptor(DataType.TYPE_STRING, false)
            {
                @Override
                public IValue readValue(Object instance)
                {
                    return Convert.yetiValue(((ServiceProvider)instance).retryStrategy);
                }

                @Override
                public void setValue(Object instance, IValue value)
                {
                    ((ServiceProvider)instance).retryStrategy = Convert.stringValue(value);
                }

            });

            addDescriptor("patterns", new PropertyDescriptor(ListDataType.TYPE_STRING_LIST, true)
            {
                @Override
                public IValue readValue(Object instance)
                {
                    // Reading gives back the strings as they were set, not the padded regex forms.
                    return Convert.yetiValue(((ServiceProvider)instance).urlPatterns);
                }

                @Override
                public void setValue(Object instance, IValue value)
                {
                    ((ServiceProvider)instance).setUrlPatterns(Convert.stringArrayValue(value));
                }

            });
        }
    }
}
