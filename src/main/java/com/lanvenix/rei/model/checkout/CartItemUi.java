/*
 * Wraps a cart item together with UI state that other code sets after construction: an issue type,
 * stock and restriction flags, fulfillment flags, a store location, a curbside flag and a list of
 * messages. Two checks decide which fulfillment options to offer, and both exclude one fixed SKU.
 * hasError turns the issue type into a yes or no. The nested enums name the ship methods, the
 * kinds of issue, and the error types that carry numeric codes.
 */
package com.lanvenix.rei.model.checkout;

import com.valrivio.mobile.model.cart.CartItem;
import com.lanvenix.rei.model.MessageObject;
import com.lanvenix.rei.util.ShippingDateUtils;

import java.util.ArrayList;
import java.util.List;

public class CartItemUi {

	public enum ShipMethod {
		PICK,
		SHIP,
	}

	public enum IssueType {
		OUT_OF_STOCK,
		UNFULFILLABLE,
		NOT_POSIBLE_AT_THIS_ADDRESS,
		COMPLETE_BACKORDER,
		PARTIAL_BACKORDER,
		RSPU_ONLY,
		SHIPPING_RESTRICTED,
		SHIP_TO_STORE_BUT_OUT_OF_STOCK,
		SHIP_TO_STORE_BUT_PARTIALLY_OUT_OF_STOCK,
		NONE,
	}

	private CartItem cartItem;

	// UI field used to know if item isShippingRestricted
	private boolean isShippingRestricted = false;
	// UI field used to know if item isOutOfStock
	private boolean isOutOfStock = false;

	private List<MessageObject> waringAndMessageList = new ArrayList<>();
	/**
	 * Starts at NONE, so hasError is false until setIssueType records a problem.
	 */
	private IssueType issueType = IssueType.NONE;
	private String storeLocation = "";
	private boolean hasCurbsidePickup = false;
	private boolean isShipFulfillable;
	private boolean isStoreFulfillable;

	public CartItemUi(CartItem item){
		cartItem = item;
	}

	/**
	 * Pickup is offered only for items other than the fixed SKU checked by isMemberShipCard; for
	 * every other item the decision is left to ShippingDateUtils.isRetailStoreEnabled.
	 */
	public boolean canShowPickupInStoreFulfillment() {
		if (isMemberShipCard(cartItem.getFulfillmentInfo().getSkuInformation().getSkuNumber())) {
			return false;
		}
		return ShippingDateUtils.isRetailStoreEnabled(cartItem.getFulfillmentInfo());
	}

	/**
	 * Shipping is offered only when the item is not marked pickup-only (isRspuOnly) and is not the
	 * fixed SKU.
	 */
	public boolean canShowShipToAddressFulfillment() {
		boolean isShippingBlock = cartItem.isRspuOnly();
		boolean isMemberShipCard = isMemberShipCard(cartItem.getFulfillmentInfo().getSkuInformation().getSkuNumber());
		return !isShippingBlock && !isMemberShipCard;
	}

	/**
	 * Compares the SKU number with one fixed SKU string, ignoring case.
	 */
	private boolean isMemberShipCard(String pickUpSKU) {
		return pickUpSKU.equalsIgnoreCase("6485920018");
	}

	public CartItem getCartItem() {
		return  cartItem;
	}
	public IssueType getIssueType() {
		return issueType;
	}

	public String getStoreLocation() {
		return storeLocation;
	}

	/**
	 * A null set through setWaringAndMessageList is replaced here with a new empty list, so
	 * callers always receive a list they can add to.
	 */
	public List<MessageObject> getWaringAndMessageList() {
		if(waringAndMessageList == null) {
			waringAndMessageList = new ArrayList<>();
		}
		return waringAndMessageList;
	}

	public boolean hasCurbsidePickup() {
		return hasCurbsidePickup;
	}

	/**
	 * Every IssueType except NONE counts as an error, so a constant added to IssueType counts as
	 * no error unless it is also listed here.
	 */
	public boolean hasError() {
		switch (issueType) {
			case  OUT_OF_STOCK:
			case UNFULFILLABLE:
			case NOT_POSIBLE_AT_THIS_ADDRESS:
			case COMPLETE_BACKORDER:
			case PARTIAL_BACKORDER:
			case RSPU_ONLY:
			case SHIPPING_RESTRICTED:
			case SHIP_TO_STORE_BUT_OUT_OF_STOCK:
			case SHIP_TO_STORE_BUT_PARTIALLY_OUT_OF_STOCK:
				return true;
			default:
				return false;
		}
	}

	public boolean isOutOfStock() {
		return isOutOfStock;
	}

	public boolean isShipFulfillable() {
		return isShipFulfillable;
	}

	public boolean isShippingRestricted() {
		return isShippingRestricted;
	}

	public boolean isStoreFulfillable() {
		return isStoreFulfillable;
	}

	public void setHasCurbsidePickup(boolean hasCurbsidePickup) {
		this.hasCurbsidePickup = hasCurbsidePickup;
	}

	public void setIssueType(IssueType issueType) {
		this.issueType = issueType;
	}

	public void setOutOfStock(boolean outOfStock) {
		isOutOfStock = outOfStock;
	}

	public void setShipFulfillable(boolean shipFulfillable) {
		isShipFulfillable = shipFulfillable;
	}

	public void setShippingRestricted(boolean shippingRestricted) {
		isShippingRestricted = shippingRestricted;
	}

	public void setStoreFulfillable(boolean storeFulfillable) {
		isStoreFulfillable = storeFulfillable;
	}

	public void setStoreLocation(String storeLocation) {
		this.storeLocation = storeLocation;
	}

	public void setWaringAndMessageList(List<MessageObject> waringAndMessageList) {
		this.waringAndMessageList = waringAndMessageList;
	}

	/**
	 * Each constant carries a numeric code, read through getErrorCode. The codes do not follow
	 * declaration order, so compare codes rather than ordinals.
	 */
	public enum ErrorType {
		SIF_RESTRICTION(                104),
		SHIP_METHOD_RESTRICTION(        105),
		SELECTED_SHIP_METHOD_RESTRICTION(106),
		UNFULFILLED_ONLINE(             101),
		UNFULFILLED_STERLING(           107),
		PARITALY_UNFULFILLED_ONLINE(    102),
		PARITALLY_UNFULLLED_STERLING(   108);

		private long errorCode;

		ErrorType(long code) {
			errorCode = code;
		}

		public long getErrorCode() {
			return errorCode;
		}
	}
}
