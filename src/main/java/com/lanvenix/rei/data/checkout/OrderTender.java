/*
 * Represents a payment tender on an order, with its number, pin, amount, balance and validation
 * messages. It is filled from server JSON with lenient reads, travels between components as a
 * Parcel, and is written back to JSON by toJson. Its type goes through OrderTenderType at each
 * step: it is parsed from "typeCode", parceled by enum name, and written back as its JSON code.
 */
package com.lanvenix.rei.data.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonStrings;

public class OrderTender implements Tender
{
	public static final Parcelable.Creator CREATOR = new OrderTenderCreator();
	
	private final long tenderId;
	private final String number;
	private final String pin;
	private final OrderTenderType tenderType;
	private final String typeLabel;
	private final String errorStr;
	private final String fullMessage;
	private final boolean systemDown;
	private final boolean validTender;
	private final double amount;
	private final double balance;
	private final String status;
	private final String type;
	private final String typeExpiration;
	private final boolean save;
	private final long sequenceId;
	
	
	/**
	 * Declares no checked exception: amount, balance and tenderId default to 0, booleans to false,
	 * and sequenceId to -1, which toJson treats as unset.
	 */
	public OrderTender(JSONObject json)
	{
		tenderId = json.optLong("tenderId");
		number = JsonStrings.optString(json, "number");
		pin = JsonStrings.optString(json, "pin");
		// parseString maps an unknown or empty code to UNKNOWN, so tenderType is never null and
		// the name() call in writeToParcel always has a value.
		tenderType = OrderTenderType.parseString(JsonStrings.optString(json, "typeCode"));
		typeLabel = JsonStrings.optString(json, "typeLabel");
		errorStr = JsonStrings.optString(json, "errorStr");
		fullMessage = JsonStrings.optString(json, "fullMessage");
		systemDown = json.optBoolean("systemDown");
		validTender = json.optBoolean("validTender");
		amount = json.optDouble("amount", 0);
		balance = json.optDouble("balance", 0);
		status = JsonStrings.optString(json, "status");
		type = JsonStrings.optString(json, "type");
		typeExpiration = JsonStrings.optString(json, "typeExpiration");
		save = json.optBoolean("save");
		sequenceId = json.optLong("sequenceId", -1);
	}
	
	
	public String getNumber()
	{
		return number;
	}	
	
	
	public String getPin()
	{
		return pin;
	}
	
	
	@Override
	public OrderTenderType getTenderType()
	{
		return tenderType;
	}
	
	
	public String getTypeLabel()
	{
		return typeLabel;
	}


	public String getFullMessage()
	{
		return fullMessage;
	}
	
	
	public boolean isSystemDown()
	{
		return systemDown;
	}
	
	
	public double getAmount()
	{
		return amount;
	}

	
	@Override
	public int describeContents()
	{
		return 0;
	}

	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(tenderId);
		dest.writeString(number);
		dest.writeString(pin);
		// Stored by constant name, so the parcel constructor restores it with valueOf rather than
		// parseString.
		dest.writeString(tenderType.name());
		dest.writeString(typeLabel);
		dest.writeString(errorStr);
		dest.writeString(fullMessage);
		dest.writeByte(systemDown ? (byte) 1 : 0);
		dest.writeByte(validTender ? (byte) 1 : 0);
		dest.writeDouble(amount);
		dest.writeDouble(balance);
		dest.writeString(status);
		dest.writeString(type);
		dest.writeString(typeExpiration);
		dest.writeByte(save ? (byte) 1 : 0);
		dest.writeLong(sequenceId);
	}

	
	public OrderTender(Parcel p)
	{
		tenderId = p.readLong();
		number = p.readString();
		pin = p.readString();
		tenderType = OrderTenderType.valueOf(p.readString());
		typeLabel = p.readString();
		errorStr = p.readString();
		fullMessage = p.readString();
		systemDown = p.readByte() != 0;
		validTender = p.readByte() != 0;
		amount = p.readDouble();
		balance = p.readDouble();
		status = p.readString();
		type = p.readString();
		typeExpiration = p.readString();
		save = p.readByte() != 0;
		sequenceId = p.readLong();
	}

	@Override
	public JSONObject toJson(final String pin)
	{
		// A JSONException from any put is printed and swallowed, so the caller gets whatever keys
		// were added before it.
		JSONObject result = new JSONObject();
		
		try
		{
			result.put("tenderId", tenderId);
			result.put("number", number);
			// the stored pin wins; the given one is used only when none is stored
			result.put("pin", this.pin != null && this.pin.length() != 0 ? this.pin : pin);
			result.put("typeCode", tenderType.getJsonValue());
			result.put("typeLabel", typeLabel);
			result.put("errorStr", errorStr);
			result.put("fullMessage", fullMessage);
			result.put("systemDown", systemDown);
			result.put("validTender", validTender);
			result.put("amount", amount);
			result.put("balance", balance);			
			result.put("status", status);
			result.put("type", type);
			result.put("typeExpiration", typeExpiration);
			result.put("save", save);
			// A -1 sequenceId goes out as an empty string, and any other value as its decimal
			// string, so 42 becomes "42".
			result.put("sequenceId", sequenceId == -1 ? "" : Long.toString(sequenceId));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
}
