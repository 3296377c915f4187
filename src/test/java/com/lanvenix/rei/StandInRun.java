package com.lanvenix.rei;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lanvenix.rei.api.AccountResourceManager;
import com.lanvenix.rei.model.REIAccountAuthentication;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.account.AccountOverviewFragment;
import com.lanvenix.rei.ui.login.SimpleLoginFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubs.server.StandInServer;

/** Test support: the stand-in web API, the app started from its launcher, and what its screen shows. */
public final class StandInRun {
    private StandInRun() {}

    /** Starts the stand-in server on a free port and points the app's web API at it. */
    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("rei.api.host", server.baseUrl());
        return server;
    }

    /** Launches the app the way the launcher does: its MAIN/LAUNCHER intent. */
    public static ActivityController<HomeActivity> launchController() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(HomeActivity.class, launcher).setup();
    }

    public static HomeActivity launch() {
        return launchController().get();
    }

    /** Lets the main-thread work of a step run, the work the app delays by up to a second included. */
    public static void idle() {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Runs the main looper (where the app's answers are delivered), 100 ms of its clock a step, until
     * the condition holds; gives up after 15 s.
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return true;
            try { Thread.sleep(50); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /**
     * Signs a member in the way a user does, through the app's own sign-in: the account tab, its
     * "Sign in" button, the sign-in form (SimpleLoginFragment -> LoginPresenterImpl: POST /user/login,
     * GET /user/{id}, cart reload). Returns once the app holds the new session (REIAccountInfo
     * authentication and its session cookie, the account in AccountResourceManager) and the account
     * tab shows the member again; the account tab stays selected. The member must exist on the
     * stand-in: server.addAccount(email, password, firstName, lastName) first. Throws AssertionError
     * with the form's error when the sign-in fails.
     * Usage: HomeActivity home = StandInRun.launch(); StandInRun.signIn(home, "ann@example.com", "secret12");
     */
    public static void signIn(HomeActivity home, String email, String password) {
        REIAccountAuthentication before = REIAccountInfo.getAuthentication();
        home.findViewById(R.id.menu_account).performClick();
        idle();
        if (!(home.getCurrentFragment() instanceof SimpleLoginFragment)) {
            if (REIAccountInfo.isLoggedIn()) {
                home.findViewById(R.id.accountHubSignOut).performClick();
                idle();
            }
            home.findViewById(R.id.account_hub_login).performClick();
            idle();
        }
        View form = home.getCurrentFragment().getView();
        ((TextView) form.findViewById(R.id.emailField)).setText(email);
        ((TextView) form.findViewById(R.id.passwordField)).setText(password);
        form.findViewById(R.id.loginBtn).performClick();
        TextView error = form.findViewById(R.id.errorText);
        idleUntil(() -> error.getVisibility() == View.VISIBLE
                || (REIAccountInfo.isLoggedIn() && REIAccountInfo.getAuthentication() != before
                    && AccountResourceManager.getInstance().getResource() != null
                    && home.getCurrentFragment() instanceof AccountOverviewFragment && home.getCurrentFragment().getView() != null
                    && ((TextView) home.getCurrentFragment().getView().findViewById(R.id.account_hub_account_name)).length() > 0));
        if (!REIAccountInfo.isLoggedIn() || REIAccountInfo.getAuthentication() == before) {
            throw new AssertionError("sign-in of " + email + " failed: " + error.getText() + " (on " + home.getCurrentFragment() + ")");
        }
        idle();
    }

    /**
     * What a web view given this URL would show: the page's text when the server answers 200 with content;
     * AssertionError otherwise (a page that does not load).
     */
    public static String pageText(String url) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            int status = c.getResponseCode();
            if (status != 200) throw new AssertionError(url + " answered " + status);
            try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                String body = in.hasNext() ? in.next() : "";
                if (body.trim().isEmpty()) throw new AssertionError(url + " answered no content");
                return body;
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(url + " did not load: " + e);
        }
    }

    /**
     * Whether a user can see and use this view: it is shown, has a size, and reads the label (a
     * text view's text, else its hint, else its description read out).
     */
    public static boolean shownWith(View view, CharSequence label) {
        if (view == null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) return false;
        CharSequence read = view.getContentDescription();
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            read = t.getText().length() > 0 ? t.getText() : t.getHint();
        }
        return read != null && label.toString().contentEquals(read);
    }

    /** The first view under root that a user sees reading these words (as shownWith reads them), or null. */
    public static View find(View root, String words) {
        return first(root, v -> shownWith(v, words));
    }

    /** The first field under root shown with a size whose hint reads these words (typed into or not), or null. */
    public static EditText field(View root, String hint) {
        return (EditText) first(root, v -> v instanceof EditText && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0
                && hint.contentEquals(String.valueOf(((EditText) v).getHint())));
    }

    private static View first(View root, Predicate<View> test) {
        if (test.test(root)) return root;
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = first(((ViewGroup) root).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Waits for a view reading these words to be shown with a size, then taps it as a user does: the first such view
     * that takes taps itself, else the container around it that does, which must have a size and a click listener (a
     * checkbox, radio button or switch acts on its own tap).
     */
    public static void tap(View root, String words) {
        View[] found = new View[1];
        if (!idleUntil(() -> (found[0] = find(root, words)) != null)) throw new AssertionError("no control reads \"" + words + "\" on " + texts(root));
        View target = first(root, v -> v.isClickable() && shownWith(v, words));
        if (target == null) target = found[0];
        while (!target.isClickable() && !target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
        if (target.getWidth() == 0 || target.getHeight() == 0 || !(target.hasOnClickListeners() || target instanceof android.widget.CompoundButton)) {
            throw new AssertionError(words + ": the control that takes its tap has no size or no click listener");
        }
        target.performClick();
        idle();
    }

    /** Types into the field whose hint reads these words, once it is shown with a size. */
    public static void type(View root, String hint, String text) {
        EditText[] found = new EditText[1];
        if (!idleUntil(() -> (found[0] = field(root, hint)) != null)) throw new AssertionError("no field reads \"" + hint + "\" on " + texts(root));
        found[0].setText(text);
        idle();
    }

    /**
     * The device as a user's phone that lets the app read its location: the permission granted, GPS on and its last fix
     * at this place (now). Returns the LocationManager, for later fixes.
     */
    public static android.location.LocationManager deviceAt(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager manager = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        org.robolectric.Shadows.shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        org.robolectric.Shadows.shadowOf(manager).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
        return manager;
    }

    /**
     * What a user would meet blank under this view: shown, sized text views and buttons that read nothing, and tappable
     * views with no words (text, hint or description) in them; each by its id's name.
     */
    public static List<String> blanks(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        boolean words = view instanceof android.widget.CompoundButton ? reads((View) view.getParent()) : reads(view);
        boolean textView = view instanceof TextView && !(view instanceof android.widget.EditText) && !(view instanceof android.widget.CompoundButton);
        if (view.getWidth() > 0 && view.getHeight() > 0 && !words && (textView || view.isClickable())) {
            out.add(view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(blanks(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static boolean reads(View view) {
        if (view.getContentDescription() != null && view.getContentDescription().length() > 0) return true;
        if (view instanceof TextView && (((TextView) view).length() > 0 || (((TextView) view).getHint() != null && ((TextView) view).getHint().length() > 0))) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && reads(child)) return true;
            }
        }
        return false;
    }

    /** The texts on screen: shown text of text views and the descriptions read out for views. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view.getContentDescription() != null) out.add(view.getContentDescription().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
