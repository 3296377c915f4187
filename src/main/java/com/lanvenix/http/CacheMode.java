package com.lanvenix.http;

/**
 * How a load uses the cache: CACHE_ONLY never goes to the network; CACHE_FIRST delivers a cached
 * copy and then loads; HARD_CACHING serves a cached copy when there is one; SOFT_CACHING serves a
 * cached copy only when offline; NO_CACHING always loads.
 */
public enum CacheMode {
	CACHE_FIRST, HARD_CACHING, SOFT_CACHING, CACHE_ONLY, NO_CACHING
}
