package com.lanvenix.rei.util;

import android.app.Activity;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductVariation;

/**
 * An immutable availability result. Either message may be null, and the two flags say which
 * buttons are enabled.
 */
public class ProductAvailabilityData {
	private final String availabilityMessage;
	private final String availabilityBtnMessage;
	
	private final boolean findInStoreEnabled;
	private final boolean addToCartEnabled;
	
	public String getAvailabilityMessage() { return availabilityMessage; }
	public String getAvailabilityButtonMessage() { return availabilityBtnMessage; }
	public boolean isFindInStoreEnabled() { return findInStoreEnabled; }
	public boolean isAddToCartEnabled() { return addToCartEnabled; }

	public ProductAvailabilityData(String availMsg, String availBtnMsg, boolean fis, boolean atc) {
		availabilityMessage = availMsg;
		availabilityBtnMessage = availBtnMsg;
		
		findInStoreEnabled = fis;
		addToCartEnabled = atc;
	}
	
	/**
	 * Both getters return null for messages built this way.
	 */
	public ProductAvailabilityData(boolean fis, boolean atc) {
		this(null, null, fis, atc);
	}

	/**
	 * Only a product that is not online-only and is SIV-displayable gets "find/buy". Every other
	 * product gets "buy".
	 */
	public static String getFindBuyButtonString(Activity activity, ProductDetails product)
	{
		if (product.isOnlineOnly())
		{
			return activity.getString(R.string.buy);
		}
		else if (product.isSivDisplayable())
		{
			return activity.getString(R.string.findBuy);
		}
		else
		{
			return activity.getString(R.string.buy);
		}
	}
	
	/**
	 * The rules apply in this order: online-only, then isSivDisplayable, then the variation's
	 * back-order and availability flags. Product and variation must be non-null.
	 */
	public static ProductAvailabilityData getAvailability(Activity activity, ProductDetails product, ProductVariation productVariation) {
		if (product.isOnlineOnly()) {
			return getOnlineOnlyAvailability(activity, product, productVariation);
		}
		else {
			return getNotOnlineOnlyAvailability(activity, product, productVariation);
		}
	}
	
	/**
	 * Find In Store is never enabled for online-only products. Add To Cart is disabled only when
	 * the variation is neither back-orderable nor available.
	 */
	private static ProductAvailabilityData getOnlineOnlyAvailability(Activity activity, ProductDetails product, ProductVariation productVariation)
	{
		String onlineOnlyTipMsg = activity.getString(R.string.onlineOnlyTip);
		
		if (productVariation.isBackOrderable())
		{
			if (productVariation.isUnavailable())
			{
				// Back orderable, online-only, unavailable:  display "online-only, on back order" and enable:  Add To Cart
				return new ProductAvailabilityData(activity.getString(R.string.onlineOnlyOnBackorder), onlineOnlyTipMsg, false, true);
			}
			else
			{
				// Back orderable, online-only, available:  display "online-only" and enable:  Add To Cart
				return new ProductAvailabilityData(activity.getString(R.string.onlineOnly), onlineOnlyTipMsg, false, true);
			}
		}
		else
		{
			if (productVariation.isUnavailable())
			{
				// Not back orderable, not available:  disable both buttons
				return new ProductAvailabilityData(false, false);
			}
			else
			{
				// Not back orderable, available:  display "online-only" and enable:  Add To Cart
				return new ProductAvailabilityData(activity.getString(R.string.onlineOnly), onlineOnlyTipMsg, false, true);
			}
		}
	}
	
	private static ProductAvailabilityData getNotOnlineOnlyAvailability(Activity activity, ProductDetails product, ProductVariation productVariation)
	{
		if (product.isSivDisplayable())
		{
			return getSivAvailability(activity, product, productVariation);
		}
		else
		{
			return getNoSivAvailability(activity, product, productVariation);
		}
	}
	
	/**
	 * Find In Store is always enabled here. Only an unavailable variation that is not
	 * back-orderable turns off Add To Cart.
	 */
	private static ProductAvailabilityData getSivAvailability(Activity activity, ProductDetails product, ProductVariation productVariation)
	{
		if (productVariation.isBackOrderable())
		{
			if (productVariation.isUnavailable())
			{
				// Back orderable, not available:  Display "On backorder, available in store", enable:  Add To Cart, Find In Store
				return new ProductAvailabilityData(activity.getString(R.string.onBackorderOnlineAvailableInStore), null, true, true);
			}
			else
			{
				// Back orderable, available:  enable:  Add To Cart, Find In Store
				return new ProductAvailabilityData(true, true);
			}
		}
		else
		{
			if (productVariation.isUnavailable())
			{
				// In-store Only, not back orderable, not available:  display In-Store Only with its tip, and enable:  Find In Store
				return new ProductAvailabilityData(activity.getString(R.string.inStoreOnly), activity.getString(R.string.inStoreOnlyTip), true, false);
			}
			else
			{
				// Not back orderable, available:  enable:  Add To Cart, Find In Store
				return new ProductAvailabilityData(true, true);
			}
		}
	}
	
	/**
	 * Find In Store is always disabled here. Whenever Add To Cart is enabled, the button message
	 * says store lookup is not available.
	 */
	private static ProductAvailabilityData getNoSivAvailability(Activity activity, ProductDetails product, ProductVariation productVariation)
	{
		if (productVariation.isBackOrderable())
		{
			if (productVariation.isUnavailable())
			{
				// Back orderable, not available:  Display "On backorder, available in store"; enable:  Add To Cart
				return new ProductAvailabilityData(activity.getString(R.string.onBackorderOnlineAvailableInStore), activity.getString(R.string.storeLookupNotAvailable), false, true);
			}
			else
			{
				// Back orderable, available:  enable:  Add To Cart
				return new ProductAvailabilityData(null, activity.getString(R.string.storeLookupNotAvailable), false, true);
			}
		}
		else
		{
			if (productVariation.isUnavailable())
			{
				// No Backorder, not Available; disable both buttons
				return new ProductAvailabilityData(false, false);
			}
			else
			{
				// Not back orderable, available:  enable:  Add To Cart
				return new ProductAvailabilityData(null, activity.getString(R.string.storeLookupNotAvailable), false, true);
			}
		}
	}

}
