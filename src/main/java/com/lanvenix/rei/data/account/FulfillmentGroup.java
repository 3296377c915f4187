/*
 * Models one fulfillment group of a placed order: its delivery type, its FulfillmentItem list, a
 * map from message type to message text, a ship-method description, and optional customer and
 * store addresses. The JSON constructor parses these from an order-history object. The Parcel pair
 * writes and reads the same fields in one fixed order, storing the delivery type by enum name and
 * the message map as a count followed by key/value strings.
 */
package com.lanvenix.rei.data.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.data.checkout.DeliveryType;
import com.lanvenix.rei.data.checkout.OrderAddress;
import com.lanvenix.rei.data.checkout.StoreAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CompactMap;
import unnamed.JsonStrings;
import unnamed.StringUtils;

public class FulfillmentGroup implements Parcelable {
	private final int id;
	private final DeliveryType deliveryType;
	private final List items;
	private final Map messages;
	private final String shipMethodDescription;
	private final OrderAddress customerAddress;
	private final StoreAddress storeAddress;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		// Stores the enum's name, which the reader maps back through DeliveryType.parseString; a
		// null delivery type stays null.
		dest.writeString(deliveryType != null ? deliveryType.name() : null);
		dest.writeTypedList(items);
		// -1 marks a null message map
		dest.writeInt(messages != null ? messages.size() : -1);
		if (messages != null) {
			for (Iterator iter = messages.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				// Each entry is written as key then value, both as strings, so the map must hold
				// only String keys and values.
				dest.writeString((String) entry.getKey());
				dest.writeString((String) entry.getValue());
			}

		}
		dest.writeString(shipMethodDescription);
		dest.writeParcelable(customerAddress, flags);
		dest.writeParcelable(storeAddress, flags);
	}

	private FulfillmentGroup(Parcel in) {
		id = in.readInt();
		String deliveryTypeName = in.readString();
		deliveryType = deliveryTypeName != null ? DeliveryType.parseString(deliveryTypeName) : null;
		// Rebuilds the items with FulfillmentItem.CREATOR to match the typed list written above.
		items = in.createTypedArrayList(FulfillmentItem.CREATOR);
		int size = in.readInt();
		// A count of 0 or more rebuilds a map with exactly that many pairs, and -1 restores null.
		if (size >= 0) {
			messages = new CompactMap(size);
			for (int i = 0; i < size; i++) {
				String key = in.readString();
				String value = in.readString();
				messages.put(key, value);
			}
		} else {
			messages = null;
		}
		shipMethodDescription = in.readString();
		customerAddress = (OrderAddress) in.readParcelable(OrderAddress.class.getClassLoader());
		storeAddress = (StoreAddress) in.readParcelable(StoreAddress.class.getClassLoader());
	}

	public static final Creator CREATOR = new FulfillmentGroupCreator();

	public FulfillmentGroup(JSONObject obj) {
		StoreAddress storeAddress = null;
		id = obj.optInt("id");
		deliveryType = DeliveryType.parseString(JsonStrings.getString(obj, "deliveryType"));
		JSONArray fulfillmentItems = obj.optJSONArray("fulfillmentItem");
		// A missing array gives an immutable empty list rather than null.
		if (fulfillmentItems == null) {
			items = Collections.emptyList();
		} else {
			int length = fulfillmentItems.length();
			items = new ArrayList(length);
			for (int i = 0; i < length; i++)
				items.add(new FulfillmentItem(fulfillmentItems.optJSONObject(i)));

		}
		JSONArray fulfillmentMessages = obj.optJSONArray("fulfillmentMessages");
		if (fulfillmentMessages == null) {
			// A missing array gives an immutable empty map in the same way.
			messages = Collections.emptyMap();
		} else {
			int length = fulfillmentMessages.length();
			messages = new CompactMap(length);
			for (int i = 0; i < length; i++) {
				JSONObject messageObj = fulfillmentMessages.optJSONObject(i);
				String key = messageObj.optString("type");
				String value = messageObj.optString("value");
				// Drops entries whose "type" or "value" is empty; if a type repeats, the later
				// value replaces the earlier one.
				if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value))
					messages.put(key, value);
			}

		}
		shipMethodDescription = JsonStrings.getString(obj, "shipMethodDescription");
		JSONObject customerAddrObj = obj.optJSONObject("shipToCustomerAddress");
		customerAddress = customerAddrObj != null ? new OrderAddress(customerAddrObj) : null;
		JSONObject storeAddrObj = obj.optJSONObject("shipToStoreAddress");
		// A missing address object leaves the field null, as with the customer address above.
		this.storeAddress = storeAddrObj != null ? new StoreAddress(storeAddrObj) : storeAddress;
	}

	public int getId() {
		return id;
	}

	public List getItems() {
		return items;
	}

	public Map getMessages() {
		return messages;
	}

	public OrderAddress getCustomerAddress() {
		return customerAddress;
	}

	public StoreAddress getStoreAddress() {
		return storeAddress;
	}
}
