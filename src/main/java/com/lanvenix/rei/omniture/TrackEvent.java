package com.lanvenix.rei.omniture;

import android.app.Application;

import com.omniture.AppMeasurement;
import com.lanvenix.rei.util.OmnitureImpl;

public abstract class TrackEvent {

	protected final boolean isOutlet;

	/** The omniture tracker for this event.
	 * May be null if there was an error creating it */
	protected AppMeasurement omni;

	/**
	 * Create a new TrackEvent.
	 * 
	 * @param isOutlet Whether this is an outlet or REI event.
	 */
	public TrackEvent(boolean isOutlet) {
		this.isOutlet = isOutlet;
	}

	/**
	 * Get the page name for this event.
	 * Return null to not pass a page name with this event
	 * (this event will extend from the previous one)
	 */
	protected abstract String getPageName();
	/**
	 * The result is passed to beginLogEvent. Commerce subclasses override this to return true.
	 */
	protected boolean isCommerce() {
		return false;
	}

	/**
	 * Add all of the props for this event by setting the
	 * omni.propName values.
	 * If the event is a commerce event, always call super.addProps()
	 * before anything else.
	 */
	protected void addProps() {}

	/**
	 * Add any events for this event by calling OmnitureImpl.addEvent(omni,"eventName")
	 * for each event to add
	 */
	protected void addEvents() {}

	/**
	 * Used as the page name prefix, for example "rei:product details:...".
	 */
	protected final String getStoreName() {
		return (isOutlet ? "outlet" : "rei");
	}


	/**
	 * Track this event.
	 * Any errors tracking the event are silently ignored.
	 * @param context Context for this event
	 */
	public void trackEvent(Application context) {
		// Every exception is printed and dropped, including one from writing to a null omni, so
		// callers never see a tracking failure.
		try {

			// omni is reassigned on each call and must exist before addEvents and addProps, which
			// both write into it.
			omni = OmnitureImpl.beginLogEvent(context, getPageName(), isOutlet, isCommerce());
			addEvents();
			addProps();
			OmnitureImpl.trackEvent(omni);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
