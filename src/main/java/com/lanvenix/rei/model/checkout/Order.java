/*
 * Models a checkout order as a snapshot of totals, addresses, gift settings, coupons, lines,
 * shipping choices, tenders and issues. The JSON constructor parses every nested list into model
 * objects and derives containsBackorderedItem while walking the lines. The Parcel constructor
 * restores the same state without reparsing, so it and writeToParcel must agree field for field.
 * The remaining methods are queries that scan coupons, lines, tenders or issues on each call and
 * return the first match, a filtered copy or a flag; none of them changes the lists after
 * construction.
 */
package com.lanvenix.rei.model.checkout;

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

import unnamed.JsonFields;

public class Order implements Parcelable {

	// region Object Properties

	public static final long PLACE_TIME_NOT_SET = -1;
	/**
	 * Sentinel for rspuStore meaning none selected; the JSON constructor stores it when rspuStore
	 * is absent, and isRSPUSet tests against it.
	 */
	public static final long RSPU_NOT_SELECTED = -1;

	private final String orderId;
	private final String externalOrderId;
	private final long rspuStore;
	private final long orderChecksum;
	private final long giftRegistry;
	private final double totalGiftBoxCharge;
	private final double totalMiscCharges;
	private final double totalProductPrice;
	private final double totalProductGiftBoxChargesPrice;
	private final double totalTax;
	private final double balance;
	/**
	 * Stays -1 unless the JSON holds giftCardExpeditedShippingCharge, so -1 marks an absent charge
	 * rather than a price.
	 */
	private double giftCardExpeditedShippingCharge = -1;
	private String memberNumber;
	private OrderMemberType memberType;
	private OrderAddress billTo;
	private OrderAddress shipTo;
	private GiftPreferences giftPreferences;
	private final ArrayList<Coupon> coupons;
	private final List<OrderLine> orderLines;
	private final ArrayList<ShippingOption> selectedShippingOptions;
	/**
	 * Derived, not read from JSON: it becomes true once any order line reports a backordered item,
	 * and the Parcel carries the computed value.
	 */
	private boolean containsBackorderedItem = false;
	private final String placeTime;
	private final ArrayList<OrderTender> tenders;
	/**
	 * Created here rather than in the constructors so it is never null, even when orderIssues is
	 * missing from JSON; the Parcel constructor therefore fills it with addAll.
	 */
	private final ArrayList<OrderIssue> orderIssues = new ArrayList<>();
	private final boolean isShippingAddressNeeded;
	private final boolean isShipToCustomerAllowed;
	private final boolean isRspuAllowed;
	private String employeeId;
    private boolean gearmailSignUp;

    //endregion

    //region Constructor

