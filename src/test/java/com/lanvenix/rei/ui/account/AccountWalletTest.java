package com.lanvenix.rei.ui.account;

import static com.lanvenix.rei.ui.account.AccountScreensTest.open;
import static com.lanvenix.rei.ui.account.AccountScreensTest.screen;
import static com.lanvenix.rei.ui.account.AccountScreensTest.signedIn;
import static com.lanvenix.rei.ui.account.AccountScreensTest.type;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.ui.home.HomeActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** Issue 8: a signed-in member's gift cards, shipping addresses and credit cards, from the account tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountWalletTest {
    private static StandInServer server;

    @BeforeClass public static void start() throws Exception {
        server = StandInRun.startServer();
    }

    @AfterClass public static void stop() { server.stop(); }

    @After public void leave() { AccountScreensTest.close(); }

    @Test public void giftCardAddedToTheAccountIsListedWithItsBalance() {
        HomeActivity home = signedIn(server, "gift@example.com");
        View form = open(home, R.id.account_hub_gift_cards);
        type(form, R.id.account_giftcard_number_field, "6006491234567890123");
        type(form, R.id.account_giftcard_pin_field, "4321");
        form.findViewById(R.id.giftcard_account_save).performClick();
        android.view.ViewGroup rows = form.findViewById(R.id.giftcard_my_card_rows);
        assertTrue(StandInRun.idleUntil(() -> rows.getChildCount() == 1 && String.join(" ", StandInRun.texts(rows)).contains("0123")));
        rows.getChildAt(0).performClick();
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof AccountGiftCardFragment
                && String.join(" ", screen(home)).contains("$40.00")));
    }

    @Test public void shippingAddressAddedThenListedOnTheAccount() {
        HomeActivity home = signedIn(server, "ship@example.com");
        View form = open(home, R.id.account_hub_shipping_addresses);
        StandInRun.idle();
        type(form, R.id.first_name, "Ann");
        type(form, R.id.last_name, "Lee");
        type(form, R.id.address1, "1 Main St");
        type(form, R.id.city, "Seattle");
        type(form, R.id.zip_code, "98101");
        type(form, R.id.phone, "2065550100");
        android.widget.Spinner state = form.findViewById(R.id.state_spinner);
        for (int i = 0; i < state.getCount(); i++) if (String.valueOf(state.getItemAtPosition(i)).equals("WA")) state.setSelection(i);
        form.findViewById(R.id.submit).performClick();
        // the server's address check upper-cases it: the member takes the suggestion
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof com.lanvenix.rei.ui.address.VerifyAddressFragment));
        View verify = open(home, R.id.verify_address_corrected_address);
        verify.findViewById(R.id.verify_address_select_button).performClick();
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof AccountOverviewFragment
                && screen(home).contains("Shipping addresses 1")));
    }

    @Test public void creditCardAddedThenListedOnTheAccount() {
        HomeActivity home = signedIn(server, "card@example.com");
        View form = open(home, R.id.account_hub_payment_methods);
        type(form, R.id.numberField, "4111111111111111");
        android.widget.Spinner month = form.findViewById(R.id.spinnerMonth), year = form.findViewById(R.id.spinnerYear);
        month.setSelection(month.getCount() - 1);
        year.setSelection(year.getCount() - 1);
        form.findViewById(R.id.btn_submit).performClick();
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof AccountOverviewFragment
                && screen(home).contains("Payment methods 1")));
    }
}
