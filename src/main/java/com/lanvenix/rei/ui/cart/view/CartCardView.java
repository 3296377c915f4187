/*
 * Renders one cart line or saved-for-later line as a card. bindCartItem picks a branch (promo
 * card, gift card or regular product) and fills the image, text, badges, prices, quantity and
 * fulfillment choices; bindSaveForLaterItem does the same for a saved item. The constructor
 * inflates the layout and injects the views. The fields cartItem, saveForLaterItem and quantity
 * keep what the last bind showed. The click and selection handlers read them and forward user
 * intent to the CartCardListener, choosing the cart or save-for-later callback by whether cartItem
 * is set.
 */
package com.lanvenix.rei.ui.cart.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.bumptech.glide.Glide;
import com.valrivio.mobile.model.cart.AllowedShipMethod;
import com.valrivio.mobile.model.cart.Campaign;
import com.valrivio.mobile.model.cart.CartItem;
import com.valrivio.mobile.model.cart.Fulfillment;
import com.valrivio.mobile.model.cart.FulfillmentInfo;
import com.valrivio.mobile.model.checkout.CheckoutShipMethod;
import com.valrivio.mobile.model.product.SkuStatus;
import com.valrivio.mobile.model.saveforlater.SaveForLaterItem;
import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.ui.util.NumberSpinnerAdapter;
import com.lanvenix.rei.ui.util.view.CurbsidePickupView;
import com.lanvenix.rei.util.CartRestrictionChecks;
import com.lanvenix.rei.util.ShippingDateUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import unnamed.UrlBuilder;
import androidx.core.view.ViewCompat;

import static com.lanvenix.rei.util.StringUtils.CURRENCY_FORMAT;

public class CartCardView extends FrameLayout
{
	// ================================================================================================
	// MEMBER VARIABLES
	@Bind(R.id.product_image)
	ImageView mProductImage;

	@Bind(R.id.group_product_details)
	LinearLayout mProductDetailsContainer;

	@Bind(R.id.badge_backorder)
	TextView mBackorderBadge;

	@Bind(R.id.badge_mop)
	TextView mMopBadge;

	@Bind(R.id.badge_garage)
	TextView mGarageBadge;

	@Bind(R.id.product_brand)
	TextView mProductBrand;

	@Bind(R.id.product_name)
	TextView mProductName;

	@Bind(R.id.product_variant)
	TextView mProductVariant;

	@Bind(R.id.product_edit_link)
	TextView mEditLink;

	@Bind(R.id.product_sku)
	TextView mSkuLabel;

	@Bind(R.id.product_group_pricing)
	RelativeLayout mProductPricingContainer;

	@Bind(R.id.product_quantity_wrapper)
	LinearLayout mQuantityContainer;

	@Bind(R.id.quantity_frame)
	FrameLayout mQuantityFrame;

	@Bind(R.id.product_quantity_decrease)
	ImageButton mQuantityDecrement;

	@Bind(R.id.quantity_spinner)
	Spinner mQuantitySpinner;

	@Bind(R.id.lblSaveForLaterQuantity)
	TextView lblSaveForLaterQuantity;

	@Bind(R.id.product_quantity_increase)
	ImageButton mQuantityIncrement;

	@Bind(R.id.unit_price)
	TextView mUnitPrice;

	@Bind(R.id.product_unit_price_label)
	TextView mUnitPricePrefix;

	@Bind(R.id.product_discounted_price)
	TextView mDiscountedUnitPrice;

	@Bind(R.id.product_original_price)
	TextView mSubtotalPrice;

	@Bind(R.id.product_savings)
	TextView mTotalSavings;

	@Bind(R.id.label_total_savings)
	TextView mTotalSavingsPrefix;

	@Bind(R.id.product_ship_group)
	LinearLayout mShipContainer;

	@Bind(R.id.ship_fulfillment_button)
	AppCompatRadioButton mShipFulfillmentButton;

	@Bind(R.id.product_store_group)
	LinearLayout mStoreContainer;

	@Bind(R.id.store_fulfillment_button)
	AppCompatRadioButton mStoreFulfillmentButton;

	@Bind(R.id.product_ship_header)
	TextView mShipHeader;

	@Bind(R.id.product_store_header)
	TextView mStoreHeader;

	@Bind(R.id.product_store_location)
	TextView lblStoreLocation;

	@Bind(R.id.curbsidePickupView)
	CurbsidePickupView mCurbsidePickupView;

	@Bind(R.id.product_store_availability)
	TextView mStoreAvailability;

	@Bind(R.id.product_store_change_link)
	TextView mChangeStoreLink;

	@Bind(R.id.save_for_later_button)
	Button mSaveForLaterButton;

	@Bind(R.id.add_to_cart_button)
	Button mMoveToCartButton;

	@Bind(R.id.remove_button)
	Button mRemoveButton;

	@Bind(R.id.lnQuantityAdjustment)
	LinearLayout lnQuantityAdjustment;

	/**
	 * Set by bindCartItem. Handlers treat a non-null value as meaning the card shows a cart line.
	 * Protected so subclasses can read it, including from onBeforeBind.
	 */
	protected CartItem cartItem;
	private SaveForLaterItem saveForLaterItem;
	private CartCardListener cardListener;
	/**
	 * Replaced on every bindQuantity call. It maps spinner positions to quantity values (valueAt)
	 * and quantity values back to positions (positionOf).
	 */
	private NumberSpinnerAdapter quantityAdapter;

