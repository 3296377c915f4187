/*
 * Connects a CartCardView, or a subclass of it, to the views of its inflated layout. bind looks up
 * each id under the given source, casts the view to the field's type and stores it in the target.
 * It then attaches listeners that call the card's handler methods. An id that has both a field and
 * a handler is looked up once, and that same view gets the listener. unbind clears the same
 * fields, so the card holds no view references until the next bind.
 */
package com.lanvenix.rei.ui.cart.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

/**
 * Generic over subtypes of CartCardView, so subclass cards reuse these lookups. It writes the
 * target's package-private fields directly, which works because the binder sits in the same
 * package as the card.
 */
public class CartCardView$$ViewBinder<T extends CartCardView> implements ButterKnife.ViewBinder<T>
{
	/**
	 * Every lookup is required: findRequiredView throws if the id is absent under source, and
	 * castView throws if the view is not of the field's type. The quoted text names the field or
	 * method in the error message. The card calls this through ButterKnife.bind(this) right after
	 * inflating its layout, so that layout must contain every id below.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source)
	{
		// Holds the current view between lookup, field assignment and listener setup, for ids that
		// also have a handler method.
		View view;
		view = finder.findRequiredView(source, R.id.product_image, "field 'mProductImage' and method 'onProductImageClicked'");
		target.mProductImage = finder.castView(view, R.id.product_image, "field 'mProductImage'");
		// DebouncingOnClickListener drops a click that arrives before its re-enable step has run
		// on the main thread. Its enabled flag is shared by all such listeners, so a fast second
		// tap on any debounced view is ignored.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onProductImageClicked();
			}
		});
		// Fields without a handler are found and cast in one nested call and need no local
		// variable.
		target.mProductDetailsContainer = finder.castView(finder.findRequiredView(source, R.id.group_product_details, "field 'mProductDetailsContainer'"), R.id.group_product_details, "field 'mProductDetailsContainer'");
		target.mBackorderBadge = finder.castView(finder.findRequiredView(source, R.id.badge_backorder, "field 'mBackorderBadge'"), R.id.badge_backorder, "field 'mBackorderBadge'");
		target.mMopBadge = finder.castView(finder.findRequiredView(source, R.id.badge_mop, "field 'mMopBadge'"), R.id.badge_mop, "field 'mMopBadge'");
		target.mGarageBadge = finder.castView(finder.findRequiredView(source, R.id.badge_garage, "field 'mGarageBadge'"), R.id.badge_garage, "field 'mGarageBadge'");
		target.mProductBrand = finder.castView(finder.findRequiredView(source, R.id.product_brand, "field 'mProductBrand'"), R.id.product_brand, "field 'mProductBrand'");
		target.mProductName = finder.castView(finder.findRequiredView(source, R.id.product_name, "field 'mProductName'"), R.id.product_name, "field 'mProductName'");
		target.mProductVariant = finder.castView(finder.findRequiredView(source, R.id.product_variant, "field 'mProductVariant'"), R.id.product_variant, "field 'mProductVariant'");
		view = finder.findRequiredView(source, R.id.product_edit_link, "field 'mEditLink' and method 'onProductEditClicked'");
		target.mEditLink = finder.castView(view, R.id.product_edit_link, "field 'mEditLink'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onProductEditClicked();
			}
		});
		target.mSkuLabel = finder.castView(finder.findRequiredView(source, R.id.product_sku, "field 'mSkuLabel'"), R.id.product_sku, "field 'mSkuLabel'");
		target.mProductPricingContainer = finder.castView(finder.findRequiredView(source, R.id.product_group_pricing, "field 'mProductPricingContainer'"), R.id.product_group_pricing, "field 'mProductPricingContainer'");
		target.mQuantityContainer = finder.castView(finder.findRequiredView(source, R.id.product_quantity_wrapper, "field 'mQuantityContainer'"), R.id.product_quantity_wrapper, "field 'mQuantityContainer'");
		target.mQuantityFrame = finder.castView(finder.findRequiredView(source, R.id.quantity_frame, "field 'mQuantityFrame'"), R.id.quantity_frame, "field 'mQuantityFrame'");
		view = finder.findRequiredView(source, R.id.product_quantity_decrease, "field 'mQuantityDecrement' and method 'onQuantityDecrementClicked'");
		target.mQuantityDecrement = finder.castView(view, R.id.product_quantity_decrease, "field 'mQuantityDecrement'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onQuantityDecrementClicked();
			}
		});
		// The spinner gets an item-selected listener instead of a click listener and is not
		// debounced. It passes only the position; the card converts that position into a quantity
		// through its adapter.
		view = finder.findRequiredView(source, R.id.quantity_spinner, "field 'mQuantitySpinner' and method 'onQuantitySelected'");
		target.mQuantitySpinner = finder.castView(view, R.id.quantity_spinner, "field 'mQuantitySpinner'");
		((android.widget.AdapterView<?>) view).setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View itemView, int position, long id)
			{
				target.onQuantitySelected(position);
			}

			// Losing the selection has no handler, so the card keeps the last quantity it had.
			@Override
			public void onNothingSelected(android.widget.AdapterView<?> parent)
			{
			}
		});
		target.lblSaveForLaterQuantity = finder.castView(finder.findRequiredView(source, R.id.lblSaveForLaterQuantity, "field 'lblSaveForLaterQuantity'"), R.id.lblSaveForLaterQuantity, "field 'lblSaveForLaterQuantity'");
		view = finder.findRequiredView(source, R.id.product_quantity_increase, "field 'mQuantityIncrement' and method 'onQuantityIncrementClicked'");
		target.mQuantityIncrement = finder.castView(view, R.id.product_quantity_increase, "field 'mQuantityIncrement'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onQuantityIncrementClicked();
			}
		});
		target.mUnitPrice = finder.castView(finder.findRequiredView(source, R.id.unit_price, "field 'mUnitPrice'"), R.id.unit_price, "field 'mUnitPrice'");
		target.mUnitPricePrefix = finder.castView(finder.findRequiredView(source, R.id.product_unit_price_label, "field 'mUnitPricePrefix'"), R.id.product_unit_price_label, "field 'mUnitPricePrefix'");
		target.mDiscountedUnitPrice = finder.castView(finder.findRequiredView(source, R.id.product_discounted_price, "field 'mDiscountedUnitPrice'"), R.id.product_discounted_price, "field 'mDiscountedUnitPrice'");
		target.mSubtotalPrice = finder.castView(finder.findRequiredView(source, R.id.product_original_price, "field 'mSubtotalPrice'"), R.id.product_original_price, "field 'mSubtotalPrice'");
		target.mTotalSavings = finder.castView(finder.findRequiredView(source, R.id.product_savings, "field 'mTotalSavings'"), R.id.product_savings, "field 'mTotalSavings'");
		target.mTotalSavingsPrefix = finder.castView(finder.findRequiredView(source, R.id.label_total_savings, "field 'mTotalSavingsPrefix'"), R.id.label_total_savings, "field 'mTotalSavingsPrefix'");
		// The ship row and its radio button both call onShipFulfillmentClicked, so a tap anywhere
		// on that row has the same effect as tapping the radio itself.
		view = finder.findRequiredView(source, R.id.product_ship_group, "field 'mShipContainer' and method 'onShipFulfillmentClicked'");
		target.mShipContainer = finder.castView(view, R.id.product_ship_group, "field 'mShipContainer'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onShipFulfillmentClicked();
			}
		});
		view = finder.findRequiredView(source, R.id.ship_fulfillment_button, "field 'mShipFulfillmentButton' and method 'onShipFulfillmentClicked'");
		target.mShipFulfillmentButton = finder.castView(view, R.id.ship_fulfillment_button, "field 'mShipFulfillmentButton'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onShipFulfillmentClicked();
			}
		});
		// The store row and its radio are wired the same way, both calling
		// onStoreFulfillmentClicked.
		view = finder.findRequiredView(source, R.id.product_store_group, "field 'mStoreContainer' and method 'onStoreFulfillmentClicked'");
		target.mStoreContainer = finder.castView(view, R.id.product_store_group, "field 'mStoreContainer'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onStoreFulfillmentClicked();
			}
		});
		view = finder.findRequiredView(source, R.id.store_fulfillment_button, "field 'mStoreFulfillmentButton' and method 'onStoreFulfillmentClicked'");
		target.mStoreFulfillmentButton = finder.castView(view, R.id.store_fulfillment_button, "field 'mStoreFulfillmentButton'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onStoreFulfillmentClicked();
			}
		});
		target.mShipHeader = finder.castView(finder.findRequiredView(source, R.id.product_ship_header, "field 'mShipHeader'"), R.id.product_ship_header, "field 'mShipHeader'");
		target.mStoreHeader = finder.castView(finder.findRequiredView(source, R.id.product_store_header, "field 'mStoreHeader'"), R.id.product_store_header, "field 'mStoreHeader'");
		target.lblStoreLocation = finder.castView(finder.findRequiredView(source, R.id.product_store_location, "field 'lblStoreLocation'"), R.id.product_store_location, "field 'lblStoreLocation'");
		target.mCurbsidePickupView = finder.castView(finder.findRequiredView(source, R.id.curbsidePickupView, "field 'mCurbsidePickupView'"), R.id.curbsidePickupView, "field 'mCurbsidePickupView'");
		target.mStoreAvailability = finder.castView(finder.findRequiredView(source, R.id.product_store_availability, "field 'mStoreAvailability'"), R.id.product_store_availability, "field 'mStoreAvailability'");
		target.mChangeStoreLink = finder.castView(finder.findRequiredView(source, R.id.product_store_change_link, "field 'mChangeStoreLink'"), R.id.product_store_change_link, "field 'mChangeStoreLink'");
		// Save for later and move to cart are separate buttons. The card makes one or the other
		// visible depending on whether it shows a cart line or a saved item.
		view = finder.findRequiredView(source, R.id.save_for_later_button, "field 'mSaveForLaterButton' and method 'onSaveForLaterClicked'");
		target.mSaveForLaterButton = finder.castView(view, R.id.save_for_later_button, "field 'mSaveForLaterButton'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onSaveForLaterClicked();
			}
		});
		// The add-to-cart id feeds the field and handler used for moving a saved item back into
		// the cart.
		view = finder.findRequiredView(source, R.id.add_to_cart_button, "field 'mMoveToCartButton' and method 'onMoveToCartClicked'");
		target.mMoveToCartButton = finder.castView(view, R.id.add_to_cart_button, "field 'mMoveToCartButton'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onMoveToCartClicked();
			}
		});
		// Remove serves both kinds of rows; the card's handler chooses the cart or save-for-later
		// callback.
		view = finder.findRequiredView(source, R.id.remove_button, "field 'mRemoveButton' and method 'onRemoveClicked'");
		target.mRemoveButton = finder.castView(view, R.id.remove_button, "field 'mRemoveButton'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onRemoveClicked();
			}
		});
		// Last lookup. If any earlier step throws, the fields assigned before it stay set and the
		// rest stay unset.
		target.lnQuantityAdjustment = finder.castView(finder.findRequiredView(source, R.id.lnQuantityAdjustment, "field 'lnQuantityAdjustment'"), R.id.lnQuantityAdjustment, "field 'lnQuantityAdjustment'");
	}

	/**
	 * Nulls the same fields bind set, so the card no longer holds its view tree. Listeners
	 * attached in bind stay on the views, and the card's item, listener and quantity state are not
	 * touched.
	 */
	@Override
	public void unbind(T target)
	{
		target.mProductImage = null;
		target.mProductDetailsContainer = null;
		target.mBackorderBadge = null;
		target.mMopBadge = null;
		target.mGarageBadge = null;
		target.mProductBrand = null;
		target.mProductName = null;
		target.mProductVariant = null;
		target.mEditLink = null;
		target.mSkuLabel = null;
		target.mProductPricingContainer = null;
		target.mQuantityContainer = null;
		target.mQuantityFrame = null;
		target.mQuantityDecrement = null;
		target.mQuantitySpinner = null;
		target.lblSaveForLaterQuantity = null;
		target.mQuantityIncrement = null;
		target.mUnitPrice = null;
		target.mUnitPricePrefix = null;
		target.mDiscountedUnitPrice = null;
		target.mSubtotalPrice = null;
		target.mTotalSavings = null;
		target.mTotalSavingsPrefix = null;
		target.mShipContainer = null;
		target.mShipFulfillmentButton = null;
		target.mStoreContainer = null;
		target.mStoreFulfillmentButton = null;
		target.mShipHeader = null;
		target.mStoreHeader = null;
		target.lblStoreLocation = null;
		target.mCurbsidePickupView = null;
		target.mStoreAvailability = null;
		target.mChangeStoreLink = null;
		target.mSaveForLaterButton = null;
		target.mMoveToCartButton = null;
		target.mRemoveButton = null;
		target.lnQuantityAdjustment = null;
	}
}
