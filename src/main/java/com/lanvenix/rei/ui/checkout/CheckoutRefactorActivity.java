/*
 * Runs checkout as a stack of fragments in R.id.fragment_container, starting from the hub
 * fragment. It is the callback target for the listener interfaces it implements. Each callback
 * does one of three things: it pushes the next screen, it pops back and hands a result to the
 * fragment now on top, or it starts the card activity. Order submission is asynchronous.
 * onCreditCardAdded queues a submit job on the intent service and starts loader 1, which watches
 * the order's checkout-status row in the content provider. onLoadFinished then shows the error or
 * opens the home screen. The card activity's result is held in onActivityResult and handed on in
 * onResumeFragments.
 */
package com.lanvenix.rei.ui.checkout;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import butterknife.Bind;

import com.valrivio.mobile.model.checkout.CheckoutLineItem;
import com.valrivio.mobile.model.checkout.CheckoutTender;
import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.http.HttpErrorCode;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.event.CheckoutAddressEvent;
import com.lanvenix.rei.event.TextEvent;
import com.lanvenix.rei.model.checkout.AddressScrubResult;
import com.lanvenix.rei.model.checkout.OrderAddress;
import com.lanvenix.rei.model.creditcard.CreditCardResult;
import com.lanvenix.rei.model.persistence.REIContentProvider;
import com.lanvenix.rei.model.persistence.REIIntentService;
import com.lanvenix.rei.ui.BaseActivity;
import com.lanvenix.rei.ui.WebviewFragment;
import com.lanvenix.rei.ui.address.VerifyAddressFragment;
import com.lanvenix.rei.ui.checkout.billingAddresses.BillingAddressesSelectionFragment;
import com.lanvenix.rei.ui.checkout.shippingdetail.PickupDetailFragment;
import com.lanvenix.rei.ui.checkout.shippingdetail.ShippingDetailFragment;
import com.lanvenix.rei.ui.checkout.unfulfillment.UnfulfillmentFragment;
import com.lanvenix.rei.ui.creditcard.CreditCardActivity;
import com.lanvenix.rei.ui.creditcard.CreditCardVerifyRefactorFragment;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.util.REIException;
import com.lanvenix.rei.util.ToastUtils;

import java.util.List;

import unnamed.NetworkUtil;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UrlBuilder;

