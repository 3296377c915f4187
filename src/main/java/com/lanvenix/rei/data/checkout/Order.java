package com.lanvenix.rei.data.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.R;
import com.lanvenix.rei.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonStrings;

/**
 * Class to represent the order data returned from the checkout pipeline
 *
 */
public class Order implements Parcelable
{
	/**
	 * Builds the order from a checkout response. Every getX call throws JSONException when its key
	 * is missing. That makes orderId, the checksum, the price totals, balance, totalGiftBoxCharge
	 * and the discountCoupons, orderLines and tenders arrays required; every other key falls back
	 * to a default.
	 */
	public static final Creator CREATOR = new OrderCreator();
    
	private final String orderId;
	private final ArrayList orderIssues;
	private final ArrayList coupons;
	private final List orderLines;
	private final ArrayList shippingOptions;
	private final ArrayList tenders;
	private final long orderChecksum;
	private final long giftRegistry;
	private final long rspuStore;
	private final long placeTime;
	private final double totalGiftBoxCharge;
	private final double totalTax;
	private final double balance;
	private final double totalMiscCharges;
	private final double totalProductPrice;
	private final double totalProductGiftBoxChargesPrice;
	private final boolean isRspuAllowed;
	private final boolean isShipToCustomerAllowed;
	private final boolean isShippingAddressNeeded;

	private double giftCardExpeditedShippingCharge = -1;

	private String memberNumber;
	private OrderMemberType memberType;
	private OrderAddress billTo;
	private OrderAddress shipTo;
	private GiftPreferences giftPreferences;
	private boolean hasFlaggedLine = false;
	private boolean isGearMailSignUp;
	
	public Order(final JSONObject json) throws JSONException
	{
		// required
		orderId = json.getString("orderId");
		orderChecksum = json.getLong("orderChecksum");
		totalProductPrice = json.getDouble("totalProductPrice");
		totalProductGiftBoxChargesPrice = json.getDouble("totalProductGiftBoxChargesPrice");
		totalTax = json.getDouble("totalTax");
		balance = json.getDouble("balance");
		
		// -1 means no pickup store. hasRspuStore tests for exactly this value, so a store id of -1
		// from the server also reads as none.
		rspuStore = json.optLong("rspuStore", -1);
		// A missing registry reads as 0.
		giftRegistry = json.optLong("giftRegistry");
		totalGiftBoxCharge = json.getDouble("totalGiftBoxCharge");
		// optDouble gives NaN when the key is missing, and that value is also passed to each
		// ShippingOption below.
		totalMiscCharges = json.optDouble("totalMiscCharges");
		
		isGearMailSignUp = json.optBoolean("gearMailSignUp", false);
		// Stays -1 when the key is absent. A key that is present but null passes has() and then
		// makes getDouble throw.
		if (json.has("giftCardExpeditedShippingCharge"))
		{
			giftCardExpeditedShippingCharge = json.getDouble("giftCardExpeditedShippingCharge");
		}

		// address
		memberNumber = JsonStrings.getString(json, "memberNumber");
		memberType = OrderMemberType.parseType(JsonStrings.getString(json, "memberType"));
		// isNull is true for both a missing key and a json null, so either leaves the address
		// null. The same holds for shipTo and giftPreferences below.
		if (json.isNull("billTo") == false)
		{
			billTo = new OrderAddress(json.getJSONObject("billTo"));
		}
		if (json.isNull("shipTo") == false)
		{
			shipTo = new OrderAddress(json.getJSONObject("shipTo"));
		}
		
		// gift prefs
		if (json.isNull("giftPreferences") == false)
		{
			giftPreferences = new GiftPreferences(json.getJSONObject("giftPreferences"));
		}
		
		// get active coupons
		final JSONArray couponArray = json.getJSONArray("discountCoupons");
		coupons = new ArrayList();
		for(int i = 0; i < couponArray.length(); i++)
		{
			// add the coupon to the list
			coupons.add(new Coupon(couponArray.getJSONObject(i)));
		}

		// order lines
		final JSONArray orderLineArray = json.getJSONArray("orderLines");
		orderLines = new ArrayList();
		for(int i = 0; i < orderLineArray.length(); i++)
		{
			OrderLine line = new OrderLine(orderLineArray.getJSONObject(i));
			// The flag is only computed here; the parcel carries it as a stored byte rather than
			// rebuilding it from the lines.
			if(line.isBackOrdered())
			{
				hasFlaggedLine = true;
			}
        	
			// add the order line to the list
			orderLines.add(line);
		}

		// shipping options
		final JSONArray shippingOptionArray = json.optJSONArray("selectedShippingOptions");
		shippingOptions = new ArrayList();
		// A missing array leaves an empty list, never null.
		if(shippingOptionArray != null)
		{
			for(int i = 0; i < shippingOptionArray.length(); i++)
			{
				// add the shipping option to the list
				shippingOptions.add(new ShippingOption(shippingOptionArray.getJSONObject(i), totalMiscCharges));
			}
		}
		// Sorts by ShippingOption's natural ordering, so with two or more options that type must
		// implement Comparable or this throws ClassCastException.
		Collections.sort(shippingOptions);

		// get active tenders
		final JSONArray tenderArray = json.getJSONArray("tenders");
		tenders = new ArrayList();
		for(int i = 0; i < tenderArray.length(); i++)
		{
			// add the tender option to the list
			tenders.add(new OrderTender(tenderArray.getJSONObject(i)));
		}

		// get issues
		orderIssues = new ArrayList();
		// A missing array also gives an empty list, which the issue loops below rely on since they
		// do not check for null.
		final JSONArray orderIssueArray = json.optJSONArray("orderIssues");
		if(orderIssueArray != null)
		{
			for(int i = 0; i < orderIssueArray.length(); i++)
			{
				// add the order issue to the list
				orderIssues.add(new OrderIssue(orderIssueArray.getJSONObject(i)));
			}
		}
		// -1 when the order has no place time.
		placeTime = json.optLong("placeTime", -1);
		
		isRspuAllowed = json.optBoolean("isRspuAllowed");
		isShipToCustomerAllowed = json.optBoolean("isShipToCustomerAllowed");
		isShippingAddressNeeded = json.optBoolean("isShippingAddressNeeded");
	}
	
