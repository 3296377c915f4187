/*
 * Holds the full detail of one past order: billing address, fulfillment groups with their items,
 * payment tenders, gift-box count, cancel and employee flags, placement time and the charge
 * totals. The JSON constructor builds nested FulfillmentGroup and OrderTender objects from their
 * arrays. The Parcel pair flattens the same tree and hands the nested lists to those types'
 * CREATORs. writeToParcel and the Parcel constructor must read and write fields in the same order.
 */
package com.lanvenix.rei.data.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.data.checkout.OrderAddress;
import com.lanvenix.rei.data.checkout.OrderTender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonStrings;

public class OrderHistoryDetail implements Parcelable {
	private final String orderId;
	private final OrderAddress billTo;
	private final List fulfillmentGroups;
	private final int giftBoxQuantity;
	private final boolean isCancelledOrder;
	private final boolean isEmployeeOrder;
	private final Date placeTime;
	private final List tenders;
	private final double totalCharges;
	private final double totalGiftBoxCharge;
	private final double totalMiscCharges;
	private final double totalProductPrice;
	private final double totalStandardShippingCharge;
	private final double totalTax;

	public OrderHistoryDetail(JSONObject obj) {
		Date date = null;
		orderId = JsonStrings.getString(obj, "orderId");
		JSONObject billToObj = obj.optJSONObject("billTo");
		// With no "billTo" object, the address is null.
		billTo = billToObj == null ? null : new OrderAddress(billToObj);
		JSONArray fulfillmentGroupSource = obj.optJSONArray("fulfillmentGroups");
		// A missing array becomes an immutable empty list, so the list getters never return null
		// after JSON parsing.
		if (fulfillmentGroupSource == null) {
			fulfillmentGroups = Collections.emptyList();
		} else {
			int length = fulfillmentGroupSource.length();
			fulfillmentGroups = new ArrayList(length);
			// Each array slot goes to FulfillmentGroup, which parses its own items, messages and
			// addresses.
			for (int i = 0; i < length; i++)
				fulfillmentGroups.add(new FulfillmentGroup(fulfillmentGroupSource.optJSONObject(i)));

		}
		giftBoxQuantity = obj.optInt("giftBoxQuantity");
		isCancelledOrder = obj.optBoolean("isCancelledOrder");
		isEmployeeOrder = obj.optBoolean("isEmployeeOrder");
		// The Long.MIN_VALUE default makes a missing "placeTime" null. Unlike FulfillmentItem, a
		// value of 0 or below still becomes a Date.
		long millis = obj.optLong("placeTime", Long.MIN_VALUE);
		placeTime = millis == Long.MIN_VALUE ? date : new Date(millis);
		JSONArray tenderSource = obj.optJSONArray("tenders");
		if (tenderSource == null) {
			tenders = Collections.emptyList();
		} else {
			int length = tenderSource.length();
			tenders = new ArrayList(length);
			for (int i = 0; i < length; i++)
				tenders.add(new OrderTender(tenderSource.optJSONObject(i)));

		}
		// Each missing total reads as NaN under org.json's optDouble default, not as 0.
		totalCharges = obj.optDouble("totalCharges");
		totalGiftBoxCharge = obj.optDouble("totalGiftBoxCharge");
		totalMiscCharges = obj.optDouble("totalMiscCharges");
		totalProductPrice = obj.optDouble("totalProductPrice");
		totalStandardShippingCharge = obj.optDouble("totalStandardShippingCharge");
		totalTax = obj.optDouble("totalTax");
	}

	public String getOrderId() {
		return orderId;
	}

	public OrderAddress getBillTo() {
		return billTo;
	}

	public List getFulfillmentGroups() {
		return fulfillmentGroups;
	}

	public Date getPlaceTime() {
		return placeTime;
	}

	public List getTenders() {
		return tenders;
	}

	public double getTotalCharges() {
		return totalCharges;
	}

	public double getTotalGiftBoxCharge() {
		return totalGiftBoxCharge;
	}

	public double getTotalMiscCharges() {
		return totalMiscCharges;
	}

	public double getTotalProductPrice() {
		return totalProductPrice;
	}

	public double getTotalStandardShippingCharge() {
		return totalStandardShippingCharge;
	}

	public double getTotalTax() {
		return totalTax;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderId);
		dest.writeParcelable(billTo, flags);
		dest.writeTypedList(fulfillmentGroups);
		dest.writeInt(giftBoxQuantity);
		dest.writeByte((byte) (isCancelledOrder ? 1 : 0));
		dest.writeByte((byte) (isEmployeeOrder ? 1 : 0));
		// A null time is written as the same Long.MIN_VALUE marker the Parcel constructor checks
		// for.
		dest.writeLong(placeTime == null ? Long.MIN_VALUE : placeTime.getTime());
		dest.writeTypedList(tenders);
		dest.writeDouble(totalCharges);
		dest.writeDouble(totalGiftBoxCharge);
		dest.writeDouble(totalMiscCharges);
		dest.writeDouble(totalProductPrice);
		dest.writeDouble(totalStandardShippingCharge);
		dest.writeDouble(totalTax);
	}

	protected OrderHistoryDetail(Parcel in) {
		orderId = in.readString();
		billTo = (OrderAddress) in.readParcelable(OrderAddress.class.getClassLoader());
		// Groups and tenders are read back in the positions they were written, each through its
		// own type's CREATOR.
		fulfillmentGroups = in.createTypedArrayList(FulfillmentGroup.CREATOR);
		giftBoxQuantity = in.readInt();
		// Any nonzero byte reads as true; writeToParcel writes only 0 or 1.
		isCancelledOrder = in.readByte() != 0;
		isEmployeeOrder = in.readByte() != 0;
		long millis = in.readLong();
		placeTime = millis == Long.MIN_VALUE ? null : new Date(millis);
		tenders = in.createTypedArrayList(OrderTender.CREATOR);
		totalCharges = in.readDouble();
		totalGiftBoxCharge = in.readDouble();
		totalMiscCharges = in.readDouble();
		totalProductPrice = in.readDouble();
		totalStandardShippingCharge = in.readDouble();
		totalTax = in.readDouble();
	}

	public static final Creator CREATOR = new OrderHistoryDetailCreator();
}
