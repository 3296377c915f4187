package com.lanvenix.http;

import java.util.HashMap;

/**
 * A failure of the HTTP layer: a domain, a numeric code, a message, the cause if any, and named
 * values added by the code that reports it (for example "body" and "status").
 */
public class Error {

	private final String domain;
	private final int code;
	private final String message;
	private final Throwable cause;
	private final HashMap<String, Object> values = new HashMap<String, Object>();

	public Error(String domain, int code, String message) {
		this(domain, code, message, null);
	}

	public Error(String domain, int code, String message, Throwable cause) {
		this.domain = domain;
		this.code = code;
		this.message = message;
		this.cause = cause;
	}

	public int getCode() {
		return code;
	}

	public synchronized void addValue(String name, Object value) {
		values.put(name, value);
	}

	@Override
	public String toString() {
		return domain + " " + code + ": " + message;
	}
}
