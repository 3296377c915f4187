/*
 * Drives the checkout hub screen, a set of section views (email, cart summaries, shipping,
 * payment, coupon, membership, order summary) whose content and visibility a
 * CheckoutHubRefactorPresenter sets through the CheckoutView methods implemented here. User
 * actions flow the other way: a section calls a listener method on this fragment, which may log an
 * analytics event and then forwards the action to the presenter. Requests that leave the hub go to
 * the host activity, cast to CheckoutNavigator. The presenter is created in onCreate, attached
 * with the section listeners in onResume, loses those listeners in onPause and is released in
 * onDestroy. Event-bus registration spans onStart to onStop, and the scroll offset survives pauses
 * and recreation through the saved state bundle.
 */
package com.lanvenix.rei.ui.checkout;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.checkout.CheckoutAddress;
import com.valrivio.mobile.model.checkout.CheckoutLineItem;
import com.valrivio.mobile.model.checkout.CheckoutTender;
import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.event.DialogResultEvent;
import com.lanvenix.rei.event.NavigationEvent;
import com.lanvenix.rei.model.creditcard.CreditCardResult;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.checkout.view.ChangeEmailDialog;
import com.lanvenix.rei.ui.checkout.view.CheckoutCartPickUpSummaryView;
import com.lanvenix.rei.ui.checkout.view.CheckoutCartShippingSummaryView;
import com.lanvenix.rei.ui.checkout.view.CheckoutCouponRefactorView;
import com.lanvenix.rei.ui.checkout.view.CheckoutEmailRefactorView;
import com.lanvenix.rei.ui.checkout.view.CheckoutMembershipRefactorView;
import com.lanvenix.rei.ui.checkout.view.CheckoutPaymentRefactorView;
import com.lanvenix.rei.ui.checkout.view.CheckoutShippingRefactorView;
import com.lanvenix.rei.ui.checkout.view.CheckoutSummaryInlineView;
import com.lanvenix.rei.ui.checkout.view.CheckoutSummaryMinimalView;
import com.lanvenix.rei.ui.dialog.AlertDialogFragment;
import com.lanvenix.rei.ui.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.ui.util.view.ErrorView;
import com.lanvenix.rei.util.OrderUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;

