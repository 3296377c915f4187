package com.lanvenix.http.util;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A set that counts how often each element was added: an element stays until it has been removed
 * as many times. Iterating gives each element once.
 */
public class CountingSet<T> implements Iterable<T> {

	private final HashMap<T, Integer> counts = new HashMap<T, Integer>();

	public void add(T element) {
		Integer n = counts.get(element);
		counts.put(element, n == null ? 1 : n + 1);
	}

	public void remove(T element) {
		Integer n = counts.get(element);
		if (n == null) {
			return;
		}
		if (n <= 1) {
			counts.remove(element);
		} else {
			counts.put(element, n - 1);
		}
	}

	public boolean contains(T element) {
		return counts.containsKey(element);
	}

	public int size() {
		return counts.size();
	}

	public void clear() {
		counts.clear();
	}

	@Override
	public Iterator<T> iterator() {
		return counts.keySet().iterator();
	}
}
