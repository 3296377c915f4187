/*
 * Models one class or event session from the search response, with Gson mapping each JSON key onto
 * the field named in its annotation. Nested objects such as activity type, attributes, gear,
 * images, legal, location, partners and registration become their own model classes. There are no
 * setters, so values come from deserialization.
 */
package com.valrivio.mobile.model.classandevent;

import java.util.List;

import com.google.gson.annotations.SerializedName;

//A JsonMember of events represents a class/event session
public class EventsItem {

	/**
	 * Primitive int, double and boolean fields fall back to 0, 0.0 or false when their key is
	 * missing. As a result, a price of 0 cannot be told apart from an absent one.
	 */
	@SerializedName("activityLevel")
	private int activityLevel;

	@SerializedName("activityType")
	private ActivityType activityType;

	@SerializedName("attributes")
	private Attributes attributes;

	@SerializedName("courseId")
	private int courseId;

	@SerializedName("description")
	private String description;

	@SerializedName("discountedPrice")
	private double discountedPrice;

	/**
	 * start and end are kept as the raw strings sent in the JSON, and no date parsing happens
	 * here.
	 */
	@SerializedName("end")
	private String end;

	@SerializedName("gear")
	private Gear gear;

	@SerializedName("groupSize")
	private int groupSize;

	@SerializedName("images")
	private Images images;

	@SerializedName("instructor")
	private String instructor;

	/**
	 * The JSON key "private" is a Java keyword, so the field takes another name and the annotation
	 * maps it back.
	 */
	@SerializedName("private")
	private boolean jsonMemberPrivate;

	@SerializedName("learn")
	private List<String> learn;

	@SerializedName("legal")
	private Legal legal;

	@SerializedName("location")
	private Location location;

	/**
	 * Declared as Object, so Gson builds a generic structure of maps, lists, strings and numbers
	 * instead of a typed class. Callers must inspect and cast the result.
	 */
	@SerializedName("meetingLocation")
	private Object meetingLocation;

	@SerializedName("memberPrice")
	private double memberPrice;

	@SerializedName("minimumAge")
	private int minimumAge;

	@SerializedName("nonMemberPrice")
	private double nonMemberPrice;

	@SerializedName("notes")
	private String notes;

	/**
	 * This is also an untyped Object and is filled the same way as meetingLocation.
	 */
	@SerializedName("otherSessions")
	private Object otherSessions;

	@SerializedName("partners")
	private List<PartnersItem> partners;

	@SerializedName("registration")
	private Registration registration;

	@SerializedName("sessionId")
	private int sessionId;

	@SerializedName("skillLevel")
	private int skillLevel;

	@SerializedName("start")
	private String start;

	@SerializedName("summary")
	private String summary;

	@SerializedName("title")
	private String title;

	@SerializedName("uri")
	private String uri;

	public int getActivityLevel(){
		return activityLevel;
	}

	public ActivityType getActivityType(){
		return activityType;
	}

	public Attributes getAttributes(){
		return attributes;
	}

	public int getCourseId(){
		return courseId;
	}

	public String getDescription(){
		return description;
	}

	public double getDiscountedPrice(){
		return discountedPrice;
	}

	public String getEnd(){
		return end;
	}

	public Gear getGear(){
		return gear;
	}

	public int getGroupSize(){
		return groupSize;
	}

	public Images getImages(){
		return images;
	}

	public String getInstructor(){
		return instructor;
	}

	public boolean isJsonMemberPrivate(){
		return jsonMemberPrivate;
	}

	public List<String> getLearn(){
		return learn;
	}

	public Legal getLegal(){
		return legal;
	}

	public Location getLocation(){
		return location;
	}

	public Object getMeetingLocation(){
		return meetingLocation;
	}

	public double getMemberPrice(){
		return memberPrice;
	}

	public int getMinimumAge(){
		return minimumAge;
	}

	public double getNonMemberPrice(){
		return nonMemberPrice;
	}

	public String getNotes(){
		return notes;
	}

	public Object getOtherSessions(){
		return otherSessions;
	}

	public List<PartnersItem> getPartners(){
		return partners;
	}

	public Registration getRegistration(){
		return registration;
	}

	public int getSessionId(){
		return sessionId;
	}

	public int getSkillLevel(){
		return skillLevel;
	}

	public String getStart(){
		return start;
	}

	public String getSummary(){
		return summary;
	}

	public String getTitle(){
		return title;
	}

	public String getUri(){
		return uri;
	}
}
