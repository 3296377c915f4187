/*
 * Checks dialogs of the first screen under Robolectric against a StandInServer that is started
 * once with one account. One test keeps signing in with a wrong password until the lockout warning
 * fragment appears, then taps its positive button and expects the password reset screen. The other
 * test opens HomeActivity from a membership link and expects the progress dialog to have been
 * shown and dismissed by the time the cart holds the membership.
 */
package com.lanvenix.rei.ui.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.api.CartManager;
import com.lanvenix.rei.ui.cart.CartFragment;
import com.lanvenix.rei.ui.account.RequestPasswordResetFragment;
import com.lanvenix.rei.ui.login.SimpleLoginFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/**
 * Dialogs of the first screen: the lockout warning after repeated wrong passwords and what its buttons do; the
 * progress dialog while a membership link adds the membership to the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInRun.startServer();
        // The lockout test signs in to this account, using a password that differs from this one.
        server.addAccount("dee@example.com", "secret12", "Dee", "Fox");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void lockoutWarningOffersThePasswordReset() {
        HomeActivity home = StandInRun.launch();
        home.findViewById(R.id.menu_account).performClick();
        StandInRun.idle();
        home.getCurrentFragment().getView().findViewById(R.id.account_hub_login).performClick();
        StandInRun.idle();
        assertTrue(home.getCurrentFragment() instanceof SimpleLoginFragment);
        View form = home.getCurrentFragment().getView();
        ((TextView) form.findViewById(R.id.emailField)).setText("dee@example.com");
        ((TextView) form.findViewById(R.id.passwordField)).setText("wrong999");

        // Makes at most three attempts and stops as soon as the warning fragment is found under
        // its tag.
        for (int i = 0; i < 3 && home.getSupportFragmentManager().findFragmentByTag("TAG_PASSWORD_LOCKOUT_DIALOG") == null; i++) {
            // The error is hidden before each try, so the wait below sees this attempt's error and
            // not the previous one's.
            form.findViewById(R.id.errorText).setVisibility(View.GONE);
            form.findViewById(R.id.loginBtn).performClick();
            // Waits for either outcome: the error shown again, or the warning added.
            StandInRun.idleUntil(() -> form.findViewById(R.id.errorText).getVisibility() == View.VISIBLE
                    || home.getSupportFragmentManager().findFragmentByTag("TAG_PASSWORD_LOCKOUT_DIALOG") != null);
        }
        DialogFragment warning = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("TAG_PASSWORD_LOCKOUT_DIALOG");
        assertTrue(warning != null);

        ((AlertDialog) warning.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the navigation that the positive button started.
        StandInRun.idle();

        assertTrue(home.getCurrentFragment() instanceof RequestPasswordResetFragment);
    }

    @Test
    public void membershipLinkShowsProgressUntilTheCartHoldsTheMembership() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createViewUrlIntent("rei://www.shop.example/action?value=add-membership")).setup().get();

        // All three conditions must hold at the same poll; the cart order is null-checked because
        // it can be null before the cart has loaded.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof CartFragment
                && CartManager.getInstance().getCartOrder() != null && CartManager.getInstance().getCartOrder().isContainsMembership()));
        StandInRun.idle();
        // Among all dialogs shown so far, picks the one whose message view reads 'Adding
        // membership…'; dialogs without a TextView message are skipped.
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.message) instanceof TextView
                && "Adding membership\u2026".contentEquals(((TextView) d.findViewById(R.id.message)).getText())).findFirst().orElse(null);
        assertTrue(progress != null);
        // The dialog was shown, and it has been dismissed by the time the cart holds the
        // membership.
        assertFalse(progress.isShowing());
    }
}
