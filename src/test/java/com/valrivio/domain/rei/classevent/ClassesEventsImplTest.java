/*
 * Calls ClassesEventsImpl.updateParticipant with bad form values and checks that it emits no
 * response, only an error whose message names the first failed check.
 */
package com.valrivio.domain.rei.classevent;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.client.Response;
import rx.observers.TestSubscriber;

/** The wait-list form is checked before anything is sent: the first failed check is the error. */
@RunWith(RobolectricTestRunner.class)
public class ClassesEventsImplTest {

    private static String error(String first, String last, String email) {
        TestSubscriber<Response> subscriber = new TestSubscriber<>();
        new ClassesEventsImpl().updateParticipant(7, first, last, email, "5555555555").subscribe(subscriber);
        subscriber.assertNoValues();
        // Returns the first error's message; if the call emitted no error, get(0) throws and the
        // test fails.
        return subscriber.getOnErrorEvents().get(0).getMessage();
    }

    @Test
    public void waitListRefusesEmptyNameThenBadEmail() {
        // With empty names and a bad email, the first-name message wins, so the names are checked
        // before the email.
        assertEquals("First name should not be empty", error("", "", "bad"));
        assertEquals("Invalid email", error("Ann", "Lee", "not-an-email"));
    }
}
