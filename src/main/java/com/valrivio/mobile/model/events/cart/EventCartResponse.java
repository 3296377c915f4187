/*
 * Carries a cart response that Gson builds from JSON by matching each @SerializedName key to its
 * field, so the keys must stay exactly as the JSON spells them. The registrations, people and
 * events lists hold RegistrationsItem, PeopleItem and EventsItem objects. Each getter returns the
 * stored reference, so a caller that edits a returned list edits this response. Keys absent from
 * the JSON leave numbers at 0, booleans false and object fields null.
 */
package com.valrivio.mobile.model.events.cart;

import com.valrivio.mobile.model.classandevent.EventsItem;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class EventCartResponse{

	@SerializedName("registrations")
	private List<RegistrationsItem> registrations;

	/**
	 * Declared as Object, so Gson builds whatever the JSON holds here: a map for an object, a list
	 * for an array, a Double for a number, a String or Boolean, or null.
	 */
	@SerializedName("coupon")
	private Object coupon;

	@SerializedName("organizerIsParticipating")
	private boolean organizerIsParticipating;

	/**
	 * A missing key leaves 0, so an absent index reads the same as the first position.
	 */
	@SerializedName("organizerIndex")
	private int organizerIndex;

	/**
	 * discount, total, subtotal and the id fields are int, so each JSON value must be a whole
	 * number; a value such as 12.5 makes the Gson parse fail rather than round.
	 */
	@SerializedName("discount")
	private int discount;

	@SerializedName("people")
	private List<PeopleItem> people;

	@SerializedName("token")
	private String token;

	@SerializedName("total")
	private int total;

	@SerializedName("organizerId")
	private int organizerId;

	@SerializedName("onlineOrderId")
	private int onlineOrderId;

	@SerializedName("subtotal")
	private int subtotal;

	@SerializedName("eventRegOrderId")
	private int eventRegOrderId;

	/**
	 * Only stored; this class attaches no unit to the value and counts nothing down.
	 */
	@SerializedName("timeLimitToCompleteOrder")
	private int timeLimitToCompleteOrder;

	@SerializedName("events")
	private List<EventsItem> events;

	public List<RegistrationsItem> getRegistrations(){
		return registrations;
	}

	public Object getCoupon(){
		return coupon;
	}

	public boolean isOrganizerIsParticipating(){
		return organizerIsParticipating;
	}

	public int getOrganizerIndex(){
		return organizerIndex;
	}

	public int getDiscount(){
		return discount;
	}

	public List<PeopleItem> getPeople(){
		return people;
	}

	public String getToken(){
		return token;
	}

	public int getTotal(){
		return total;
	}

	public int getOrganizerId(){
		return organizerId;
	}

	public int getOnlineOrderId(){
		return onlineOrderId;
	}

	public int getSubtotal(){
		return subtotal;
	}

	public int getEventRegOrderId(){
		return eventRegOrderId;
	}

	public int getTimeLimitToCompleteOrder(){
		return timeLimitToCompleteOrder;
	}

	public List<EventsItem> getEvents(){
		return events;
	}

	/**
	 * Concatenates every field, calling toString on each list element and printing "null" for
	 * unset references.
	 */
	@Override
 	public String toString(){
		return 
			"EventCartResponse{" + 
			"registrations = '" + registrations + '\'' + 
			",coupon = '" + coupon + '\'' + 
			",organizerIsParticipating = '" + organizerIsParticipating + '\'' + 
			",organizerIndex = '" + organizerIndex + '\'' + 
			",discount = '" + discount + '\'' + 
			",people = '" + people + '\'' + 
			",token = '" + token + '\'' + 
			",total = '" + total + '\'' + 
			",organizerId = '" + organizerId + '\'' + 
			",onlineOrderId = '" + onlineOrderId + '\'' + 
			",subtotal = '" + subtotal + '\'' + 
			",eventRegOrderId = '" + eventRegOrderId + '\'' + 
			",timeLimitToCompleteOrder = '" + timeLimitToCompleteOrder + '\'' + 
			",events = '" + events + '\'' + 
			"}";
		}
	public void setRegistrations(List<RegistrationsItem> registrations){
		this.registrations = registrations;
	}

	public void setCoupon(Object coupon){
		this.coupon = coupon;
	}

	public void setOrganizerIsParticipating(boolean organizerIsParticipating){
		this.organizerIsParticipating = organizerIsParticipating;
	}

	public void setOrganizerIndex(int organizerIndex){
		this.organizerIndex = organizerIndex;
	}

	public void setDiscount(int discount){
		this.discount = discount;
	}

	public void setPeople(List<PeopleItem> people){
		this.people = people;
	}

	public void setToken(String token){
		this.token = token;
	}

	public void setTotal(int total){
		this.total = total;
	}

	public void setOrganizerId(int organizerId){
		this.organizerId = organizerId;
	}

	public void setOnlineOrderId(int onlineOrderId){
		this.onlineOrderId = onlineOrderId;
	}

	public void setSubtotal(int subtotal){
		this.subtotal = subtotal;
	}

	public void setEventRegOrderId(int eventRegOrderId){
		this.eventRegOrderId = eventRegOrderId;
	}

	public void setTimeLimitToCompleteOrder(int timeLimitToCompleteOrder){
		this.timeLimitToCompleteOrder = timeLimitToCompleteOrder;
	}

	public void setEvents(List<EventsItem> events){
		this.events = events;
	}
}
