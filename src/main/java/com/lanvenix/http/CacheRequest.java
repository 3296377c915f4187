package com.lanvenix.http;

/**
 * One cache operation queued through {@link HttpManager}: 0 clear a url, 1 clear a url if older than
 * a cutoff, 2 lock a url, 3 unlock a url, 4 unlock every url of a lock id, 5 clear the whole cache,
 * 6 dump the cache, 7 save a string for a url. It runs on the service's cache and then reports itself completed.
 */
class CacheRequest {

	private final int type;
	private final String url;
	private final String lockId;
	private final long time; // the cutoff (type 1), or the expiration interval (type 7)
	private Data data;
	volatile boolean completed = false;

	CacheRequest(int type) {
		this(type, null, null, 0);
	}

	CacheRequest(int type, String urlOrLockId) {
		this(type, type == 4 ? null : urlOrLockId, type == 4 ? urlOrLockId : null, Long.MAX_VALUE);
	}

	CacheRequest(String url, long cutoff) {
		this(1, url, null, cutoff);
	}

	CacheRequest(String url, String string, String contentType, long expirationInterval) {
		this(7, url, null, expirationInterval);
		this.data = new Data(url, string, contentType);
	}

	CacheRequest(int type, String url, String lockId) {
		this(type, url, lockId, 0);
	}

	private CacheRequest(int type, String url, String lockId, long time) {
		this.type = type;
		this.url = url;
		this.lockId = lockId;
		this.time = time;
	}

	void execute() {
		HttpManagerService service = HttpManagerService.instance;
		Cache cache = service.cache;
		try {
			switch (type) {
				case 0:
				case 1:
					cache.removeUrl(url, time);
					break;
				case 2:
					cache.pinUrl(url, lockId);
					break;
				case 3:
					cache.unpinUrl(url, lockId);
					break;
				case 4:
					cache.unpinAll(lockId);
					break;
				case 5:
					cache.purgeCache(true);
					break;
				case 6:
					cache.dump();
					break;
				case 7:
					cache.cacheDataForUrl(data, url, time);
					break;
			}
		} finally {
			completed = true;
			service.cacheRequestCompleted(this);
		}
	}
}
