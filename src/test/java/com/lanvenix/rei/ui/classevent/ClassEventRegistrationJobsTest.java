package com.lanvenix.rei.ui.classevent;

import static com.lanvenix.rei.ui.classevent.ClassEventJobsTest.click;
import static com.lanvenix.rei.ui.classevent.ClassEventJobsTest.find;
import static com.lanvenix.rei.ui.classevent.ClassEventJobsTest.row;
import static com.lanvenix.rei.ui.classevent.ClassEventJobsTest.tap;
import static com.lanvenix.rei.ui.classevent.ClassEventJobsTest.text;
import static com.lanvenix.rei.ui.classevent.ClassEventJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.ui.classevent.checkout.ClassEventCheckoutHubFragment;
import com.lanvenix.rei.ui.classevent.checkout.payment.ClassEventPaymentView;
import com.lanvenix.rei.ui.classevent.notifyme.NotifyMeFragment;
import com.lanvenix.rei.ui.classevent.participant.ParticipantHubFragment;
import com.lanvenix.rei.ui.home.HomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * Classes and events a member registers for, from the home screen's classes tile: notify me, the
 * participant forms, the event cart's payment and confirmation; and the search's error message.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassEventRegistrationJobsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Signed in, from the hub: Register on the event at `row` of the Seattle list opens the event cart. */
    static View registerInSeattle(HomeActivity home, int row, String title) {
        RecyclerView list = find(home.getCurrentFragment(), "Seattle", title);
        row(list, row).findViewById(R.id.btnRegister).performClick();
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ClassEventCheckoutHubFragment
                && StandInRun.texts(home.getCurrentFragment().getView()).contains(title)));
        return home.getCurrentFragment().getView();
    }

    @Test
    public void aPlaceTheServerCannotFindIsReported() {
        HomeActivity home = ClassEventJobsTest.openHub(server, null);
        View hub = home.getCurrentFragment().getView();
        type(hub, R.id.txtLocation, "Atlantis");
        click(hub, R.id.btnFindNow);

        StandInRun.idleUntil(() -> "We could not find Atlantis.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("We could not find Atlantis.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.nsClassEventCategoryContainer).getVisibility());
    }

    @Test
    public void notifyMeJoinsTheWaitListOfAFullEvent() {
        HomeActivity home = ClassEventJobsTest.openHub(server, "nia@example.com");
        RecyclerView list = find(home.getCurrentFragment(), "Portland", "Bike Maintenance Basics");
        View row = row(list, 1);
        assertEquals("Full – 0 spots", text(row, R.id.lblSpot));

        click(row, R.id.btnRegister);
        assertTrue(home.getCurrentFragment() instanceof NotifyMeFragment);
        View form = home.getCurrentFragment().getView();
        assertEquals("nia@example.com", text(form, R.id.txtEmail));
        type(form, R.id.txtFirstName, "");
        tap(form, "Notify me");
        StandInRun.idleUntil(() -> "First name should not be empty".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("First name should not be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(home.getCurrentFragment() instanceof NotifyMeFragment);

        type(form, R.id.txtFirstName, "Nia");
        tap(form, "Notify me");
        assertTrue("back on the list once the wait list took the sign-up",
                StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ClassEventHubFragment));
        assertEquals("Thank you!\nWe'll let you know if a spot opens up for Bike Maintenance Basics", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void participantFormsCheckTheirFieldsBeforeContinuing() {
        HomeActivity home = ClassEventJobsTest.openHub(server, "pia@example.com");
        View cart = registerInSeattle(home, 2, "Kayak Day Trip on the Sound");
        click(cart, R.id.btnCheckout);
        assertTrue(home.getCurrentFragment() instanceof ParticipantHubFragment);
        View form = home.getCurrentFragment().getView();
        View next = form.findViewById(R.id.btnContinue);

        assertEquals("pia@example.com", text(form, R.id.editText_primaryEmail));
        type(form, R.id.editText_primaryPhone, "12");
        assertFalse("phone too short", next.isEnabled());
        type(form, R.id.editText_primaryPhone, "206-555-0100");
        assertTrue(next.isEnabled());
        click(form, R.id.btnContinue);

        assertEquals(View.VISIBLE, form.findViewById(R.id.gearKayakView).getVisibility());
        assertFalse("kayak loan unanswered", next.isEnabled());
        click(form.findViewById(R.id.gearKayakView), R.id.cbGearLoanNo);
        assertTrue(next.isEnabled());
        click(form, R.id.btnContinue);

        assertEquals(View.VISIBLE, form.findViewById(R.id.lnEmergencyContactContainer).getVisibility());
        type(form, R.id.etEmergencyContactName, "Sam Lee");
        assertFalse("emergency phone missing", next.isEnabled());
        type(form, R.id.etEmergencyContactPhone, "206-555-0199");
        click(form, R.id.btnContinue);

        assertEquals(View.VISIBLE, form.findViewById(R.id.legalView).getVisibility());
        click(form, R.id.cbMedicalNo);
        assertFalse("disability question unanswered", next.isEnabled());
        click(form, R.id.cbDisabilityNo);
        click(form, R.id.btnContinue);

        assertTrue("the stand-in seated the participant", StandInRun.idleUntil(() -> shows(home, "1 participant")));
        assertTrue(StandInRun.texts(home.getCurrentFragment().getView()).contains("Ann Lee"));

        tap(home.getCurrentFragment().getView(), "Add youth");
        assertTrue(home.getCurrentFragment() instanceof ParticipantHubFragment);
        assertEquals(View.VISIBLE, home.getCurrentFragment().getView().findViewById(R.id.youthParticipantView).getVisibility());
    }

    @Test
    public void checkoutPaysAndShowsTheRegistration() {
        HomeActivity home = ClassEventJobsTest.openHub(server, "max@example.com");
        View cart = registerInSeattle(home, 1, "Intro to Backpacking");
        click(cart, R.id.btnCheckout);
        View primary = home.getCurrentFragment().getView();
        type(primary, R.id.editText_primaryPhone, "206-555-0100");
        click(primary, R.id.btnContinue);
        assertTrue(StandInRun.idleUntil(() -> shows(home, "1 participant")));

        tap(home.getCurrentFragment().getView(), "Add adult");
        View adult = home.getCurrentFragment().getView();
        type(adult, R.id.editText_adultFirstName, "Bo");
        type(adult, R.id.editText_adultLastName, "Lee");
        type(adult, R.id.editText_adultPhone, "206-555-0101");
        type(adult, R.id.editText_adultEmail, "bo@");
        assertFalse("email not valid", adult.findViewById(R.id.btnContinue).isEnabled());
        type(adult, R.id.editText_adultEmail, "bo@example.com");
        click(adult, R.id.btnContinue);
        assertTrue(StandInRun.idleUntil(() -> shows(home, "2 participants")));
        View bo = home.getCurrentFragment().getView().findViewById(R.id.lnParticipantContainer);
        bo = ((android.view.ViewGroup) bo).getChildAt(1);
        assertTrue(StandInRun.texts(bo).toString(), StandInRun.texts(bo).contains("Bo Lee"));
        tap(bo, "Remove");
        assertTrue(StandInRun.idleUntil(() -> shows(home, "1 participant")));

        View screen = home.getCurrentFragment().getView();
        click(screen, R.id.btnCheckout);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fmBillingContainer).getVisibility());
        View checkout = screen.findViewById(R.id.btnCheckout);
        assertFalse("no card yet", checkout.isEnabled());
        ClassEventPaymentView payment = screen.findViewById(R.id.paymentView);
        type(payment, R.id.txtFirstName, "Ann");
        type(payment, R.id.txtLastName, "Lee");
        type(payment, R.id.txtAddress1, "222 Yale Ave N");
        type(payment, R.id.txtCity, "Seattle");
        type(payment, R.id.txtZipCode, "98109");
        payment.onCartTypeSelected(0);
        type(payment, R.id.txtCardNumber, "4111111111111111");
        payment.onDateSelected(2030, 12, 1);
        type(payment, R.id.txtSecurityCode, "123");
        assertTrue("card filled in", StandInRun.idleUntil(checkout::isEnabled));

        click(screen, R.id.btnCheckout);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.overviewContainer).getVisibility());
        click(screen, R.id.cbOverview);
        click(screen, R.id.btnCheckout);

        assertTrue(StandInRun.idleUntil(() -> screen.findViewById(R.id.lnCartEventSubmittedContainer).getVisibility() == View.VISIBLE));
        assertTrue(text(screen, R.id.lblConfirmationNumber).matches("Your confirmation number #C\\d+"));
    }

    static boolean shows(HomeActivity home, String text) {
        return home.getCurrentFragment() instanceof ClassEventCheckoutHubFragment
                && StandInRun.texts(home.getCurrentFragment().getView()).contains(text);
    }
}
