/*
 * Describes one entry of EventCartResponse's registrations list: it pairs a participantId with a
 * sessionId and carries member and non-member prices, the price charged, and removable and removed
 * flags, all read by Gson from JSON. Prices are ints, so each JSON value must be a whole number.
 * Nothing here chooses priceCharged from the two list prices; it is stored as the JSON gives it.
 */
package com.valrivio.mobile.model.events.cart;

import com.google.gson.annotations.SerializedName;

public class RegistrationsItem{

	@SerializedName("participantId")
	private int participantId;

	/**
	 * Object-typed, so Gson returns a map, list, String, Double, Boolean or null depending on the
	 * JSON value.
	 */
	@SerializedName("cancelConfirmId")
	private Object cancelConfirmId;

	/**
	 * removed and removable are separate flags that both default to false, so an entry whose JSON
	 * lacks removable reads as not removable.
	 */
	@SerializedName("removed")
	private boolean removed;

	@SerializedName("priceCharged")
	private int priceCharged;

	@SerializedName("memberPrice")
	private int memberPrice;

	@SerializedName("removable")
	private boolean removable;

	@SerializedName("nonMemberPrice")
	private int nonMemberPrice;

	@SerializedName("id")
	private int id;

	@SerializedName("sessionId")
	private int sessionId;

	public int getParticipantId(){
		return participantId;
	}

	public Object getCancelConfirmId(){
		return cancelConfirmId;
	}

	public boolean isRemoved(){
		return removed;
	}

	public int getPriceCharged(){
		return priceCharged;
	}

	public int getMemberPrice(){
		return memberPrice;
	}

	public boolean isRemovable(){
		return removable;
	}

	public int getNonMemberPrice(){
		return nonMemberPrice;
	}

	public int getId(){
		return id;
	}

	public int getSessionId(){
		return sessionId;
	}

	/**
	 * Prints cancelConfirmId last, although it is declared second.
	 */
	@Override
 	public String toString(){
		return 
			"RegistrationsItem{" + 
			"participantId = '" + participantId + '\'' + 
			",removed = '" + removed + '\'' + 
			",priceCharged = '" + priceCharged + '\'' + 
			",memberPrice = '" + memberPrice + '\'' + 
			",removable = '" + removable + '\'' + 
			",nonMemberPrice = '" + nonMemberPrice + '\'' + 
			",id = '" + id + '\'' + 
			",sessionId = '" + sessionId + '\'' + 
			",cancelConfirmId = '" + cancelConfirmId + '\'' + 
			"}";
		}

	public void setParticipantId(int participantId){
		this.participantId = participantId;
	}

	public void setCancelConfirmId(Object cancelConfirmId){
		this.cancelConfirmId = cancelConfirmId;
	}

	public void setRemoved(boolean removed){
		this.removed = removed;
	}

	public void setPriceCharged(int priceCharged){
		this.priceCharged = priceCharged;
	}

	public void setMemberPrice(int memberPrice){
		this.memberPrice = memberPrice;
	}

	public void setRemovable(boolean removable){
		this.removable = removable;
	}

	public void setNonMemberPrice(int nonMemberPrice){
		this.nonMemberPrice = nonMemberPrice;
	}

	public void setId(int id){
		this.id = id;
	}

	public void setSessionId(int sessionId){
		this.sessionId = sessionId;
	}
}
