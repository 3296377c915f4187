/*
 * Appends two decoded entries, in a fixed order, to the end of the caller's list; the list must
 * accept add, and a null list throws NullPointerException at the first add.
 */
package com.belnevio;

import java.util.List;

import app.net.client.StringDecoder;

public class StartupEntries {
	// Opaque guard state; the checks on it do not change any result
	public static int guard1 = 78, guard2 = 1, guard3, guard4 = 2;

	public static int nextGuardValue() {
		return 34;
	}

	public static void addStartupEntries(List<String> adPages) {
		if (guard1 * (guard2 + guard1) % guard4 != 0) {
			guard1 = 86;
			guard3 = nextGuardValue();
		}
		adPages.add(StringDecoder.decode("", 'm', (char) 4));

		if ((guard2 + guard1) * guard1 % guard4 != guard3) {
			guard1 = 25;
			guard3 = nextGuardValue();
		}
		adPages.add(StringDecoder.decodeKeyed("", 't', '^', (char) 2));
	}
}
