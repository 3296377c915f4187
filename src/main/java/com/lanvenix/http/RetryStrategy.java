/*
 * Describes when a request should be retried or abandoned, and keeps a shared default plus named
 * presets in a ConfigurableType. hasTimedOut() checks the hard and per-attempt limits against a
 * RetryActuals. After each attempt, shouldKeepRetrying() records the attempt's end, counts it and
 * decides whether another attempt is allowed. Both methods lock the RetryActuals, the same monitor
 * its synchronized executionWillStart() uses. RetryStrategyType exposes each setting as a readable
 * and writable property converted through Convert.
 */
package com.lanvenix.http;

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

public class RetryStrategy extends ObjectValue {

	protected static final String LOG_TAG="RetryStrategy";

	/**
	 * retryTimeout is measured from the first attempt's start and has no zero-means-off check:
	 * with 0, any elapsed time stops retries. attemptTimeout is measured from the current
	 * attempt's start, and 0 disables it.
	 */
	long
			retryTimeout,
			attemptTimeout,
			attemptInterval;
	/**
	 * Zero or less removes the attempt cap; the default 1 means the first shouldKeepRetrying()
	 * call already counts 1 and stops.
	 */
	int maxNumberOfAttempts;
	/**
	 * hardTimeout runs from actuals.submitted and hardTimeoutFromStart from
	 * actuals.executionStarted. A value of 0 disables either, and the latter also waits until
	 * execution has started.
	 */
	long hardTimeout;
	long hardTimeoutFromStart;
	/**
	 * Null means no HTTP status triggers a retry.
	 */
	int[] httpStatusCodesToRetry;

	/**
	 * Holds the default strategy and named presets; the static block seeds the default with a
	 * fresh instance carrying the constructor's values.
	 */
	private static ConfigurableType<RetryStrategy> descriptor=new ConfigurableType<RetryStrategy>(RetryStrategy.class, null);
	static {

		descriptor.setDefault(new RetryStrategy());
	}
	
	static Descriptor descriptor() {
		
		return descriptor;
	}
	
	static void setSink(KitchenSink sink) {

		descriptor.setSink(sink);
	}
	
	public static RetryStrategy getDefaultRetryStrategy() {
		
		RetryStrategy result=descriptor.getDefault();
		
		if (result!=null) {
			
			return result;
		}

		return descriptor.getDefault();
	}
	
	public static void setDefaultRetryStrategy(RetryStrategy value) {
		
		descriptor.setDefault(value);
	}
	
	public static void setPresetStrategy(String name, RetryStrategy preset) {

		descriptor.set(name, preset);
	}
	
	public static RetryStrategy getPresetStrategy(String name) {
		
		return descriptor.get(name);
	}
	
	/**
	 * Defaults: 60000 ms retry window, one attempt, 1000 ms interval, all other limits off.
	 */
	public RetryStrategy() {
		
		retryTimeout=60000;
		attemptTimeout=0;
		attemptInterval=1000;
		maxNumberOfAttempts=1;
		hardTimeout=0;
		hardTimeoutFromStart=0;
		httpStatusCodesToRetry=null;
	}
	
	/**
	 * The status code array is shared by reference, so changing its elements later affects both
	 * strategies.
	 */
	protected RetryStrategy(RetryStrategy copyFrom)
	{
		retryTimeout=copyFrom.retryTimeout;
		attemptTimeout=copyFrom.attemptTimeout;
		attemptInterval=copyFrom.attemptInterval;
		maxNumberOfAttempts=copyFrom.maxNumberOfAttempts;
		hardTimeout=copyFrom.hardTimeout;
		hardTimeoutFromStart=copyFrom.hardTimeoutFromStart;
		httpStatusCodesToRetry=copyFrom.httpStatusCodesToRetry;
	}

	/**
	 * Linear scan; for codes {502, 503} a status of 503 returns true and 500 returns false.
	 */
	boolean shouldRetryUrlAfterHttpStatus(int httpStatus) {

		if (httpStatusCodesToRetry!=null) {

			for(int i=0; i<httpStatusCodesToRetry.length; i++) {

				if (httpStatusCodesToRetry[i]==httpStatus) {

					return true;
				}
			}

			return false;
		}
		else {

			return false;
		}
	}

