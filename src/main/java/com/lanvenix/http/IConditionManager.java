package com.lanvenix.http;

import yeti.vm.IValue;

/**
 * Looks after one condition bit that loads can require (see {@link HttpManager#registerConditionManager}):
 * says whether it is met, and is asked on the main thread to bring it about for a waiting request.
 */
public interface IConditionManager {

	boolean isConditionMet(long condition);

	void requireCondition(long condition, IValue request);
}