public class CheckoutHubRefactorFragment extends ThemeableFragment implements CheckoutHubRefactorPresenter.CheckoutView,
    CheckoutEmailRefactorView.Listener,
    ChangeEmailDialog.ChangeEmailListener,
    CheckoutShippingRefactorView.OnShippingRowListener,
    CheckoutPaymentRefactorView.CheckoutPaymentListener,
    CheckoutCouponRefactorView.Listener,
    CheckoutMembershipRefactorView.OnMembershipActionListener,
    CheckoutCartShippingSummaryView.ShippingSummaryListener,
    CheckoutCartPickUpSummaryView.PickUpSummaryListener {

    /**
     * Implemented by the host activity; getCheckoutNavigator casts getActivity() to this type, so
     * a host that does not implement it throws ClassCastException on the first navigation call.
     */
    public interface CheckoutNavigator {
        void onNavigationRequested();

        void onCheckoutClosed();

        void onCheckoutReady(Order order);

        void onEmailUpdated(Order order, String email, boolean checked);

        void onPromoApplied(Order order, String email, boolean checked);

        void onCreditCardAdded(Order order, CreditCardResult result);

        void onTenderAdded(Order order, CheckoutTender tender);

        void onPaymentConfirmed(Order order, String email, boolean gearmail);

        void onUpdateCheckoutDetails(Order order, String email, boolean flag);

        void onOrderPlaced(Order order);

        void onOrderUpdated(Order order);

        void onOrderRefreshed(Order order);

        void onLineItemsEdited(List<CheckoutLineItem> items);

        void onOrderCompleted(Order order);

        void onRetryCheckout();
    }
    /**
     * Request code given to the coupon-replace confirmation dialog in showCouponError; onEvent
     * compares each incoming DialogResultEvent against it to pick out that dialog's result.
     */
    private static final int REQUEST_CONFIRM_COUPON_REPLACE = 1012;

    @Bind(R.id.checkout_cart_pick_up_summary_section)
    CheckoutCartPickUpSummaryView mCartPickUpSummarySection;

    @Bind(R.id.checkout_cart_ship_summary_section)
    CheckoutCartShippingSummaryView mCartShipSummarySection;

    @Bind(R.id.checkout_coupon_section)
    CheckoutCouponRefactorView mCouponSection;

    @Bind(R.id.checkout_email_section)
    CheckoutEmailRefactorView mEmailSection;

    @Bind(R.id.checkout_payment_section)
    CheckoutPaymentRefactorView mPaymentSection;

    @Bind(R.id.checkout_shipping_section)
    CheckoutShippingRefactorView mShippingSection;

    @Bind(R.id.checkout_summary_inline_section)
    CheckoutSummaryInlineView mSummarySection;

    @Bind(R.id.checkout_summary_static)
    CheckoutSummaryMinimalView mSummaryMinimalSection;

    @Bind(R.id.checkout_membership_section)
    CheckoutMembershipRefactorView mMembershipSection;

    @Bind(R.id.checkout_difference_footer)
    ViewGroup mReiDifferenceFooter;

    @Bind(R.id.checkout_employee_greeting)
    TextView mEmployeeGreeting;

    @Bind(R.id.checkout_employee_number)
    TextView mEmployeeNumber;

    @Bind(R.id.checkout_hub_container)
    RelativeLayout mContainer;

    @Bind(R.id.progress_overlay)
    RelativeLayout mProgessOverlay;

    @Bind(R.id.checkout_scroller)
    ScrollView mScrollView;

    /**
     * Vertical offset of mScrollView, captured in onPause, stored in and read back from the bundle
     * under KEY_SCROLL_Y, and reapplied after the view is created.
     */
    private int scrollPosition;

    @Bind(R.id.lnErrorContainer)
    LinearLayout lnErrorContainer;

    @Bind(R.id.lblProgressOverlay)
    TextView lblProgressOverlay;

    /**
     * Cancelled and cleared through cancelScrollAnimation during onPause; null means no animation
     * is pending.
     */
    private ObjectAnimator scrollAnimator;

    @Bind(R.id.lblDeliveryTitle)
    TextView lblDeliveryTitle;

    /**
     * Created once in onCreate and kept if already set, attached to this view on each onResume and
     * released in onDestroy.
     */
    private CheckoutHubRefactorPresenter presenter;

    /**
     * Logs only when code is non-empty, since StringUtils.isNotEmpty is false for both null and
     * the empty string; removing coupon SAVE10 sends couponCode=SAVE10 and couponApplied=false.
     */
    private void trackCouponApplied(String code, boolean isApplied) {
        if (StringUtils.isNotEmpty(code)) {
            Map<String, String> values = new HashMap<>();
            values.put("couponCode", code);
            values.put("couponApplied", String.valueOf(isApplied));
            AnalyticsTracker.trackWithParams("checkout_apply coupon", values);
        }
    }

    /**
     * Returns early when nothing is running and nulls the field after cancelling, so a second call
     * does nothing.
     */
    private void cancelScrollAnimation() {
        if (scrollAnimator == null) {
            return;
        }

        scrollAnimator.cancel();
        scrollAnimator = null;
    }

    /**
     * Uses the section's getTop, its offset inside its parent, as the scroll target;
     * showRestrictionError posts this call so the layout is done first.
     */
    private void scrollToMembership() {
        mScrollView.smoothScrollTo(0, mMembershipSection.getTop());
    }

    /**
     * Attached as the submit listener only while the inline summary is shown by
     * showBillingSummary; the tap is logged before the presenter is told.
     */
    private void onSubmitOrderClicked(View v) {
        AnalyticsTracker.trackFormatted("checkout_submit order tapped");
        presenter.onSubmit();
    }

    /**
     * Takes no arguments, so everything the screen shows comes from the presenter and any restored
     * bundle.
     */
    public static CheckoutHubRefactorFragment newInstance() {
        CheckoutHubRefactorFragment fragment = new CheckoutHubRefactorFragment();
        return fragment;
    }

    /**
     * Skips the capture when the scroll view is not bound, keeping the last saved offset.
     */
    private void saveScrollPosition() {
        if (mScrollView != null) {
            scrollPosition = mScrollView.getScrollY();
        }
    }

    /**
     * The dialog reports back through ChangeEmailListener on this fragment, and it uses the same
     * TAG_CONFIRM tag in the child fragment manager as the coupon dialog.
     */
    @Override
    public void showEmailEntry(String email, boolean isEmailAdded) {
        ChangeEmailDialog emailDialog = ChangeEmailDialog.newInstance(email,isEmailAdded);
        emailDialog.setListener(this);
        emailDialog.show(getChildFragmentManager(), "TAG_CONFIRM");
    }

    @Override
    public void onCouponRemoved(String couponCode) {
        trackCouponApplied(couponCode,false);
        presenter.onRemoveCoupon(couponCode);
    }

    @Override
    public void showOrderConfirmation(Order order, CreditCardResult result) {
        getCheckoutNavigator().onCreditCardAdded(order,result);
    }

    /**
     * Returns null while the fragment is detached, because getActivity() is null then and casting
     * null keeps it null; showGenericError checks for this before calling.
     */
    public CheckoutNavigator getCheckoutNavigator() {
        return (CheckoutNavigator) getActivity();
    }

    @Override
    public void showShippingOptions() {
        getCheckoutNavigator().onCheckoutClosed();
    }

    public Context getViewContext() {
        return getContext();
    }

    /**
     * The button belongs to the inline summary, so this changes nothing visible while the minimal
     * summary is shown in its place.
     */
    @Override
    public void setSubmitEnabled(boolean b) {
        mSummarySection.getSubmitOrderButton().setEnabled(b);
    }

    @Override
    public void onPinChanged(String text) {
        presenter.setSecurityCode(text);
        // submitting is only possible once some text has been entered
        setSubmitEnabled(!text.isEmpty());
    }

    @Override
    public void showOrderPreview(Order order) {
        getCheckoutNavigator().onOrderPlaced(order);
    }

    @Override
    public void showUnfulfillableItems(List<CheckoutLineItem> items) {
        getCheckoutNavigator().onLineItemsEdited(items);
    }

    @Override
    public void onCouponApplied(String couponCode) {
        trackCouponApplied(couponCode,true);
        presenter.applyCouponCode(couponCode);
    }

    @Override
    public void showSummaryEmpty() {
        mShippingSection.hideAddressRow();
    }

    @Override
    public void showShippingSummary() {
        mShippingSection.showShipMethodRow();
    }

    /**
     * Makes the shipping section visible, shows secondary text on the ship method row, fills it
     * with text and marks the row as no longer required.
     */
    @Override
    public void showSummary(String text) {
        mShippingSection.setVisibility(View.VISIBLE);
        mShippingSection.showShipMethodSecondaryText();
        mShippingSection.setShipMethodText(text);
        mShippingSection.setShipMethodRequired(false);
    }

    @Override
    public void showDetails(Order order) {
        getCheckoutNavigator().onOrderCompleted(order);
    }

    @Override
    public void showTenderSummary(Order order, CheckoutTender tender, boolean isGearmailSelected) {
        mPaymentSection.setVisibility(View.VISIBLE);
        mPaymentSection.setPaymentData(order, tender, isGearmailSelected);
    }

    @Override
    public void showTotals(Order order) {
        mCouponSection.setVisibility(View.VISIBLE);
        mCouponSection.setOrder(order);
    }

    /**
     * Ignored while the membership field is null.
     */
    @Override
    public void showErrorViews(List<ErrorView> views) {
        if (mMembershipSection == null) {
            return;
        }

        mMembershipSection.showErrors(views);
    }

    @Override
    public void onNoteChanged(String note) {
        presenter.onGuestEmailEntered(note);
    }

    /**
     * Public entry point outside the implemented listener interfaces; the card result goes
     * straight to the presenter.
     */
    public void onCreditCardSaved(CreditCardResult result) {
        presenter.onCreditCardSelected(result);
    }

    @Override
    public void showBillingContact(Order order, String email, boolean allowGearmail) {
        getCheckoutNavigator().onEmailUpdated(order,email,allowGearmail);
    }

    @Override
    public void showAccountContact(Order order, String email, boolean allowGearmail) {
        getCheckoutNavigator().onUpdateCheckoutDetails(order, email, allowGearmail);
    }

    @Override
    public void showGuestContact(Order order, String email, boolean allowGearmail) {
        getCheckoutNavigator().onPromoApplied(order,email, allowGearmail);
    }

    @Override
    public void showAddressForm(Order order) {
        getCheckoutNavigator().onOrderRefreshed(order);
    }

    @Override
    public void showEmailChanged(String email) {
        // The email is passed as the only format argument to the new_email_updated string.
        String message = String.format(getString(R.string.new_email_updated), email);
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment.Builder(message).build();
        showDialog(alertDialogFragment);
    }

    @Override
    public void showSignedInContact(boolean gearmail, String email, boolean userHasModified) {
        mEmailSection.populate(email, userHasModified);
    }

    @Override
    public void showAccountOffers(Order order, String email, boolean allowGearmail) {
        getCheckoutNavigator().onPaymentConfirmed(order,email,allowGearmail);
    }

    @Override
    public void showGenericError() {
        // Unlike the other navigation calls, this one checks for a host first, so an error
        // reported while detached is dropped.
        if (getCheckoutNavigator() != null) {
            getCheckoutNavigator().onRetryCheckout();
        }
    }

    @Override
    public void showItemErrors(List<ErrorView> views) {
        // Clears the old errors first, so repeated calls replace them rather than stacking them.
        // Each ErrorView must not already have a parent, or addView throws IllegalStateException.
        lnErrorContainer.removeAllViews();

        for (ViewGroup v : views) {
            lnErrorContainer.addView(v);
        }

        lnErrorContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showShippingDetails(Order order) {
        getCheckoutNavigator().onOrderUpdated(order);
    }

    /**
     * Keeps an existing presenter instead of replacing it. With a saved bundle, it restores the
     * scroll offset (0 if the key is absent) and lets the presenter read its own state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null) {
            presenter = new CheckoutHubRefactorPresenter();
        }

        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt("KEY_SCROLL_Y");
            presenter.onRestoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come before the post below, which uses mScrollView. Posting delays scrollTo
        // until after layout, since before layout the content has no height and the offset would
        // clamp to 0.
        ButterKnife.bind(this, v);
        mScrollView.post(() -> mScrollView.scrollTo(0, scrollPosition));
        return v;
    }

    /**
     * Runs only while registered, between onStart and onStop. A DialogResultEvent with any other
     * request code is ignored, and a matching one asks the presenter to apply its pending coupon.
     */
    @Subscribe
    public void onEvent(DialogResultEvent event) {
        if (event.getRequestCode() == REQUEST_CONFIRM_COUPON_REPLACE) {
            presenter.applyPendingCoupon();
        }
    }

    @Subscribe
    public void onNavigationEvent(NavigationEvent event) {
        getCheckoutNavigator().onNavigationRequested();
    }

    /**
     * Hides the progress overlay and stops any scroll animation before reading the scroll offset.
     * Then it detaches all seven section listeners, so taps while paused no longer reach the
     * presenter; onResume sets the same seven again.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideLoading();
        cancelScrollAnimation();
        saveScrollPosition();
        presenter.clearValue();
        mEmailSection.setListener(null);
        mCartPickUpSummarySection.setListener(null);
        mCartShipSummarySection.setListener(null);
        mShippingSection.setListener(null);
        mPaymentSection.setListener(null);
        mCouponSection.setListener(null);
        mMembershipSection.setListener(null);
    }

    @Override
    public void clearErrors() {
        if (mMembershipSection == null) {
            return;
        }
        mMembershipSection.clearErrors();
    }

    @Override
    public void onMembershipNumberRequested() {
        presenter.showPaymentSelector();
    }

    @Override
    public void onMembershipInfoRequested() {
        presenter.showShippingOptions();
    }

    /**
     * attachView runs before the listeners are set, so the presenter already has the view when the
     * first section callback arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.checkout_activity_title);
        presenter.attachView(this);
        mEmailSection.setListener(this);
        mCartPickUpSummarySection.setListener(this);
        mCartShipSummarySection.setListener(this);
        mShippingSection.setListener(this);
        mPaymentSection.setListener(this);
        mCouponSection.setListener(this);
        mMembershipSection.setListener(this);
    }

    @Override
    public void onAddMembershipRequested() {
        AnalyticsTracker.trackFormatted("checkout_add membership to order");
        presenter.addLifetimeMembership();
    }

    /**
     * Writes the offset captured in the last onPause rather than a fresh reading; the key must
     * match the one read in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_SCROLL_Y", scrollPosition);
        presenter.onSaveState(outState);
    }

    /**
     * Releases the presenter before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        ReiApplication.getAppState().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ReiApplication.getAppState().unregister(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_checkout_hub_refactor;
    }

    /**
     * Resolves each string resource id and joins the results with newlines; ids whose strings are
     * A and B give a toast reading A, newline, B, and an empty list gives an empty toast.
     */
    @Override
    public void showRequirements(List<Integer> messages) {
        StringBuilder builder = new StringBuilder();

        for (Integer message : messages) {
            if (builder.length() > 0) {
                builder.append("\n");
            }

            builder.append(getString(message));
        }

        Toast toast = Toast.makeText(getContext(), builder.toString(), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void showRestrictionError() {
        // Scrolls only when the membership section is bound, and posts the scroll so the pending
        // layout settles and getTop gives the final position.
        if (mMembershipSection != null) {
            mScrollView.post(() -> scrollToMembership());
        }
    }

    @Override
    public void onPickUpRequested() {
        presenter.showOrderPreview();
    }

    @Override
    public void onShippingRequested() {
        presenter.showSubmitDetails();
    }

    @Override
    public void showAddress(CheckoutAddress checkoutAddress) {
        mShippingSection.setVisibility(View.VISIBLE);
        mShippingSection.setAddress(checkoutAddress);
    }

    @Override
    public void onGearmailInfoRequested() {
        presenter.showGearmailInfo();
    }

    @Override
    public void onGearmailToggled(boolean isOn) {
        presenter.setAcceptOffers(isOn);
    }

    /**
     * Switches to the inline summary with the submit button wired up; showCartItems does the
     * reverse and detaches the listener, so after either call exactly one of the two summaries is
     * visible.
     */
    @Override
    public void showBillingSummary(Order order) {
        mSummarySection.setVisibility(View.VISIBLE);
        mSummarySection.setOrder(order);
        mSummarySection.setSubmitListener(this::onSubmitOrderClicked);
        mSummaryMinimalSection.setVisibility(View.GONE);
    }

    @Override
    public void showProgress(String message) {
        lblProgressOverlay.setText(message);
        mProgessOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBillingStep() {
        mShippingSection.showShipMethodRow();
    }

    /**
     * Both cart summaries get the same order; hideCartItems hides them again but leaves
     * lblDeliveryTitle as it is.
     */
    @Override
    public void showPromoSummary(Order order) {
        lblDeliveryTitle.setVisibility(View.VISIBLE);
        mCartPickUpSummarySection.setVisibility(View.VISIBLE);
        mCartPickUpSummarySection.setOrder(order);
        mCartShipSummarySection.setVisibility(View.VISIBLE);
        mCartShipSummarySection.setOrder(order);
    }

    @Override
    public void onAddressRowSelected() {
        AnalyticsTracker.trackFormatted("checkout_shipping address");
        presenter.onEditContact();
    }

    @Override
    public void onShipMethodRowSelected() {
        AnalyticsTracker.trackFormatted("checkout_choose shipping method");
        presenter.onSubmitRestrictions();
    }

    @Override
    public void onEmailRequested() {
        presenter.onEditEmail();
    }

    @Override
    public void onGroupsChanged() {
        AnalyticsTracker.trackFormatted("checkout-product edit");
        // a group's Edit (and the method screen's Change address) opens the addresses, as the address row does
        presenter.onContactContinue();
    }

    @Override
    public void onBillingAddressRequested() {
        AnalyticsTracker.trackFormatted("checkout_billing address");
        presenter.onEmailContinue();
    }

    @Override
    public void onGiftCardsRequested() {
        AnalyticsTracker.trackFormatted("checkout_gift cards");
        presenter.showAddressEntry();
    }

    @Override
    public void showPaymentDetails(Order order, CheckoutTender checkoutTender) {
        getCheckoutNavigator().onTenderAdded(order, checkoutTender);
    }

    @Override
    public void onPaymentMethodRequested() {
        AnalyticsTracker.trackFormatted("checkout_payment method");
        presenter.onPayWithCard();
    }

    @Override
    public void onApplyDividendRequested() {
        presenter.attachDividend();
    }

    /**
     * The email section's required marker shows only when OrderUtils finds no billing email on the
     * order.
     */
    @Override
    public void showCartItems(Order order) {
        mSummaryMinimalSection.setVisibility(View.VISIBLE);
        mSummaryMinimalSection.setOrder(order);

        mSummarySection.setVisibility(View.GONE);
        mSummarySection.setSubmitListener(null);
        mEmailSection.setRequiredVisible(!OrderUtils.hasBillingEmail(order));
    }

    public void onCartChanged() {
        presenter.onCartChanged();
    }

    @Override
    public void showMembershipSummary(Order order) {
        mMembershipSection.setVisibility(View.VISIBLE);
        mMembershipSection.setOrder(order);
    }

    @Override
    public void showShippingAddressStep() {
        mShippingSection.showAddressRow();
    }

    /**
     * The answer comes later as a DialogResultEvent carrying REQUEST_CONFIRM_COUPON_REPLACE, which
     * onEvent handles; nothing is applied from here.
     */
    @Override
    public void showCouponError() {
        ConfirmationDialogFragment fragment = ConfirmationDialogFragment.createWithMessageRes(
            R.string.checkout_coupon_replace,
            android.R.string.cancel,
            R.string.btn_continue,
            REQUEST_CONFIRM_COUPON_REPLACE);
        fragment.show(getChildFragmentManager(), "TAG_CONFIRM");
    }

    @Override
    public void showNoShippingNeeded() {
        mShippingSection.setVisibility(View.GONE);
    }

    @Override
    public void showWarning(int title, int message) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(title);
        builder.setTitleId(message);
        showDialog(builder.build());
    }

    @Override
    public void clearItemErrors() {
        lnErrorContainer.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        mProgessOverlay.setVisibility(View.GONE);
    }

    /**
     * Uses the same overlay as showProgress but with the fixed loading text instead of a caller's
     * message; hideLoading, which onPause also runs, hides it in both cases.
     */
    @Override
    public void showLoading() {
        lblProgressOverlay.setText(getString(R.string.checkout_loading_order));
        mProgessOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPaymentSelector(Order order) {
        getCheckoutNavigator().onCheckoutReady(order);
    }

    /**
     * Hides nine sections, including both order summaries, and leaves the email section and the
     * delivery title untouched.
     */
    @Override
    public void hideCartItems() {
        mCartPickUpSummarySection.setVisibility(View.GONE);
        mCartShipSummarySection.setVisibility(View.GONE);
        mShippingSection.setVisibility(View.GONE);
        mPaymentSection.setVisibility(View.GONE);
        mCouponSection.setVisibility(View.GONE);
        mMembershipSection.setVisibility(View.GONE);
        mReiDifferenceFooter.setVisibility(View.GONE);
        mSummarySection.setVisibility(View.GONE);
        mSummaryMinimalSection.setVisibility(View.GONE);
    }
}
