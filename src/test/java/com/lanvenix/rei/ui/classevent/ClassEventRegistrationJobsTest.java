/*
 * Drives HomeActivity's class and event screens under Robolectric against a StandInServer that is
 * started once before all tests and stopped once after them, so every test shares its state. The
 * cart flows reach the event cart through register, cart or bikeClinicForm, then open participant
 * forms with participantForm and wait with shows and StandInRun.idleUntil, because list loads,
 * submissions and fragment changes land on later looper turns. Most checks require the right
 * fragment to be current and its view to show the right text at the same moment. The recreation
 * tests take an ActivityController so that they can turn the screen and check where the app lands.
 */
package com.lanvenix.rei.ui.classevent;

import static com.lanvenix.rei.StandInRun.tap;
import static com.lanvenix.rei.StandInRun.type;
import static com.lanvenix.rei.ui.classevent.ClassEventJobsTest.choose;
import static com.lanvenix.rei.ui.classevent.ClassEventJobsTest.find;
import static com.lanvenix.rei.ui.classevent.ClassEventJobsTest.row;
import static com.lanvenix.rei.ui.classevent.ClassEventJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.model.classevent.participant.PeopleUIObject;
import com.lanvenix.rei.ui.classevent.checkout.ClassEventCheckoutHubFragment;
import com.lanvenix.rei.ui.classevent.detail.ClassEventDetailFragment;
import com.lanvenix.rei.ui.classevent.notifyme.NotifyMeFragment;
import com.lanvenix.rei.ui.classevent.participant.ParticipantHubFragment;
import com.lanvenix.rei.ui.classevent.participant.ParticipantViewModel;
import com.lanvenix.rei.ui.classevent.participant.participantView.YouthParticipantView;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.home.HomeFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.StandInServer;