	public Order(JSONObject orderJo) throws JSONException {
		// Keys read with get methods (orderId, orderChecksum, the totals, discountCoupons,
		// orderLines, tenders) are required and throw JSONException if missing; opt reads and has
		// or isNull checks cover the optional keys.
		orderId = orderJo.getString(Json.ORDER_ID);
		externalOrderId = JsonFields.optString(orderJo, Json.EXTERNAL_ORDER_ID);
		orderChecksum = orderJo.getLong(Json.ORDER_CHECKSUM);
		rspuStore = orderJo.optLong(Json.RSPU_STORE, -1);//optLong returns 0 if key is not present, so defaulting to -1
		giftRegistry = orderJo.optLong(Json.GIFT_REGISTRY);//optLong returns 0 if key is not present
		totalGiftBoxCharge = orderJo.getDouble(Json.TOTAL_GIFT_BOX_CHARGE);
		// optDouble yields NaN when totalMiscCharges is absent, and that value is passed to every
		// ShippingOption built below.
		totalMiscCharges = orderJo.optDouble(Json.TOTAL_MISC_CHARGES);
		totalProductPrice = orderJo.getDouble(Json.TOTAL_PRODUCT_PRICE);
        gearmailSignUp = orderJo.optBoolean(Json.GEARMAIL_SIGNUP, false);
        employeeId = JsonFields.optString(orderJo, Json.EMPLOYEE_ID);
		totalProductGiftBoxChargesPrice = orderJo.getDouble(Json.TOTAL_PRODUCT_GIFT_BOX_CHARGES_PRICE);
		totalTax = orderJo.getDouble(Json.TOTAL_TAX);
		balance = orderJo.getDouble(Json.BALANCE);
		if (orderJo.has(Json.GIFT_CARD_EXPEDITED_SHIPPING_CHARGE)) {
			giftCardExpeditedShippingCharge = orderJo.getDouble(Json.GIFT_CARD_EXPEDITED_SHIPPING_CHARGE);
		}
		memberNumber = JsonFields.optString(orderJo, Json.MEMBER_NUMBER);
		// A null member type is tolerated later: writeToParcel encodes it as ordinal -1 and the
		// Parcel constructor turns -1 back into null.
		memberType = OrderMemberType.parseType(JsonFields.optString(orderJo, Json.MEMBER_TYPE));

		// isNull is true both for a missing key and for an explicit JSON null, so billTo, shipTo
		// and giftPreferences stay null in either case.
		if (!orderJo.isNull(Json.BILL_TO)) {
			billTo = new OrderAddress(orderJo.getJSONObject(Json.BILL_TO));
		}

		if (!orderJo.isNull(Json.SHIP_TO)) {
			shipTo = new OrderAddress(orderJo.getJSONObject(Json.SHIP_TO));
		}

		if (!orderJo.isNull(Json.GIFT_PREFERENCES)) {
			giftPreferences = new GiftPreferences(orderJo.getJSONObject(Json.GIFT_PREFERENCES));
		}

		JSONArray couponsJa = orderJo.getJSONArray(Json.DISCOUNT_COUPONS);
		coupons = new ArrayList<>();
		for (int i = 0; i < couponsJa.length(); i++) {
			coupons.add(new Coupon(couponsJa.getJSONObject(i)));
		}

		JSONArray orderLinesJa = orderJo.getJSONArray(Json.ORDER_LINES);
		orderLines = new ArrayList<>();
		for (int i = 0; i < orderLinesJa.length(); i++) {
			OrderLine orderLine = new OrderLine(orderLinesJa.getJSONObject(i));
			// One backordered line sets the flag for the whole order, and later lines cannot clear
			// it.
			if (orderLine.containsBackorderedItem()) {
				containsBackorderedItem = true;
			}
			orderLines.add(orderLine);
		}

		JSONArray selectedShippingOptionsJa = orderJo.optJSONArray(Json.SELECTED_SHIPPING_OPTIONS);

		selectedShippingOptions = new ArrayList<>();

		// selectedShippingOptions is optional in JSON; when it is absent the list stays empty,
		// never null.
		if (selectedShippingOptionsJa != null) {
			for (int i = 0; i < selectedShippingOptionsJa.length(); i++) {
				ShippingOption shippingOption = new ShippingOption(selectedShippingOptionsJa.getJSONObject(i), totalMiscCharges);
				selectedShippingOptions.add(shippingOption);
			}
		}

		// Sorting uses ShippingOption's natural ordering, so getSelectedShippingOptions and the
		// per-line lookup see options in that order, not JSON order.
		Collections.sort(selectedShippingOptions);

		JSONArray tendersJa = orderJo.getJSONArray(Json.TENDERS);
		tenders = new ArrayList<>();
		for (int i = 0; i < tendersJa.length(); i++) {
			tenders.add(new OrderTender(tendersJa.getJSONObject(i)));
		}

		JSONArray orderIssueJa = orderJo.optJSONArray(Json.ORDER_ISSUES);
		if (orderIssueJa != null) {
			for (int i = 0; i < orderIssueJa.length(); i++) {
				orderIssues.add(new OrderIssue(orderIssueJa.getJSONObject(i)));
			}
		}

		// optString gives an empty string when placeTime is absent, and the three flags below
		// default to false, which makes isOrderUnfulfillable false for a payload without them.
		placeTime = orderJo.optString(Json.PLACE_TIME);
		isRspuAllowed = orderJo.optBoolean(Json.IS_RSPU_ALLOWED);
		isShipToCustomerAllowed = orderJo.optBoolean(Json.IS_SHIP_TO_CUSTOMER_ALLOWED);
		isShippingAddressNeeded = orderJo.optBoolean(Json.IS_SHIPPING_ADDRESS_NEEDED);
	}

