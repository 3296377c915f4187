package com.lanvenix.rei.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.Stack;

/**
 * Manages an activity stack of store related activities
 * and their state, along with the current mode.
 */
public class ActivityHistory {
	public enum Mode {
		SHOPPING,
		STORES,
		CART,
		ACCOUNT
	}

	public static class ActivityHistoryEvent {
		public final Bundle bundle;
		public final Class<? extends Activity> activityClass;
		
		public ActivityHistoryEvent(Bundle bundle, Class<? extends Activity> activityClass) {
			this.bundle = bundle;
			this.activityClass = activityClass;
		}
	}
	
	private static Mode mode = Mode.SHOPPING;
	/**
	 * Static, so the history is shared process-wide by all activities.
	 */
	private static Stack<ActivityHistoryEvent> storeActivityStack = new Stack<ActivityHistoryEvent>();
	
	
	public static void setMode(Mode m) {
		mode = m;
	}
	
	public static Mode getMode() {
		return mode;
	}
	
	/**
	 * Push a store related Activity and state onto the stack
	 * @param cls
	 * @param b
	 */
	public static void pushStoreActivity(Class<? extends Activity> cls, Bundle b) {
		Log.d("ActivityHistory", "push " + cls.toString());
		storeActivityStack.push(new ActivityHistoryEvent(b, cls));
	}
	
	/**
	 * Pop a store related Activity and state off the stack
	 * @return the popped event, or null when not in STORES mode
	 */
	public static ActivityHistoryEvent popStoreActivity() {
		ActivityHistoryEvent event = null;
		// Outside STORES mode, returns null and leaves the stack untouched. In STORES mode an
		// empty stack throws NoSuchElementException.
		if (mode == Mode.STORES) {
			Log.d("ActivityHistory", "popping " + storeActivityStack.lastElement().activityClass.toString());
			event = storeActivityStack.pop();
		}
		return event;
	}
	
	/**
	 * Get the currently active store class.
	 * @return the activity class on top of the stack
	 */
	public static Class<? extends Activity> getActiveStoreClass() {
		// Throws NoSuchElementException on an empty stack; check isStoreStackEmpty first.
		return storeActivityStack.lastElement().activityClass;
	}
	
	public static void popToStoreHome() {
		// Keeps the bottom entry as the store home. An empty stack stays empty.
		while (storeActivityStack.size() > 1) {
			Log.d("ActivityHistory", "popping to get home " + storeActivityStack.lastElement().activityClass.toString());
			storeActivityStack.pop();
		}
	}
	
	public static void clearHistory() {
		storeActivityStack.clear();
	}
	
	public static boolean isStoreStackEmpty() {
		return storeActivityStack.isEmpty();
	}
}