	/**
	 * Field initialisers run right after the superclass constructor, so getContext() already
	 * returns the context that was passed in.
	 */
	private Drawable subtractDisabledIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_quantity_subtract_disabled);
	private Drawable subtractIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_quantity_subtract);
	private Drawable addDisabledIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_quantity_add_disabled);
	private Drawable addIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_quantity_add);

	/**
	 * Quantity the card currently shows. The steppers keep it within 1 to 100, and onEditItem
	 * reports this value rather than the item's own quantity.
	 */
	private int quantity;
	/**
	 * Resolved once in the constructor. These are the text colours the badge logic uses for
	 * backorder and pre-order notices.
	 */
	private int warningColor;
	private int greyColor;


	// ================================================================================================
	// CONSTRUCTORS
	public CartCardView(Context context)
	{
		// Wraps the card to the width of its parent and the height of its content.
		super(context);

		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Inflates the card layout directly into this FrameLayout, so the layout's root children
		// become children of the card.
		inflate(context, R.layout.view_cart_card, this);
		ViewCompat.setImportantForAccessibility(this, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		// Binding must follow inflation, because every bound id is required and a missing one
		// throws.
		ButterKnife.bind(this);
		int cartQuantityBgColor = ContextCompat.getColor(context, R.color.architect_light_grey);
		// Multiplies the light grey into the quantity frame's background, tinting it without
		// replacing the drawable.
		mQuantityFrame.getBackground().setColorFilter(cartQuantityBgColor, PorterDuff.Mode.MULTIPLY);

		greyColor = ContextCompat.getColor(context, R.color.architect_grey);
		warningColor = ContextCompat.getColor(context, R.color.warning);
		// OR-ing in the underline flag keeps any paint flags the view already had.
		mChangeStoreLink.setPaintFlags(mChangeStoreLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}


	// ================================================================================================
	// PRIVATE METHODS

	private boolean hasCampaignOfType(CartItem cartItem, String type)
	{
		// Returns true on the first campaign whose type equals the given string exactly. A null
		// item or a null campaign list gives false; for example, campaigns of types MEMBER_FIRST
		// and OTHER checked for MEMBER_ONLY give false.
		if(cartItem != null && cartItem.getCampaigns() != null)
		{
			for(Campaign c : cartItem.getCampaigns())
			{
				if(c.getType().equals(type))
				{
					return true;
				}
			}
		}

		return false;
	}

	private void hidePriceViews()
	{
		// Hides every price view, subtotal included. The promo card uses this because it shows no
		// price at all.
		ViewUtils.setVisibleOrGone(mUnitPricePrefix, false);
		ViewUtils.setVisibleOrGone(mUnitPrice, false);
		ViewUtils.setVisibleOrGone(mDiscountedUnitPrice, false);
		ViewUtils.setVisibleOrGone(mTotalSavings, false);
		ViewUtils.setVisibleOrGone(mTotalSavingsPrefix, false);
		ViewUtils.setVisibleOrGone(mSubtotalPrice, false);
	}

	private void showQuantityControls(boolean forSaveForLater)
	{
		if(forSaveForLater)
		{
			// Saved items show quantity as a read-only label. The spinner frame and both steppers
			// are GONE, so the quantity handlers cannot be reached from this layout.
			lblSaveForLaterQuantity.setVisibility(View.VISIBLE);
			mQuantityFrame.setVisibility(View.GONE);
			mQuantityIncrement.setVisibility(View.GONE);
			mQuantityDecrement.setVisibility(View.GONE);
		}
		else
		{
			lblSaveForLaterQuantity.setVisibility(View.GONE);
			mQuantityFrame.setVisibility(View.VISIBLE);
			mQuantityIncrement.setVisibility(View.VISIBLE);
			mQuantityDecrement.setVisibility(View.VISIBLE);
		}

	}

	private void showFreePrice()
	{
		// Leaves only the subtotal view visible and puts the free text in place of an amount.
		ViewUtils.setVisibleOrGone(mUnitPricePrefix, false);
		ViewUtils.setVisibleOrGone(mUnitPrice, false);
		ViewUtils.setVisibleOrGone(mDiscountedUnitPrice, false);
		ViewUtils.setVisibleOrGone(mTotalSavings, false);
		ViewUtils.setVisibleOrGone(mTotalSavingsPrefix, false);

		ViewUtils.setVisibleOrGone(mSubtotalPrice, true);
		mSubtotalPrice.setText(R.string.free);
	}

	private void setPriceDetailsVisible(boolean visibility)
	{
		// The unit price, its prefix and the subtotal are always shown. The flag controls only the
		// discounted price and the savings amount with its prefix.
		ViewUtils.setVisibleOrGone(mUnitPricePrefix, true);
		ViewUtils.setVisibleOrGone(mUnitPrice, true);
		ViewUtils.setVisibleOrGone(mDiscountedUnitPrice, visibility);
		ViewUtils.setVisibleOrGone(mTotalSavings, visibility);
		ViewUtils.setVisibleOrGone(mTotalSavingsPrefix, visibility);
		ViewUtils.setVisibleOrGone(mSubtotalPrice, true);
	}

	private void updateQuantityControls()
	{
		// The bounds are 1 and 100 inclusive. At quantity 1 the minus button stops taking clicks
		// and gets the disabled icon, at 100 the plus button does, and at 50 both stay live. The
		// content description is rebuilt so accessibility reads the current value.
		boolean enableDecrement = quantity > 1;
		boolean enableIncrement = quantity < 100;
		String contentDescription = getResources().getString(R.string.product_quantity_content_description, quantity);

		mQuantityDecrement.setClickable(enableDecrement);
		mQuantityIncrement.setClickable(enableIncrement);
		mQuantityDecrement.setImageDrawable(enableDecrement ? subtractIcon : subtractDisabledIcon);
		mQuantityIncrement.setImageDrawable(enableIncrement ? addIcon : addDisabledIcon);
		mQuantitySpinner.setContentDescription(contentDescription);
	}

	private void updateBadges(boolean isPreOrder, boolean isBackorder, boolean isMembersOnly, boolean isMembersFirst, boolean isGarage)
	{
		// One badge covers both member campaigns and one covers both stock states. When both flags
		// of a pair are true the first wins; for example, pre-order plus backorder shows the grey
		// pre-order notice, not the warning-coloured backorder one.
		ViewUtils.setVisibleOrGone(mMopBadge, isMembersOnly || isMembersFirst);
		ViewUtils.setVisibleOrGone(mGarageBadge, isGarage);
		ViewUtils.setVisibleOrGone(mBackorderBadge, isPreOrder || isBackorder);

		if(isPreOrder)
		{
			mBackorderBadge.setTextColor(greyColor);
			mBackorderBadge.setText(R.string.product_pre_order_notice);
		}
		else if(isBackorder)
		{
			mBackorderBadge.setTextColor(warningColor);
			mBackorderBadge.setText(R.string.product_backorder_notice);
		}

		if(isMembersOnly)
		{
			mMopBadge.setText(R.string.cart_members_only_badge);
		}
		else if(isMembersFirst)
		{
			mMopBadge.setText(R.string.cart_members_first_badge);
		}
	}

	private void bindGiftCard(boolean isPhysical)
	{
		// Reads everything from the certificate info. bindCartItem only routes items whose
		// certificate info and certificate type are non-null to this method.
		String giftCardImageURL = UrlBuilder.buildUrl("imageBase", "imagePath", cartItem
				.getCertificateInfo().getRelativeMediaPathMap().getMediumImagePath());
		String recipientName = cartItem.getCertificateInfo().getRecipientName();
		String senderName = cartItem.getCertificateInfo().getSenderName();
		String recipientEmailAddress = cartItem.getCertificateInfo().getEmailAddress();
		String from = cartItem.getCertificateInfo().getMessageText();
		CharSequence description;
		int titleString;
		StringBuilder sb = new StringBuilder();

		// isPhysical picks both the title and the description template. The physical form names
		// recipient and sender; the email form also inserts the recipient's email address.
		if(isPhysical)
		{
			titleString = R.string.rei_gift_card;
			sb.append(getResources().getString(R.string.cartDescription_giftCard,
					recipientName,
					senderName));
		}
		else // is email gift card
		{
			titleString = R.string.rei_e_gift_card;
			sb.append(getResources().getString(R.string.cartDescription_eGiftCard,
					recipientName,
					recipientEmailAddress,
					senderName));
		}

		// A non-empty personal message is added on its own line below the description.
		if(StringUtils.isNotEmpty(from))
		{
			sb.append("\n");
			sb.append(from);
		}

		description = sb.toString();

		// Show/hide product-related views and text
		setPriceDetailsVisible(false);
		// Hides the product-only views: edit link, brand, all badges and both fulfillment rows.
		// Remove is shown only when the item is deletable.
		ViewUtils.setVisibleOrGone(mEditLink, false);
		ViewUtils.setVisibleOrGone(mProductBrand, false);
		ViewUtils.setVisibleOrGone(mBackorderBadge, false);
		ViewUtils.setVisibleOrGone(mMopBadge, false);
		ViewUtils.setVisibleOrGone(mGarageBadge, false);
		ViewUtils.setVisibleOrGone(mShipContainer, false);
		ViewUtils.setVisibleOrGone(mStoreContainer, false);
		ViewUtils.setVisibleOrGone(mRemoveButton, cartItem.isDeleteable());
		// Alpha 0 plus no clicks hides the save-for-later button while it keeps its place in the
		// layout, unlike GONE.
		mSaveForLaterButton.setAlpha(0f);
		mSaveForLaterButton.setClickable(false);


		loadProductImage(giftCardImageURL);
		// Gift cards keep the quantity controls, which are editable only when the item is
		// updateable.
		bindQuantity(cartItem.getQuantity(), cartItem.isUpdateable(), false);
		// Set correct title for gift card
		mProductName.setText(getResources().getString(titleString));
		// Set the descriptive text
		mProductVariant.setText(description.toString());
		// Set SKU text
		mSkuLabel.setText(getResources().getString(R.string.cart_sku_label,
				cartItem.getSku()));
		// Show price
		mUnitPrice.setText(CURRENCY_FORMAT.format(cartItem.getPrice()));
		mSubtotalPrice.setText(CURRENCY_FORMAT.format(cartItem.getTotalPrice()));
	}

	private void bindPrices(double price,
	                        double adjustedUnitPrice,
	                        double compareAtPrice,
	                        double totalPrice,
	                        double totalSavings,
	                        boolean hasSavings)
	{
		// Example: price 50, compare-at 60, adjusted 45 and hasSavings true. The unit price then
		// shows 60 struck through, the discounted view shows 45, and the subtotal and savings are
		// shown. Without savings the unit price shows the plain price and the discount views stay
		// hidden.
		setPriceDetailsVisible(hasSavings);
		mUnitPrice.setText(CURRENCY_FORMAT.format(price));
		mDiscountedUnitPrice.setText(CURRENCY_FORMAT.format(adjustedUnitPrice));
		mSubtotalPrice.setText(CURRENCY_FORMAT.format(totalPrice));
		mTotalSavings.setText(CURRENCY_FORMAT.format(totalSavings));

		if(hasSavings)
		{
			String compareAtPriceText = CURRENCY_FORMAT.format(compareAtPrice);
			SpannableStringBuilder spannableText =
					new SpannableStringBuilder(compareAtPriceText);
			spannableText.setSpan(
					new StrikethroughSpan(),
					0,
					spannableText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mDiscountedUnitPrice.setText(CURRENCY_FORMAT.format(adjustedUnitPrice));
			mUnitPrice.setText(spannableText);
			// Passing 0 as the subject clears the CENTER_VERTICAL rule, so the struck-through
			// price is placed by its remaining layout rules.
			RelativeLayout.LayoutParams params =
					(RelativeLayout.LayoutParams) mUnitPrice.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			mUnitPrice.setLayoutParams(params);
		}

		// A price under a tenth of a cent counts as free, for example 0.0 or 0.0004. This runs
		// last, so it overrides the visibility and text set above.
		if(price < .001)
		{
			showFreePrice();
		}
	}

	private void bindSaveForLaterPrices(double price, double totalPrice)
	{
		// Saved items carry no discount data, so adjusted, compare-at and savings are passed as
		// zero and the savings views stay hidden.
		bindPrices(price, 0, 0, totalPrice, 0, false);
	}

	private void loadProductImage(String imageURL)
	{
		// Glide shows the loading placeholder while fetching and the coming-soon image when
		// loading fails or the URL is null. fitCenter scales the image to fit the view.
		Glide.with(getContext())
				.load(imageURL)
				.placeholder(R.drawable.ic_photo_loading)
				.error(R.drawable.ic_photo_coming_soon)
				.fallback(R.drawable.ic_photo_coming_soon)
				.fitCenter()
				.into(mProductImage);
	}

	// Bind views required for promo card cart item
	private void bindPromoCard()
	{
		// Needs both the promo card details and the certificate info. The subtitle combines the
		// certificate amount, formatted as currency, with the redemption message.
		String promoCardImage = UrlBuilder.buildUrl("imageBase", "imagePath", cartItem.getPromoCardDetails().getImage());
		String promoCardRedemptionMessage = cartItem.getPromoCardDetails().getRedeemMessage();
		String promoCardVariantText = com.lanvenix.rei.util.StringUtils.getStringWithArgs(R.string.cart_bonus_card_subtitle,
				CURRENCY_FORMAT.format(cartItem.getCertificateInfo().getCertificateAmount()),
				promoCardRedemptionMessage);

		// Trims any leading or trailing whitespace the formatted subtitle carries.
		promoCardVariantText = promoCardVariantText.trim();

		loadProductImage(promoCardImage);
		mProductName.setText(com.lanvenix.rei.util.StringUtils.getString2(R.string.bonus_card));
		mProductVariant.setText(promoCardVariantText);
		hidePriceViews();

		ViewUtils.setVisibleOrGone(mProductVariant, true);
		ViewUtils.setVisibleOrGone(mSkuLabel, false);
		ViewUtils.setVisibleOrGone(mEditLink, false);
		// Unlike gift cards, promo cards hide the whole quantity container and both action
		// buttons, so the card offers no way to change or remove them.
		ViewUtils.setVisibleOrGone(mQuantityContainer, false);
		ViewUtils.setVisibleOrGone(mProductBrand, false);
		ViewUtils.setVisibleOrGone(mBackorderBadge, false);
		ViewUtils.setVisibleOrGone(mMopBadge, false);
		ViewUtils.setVisibleOrGone(mGarageBadge, false);
		ViewUtils.setVisibleOrGone(mShipContainer, false);
		ViewUtils.setVisibleOrGone(mStoreContainer, false);

		mSaveForLaterButton.setVisibility(View.GONE);
		mRemoveButton.setVisibility(View.GONE);
	}

	protected void hideStoreInfo()
	{
		// Hides store location, availability and the change-store link. Used when store pickup is
		// not the active, enabled option, and before switching an item back to shipping.
		ViewUtils.setVisibleOrGone(lblStoreLocation, false);
		ViewUtils.setVisibleOrGone(mStoreAvailability, false);
		ViewUtils.setVisibleOrGone(mChangeStoreLink, false);
	}


	// ================================================================================================
	// INNER CLASSES / INTERFACES
	public interface CartCardListener
	{
		/**
		 * The card never changes model data itself: each user action is passed here. Quantity
		 * callbacks receive the new value after clamping.
		 */
		void onCartQuantityDecreased(CartItem cartItem, int quantity);

		void onCartQuantitySelected(CartItem cartItem, int quantity);

		void onCartQuantityIncreased(CartItem cartItem, int quantity);

		void onRemoveCartItem(CartItem cartItem);

		void onSaveItemForLater(CartItem cartItem);

		void onRemoveSaveForLaterItem(SaveForLaterItem saveForLaterItem);

		void onSaveForLaterQuantityDecreased(SaveForLaterItem saveForLaterItem, int quantity);

		void onSaveForLaterQuantitySelected(SaveForLaterItem saveForLaterItem, int quantity);

		void onSaveForLaterQuantityIncreased(SaveForLaterItem saveForLaterItem, int quantity);

		void onMoveToCart(SaveForLaterItem saveForLaterItem);

		void onProductClicked(String productSKU);

		void onMembershipClicked();

		void onGiftCertificateClicked(boolean isEmail);

		void onShipToHome(CartItem cartItem);

		void onChangeStore(CartItem cartItem);

		void onPromoCardClicked();

		/**
		 * qty is the quantity currently shown on the card.
		 */
		void onEditItem(int itemId, String sku, int qty);
	}

	// ================================================================================================
	// PUBLIC METHODS

	public void bindCartItem(CartItem item)
	{
		// All flags are computed up front. The branches below test promo card first, then gift
		// cards, then everything else, so an item that is both a promo card with details and a
		// certificate renders as a promo card.
		boolean isPreOrder = item.getSkuStatus() == SkuStatus.PRE_ORDER;
		boolean isBackorder = item.getSkuStatus() == SkuStatus.BACKORDER;
		boolean isMembersOnly = hasCampaignOfType(item, "MEMBER_ONLY");
		boolean isMembersFirst = hasCampaignOfType(item, "MEMBER_FIRST");
		// A promo card without details falls through to the gift-card or product branch.
		boolean isPromoCard = item.isPromoCard() && item.getPromoCardDetails() != null;
		// Fulfillment choices need fulfillment info and are never shown for memberships.
		boolean shouldDisplayFulfillmentInfo = item.getFulfillmentInfo() != null
				&& !item.isMembership();

		// The size and colour line appears only when both values are non-empty.
		boolean showProductVariant = StringUtils.isNotEmpty(item.getSize()) && StringUtils.isNotEmpty(item.getColor());

		// Physical card: not a promo card, has a certificate type, and is not an email
		// certificate.
		boolean isCard = (!item.isPromoCard()
				&& item.getCertificateInfo() != null
				&& item.getCertificateInfo().getGiftCertificateType() != null
				&& !item.getCertificateInfo().isEmailGiftCertificate());

		// Email card: has a certificate type and the email flag set.
		boolean isEmailCard = (item.getCertificateInfo() != null
				&& item.getCertificateInfo().getGiftCertificateType() != null
				&& item.getCertificateInfo().isEmailGiftCertificate());

		// cartItem is assigned before onBeforeBind, so a subclass hook can read the item about to
		// be shown.
		this.cartItem = item;
		onBeforeBind();
		if(isPromoCard)
		{
			bindPromoCard();
		}
		else if(isCard || isEmailCard)
		{
			bindGiftCard(isCard);
		}
		else
		{
			// Regular product: the editable quantity controls replace the save-for-later label.
			showQuantityControls(false);

			int imageWidth = getResources().getDimensionPixelSize(R.dimen.product_cart_image_size);
			String imageWidthString = Integer.toString(imageWidth);

			// The image URL is built from the SKU and the card's image width in pixels.
			loadProductImage(UrlBuilder.buildUrl(
					"productFeaturedMedia",
					"sku", item.getSku(),
					"size", imageWidthString));

			ViewUtils.setVisibleOrGone(mProductBrand, StringUtils.isNotEmpty(item.getBrand()));
			ViewUtils.setVisibleOrGone(mProductVariant,
					!item.isMembership() && showProductVariant);
			ViewUtils.setVisibleOrGone(mRemoveButton, item.isDeleteable());
			ViewUtils.setVisibleOrGone(mSaveForLaterButton, true);
			ViewUtils.setVisibleOrGone(mMoveToCartButton, false);
			ViewUtils.setVisibleOrGone(mEditLink, !item.isMembership());
			ViewUtils.setVisibleOrGone(mSkuLabel, !item.isMembership());
			// updateFulfillmentOptions runs after both rows are made visible because it may hide
			// them again when neither option is available.
			ViewUtils.setVisibleOrGone(mShipContainer, shouldDisplayFulfillmentInfo);
			ViewUtils.setVisibleOrGone(mStoreContainer, shouldDisplayFulfillmentInfo);
			updateFulfillmentOptions();

			// Hides and disables the "save for later" button if the item cannot be saved for later
			if(!item.canSaveForLater())
			{
				mSaveForLaterButton.setAlpha(0f);
				mSaveForLaterButton.setClickable(false);
			}
			else
			{
				mSaveForLaterButton.setAlpha(1f);
				mSaveForLaterButton.setClickable(true);
			}

			mProductName.setText(item.getSkuDescription());
			mProductBrand.setText(item.getBrand());
			mSkuLabel.setText(getResources().getString(R.string.cart_sku_label, item.getSku()));
			mProductVariant.setText(getResources().getString(R.string.cart_size_color, item.getSize(), item.getColor()));
			// The outlet flag drives the garage badge.
			updateBadges(isPreOrder,
					isBackorder,
					isMembersOnly,
					isMembersFirst,
					item.isOutletItem());

			// Populate price-related views
			bindPrices(item.getPrice(),
					item.getAdjustedUnitPrice(),
					item.getCompareAtPrice(),
					item.getTotalPrice(),
					item.getTotalSavings(),
					item.hasSavings());

			// Populate all quantity-related views
			bindQuantity(item.getQuantity(), item.isUpdateable(), item.isMembership());
		}
	}

	public void bindSaveForLaterItem(SaveForLaterItem saveForLaterItem)
	{
		// Saved rows show a read-only quantity label and no fulfillment choices, and offer Move to
		// cart and Remove in place of Save for later.
		showQuantityControls(true);

		boolean saveForLaterHasVariant = StringUtils.isNotEmpty(saveForLaterItem.getSize()) && StringUtils.isNotEmpty(saveForLaterItem.getColor());

		this.saveForLaterItem = saveForLaterItem;
		int imageWidth = getResources().getDimensionPixelSize(R.dimen.product_cart_image_size);
		String imageWidthString = Integer.toString(imageWidth);
		loadProductImage(UrlBuilder.buildUrl(
				"productFeaturedMedia",
				"sku", saveForLaterItem.getSku(),
				"size", imageWidthString));

		ViewUtils.setVisibleOrGone(mProductBrand, false);
		// The size and colour line appears only when both values are non-empty.
		ViewUtils.setVisibleOrGone(mProductVariant, saveForLaterHasVariant);
		ViewUtils.setVisibleOrGone(mEditLink, false);
		ViewUtils.setVisibleOrGone(mSaveForLaterButton, false);
		ViewUtils.setVisibleOrGone(mMoveToCartButton, true);
		ViewUtils.setVisibleOrGone(mRemoveButton, true);
		ViewUtils.setVisibleOrGone(mShipContainer, false);
		ViewUtils.setVisibleOrGone(mStoreContainer, false);
		mProductName.setText(saveForLaterItem.getTitle());
		mSkuLabel.setText(getResources().getString(R.string.cart_sku_label, saveForLaterItem.getSku()));
		mProductVariant.setText(getResources().getString(R.string.cart_size_color, saveForLaterItem.getSize(), saveForLaterItem.getColor()));

		// Only the garage badge can show for a saved item; the member and stock badges stay
		// hidden.
		updateBadges(false,
				false,
				false,
				false,
				saveForLaterItem.isGarageItem());

		bindSaveForLaterPrices(saveForLaterItem.getUnitPrice(),
				saveForLaterItem.getTotalPrice());

		// Passed as editable, but the spinner and steppers are GONE in this layout, so only the
		// label is seen.
		bindQuantity(saveForLaterItem.getQuantity(), true, false);
	}

	protected void updateStoreAvailability()
	{
		// Backordered and in-store availability default to false when no pickup fulfillment or
		// usable detail is found.
		Boolean productBackordered = Boolean.FALSE;
		List<AllowedShipMethod> allowedShipMethods = new ArrayList<>();
		String timeZoneID = "";
		boolean availableInPickupStore = false;

		// Scans every fulfillment. If more than one is PICKUP, the last one's ship methods,
		// availability flag and store time zone are used.
		for(Fulfillment fulfillment : cartItem.getFulfillmentInfo().getFulfillments())
		{
			if(fulfillment.getFulfillmentType() == Fulfillment.FulfillmentType.PICKUP)
			{
				allowedShipMethods = fulfillment.getShipMethodsInformation()
						.getAllowedShipMethods();
				availableInPickupStore = fulfillment.getAvailableInPickupStore();
				timeZoneID = fulfillment.getShippingAddress()
						.getStoreTimeZoneId();
			}
		}

		// The earliest date comes from the first fulfillment detail of a SHIP_TO_STORE method, and
		// with several such methods the last one wins. A backordered flag that is null or throws
		// on read counts as not backordered.
		Long earliestShipDate = null;
		for(AllowedShipMethod shipMethods : allowedShipMethods)
		{
			if(shipMethods.getType() == CheckoutShipMethod.ShipMethodType.SHIP_TO_STORE)
			{
				earliestShipDate = shipMethods.getFulfillmentDetails().get(0).getEad();
				try
				{
					productBackordered = shipMethods.getFulfillmentDetails().get(0).getBackordered();
				}
				catch(Exception e)
				{
					//Backordered value cannot be assigned
					productBackordered = Boolean.FALSE;
				}

				if(productBackordered == null)
				{
					//Backordered value cannot be assigned
					productBackordered = Boolean.FALSE;
				}
			}
		}

		// The availability line shows only when a date was found; the change-store link shows
		// either way.
		boolean hasShipDate = earliestShipDate != null;
		ViewUtils.setVisibleOrGone(mStoreAvailability, hasShipDate);
		ViewUtils.setVisibleOrGone(mChangeStoreLink, true);

		if(hasShipDate)
		{
			// The pattern prints weekday, abbreviated month and day of month, with no year.
			final String NOW_ONLY_FORMAT = "EEE, MMM d";
			String availabilityString = ShippingDateUtils.getShippingDateText(
					new Date(earliestShipDate.longValue()), productBackordered, availableInPickupStore, timeZoneID,
					NOW_ONLY_FORMAT);

			String totalText = getResources().getString(R.string.cart_bopus_available, availabilityString);
			// Everything from the first occurrence of the date text to the end of the string is
			// made bold and black, so the date stands out from the surrounding text.
			int valueStartIndex = totalText.indexOf(availabilityString);
			int valueEndIndex = totalText.length();

			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(totalText);
			spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
					valueStartIndex,
					valueEndIndex,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK),
					valueStartIndex,
					valueEndIndex,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			mStoreAvailability.setText(spannableStringBuilder);
		}
	}

	// ================================================================================================
	// LISTENERS ONLY BELOW THIS POINT
	@OnClick(R.id.add_to_cart_button)
	public void onMoveToCartClicked()
	{
		// Only an available saved item is moved to the cart; otherwise the tap is ignored.
		if(cardListener != null && saveForLaterItem != null && saveForLaterItem.isAvailable())
		{
			cardListener.onMoveToCart(saveForLaterItem);
		}
	}

	@OnClick(R.id.product_edit_link)
	public void onProductEditClicked()
	{
		// The edit link is hidden for saved items, memberships, gift cards and promo cards, so
		// this runs for product cart lines with cartItem set.
		if(cardListener != null)
		{
			cardListener.onEditItem(cartItem.getItemId(), cartItem.getSku(), quantity);
		}
	}

	@OnClick(R.id.product_image)
	public void onProductImageClicked()
	{
		// The SKU comes from the cart item when one is set, otherwise from the saved item. The
		// checks below are ordered: membership, then promo card, then gift certificate, then
		// ordinary product.
		String sku = cartItem != null ? cartItem.getSku() : saveForLaterItem.getSku();
		boolean isMembership = cartItem != null && cartItem.isMembership();
		boolean isPromoCard = cartItem != null && cartItem.isPromoCard();
		boolean isGiftCard = cartItem != null && !cartItem.isPromoCard() && cartItem.isGiftCertificate();

		boolean isEmailCard = false; //will be true only for an email gift card
		if(cartItem != null
				&& !cartItem.isPromoCard()
				&& cartItem.getCertificateInfo() != null
				&& cartItem.getCertificateInfo().isEmailGiftCertificate())
		{
			isEmailCard = true;
		}

		if(cardListener != null)
		{
			if(isMembership)
			{
				cardListener.onMembershipClicked();
			}
			else if(isPromoCard)
			{
				cardListener.onPromoCardClicked();
			}
			else if(isGiftCard)
			{
				cardListener.onGiftCertificateClicked(isEmailCard);
			}
			else
			{
				cardListener.onProductClicked(sku);
			}
		}
	}

	@OnClick(R.id.product_quantity_decrease)
	public void onQuantityDecrementClicked()
	{
		// Clamped to at least 1, so from 1 it stays 1 and the listener still receives 1. Quantity
		// is updated before the spinner moves, so the selection callback that follows sees the
		// same value and sends no second notification.
		quantity = Math.max(1, quantity - 1);
		mQuantitySpinner.setSelection(quantityAdapter.positionOf(quantity));
		updateQuantityControls();

		if(cardListener != null)
		{
			if(cartItem != null)
			{
				cardListener.onCartQuantityDecreased(cartItem, quantity);
			}
			else
			{
				cardListener.onSaveForLaterQuantityDecreased(saveForLaterItem, quantity);
			}
		}
	}

	@OnClick(R.id.product_quantity_increase)
	public void onQuantityIncrementClicked()
	{
		// Clamped to at most 100; for example, 100 stays 100.
		quantity = Math.min(100, quantity + 1);
		mQuantitySpinner.setSelection(quantityAdapter.positionOf(quantity));
		updateQuantityControls();

		if(cardListener != null)
		{
			if(cartItem != null)
			{
				cardListener.onCartQuantityIncreased(cartItem, quantity);
			}
			else
			{
				cardListener.onSaveForLaterQuantityIncreased(saveForLaterItem, quantity);
			}
		}
	}

	@OnItemSelected(R.id.quantity_spinner)
	public void onQuantitySelected(int position)
	{
		// The adapter maps the position to a quantity. An unchanged value returns early, which
		// absorbs the callbacks caused by bindQuantity and the stepper handlers calling
		// setSelection.
		int selection = quantityAdapter.valueAt(position);

		if(selection == quantity)
		{
			return;
		}

		quantity = selection;
		updateQuantityControls();

		if(cardListener != null)
		{
			if(cartItem != null)
			{
				cardListener.onCartQuantitySelected(cartItem, quantity);
			}
			else
			{
				cardListener.onSaveForLaterQuantitySelected(saveForLaterItem, quantity);
			}
		}
	}

	@OnClick(R.id.remove_button)
	public void onRemoveClicked()
	{
		if(cardListener != null)
		{
			// Same rule as the quantity handlers: a set cartItem means a cart line, otherwise the
			// saved item is removed.
			if(cartItem != null)
			{
				cardListener.onRemoveCartItem(cartItem);
			}
			else
			{
				cardListener.onRemoveSaveForLaterItem(saveForLaterItem);
			}
		}
	}

	@OnClick(R.id.save_for_later_button)
	public void onSaveForLaterClicked()
	{
		if(cardListener != null)
		{
			// The button is hidden on saved rows and made unclickable when the item cannot be
			// saved, so this passes the bound cart item.
			cardListener.onSaveItemForLater(cartItem);
		}
	}

	@OnClick({R.id.ship_fulfillment_button, R.id.product_ship_group})
	public void onShipFulfillmentClicked()
	{
		// The store radio is unchecked on every tap. The listener is told to switch to shipping
		// only when the item currently uses SHIP_TO_STORE; otherwise nothing else happens.
		boolean alreadyShipping = cartItem.getShipMethod() == CartItem.ShipMethod.SHIP_TO_STORE;

		//Toggle checked status on our buttons
		mStoreFulfillmentButton.setChecked(false);

		if(alreadyShipping && cardListener != null)
		{
			// Store details are hidden before notifying, so the card already reflects shipping.
			hideStoreInfo();
			cardListener.onShipToHome(cartItem);

			AnalyticsTracker.trackFormatted("cart_shipping option_shipping");

		}
	}

	@OnClick({R.id.store_fulfillment_button, R.id.product_store_group})
	public void onStoreFulfillmentClicked()
	{
		// Every tap with a listener set calls onChangeStore. The current method only decides which
		// analytics event is sent: change store when the item is already at a store, the pickup
		// option otherwise.
		boolean alreadyShipping = cartItem.getShipMethod()
				== CartItem.ShipMethod.SHIP_TO_STORE;

		mShipFulfillmentButton.setChecked(false);

		if(cardListener != null)
		{
			if(alreadyShipping)
			{
				AnalyticsTracker.trackFormatted("cart_shipping change store");
			}
			else
			{
				AnalyticsTracker.trackFormatted("cart_shipping option_BOPUS");
			}

			cardListener.onChangeStore(cartItem);

		}
	}

	public void setCartCardListener(CartCardListener listener)
	{
		// Can be set before or after binding. With no listener, taps still update the card's own
		// views, such as quantity and radio state.
		this.cardListener = listener;
	}

	protected void updateFulfillmentOptions()
	{
		// Without fulfillment info this returns early and leaves the row visibility the caller
		// set.
		FulfillmentInfo fulfillmentInfo = cartItem.getFulfillmentInfo();
		if(fulfillmentInfo == null)
		{
			return;
		}

		int fulfillmentDisabledColor = ContextCompat.getColor(getContext(), R.color.architect_grey);
		int standardTextColor = ContextCompat.getColor(getContext(), R.color.cdr_color_text_primary);

		boolean storeEnabled = CartRestrictionChecks.isPickupFulfillable(fulfillmentInfo);
		boolean shipEnabled = CartRestrictionChecks.isShipMethodAvailable(fulfillmentInfo);

		// With neither option available, both rows are hidden. Otherwise an unavailable option
		// stays visible, but its radio stops taking clicks and its header turns grey.
		if(!shipEnabled && !storeEnabled)
		{
			// Neither fulfillment option is available
			mShipContainer.setVisibility(View.GONE);
			mStoreContainer.setVisibility(View.GONE);
		}

		mStoreFulfillmentButton.setClickable(storeEnabled);
		mStoreHeader.setTextColor(storeEnabled ? standardTextColor : fulfillmentDisabledColor);

		mShipFulfillmentButton.setClickable(shipEnabled);
		mShipHeader.setTextColor(shipEnabled ? standardTextColor : fulfillmentDisabledColor);


		// Examples: an item at a store with pickup available checks the store radio and shows
		// availability. An item at a store with pickup unavailable leaves both radios unchecked
		// and hides store info. A shipping item with shipping available checks the ship radio.
		boolean cartItemUsesStore = cartItem.getShipMethod()
				== CartItem.ShipMethod.SHIP_TO_STORE;

		//If we have cart data telling us that items are shipping to a store, use store views, show availability data
		mShipFulfillmentButton.setChecked(!cartItemUsesStore && shipEnabled);
		mStoreFulfillmentButton.setChecked(cartItemUsesStore && storeEnabled);

		if(cartItemUsesStore && storeEnabled)
		{
			updateStoreAvailability();
		}
		else
		{
			hideStoreInfo();
		}
	}

	protected void onBeforeBind()
	{
		// Hook for subclasses, called before an item is bound
	}

	/**
	 * Resets the quantity views for a new item. A fresh adapter is installed on every call and the
	 * spinner moves to the given quantity, which the selection handler then ignores as unchanged.
	 * When quantity is not editable, the steppers are forced disabled after
	 * updateQuantityControls, since that method would otherwise enable them inside the 1 to 100
	 * range.
	 */
	protected void bindQuantity(int quantity,
	                            boolean isQuantityEditable,
	                            boolean isMembership)
	{
		this.quantity = quantity;
		ViewUtils.setVisibleOrGone(mQuantityContainer, true);

		quantityAdapter = new NumberSpinnerAdapter(getContext());
		mQuantitySpinner.setAdapter(quantityAdapter);
		mQuantitySpinner.setSelection(quantityAdapter.positionOf(this.quantity));

		mQuantitySpinner.setClickable(isQuantityEditable);
		updateQuantityControls();
		if(!isQuantityEditable)
		{
			mQuantityDecrement.setClickable(false);
			mQuantityIncrement.setClickable(false);
			mQuantityDecrement.setImageDrawable(subtractDisabledIcon);
			mQuantityIncrement.setImageDrawable(addDisabledIcon);
		}

		// The read-only label used by saved rows is filled on every bind, even when it is hidden.
		lblSaveForLaterQuantity.setText(
				String.format(getContext().getString(R.string.qty), quantity)
		);
	}
}
