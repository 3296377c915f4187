/*
 * A cart item card that a CartItemPresenter drives through the CartItemView2 methods.
 * bindCartItem(CartItemUi) creates a new presenter and then runs the inherited binding. The
 * presenter then switches the error, quantity, fulfillment, store and ship sections on or off
 * through the show/hide methods. The overridden hooks bindQuantity and updateFulfillmentOptions
 * pass events back to the presenter, and detaching from the window releases it. Save-for-later
 * items skip the presenter and get their own in-stock check, which shows an error and hides the
 * move-to-cart button.
 */
package com.lanvenix.rei.ui.cart.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;

import com.valrivio.mobile.model.saveforlater.SaveForLaterItem;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.model.MessageObject;
import com.lanvenix.rei.model.checkout.CartItemUi;
import com.lanvenix.rei.ui.util.view.ErrorView;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.ViewUtils;

import java.util.List;

import unnamed.CartItemPresenter;
import unnamed.CartItemPresenterImpl;
import unnamed.CartItemView2;

/**
 * Implements a card representing a single item in the cart.
 */
public class CartCardViewV2 extends CartCardView implements CartItemView2 {

    /**
     * The six fields below are filled by the generated binder and must exist in the card's layout.
     */
    @Bind(R.id.lnErrorContainer)
    LinearLayout lnErrorContainer;

    @Bind(R.id.lnBottomContainer)
    LinearLayout lnBottomContainer;

    @Bind(R.id.lnFulfillmentOptionsView)
    LinearLayout lnFulfillmentOptionsView;

    @Bind(R.id.lblNonQuantityAdjustment)
    TextView lblNonQuantityAdjustment;

    @Bind(R.id.lnNonQuantityAdjustment)
    LinearLayout lnNonQuantityAdjustment;

    @Bind(R.id.lnQuantityAdjustment)
    LinearLayout lnQuantityAdjustment;

    /**
     * Stays null until bindCartItem(CartItemUi) runs, and is replaced with a new instance on every
     * such bind.
     */
    private CartItemPresenter presenter;

    public CartCardViewV2(Context context) {
        super(context);
    }

    public void bindCartItem(CartItemUi itemUi) {
        // The presenter is created before the item binding so that any overridden hook reached
        // during that binding finds it set.
        presenter = new CartItemPresenterImpl(this, itemUi);
        bindCartItem(itemUi.getCartItem()); // Bind info about the item
    }

    @Override
    public void updateFulfillmentChoice(boolean storeEnabled, boolean shipEnabled, boolean isStorePickup) {
        // Both colors are resolved on every call from the current context's theme resources.
        int disabledColor = ContextCompat.getColor(getContext(), R.color.cdr_color_text_disabled);
        int enabledColor = ContextCompat.getColor(getContext(), R.color.cdr_color_text_primary);

        // Both radio buttons are tinted before their clickable and checked states are set.
        AndroidUtil.tintRadioButton(mShipFulfillmentButton);
        AndroidUtil.tintRadioButton(mStoreFulfillmentButton);

        // Store pickup
        mStoreFulfillmentButton.setClickable(storeEnabled);
        mStoreContainer.setClickable(storeEnabled);
        mStoreHeader.setTextColor(storeEnabled ? enabledColor : disabledColor);

        // Ship to address
        mShipFulfillmentButton.setClickable(shipEnabled);
        mShipContainer.setClickable(shipEnabled);
        mShipHeader.setTextColor(shipEnabled ? enabledColor : disabledColor);
        mShipHeader.setText(ReiApplication.getLaunchSettings().getCartShipToAddressMessage());

        // Selected fulfillment option
        mShipFulfillmentButton.setChecked(!isStorePickup && !cartItem.isRspuOnly());
        mStoreFulfillmentButton.setChecked(isStorePickup);

        // Show store information if store pickup is selected
        if (isStorePickup && storeEnabled) {
            updateStoreAvailability();
        } else {
            hideStoreInfo();
        }

    }

    @Override
    public void showErrors(List<MessageObject> errorMessages) {
        // The old error views are cleared first, so repeated calls replace the list instead of
        // appending to it. An empty list still leaves the container visible, with no children.
        lnErrorContainer.removeAllViews();
        lnErrorContainer.setVisibility(VISIBLE);
        for (MessageObject error : errorMessages) {
            ErrorView errorView = new ErrorView(getContext());
            errorView.showMessage(error);
            lnErrorContainer.addView(errorView);
        }
    }