	public String getOrderId()
	{
		return orderId;
	}
	
	public long getOrderChecksum()
	{
		return orderChecksum;
	}

	public long getRspuStore()
	{
		return rspuStore;
	}

	public double getTotalGiftBoxCharge()
	{
		return totalGiftBoxCharge;
	}

	public double getTotalProductPrice()
	{
		return totalProductPrice;
	}

	public double getTotalTax()
	{
		return totalTax;
	}

	public double getBalance()
	{
		return balance;
	}

	public double getGiftCardExpeditedShippingCharge()
	{
		return giftCardExpeditedShippingCharge;
	}

	public String getMemberNumber()
	{
		return memberNumber;
	}

	public OrderMemberType getMemberType()
	{
		return memberType;
	}

	/**
	 * Complete means a member number plus a bill-to address with both a first and a last name;
	 * street fields are not checked.
	 */
	public boolean isBillingAddressComplete()
	{
		return StringUtils.isNotEmpty(memberNumber) && (billTo != null) && StringUtils.isNotEmpty(billTo.getFirstName()) && StringUtils.isNotEmpty(billTo.getLastName());
	}
	
	public OrderAddress getBillTo()
	{
		return billTo;
	}

	public OrderAddress getShipTo()
	{
		return shipTo;
	}

	public ArrayList getCoupons()
	{
		return coupons;
	}

	public List getOrderLines()
	{
		return orderLines;
	}
	
	public ArrayList getOrderIssues()
	{
		return orderIssues;
	}
	
    public boolean isShipToCustomerAllowed()
    {
        return isShipToCustomerAllowed;
    }

    public boolean isRspuAllowed()
    {
        return isRspuAllowed;
    }
    
