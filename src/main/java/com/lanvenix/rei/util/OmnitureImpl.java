/*
 * Builds and sends analytics hits through the AppMeasurement library. beginLogEvent creates a
 * measurement object with the account, page, channel and default events already set. It then
 * classifies the visit as new or returning, using flags and timestamps kept in a private
 * SharedPreferences file. Callers add their own variables and events and then pass the object to
 * trackEvent. Two AsyncTask subclasses run that sequence off the main thread for fixed pages. The
 * account is chosen once, when the class loads.
 */
package com.lanvenix.rei.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.omniture.AppMeasurement;

import java.util.Date;

public class OmnitureImpl
{

	/**
	 * SharedPreferences file that holds LAUNCHED, LAUNCHED_TIME, REPEAT_VISIT, SESSION_START_TIME
	 * and SESSION_COUNT across launches.
	 */
	private static final String CACHE_AREA = "omnitureCache";
	
	public static String REIOmnitureContentTypeNonCommerce = "non-commerce";
	public static String REIOmnitureContentTypeCommerce = "commerce";
	
	private static String ACTIVE_ACCOUNT;
	static
	{
		// With BUILD_TYPE set to "release", the else branch runs.
		if ("debug".equals(Constants.BUILD_TYPE))
		{
			ACTIVE_ACCOUNT = "YOUR_QA_REPORT_SUITE";
		}
		else
		{ // everything else is using the final report suite
			ACTIVE_ACCOUNT = "YOUR_REPORT_SUITE";
		}
	}
	
	/**
	 * Non-reward variant: when pageName is non-null, prop9 is set to the non-commerce type.
	 */
	public static AppMeasurement beginLogEvent(Application context, String pageName,
			boolean reiOutlets) {
		return beginLogEvent(context, pageName, reiOutlets, false);
	}

	// page name is used for pageName and hier1
	public static AppMeasurement beginLogEvent(Application context, String pageName,
			boolean reiOutlets, boolean isRewardEvent) {
		// initial omniture values
		AppMeasurement s = new AppMeasurement(context);
		s.account = ACTIVE_ACCOUNT;
		s.debugTracking = true;
		s.trackingServer = "metrics.example";

		// A null page name leaves pageName, hier1, prop9 and prop23 unset, which is how
		// callREISupport sends its hit.
		if (pageName != null) {
			s.pageName = pageName;
			s.hier1 = pageName;
			if (isRewardEvent) {
				s.prop9 = REIOmnitureContentTypeCommerce;
			} else {
				s.prop9 = REIOmnitureContentTypeNonCommerce;
			}
			s.prop23 = "+1";
		}

		// Overwrites events with the two defaults before any visit event is appended, so each
		// object starts from the same list.
		resetEvents(s);

		s.eVar30 = "app1android"; // mobile app name/version number
		s.prop35 = "app1android"; // mobile app name-version number

		if (reiOutlets) {
			s.channel = "outlet_commerce";
			s.prop7 = "outlet";
		} else {
			s.channel = "rei_commerce";
			s.prop7 = "rei";
		}

		// handle new visitor counting
        SharedPreferences settings = context.getSharedPreferences(CACHE_AREA, Context.MODE_PRIVATE);
        // First launch: it stores the launch time and reports a new visit with count 1; commit()
        // writes synchronously.
        if (!settings.getBoolean("LAUNCHED", false)) { 
        	SharedPreferences.Editor editor = settings.edit();
        	editor.putBoolean("LAUNCHED", true);
        	editor.putLong("LAUNCHED_TIME", new Date().getTime());
        	editor.commit();
        	addEvent(s, "event21"); // New visit
			s.eVar13 = "new";
			s.eVar47 = "1";
        }
        else {
        	// Returning visitor: a new session starts only when more than 30 minutes (1,800,000
        	// ms) have passed since the stored session start. That start is not refreshed on later
        	// calls, so a session ends 30 minutes after it began, not after the last activity.
        	// Example: start at t, call at t+31 min, and SESSION_COUNT goes from 2 to 3.
        	if (settings.getBoolean("REPEAT_VISIT",false)) {
        		long sessionStartTime = settings.getLong("SESSION_START_TIME", 0);
        		long curTime = System.currentTimeMillis();
        		if (curTime - sessionStartTime > (1000 * 60 * 30)) { //30 minutes
        			SharedPreferences.Editor editor = settings.edit();
                	editor.putLong("SESSION_START_TIME", curTime);
                	editor.putInt("SESSION_COUNT", (settings.getInt("SESSION_COUNT",0)+1));
                	editor.commit();
        		}
        		addEvent(s, "event22"); 
    			s.eVar13 = "return";
    			// Read after the commit above, so it already includes an increment made in this
    			// call.
    			s.eVar47 = "" + settings.getInt("SESSION_COUNT",0);
        	}
        	else {
        		// Second launch phase: within 30 minutes of the first launch the call still counts
        		// as visit 1. After that, session 2 starts and REPEAT_VISIT sends later calls to
        		// the branch above.
        		long launchedTime = settings.getLong("LAUNCHED_TIME", 0);
        		long curTime = System.currentTimeMillis();
        		if (curTime - launchedTime > (1000 * 60 * 30)) { //30 minutes
        			SharedPreferences.Editor editor = settings.edit();
	              	editor.putLong("SESSION_START_TIME", curTime);
	              	editor.putInt("SESSION_COUNT", 2);
	            	editor.putBoolean("REPEAT_VISIT", true);
	            	editor.commit();

	            	addEvent(s, "event22"); 
	    			s.eVar13 = "return";
	    			s.eVar47 = "2";
        		}
        		else { //treat as a new visit still inside the grace period
        			addEvent(s, "event21"); // New visit
        			s.eVar13 = "new";
        			s.eVar47 = "1";
        		}	
        	}
        }
		return s;
	}

