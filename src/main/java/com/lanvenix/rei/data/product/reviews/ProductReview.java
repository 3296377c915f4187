/*
 * Represents one customer review of a product, parsed from JSON and passed between components as a
 * Parcelable. The JSON constructor fills every field: missing author details and comment become
 * empty strings, and the pros, cons and bestUses arrays become lists of non-empty strings through
 * parseStringList, while context data comes from ContextData.parse. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them. Four static Comparator instances are
 * exposed.
 */
package com.lanvenix.rei.data.product.reviews;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.StringChecks;
import unnamed.JsonStrings;

public class ProductReview implements Parcelable {
	private final String reviewerName;
	private final String reviewerLocation;
	private final String reviewerAbout;
	private final String title;
	private final String comment;
	final double rating;
	final Date date;
	final int helpfulCount;
	private final int notHelpfulCount;
	/**
	 * Tri-state: null when the JSON value is absent or null, otherwise the parsed boolean.
	 */
	private final Boolean wouldRecommend;

	private final List<ContextData> contextData;
	
	private final List<String> bestUses;

	public ProductReview(JSONObject json) {
		// optDouble yields NaN when "rating" is missing or not numeric.
		rating = json.optDouble("rating");
		comment = JsonStrings.getString(json, "comment","");

		JSONObject authorJson = json.optJSONObject("author");
		if (authorJson != null) {
			reviewerName = JsonStrings.getString(authorJson, "name","");
			reviewerLocation = JsonStrings.getString(authorJson, "location","");
			reviewerAbout = JsonStrings.getString(authorJson, "about","");
		} else {
			reviewerName = "";
			reviewerLocation = "";
			reviewerAbout = "";
		}

		// A missing "date" makes optLong return 0, so the date falls back to epoch time 0.
		date = new Date(json.optLong("date"));

		// isNull is true both for a missing key and for a JSON null, so either case leaves
		// wouldRecommend null instead of false.
		if (json.isNull("wouldRecommend")) {
			wouldRecommend = null;
		} else {
			wouldRecommend = json.optBoolean("wouldRecommend");
		}

		// Unlike comment and the author fields, title is read without a default argument.
		title = JsonStrings.getString(json, "title");

		helpfulCount = json.optInt("helpful");
		notHelpfulCount = json.optInt("notHelpful");

		cons = parseStringList(json.optJSONArray("cons"));
		pros = parseStringList(json.optJSONArray("pros"));
		bestUses = parseStringList(json.optJSONArray("bestUses"));
		contextData = ContextData.parse(json.optJSONObject("contextData"));
	}

	/**
	 * Keeps array elements in order and skips those whose string form is empty, so ["Warm", "",
	 * "Light"] becomes ["Warm", "Light"]; a null array yields an empty list, so the three lists
	 * are never null.
	 */
	private static List<String> parseStringList(JSONArray jsonArray) {
		final List<String> list = new ArrayList<String>();

		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				String str = jsonArray.optString(i);
				if (StringChecks.isNotEmpty(str))
					list.add(str);
			}
		}
		return list;
	}

	private final List<String> pros;
	private final List<String> cons;

	/**
	 * @return the wouldRecommend
	 */
	public Boolean getWouldRecommend() {
		return wouldRecommend;
	}

	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @return the reviewer name, followed by the location when known
	 */
	public String getReviewerName() {
		// ", " is added only when both parts are non-empty: name N and location L give "N, L",
		// only L gives "L", and neither gives "".
		StringBuilder builder=new StringBuilder();
		boolean hasLocation = StringChecks.isNotEmpty(reviewerLocation);
		if(StringChecks.isNotEmpty(reviewerName)) {
			builder.append(reviewerName);
			if(hasLocation) builder.append(", ");
		}
		if(hasLocation) {
			builder.append(reviewerLocation);
		}
		
		return builder.toString();
	}

	/**
	 * @return the reviewerAbout
	 */
	public String getReviewerAbout() {
		return reviewerAbout;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the rating
	 */
	public double getRating() {
		return rating;
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @return the helpfulCount
	 */
	public int getHelpfulCount() {
		return helpfulCount;
	}

	/**
	 * @return the notHelpfulCount
	 */
	public int getNotHelpfulCount() {
		return notHelpfulCount;
	}

	/**
	 * @return the pros
	 */
	public List<String> getPros() {
		return pros;
	}

	/**
	 * @return the cons
	 */
	public List<String> getCons() {
		return cons;
	}

	
	/**
	 * @return the best uses
	 */
	public List<String> getBestUses() {
		return bestUses;
	}

	/**
	 * @return the contextData
	 */
	public List<ContextData> getContextData() {
		return contextData;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(reviewerName);
		out.writeString(reviewerLocation);
		out.writeString(reviewerAbout);
		out.writeString(title);
		out.writeString(comment);
		// writeSerializable keeps a null wouldRecommend distinct from false; every write here,
		// including the bestUses, cons, pros order, must match ProductReview(Parcel).
		out.writeSerializable(date);
		out.writeDouble(rating);
		out.writeInt(helpfulCount);
		out.writeInt(notHelpfulCount);
		out.writeSerializable(wouldRecommend);
		out.writeStringList(bestUses);
		out.writeStringList(cons);
		out.writeStringList(pros);
		out.writeList(contextData);
	}

	/**
	 * Each list is created empty before reading because readStringList and readList fill an
	 * existing list rather than returning one.
	 */
	@SuppressWarnings("unchecked")
	protected ProductReview(Parcel in) {
		reviewerName = in.readString();
		reviewerLocation = in.readString();
		reviewerAbout = in.readString();
		title = in.readString();
		comment = in.readString();
		date = (Date) in.readSerializable();
		rating = in.readDouble();
		helpfulCount = in.readInt();
		notHelpfulCount = in.readInt();
		wouldRecommend = (Boolean) in.readSerializable();

		bestUses = new ArrayList<String>();
		in.readStringList(bestUses);
		
		cons = new ArrayList<String>();
		in.readStringList(cons);

		pros = new ArrayList<String>();
		in.readStringList(pros);

		contextData = new ArrayList<ContextData>();
		// ContextData's class loader lets readList rebuild its elements.
		in.readList(contextData, ContextData.class.getClassLoader());
	}

	public static final Parcelable.Creator CREATOR = new ProductReviewCreator();
	public static Comparator helpfulComparator = new HelpfulComparator();
	public static Comparator ratingComparator = new RatingComparator();
	public static Comparator dateComparator = new DateComparator();
	public static Comparator notHelpfulComparator = new NotHelpfulComparator();
}