    @Override
    public void showShipContainer() {
        mShipContainer.setVisibility(VISIBLE);
    }

    @Override
    public void showEditLink() {
        mEditLink.setVisibility(VISIBLE);
    }

    @Override
    public void hideEditLink() {
        mEditLink.setVisibility(GONE);
    }

    @Override
    public void hideShipContainer() {
        mShipContainer.setVisibility(GONE);
    }

    @Override
    public void setCurbsidePickupVisible(boolean visibility) {
        if (visibility) {
            mCurbsidePickupView.setVisibility(VISIBLE);
        } else {
            mCurbsidePickupView.setVisibility(GONE);
        }
    }

    @Override
    public void showNonQuantityAdjustment(int quantity) {
        lnNonQuantityAdjustment.setVisibility(VISIBLE);
        // The quantity is inserted into a localized resource format string, for example a template
        // with one integer placeholder.
        String formattedQty = String.format(getContext().getString(R.string.quantity_with_value), quantity);
        lblNonQuantityAdjustment.setText(formattedQty);
    }

    @Override
    public void showQuantityAdjustment() {
        lnQuantityAdjustment.setVisibility(VISIBLE);
    }

    @Override
    public void showBottomContainer() {
        lnBottomContainer.setVisibility(VISIBLE);
        lnFulfillmentOptionsView.setVisibility(VISIBLE);
    }

    @Override
    public void showStoreLocation() {
        ViewUtils.setVisibleOrGone(lblStoreLocation, true);
    }

    @Override
    public void hideStoreLocation() {
        ViewUtils.setVisibleOrGone(lblStoreLocation, false);
    }

    @Override
    public void hideBottomContainer() {
        lnBottomContainer.setVisibility(GONE);
        lnFulfillmentOptionsView.setVisibility(GONE);
    }

    @Override
    public void hideQuantityAdjustment() {
        lnQuantityAdjustment.setVisibility(GONE);
    }

    @Override
    public void showStoreContainer() {
        mStoreContainer.setVisibility(VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The presenter is null when the card was never bound with a CartItemUi, for example after
        // a save-for-later bind.
        if (presenter != null) {
            presenter.release();
        }
        // The presenter is released before the base class finishes detaching.
        super.onDetachedFromWindow();
    }

    @Override
    public void hideNonQuantityAdjustment() {
        lnNonQuantityAdjustment.setVisibility(GONE);
    }

    @Override
    public void hideErrors() {
        lnErrorContainer.setVisibility(GONE);
    }

    @Override
    public void hideStoreContainer() {
        mStoreContainer.setVisibility(GONE);
    }

    @Override
    public void setStoreLocation(String location) {
        lblStoreLocation.setText(location);
    }

    @Override
    protected void updateFulfillmentOptions() {
        // The presenter updates the store section first, and the content description is then built
        // from the updated texts: header, location and availability, joined by single spaces.
        presenter.onFulfillmentOptionsUpdated();

        String contentDesc = mStoreHeader.getText() + " " + lblStoreLocation.getText() + " " + mStoreAvailability.getText();
        mStoreFulfillmentButton.setContentDescription(contentDesc);
    }

    @Override
    protected void bindQuantity(int quantity, boolean defaultQuantity, boolean quantityAdjustable) {
        super.bindQuantity(quantity, defaultQuantity, quantityAdjustable);
        // A quantity can be bound on a card that has no presenter, so the forward is skipped in
        // that case.
        if (presenter != null) {
            presenter.onQuantityBound();
        }
    }

    private void updateAvailability(SaveForLaterItem item) {
        // Previous errors are removed on every call. An available item shows the move-to-cart
        // button and hides the container. An unavailable one gets a single out-of-stock message,
        // and the button becomes INVISIBLE, which keeps its space.
        lnErrorContainer.removeAllViews();
        if (item.isAvailable()) {
            mMoveToCartButton.setVisibility(VISIBLE);
            lnErrorContainer.setVisibility(GONE);
        } else {
            MessageObject errorMessage = new MessageObject(0, getContext().getString(R.string.this_item_is_no_longer_in_stock));
            ErrorView errorView = new ErrorView(getContext());
            errorView.showMessage(errorMessage);
            lnErrorContainer.addView(errorView);
            lnErrorContainer.setVisibility(VISIBLE);
            mMoveToCartButton.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void bindSaveForLaterItem(SaveForLaterItem item) {
        // The base binding runs first, so availability has the final say on the error container
        // and the button visibility.
        super.bindSaveForLaterItem(item);
        updateAvailability(item);
    }

}
