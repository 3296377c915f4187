/*
 * Lets the user change one cart item's variant and quantity, with CartItemEditPresenter deciding
 * what to show and doing the update or removal. The presenter is built in onCreate from the
 * arguments, gets its state back there and saves it in onSaveInstanceState. It is attached as the
 * view only after onCreateView has wired the variant selector, quantity spinner and submit button,
 * and it then drives the screen through the CartItemEditView callbacks. The submit button's label
 * and enabled state are set by whichever callback ran last: update, update with price, select a
 * variant, or remove.
 */
package com.lanvenix.rei.ui.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductVariation;
import com.lanvenix.rei.ui.cart.view.QuantitySpinnerController;
import com.lanvenix.rei.ui.product.view.ProductDetailsBadgeInfoView;
import com.lanvenix.rei.ui.product.view.ProductSmallBadgeView;
import com.lanvenix.rei.ui.product.view.ProductVariantSelectionView;
import com.lanvenix.rei.util.ViewUtils;

import java.util.List;

import unnamed.SemanticStyle;

/**
 * Dialog that edits one cart item: its variant (colour and size) and its quantity. CartFragment
 * opens it from showItemError with the item id, sku and quantity; the work is done by
 * CartItemEditPresenter, which this dialog shows through CartItemEditView.
 */