/**
 * Classes and events a member registers for, from the home screen's classes tile: notify me, the
 * participant forms, the event cart's payment and confirmation, a free event; and the search's error message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraUpdateFactory.class, instrumentedPackages = "com.google.android.gms.maps")
public class ClassEventRegistrationJobsTest {
    /**
     * Read by every test and by the static helpers, bikeClinicForm among them, so it must be set
     * by startServer before any of them runs.
     */
    private static StandInServer server;

    /**
     * Runs once for the whole class, and no test resets the server, so whatever one test changes
     * there is still there for later tests.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Signed in, from the hub: Register on the event at `row` of the list near `place` opens the event cart. */
    static void register(HomeActivity home, String place, int row, String title) {
        // The list is looked up in the current fragment, so home must already show the classes hub
        // when register is called.
        RecyclerView list = find(home.getCurrentFragment(), place, title);
        // Register is tapped within the row's own view only, so another event's Register button in
        // the list cannot be hit.
        tap(row(list, row), "Register");
        // The cart is waited for rather than asserted at once, because the switch may land on a
        // later looper turn.
        cart(home, title);
    }

    static void cart(HomeActivity home, String title) {
        // Both conditions must hold at the same poll, so a checkout hub that is still showing
        // another event does not pass.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ClassEventCheckoutHubFragment
                && StandInRun.texts(home.getCurrentFragment().getView()).contains(title)));
    }

    /** The participant form that a tap on `word` of the event cart opens. */
    static View participantForm(HomeActivity home, String word) {
        tap(home.getCurrentFragment().getView(), word);
        // This check runs without idling, so it needs the tap to switch fragments before tap
        // returns.
        assertTrue(home.getCurrentFragment() instanceof ParticipantHubFragment);
        // Callers keep this view and keep typing into it after later Continue taps, which relies
        // on every section of the form living in the same view.
        return home.getCurrentFragment().getView();
    }

    /** Taps `word` among the controls that stand with `question` (its section of the form). */
    static void answer(View form, String question, String word) {
        View label = StandInRun.find(form, question);
        // The assertion names the missing question, which reads better than a failure from tapping
        // inside a null parent.
        assertTrue("no question " + question, label != null);
        // Tapping within the label's parent keeps word to that section, so two questions that both
        // offer No each get their own answer.
        tap((View) label.getParent(), word);
    }

    @Test
    public void aPlaceTheServerCannotFindIsReported() {
        // Opens the hub with null where the other tests pass a member's address.
        HomeActivity home = ClassEventJobsTest.openHub(server, null);
        View hub = home.getCurrentFragment().getView();
        type(hub, "City, state or zip code", "Atlantis");
        tap(hub, "Find now");

        // The toast arrives only after the search comes back, so the test polls for it; the result
        // of idleUntil is ignored, and the assertEquals below reports a timeout instead.
        StandInRun.idleUntil(() -> "We could not find Atlantis.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("We could not find Atlantis.", ShadowToast.getTextOfLatestToast());
        // The category container stays visible after the failed search, so the hub can still be
        // used.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.nsClassEventCategoryContainer).getVisibility());
    }

    @Test
    public void notifyMeJoinsTheWaitListOfAFullEvent() {
        HomeActivity home = ClassEventJobsTest.openHub(server, "nia@example.com");
        RecyclerView list = find(home.getCurrentFragment(), "Portland", "Bike Maintenance Basics");
        View row = row(list, 1);
        // Checks that row 1 is the full event before relying on that row's Notify me button.
        assertEquals("Full – 0 spots", text(row, R.id.lblSpot));

        tap(row, "Notify me");
        assertTrue(home.getCurrentFragment() instanceof NotifyMeFragment);
        View form = home.getCurrentFragment().getView();
        // The email is prefilled from the address that openHub signed in with.
        assertEquals("nia@example.com", text(form, R.id.txtEmail));
        // An empty first name must fail the form's check, and the test must stay on
        // NotifyMeFragment afterwards.
        type(form, "First name", "");
        tap(form, "Notify me");
        StandInRun.idleUntil(() -> "First name should not be empty".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("First name should not be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(home.getCurrentFragment() instanceof NotifyMeFragment);

        // Typed into the same view, because the failed attempt left the form in place.
        type(form, "First name", "Nia");
        tap(form, "Notify me");
        // A successful sign-up returns to the hub list, and the toast then names the event.
        assertTrue("back on the list once the wait list took the sign-up",
                StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ClassEventHubFragment));
        assertEquals("Thank you!\nWe'll let you know if a spot opens up for Bike Maintenance Basics", ShadowToast.getTextOfLatestToast());
    }

    /** The kayak trip asks for the kayak loan, an emergency contact and the health questions, each in its own section. */
    @Test
    public void participantFormsCheckTheirFieldsBeforeContinuing() {
        HomeActivity home = ClassEventJobsTest.openHub(server, "pia@example.com");
        // Takes row 2 of the Seattle list; register returns only once the cart shows this title.
        register(home, "Seattle", 2, "Kayak Day Trip on the Sound");
        View form = participantForm(home, "Checkout");
        // Each section uses this same Continue button, so its enabled state is read after each
        // field is filled.
        View next = form.findViewById(R.id.btnContinue);

        assertEquals("pia@example.com", text(form, R.id.editText_primaryEmail));
        assertTrue(StandInRun.texts(form).contains("Email me about REI classes, events and offers"));
        // isShown is false while any ancestor is hidden, so the emergency section is not yet on
        // screen.
        assertFalse("the emergency contact waits for its step", form.findViewById(R.id.etEmergencyContactName).isShown());
        // A two-digit phone is too short and keeps Continue disabled; the full number typed next
        // enables it.
        type(form, "Phone", "12");
        assertFalse("phone too short", next.isEnabled());
        type(form, "Phone", "206-555-0100");
        tap(form, "Continue");

        // The kayak question now blocks Continue until one of its options is tapped inside
        // gearKayakView.
        assertFalse("kayak loan unanswered", next.isEnabled());
        tap(form.findViewById(R.id.gearKayakView), "No, I will bring my own kayak");
        tap(form, "Continue");

        // Typing within the emergency container keeps its name and phone labels from matching the
        // member's own fields above.
        View emergency = form.findViewById(R.id.lnEmergencyContactContainer);
        type(emergency, "Emergency contact name", "Sam Lee");
        assertFalse("emergency phone missing", next.isEnabled());
        type(emergency, "Emergency contact phone", "206-555-0199");
        tap(form, "Continue");

        // One answered question is not enough; Continue stays disabled until both health questions
        // have an answer.
        answer(form, "Do you have a medical condition the instructor should know about?", "No");
        assertFalse("disability question unanswered", next.isEnabled());
        answer(form, "Do you need an accommodation for a disability?", "No");
        tap(form, "Continue");
        assertTrue("the stand-in seated the participant", StandInRun.idleUntil(() -> shows(home, "1 participant")));
        // The cart lists the member under the name the server holds for the account, not a name
        // typed on this form.
        assertTrue(StandInRun.texts(home.getCurrentFragment().getView()).contains("Ann Lee"));

    }

    /**
     * A paid bike clinic for two: the member borrows a bike (fit and height asked), a youth brings one; the card is
     * typed and picked, the terms ticked, and the finished order keeps no participant controls.
     */
    @Test
    public void checkoutPaysAndShowsTheRegistration() {
        // Launches plain, because bikeClinicForm opens the hub and signs the member in itself.
        HomeActivity home = StandInRun.launch();
        View primary = bikeClinicForm(home, "max@example.com");
        View bike = primary.findViewById(R.id.gearBikeView);
        // The height field stays hidden until a bike loan is chosen.
        assertFalse("the fit waits for a loan", bike.findViewById(R.id.edtHeight).isShown());
        tap(bike, "Yes, REI will provide a bike");
        tap(bike, "Men's fit");
        tap(bike, "Height");
        // Picks 5 and 8 in the open picker, which the field then shows with units as checked next.
        choose("5", "8");
        assertEquals("5 ft 8\"", text(bike, R.id.edtHeight));
        tap(primary, "Continue");
        assertTrue(StandInRun.idleUntil(() -> shows(home, "1 participant")));

        // Add youth opens a fresh participant form from the cart for the second participant.
        View youth = participantForm(home, "Add youth");
        type(youth, "First name", "Mia");
        type(youth, "Last name", "Lee");
        tap(youth, "Age");
        choose("12");
        tap(youth, "Accompanying adult");
        // The accompanying adult is picked from a list that holds the member.
        choose("Ann Lee");
        // The first Continue moves from the youth's details to the bike question, and the second
        // one submits the form.
        tap(youth, "Continue");
        tap(youth.findViewById(R.id.gearBikeView), "No, I will bring my own bike");
        tap(youth, "Continue");
        assertTrue(StandInRun.idleUntil(() -> shows(home, "2 participants")));

        View screen = home.getCurrentFragment().getView();
        // The cart labels the youth as a minor with the age chosen above.
        assertTrue(StandInRun.texts(screen).contains("Mia Lee (Minor - 12)"));
        // Continue moves the cart on to payment; the billing form and the checkout button are in
        // the same screen view.
        tap(screen, "Continue");
        View payment = screen.findViewById(R.id.fmBillingContainer);
        View checkout = screen.findViewById(R.id.btnCheckout);
        // Checkout stays disabled until every card and billing field is filled.
        assertFalse("no card yet", checkout.isEnabled());
        type(payment, "First name", "Ann");
        type(payment, "Last name", "Lee");
        type(payment, "Street address", "1789 28th St");
        type(payment, "City", "Boulder");
        type(payment, "ZIP code", "80301");
        tap(payment, "Card type");
        choose("Visa");
        type(payment, "Card number", "4111111111111111");
        tap(payment, "Expiration date");
        // The expiration date opens a popup window rather than a dialog, and its OK accepts the
        // date it shows.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "OK");
        type(payment, "Security code", "123");
        // This is polled because the button may enable only after the change to the last field has
        // been handled.
        assertTrue("card filled in", StandInRun.idleUntil(checkout::isEnabled));

        // On the terms step, checkout becomes disabled again until the box is ticked.
        tap(screen, "Continue");
        assertFalse("terms not agreed", checkout.isEnabled());
        tap(screen, "I agree to the registration terms and the release of liability");
        tap(screen, "Register");

        // The confirmation replaces the steps in the same screen view, and Return to events marks
        // that it has arrived.
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(screen).contains("Return to events")));
        // The number comes from the server, so only its pattern is checked: C followed by one or
        // more digits, as in '#C1042'.
        assertTrue(text(screen, R.id.lblConfirmationNumber).matches("Your confirmation number #C\\d+"));
        List<String> participants = StandInRun.texts(screen.findViewById(R.id.participantSummaryContainerView));
        assertFalse("the finished order hides its participant rows: " + participants,
                participants.contains("Mia Lee (Minor - 12)") || participants.contains("Edit") || participants.contains("Remove"));
        // Neither the participant rows nor the event rows of a finished order may offer Remove.
        assertFalse("the finished order's event rows offer no Remove", StandInRun.texts(screen.findViewById(R.id.lnEventsContainer)).contains("Remove"));
        // No assertion follows this tap.
        tap(screen, "Return to events");
    }

    /** A free event needs no card: the details' Register, the member (an adult added and removed again), the terms, done. */
    @Test
    public void aFreeEventRegistersWithoutPayment() {
        HomeActivity home = ClassEventJobsTest.openHub(server, "zoe@example.com");
        RecyclerView list = find(home.getCurrentFragment(), "Bend", "Trail Running Group Run");
        // Clicking the row itself, not its Register button, opens the event's detail page.
        row(list, 1).performClick();
        // Runs queued work first, because the fragment check below does not poll.
        StandInRun.idle();
        assertTrue(home.getCurrentFragment() instanceof ClassEventDetailFragment);
        // The event lists nothing to learn, so its empty heading must not appear.
        assertFalse("no bare heading for an empty list", StandInRun.texts(home.getCurrentFragment().getView()).contains("Learn:"));
        tap(home.getCurrentFragment().getView(), "Register");
        cart(home, "Trail Running Group Run");

        View primary = participantForm(home, "Checkout");
        type(primary, "Phone", "541-555-0100");
        tap(primary, "Continue");
        assertTrue(StandInRun.idleUntil(() -> shows(home, "1 participant")));

        View adult = participantForm(home, "Add adult");
        type(adult, "First name", "Bo");
        type(adult, "Last name", "Lee");
        type(adult, "Phone", "541-555-0101");
        type(adult, "Email", "bo@");
        // An address with nothing after the @ keeps Continue disabled; the full address typed next
        // enables it.
        assertFalse("email not valid", adult.findViewById(R.id.btnContinue).isEnabled());
        type(adult, "Email", "bo@example.com");
        tap(adult, "Continue");
        assertTrue(StandInRun.idleUntil(() -> shows(home, "2 participants")));
        // Child 1 of the participant container is the added adult, and child 0 is the member.
        View bo = ((ViewGroup) home.getCurrentFragment().getView().findViewById(R.id.lnParticipantContainer)).getChildAt(1);
        // The row's texts go into the failure message, to show what the row held instead.
        assertTrue(StandInRun.texts(bo).toString(), StandInRun.texts(bo).contains("Bo Lee"));
        tap(bo, "Remove");
        // Remove takes the cart back to one participant.
        assertTrue(StandInRun.idleUntil(() -> shows(home, "1 participant")));
        View screen = home.getCurrentFragment().getView();
        tap(screen, "Continue");
        // After Continue, the free order shows no billing form at all.
        assertFalse("no card asked", screen.findViewById(R.id.fmBillingContainer).isShown());
        tap(screen, "I agree to the registration terms and the release of liability");
        tap(screen, "Register");
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(screen).contains("Return to events")));
        assertTrue(text(screen, R.id.lblConfirmationNumber).matches("Your confirmation number #C\\d+"));
    }

    /** The youth form bound again to another participant writes what is typed into that one, not into the first. */
    @Test
    public void aYouthFormBoundAgainEditsOnlyItsNewParticipant() {
        HomeActivity home = ClassEventJobsTest.openHub(server, "lia@example.com");
        register(home, "Bend", 1, "Trail Running Group Run");
        View primary = participantForm(home, "Checkout");
        type(primary, "Phone", "541-555-0100");
        tap(primary, "Continue");
        assertTrue(StandInRun.idleUntil(() -> shows(home, "1 participant")));

        View youth = participantForm(home, "Add youth");
        type(youth, "First name", "Mia");
        // Takes the view model behind the form to get the participant that the youth form is
        // editing now.
        ParticipantViewModel model = ((ParticipantHubFragment) home.getCurrentFragment()).getViewModel();
        PeopleUIObject mia = model.currentPeopleUIObject();
        // A second youth built by the test itself and never added through the cart.
        PeopleUIObject leo = new PeopleUIObject();
        leo.setType(PeopleUIObject.Type.YOUTH);
        leo.setAge(9);
        ((YouthParticipantView) youth.findViewById(R.id.youthParticipantView)).bind(leo, 3, model.peopleListCopy());
        // The form was bound to leo at position 3 with a copy of the people list, so this typing
        // must reach leo.
        type(youth, "First name", "Leo");

        // Both checks are needed: leo gets the new name, and mia keeps the name typed before the
        // form was bound again.
        assertEquals("Leo", leo.getFirstName());
        assertEquals("Mia", mia.getFirstName());
    }

    static boolean shows(HomeActivity home, String text) {
        // True only when the checkout hub is current and its view's texts include text, for
        // example '2 participants' after a second form has been submitted.
        return home.getCurrentFragment() instanceof ClassEventCheckoutHubFragment
                && StandInRun.texts(home.getCurrentFragment().getView()).contains(text);
    }

    /** A turn of the screen restores the notify-me form and the participant form; the app then goes back to home. */
    @Test
    public void notifyMeAndParticipantFormsSurviveRecreation() {
        // Uses a controller rather than a launched activity, so the test can call recreate.
        ActivityController<HomeActivity> screen = StandInRun.launchController();
        // This openHub overload works on the controller's activity instead of launching one.
        HomeActivity home = ClassEventJobsTest.openHub(screen.get(), server, "eve@example.com");
        tap(row(find(home.getCurrentFragment(), "Portland", "Bike Maintenance Basics"), 1), "Notify me");
        assertTrue(home.getCurrentFragment() instanceof NotifyMeFragment);
        // After recreate, the controller's new activity shows HomeFragment, not the notify-me
        // form.
        assertTrue(screen.recreate().get().getCurrentFragment() instanceof HomeFragment);

        // recreate replaces the activity, so home must be read again from the controller before
        // any more taps.
        home = screen.get();
        // Opens the classes hub again through its button on the new activity's decor view.
        ClassEventJobsTest.click(home.getWindow().getDecorView(), R.id.classEventsButton);
        register(home, "Bend", 1, "Trail Running Group Run");
        participantForm(home, "Checkout");
        assertTrue(screen.recreate().get().getCurrentFragment() instanceof HomeFragment);
    }

    /** Signed in as `member`, the bike clinic's form for the member: phone typed, Continue tapped, the bike questions next. */
    static View bikeClinicForm(HomeActivity home, String member) {
        // openHub returns the activity that register works on; the clinic is row 1 of the Boulder
        // list.
        register(ClassEventJobsTest.openHub(home, server, member), "Boulder", 1, "Mountain Bike Skills Clinic");
        View primary = participantForm(home, "Checkout");
        type(primary, "Phone", "206-555-0100");
        tap(primary, "Continue");
        // Returned after Continue, so callers find the bike questions in the same view.
        return primary;
    }

    /** The picker open now closes when the screen turns, as it has lost the form it reports to; the app goes back to home. */
    static void turningTheScreenClosesThePicker(ActivityController<HomeActivity> screen) {
        // A picker dialog must already be open when this is called.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        HomeActivity turned = screen.recreate().get();
        // Runs queued work so that the dialog's state has settled before it is checked.
        StandInRun.idle();
        // The latest dialog is the picker opened before the turn, and it must now be closed.
        assertTrue(turned.getCurrentFragment() instanceof HomeFragment && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theHeightPickerOpenWhenTheScreenTurnsCloses() {
        ActivityController<HomeActivity> screen = StandInRun.launchController();
        View bike = bikeClinicForm(screen.get(), "hal@example.com").findViewById(R.id.gearBikeView);
        // Choosing the loan reveals the Height field, and tapping it opens the picker.
        tap(bike, "Yes, REI will provide a bike");
        tap(bike, "Height");
        turningTheScreenClosesThePicker(screen);
    }

    @Test
    public void theAgePickerOpenWhenTheScreenTurnsCloses() {
        ActivityController<HomeActivity> screen = StandInRun.launchController();
        HomeActivity home = screen.get();
        View primary = bikeClinicForm(home, "ida@example.com");
        // Bringing a bike skips the height question, so Continue reaches one participant; the
        // youth form's Age field then opens the picker.
        tap(primary.findViewById(R.id.gearBikeView), "No, I will bring my own bike");
        tap(primary, "Continue");
        assertTrue(StandInRun.idleUntil(() -> shows(home, "1 participant")));
        tap(participantForm(home, "Add youth"), "Age");
        turningTheScreenClosesThePicker(screen);
    }
}
