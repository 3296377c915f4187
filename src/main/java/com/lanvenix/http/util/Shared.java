package com.lanvenix.http.util;

import java.util.Timer;

/** A timer shared by the HTTP manager's helpers, made when first asked for and ended at shutdown. */
public final class Shared {

	private static Timer timer;

	private Shared() {
	}

	public static synchronized Timer timer() {
		if (timer == null) {
			timer = new Timer("HttpManagerShared", true);
		}
		return timer;
	}

	public static synchronized void shutdown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
