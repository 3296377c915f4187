package com.lanvenix.http;

/**
 * A load listener that also wants to know when its request, not served from the cache, starts
 * loading from the network.
 */
public interface INetworkLoadListener extends ILoadRequestListener {

	void networkLoadStarted(String urlOrRequestId);
}