	/**
	 * Called only through CREATOR. It must read each field in the same order and with the same
	 * type as writeToParcel writes it, including byte-encoded booleans and the -1 member type
	 * ordinal.
	 */
	private Order(Parcel in) {
		orderId = in.readString();
		externalOrderId = in.readString();
		employeeId = in.readString();
		orderChecksum = in.readLong();
		rspuStore = in.readLong();
		giftRegistry = in.readLong();
		totalGiftBoxCharge = in.readDouble();
		totalMiscCharges = in.readDouble();
		totalProductPrice = in.readDouble();
		totalProductGiftBoxChargesPrice = in.readDouble();
		totalTax = in.readDouble();
		balance = in.readDouble();
		giftCardExpeditedShippingCharge = in.readDouble();
		memberNumber = in.readString();
		int orderMemberType = in.readInt();
		// Maps the ordinal back to the enum, and -1 restores null; reordering OrderMemberType
		// constants changes which type a parceled ordinal decodes to.
		memberType = orderMemberType >= 0 ? OrderMemberType.values()[orderMemberType] : null;
		billTo = in.readParcelable(OrderAddress.class.getClassLoader());
		shipTo = in.readParcelable(OrderAddress.class.getClassLoader());
		giftPreferences = in.readParcelable(GiftPreferences.class.getClassLoader());
		coupons = in.createTypedArrayList(Coupon.CREATOR);
		orderLines = in.createTypedArrayList(OrderLine.CREATOR);
		selectedShippingOptions = in.createTypedArrayList(ShippingOption.CREATOR);
		containsBackorderedItem = in.readByte() != 0;
		placeTime = in.readString();
		tenders = in.createTypedArrayList(OrderTender.CREATOR);
		isShippingAddressNeeded = in.readByte() != 0;
		isShipToCustomerAllowed = in.readByte() != 0;
		isRspuAllowed = in.readByte() != 0;
		gearmailSignUp = in.readByte() != 0;
		// orderIssues is final and already created, so the parceled issues are appended rather
		// than assigned.
		orderIssues.addAll(in.createTypedArrayList(OrderIssue.CREATOR));
	}

    //endregion

    // region Additional Methods

	public boolean containsBackorderedItem() {
		return containsBackorderedItem;
	}

	public boolean containsEmailGiftcard() {
		for (OrderLine orderLine : getOrderLines()) {
			if (orderLine.isEmailGiftCertificate()) {
				return true;
			}
		}
		return false;
	}

	public boolean containsGiftcard() {
		for (OrderLine orderLine : getOrderLines()) {
			if (orderLine.isGiftCertificate()) {
				return true;
			}
		}
		return false;
	}