    public boolean isAddressOnlyOrder()
    {
    	// True only when neither store pickup nor ship-to-customer is allowed and the server still
    	// asks for a shipping address.
    	return isRspuAllowed == false && isShipToCustomerAllowed == false && isShippingAddressNeeded;
    }

	public boolean isGearMailSignUp()
	{
		return isGearMailSignUp;
	}

    /**
     * Returns an appropriate error message if the order contains a rspu item and is set to address only
     * 
     * @return the message, or null if no issue was found
     */
    public String getRspuAddressOnlyMessage() 
    {
    	String message = null;
    	if (isAddressOnlyOrder())
        {
    		// check for restricted issue
    		OrderIssue issue = getIssue("restrictedProduct");
    		// The server's restrictedProduct comments win; the local string is used only when they
    		// are missing or empty. Returns null whenever the order is not address-only.
    		if (issue != null)
    		{
    			message = issue.getComments();
    		}
    		 
    		// get fallback error since none found in response
	        if (StringUtils.isEmpty(message))
	        {
	            message = StringUtils.getString(R.string.error_rspu_and_address_only_order);
	        }
        }
    	
    	return message;
	}
    
	public boolean hasLineRequiringFlag()
	{
		for(OrderLine line : (List<OrderLine>) getOrderLines())
		{
			if(line.isMembership())
			{
				// membership detected, return true
				return true;
			}
		}
		return false;
	}

	public boolean hasLineWithPromo()
	{
		for(OrderLine line : (List<OrderLine>) getOrderLines())
		{
			if(line.isPromoGiftCertificate())
			{
				// promo detected, return true
				return true;
			}
		}
		return false;
	}
	
	public boolean hasLineWithSpecialFlag()
	{
		for(OrderLine line : (List<OrderLine>) getOrderLines())
		{
			if(line.isEmailGiftCertificate())
			{
				// email gift certificate detected, return true
				return true;
			}
		}
		return false;
	}
	
	public boolean hasLineWithMembership()
	{
		for(OrderLine line : (List<OrderLine>) getOrderLines())
		{
			
			if(line.isGiftCertificate())
			{
				// gift certificate detected, return true
				return true;
			}
		}
		
		return false;
	}
	
	public ArrayList getShippingOptions()
	{
		return shippingOptions;
	}

	public ArrayList getTenders()
	{
		return tenders;
	}

	public long getPlaceTime()
	{
		return placeTime;
	}
	
	public boolean hasRspuStore()
	{
		return rspuStore != -1;
	}
	