	/**
	 * Must run once after each attempt. It stamps lastAttemptEnded, clears lastAttemptStarted so
	 * hasTimedOut() stops applying attemptTimeout, and counts the attempt before any test. With
	 * maxNumberOfAttempts 3 the calls return true, true, false, giving three attempts. The first
	 * test that matches decides the result.
	 */
	boolean shouldKeepRetrying(RetryActuals actuals)
	{
		boolean result;

		// The clock is read before taking the lock, so the stored end time can precede a wait for
		// the monitor.
		long tm=System.currentTimeMillis();

		synchronized(actuals) {

			actuals.lastAttemptEnded=tm;
			actuals.lastAttemptStarted=0;

			actuals.attemptCount++;

			// Example: started at 10000, now 75000, default 60000; 65000 exceeds the window and
			// retries stop.
			if (actuals.executionStarted!=0 && tm-actuals.executionStarted>retryTimeout)// the retryTimeout is always from the start of the first attempt
			{
				result=false;
			}
			else if (maxNumberOfAttempts>0 && (actuals.attemptCount>=maxNumberOfAttempts))
			{
				result=false;
			}
			else if (hardTimeout>0 && tm-actuals.submitted>=hardTimeout)
			{
				result=false;
			}
			else if (hardTimeoutFromStart>0 && actuals.executionStarted>0 && tm-actuals.executionStarted>=hardTimeoutFromStart)
			{
				result=false;
			}
			else
			{
				result=true;
			}
		}

		return result;
	}

