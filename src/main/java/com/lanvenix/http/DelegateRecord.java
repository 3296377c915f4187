package com.lanvenix.http;

/** One listener of a {@link LoadRequest}, with the group, retry strategy and lock id it joined with. */
class DelegateRecord {

	final ILoadRequestListener delegate;
	ILoadGroup loadGroup;
	RetryStrategy retryStrategy;
	String lockId;
	volatile boolean cancelled = false;

	DelegateRecord(ILoadRequestListener delegate, ILoadGroup loadGroup, RetryStrategy retryStrategy, String lockId) {
		this.delegate = delegate;
		this.loadGroup = loadGroup;
		this.retryStrategy = retryStrategy;
		this.lockId = lockId;
	}

	boolean isPrefetch() {
		return loadGroup != null && loadGroup.isPrefetch();
	}

	void notifyNetworkLoadStarted(String requestId) {
		if (!cancelled && delegate instanceof INetworkLoadListener) {
			((INetworkLoadListener) delegate).networkLoadStarted(requestId);
		}
	}
}
