package com.lanvenix.rei.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.ui.creditcard.CreditCardVerifyRefactorFragment;
import com.valrivio.mobile.model.checkout.Order;
import com.valrivio.mobile.model.user.Address;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** A member signed in on the checkout sign-in page: saved addresses in the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingJobScheduler.class)
public class CheckoutMemberTest {
    @BeforeClass
    public static void pointTheAppAtTheStandIn() throws Exception {
        Shop.start();
    }

    @AfterClass
    public static void stopServer() {
        Shop.stop();
    }

    @Before
    public void freshServer() throws Exception {
        Shop.fresh();
        Shop.server.addAccount("ann@example.com", "Secret123!", "Ann", "Lee");
    }

    /** Signs in on the checkout sign-in page; returns the hub Intent the page starts. */
    static Intent signIn() {
        CheckoutLoginActivity page = Robolectric.buildActivity(CheckoutLoginActivity.class,
                CheckoutLoginActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        StandInRun.idle();
        ((TextView) page.findViewById(R.id.emailField)).setText("ann@example.com");
        ((TextView) page.findViewById(R.id.passwordField)).setText("Secret123!");
        page.findViewById(R.id.loginBtn).performClick();
        Intent[] hub = new Intent[1];
        assertTrue(StandInRun.idleUntil(() -> (hub[0] = shadowOf(page).getNextStartedActivity()) != null));
        return hub[0];
    }

    static void saveAddress(String line1, boolean isDefault) {
        Address a = new Address();
        a.setFirstName("Ann");
        a.setLastName("Lee");
        a.setAddressLineOne(line1);
        a.setCity("Seattle");
        a.setState("WA");
        a.setPostalCode("98101");
        a.setCountryCode("US");
        a.setPhoneOne("2065550100");
        a.setUserDefault(isDefault);
        ApiServices.getUserService().addAddress(a).toBlocking().first();
    }

    @Test
    public void memberPicksAnotherSavedAddress() {
        Intent hubIntent = signIn();
        saveAddress("1 Main St", true);
        saveAddress("2 Pine St", false);
        Shop.addToCart("1000010101", 1);
        CheckoutRefactorActivity hub = Robolectric.buildActivity(CheckoutRefactorActivity.class, hubIntent).setup().get();
        assertTrue(Shop.screen(hub), Shop.waitFor(hub, "1 MAIN ST"));

        Shop.click(hub.findViewById(R.id.fragment_container), R.id.checkout_ship_to);
        assertTrue(hub.getCurrentFragment() instanceof CheckoutShippingAddressRefactorFragment);
        ViewGroup rows = hub.findViewById(R.id.container_addresses);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (String.join(" ", StandInRun.texts(rows.getChildAt(i))).contains("2 PINE ST")) rows.getChildAt(i).findViewById(R.id.shipping_address_row).performClick();
        }

        assertTrue(StandInRun.idleUntil(() -> hub.getCurrentFragment() instanceof CheckoutHubRefactorFragment
                && Shop.screen(hub).contains("2 PINE ST")));
    }

