/*
 * Holds class and event search results as Gson parses them: the EventsItem sessions plus a count.
 */
package com.valrivio.mobile.model.classandevent;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Root object of the class and event search api response
 */
public class ClassEventSearchResponse {

	@SerializedName("events")
	private List<EventsItem> events;

	/**
	 * This value is read from the response rather than counted from events, so it need not equal
	 * events.size(). It stays 0 when the key is absent.
	 */
	@SerializedName("totalResults")
	private int totalResults;

	public List<EventsItem> getEvents(){
		return events;
	}

	public int getTotalResults(){
		return totalResults;
	}

	public void setEvents(List<EventsItem> events){ this.events = events; }
	public void setTotalResults(int totalResults){ this.totalResults = totalResults; }
}
