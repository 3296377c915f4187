/*
 * Holds one event as Gson decodes it, with nested Images, Location and Registration objects, and
 * flattens the whole tree into a Parcel so it can move between Android components. Every number
 * and the flag are boxed, so a key missing from the JSON stays null instead of becoming 0 or
 * false. writeToParcel and the protected Parcel constructor walk the nineteen fields in one fixed
 * order, and each nested object is rebuilt through its own Parcelable code.
 */
package com.valrivio.mobile.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a single event on REI API
 */

public class EventDetails implements Parcelable {
	@SerializedName("activityLevel")
	private Long  mActivityLevel;

	@SerializedName("courseId")
	private Long mCourseId;

	@SerializedName("description")
	private String mDescription;

	/**
	 * Start and end stay as the raw strings from the JSON; no date parsing happens here.
	 */
	@SerializedName("end")
	private String mEnd;

	@SerializedName("groupSize")
	private Long  mGroupSize;

	@SerializedName("images")
	private Images mImages;

	@SerializedName("instructor")
	private String mInstructor;

	/**
	 * Plain strings from a JSON array; null when the key is absent.
	 */
	@SerializedName("learn")
	private List<String> mLearn;

	@SerializedName("location")
	private Location mLocation;

	@SerializedName("registration")
	private Registration mRegistration;

	@SerializedName("memberPrice")
	private Long mMemberPrice;

	@SerializedName("nonMemberPrice")
	private Long mNonMemberPrice;

	/**
	 * The JSON key is a Java keyword, so the field carries a different name and the annotation
	 * supplies the key.
	 */
	@SerializedName("private")
	private Boolean mPrivate;

	@SerializedName("sessionId")
	private Long  mSessionId;

	@SerializedName("skillLevel")
	private Long  mSkillLevel;

	@SerializedName("start")
	private String mStart;

	@SerializedName("summary")
	private String mSummary;

	@SerializedName("title")
	private String mTitle;

	@SerializedName("uri")
	private String mUri;

	public EventDetails() { }

	public Long getActivityLevel() {
		return mActivityLevel;
	}

	public Long getCourseId() {
		return mCourseId;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getEnd() {
		return mEnd;
	}

	public Long getGroupSize() {
		return mGroupSize;
	}

	public Images getImages() {
		return mImages;
	}

	public String getInstructor() {
		return mInstructor;
	}

	public List<String> getLearn() {
		return mLearn;
	}

	public Location getLocation() {
		return mLocation;
	}

	public Long getMemberPrice() {
		return mMemberPrice;
	}

	public Long getNonMemberPrice() {
		return mNonMemberPrice;
	}

	public Boolean getPrivate() {
		return mPrivate;
	}

	public Registration getRegistration() {
		return mRegistration;
	}

	public Long getSessionId() {
		return mSessionId;
	}

	public Long getSkillLevel() {
		return mSkillLevel;
	}

	public String getStart() {
		return mStart;
	}

	public String getSummary() {
		return mSummary;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getUri() {
		return mUri;
	}

	public void setActivityLevel(Long activityLevel) {
		mActivityLevel = activityLevel;
	}

	public void setCourseId(Long courseId) {
		mCourseId = courseId;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setEnd(String end) {
		mEnd = end;
	}

	public void setGroupSize(Long groupSize) {
		mGroupSize = groupSize;
	}

	public void setImages(Images images) {
		mImages = images;
	}

	public void setInstructor(String instructorId) {
		mInstructor = instructorId;
	}

	public void setLearn(List<String> learn) {
		mLearn = learn;
	}

	public void setLocation(Location location) {
		mLocation = location;
	}

	public void setMemberPrice(Long memberPrice) {
		mMemberPrice = memberPrice;
	}

	public void setNonMemberPrice(Long nonMemberPrice) {
		mNonMemberPrice = nonMemberPrice;
	}

	public void setPrivate(Boolean aPrivate) {
		mPrivate = aPrivate;
	}

	public void setRegistration(Registration registration) {
		mRegistration = registration;
	}

	public void setSessionId(Long sessionId) {
		mSessionId = sessionId;
	}

	public void setSkillLevel(Long skillLevel) {
		mSkillLevel = skillLevel;
	}

	public void setStart(String start) {
		mStart = start;
	}

	public void setSummary(String summary) {
		mSummary = summary;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setUri(String uri) {
		mUri = uri;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Boxed values go through writeValue, which writes a type tag before the value, so null is
		// kept; writeLong would need a non-null value.
		dest.writeValue(this.mActivityLevel);
		dest.writeValue(this.mCourseId);
		dest.writeString(this.mDescription);
		dest.writeString(this.mEnd);
		dest.writeValue(this.mGroupSize);
		// writeParcelable writes the class name and then the object's own fields, or a null marker
		// when mImages is null.
		dest.writeParcelable(this.mImages, flags);
		dest.writeString(this.mInstructor);
		// writeStringList keeps the order of the entries and marks a null list so that it is read
		// back as null.
		dest.writeStringList(this.mLearn);
		dest.writeParcelable(this.mLocation, flags);
		dest.writeParcelable(this.mRegistration, flags);
		dest.writeValue(this.mMemberPrice);
		dest.writeValue(this.mNonMemberPrice);
		dest.writeValue(this.mPrivate);
		dest.writeValue(this.mSessionId);
		dest.writeValue(this.mSkillLevel);
		dest.writeString(this.mStart);
		dest.writeString(this.mSummary);
		dest.writeString(this.mTitle);
		dest.writeString(this.mUri);
	}

	/**
	 * Reads the fields in the same order writeToParcel wrote them; moving or adding a field on one
	 * side only shifts every later read onto the wrong data.
	 */
	protected EventDetails(Parcel in) {
		// readValue returns an Object, so each boxed value is cast back; a stored null casts to
		// null without error.
		mActivityLevel = (Long) in.readValue(Long.class.getClassLoader());
		mCourseId = (Long) in.readValue(Long.class.getClassLoader());
		mDescription = in.readString();
		mEnd = in.readString();
		mGroupSize = (Long) in.readValue(Long.class.getClassLoader());
		// The nested class's loader lets readParcelable find the class whose name was written and
		// call its CREATOR.
		mImages = in.readParcelable(Images.class.getClassLoader());
		mInstructor = in.readString();
		mLearn = in.createStringArrayList();
		mLocation = in.readParcelable(Location.class.getClassLoader());
		mRegistration = in.readParcelable(Registration.class.getClassLoader());
		mMemberPrice = (Long) in.readValue(Long.class.getClassLoader());
		mNonMemberPrice = (Long) in.readValue(Long.class.getClassLoader());
		// For example, a private flag absent from the JSON is written as a null value and comes
		// back as null, not false.
		mPrivate = (Boolean) in.readValue(Boolean.class.getClassLoader());
		mSessionId = (Long) in.readValue(Long.class.getClassLoader());
		mSkillLevel = (Long) in.readValue(Long.class.getClassLoader());
		mStart = in.readString();
		mSummary = in.readString();
		mTitle = in.readString();
		mUri = in.readString();
	}

	public static final Parcelable.Creator<EventDetails> CREATOR
	= new Parcelable.Creator<EventDetails>() {
		@Override
		public EventDetails createFromParcel(Parcel source) {
			return new EventDetails(source);
		}

		@Override
		public EventDetails[] newArray(int size) {
			return new EventDetails[size];
		}
	};
}
