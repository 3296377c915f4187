/*
 * Drives the account tab's wallet screens of HomeActivity under Robolectric, against a server that
 * is started once for the class and stopped after all its tests. Most tests sign a member in
 * through the AccountScreensTest helpers and open a hub entry. They then type into views or tap
 * them, and wait with StandInRun.idleUntil for the screen or row count that the server's answer
 * produces. Two tests first seed saved addresses or cards over plain HTTP, through saved and post,
 * in a cookie session apart from the app's, and only then sign the app in. Tests share the
 * server's state, so each test uses its own email address.
 */
package com.lanvenix.rei.ui.account;

import static com.lanvenix.rei.ui.account.AccountScreensTest.open;
import static com.lanvenix.rei.ui.account.AccountScreensTest.screen;
import static com.lanvenix.rei.ui.account.AccountScreensTest.signedIn;
import static com.lanvenix.rei.ui.account.AccountScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** A signed-in member's gift cards, shipping addresses and credit cards, from the account tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountWalletTest {
    private static StandInServer server;

    /**
     * Runs once before the first test, so accounts and carts made by one test stay on the server
     * for the rest of the class.
     */
    @BeforeClass public static void start() throws Exception {
        server = StandInRun.startServer();
    }

    @AfterClass public static void stop() { server.stop(); }

    /**
     * JUnit runs this after every test, whether the test passed or failed.
     */
    @After public void leave() { AccountScreensTest.close(); }

    /**
     * Saves a card by number and PIN, waits for its row, opens it to read its balance, then opens
     * and closes its redeem dialog.
     */
    @Test public void giftCardAddedToTheAccountIsListedWithItsBalance() {
        HomeActivity home = signedIn(server, "gift@example.com");
        View form = open(home, R.id.account_hub_gift_cards);
        // The number's last four digits, 0123, are what both the list row and the masked number in
        // the redeem dialog are matched on.
        type(form, R.id.account_giftcard_number_field, "6006491234567890123");
        type(form, R.id.account_giftcard_pin_field, "4321");
        form.findViewById(R.id.giftcard_account_save).performClick();
        android.view.ViewGroup rows = form.findViewById(R.id.giftcard_my_card_rows);
        // The row texts are joined with spaces so contains finds 0123 whichever child view holds
        // it; a count of exactly 1 also fails if the card were listed twice.
        assertTrue(StandInRun.idleUntil(() -> rows.getChildCount() == 1 && String.join(" ", StandInRun.texts(rows)).contains("0123")));
        rows.getChildAt(0).performClick();
        // Waits for the opened row to become an AccountGiftCardFragment whose text includes the
        // $40.00 balance this card is expected to have.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof AccountGiftCardFragment
                && String.join(" ", screen(home)).contains("$40.00")));
        // its redeem dialog: the number and PIN under their labels, and a Close button that closes it
        View redeem = home.getCurrentFragment().getView().findViewById(R.id.giftcard_account_redeem_button);
        assertTrue(StandInRun.shownWith(redeem, "Redeem"));
        redeem.performClick();
        StandInRun.idle();
        // The dialog is looked up by the tag "redeem" in the child fragment manager of the gift
        // card fragment, not in the activity's, so it has to be shown from that fragment.
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                home.getCurrentFragment().getChildFragmentManager().findFragmentByTag("redeem");
        // matches needs the whole joined text to fit: the label, one or more asterisks then 0123,
        // the PIN label followed by anything, and Close last.
        assertTrue(String.join(" ", StandInRun.texts(dialog.getView())).matches("Gift card number \\*+0123 PIN .*Close"));
        assertTrue(StandInRun.shownWith(dialog.getView().findViewById(R.id.giftcard_redeem_close_button), "Close"));
        dialog.getView().findViewById(R.id.giftcard_redeem_close_button).performClick();
        // Passes whether the DialogFragment has released its dialog (null) or only hidden it.
        assertTrue(StandInRun.idleUntil(() -> dialog.getDialog() == null || !dialog.getDialog().isShowing()));
    }

    /**
     * Types a number without saving, presses back, and answers the confirmation's negative button.
     */
    @Test public void aTypedGiftCardLeftUnsavedAsksOnceThenNoThanksLeavesTheScreen() {
        HomeActivity home = signedIn(server, "unsaved@example.com");
        View form = open(home, R.id.account_hub_gift_cards);
        // The save label is compared with the string resource rather than a literal, so it follows
        // the app's own wording.
        assertTrue(StandInRun.shownWith(form.findViewById(R.id.giftcard_account_save), home.getString(R.string.giftcard_save_button_label)));
        type(form, R.id.account_giftcard_number_field, "6006491234567890123");
        // Back with typed but unsaved text is expected to show a confirmation tagged TAG_CONFIRM
        // instead of leaving.
        home.onBackPressed();
        StandInRun.idle();
        androidx.fragment.app.DialogFragment asked = (androidx.fragment.app.DialogFragment)
                home.getCurrentFragment().getChildFragmentManager().findFragmentByTag("TAG_CONFIRM");
        // The null check comes first, so a missing dialog fails the assertion instead of throwing
        // NullPointerException.
        assertTrue(asked != null && asked.getDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) asked.getDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button is expected to drop the typed card and return to
        // AccountOverviewFragment.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof AccountOverviewFragment));
    }

    /**
     * The PIN 9999 is expected not to match this card number on the server, so the save is
     * refused.
     */
    @Test public void giftCardWithAWrongPinShowsTheNotFoundError() {
        HomeActivity home = signedIn(server, "badpin@example.com");
        View form = open(home, R.id.account_hub_gift_cards);
        type(form, R.id.account_giftcard_number_field, "6006491234567890123");
        type(form, R.id.account_giftcard_pin_field, "9999");
        form.findViewById(R.id.giftcard_account_save).performClick();
        android.widget.TextView error = form.findViewById(R.id.giftcard_list_add_error);
        // The error must both be visible and read the giftcard_not_found_error string; either
        // alone keeps idleUntil polling.
        assertTrue(StandInRun.idleUntil(() -> error.getVisibility() == View.VISIBLE
                && error.getText().toString().equals(home.getString(R.string.giftcard_not_found_error))));
        // After the failed save the PIN field is expected to be emptied, and no row is added for
        // the card.
        assertEquals(0, ((android.widget.TextView) form.findViewById(R.id.account_giftcard_pin_field)).length());
        assertEquals(0, ((android.view.ViewGroup) form.findViewById(R.id.giftcard_my_card_rows)).getChildCount());
    }

    /**
     * Seeds two addresses directly on the server, deletes the first one from its edit screen, and
     * expects one row left without its text.
     */
    @Test public void savedAddressDeletedFromItsEditScreenLeavesTheListWithoutIt() throws Exception {
        // The password must be secret12, because saved logs in with that fixed value.
        server.addAccount("unship@example.com", "secret12", "Ann", "Lee");
        // Both bodies go to the same path and differ only in addressLine1 (1 Main St and 2 Pine
        // St), so the deleted row can be told apart by its text.
        saved("unship@example.com", "/rs/user/address", "{'firstName':'Ann','lastName':'Lee','addressLine1':'1 Main St','city':'Seattle','stateCode':'WA','zipCode':'98101','countryCode':'US','phone1':'2065550100'}",
                "/rs/user/address", "{'firstName':'Ann','lastName':'Lee','addressLine1':'2 Pine St','city':'Seattle','stateCode':'WA','zipCode':'98101','countryCode':'US','phone1':'2065550100'}");
        HomeActivity home = AccountScreensTest.signedIn("unship@example.com");
        View list = open(home, R.id.account_hub_shipping_addresses);
        android.view.ViewGroup rows = list.findViewById(R.id.container_addresses);
        // Beyond the count, the second row must be shown, have height, and sit below the first
        // row's bottom, so that the two rows are laid out without overlap.
        assertTrue(StandInRun.idleUntil(() -> rows.getChildCount() == 2 && rows.getChildAt(1).isShown() && rows.getChildAt(1).getHeight() > 0
                && rows.getChildAt(1).getTop() >= rows.getChildAt(0).getBottom()));
        assertTrue(StandInRun.shownWith(list.findViewById(R.id.new_address_row), "Add an address"));
        // The first row's text is captured before the delete, so that afterwards it can be checked
        // as absent from the whole screen.
        String first = String.join(" ", StandInRun.texts(rows.getChildAt(0)));
        rows.getChildAt(0).performClick();
        StandInRun.idle();
        assertTrue(home.getCurrentFragment() instanceof com.lanvenix.rei.ui.address.EditAddressFragment);
        // Robolectric's shadow of the activity fires the options-menu item delete_address as if
        // the user chose it.
        org.robolectric.Shadows.shadowOf(home).clickMenuItem(R.id.delete_address);
        // rows returns -1 while the list screen has no view yet, so the condition keeps polling
        // until that screen is back with exactly one row.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof AccountShippingAddressesFragment && rows(home, R.id.container_addresses) == 1
                && !String.join(" ", screen(home)).contains(first)));
    }

    /**
     * Seeds two cards, deletes the first from its screen after confirming, and expects a single
     * row left.
     */
    @Test public void savedCardDeletedAfterItsConfirmationLeavesTheListWithoutIt() throws Exception {
        server.addAccount("uncard@example.com", "secret12", "Ann", "Lee");
        saved("uncard@example.com", "/rs/user/creditcard", "{'number':'4111111111111111','expiration':'12/35'}",
                "/rs/user/creditcard", "{'number':'5555555555554444','expiration':'11/34'}");
        HomeActivity home = AccountScreensTest.signedIn("uncard@example.com");
        View list = open(home, R.id.account_hub_payment_methods);
        android.view.ViewGroup rows = list.findViewById(R.id.credit_card_rows);
        // A width above 0 on the second row shows that the list has been laid out, not only
        // filled.
        assertTrue(StandInRun.idleUntil(() -> rows.getChildCount() == 2 && rows.getChildAt(1).getWidth() > 0 && rows.getChildAt(1).isShown()));
        assertTrue(StandInRun.shownWith(list.findViewById(R.id.credit_card_add), "Add a card"));
        rows.getChildAt(0).performClick();
        StandInRun.idle();
        // The delete menu item is expected to ask first; the positive button of the latest
        // AlertDialog confirms.
        org.robolectric.Shadows.shadowOf(home).clickMenuItem(R.id.menu_delete);
        StandInRun.idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until the card list screen is current again and shows one row; -1 from rows, for a
        // screen with no view yet, keeps it polling.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof AccountCreditCardsFragment && rows(home, R.id.credit_card_rows) == 1));
    }

    /** How many rows the list of this id on the current screen shows. */
    private static int rows(HomeActivity home, int list) {
        // Reads the current fragment's view at call time, so each idleUntil poll sees whichever
        // screen is showing then.
        View view = home.getCurrentFragment().getView();
        // -1 marks a fragment with no view yet, distinct from an empty list's 0; an id not found
        // throws, as does one that is not a ViewGroup.
        return view == null ? -1 : ((android.view.ViewGroup) view.findViewById(list)).getChildCount();
    }

    /**
     * Set-up: saves to the member's stand-in account (JSON with ' for "), in a session of its own, before
     * the app signs in.
     */
    private static void saved(String email, String... pathsAndBodies) throws Exception {
        // The app's default CookieHandler is set aside and cleared, so these requests neither send
        // nor store the app's cookies; finally restores it even when an assertion fails.
        java.net.CookieHandler appCookies = java.net.CookieHandler.getDefault();
        java.net.CookieHandler.setDefault(null);
        try {
            // Logs in, then keeps only the name=value part of Set-Cookie (the text before the
            // first ';') as the session cookie; a missing header makes getHeaderField return null
            // and this line throw.
            String cookie = post("/rs/user/login", null, "{'email':'" + email + "','password':'secret12'}").getHeaderField("Set-Cookie").split(";")[0];
            // pathsAndBodies is read in pairs, path then body, and an odd count throws at i + 1;
            // getResponseCode completes each request, and each one must answer 200.
            for (int i = 0; i < pathsAndBodies.length; i += 2) assertEquals(200, post(pathsAndBodies[i], cookie, pathsAndBodies[i + 1]).getResponseCode());
        } finally {
            java.net.CookieHandler.setDefault(appCookies);
        }
    }

    private static java.net.HttpURLConnection post(String path, String cookie, String json) throws Exception {
        // The URL is the server's baseUrl plus the path, such as /rs/user/login.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        // Login is sent with a null cookie, so this header is only set for the saves that follow
        // it.
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        // Every ' becomes ", so the test JSON needs no escaping in Java strings, but a value
        // cannot hold an apostrophe; the body is written as UTF-8 and the stream is closed before
        // returning.
        try (java.io.OutputStream o = c.getOutputStream()) { o.write(json.replace('\'', '"').getBytes(java.nio.charset.StandardCharsets.UTF_8)); }
        // The connection is returned unread, so the caller decides whether it needs a header or
        // the response code.
        return c;
    }

    /**
     * Checks the address form's labels and layout, fills it, takes the server's corrected
     * suggestion, and expects the overview to count one address.
     */
    @Test public void shippingAddressAddedThenListedOnTheAccount() {
        HomeActivity home = signedIn(server, "ship@example.com");
        View form = open(home, R.id.account_hub_shipping_addresses);
        StandInRun.idle();
        // the account's address form names each field, and each required-field label stands above its own field
        int[] fields = {R.id.first_name, R.id.last_name, R.id.address1, R.id.address2, R.id.zip_code, R.id.city, R.id.phone};
        String[] names = {"First name", "Last name", "Street address", "Apartment, suite (optional)", "ZIP code", "City", "Phone number"};
        for (int i = 0; i < fields.length; i++) assertTrue(names[i], StandInRun.shownWith(form.findViewById(fields[i]), names[i]));
        assertTrue(StandInRun.shownWith(form.findViewById(R.id.zip_label), "ZIP code is required")
                && StandInRun.shownWith(form.findViewById(R.id.city_label), "City is required"));
        // Each bottom must not pass the next top, which fixes the order zip label, ZIP field, city
        // label, city field from top to bottom.
        assertTrue(form.findViewById(R.id.zip_label).getBottom() <= form.findViewById(R.id.zip_code).getTop()
                && form.findViewById(R.id.zip_code).getBottom() <= form.findViewById(R.id.city_label).getTop()
                && form.findViewById(R.id.city_label).getBottom() <= form.findViewById(R.id.city).getTop());
        // blanks is run twice: once for the message listing the blank views, once for the check.
        assertTrue(StandInRun.blanks(form).toString(), StandInRun.blanks(form).isEmpty());
        type(form, R.id.first_name, "Ann");
        type(form, R.id.last_name, "Lee");
        type(form, R.id.address1, "1 Main St");
        type(form, R.id.city, "Seattle");
        type(form, R.id.zip_code, "98101");
        type(form, R.id.phone, "2065550100");
        android.widget.Spinner state = form.findViewById(R.id.state_spinner);
        // Selects the spinner entry whose text is exactly WA; if no entry matches, the selection
        // stays where it was.
        for (int i = 0; i < state.getCount(); i++) if (String.valueOf(state.getItemAtPosition(i)).equals("WA")) state.setSelection(i);
        form.findViewById(R.id.submit).performClick();
        // the server's address check upper-cases it: the member takes the suggestion
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof com.lanvenix.rei.ui.address.VerifyAddressFragment));
        View verify = open(home, R.id.verify_address_corrected_address);
        verify.findViewById(R.id.verify_address_select_button).performClick();
        // Choosing the suggestion saves the address and returns to the overview, whose text then
        // must include 1 address.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof AccountOverviewFragment
                && screen(home).contains("1 address")));
    }

    /**
     * Checks the card form's controls, fills number and expiry, saves, and expects the overview to
     * count one card.
     */
    @Test public void creditCardAddedThenListedOnTheAccount() {
        HomeActivity home = signedIn(server, "card@example.com");
        View form = open(home, R.id.account_hub_payment_methods);
        // the account's card form names its controls and shows only the account's sections: no security code, save
        // switch or saved card to replace (checkout's)
        assertTrue(StandInRun.shownWith(form.findViewById(R.id.numberField), "Card number")
                && StandInRun.shownWith(form.findViewById(R.id.btnScanCard), "Scan a card")
                && StandInRun.shownWith(form.findViewById(R.id.btn_submit), "Save card"));
        // Fails if any one of the security code, the save switch or the existing-card spinner is
        // shown.
        assertFalse(form.findViewById(R.id.cvv).isShown() || form.findViewById(R.id.credit_card_add_to_account_toggle).isShown()
                || form.findViewById(R.id.credit_card_existing_card_spinner).isShown());
        assertTrue(StandInRun.blanks(form).toString(), StandInRun.blanks(form).isEmpty());
        type(form, R.id.numberField, "4111111111111111");
        android.widget.Spinner month = form.findViewById(R.id.spinnerMonth), year = form.findViewById(R.id.spinnerYear);
        // The last month entry and the last year entry are selected, so the expiry is the latest
        // date the spinners offer.
        month.setSelection(month.getCount() - 1);
        year.setSelection(year.getCount() - 1);
        form.findViewById(R.id.btn_submit).performClick();
        // Saving is expected to return to AccountOverviewFragment, whose text then includes 1
        // card.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof AccountOverviewFragment
                && screen(home).contains("1 card")));
    }
}
