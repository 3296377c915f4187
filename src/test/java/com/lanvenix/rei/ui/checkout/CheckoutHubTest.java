package com.lanvenix.rei.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.RobolectricTestRunner;

/** A guest's checkout hub: the email first, then the shipping address the server checks. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutHubTest {
    @Before
    public void startServer() throws Exception {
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

    static void enterEmail(CheckoutRefactorActivity hub, String email) {
        Shop.click(hub.findViewById(R.id.fragment_container), R.id.checkout_email);
        DialogFragment dialog = (DialogFragment) hub.getCurrentFragment().getChildFragmentManager().findFragmentByTag("TAG_CONFIRM");
        AlertDialog shown = (AlertDialog) dialog.getDialog();
        ((EditText) shown.findViewById(R.id.email_dialog_email)).setText(email);
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInRun.idle();
    }

    @Test
    public void hubShowsTheServerTotalAndAsksTheGuestForAnEmailFirst() {
        String total = StringUtils.CURRENCY_FORMAT.format(ApiServices.getCheckoutService().getCurrentOrder().toBlocking().first().getTotal());
        CheckoutRefactorActivity hub = Shop.openHub();
        assertTrue(Shop.waitFor(hub, total));
        assertFalse(hub.findViewById(R.id.checkout_shipping_section).isShown());

        enterEmail(hub, "guest@example.com");

        assertTrue(hub.findViewById(R.id.checkout_shipping_section).isShown());
        assertTrue(Shop.screen(hub).contains("guest@example.com"));
    }

    /** Opens the address form from this hub row, once its state list is filled. */
    static View openAddressForm(CheckoutRefactorActivity hub, int row) {
        Shop.click(hub.findViewById(R.id.fragment_container), row);
        assertTrue(hub.getCurrentFragment() instanceof AddressCreateFragment);
        View form = hub.getCurrentFragment().getView();
        assertTrue(StandInRun.idleUntil(() -> ((Spinner) form.findViewById(R.id.state_spinner)).getCount() > 0));
        return form;
    }

    /** Submits the form, takes the verification's suggested address and waits for the hub. */
    static void submitAndUseTheSuggestedAddress(CheckoutRefactorActivity hub, View form) {
        Shop.click(form, R.id.submit);
        assertTrue(StandInRun.idleUntil(() -> hub.getCurrentFragment() instanceof VerifyAddressFragment));
        View verify = hub.getCurrentFragment().getView();
        Shop.click(verify, R.id.verify_address_corrected_address);
        Shop.click(verify, R.id.verify_address_select_button);
        assertTrue(StandInRun.idleUntil(() -> hub.getCurrentFragment() instanceof CheckoutHubRefactorFragment));
    }

    static void fillAddress(View form, String zip) {
        Shop.type(form, R.id.first_name, "Ann");
        Shop.type(form, R.id.last_name, "Lee");
        Shop.type(form, R.id.address1, "1 Main St");
        Shop.type(form, R.id.city, "Seattle");
        Shop.type(form, R.id.zip_code, zip);
        Shop.type(form, R.id.phone, "2065550100");
        Spinner states = form.findViewById(R.id.state_spinner);
        for (int i = 0; i < states.getCount(); i++) {
            if ("WA".equals(((StateProvince) states.getItemAtPosition(i)).getCode())) states.setSelection(i);
        }
        StandInRun.idle();
    }

    @Test
    public void newShippingAddressIsCheckedAndTheSuggestedOneIsUsed() {
        CheckoutRefactorActivity hub = Shop.openHub();
        Shop.waitFor(hub, "$");
        enterEmail(hub, "guest@example.com");
        View form = openAddressForm(hub, R.id.checkout_ship_to);
        fillAddress(form, "98101");

        submitAndUseTheSuggestedAddress(hub, form);
        assertTrue(Shop.waitFor(hub, "1 MAIN ST"));
    }

    @Test
    public void addressFormWantsEveryRequiredFieldAndAValidZip() {
        CheckoutRefactorActivity hub = Shop.openHub();
        Shop.waitFor(hub, "$");
        enterEmail(hub, "guest@example.com");
        View form = openAddressForm(hub, R.id.checkout_ship_to);
        assertFalse(form.findViewById(R.id.submit).isEnabled());

        fillAddress(form, "981");
        assertTrue(form.findViewById(R.id.submit).isEnabled());
        Shop.click(form, R.id.submit);

        assertNotNull(((TextView) form.findViewById(R.id.zip_code)).getError());
        assertEquals(AddressCreateFragment.class, hub.getCurrentFragment().getClass());
    }

    @Test
    public void pickupDetailsShowTheStoreItem() {
        ApiServices.getCartService().addCartItem(new CartService.CartItemRequest("1000010102", 1, CartService.StoreId.DEFAULT,
                false, false, false, CartService.FulfillmentMethod.SHIP_TO_STORE, 11)).toBlocking().first();
        CheckoutRefactorActivity hub = Shop.openHub();
        Shop.waitFor(hub, "$");
        enterEmail(hub, "guest@example.com");
        Shop.click(hub.findViewById(R.id.fragment_container), R.id.lblPickup);

        assertTrue(Shop.screen(hub), hub.getCurrentFragment() instanceof PickupDetailFragment);
        assertTrue(Shop.waitFor(hub, "Seattle Flagship"));
    }
    @Test
    public void billingAddressIsEnteredOnTheHub() {
        CheckoutPaymentTest.shipTo(CheckoutPaymentTest.address());
        CheckoutRefactorActivity hub = Shop.openHub();
        Shop.waitFor(hub, "$");
        enterEmail(hub, "guest@example.com");
        assertTrue(Shop.waitFor(hub, "1 MAIN ST"));
        View form = openAddressForm(hub, R.id.checkout_billing_address);
        fillAddress(form, "98101");
        submitAndUseTheSuggestedAddress(hub, form);
        assertEquals("1 MAIN ST", ApiServices.getCheckoutService().getCurrentOrder().toBlocking().first().getBillingAddress().getAddress().getLine1());
    }
}
