/*
 * Holds a checkout's gift settings, parsed once from a JSON object or rebuilt from a Parcel, and
 * afterwards read only through getters. The JSON constructor builds one OrderItemGiftBox per
 * orderLines element. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, since a Parcel carries no field names.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftPreferences implements Parcelable {

	// region Object Properties

	private List<OrderItemGiftBox> orderLines;
	private String message;
	private String recipientName;
	private String senderName;
	private boolean shipAsGift;
	private String giftPackingSlipMessage1;
	private String giftPackingSlipMessage2;

    //endregion

    //region Constructor

	public GiftPreferences(JSONObject giftPrefJo) throws JSONException {
		// orderLines, recipientName, senderName and shipAsGift are required, and a missing key
		// throws JSONException out of the constructor; the three message fields fall back through
		// optString instead.
		JSONArray orderLinesJa = giftPrefJo.getJSONArray("orderLines");
		orderLines = new ArrayList<>();
		for (int i = 0; i < orderLinesJa.length(); i++) {
			OrderItemGiftBox orderItemGiftBox = new OrderItemGiftBox(orderLinesJa.getJSONObject(i));
			orderLines.add(orderItemGiftBox);
		}
		recipientName = giftPrefJo.getString("recipientName");
		senderName = giftPrefJo.getString("senderName");
		message = giftPrefJo.optString("message");
		shipAsGift = giftPrefJo.getBoolean("shipAsGift");
		giftPackingSlipMessage1 = giftPrefJo.optString("giftPackingSlipMessage1");
		giftPackingSlipMessage2 = giftPrefJo.optString("giftPackingSlipMessage2");
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
	 * every later value onto the wrong field.
	 */
	public GiftPreferences(Parcel in) {
		orderLines = new ArrayList<>();
		in.readTypedList(orderLines, OrderItemGiftBox.CREATOR);
		recipientName = in.readString();
		senderName = in.readString();
		message = in.readString();
		// The boolean travels as an int, 1 for true and 0 for false, matching writeToParcel.
		shipAsGift = in.readInt() != 0;
		giftPackingSlipMessage1 = in.readString();
		giftPackingSlipMessage2 = in.readString();
	}

    //endregion

	// region Getters and Setters

	public String getGiftPackingSlipMessage1() {
		return giftPackingSlipMessage1;
	}

	public String getGiftPackingSlipMessage2() {
		return giftPackingSlipMessage2;
	}

	public String getMessage() {
		return message;
	}

	public List<OrderItemGiftBox> getOrderLines() {
		return orderLines;
	}

	public String getRecipientName() {
		return recipientName;
	}

	public String getSenderName() {
		return senderName;
	}

	public boolean isShipAsGift() {
		return shipAsGift;
	}

	// endregion

	// region Parcelable implementation

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(orderLines);
		dest.writeString(recipientName);
		dest.writeString(senderName);
		dest.writeString(message);
		dest.writeInt(shipAsGift ? 1 : 0);
		dest.writeString(giftPackingSlipMessage1);
		dest.writeString(giftPackingSlipMessage2);
	}

	/**
	 * Parcel.readParcelable finds this field to rebuild instances, as Order's Parcel constructor
	 * does.
	 */
	public static final Creator<GiftPreferences> CREATOR = new Creator<GiftPreferences>() {
		@Override
		public GiftPreferences createFromParcel(Parcel in) {
			return new GiftPreferences(in);
		}

		@Override
		public GiftPreferences[] newArray(int size) {
			return new GiftPreferences[size];
		}
	};

	// endregion
}