public class CheckoutRefactorActivity extends BaseActivity
        implements CheckoutHubRefactorFragment.CheckoutNavigator, AddressCreateFragment.AddressScrubListener, CheckoutShippingAddressRefactorFragment.CheckoutShippingAddressListener,
        VerifyAddressFragment.Callback, CheckoutShippingMethodRefactorFragment.Callbacks,
        CheckoutPaymentMethodRefactorFragment.PaymentCallbacks, CheckoutCreditCardListRefactorFragment.CreditCardListener, CreditCardVerifyRefactorFragment.CardSubmitCallback,
        PayPalWebviewRefactorFragment.PaymentCallback, CheckoutMembershipRefactorFragment.MembershipLookupListener, LoaderManager.LoaderCallbacks<Cursor>, CheckoutGiftCardRefactorFragment.OnContinueListener {

    /**
     * Overlay covering the screen while a submission is pending; set by the view binder's bind and
     * cleared by its unbind.
     */
    @Bind(R.id.checkout_progress_overlay)
    RelativeLayout mProgressOverlay;

    /**
     * Order being submitted. It is set in onCreditCardAdded or restored from saved state.
     * onCreateLoader reads it to build the status URI, and openHome passes it on as an extra.
     */
    private Order order;
    /**
     * Card returned by the card activity under request code 0. It is held until onResumeFragments
     * hands it to the payment method screen.
     */
    private CreditCardResult creditCardResult;

    private void setupViews() {
    }

    public void showProgress() {
        mProgressOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * True from submission until the first non-empty status cursor is handled. It blocks a second
     * submission and decides whether the order is saved with the instance state.
     */
    private boolean awaitingSubmit;

    private void hideProgress() {
        mProgressOverlay.setVisibility(View.GONE);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, CheckoutRefactorActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before any views are created, so it comes ahead of super.onCreate.
        setTheme(R.style.co_op);
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupViews();
        // The hub is added only on a fresh start; on recreation the fragment manager restores the
        // existing back stack itself.
        if (savedInstanceState == null) {
            showHubFragment();
        }
        // A submission still pending at recreation keeps its order, overlay and status loader.
        if (savedInstanceState != null && savedInstanceState.getBoolean("awaiting_submit")) {
            order = savedInstanceState.getParcelable("checkout_order");
            awaitingSubmit = true;
            showProgress();
            // The order is restored before initLoader because onCreateLoader builds the status URI
            // from its id.
            getSupportLoaderManager().initLoader(1, null, this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("awaiting_submit", awaitingSubmit);
        // The order is saved only while a submission is pending, because only the pending branch
        // in onCreate reads it back.
        if (awaitingSubmit) {
            outState.putParcelable("checkout_order", order);
        }
    }

    /** The bus delivers TextEvent and CheckoutAddressEvent (the @Subscribe methods below) while the screen is started. */
    @Override
    protected void onStart() {
        super.onStart();
        ReiApplication.getAppState().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here pairs with the registration in onStart, so no bus events arrive while
        // the activity is stopped.
        ReiApplication.getAppState().unregister(this);
    }

    /**
     * Replaces whatever the container holds with a new hub tagged "TAG_HUB". It is not added to
     * the back stack, so back from the hub leaves the activity.
     */
    private void showHubFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        CheckoutHubRefactorFragment f = CheckoutHubRefactorFragment.newInstance();
        transaction.replace(R.id.fragment_container, f, "TAG_HUB");
        transaction.commit();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_checkout_refactor;
    }

    @Override
    public void onUpdateCheckoutDetails(Order order, String email, boolean gearMail) {
        pushFragmentWithTag(AddressCreateFragment.newShippingAddress(order, email, gearMail), "TAG_ADDRESS");
    }

    @Override
    public void onRetryCheckout() {
        // A retry closes the checkout activity instead of resetting the flow.
        finish();
    }

    @Override
    public void onPaymentCancelled() {
        // popBackStackImmediate runs the pop synchronously, so the check below sees the screen
        // that was under the PayPal page.
        getSupportFragmentManager().popBackStackImmediate();
        if (getCurrentFragment() instanceof CheckoutPaymentMethodRefactorFragment) {
            ((CheckoutPaymentMethodRefactorFragment) getCurrentFragment()).showPaypalUnavailableError();
        }
    }

    @Override
    public void onTenderAdded(Order order, CheckoutTender tender) {
        pushFragmentWithTag(CheckoutPaymentMethodRefactorFragment.newInstance(order, tender), "TAG_PAYMENT");
    }

    @Override
    public void onCreditCardAdded(Order order, CreditCardResult card) {
        // The offline check runs before the double-submit guard, so an offline tap shows the
        // message and leaves no state changed.
        if (!NetworkUtil.isConnected()) {
            NetworkUtil.showOfflineMessage(this);
            return;
        }
        if (awaitingSubmit) return; //ignore double submission
        // onCreateLoader reads this field, so the order is assigned before initLoader runs.
        this.order = order;
        showProgress();
        getSupportLoaderManager().initLoader(1, null, this);
        // Submission runs on the intent service with the order and the chosen card. The outcome
        // arrives only through the status row that loader 1 watches.
        REIIntentService.enqueueWork(getApplicationContext(), REIIntentService.getIntentSubmitOrder(order, card));
        awaitingSubmit = true;
    }

    @Override
    public void proceedWithPaypal(String url, Order o) {
        pushFragmentWithTag(PayPalWebviewRefactorFragment.newInstance(url, o), "TAG_PAYPAL");
    }

    @Override
    public void onOrderPlaced(Order o) {
        AnalyticsTracker.trackFormatted("checkout_view pickup items");
        PickupDetailFragment f = new PickupDetailFragment(o);
        pushFragmentWithTag(f, f.getClass().getSimpleName());
    }

    /**
     * Passes the submitted order to the home screen under "EXTRA_ORDER", then finishes so back
     * does not return to checkout.
     */
    private void openHome() {
    Intent i = new Intent(this, HomeActivity.class);
    i.putExtra("EXTRA_ORDER", order);
    startActivity(i);
    finish();
    }


    @Override
    public void onAddressesSaved() {
        // popBackStack only queues the pop. That is enough here because nothing inspects the
        // current fragment afterwards.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        //Loader to query provider for error message or null
        Uri uri = Uri.parse(REIContentProvider.CHECKOUT_STATUS_ID_URI_BASE + order.getOrderId());
        CursorLoader loader =
                new CursorLoader(ReiApplication.getInstance(), uri, null, null, null, null);
        return loader;
    }

      @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // An empty cursor means no status row yet. The method returns and waits for the loader to
        // deliver again when the provider's data changes.
        if (cursor.getCount() == 0) return;
        // Only the first non-empty result after a submission is acted on. awaitingSubmit is
        // cleared before branching, so later deliveries fall through.
        if (awaitingSubmit) {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex("checkout_error_msg");
            boolean hasErrorMessageColumnName = index != -1;
            String errorMessage = cursor.getString(index);
            awaitingSubmit = false;
            // A non-null checkout_error_msg means the submission failed. For example, a row with a
            // message queues deletion of stored orders, hides the overlay, shows a toast and
            // refreshes the hub. A row with a null message goes straight to openHome.
            if (hasErrorMessageColumnName & errorMessage != null) {
                REIIntentService.enqueueWork(getApplicationContext(), REIIntentService.getIntentDeleteOrders());
                new REIException(errorMessage);
                HttpErrorCode code = HttpErrorCode.USER_DEFINED;
                // The overlay is hidden only on failure; on success openHome finishes the activity
                // instead.
                hideProgress();
                ToastUtils.showShortToast(errorMessage);

                // Calling onResume directly makes the hub reload its state after the failed
                // submission.
                if (getCurrentFragment() instanceof CheckoutHubRefactorFragment) {
                    ((CheckoutHubRefactorFragment) getCurrentFragment()).onResume();
                }
            } else {
                openHome();
            }
        }
    }


      @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onOrderUpdated(Order order) {
        pushFragmentWithTag(CheckoutShippingMethodRefactorFragment.newInstance(order), "TAG_SHIP_METHOD");
    }

    @Override
    public void onCardRemoved(CheckoutTender tender, Order o) {
        // Request code 0 is what onActivityResult matches to store the returned card.
        startActivityForResult(CreditCardActivity.createIntentWithTenderAndOrder(this, tender, o), 0);
    }

    @Override
    public void onCancelled() {
        String url = UrlBuilder.getUrl("pageCardSecurityCodeInfo");
        // Opens the card security code help page in a web view pushed on top of the flow.
        pushFragmentWithTag(WebviewFragment.newInstance(getString(R.string.securityCodeInformation), url, true), "WEB_VIEW");
    }

    @Subscribe
    public void backToCheckoutFragment(TextEvent textEvent) {
        // Pops one entry at a time and calls itself again until the current fragment's simple
        // class name equals the event text, ignoring case, or the back stack is empty. For
        // example, with two entries above a matching screen it pops twice and stops. If nothing
        // matches, it stops when the back-stack count reaches zero.
        FragmentManager manager = getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();
        if (!getCurrentFragment().getClass().getSimpleName().equalsIgnoreCase(textEvent.getText()) && count > 0) {
            getSupportFragmentManager().popBackStackImmediate();
            backToCheckoutFragment(textEvent);
        }

    }

    @Override
    public void onMembershipFound() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onCardSelected(CheckoutTender tender) {
        pushFragmentWithTag(CreditCardVerifyRefactorFragment.newInstance(tender), "TAG_CVV");
    }

    @Override
    public void onOrderRefreshed(Order order) {
        // Unlike most screens, this one is pushed without a tag.
        pushFragment(CheckoutGiftCardRefactorFragment.newInstance(order));
    }

    @Override
    public void onLineItemsEdited(List<CheckoutLineItem> lineItemList) {
        final UnfulfillmentFragment fragment = UnfulfillmentFragment.newInstance(lineItemList);
        pushFragment(fragment);
    }

    @Override
    public void onAddAddressRequested(Order order, String email, boolean gearMail) {
        pushFragmentWithTag(AddressCreateFragment.newShippingAddress(order, email, gearMail), "TAG_ADDRESS");
    }

    @Override
    public void onContinue() {
        // Continuing from the gift card screen behaves exactly like pressing back.
        onBackPressed();
    }

    @Override
    public void openAddressPicker() {
        // Pops synchronously so that the hub, if it is now on top, is told its groups changed.
        getSupportFragmentManager().popBackStackImmediate();
        if (getCurrentFragment() instanceof CheckoutHubRefactorFragment) {
            ((CheckoutHubRefactorFragment) getCurrentFragment()).onGroupsChanged();
        }
    }

    @Override
    public void onOrderCompleted(Order o) {
        AnalyticsTracker.trackFormatted("checkout_view shipping items");
        ShippingDetailFragment shippingDetailFragment = new ShippingDetailFragment(o);
        pushFragmentWithTag(shippingDetailFragment, shippingDetailFragment.getClass().getSimpleName());
    }

    @Override
    public void onCheckoutClosed() {
        AnalyticsTracker.trackFormatted("checkout_member info");
        String url = UrlBuilder.getUrl("pageBecomeAMember");
        // Opens the membership sign-up page in a web view tagged "TAG_WEBVIEW".
        pushFragmentWithTag(WebviewFragment.newInstance(getString(R.string.becomeMember), url, true), "TAG_WEBVIEW");
    }

    @Override
    public void onAddCardRequested() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onNewCardRequested() {
        // Opens card entry; the result comes back through onActivityResult with request code 0.
        startActivityForResult(CreditCardActivity.createIntent(this), 0);
    }

    @Override
    public void onCardSubmitted(CreditCardResult card) {
        // Pops the security code screen and returns the card to the payment method screen if that
        // screen is now on top.
        getSupportFragmentManager().popBackStackImmediate();
        if (getCurrentFragment() instanceof CheckoutPaymentMethodRefactorFragment) {
            ((CheckoutPaymentMethodRefactorFragment) getCurrentFragment()).returnResult(card);
        }
    }

    @Override
    public void onScrubResult(AddressScrubResult result) {
        pushFragmentWithTag(VerifyAddressFragment.newInstance(result), "TAG_SCRUB");
    }

    @Override
    public void onEmailUpdated(Order order, String email, boolean gearMail) {
        final BillingAddressesSelectionFragment fragment = BillingAddressesSelectionFragment.newInstance(order, email, gearMail);
        pushFragment(fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both startActivityForResult calls use request code 0. The card is only stored here,
        // because fragments may not be resumed yet; onResumeFragments delivers it. Any other
        // request code goes to the superclass.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                creditCardResult = (CreditCardResult) data.getParcelableExtra(CreditCardActivity.RESULT_EXTRA_KEY);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The stored card is handed over only once fragments have resumed. The card list check runs
     * first, so that after popBackStackImmediate() the payment method screen can be the current fragment that
     * receives the card.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (creditCardResult != null) {
            if (getCurrentFragment() instanceof CheckoutCreditCardListRefactorFragment) {
                getSupportFragmentManager().popBackStackImmediate();
            }
            if (getCurrentFragment() instanceof CheckoutPaymentMethodRefactorFragment) {
                ((CheckoutPaymentMethodRefactorFragment) getCurrentFragment()).returnResult(creditCardResult);
            }
            // Cleared after one attempt, so the card is handed over once even if no payment screen
            // took it.
            creditCardResult = null;
        }
    }

    @Override
    public void onNavigationRequested() {
        String url = UrlBuilder.getUrl("pageTaxInfo");
        pushFragment(WebviewFragment.newInstance(getString(R.string.tax_information), url, true));
    }

    @Override
    public void onPaymentApproved() {
    // Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the whole back stack. The pop
    // and the new hub's replace are both queued and run in that order.
    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    showHubFragment();
    }

    @Override
    public void onCheckoutReady(Order o) {
        pushFragment(CheckoutMembershipRefactorFragment.newInstance(o));
    }

    @Override
    public void onPromoApplied(Order order, String email, boolean gearMail) {
        final CheckoutShippingAddressRefactorFragment fragment = CheckoutShippingAddressRefactorFragment.newInstance(order, email, gearMail);
        // The picker is tagged "TAG_ADDRESS_SELECT"; onFlowDone recognises it by type, not by tag.
        pushFragmentWithTag(fragment, "TAG_ADDRESS_SELECT");
    }


    @Subscribe
    public void showBillingAddressEdit(final CheckoutAddressEvent billingAddressEvent) {

        // The billing form is built from the event's order, label and flag, plus the address type
        // of the view that raised the event.
        final AddressCreateFragment form = AddressCreateFragment.newBillingAddressWithType(billingAddressEvent
                .getOrder(), billingAddressEvent.getLabel(), billingAddressEvent.getFlag(), billingAddressEvent.getAddressView().getAddressType());
        pushFragment(form);
    }




    @Override
    public void onPaymentConfirmed(Order order, String email, boolean gearMail) {
        final AddressCreateFragment form = AddressCreateFragment.newBillingAddress(order, email, gearMail);
        pushFragment(form);
    }

    @Override
    public void onFlowDone() {
        // The first pop is immediate so that the instanceof check below sees the revealed screen.
        // The second pop is only queued.
        getSupportFragmentManager().popBackStackImmediate();
        // A second pop runs only when the shipping address picker is current, so the flow also
        // moves past that screen.
        if (getCurrentFragment() instanceof CheckoutShippingAddressRefactorFragment) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onAddressSelected(OrderAddress picked) {
        // Pops the picker synchronously, then hands the picked address to the address form beneath
        // it, if that form is now on top.
        getSupportFragmentManager().popBackStackImmediate();
        if (getCurrentFragment() instanceof AddressCreateFragment) {
            ((AddressCreateFragment) getCurrentFragment()).submitOrderAddress(picked);
        }
    }

    @Override
    public void onShippingFinished() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onCreditCardResult(CreditCardResult result) {
        // Pops the card screen and passes the saved card to the hub when the hub is revealed.
        getSupportFragmentManager().popBackStackImmediate();
        if (getCurrentFragment() instanceof CheckoutHubRefactorFragment) {
            ((CheckoutHubRefactorFragment) getCurrentFragment()).onCreditCardSaved(result);
        }
    }
}