    /** A card saved to the account on the stand-in, with the app's session. */
    static void saveCard(String number) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(Shop.server.baseUrl() + "/rs/user/creditcard").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer " + com.lanvenix.rei.model.REIAccountInfo.getAuthentication().getSecureToken());
        try (java.io.OutputStream o = c.getOutputStream()) {
            o.write(("{\"number\":\"" + number + "\",\"expiration\":\"12/35\"}").getBytes("UTF-8"));
        }
        c.getInputStream().close();
    }

    @Test
    public void savedCardIsUsedOnceItsSecurityCodeIsEntered() throws Exception {
        Intent hubIntent = signIn();
        saveAddress("1 Main St", true);
        saveCard("4111111111111111");
        Shop.addToCart("1000010101", 1);
        // the payment row shows once the order has a billing address (billingAddressIsEnteredOnTheHub enters one)
        Order order = ApiServices.getCheckoutService().getCurrentOrder().toBlocking().first();
        ApiServices.getAddressService().saveBillingAddress(order.getChecksum(), order.getOrderId(), CheckoutPaymentTest.address()).toBlocking().first();
        CheckoutRefactorActivity hub = Robolectric.buildActivity(CheckoutRefactorActivity.class, hubIntent).setup().get();
        assertTrue(Shop.waitFor(hub, "1 MAIN ST"));

        Shop.click(hub.findViewById(R.id.fragment_container), R.id.checkout_payment_method);
        ViewGroup saved = hub.findViewById(R.id.lnSavedCreditCardContainer);
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\n" + Shop.screen(hub), StandInRun.idleUntil(() -> saved.getChildCount() == 1));
        Shop.click(saved.getChildAt(0), R.id.lblCrediCardInfo);
        assertTrue(hub.getCurrentFragment() instanceof CreditCardVerifyRefactorFragment);
        Shop.type(hub.getCurrentFragment().getView(), R.id.cvv, "123");
        Shop.click(hub.getCurrentFragment().getView(), R.id.submitBtn);

        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\n" + Shop.screen(hub), StandInRun.idleUntil(() -> hub.getCurrentFragment() instanceof CheckoutHubRefactorFragment
                && Shop.screen(hub).contains("1111")));
    }

    @Test
    public void memberGoesFromTwoProductPagesToTheConfirmation() throws Exception {
        com.lanvenix.rei.ui.home.HomeActivity home = StandInRun.launch();
        StandInRun.signIn(home, "ann@example.com", "Secret123!");
        saveAddress("1 Main St", true);
        saveCard("4111111111111111");
        CheckoutGuestTest.addFromProductPage(home, "100003", "1000030100");
        CheckoutGuestTest.addFromProductPage(home, "100012", "1000120100");
        // the tent is picked up at a store, the cook pot shipped: the tent's cart row, its store choice, Berkeley
        Shop.click(home.getWindow().getDecorView(), R.id.menu_cart);
        androidx.recyclerview.widget.RecyclerView lines = home.findViewById(R.id.cart_recyclerview);
        android.view.View[] tent = new android.view.View[1];
        assertTrue(Shop.screen(home), StandInRun.idleUntil(() -> {
            for (int i = 0; i < lines.getChildCount(); i++)
                if (StandInRun.texts(lines.getChildAt(i)).contains("Item #1000030100")) tent[0] = lines.getChildAt(i);
            return tent[0] != null;
        }));
        Shop.click(tent[0], R.id.store_fulfillment_button);
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof com.lanvenix.rei.ui.store.StorePickupFragment));
        com.lanvenix.rei.ui.store.StoreLocatorTest.search(home, "Berkeley");
        android.view.View stores = home.getCurrentFragment().getView().findViewById(R.id.store_list);
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(stores).toString().contains("Berkeley, 1338 San Pablo Ave")));
        com.lanvenix.rei.ui.store.StoreDetailsTest.find(stores, "Berkeley, 1338 San Pablo Ave").performClick();
        assertTrue(Shop.screen(home), StandInRun.idleUntil(() -> Shop.screen(home).contains("Berkeley")
                && !(home.getCurrentFragment() instanceof com.lanvenix.rei.ui.store.StorePickupFragment)));
        Intent hubIntent = CheckoutGuestTest.checkoutFromTheCart(home, 2);
        assertEquals(CheckoutRefactorActivity.class.getName(), hubIntent.getComponent().getClassName());
        CheckoutRefactorActivity hub = Robolectric.buildActivity(CheckoutRefactorActivity.class, hubIntent).setup().get();
        // the saved address goes with the shipped lines; the pickup line keeps its store
        assertTrue(Shop.screen(hub), Shop.waitFor(hub, "1 MAIN ST"));
        assertTrue(hub.findViewById(R.id.lblPickup).isShown());
        assertEquals("1 MAIN ST", com.lanvenix.rei.util.OrderUtils.getShipAddress(ApiServices.getCheckoutService().getCurrentOrder().toBlocking().first()).getLine1());

        // the billing address is saved to the account and used
        android.view.View form = CheckoutHubTest.openAddressForm(hub, R.id.checkout_billing_address);
        CheckoutHubTest.fillAddress(form, "98101");
        CheckoutHubTest.submitAndUseTheSuggestedAddress(hub, form);
        assertEquals("1 MAIN ST", ApiServices.getCheckoutService().getCurrentOrder().toBlocking().first().getBillingAddress().getAddress().getLine1());

        assertTrue(Shop.screen(hub), StandInRun.idleUntil(() -> hub.findViewById(R.id.checkout_membership_add_to_cart).isShown()));
        Shop.click(hub.findViewById(R.id.fragment_container), R.id.checkout_membership_add_to_cart);
        assertTrue(Shop.screen(hub), Shop.waitFor(hub, "Lifetime membership added"));

        Shop.click(hub.findViewById(R.id.fragment_container), R.id.checkout_payment_method);
        ViewGroup saved = hub.findViewById(R.id.lnSavedCreditCardContainer);
        assertTrue(Shop.screen(hub), StandInRun.idleUntil(() -> saved.getChildCount() == 1));
        Shop.click(saved.getChildAt(0), R.id.lblCrediCardInfo);
        Shop.type(hub.getCurrentFragment().getView(), R.id.cvv, "123");
        Shop.click(hub.getCurrentFragment().getView(), R.id.submitBtn);
        assertTrue(Shop.screen(hub), StandInRun.idleUntil(() -> hub.getCurrentFragment() instanceof CheckoutHubRefactorFragment
                && Shop.screen(hub).contains("ending in 1111") && hub.findViewById(R.id.checkout_submit_order).isShown()));

        com.lanvenix.rei.ui.home.HomeActivity confirmation = CheckoutPaymentTest.placeOrder(hub);
        assertTrue(Shop.screen(confirmation), Shop.screen(confirmation).contains("Thank you for your order, Ann"));
    }
}
