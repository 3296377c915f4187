/*
 * Carries gift settings for an order: per-line gift boxes, recipient and sender names, a message,
 * a ship-as-gift flag and two packing-slip messages, loaded from JSON or from a Parcel.
 */
package com.lanvenix.rei.data.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftPreferences implements Parcelable {

	private List<OrderItemGiftBox> giftBoxes;
	private String recipientName;
	private String senderName;
	private String message;
	private boolean shipAsGift;
	private String packingSlipMessage1;
	private String packingSlipMessage2;

	/** Needed for Parcelable interface */
	public static final Creator<GiftPreferences> CREATOR = new GiftPreferencesCreator();

	/**
	 * orderLines, recipientName, senderName and shipAsGift are required and throw JSONException
	 * when missing; the message and packing-slip fields default to empty strings.
	 */
	public GiftPreferences(JSONObject json)
		throws JSONException {
		JSONArray orderLinesJson = json.getJSONArray("orderLines");
		giftBoxes = new ArrayList<OrderItemGiftBox>();

		for (int i=0; i<orderLinesJson.length(); i++) {
			giftBoxes.add(new OrderItemGiftBox(orderLinesJson.getJSONObject(i)));
		}

		recipientName = json.getString("recipientName");
		senderName = json.getString("senderName");
		message = json.optString("message");
		shipAsGift = json.getBoolean("shipAsGift");
		packingSlipMessage1 = json.optString("giftPackingSlipMessage1");
		packingSlipMessage2 = json.optString("giftPackingSlipMessage2");
	}

	/**
	 * Reads in the exact order that writeToParcel writes; shipAsGift is stored as an int, and any
	 * non-zero value means true.
	 */
	public GiftPreferences(Parcel in) {
		giftBoxes = new ArrayList<OrderItemGiftBox>();
		in.readTypedList(giftBoxes, OrderItemGiftBox.CREATOR);

		recipientName = in.readString();
		senderName = in.readString();
		message = in.readString();
		shipAsGift = in.readInt() == 0 ? false : true;
		packingSlipMessage1 = in.readString();
		packingSlipMessage2 = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(giftBoxes);
		dest.writeString(recipientName);
		dest.writeString(senderName);
		dest.writeString(message);
		dest.writeInt(shipAsGift ? 1 : 0);
		dest.writeString(packingSlipMessage1);
		dest.writeString(packingSlipMessage2);
	}
}
