package com.lanvenix.http;

/**
 * A group a load belongs to: its priority, and whether its loads are only prefetches (fill the cache,
 * deliver nothing).
 */
public interface ILoadGroup {

	boolean isPrefetch();

	int getPriority();
}
