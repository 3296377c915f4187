/*
 * Copies views out of an inflated checkout hub layout into the fields of a
 * CheckoutHubRefactorFragment, and later drops those references. ButterKnife.bind(this, v) in the
 * fragment finds this class by the fragment's class name and calls bind with the fragment's root
 * view as source. unbind clears the same eighteen fields. Each lookup is by resource id, and the
 * quoted text names the target field in the error raised when a view is absent or has the wrong
 * type.
 */
package com.lanvenix.rei.ui.checkout;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

/**
 * Fields are assigned directly through target, so each bound field in the fragment must be visible
 * from this package rather than private.
 */
public class CheckoutHubRefactorFragment$$ViewBinder<T extends CheckoutHubRefactorFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is required, so a layout missing any of these ids makes binding fail with an
     * exception naming the field, instead of leaving that field null.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair first finds the view under source, then castView converts it to the declared
        // type of the field being assigned; a layout view of another class fails here, for example
        // checkout_scroller must be a ScrollView.
        view = finder.findRequiredView(source, R.id.checkout_hub_container, "field 'mContainer'");
        target.mContainer = finder.castView(view, R.id.checkout_hub_container, "field 'mContainer'");
        // The field is spelled mProgessOverlay both here and in the fragment, and the assignment
        // must match the fragment's field name exactly.
        view = finder.findRequiredView(source, R.id.progress_overlay, "field 'mProgessOverlay'");
        target.mProgessOverlay = finder.castView(view, R.id.progress_overlay, "field 'mProgessOverlay'");
        view = finder.findRequiredView(source, R.id.checkout_scroller, "field 'mScrollView'");
        target.mScrollView = finder.castView(view, R.id.checkout_scroller, "field 'mScrollView'");
        view = finder.findRequiredView(source, R.id.checkout_email_section, "field 'mEmailSection'");
        target.mEmailSection = finder.castView(view, R.id.checkout_email_section, "field 'mEmailSection'");
        view = finder.findRequiredView(source, R.id.checkout_cart_pick_up_summary_section, "field 'mCartPickUpSummarySection'");
        target.mCartPickUpSummarySection = finder.castView(view, R.id.checkout_cart_pick_up_summary_section, "field 'mCartPickUpSummarySection'");
        view = finder.findRequiredView(source, R.id.checkout_cart_ship_summary_section, "field 'mCartShipSummarySection'");
        target.mCartShipSummarySection = finder.castView(view, R.id.checkout_cart_ship_summary_section, "field 'mCartShipSummarySection'");
        view = finder.findRequiredView(source, R.id.checkout_shipping_section, "field 'mShippingSection'");
        target.mShippingSection = finder.castView(view, R.id.checkout_shipping_section, "field 'mShippingSection'");
        view = finder.findRequiredView(source, R.id.checkout_payment_section, "field 'mPaymentSection'");
        target.mPaymentSection = finder.castView(view, R.id.checkout_payment_section, "field 'mPaymentSection'");
        view = finder.findRequiredView(source, R.id.checkout_coupon_section, "field 'mCouponSection'");
        target.mCouponSection = finder.castView(view, R.id.checkout_coupon_section, "field 'mCouponSection'");
        view = finder.findRequiredView(source, R.id.checkout_membership_section, "field 'mMembershipSection'");
        target.mMembershipSection = finder.castView(view, R.id.checkout_membership_section, "field 'mMembershipSection'");
        view = finder.findRequiredView(source, R.id.checkout_summary_inline_section, "field 'mSummarySection'");
        target.mSummarySection = finder.castView(view, R.id.checkout_summary_inline_section, "field 'mSummarySection'");
        view = finder.findRequiredView(source, R.id.checkout_summary_static, "field 'mSummaryMinimalSection'");
        target.mSummaryMinimalSection = finder.castView(view, R.id.checkout_summary_static, "field 'mSummaryMinimalSection'");
        view = finder.findRequiredView(source, R.id.checkout_difference_footer, "field 'mReiDifferenceFooter'");
        target.mReiDifferenceFooter = finder.castView(view, R.id.checkout_difference_footer, "field 'mReiDifferenceFooter'");
        view = finder.findRequiredView(source, R.id.checkout_employee_greeting, "field 'mEmployeeGreeting'");
        target.mEmployeeGreeting = finder.castView(view, R.id.checkout_employee_greeting, "field 'mEmployeeGreeting'");
        view = finder.findRequiredView(source, R.id.checkout_employee_number, "field 'mEmployeeNumber'");
        target.mEmployeeNumber = finder.castView(view, R.id.checkout_employee_number, "field 'mEmployeeNumber'");
        view = finder.findRequiredView(source, R.id.lnErrorContainer, "field 'lnErrorContainer'");
        target.lnErrorContainer = finder.castView(view, R.id.lnErrorContainer, "field 'lnErrorContainer'");
        view = finder.findRequiredView(source, R.id.lblProgressOverlay, "field 'lblProgressOverlay'");
        target.lblProgressOverlay = finder.castView(view, R.id.lblProgressOverlay, "field 'lblProgressOverlay'");
        view = finder.findRequiredView(source, R.id.lblDeliveryTitle, "field 'lblDeliveryTitle'");
        target.lblDeliveryTitle = finder.castView(view, R.id.lblDeliveryTitle, "field 'lblDeliveryTitle'");
    }

    /**
     * Nulls exactly the eighteen fields set in bind, so the fragment keeps no view references
     * afterwards; any field added to bind needs a matching line here.
     */
    @Override
    public void unbind(T target) {
        target.mContainer = null;
        target.mProgessOverlay = null;
        target.mScrollView = null;
        target.mEmailSection = null;
        target.mCartPickUpSummarySection = null;
        target.mCartShipSummarySection = null;
        target.mShippingSection = null;
        target.mPaymentSection = null;
        target.mCouponSection = null;
        target.mMembershipSection = null;
        target.mSummarySection = null;
        target.mSummaryMinimalSection = null;
        target.mReiDifferenceFooter = null;
        target.mEmployeeGreeting = null;
        target.mEmployeeNumber = null;
        target.lnErrorContainer = null;
        target.lblProgressOverlay = null;
        target.lblDeliveryTitle = null;
    }
}