public class CartItemEditFragment extends DialogFragment implements CartItemEditView,
        ProductVariantSelectionView.ProductVariantSelectionListener, QuantitySpinnerController.QuantityChangeListener {

    private static final String ARG_ITEM_ID = "ARG_ITEM_ID";
    private static final String ARG_SKU = "ARG_SKU";
    private static final String ARG_QUANTITY = "ARG_QUANTITY";

    Spinner mQuantitySpinner;
    ProductVariantSelectionView mVariants;
    TextView mBackorder;
    LinearLayout mProgress;
    LinearLayout mDetails;
    Button mSubmit;
    TextView mProgressMessage;
    TextView mInvalid;
    ProductSmallBadgeView mBadge;
    ProductDetailsBadgeInfoView mBadgeInfo;
    TextView mStatusError;

    /**
     * Held in a field, not in the arguments, so only the instance built by newInstance carries it;
     * when it is null the variant view keeps its own style.
     */
    private SemanticStyle style;
    private CartItemEditPresenter presenter;
    private QuantitySpinnerController quantityController;
    /**
     * Mirrors the chosen quantity in both directions: the spinner writes it through
     * onQuantityChanged, the presenter through setQuantityValue, and getQuantity reads it back.
     */
    private int quantity;

    public static CartItemEditFragment newInstance(int itemId, String sku, int quantity, SemanticStyle style) {
        CartItemEditFragment fragment = new CartItemEditFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ITEM_ID, itemId);
        args.putString(ARG_SKU, sku);
        args.putInt(ARG_QUANTITY, quantity);
        fragment.setArguments(args);
        fragment.style = style;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        quantity = args.getInt(ARG_QUANTITY);
        // The quantity, sku and item id come from the arguments, and onRestoreState then overlays
        // any state saved by onSaveState before a recreation.
        presenter = new CartItemEditPresenter(args.getString(ARG_SKU), args.getInt(ARG_ITEM_ID), quantity);
        presenter.setCartService(ApiServices.getCartService());
        presenter.setEventBus(ReiApplication.getAppState());
        presenter.onRestoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart_item_edit, container, false);
        ButterKnife.bind(this, view);
        if (style != null) {
            mVariants.setCurrentSemanticStyle(style);
        }
        mVariants.setProductVariantSelectListener(this);
        quantityController = new QuantitySpinnerController(mQuantitySpinner, this);
        mSubmit.setOnClickListener(v -> presenter.onSubmitClicked());
        // Attached last, so any callback the presenter makes straight away finds the views bound
        // and the listeners set.
        presenter.attachView(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveState(outState);
    }

    @Override
    public void onDestroyView() {
        presenter.clearValue();
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onQuantityChanged(QuantitySpinnerController spinnerController, Spinner spinner, int quantity) {
        this.quantity = quantity;
        presenter.setQuantity(quantity);
    }

    /**
     * Colour, size, details, prices and reset events are ignored; the presenter acts only on a
     * complete variation and on whether the selection is complete.
     */
    @Override public void onColorSelected(String color) {
    }

    @Override public void onSizeSelected(String size) {
    }

    @Override public void onVariantSelected(ProductVariation variation) {
        presenter.setSelectedVariation(variation);
    }

    @Override public void onSelectionStateChanged(boolean isComplete) {
        // A partial choice (for example a colour picked but no size yet) passes null, so the
        // presenter holds no variation until the selection is complete again.
        if (!isComplete) {
            presenter.setSelectedVariation(null);
        }
    }

    @Override public void onVariantDetails(String size, String availability, Boolean isFavorite) {
    }

    @Override public void onPricesLoaded(List<Double> newFavoritePrices) {
    }

    @Override public void onReset() {
    }

    /**
     * Swaps the details panel for the progress panel with the given message; hideProgress swaps
     * them back.
     */
    private void showProgressMessage(int messageRes) {
        mProgressMessage.setText(messageRes);
        ViewUtils.setVisibleOrGone(mProgress, true);
        ViewUtils.setVisibleOrGone(mDetails, false);
    }

    private void toast(int messageRes) {
        // Uses the application context, so a toast can still be shown after the dialog has been
        // dismissed or detached.
        Toast.makeText(ReiApplication.getInstance(), messageRes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadingState() {
        showProgressMessage(R.string.loading);
    }

    @Override
    public void hideProgress() {
        ViewUtils.setVisibleOrGone(mProgress, false);
        ViewUtils.setVisibleOrGone(mDetails, true);
    }

    @Override
    public void showProductLoadError() {
        toast(R.string.cart_loading_error);
    }

    @Override
    public void showProductDetails(ProductDetails productDetails, ProductVariation selectedVariation, boolean allowUpdate) {
        mVariants.setProduct(productDetails, selectedVariation);
        mBadge.setProduct(productDetails, selectedVariation);
        mBadgeInfo.setProduct(productDetails, selectedVariation);
        // The backorder notice shows only when a variation is chosen and that variation is on
        // backorder.
        ViewUtils.setVisibleOrGone(mBackorder, selectedVariation != null && selectedVariation.isBackorder());
        ViewUtils.setVisibleOrGone(mStatusError, false);
        mSubmit.setText(R.string.cart_item_edit_update);
        mSubmit.setEnabled(allowUpdate);
    }

    @Override
    public void showPriceUnavailable() {
        ViewUtils.setVisibleOrGone(mStatusError, true);
        mStatusError.setText(R.string.cart_not_available_error);
        // With no price, the only action offered is removing the item, so the button is relabelled
        // and enabled.
        mSubmit.setText(R.string.cart_item_edit_remove);
        mSubmit.setEnabled(true);
    }

    @Override
    public void showQuantityUnavailable() {
        mSubmit.setText(R.string.cart_item_edit_remove);
        mSubmit.setEnabled(true);
    }

    @Override
    public void showRemoveError() {
        // Every error callback restores the details panel first, so the dialog does not stay on
        // the progress view after a failed action.
        hideProgress();
        toast(R.string.cart_delete_error);
    }

    @Override
    public void showEmptyError() {
        hideProgress();
        toast(R.string.cart_quantity_error);
    }

    @Override
    public void showError(String message) {
        hideProgress();
        Toast.makeText(ReiApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showVariantSelector(ProductDetails productDetails) {
        mVariants.setProduct(productDetails, null);
        ViewUtils.setVisibleOrGone(mVariants, true);
    }

    @Override
    public void showPrice(double price) {
        // The update label includes the price; for example 12.5 is formatted by CURRENCY_FORMAT
        // and placed into the cart_item_edit_update_price string.
        mSubmit.setText(getString(R.string.cart_item_edit_update_price, com.lanvenix.rei.util.StringUtils.CURRENCY_FORMAT.format(price)));
        mSubmit.setEnabled(true);
    }

    @Override
    public void showRemoveSuccess() {
        toast(R.string.cart_delete_success);
    }

    @Override
    public void showUpdateSuccess() {
        toast(R.string.cart_item_edit_updated);
    }

    @Override
    public void showRemovingState() {
        showProgressMessage(R.string.cart_edit_item_removing);
    }

    @Override
    public void showVariantMissingMessage() {
        ViewUtils.setVisibleOrGone(mInvalid, true);
        mInvalid.setText(R.string.cart_item_edit_variant_missing);
    }

    @Override
    public void showOutOfStockMessage() {
        showProgressMessage(R.string.cart_quantity_loading);
    }

    @Override
    public void dismiss() {
        // Allowing state loss keeps a dismiss from throwing when the presenter finishes after the
        // fragment's state has been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void hidePrice() {
        mSubmit.setText(R.string.cart_item_edit_update);
    }

    @Override
    public void showSelectVariantPrompt() {
        mSubmit.setText(R.string.cart_item_edit_select_variant);
        mSubmit.setEnabled(false);
    }

    @Override
    public void disableUpdateButton() {
        mSubmit.setEnabled(false);
    }

    @Override
    public void setQuantityValue(int value) {
        quantity = value;
        // The controller exists only after onCreateView, so a call made before that records the
        // value in the field and leaves the spinner alone.
        if (quantityController != null) {
            quantityController.setSelectedQuantity(value);
        }
    }

    @Override
    public int getQuantity() {
        return quantity;
    }
}
