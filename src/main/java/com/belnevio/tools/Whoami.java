/*
 * Reports protection by testing its own class name at run time against one decoded string.
 */
package com.belnevio.tools;

import app.net.client.StringDecoder;

public class Whoami {
	// Opaque guard state; the checks on it do not change any result
	public static int guard1 = 24, guard2 = 1, guard3, guard4 = 2;

	public static int nextGuardStep() {
		return 1;
	}

	public static int nextGuardNumerator() {
		return 7;
	}

	public static int nextGuardDenominator() {
		return 2;
	}

	public static boolean isApplicationProtected() {
		if (guard1 * (guard2 + guard1) % guard4 != 0) {
			guard1 = nextGuardNumerator();
			guard3 = 95;
			if (guard1 * (nextGuardStep() + guard1) % guard4 != 0) {
				guard1 = nextGuardNumerator();
				guard3 = nextGuardNumerator();
			}
		}
		// getCanonicalName gives the full dotted name, here com.belnevio.tools.Whoami, so the
		// method returns false only when the decoded text occurs in that name.
		return !Whoami.class.getCanonicalName().contains(
				StringDecoder.decode("", 'y', (char) 4));
	}
}
