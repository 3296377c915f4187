/*
 * Models one cart or order line built from a server JSON object, with its nested SKU, coupons,
 * address, shipping methods, charges, delivery estimates (EADs) and campaigns, and carries it
 * between components as a Parcel. The JSON constructor treats keys read with get* as required,
 * since those throw JSONException, and keys read with opt* or guarded by isNull as optional. It
 * also derives backOrdered from the EADs. The parcel constructor must read every field in exactly
 * the order writeToParcel writes it, or every later read shifts.
 */
package com.lanvenix.rei.data.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.data.product.ProductCampaign;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderLine implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new OrderLineCreator();
	
	private final String lineId;
	private final String lineSegment;
	private final String webLineId;
	private final Sku sku;
	private final int quantity;
	private final double unitPrice;
	private final double totalAdjustedPrice;
	private final double totalPrice;
	
	/**
	 * These lists are raw-typed: discountCoupons and messageCoupons hold Coupon, shipMethods holds
	 * ShipMethod, eads holds OrderLineEad and campaigns holds ProductCampaign, as both
	 * constructors fill them.
	 */
	private final List discountCoupons;
	private final List messageCoupons;
	private final double totalSavings;
	private final boolean giftBoxRequested;
	private final boolean hideItem;
	private final double giftBoxCharge;
	/**
	 * shipTo and deliveryType stay null when the JSON value is null or absent, and that null
	 * survives a round trip through a Parcel.
	 */
	private OrderAddress shipTo;
	private DeliveryType deliveryType;
	private final String selectedShipMethodId;
	private final List shipMethods;
	private final ShippingCharge shippingCharge;
	private final ShippingCharge oversizeCharge;
	
	private final boolean isMembership;
	private final boolean isGiftCertificate;
	private final boolean isEmailGiftCertificate;
	private final boolean isPlasticGiftCertificate;
	private final boolean isPromoGiftCertificate;
	private final PromoCardDetails promoCardDetails;
	
	private final boolean isDividendable;
	private final boolean isFromGiftRegistry;
	private final String giftRegistrantsName;
	private final boolean isHazardous;
	private final boolean isOversized;
	private final boolean isGiftBoxable;
	private final String giftboxIneligibleMessage;
	private final long giftRegistryId;
	private final String storePurchaseType;
	private final List eads;
	private final boolean isUpdateable;
	private final boolean isDeleteable;
	private final List campaigns;


	/**
	 * This value is not returned from the server, but is calculated locally.  It's true if at least
	 * one of the OrderLineEADs indicates that it was back ordered.
	 */
	private boolean backOrdered = false;


	@SuppressWarnings ("unchecked")
	protected OrderLine(final Parcel p)
	{
		lineId = p.readString();
		lineSegment = p.readString();
		webLineId = p.readString();
		sku = p.readParcelable(Sku.class.getClassLoader());
		quantity = p.readInt();
		unitPrice = p.readDouble();
		totalAdjustedPrice = p.readDouble();
		totalPrice = p.readDouble();
		discountCoupons = p.createTypedArrayList(Coupon.CREATOR);
		messageCoupons = p.createTypedArrayList(Coupon.CREATOR);
		totalSavings = p.readDouble();
		giftBoxRequested = p.readByte() != 0;
		hideItem = p.readByte() != 0;
		giftBoxCharge = p.readDouble();
		shipTo = p.readParcelable(OrderAddress.class.getClassLoader());

		// a negative index marks a missing delivery type
		final int deliveryTypeIndex = p.readInt();
		// Reverses writeToParcel: a non-negative int is an ordinal into DeliveryType.values(), so
		// ordinal 1 picks the second constant, and the enum's constant order must be the same when
		// writing and reading.
		deliveryType = deliveryTypeIndex >= 0 ? DeliveryType.values()[deliveryTypeIndex] : null;

		selectedShipMethodId = p.readString();
		shipMethods = p.createTypedArrayList(ShipMethod.CREATOR);
		shippingCharge = p.readParcelable(ShippingCharge.class.getClassLoader());
		oversizeCharge = p.readParcelable(ShippingCharge.class.getClassLoader());
		isMembership = p.readByte() != 0;
		isGiftCertificate = p.readByte() != 0;
		isEmailGiftCertificate = p.readByte() != 0;
		isPlasticGiftCertificate = p.readByte() != 0;
		isPromoGiftCertificate = p.readByte() != 0;
		promoCardDetails = p.readParcelable(PromoCardDetails.class.getClassLoader());
		isDividendable = p.readByte() != 0;
		isFromGiftRegistry = p.readByte() != 0;
		giftRegistrantsName = p.readString();
		isHazardous = p.readByte() != 0;
		isOversized = p.readByte() != 0;
		isGiftBoxable = p.readByte() != 0;
		giftboxIneligibleMessage = p.readString();
		giftRegistryId = p.readLong();
		storePurchaseType = p.readString();
		eads = p.createTypedArrayList(OrderLineEad.CREATOR);
		isUpdateable = p.readByte() != 0;
		isDeleteable = p.readByte() != 0;
		// backOrdered is restored as stored, not recomputed from eads.
		backOrdered = p.readByte() != 0;
		campaigns = p.createTypedArrayList(ProductCampaign.CREATOR);
	}


	public OrderLine(final JSONObject json) throws JSONException
	{
		lineId = json.getString("id");
		lineSegment = json.getString("lineSegment");
		webLineId = json.getString("extnWebLineId");
		sku = new Sku(json.getJSONObject("skuInformation"));
		quantity = json.getInt("quantity");
		unitPrice = json.getDouble("unitPrice");
		totalAdjustedPrice = json.getDouble("totalAdjustedPrice");
		totalPrice = json.getDouble("totalPrice");

		// The coupon arrays are required: getJSONArray throws if "discountCoupons" or
		// "messageCoupons" is missing, while an empty array yields an empty list.
		discountCoupons = new ArrayList();

		final JSONArray jsonDiscountCoupons = json.getJSONArray("discountCoupons");
		for (int i = 0; i < jsonDiscountCoupons.length(); i++)
		{
			discountCoupons.add(new Coupon(jsonDiscountCoupons.getJSONObject(i)));
		}

		messageCoupons = new ArrayList();

		final JSONArray jsonMessageCoupons = json.getJSONArray("messageCoupons");
		for (int i = 0; i < jsonMessageCoupons.length(); i++)
		{
			messageCoupons.add(new Coupon(jsonMessageCoupons.getJSONObject(i)));
		}

		totalSavings = json.getDouble("totalSavings");
		giftBoxRequested = json.getBoolean("giftBoxRequested");
		hideItem = json.getBoolean("hideItem");
		// optDouble returns NaN when "giftBoxCharge" is absent, so a missing charge is NaN rather
		// than 0.
		giftBoxCharge = json.optDouble("giftBoxCharge");

		// isNull is true both for an explicit JSON null and for a missing key, so either one
		// leaves shipTo null.
		if (!json.isNull("shipTo"))
		{
			shipTo = new OrderAddress(json.getJSONObject("shipTo"));
		}

		if (!json.isNull("deliveryType"))
		{
			// valueOf needs the exact constant name and throws IllegalArgumentException for any
			// other string, which escapes this constructor unchecked.
			deliveryType = DeliveryType.valueOf(json.getString("deliveryType"));
		}

		selectedShipMethodId = json.getString("selectedShipMethodId");

		shipMethods = new ArrayList();

		// Unlike the coupon arrays, a missing "shipMethods" array is tolerated and leaves the list
		// empty.
		final JSONArray jsonShipMethods = json.optJSONArray("shipMethods");
		if (jsonShipMethods != null)
		{
			for (int i = 0; i < jsonShipMethods.length(); i++)
			{
				shipMethods.add(new ShipMethod(jsonShipMethods.getJSONObject(i)));
			}
		}

		// Both charge objects are required, and each ShippingCharge constructor throws on its own
		// missing keys.
		shippingCharge = new ShippingCharge(json.getJSONObject("shippingCharge"));
		oversizeCharge = new ShippingCharge(json.getJSONObject("oversizeCharge"));

		isMembership = json.getBoolean("isMembership");
		isGiftCertificate = json.getBoolean("isGiftCertificate");
		isEmailGiftCertificate = json.getBoolean("isEmailGiftCertificate");
		isPlasticGiftCertificate = json.getBoolean("isPlasticGiftCertificate");
		isPromoGiftCertificate = json.getBoolean("isPromoGiftCertificate");

		isDividendable = json.getBoolean("isDividendable");
		isFromGiftRegistry = json.getBoolean("isFromGiftRegistry");
		// optString gives an empty string rather than null for a missing name, message or purchase
		// type, and optLong gives 0 for a missing registry id.
		giftRegistrantsName = json.optString("giftRegistrantsName");
		isHazardous = json.getBoolean("isHazardous");
		isOversized = json.getBoolean("isOversized");
		isGiftBoxable = json.getBoolean("isGiftBoxable");
		giftboxIneligibleMessage = json.optString("giftboxIneligibleMessage");
		giftRegistryId = json.optLong("giftRegistryId");

		storePurchaseType = json.optString("storePurchaseType");

		eads = new ArrayList();

		// Membership lines skip "eads" entirely, so they end with an empty eads list and
		// backOrdered false. For example, a non-membership line whose EADs are [not back ordered,
		// back ordered] keeps both EADs and sets backOrdered true.
		if (!isMembership)
		{
			final JSONArray eadsJson = json.optJSONArray("eads");
			if (eadsJson != null)
			{
				for (int i = 0; i < eadsJson.length(); i++)
				{
					final OrderLineEad ead = new OrderLineEad(eadsJson.getJSONObject(i));
					if (ead.isBackOrdered())
					{
						backOrdered = true;
					}
					eads.add(ead);
				}
			}
		}

		// promoCardDetails is final, so both branches must assign it, and the explicit null
		// satisfies definite assignment.
		if (!json.isNull("promoCardDetails"))
		{
			promoCardDetails = new PromoCardDetails(json.getJSONObject("promoCardDetails"));
		}
		else
		{
			promoCardDetails = null;
		}

		isDeleteable = json.getBoolean("isDeleteable");
		isUpdateable = json.getBoolean("isUpdateable");

		// A missing "campaigns" array becomes Collections.emptyList(), which is immutable, while a
		// present one fills a new ArrayList with one ProductCampaign per element.
		final JSONArray jsonCampaigns = json.optJSONArray("campaigns");
		if (jsonCampaigns != null)
		{
			final int length = jsonCampaigns.length();
			campaigns = new ArrayList();
			for (int i = 0; i < length; i++)
			{
				campaigns.add(new ProductCampaign(jsonCampaigns.optJSONObject(i)));
			}
		}
		else
		{
			campaigns = Collections.emptyList();
		}
	}


	/**
	 * After the JSON constructor, sku is non-null, because that constructor throws when
	 * "skuInformation" is missing.
	 */
	public String getSkuDescription()
	{
		return sku.getDescription();
	}


	public String getSkuDetail()
	{
		return sku.getDetail();
	}


	public String getLineId()
	{
		return lineId;
	}


	public Sku getSku()
	{
		return sku;
	}


	public int getQuantity()
	{
		return quantity;
	}


	public double getUnitPrice()
	{
		return unitPrice;
	}


	public double getTotalAdjustedPrice()
	{
		return totalAdjustedPrice;
	}


	public double getTotalSavings()
	{
		return totalSavings;
	}


	public boolean isHideItem()
	{
		return hideItem;
	}


	public ShippingCharge getShippingCharge()
	{
		return shippingCharge;
	}


	public ShippingCharge getOversizeCharge()
	{
		return oversizeCharge;
	}


	public boolean isMembership()
	{
		return isMembership;
	}


	public boolean isGiftCertificate()
	{
		return isGiftCertificate;
	}


	public boolean isEmailGiftCertificate()
	{
		return isEmailGiftCertificate;
	}


	public boolean isPlasticGiftCertificate()
	{
		return isPlasticGiftCertificate;
	}


	public boolean isPromoGiftCertificate()
	{
		return isPromoGiftCertificate;
	}


	public PromoCardDetails getPromoCardDetails()
	{
		return promoCardDetails;
	}


	public String getStorePurchaseType()
	{
		return storePurchaseType;
	}


	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List getEads()
	{
		return eads;
	}


	public boolean isDeleteable()
	{
		return isDeleteable;
	}


	public boolean isUpdateable()
	{
		return isUpdateable;
	}


	/**
	 * Returns true if any of this item's EADs indicate that the item is back ordered.
	 */
	public boolean isBackOrdered()
	{
		return backOrdered;
	}


	/**
	 * Returns whether or not this item had an active MOP on the specified date.
	 */
	public boolean hasActiveMop(final Date date)
	{
		// The check runs over campaigns, which is empty when the JSON had no "campaigns" array.
		return ProductCampaign.containsActiveMop(campaigns, date);
	}


	@Override
	public int describeContents()
	{
		return 0;
	}


	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		// Booleans go out as single bytes, 1 for true and 0 for false, and the parcel constructor
		// turns any non-zero byte back into true.
		dest.writeString(lineId);
		dest.writeString(lineSegment);
		dest.writeString(webLineId);
		dest.writeParcelable(sku, flags);
		dest.writeInt(quantity);
		dest.writeDouble(unitPrice);
		dest.writeDouble(totalAdjustedPrice);
		dest.writeDouble(totalPrice);
		dest.writeTypedList(discountCoupons);
		dest.writeTypedList(messageCoupons);
		dest.writeDouble(totalSavings);
		dest.writeByte((byte) (giftBoxRequested ? 1 : 0));
		dest.writeByte((byte) (hideItem ? 1 : 0));
		dest.writeDouble(giftBoxCharge);
		dest.writeParcelable(shipTo, flags);

		// -1 stands for a null deliveryType so the reader can tell it apart from ordinal 0.
		if (deliveryType == null)
		{
			dest.writeInt(-1);
		}
		else
		{
			dest.writeInt(deliveryType.ordinal());
		}

		dest.writeString(selectedShipMethodId);
		dest.writeTypedList(shipMethods);
		dest.writeParcelable(shippingCharge, flags);
		dest.writeParcelable(oversizeCharge, flags);
		dest.writeByte((byte) (isMembership ? 1 : 0));
		dest.writeByte((byte) (isGiftCertificate ? 1 : 0));
		dest.writeByte((byte) (isEmailGiftCertificate ? 1 : 0));
		dest.writeByte((byte) (isPlasticGiftCertificate ? 1 : 0));
		dest.writeByte((byte) (isPromoGiftCertificate ? 1 : 0));
		dest.writeParcelable(promoCardDetails, flags);
		dest.writeByte((byte) (isDividendable ? 1 : 0));
		dest.writeByte((byte) (isFromGiftRegistry ? 1 : 0));
		dest.writeString(giftRegistrantsName);
		dest.writeByte((byte) (isHazardous ? 1 : 0));
		dest.writeByte((byte) (isOversized ? 1 : 0));
		dest.writeByte((byte) (isGiftBoxable ? 1 : 0));
		dest.writeString(giftboxIneligibleMessage);
		dest.writeLong(giftRegistryId);
		dest.writeString(storePurchaseType);
		dest.writeTypedList(eads);
		dest.writeByte((byte) (isUpdateable ? 1 : 0));
		dest.writeByte((byte) (isDeleteable ? 1 : 0));
		dest.writeByte((byte) (backOrdered ? 1 : 0));
		dest.writeTypedList(campaigns);
	}
}
