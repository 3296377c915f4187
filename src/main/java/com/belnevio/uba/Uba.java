package com.belnevio.uba;

import android.app.Activity;
import android.view.View;

public interface Uba {

	/**
	 * Call when starting a new Screen
	 * 
	 * @param activity
	 *            the activity of the screen
	 * @param view
	 *            The view to trigger the event
	 * 
	 * @param event
	 *            The name of the event
	 */
	void screenStart(final Activity activity, View view, String event, Integer counter);

	/**
	 * Retrieve the session id
	 * 
	 * @return The session Id
	 */
	String getSessionId();

	/**
	 * Retrieve the uba session id
	 * 
	 * @return the uba session id
	 */
	String getUbaSessionId();

	long randomLargeLong();

	void setSessionId(String s);

	/**
	 * Retrieve the current page ID
	 * 
	 * @return the current page ID
	 */
	long getPageId();

	/**
	 * Alternate version. Call when starting a new Screen
	 * 
	 * @param activity
	 *            the activity of the screen
	 * @param event
	 *            The name of the event
	 */
	void screenStart(final Activity activity, String event, Integer counter);

	/**
	 * Call when a Screen ends
	 * 
	 * @param activity
	 *            the activity of the screen
	 */
	void screenEnd(final Activity activity);

	/**
	 * Uploads the stored events
	 */
	void upload();

	boolean getSuspended();

	void setSuspended(boolean suspended);

}
