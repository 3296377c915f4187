package com.lanvenix.http;

/**
 * Option names for {@link HttpManager#loadUrl}; each is followed in the options by its value.
 */
public enum LoadOptions {
	REQUEST_ID, CONVERTER, RETRY_STRATEGY, CACHE_EXPIRATION, CACHE_LOCK_ID, CONDITIONS, SERVICE_PROVIDER
}