	/**
	 * Checks the limits without changing actuals: the two hard limits first, then attemptTimeout.
	 */
	boolean hasTimedOut(RetryActuals actuals) {

		synchronized(actuals) {

			long tm=System.currentTimeMillis();

			if (hardTimeout>0 && tm-actuals.submitted>=hardTimeout)
			{
				return true;
			}
			else if (hardTimeoutFromStart>0 && actuals.executionStarted>0 && tm-actuals.executionStarted>=hardTimeoutFromStart)
			{
				return true;
			}
			else if (attemptTimeout>0 && actuals.lastAttemptStarted>0 && tm-actuals.lastAttemptStarted>=attemptTimeout)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	public long getRetryTimeout() {
		return retryTimeout;
	}
	public void setRetryTimeout(long retryTimeout) {
		this.retryTimeout = retryTimeout;
	}
	public long getAttemptTimeout() {
		return attemptTimeout;
	}
	public void setAttemptTimeout(long attemptTimeout) {
		this.attemptTimeout = attemptTimeout;
	}
	public long getAttemptInterval() {
		return attemptInterval;
	}
	public void setAttemptInterval(long attemptInterval) {
		this.attemptInterval = attemptInterval;
	}
	public int getMaxNumberOfAttempts() {
		return maxNumberOfAttempts;
	}
	public void setMaxNumberOfAttempts(int maxNumberOfAttempts) {
		this.maxNumberOfAttempts = maxNumberOfAttempts;
	}


	public long getHardTimeout() {
		return hardTimeout;
	}

	public void setHardTimeout(long hardTimeout) {
		this.hardTimeout = hardTimeout;
	}

	public long getHardTimeoutFromStart() {
		return hardTimeoutFromStart;
	}

	public void setHardTimeoutFromStart(long hardTimeoutFromStart) {
		this.hardTimeoutFromStart = hardTimeoutFromStart;
	}

	public int[] getHttpStatusCodesToRetry() {
		return httpStatusCodesToRetry;
	}

	/**
	 * Calling with no arguments stores an empty array, which also retries on no status.
	 */
	public void setHttpStatusCodesToRetry(int ...httpStatusCodesToRetry) {
		this.httpStatusCodesToRetry = httpStatusCodesToRetry;
	}

	@Override
	public IDataType getType() {

		return type;
	}
	
	private static final IDataType type=new RetryStrategyType();
	
	/**
	 * Each setting is registered under its field name with a reader and a writer.
	 * maxNumberOfAttempts is declared as a long but narrowed with Convert.intValue. The status
	 * list is declared as a long list and stored as an int array.
	 */
	private static class RetryStrategyType extends ObjectDataType
	{
		private RetryStrategyType()
		{
			this.addDescriptor("retryTimeout", new PropertyDescriptor(DataType.TYPE_LONG, true) {

				@Override
				public IValue readValue(Object instance) {

					return Convert.yetiValue(((RetryStrategy)instance).retryTimeout);
				}

				@Override
				public void setValue(Object instance, IValue value) {

					((RetryStrategy)instance).retryTimeout=Convert.longValue(value);
				}
			});

			this.addDescriptor("attemptTimeout", new PropertyDescriptor(DataType.TYPE_LONG, true) {

				@Override
				public IValue readValue(Object instance) {

					return Convert.yetiValue(((RetryStrategy)instance).attemptTimeout);
				}

				@Override
				public void setValue(Object instance, IValue value) {

					((RetryStrategy)instance).attemptTimeout=Convert.longValue(value);
				}
			});

			this.addDescriptor("attemptInterval", new PropertyDescriptor(DataType.TYPE_LONG, true) {

				@Override
				public IValue readValue(Object instance) {

					return Convert.yetiValue(((RetryStrategy)instance).attemptInterval);
				}

				@Override
				public void setValue(Object instance, IValue value) {

					((RetryStrategy)instance).attemptInterval=Convert.longValue(value);
				}
			});

			this.addDescriptor("maxNumberOfAttempts", new PropertyDescriptor(DataType.TYPE_LONG, true) {

				@Override
				public IValue readValue(Object instance) {

					return Convert.yetiValue(((RetryStrategy)instance).maxNumberOfAttempts);
				}

				@Override
				public void setValue(Object instance, IValue value) {

					((RetryStrategy)instance).maxNumberOfAttempts=Convert.intValue(value);
				}
			});

			this.addDescriptor("hardTimeout", new PropertyDescriptor(DataType.TYPE_LONG, true) {

				@Override
				public IValue readValue(Object instance) {

					return Convert.yetiValue(((RetryStrategy)instance).hardTimeout);
				}

				@Override
				public void setValue(Object instance, IValue value) {

					((RetryStrategy)instance).hardTimeout=Convert.longValue(value);
				}
			});

			this.addDescriptor("hardTimeoutFromStart", new PropertyDescriptor(DataType.TYPE_LONG, true) {

				@Override
				public IValue readValue(Object instance) {

					return Convert.yetiValue(((RetryStrategy)instance).hardTimeoutFromStart);
				}

				@Override
				public void setValue(Object instance, IValue value) {

					((RetryStrategy)instance).hardTimeoutFromStart=Convert.longValue(value);
				}
			});

			this.addDescriptor("httpStatusCodesToRetry", new PropertyDescriptor(ListDataType.TYPE_LONG_LIST, true) {

				@Override
				public IValue readValue(Object instance) {

					return Convert.yetiValue(((RetryStrategy)instance).httpStatusCodesToRetry);
				}

				@Override
				public void setValue(Object instance, IValue value) {

					((RetryStrategy)instance).httpStatusCodesToRetry=Convert.intArrayValue(value);
				}
			});
		}
	}

	public static String dump() {

		StringBuilder sb=new StringBuilder();
		descriptor.dump(sb);
		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();

		// Multi-line listing of every setting; a null or empty code list leaves the label with
		// nothing after it.
		sb.append("{\n");

		sb.append("\tretryTimeout:\t "+retryTimeout+"\n");
		sb.append("\tattemptTimeout:\t "+attemptTimeout+"\n");
		sb.append("\tattemptInterval:\t "+attemptInterval+"\n");
		sb.append("\tmaxNumberOfAttempts:\t "+maxNumberOfAttempts+"\n");
		sb.append("\thardTimeout:\t "+hardTimeout+"\n");
		sb.append("\thardTimeoutFromStart:\t "+hardTimeoutFromStart+"\n");

		sb.append("\thttpStatusCodesToRetry:\t");

		if (httpStatusCodesToRetry!=null) {


			for(int code: httpStatusCodesToRetry) {

				sb.append(" ");
				sb.append(code);
			}
		}


		sb.append("\n}");

		return sb.toString();
	}
}