	public boolean containsMembership() {
		for (OrderLine orderLine : getOrderLines()) {
			if (orderLine.isMembership()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Case-sensitive substring test on each issue code; null or empty codes are skipped, and the
	 * first hit returns true.
	 */
	public boolean containsOrderIssueMembersOnlyViolation() {
		for (OrderIssue o : orderIssues) {
			String code = o.getIssueCode();
			if (org.apache.commons.lang3.StringUtils.isNotEmpty(code) && code.contains("MembersOnlyViolation")) {
				return true;
			}
		}
		return false;
	}

	public boolean containsOrderIssueMultipleMembershipRemovedMember() {
		for (OrderIssue o : orderIssues) {
			if (o.isMultipleMembershipRemovedMember()) {
				return true;
			}
		}
		return false;
	}

	public boolean containsOrderIssueMultipleMembershipRemovedNonMember() {
		for (OrderIssue o : orderIssues) {
			if (o.isMultipleMembershipRemovedNonMember()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Also case-sensitive, so a code such as restrictedProduct matches but RestrictedProduct does
	 * not.
	 */
	public boolean containsOrderIssueRestricted() {
		for (OrderIssue o : orderIssues) {
			String code = o.getIssueCode();
			if (org.apache.commons.lang3.StringUtils.isNotEmpty(code) && code.contains("restricted")) {
				return true;
			}
		}
		return false;
	}

	public boolean containsPromoGiftCertificate() {
		for (OrderLine orderLine : getOrderLines()) {
			if (orderLine.isPromoGiftCertificate()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a fresh list on each call, keeping tenders of exactly the given type in their
	 * original order; an empty list means there are none.
	 */
	public List<OrderTender> filterByTenderType(OrderTenderType type) {
		List<OrderTender> filteredItems = new ArrayList<>();
		for (OrderTender tender : tenders) {
			if (tender.getTypeCode() != type) {
				continue;
			}

			filteredItems.add(tender);
		}

		return filteredItems;
	}

	/**
	 * Returns the first issue, in list order, for which StringUtils.containsIgnoreCase(keyword,
	 * code) holds, or null when no issue matches.
	 */
	public OrderIssue findMatchingOrderIssue(String keyword) {
		if (orderIssues != null && !orderIssues.isEmpty()) {

			for (OrderIssue orderIssue : orderIssues) {
				if (StringUtils.containsIgnoreCase(keyword, orderIssue.getIssueCode())) {
					return orderIssue;
				}
			}

		}
		return null;
	}

    //endregion

	// region Getters and Setters

	public double getAppliedDividend() {
		// Only the first dividend tender counts: dividend tenders of 5.0 and then 3.0 give 5.0,
		// and no dividend tender gives 0.0.
		List<OrderTender> appliedDividends = filterByTenderType(OrderTenderType.DIVIDEND);
		return appliedDividends.isEmpty() ? 0.0d : appliedDividends.get(0).getAmount();
	}

	public double getBalance() {
		return balance;
	}

	public OrderAddress getBillTo() {
		return billTo;
	}

	public ArrayList<Coupon> getCoupons() {
		return coupons;
	}

    public String getEmployeeId() {
        return employeeId;
    }

	public String getExternalOrderId() {
		return externalOrderId;
	}


	public double getGiftCardExpeditedShippingCharge() {
		return giftCardExpeditedShippingCharge;
	}

	/**
	 * Collects tenders of the four card-like types E_GIFT_CARD, GIFT_CARD, MERCH_CREDIT and
	 * PROMO_CARD in tender order; hasCouponOrGiftCard tests the same four types.
	 */
	public List<OrderTender> getGiftCards() {
		List<OrderTender> list = new ArrayList<>();

		for (OrderTender tender : tenders) {
			OrderTenderType tenderType = tender.getTypeCode();
			if (OrderTenderType.E_GIFT_CARD != tenderType &&
					OrderTenderType.GIFT_CARD != tenderType &&
					OrderTenderType.MERCH_CREDIT != tenderType &&
					OrderTenderType.PROMO_CARD != tenderType) {
				continue;
			}
			list.add(tender);
		}

		return list;
	}

	public GiftPreferences getGiftPreferences() {
		return giftPreferences;
	}

	public long getGiftRegistry() {
		return giftRegistry;
	}

	/**
	 * Returns null for a fulfillable order. Otherwise it prefers the comments of the issue matched
	 * by restrictedProduct, and falls back to the error_rspu_and_address_only_order string when
	 * there is no such issue or its comments are empty.
	 */
	public String getInvalidMessage() {
        if(!isOrderUnfulfillable()) {
            return null;
        }
		OrderIssue orderIssue = findMatchingOrderIssue("restrictedProduct");
		String orderIssueComment = null;
		if (orderIssue != null) {
			orderIssueComment = orderIssue.getComments();
		}

		if (org.apache.commons.lang3.StringUtils.isEmpty(orderIssueComment)) {
			orderIssueComment = StringUtils.getString2(R.string.error_rspu_and_address_only_order);
		}

		return orderIssueComment;
	}

	/**
	 * Returns the first coupon that is both MANUAL and applied, or null; hasManualCoupon applies
	 * the same test.
	 */
	public Coupon getManualCoupon() {
		for (Coupon coupon : coupons) {
			if (coupon.getType() == Coupon.CouponType.MANUAL && coupon.isApplied()) {
				return coupon;
			}
		}
		return null;
	}

	public String getMemberNumber() {
		return memberNumber;
	}

	public OrderMemberType getMemberType() {
		return memberType;
	}

	public long getOrderChecksum() {
		return orderChecksum;
	}

	public String getOrderId() {
		return orderId;
	}

	public ArrayList<OrderIssue> getOrderIssues() {
		return orderIssues;
	}

	/**
	 * Returns the live list, not a copy, so changes made by callers show up in later queries and
	 * in the parceled order.
	 */
	public List<OrderLine> getOrderLines() {
		return orderLines;
	}

	public String getPlaceTime() {
		return placeTime;
	}

	public long getRspuStore() {
		return rspuStore;
	}

    /**
     * Matches a line to the first sorted option whose shipping method id equals the line's
     * selected id; returns null when the line has no selected id or nothing matches.
     */
    public ShippingOption getSelectedShippingOptionForOrderLine(OrderLine orderLine) {
        if (getSelectedShippingOptions() != null && orderLine.getSelectedShipMethodId() != null) {
            for (ShippingOption option : getSelectedShippingOptions()) {
                if (option.getShippingMethodId() == Integer.valueOf(orderLine.getSelectedShipMethodId())) {
                    return option;
                }
            }
        }
		return null;
	}

	public ArrayList<ShippingOption> getSelectedShippingOptions() {
		return selectedShippingOptions;
	}

	public OrderAddress getShipTo() {
		return shipTo;
	}

	public ArrayList<OrderTender> getTenders() {
		return tenders;
	}

	public double getTotalGiftBoxCharge() {
		return totalGiftBoxCharge;
	}

	/**
	 * Sums line quantities and skips hidden lines unless includeHiddenItems is true: lines of 2
	 * (hidden) and 3 give 3 without hidden items and 5 with them, and no lines give 0.
	 */
	public int getTotalItemQuantity(boolean includeHiddenItems) {
		int quantity = 0;
		if (orderLines != null && !orderLines.isEmpty()) {
			for (OrderLine orderLine : orderLines) {
				if (!includeHiddenItems && orderLine.isHideItem()) {
					continue;
				}
				quantity += orderLine.getQuantity();
			}
		}
		return quantity;
	}

	public double getTotalMiscCharges() {
		return totalMiscCharges;
	}

	public double getTotalProductGiftBoxChargesPrice() {
		return totalProductGiftBoxChargesPrice;
	}

	public double getTotalProductPrice() {
		return totalProductPrice;
	}

	public double getTotalTax() {
		return totalTax;
	}

	/**
	 * Returns true as soon as any tender has a card-like type; only when none does the answer
	 * depend on an applied manual coupon.
	 */
	public boolean hasCouponOrGiftCard() {
		for (OrderTender tender : tenders) {
			OrderTenderType tenderType = tender.getTypeCode();
            if (OrderTenderType.E_GIFT_CARD == tenderType) {
				return true;
			} else if (OrderTenderType.GIFT_CARD == tenderType) {
				return true;
			} else if (OrderTenderType.MERCH_CREDIT == tenderType) {
				return true;
			} else if (OrderTenderType.PROMO_CARD == tenderType) {
				return true;
			}
		}

		return hasManualCoupon();
	}

	public boolean hasManualCoupon() {
		for (Coupon coupon : coupons) {
			if (coupon.getType() == Coupon.CouponType.MANUAL && coupon.isApplied()) {
				return true;
			}
		}
		return false;
	}

	public boolean isDividendApplied() {
		return !filterByTenderType(OrderTenderType.DIVIDEND).isEmpty();
	}

    public boolean isEmployee() {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(employeeId);
    }

    public boolean isGearmailSignUp() {
        return gearmailSignUp;
    }

	/**
	 * Requires a non-empty member number plus a bill-to address with both a first and a last name;
	 * a missing billTo gives false rather than an exception.
	 */
	public boolean isMembershipAttached() {
		return org.apache.commons.lang3.StringUtils.isNotEmpty(memberNumber)
				&& billTo != null
				&& org.apache.commons.lang3.StringUtils.isNotEmpty(billTo.getFirstName())
				&& org.apache.commons.lang3.StringUtils.isNotEmpty(billTo.getLastName());
	}

	/**
	 * Unfulfillable means neither pickup nor shipping to the customer is allowed while a shipping
	 * address is still needed: false, false, true gives true, and any other combination gives
	 * false.
	 */
	public boolean isOrderUnfulfillable() {
		return !isRspuAllowed && !isShipToCustomerAllowed && isShippingAddressNeeded;
	}

	public boolean isPayPalTenderAttached() {
		return !filterByTenderType(OrderTenderType.PAYPAL).isEmpty();
	}

	/**
	 * Any value other than -1 counts as set, including 0 if the JSON sends it.
	 */
	public boolean isRSPUSet() {
		return rspuStore != RSPU_NOT_SELECTED;
	}

	public boolean isRspuAllowed() {
		return isRspuAllowed;
	}

	public boolean isShipToCustomerAllowed() {
		return isShipToCustomerAllowed;
	}

	public boolean isShippingAddressNeeded() {
		return isShippingAddressNeeded;
	}

	/**
	 * Evaluates the same condition as isOrderUnfulfillable.
	 */
	public boolean isUnfulfillable() {
		return !isRspuAllowed && !isShipToCustomerAllowed && isShippingAddressNeeded;
	}

    //endregion

	// region Parcelable implementation

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderId);
		dest.writeString(externalOrderId);
		dest.writeString(employeeId);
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
        // A null member type is written as -1 so the reader can tell it apart from ordinal 0.
        if (memberType == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(memberType.ordinal());
        }
        dest.writeParcelable(billTo, flags);
		dest.writeParcelable(shipTo, flags);
		dest.writeParcelable(giftPreferences, flags);
		dest.writeTypedList(coupons);
		dest.writeTypedList(orderLines);
		dest.writeTypedList(selectedShippingOptions);
		dest.writeByte((byte) (containsBackorderedItem ? 1 : 0));
		dest.writeString(placeTime);
		dest.writeTypedList(tenders);
		dest.writeByte((byte) (isShippingAddressNeeded ? 1 : 0));
		dest.writeByte((byte) (isShipToCustomerAllowed ? 1 : 0));
		dest.writeByte((byte) (isRspuAllowed ? 1 : 0));
		dest.writeByte((byte) (gearmailSignUp ? 1 : 0));
		dest.writeTypedList(orderIssues);
	}

	public static final Creator<Order> CREATOR = new Creator<Order>() {
		@Override
		public Order createFromParcel(Parcel in) {
			return new Order(in);
		}

		@Override
		public Order[] newArray(int size) {
			return new Order[size];
		}
	};

	// endregion

	// region Interface Json

	private interface Json {

		/**
		 * Keys used by the JSON constructor; each must match the payload's spelling and case
		 * exactly, for example gearMailSignUp with a capital M.
		 */
		String BALANCE = "balance";
		String BILL_TO = "billTo";
		String DISCOUNT_COUPONS = "discountCoupons";
		String EMPLOYEE_ID = "employeeId";
		String EXTERNAL_ORDER_ID = "externalOrderId";
		String GEARMAIL_SIGNUP = "gearMailSignUp";
		String GIFT_CARD_EXPEDITED_SHIPPING_CHARGE = "giftCardExpeditedShippingCharge";
		String GIFT_PREFERENCES = "giftPreferences";
		String GIFT_REGISTRY = "giftRegistry";
		String IS_RSPU_ALLOWED = "isRspuAllowed";
		String IS_SHIP_TO_CUSTOMER_ALLOWED = "isShipToCustomerAllowed";
		String IS_SHIPPING_ADDRESS_NEEDED = "isShippingAddressNeeded";
		String MEMBER_NUMBER = "memberNumber";
		String MEMBER_TYPE = "memberType";
		String ORDER_CHECKSUM = "orderChecksum";
		String ORDER_ID = "orderId";
		String ORDER_ISSUES = "orderIssues";
		String ORDER_LINES = "orderLines";
		String PLACE_TIME = "placeTime";
		String RSPU_STORE = "rspuStore";
		String SELECTED_SHIPPING_OPTIONS = "selectedShippingOptions";
		String SHIP_TO = "shipTo";
		String TENDERS = "tenders";
		String TOTAL_GIFT_BOX_CHARGE = "totalGiftBoxCharge";
		String TOTAL_MISC_CHARGES = "totalMiscCharges";
		String TOTAL_PRODUCT_GIFT_BOX_CHARGES_PRICE = "totalProductGiftBoxChargesPrice";
		String TOTAL_PRODUCT_PRICE = "totalProductPrice";
		String TOTAL_TAX = "totalTax";
	}

    //endregion
}
