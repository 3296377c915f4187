package com.lanvenix.http;

import android.content.Context;

/** One entry of the {@link Cache}, found by url. */
class CacheHandle {

	private final Context context;
	private final String url;
	private final String file;
	private final String contentType;
	private final String encoding;
	private final long timestamp;
	final long expires;

	CacheHandle(Context context, String url, String file, String contentType, String encoding, long timestamp, long expires) {
		this.context = context;
		this.url = url;
		this.file = file;
		this.contentType = contentType;
		this.encoding = encoding;
		this.timestamp = timestamp;
		this.expires = expires;
	}

	/** Whether the entry's body is still on disk. */
	boolean isPresent() {
		return context.getFileStreamPath(file).exists();
	}

	/** The entry as data read from the cache, or null when its body is gone. */
	Data loadData() {
		return isPresent() ? new Data(url, context, file, contentType, encoding, timestamp, true) : null;
	}
}