	/**
	 * Appends to the comma-separated list without checking for duplicates; "event4,event72" plus
	 * "event21" gives "event4,event72,event21".
	 */
	public static void addEvent(AppMeasurement s, String event)
	{
		if (s.events == null || s.events.length() == 0)
		{
			s.events = event;
		}
		else
		{
			s.events = s.events + "," + event;
		}
	}

	public static void resetEvents(AppMeasurement s)
	{
		s.events = "event4,event72"; // reset the events
	}

	/**
	 * Sends the hit, so every variable must be set before this call.
	 */
	public static void trackEvent(AppMeasurement s)
	{
		s.track();
	}
	
	/**
	 * Execute with the Application as the first argument; any exception is printed and the hit is
	 * dropped.
	 */
	public static class OmnitureTrackMemberRewards extends AsyncTask<Application, Void, Void> {
		@Override
		protected Void doInBackground(Application... s) {
			try {
				AppMeasurement omniture = beginLogEvent(s[0], "rei:event_primary_member rewards", false, true);

				omniture.eVar25 = "event";
				omniture.prop1 = "event";

				omniture.eVar26 = "primary";
				omniture.prop2 = "primary";

				omniture.eVar27 = "member rewards";
				omniture.prop3 = "member rewards";

				omniture.prop6 = "landing page";
				// Sets again the channel that beginLogEvent already chose for reiOutlets false.
				omniture.channel = "rei_commerce";

				trackEvent(omniture);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
		
	}
	
	public static class OmnitureTrackBecomeMember extends AsyncTask<Application, Void, Void> {
		
		@Override
		protected Void doInBackground(Application... s) {
				
				
			try {
				AppMeasurement omniture = beginLogEvent(s[0], "membership:benefits", false);
				
				// Overrides the channel that beginLogEvent chose from reiOutlets.
				omniture.channel = "membership";
				omniture.prop6= "membership";
			
				trackEvent(omniture);
			
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
	}
}
