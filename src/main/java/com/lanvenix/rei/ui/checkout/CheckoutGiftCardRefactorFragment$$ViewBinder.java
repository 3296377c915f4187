/*
 * Connects the gift card checkout fragment's view fields to the views in its inflated layout, and
 * later clears them. bind looks up each required view by resource id, casts it to the field's type
 * and stores it on the target, then puts a debounced click listener on the continue button that
 * calls onClickedContinue. unbind nulls the same fields. The fragment calls ButterKnife.bind after
 * inflating its layout and ButterKnife.unbind when its view is destroyed, so the fields are
 * non-null only between those two calls.
 */
package com.lanvenix.rei.ui.checkout;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.PatternSwitchRowView;

/**
 * T is bounded by the fragment type, so bind and unbind can write the fragment's package-visible
 * view fields directly.
 */
public class CheckoutGiftCardRefactorFragment$$ViewBinder<T extends CheckoutGiftCardRefactorFragment>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Fields are bound in the order listed. A missing or wrongly typed view stops binding at that
     * field with an exception.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws rather than returning null when the id is absent from source,
        // and the description string names the field in that failure message. castView then checks
        // the found view against the field's type.
        target.mAppliedHeader = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.giftcard_applied_header, "field 'mAppliedHeader'"), R.id.giftcard_applied_header, "field 'mAppliedHeader'");
        target.mAppliedContainer = (CardView)finder.castView((View)finder.findRequiredView(source, R.id.giftcard_applied_container, "field 'mAppliedContainer'"), R.id.giftcard_applied_container, "field 'mAppliedContainer'");
        target.mAppliedCards = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.giftcard_applied_rows, "field 'mAppliedCards'"), R.id.giftcard_applied_rows, "field 'mAppliedCards'");
        target.mSavedHeader = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.giftcard_saved_header, "field 'mSavedHeader'"), R.id.giftcard_saved_header, "field 'mSavedHeader'");
        target.mSavedContainer = (CardView)finder.castView((View)finder.findRequiredView(source, R.id.giftcard_saved_container, "field 'mSavedContainer'"), R.id.giftcard_saved_container, "field 'mSavedContainer'");
        target.mSavedCards = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.giftcard_saved_rows, "field 'mSavedCards'"), R.id.giftcard_saved_rows, "field 'mSavedCards'");
        target.mOwedContainer = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.giftcard_owed_container, "field 'mOwedContainer'"), R.id.giftcard_owed_container, "field 'mOwedContainer'");
        target.mBalanceOwed = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.giftcard_balance_owed, "field 'mBalanceOwed'"), R.id.giftcard_balance_owed, "field 'mBalanceOwed'");
        target.mBarcodeButton = (ImageButton)finder.castView((View)finder.findRequiredView(source, R.id.giftcard_scan_card, "field 'mBarcodeButton'"), R.id.giftcard_scan_card, "field 'mBarcodeButton'");
        target.mCardNumberField = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.giftcard_number, "field 'mCardNumberField'"), R.id.giftcard_number, "field 'mCardNumberField'");
        target.mPinField = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.giftcard_pin, "field 'mPinField'"), R.id.giftcard_pin, "field 'mPinField'");
        target.mSaveCardToggle = (PatternSwitchRowView)finder.castView((View)finder.findRequiredView(source, R.id.save_giftcard_toggle, "field 'mSaveCardToggle'"), R.id.save_giftcard_toggle, "field 'mSaveCardToggle'");
        target.mOrderErrorLabel = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.giftcard_order_error, "field 'mOrderErrorLabel'"), R.id.giftcard_order_error, "field 'mOrderErrorLabel'");
        target.mAddErrorLabel = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.giftcard_add_error, "field 'mAddErrorLabel'"), R.id.giftcard_add_error, "field 'mAddErrorLabel'");
        target.mSavedErrorLabel = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.giftcard_saved_error, "field 'mSavedErrorLabel'"), R.id.giftcard_saved_error, "field 'mSavedErrorLabel'");
        target.mApplyButton = (Button)finder.castView((View)finder.findRequiredView(source, R.id.giftcard_apply, "field 'mApplyButton'"), R.id.giftcard_apply, "field 'mApplyButton'");
        target.lnContinueOverlay = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.giftcard_continue_overlay, "field 'lnContinueOverlay'"), R.id.giftcard_continue_overlay, "field 'lnContinueOverlay'");
        ((View)finder.findRequiredView(source, R.id.giftcard_continue_button, "method 'onClickedContinue'")).setOnClickListener(new DebouncingOnClickListener() {
            // DebouncingOnClickListener ignores further clicks until the current one has been
            // handled, so a quick double tap on continue calls onClickedContinue once.
            @Override
            public void doClick(View view) {
                // Forwards to the fragment's continue handler, which passes the event on to the
                // hosting activity.
                target.onClickedContinue();
            }
        });
    }

    /**
     * Only the field references are dropped here. The click listener on the continue button is not
     * removed.
     */
    @Override
    public void unbind(T target) {
        target.mAppliedHeader = null;
        target.mAppliedContainer = null;
        target.mAppliedCards = null;
        target.mSavedHeader = null;
        target.mSavedContainer = null;
        target.mSavedCards = null;
        target.mOwedContainer = null;
        target.mBalanceOwed = null;
        target.mBarcodeButton = null;
        target.mCardNumberField = null;
        target.mPinField = null;
        target.mSaveCardToggle = null;
        target.mOrderErrorLabel = null;
        target.mAddErrorLabel = null;
        target.mSavedErrorLabel = null;
        target.mApplyButton = null;
        target.lnContinueOverlay = null;
    }
}
