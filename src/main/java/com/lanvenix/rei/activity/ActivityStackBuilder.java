package com.lanvenix.rei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Description: Activity that starts a list of activities. Each result
 * is used to initiate the next activity in the list until the list is exhausted and the
 * ActivityStackBuilder finishes itself. Activity classes and state bundles are stored
 * in {@link ActivityHistory}.
 *
 */
public class ActivityStackBuilder extends Activity {
	/**
	 * True from onCreate until finish or onDestroy.
	 */
	public static boolean builderActive = false; 
	private boolean finishCalled = false;	// for debugging / invariance
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		builderActive = true;
		Log.d("ActivityHistory", "ActivityStackBuilder.onCreate");

		// Caller wants to clear the stack and begin again.
		if (getIntent().getBooleanExtra("CLEAR_STACK", false)) {
			Log.d("ActivityHistory", "ActivityStackBuilder.onCreate Clear Stack");
			// Keeps only the bottom entry, so the home activity is relaunched next.
			ActivityHistory.popToStoreHome();
		}
		
		// With no history, start from store search.
		if (ActivityHistory.isStoreStackEmpty()) {
			Log.d("ActivityHistory", "ActivityStackBuilder.onCreate Start StoreSearchActivity");
			startActivityForResult(new Intent(this, StoreSearchActivity.class), 0);
		}
		else {	
			startNextActivity();
		}
	}
	
	/**
	 * Start a new activity. We need the right intent and state bundle.
	 *
	 */
	@Override
	public void onNewIntent(Intent intent) {
		Log.d("ActivityHistory", "ActivityStackBuilder.onNewIntent");

		if (ActivityHistory.isStoreStackEmpty()) {
			Log.d("ActivityHistory", "ActivityStackBuilder.onNewIntent Start StoreSearchActivity");
			startActivityForResult(new Intent(this, StoreSearchActivity.class), 0);
		}
		else {	
			startNextActivity();
		}
	}
	
	/**
	 * Read the next entry from history, set up an intent and
	 * start it for a result.
	 * 
	 */
	private void startNextActivity() {
		Log.d("ActivityHistory", "ActivityStackBuilder.startNextActivity");
		
		// Relies on STORES mode; otherwise event is null and the next line throws
		// NullPointerException.
		ActivityHistory.ActivityHistoryEvent event = ActivityHistory.popStoreActivity();
		Intent i = new Intent(ActivityStackBuilder.this, event.activityClass);
		if (event.bundle != null) {
			i.putExtras(event.bundle);
		}
		startActivityForResult(i, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		Log.d("ActivityHistory", "ActivityStackBuilder.onActivityResult");

		// Each returning child starts the next history entry, whatever its result. The builder
		// finishes once the stack is empty.
		if (!ActivityHistory.isStoreStackEmpty()) {
			startNextActivity();		
		}
		else {
			finish();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Cleared at finish rather than waiting for onDestroy.
		builderActive = false;
		finishCalled = true;
		Log.d("ActivityHistory", "ActivityStackBuilder finish");
	}
	
	/**
	 * For debugging - the builder normally finishes itself
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		builderActive = false;
		Log.d("ActivityHistory", "ActivityStackBuilder onDestroy");
		
		// finishCalled is only logged.
		if (!finishCalled) {
			Log.d("ActivityHistory", "ActivityStackBuilder onDestroy() finish wasn't called");
		}
	}
}
