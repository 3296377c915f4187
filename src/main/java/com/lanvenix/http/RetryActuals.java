/*
 * Tracks timing and the attempt count for one request's executions, which RetryStrategy reads and
 * updates under this object's monitor. The attempt count is also exposed through an ObjectDataType
 * as the property attemptCount.
 */
package com.lanvenix.http;

import yeti.util.Convert;
import yeti.vm.IDataType;
import yeti.vm.IValue;
import yeti.vm.data.DataType;
import yeti.vm.data.ObjectDataType;
import yeti.vm.data.ObjectValue;
import yeti.vm.data.PropertyDescriptor;

class RetryActuals extends ObjectValue {

	long submitted;
	long executionStarted;
	long lastAttemptStarted;
	long lastAttemptEnded;	
	int attemptCount;

	synchronized void executionWillStart() {// executionStarted keeps the time of the first execution; every attempt updates lastAttemptStarted

		long now=System.currentTimeMillis();

		// Zero means no attempt has started yet, so only the first call records the start time.
		if (executionStarted==0) {

			executionStarted=now;
		}

		lastAttemptStarted=now;
	}
	
	@Override
	public IDataType getType() {
		
		return type;
	}

	private static final IDataType type=new RetryActualsType();
	
	private static class RetryActualsType extends ObjectDataType
	{
		private RetryActualsType()
		{
			this.addDescriptor("attemptCount", new PropertyDescriptor(DataType.TYPE_LONG, false) {

				@Override
				public IValue readValue(Object instance) {

					return Convert.yetiValue(((RetryActuals)instance).attemptCount);
				}
			});
		}
	}
}
