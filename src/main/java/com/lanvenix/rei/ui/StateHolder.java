package com.lanvenix.rei.ui;

import android.os.Bundle;

/**
 * Holds a single value outside of a {@link Bundle}. Subclasses override {@link #onSaveState(Bundle)} and
 * {@link #onRestoreState(Bundle)} to persist what they need; the default implementations do nothing.
 */
public abstract class StateHolder<V> {

	/**
	 * Not written to the Bundle unless a subclass saves it, so it is lost when the activity is
	 * recreated.
	 */
	private V value;

	public void setValue(V value) {
		this.value = value;
	}

	public void clearValue() {
		value = null;
	}

	public V getValue() {
		return value;
	}

	public void onRestoreState(Bundle inState) {
	}

	public void onSaveState(Bundle outState) {
	}
}
