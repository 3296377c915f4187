/*
 * Exercises a guest's checkout hub under Robolectric: the email dialog that gates the shipping
 * section, the shipping and billing address forms with their verification step, field validation,
 * and pickup details, including across activity recreation. Each test starts from Shop.fresh with
 * two of one item in the cart and opens the hub with Shop.openHub or an ActivityController. The
 * static helpers enterEmail, openAddressForm, fillAddress and submitAndUseTheSuggestedAddress are
 * called in that order here, and the guest and member purchase tests call them the same way.
 */
package com.lanvenix.rei.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.model.checkout.StateProvince;
import com.lanvenix.rei.ui.address.VerifyAddressFragment;
import com.lanvenix.rei.ui.checkout.shippingdetail.PickupDetailFragment;
import com.valrivio.mobile.service.CartService;
import com.lanvenix.rei.util.StringUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A guest's checkout hub: the email first, then the shipping address the server checks. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutHubTest {
    @Before
    public void startServer() throws Exception {
        // The class-level Shop.start has already run; every test then begins with this quantity of
        // two in the cart.
        Shop.fresh();
        Shop.addToCart("1000010101", 2);
    }

    @BeforeClass
    public static void pointTheAppAtTheStandIn() throws Exception {
        Shop.start();
    }

    @AfterClass
    public static void stopServer() {
        Shop.stop();
    }

    /**
     * The email row opens a DialogFragment that the hub's current fragment adds to its child
     * fragment manager under the tag TAG_CONFIRM. Typing and the Save tap are scoped to the
     * dialog's own window, because a dialog is not part of the activity's view tree. If the tag or
     * the owning fragment changes, the lookup yields null and getDialog throws.
     */
    static void enterEmail(CheckoutRefactorActivity hub, String email) {
        StandInRun.tap(hub.findViewById(R.id.fragment_container), "Email");
        DialogFragment dialog = (DialogFragment) hub.getCurrentFragment().getChildFragmentManager().findFragmentByTag("TAG_CONFIRM");
        View shown = dialog.getDialog().getWindow().getDecorView();
        StandInRun.type(shown, "Email", email);
        StandInRun.tap(shown, "Save");
    }

    @Test
    public void hubShowsTheServerTotalAndAsksTheGuestForAnEmailFirst() {
        // The expected total is formatted with the app's own CURRENCY_FORMAT from the order
        // fetched straight from the checkout service, so no amount is written into the test.
        String total = StringUtils.CURRENCY_FORMAT.format(ApiServices.getCheckoutService().getCurrentOrder().toBlocking().first().getTotal());
        CheckoutRefactorActivity hub = Shop.openHub();
        assertTrue(Shop.waitFor(hub, total));
        // Until an email is saved, the shipping section must stay hidden.
        assertFalse(hub.findViewById(R.id.checkout_shipping_section).isShown());

        enterEmail(hub, "guest@example.com");

        assertTrue(hub.findViewById(R.id.checkout_shipping_section).isShown());
        assertTrue(Shop.screen(hub).contains("guest@example.com"));
    }

    /** Opens the address form from the hub row reading these words, once its state list is filled. */
    static View openAddressForm(CheckoutRefactorActivity hub, String row) {
        StandInRun.tap(hub.findViewById(R.id.fragment_container), row);
        // The fragment is checked right after the tap, without polling.
        assertTrue(hub.getCurrentFragment() instanceof AddressCreateFragment);
        View form = hub.getCurrentFragment().getView();
        // The state spinner fills later; fillAddress picks WA from it, so it must not run on an
        // empty spinner.
        assertTrue(StandInRun.idleUntil(() -> ((Spinner) form.findViewById(R.id.state_spinner)).getCount() > 0));
        return form;
    }

    /** Submits the form, takes the verification's suggested address and waits for the hub. */
    static void submitAndUseTheSuggestedAddress(CheckoutRefactorActivity hub, View form) {
        // Submitting leads to VerifyAddressFragment, where Suggested address is chosen before
        // confirming; the helper returns once the hub fragment is current again.
        StandInRun.tap(form, "Use this address");
        assertTrue(StandInRun.idleUntil(() -> hub.getCurrentFragment() instanceof VerifyAddressFragment));
        View verify = hub.getCurrentFragment().getView();
        StandInRun.tap(verify, "Suggested address");
        StandInRun.tap(verify, "Use this address");
        assertTrue(StandInRun.idleUntil(() -> hub.getCurrentFragment() instanceof CheckoutHubRefactorFragment));
    }

    /**
     * Every field is typed by its label. Only the ZIP varies, so a test can pass an invalid value
     * such as 981.
     */
    static void fillAddress(View form, String zip) {
        StandInRun.type(form, "First name", "Ann");
        StandInRun.type(form, "Last name", "Lee");
        StandInRun.type(form, "Street address", "1 Main St");
        StandInRun.type(form, "City", "Seattle");
        StandInRun.type(form, "ZIP code", zip);
        StandInRun.type(form, "Phone number", "2065550100");
        Spinner states = form.findViewById(R.id.state_spinner);
        for (int i = 0; i < states.getCount(); i++) {
            // Selects the spinner item whose StateProvince code is WA; if no item has that code,
            // the selection stays as it was.
            if ("WA".equals(((StateProvince) states.getItemAtPosition(i)).getCode())) states.setSelection(i);
        }
        // The idle lets the main-looper work queued by the selection run before the caller reads
        // the submit button's state.
        StandInRun.idle();
    }

    @Test
    public void newShippingAddressIsCheckedAndTheSuggestedOneIsUsed() {
        CheckoutRefactorActivity hub = Shop.openHub();
        Shop.waitFor(hub, "$");
        enterEmail(hub, "guest@example.com");
        View form = openAddressForm(hub, "Shipping address");
        fillAddress(form, "98101");

        submitAndUseTheSuggestedAddress(hub, form);
        assertTrue(Shop.waitFor(hub, "1 MAIN ST"));
    }

    @Test
    public void addressFormWantsEveryRequiredFieldAndAValidZip() {
        CheckoutRefactorActivity hub = Shop.openHub();
        Shop.waitFor(hub, "$");
        enterEmail(hub, "guest@example.com");
        View form = openAddressForm(hub, "Shipping address");
        // With no field typed, the submit button starts disabled.
        assertFalse(StandInRun.find(form, "Use this address").isEnabled());

        // A three-digit ZIP still enables the button, because enabling needs only the fields
        // filled. The ZIP format is checked on submit, which sets an error on zip_code and keeps
        // AddressCreateFragment current instead of moving to verification.
        fillAddress(form, "981");
        assertTrue(StandInRun.find(form, "Use this address").isEnabled());
        StandInRun.tap(form, "Use this address");

        assertNotNull(((TextView) form.findViewById(R.id.zip_code)).getError());
        assertEquals(AddressCreateFragment.class, hub.getCurrentFragment().getClass());
    }

    @Test
    public void pickupDetailsShowTheStoreItem() {
        // A SHIP_TO_STORE line is added through the cart service, blocking until it returns, so
        // the hub has a pickup line and a Pickup details row.
        ApiServices.getCartService().addCartItem(new CartService.CartItemRequest("1000010102", 1, CartService.StoreId.DEFAULT,
                false, false, false, CartService.FulfillmentMethod.SHIP_TO_STORE, 11)).toBlocking().first();
        CheckoutRefactorActivity hub = Shop.openHub();
        Shop.waitFor(hub, "$");
        enterEmail(hub, "guest@example.com");
        StandInRun.tap(hub.findViewById(R.id.fragment_container), "Pickup details");

        assertTrue(Shop.screen(hub), hub.getCurrentFragment() instanceof PickupDetailFragment);
        assertTrue(Shop.waitFor(hub, "Seattle Flagship"));
    }

    @Test
    public void pickupDetailsStayWhenTheScreenIsRecreated() {
        ApiServices.getCartService().addCartItem(new CartService.CartItemRequest("1000010102", 1, CartService.StoreId.DEFAULT,
                false, false, false, CartService.FulfillmentMethod.SHIP_TO_STORE, 11)).toBlocking().first();
        // The ActivityController is kept, not just the activity, so recreate can be called on it
        // later.
        ActivityController<CheckoutRefactorActivity> controller = Robolectric.buildActivity(CheckoutRefactorActivity.class,
                CheckoutRefactorActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
        StandInRun.idle();
        CheckoutRefactorActivity hub = controller.get();
        Shop.waitFor(hub, "$");
        enterEmail(hub, "guest@example.com");
        StandInRun.tap(hub.findViewById(R.id.fragment_container), "Pickup details");
        assertTrue(Shop.waitFor(hub, "Seattle Flagship"));

        // recreate destroys and rebuilds the activity as a configuration change does; the rebuilt
        // hub must still show PickupDetailFragment and load the store name again.
        CheckoutRefactorActivity recreated = controller.recreate().get();
        StandInRun.idle();

        assertTrue(Shop.screen(recreated), recreated.getCurrentFragment() instanceof PickupDetailFragment);
        assertTrue(Shop.waitFor(recreated, "Seattle Flagship"));
    }

    @Test
    public void billingAddressIsEnteredOnTheHub() {
        // The shipping address is set through the API before the hub opens, so the hub starts at 1
        // MAIN ST with the billing row available.
        CheckoutPaymentTest.shipTo(CheckoutPaymentTest.address());
        CheckoutRefactorActivity hub = Shop.openHub();
        Shop.waitFor(hub, "$");
        enterEmail(hub, "guest@example.com");
        assertTrue(Shop.waitFor(hub, "1 MAIN ST"));
        View form = openAddressForm(hub, "Billing address");
        fillAddress(form, "98101");
        submitAndUseTheSuggestedAddress(hub, form);
        // The billing line is read back from the order through the service, not from the screen.
        assertEquals("1 MAIN ST", ApiServices.getCheckoutService().getCurrentOrder().toBlocking().first().getBillingAddress().getAddress().getLine1());
    }
}
