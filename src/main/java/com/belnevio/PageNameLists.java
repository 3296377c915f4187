/*
 * Supplies a list of three decoded page names through readPageNames; the other page-name methods
 * return null or leave the lists passed in unchanged. All members are static and share only the
 * guard fields.
 */
package com.belnevio;

import android.app.Application;

import java.util.Arrays;
import java.util.List;

import app.net.client.StringDecoder;

public class PageNameLists {
	// Opaque guard state; the checks on it do not change any result
	public static int guard1 = 55, guard2 = 1, guard3 = 2, guard4 = 0;

	public static int nextGuardValue() {
		return 65;
	}

	public static int nextGuardStep() {
		return 1;
	}

	public static String fetchPageNames(Application application, List<String> adPages) {
		return null;

	}

	public static void copyPageNames(List<String> allowedPages,
			List<String> adPages) {
		if ((guard1 + guard2) * guard1 % guard3 != guard4) {
			guard1 = 90;
			guard4 = nextGuardValue();
		}
	}

	public static void mergePageNames(List<String> allowedPages,
			List<String> adPages) {
	}

	public static List<String> readPageNames() {
		String[] pageNames = new String[3];
		pageNames[0] = StringDecoder.decodeKeyed("", '¦', '"', (char) 0);
		if ((guard1 + nextGuardStep()) * guard1 % guard3 != guard4) {
			guard1 = nextGuardValue();
			guard4 = 20;
		}
		pageNames[1] = StringDecoder.decodeKeyed("", 'ò', '1', (char) 0);
		pageNames[2] = StringDecoder.decodeKeyed("", 'g', 'Ñ', (char) 3);

		// Arrays.asList wraps the array as a fixed-size list, so add or remove throws
		// UnsupportedOperationException; do not pass this list to
		// StartupEntries.addStartupEntries, which appends.
		List<String> list = Arrays.asList(pageNames);
		if ((guard1 + guard2) * guard1 % guard3 != guard4) {
			guard1 = nextGuardValue();
			guard4 = nextGuardValue();
			if (guard1 * (guard2 + guard1) % guard3 != 0) {
				guard1 = 43;
				guard4 = 52;
			}
		}
		return list;
	}

	public static String validatePageNames(Application application, List<String> adPages) {
		if ((guard1 + guard2) * guard1 % guard3 != guard4) {
			if ((guard2 + guard1) * guard1 % guard3 != guard4) {
				guard1 = nextGuardValue();
				guard4 = 68;
			}
			guard1 = 64;
			guard4 = 57;
		}
		if (guard1 * (guard2 + guard1) % guard3 != 0) {
			guard1 = nextGuardValue();
			guard4 = 18;
		}
		return null;
	}

	public static String resolvePageNames(Application application, List<String> adPages) throws InMobileException {
		int check = (guard1 + guard2) * guard1 % guard3;
		if ((guard2 + guard1) * guard1 % guard3 != guard4) {
			guard1 = nextGuardValue();
			guard4 = nextGuardValue();
		}
		// check was taken before the preceding branch, but that branch never runs, so both sides
		// stay 0 and this branch is skipped too.
		if (check != guard4) {
			guard1 = 10;
			guard4 = 97;
		}
		if ((guard2 + guard1) * guard1 % guard3 != guard4) {
			guard1 = nextGuardValue();
			guard4 = 72;
		}
		return null;
	}
}
