package com.lanvenix.http;

/** A web service could not build the body of its request. */
public class BodyException extends Exception {

	public BodyException(String message) {
		super(message);
	}
}
