/*
 * Checked exception marking that the user is not logged in, with an optional message and cause;
 * each constructor passes its arguments straight to Exception.
 */
package com.lanvenix.rei.util;

/** Exception that signifies the user is not logged in. */
public class UserNotLoggedInException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserNotLoggedInException() {
	}

	public UserNotLoggedInException(String detailMessage) {
		super(detailMessage);
	}

	public UserNotLoggedInException(Throwable throwable) {
		super(throwable);
	}

	public UserNotLoggedInException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
