/*
 * Presents the checkout shipping section as two tappable rows, one for the ship-to address and one
 * for the ship method, and forwards taps on either to an OnShippingRowListener. setAddress stores
 * the address and redraws its row. That row switches between a single-line layout with the
 * required marker and a two-line layout showing the formatted address. The ship method row is
 * driven from outside through its show, hide, required and text setters.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.checkout.CheckoutAddress;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.PatternRowView;
import com.lanvenix.rei.util.OrderUtils;
import com.lanvenix.rei.util.ViewUtils;

/**
 * View with a ship-to address row and a ship method row.
 */
public class CheckoutShippingRefactorView extends FrameLayout {

    @Bind(R.id.checkout_ship_to) PatternRowView mAddressRow;
    @Bind(R.id.checkout_ship_option) PatternRowView mShipMethodRow;

    private CheckoutAddress address;

    private OnShippingRowListener listener;

    public CheckoutShippingRefactorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_checkout_shipping_refactor, this);
        // Bind after the inflate so both rows exist in the view tree when they are looked up.
        ButterKnife.bind(this);
    }

    private void updateAddressRow() {
        // The indicator is cleared on every update, whichever mode follows.
        mAddressRow.clearIndicator();

        if (address != null) {
            setTwoLineMode(mAddressRow);
            mAddressRow.getSecondaryTextView().setText(OrderUtils.getFormattedAddress(address));
        }
        else {
            // A null address leaves only the primary label and the required marker visible.
            setSingleLineMode(mAddressRow);
        }
    }

    private void setSingleLineMode(PatternRowView view) {
        view.getPrimaryTextView().setVisibility(VISIBLE);
        view.getSecondaryTextView().setVisibility(GONE);
        view.getHintTextView().setVisibility(GONE);
        view.getErrorTextView().setVisibility(GONE);
        view.getRequiredTextView().setVisibility(VISIBLE);
    }

    /**
     * Hides the primary label and required marker, leaving the secondary text and hint shown; the
     * error text is hidden in both modes.
     */
    private void setTwoLineMode(PatternRowView view) {
        view.getPrimaryTextView().setVisibility(GONE);
        view.getSecondaryTextView().setVisibility(VISIBLE);
        view.getHintTextView().setVisibility(VISIBLE);
        view.getErrorTextView().setVisibility(GONE);
        view.getRequiredTextView().setVisibility(GONE);
    }

    public void setAddress(CheckoutAddress address) {
        this.address = address;
        updateAddressRow();
    }

    public void hideAddressRow() {
        mAddressRow.setVisibility(GONE);
    }

    public void hideShipMethodRow() {
        mShipMethodRow.setVisibility(GONE);
    }

    public void showAddressRow() {
        mAddressRow.setVisibility(VISIBLE);
    }

    public void showShipMethodRow() {
        mShipMethodRow.setVisibility(VISIBLE);
    }

    public void showShipMethodSecondaryText() {
        mShipMethodRow.getSecondaryTextView().setVisibility(VISIBLE);
    }

    public void setShipMethodRequired(boolean isRequired) {
        ViewUtils.setVisibleOrGone(mShipMethodRow.getRequiredTextView(), isRequired);
    }

    /**
     * Only sets the text; the secondary view is made visible separately through
     * showShipMethodSecondaryText.
     */
    public void setShipMethodText(String text) {
        mShipMethodRow.getSecondaryTextView().setText(text);
    }

    @OnClick(R.id.checkout_ship_to)
    public void onAddressRowClicked() {
        // Taps are dropped while no listener is set.
        if (listener != null) {
            listener.onAddressRowSelected();
        }
    }

    @OnClick(R.id.checkout_ship_option)
    public void onShipMethodRowClicked() {
        if (listener != null) {
            listener.onShipMethodRowSelected();
        }
    }

    public void setListener(OnShippingRowListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks carry no data, so the receiver reads any state it needs from elsewhere.
     */
    public interface OnShippingRowListener {
        void onAddressRowSelected();
        void onShipMethodRowSelected();
    }
}
