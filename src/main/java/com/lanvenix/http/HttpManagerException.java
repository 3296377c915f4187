package com.lanvenix.http;

/** A call into {@link HttpManager} was made with invalid arguments. */
public class HttpManagerException extends RuntimeException {

	public HttpManagerException(String message) {
		super(message);
	}
}
