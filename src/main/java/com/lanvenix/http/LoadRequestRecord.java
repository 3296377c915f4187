package com.lanvenix.http;

/**
 * A load or web service call made before the {@link HttpManagerService} was bound, kept until it
 * is, then handed to it in order.
 */
class LoadRequestRecord {

	final String url;
	final CacheMode cacheMode;
	final ILoadGroup loadGroup;
	final ILoadRequestListener listener;
	final Object[] options;
	final WebService service;

	LoadRequestRecord(String url, CacheMode cacheMode, ILoadGroup loadGroup, ILoadRequestListener listener, Object[] options) {
		this.url = url;
		this.cacheMode = cacheMode;
		this.loadGroup = loadGroup;
		this.listener = listener;
		this.options = options;
		this.service = null;
	}

	LoadRequestRecord(WebService service) {
		this.url = null;
		this.cacheMode = null;
		this.loadGroup = null;
		this.listener = null;
		this.options = null;
		this.service = service;
	}

	/** Whether this load's request id (its REQUEST_ID option, else its url) is the given one. */
	boolean isRequestId(String requestId) {
		String id = url;
		for (int i = 0; options != null && i + 1 < options.length; i += 2) {
			if (options[i] == LoadOptions.REQUEST_ID && options[i + 1] instanceof String) {
				id = (String) options[i + 1];
			}
		}
		return id != null && id.equals(requestId);
	}
}