	public boolean hasDividendTender()
	{
		for(OrderTender tender : (ArrayList<OrderTender>) getTenders())
		{
			// make sure the tender has the dividend type
			if(tender.getType() == OrderTenderType.DIVIDEND)
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Method that returns true if this order has a manual coupon.
	 * 
	 * @return true if this order has a manual coupon
	 */
	public boolean hasManualCoupon()
	{
		// check all the coupons to see if there's a manual coupon
		for(Coupon coupon : (ArrayList<Coupon>) coupons)
		{
			// A manual coupon counts only once applied; an unapplied one is ignored here and in
			// getManualCoupon.
			if(coupon.getType() == Coupon$CouponType.MANUAL && coupon.isApplied())
			{
				// return that we have a manual coupon
				return true;
			}
		}
		
		// no manual coupon found
		return false;
	}
	
	/**
	 * Returns the applied manual coupon
	 * 
	 * @return the coupon found, or null if there is none
	 */
	public Coupon getManualCoupon()
	{
		for(Coupon coupon : (ArrayList<Coupon>) coupons)
		{
			if(coupon.getType() == Coupon$CouponType.MANUAL && coupon.isApplied())
			{
				return coupon;
			}
		}
		return null;
	}
	
	/**
	 * Method that returns true if this order has a gift tender or a manual coupon.
	 * 
	 * @return true if this order has a gift tender or a manual coupon
	 */
	public boolean hasGiftTender()
	{
		// check all the tenders to see if there's a gift tender
		for(OrderTender tender : (ArrayList<OrderTender>) tenders)
		{
			// get the tender type
			OrderTenderType tenderType = tender.getType();
			
			// check for gift boolean
			if(OrderTenderType.E_GIFT_CARD == tenderType ||
			   OrderTenderType.GIFT_CARD == tenderType ||
			   OrderTenderType.MERCH_CREDIT == tenderType ||
			   OrderTenderType.PROMO_CARD == tenderType)
			{
				// return that we found a gift tender
				return true;
			}
		}
		
		// An applied manual coupon counts as a gift tender even when no gift-type tender exists.
		if(hasManualCoupon())
		{
			return true;
		}
		
		// no gift tender found
		return false;
	}
	
	/**
	 * Method that returns true if both a member and non-member membership were removed in place of a non-member certificate.
	 * 
	 * @return true if the condition is met
	 */
	public boolean hasMultipleMembershipRemovedNonMember()
	{
		// check all the order issues for multiple membership items removed
		for(OrderIssue issue : (ArrayList<OrderIssue>) orderIssues)
		{
			// return that we found the issue
			if(issue.isMultipleMembershipRemovedNonMember())
			{
				return true;
			}
		}
		
		// no issue found
		return false;
	}

	/**
	 * Method that returns true if both a member and non-member membership were removed in place of a member certificate.
	 * 
	 * @return true if the condition is met
	 */
	public boolean hasMultipleMembershipRemovedMember()
	{
		// check all the order issues for multiple membership items removed
		for(OrderIssue issue : (ArrayList<OrderIssue>) orderIssues)
		{
			// return that we found the issue
			if(issue.isMultipleMembershipRemovedMember())
			{
				return true;
			}
		}
		
		// no issue found
		return false;
	}
	
	/**
	 * Method that returns true if the given restricted issue was found.
	 * 
	 * @return true if the issue was found
	 */
	public boolean hasRestrictedIssue()
	{
		// check all the order issues for restricted issue
		for(OrderIssue issue : (ArrayList<OrderIssue>) orderIssues)
		{
			final String code = issue.getIssueCode();
			// return that we found the issue
			if(StringUtils.isNotEmpty(code) && code.contains("restricted"))
			{
				return true;
			}
		}
		
		// no restricted issue found
		return false;
	}
	
	/**
	 * Method that returns true if the given members only issue was found.
	 * 
	 * @return true if the issue was found
	 */
	public boolean hasMembersOnlyViolation()
	{
		// check all the order issues for members only issue
		for(OrderIssue issue : (ArrayList<OrderIssue>) orderIssues)
		{
			final String code = issue.getIssueCode();
			// return that we found the issue
			if(StringUtils.isNotEmpty(code) && code.contains("MembersOnlyViolation"))
			{
				return true;
			}
		}
		
		// no members only issue found
		return false;
	}
	
	/**
	 * Returns the order issue with the given code.
	 * 
	 * @return the issue found, or null if there is none
	 */
	public OrderIssue getIssue(String code)
	{
		// check all the order issues for the given code
		if(orderIssues != null && !orderIssues.isEmpty())
		{
			for (OrderIssue issue : (ArrayList<OrderIssue>) orderIssues)
			{
				// return that we found the issue
				if (StringUtils.equals(code, issue.getIssueCode()))
				{
					return issue;
				}
			}
		}
		
		return null;
	}
	
	public boolean hasFlaggedLineSet()
	{
		return hasFlaggedLine;
	}
	
	/**
	 * Returns total amount of items, including the quantity of any non-hidden items.
	 * @param includeHidden whether the quantity of hidden items is counted too
	 * @return the cart item count
	 */
	public int getItemCount(boolean includeHidden)
	{
		int totalItemCount = 0;
		
		if (orderLines != null && !(orderLines.isEmpty()))
		{
			for (OrderLine line : (List<OrderLine>) orderLines)
			{
				// only include the line if we set to include or it's not hidden
				if(includeHidden || !line.isHidden())
				{
					// add the quantity to the total
					totalItemCount += line.getQuantity();
				}
			}
		}
		
		return totalItemCount;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order here must match the private Parcel constructor exactly. Adding, removing
		// or moving a write without the matching read shifts every later field.
		dest.writeString(orderId);
		dest.writeLong(orderChecksum);
		dest.writeLong(rspuStore);
		dest.writeLong(giftRegistry);
		dest.writeDouble(totalGiftBoxCharge);
		dest.writeDouble(totalMiscCharges);
		dest.writeDouble(totalProductPrice);
		dest.writeDouble(totalProductGiftBoxChargesPrice);
		dest.writeDouble(totalTax);
		dest.writeDouble(balance);
		dest.writeDouble(giftCardExpeditedShippingCharge);
		dest.writeString(memberNumber);

		// store enum as ordinal or -1 for null
		if (memberType == null)
		{
			// -1 stands for a null member type. Ordinals tie the parcel to OrderMemberType's
			// constant order, so reader and writer must agree on that order.
			dest.writeInt(-1);
		}
		else
		{
			dest.writeInt(memberType.ordinal());
		}

		// These may be null; writeParcelable records the null and readParcelable returns it.
		dest.writeParcelable(billTo, flags);
		dest.writeParcelable(shipTo, flags);
		dest.writeParcelable(giftPreferences, flags);

		dest.writeTypedList(coupons);
		dest.writeTypedList(orderLines);
		dest.writeTypedList(shippingOptions);

		dest.writeByte((byte) (hasFlaggedLine ? 1 : 0));

		dest.writeLong(placeTime);

		dest.writeTypedList(tenders);

        dest.writeByte((byte)(isShippingAddressNeeded ? 1 : 0));
        dest.writeByte((byte)(isShipToCustomerAllowed ? 1 : 0));
        dest.writeByte((byte)(isRspuAllowed ? 1 : 0));
        dest.writeByte((byte)(isGearMailSignUp ? 1 : 0));
	}

	private Order(Parcel parcel)
	{
		// Order issues are not part of the parcel, so a restored order starts with an empty list
		// and issue lookups on it find nothing.
		orderIssues = new ArrayList();

		orderId = parcel.readString();
		orderChecksum = parcel.readLong();
		rspuStore = parcel.readLong();
		giftRegistry = parcel.readLong();
		totalGiftBoxCharge = parcel.readDouble();
		totalMiscCharges = parcel.readDouble();
		totalProductPrice = parcel.readDouble();
		totalProductGiftBoxChargesPrice = parcel.readDouble();
		totalTax = parcel.readDouble();
		balance = parcel.readDouble();
		giftCardExpeditedShippingCharge = parcel.readDouble();
		memberNumber = parcel.readString();

		int memberTypeIndex = parcel.readInt();
		// values() is indexed by the ordinal written in writeToParcel; a negative index means
		// null.
		memberType = (memberTypeIndex < 0) ? null : OrderMemberType.values()[memberTypeIndex];

		// The class loaders let the nested parcelables be found and instantiated.
		billTo = parcel.readParcelable(OrderAddress.class.getClassLoader());
		shipTo = parcel.readParcelable(OrderAddress.class.getClassLoader());
		giftPreferences = parcel.readParcelable(GiftPreferences.class.getClassLoader());

		coupons = parcel.createTypedArrayList(Coupon.CREATOR);
		orderLines = parcel.createTypedArrayList(OrderLine.CREATOR);
		shippingOptions = parcel.createTypedArrayList(ShippingOption.CREATOR);

		hasFlaggedLine = parcel.readByte() != 0;

		placeTime = parcel.readLong();

		tenders = parcel.createTypedArrayList(OrderTender.CREATOR);

        isShippingAddressNeeded = parcel.readByte() != 0;
        isShipToCustomerAllowed = parcel.readByte() != 0;
        isRspuAllowed = parcel.readByte() != 0;
        isGearMailSignUp = parcel.readByte() != 0;
	}
}
