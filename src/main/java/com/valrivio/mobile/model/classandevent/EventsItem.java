package com.valrivio.mobile.model.classandevent;

import java.util.List;

import unnamed.ci;

//A JsonMember of events represents a class/event session
public class EventsItem {

	/**
	 * Activity and skill levels are plain ints that default to 0. A 0 can't be told apart from a
	 * missing value.
	 */
	@ci("activityLevel")
	private int activityLevel;

	@ci("activityType")
	private ActivityType activityType;

	@ci("attributes")
	private Attributes attributes;

	@ci("courseId")
	private int courseId;

	@ci("description")
	private String description;

	/**
	 * Prices are doubles that default to 0.0. A zero price may mean unset rather than free.
	 */
	@ci("discountedPrice")
	private double discountedPrice;

	/**
	 * Start and end are raw strings. Nothing here parses them as dates.
	 */
	@ci("end")
	private String end;

	@ci("gear")
	private Gear gear;

	@ci("groupSize")
	private int groupSize;

	@ci("images")
	private Images images;

	@ci("instructor")
	private String instructor;

	/**
	 * A field can't be named private because that word is a Java keyword.
	 */
	@ci("private")
	private boolean jsonMemberPrivate;

	@ci("learn")
	private List<String> learn;

	@ci("legal")
	private Legal legal;

	@ci("location")
	private Location location;

	/**
	 * This and otherSessions are typed as Object. Callers must check the runtime type before using
	 * them.
	 */
	@ci("meetingLocation")
	private Object meetingLocation;

	@ci("memberPrice")
	private double memberPrice;

	@ci("minimumAge")
	private int minimumAge;

	@ci("nonMemberPrice")
	private double nonMemberPrice;

	@ci("notes")
	private String notes;

	@ci("otherSessions")
	private Object otherSessions;

	/**
	 * partners and learn are lists that may be null, not just empty.
	 */
	@ci("partners")
	private List<PartnersItem> partners;

	@ci("registration")
	private Registration registration;

	@ci("sessionId")
	private int sessionId;

	@ci("skillLevel")
	private int skillLevel;

	@ci("start")
	private String start;

	@ci("summary")
	private String summary;

	@ci("title")
	private String title;

	@ci("uri")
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
