/*
 * Connects the checkout shipping-method fragment to its layout and detaches it again. bind looks
 * up fifteen views by resource id in the given source, casts each to its field's type and stores
 * it on the target. It also hooks the change-address and continue buttons to their handler
 * methods. unbind sets the same fifteen fields back to null. The quoted strings name the field or
 * method that needs each view, and the finder uses them when it reports a failure.
 */
package com.lanvenix.rei.ui.checkout;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

/**
 * Binder for the fragment's bound fields and click handlers. The generic bound lets bind and
 * unbind reach the fragment's package-private fields directly.
 */
public class CheckoutShippingMethodRefactorFragment$$ViewBinder<T extends com.lanvenix.rei.ui.checkout.CheckoutShippingMethodRefactorFragment>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView call fails at once if the id is absent from the inflated layout, so
     * every listed id must exist there. castView then fails if the view's class does not match the
     * field type, for example a TextView id bound to a Button field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.shipping_methods_content, "field 'mContent'");
        target.mContent = finder.castView(view, R.id.shipping_methods_content, "field 'mContent'");
        view = finder.findRequiredView(source, R.id.shippingMechandiseOptionsTitle, "field 'mShippingMechandiseOptionsTitle'");
        target.mShippingMechandiseOptionsTitle = finder.castView(view, R.id.shippingMechandiseOptionsTitle, "field 'mShippingMechandiseOptionsTitle'");
        view = finder.findRequiredView(source, R.id.shipping_methods_merchandise_content, "field 'mMerchandiseMethodsContainer'");
        target.mMerchandiseMethodsContainer = finder.castView(view, R.id.shipping_methods_merchandise_content, "field 'mMerchandiseMethodsContainer'");
        view = finder.findRequiredView(source, R.id.shipping_methods_merch_wrapper, "field 'mShippingMethodsMerchWrapper'");
        target.mShippingMethodsMerchWrapper = finder.castView(view, R.id.shipping_methods_merch_wrapper, "field 'mShippingMethodsMerchWrapper'");
        view = finder.findRequiredView(source, R.id.lnHelpingContainer, "field 'lnHelpingContainer'");
        target.lnHelpingContainer = finder.castView(view, R.id.lnHelpingContainer, "field 'lnHelpingContainer'");
        view = finder.findRequiredView(source, R.id.membership_container, "field 'mMembershipContainer'");
        target.mMembershipContainer = finder.castView(view, R.id.membership_container, "field 'mMembershipContainer'");
        view = finder.findRequiredView(source, R.id.e_giftcard_container, "field 'mEGiftcardContainer'");
        target.mEGiftcardContainer = finder.castView(view, R.id.e_giftcard_container, "field 'mEGiftcardContainer'");
        view = finder.findRequiredView(source, R.id.shipping_methods_giftcard_rows, "field 'mGiftcardRows'");
        target.mGiftcardRows = finder.castView(view, R.id.shipping_methods_giftcard_rows, "field 'mGiftcardRows'");
        view = finder.findRequiredView(source, R.id.giftcardShippingContent, "field 'mGiftcardShippingContent'");
        target.mGiftcardShippingContent = finder.castView(view, R.id.giftcardShippingContent, "field 'mGiftcardShippingContent'");
        view = finder.findRequiredView(source, R.id.errorText, "field 'mErrorText'");
        target.mErrorText = finder.castView(view, R.id.errorText, "field 'mErrorText'");
        // A single lookup here serves both the mChangeAddressButton field and the click handler,
        // which is why the description names both.
        view = finder.findRequiredView(source, R.id.changeAddressBtn, "field 'mChangeAddressButton' and method 'onChangeAddressClicked'");
        target.mChangeAddressButton = finder.castView(view, R.id.changeAddressBtn, "field 'mChangeAddressButton'");
        // DebouncingOnClickListener filters rapid repeat taps, so a quick double tap should not
        // run the handler twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView
            ) {
                target.onChangeAddressClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.errorContainer, "field 'mErrorContainer'");
        target.mErrorContainer = finder.castView(view, R.id.errorContainer, "field 'mErrorContainer'");
        // A double tap on continue would otherwise start saveShipMethods twice. The debouncing
        // listener below guards against that.
        view = finder.findRequiredView(source, R.id.continueBtn, "field 'mContinueButton' and method 'onContinueClicked'");
        target.mContinueButton = finder.castView(view, R.id.continueBtn, "field 'mContinueButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView
            ) {
                target.onContinueClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.shipping_methods_merchandise_rows, "field 'mMerchandiseRows'");
        target.mMerchandiseRows = finder.castView(view, R.id.shipping_methods_merchandise_rows, "field 'mMerchandiseRows'");
        view = finder.findRequiredView(source, R.id.progress_overlay, "field 'mProgressOverlay'");
        target.mProgressOverlay = finder.castView(view, R.id.progress_overlay, "field 'mProgressOverlay'");
    }

    /**
     * Only the field references are cleared here. The click listeners stay on the views, and those
     * views go away with the fragment's view. Once this has run, mContent is null, and
     * renderShipMethods checks that to detect a view that has been torn down.
     */
    @Override
    public void unbind(final T target) {
        target.mContent = null;
        target.mShippingMechandiseOptionsTitle = null;
        target.mMerchandiseMethodsContainer = null;
        target.mShippingMethodsMerchWrapper = null;
        target.lnHelpingContainer = null;
        target.mMembershipContainer = null;
        target.mEGiftcardContainer = null;
        target.mGiftcardRows = null;
        target.mGiftcardShippingContent = null;
        target.mErrorText = null;
        target.mChangeAddressButton = null;
        target.mErrorContainer = null;
        target.mContinueButton = null;
        target.mMerchandiseRows = null;
        target.mProgressOverlay = null;
    }
}
