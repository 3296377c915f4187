/*
 * Keeps the current session in a static in-memory field and mirrors it into cookies for the API
 * host and into an encrypted entry in the private "account" preferences file, next to plain
 * profile fields such as email, names, phone and the hashed member number. setAuthentication is
 * the main write path: it replaces the field, wipes and re-creates the cookies and the stored
 * copy, and decides whether to reload personalization preferences. clearAuthentication runs it
 * with null and then resets the cart, card, caches and profile fields.
 * requestRestoreAuthentication decrypts the stored session, drops it if its JWT has expired, and
 * otherwise installs it without persisting it again. Disk work moves to an AsyncTask when called
 * on the main looper and runs inline otherwise, and the synchronized static methods share the
 * class lock.
 */
package com.lanvenix.rei.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.valrivio.mobile.model.user.UserPreferences;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.api.AccountResourceManager;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.CartManager;
import com.lanvenix.rei.api.MemberCache;
import com.lanvenix.rei.push.PushPreferences;
import com.lanvenix.rei.ui.cart.SaveForLaterService;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.JwtDecoder;
import com.lanvenix.rei.util.PersonalizationManager;
import com.lanvenix.rei.util.TrackingCookies;
import com.lanvenix.uberutils.persistence.SharedPreferencesCompat;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.CryptoUtils;
import unnamed.SchedulerProvider;
import org.apache.commons.lang3.StringUtils;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Holds authentication information for the current user including email, first name, last name, and REI session and SSL session IDs.
 */
@Instrumented
public final class REIAccountInfo {

    public static final int MIN_PASSWORD_LENGTH_LEGACY = 6;

    /**
     * Cookie names shared by setAuthenticationCookies and clearAuthenticationCookies; the session
     * cookie uses the secure flag false and the other two use true.
     */
    public static final String COOKIE_SESSION = "REI_SESSION_ID";
    public static final String COOKIE_SSL = "REI_SSL_SESSION_ID";
    public static final String COOKIE_REMEMBER_ME = "REMEMBER_ME";

    /**
     * KEY_AUTH is only read by isInvalidAuthToken and removed on clear, while the session itself
     * is written only under KEY_AUTH_ENCRYPTED.
     */
    private static final String KEY_AUTH = "REI_AUTHENTICATION";
    private static final String KEY_AUTH_ENCRYPTED = "REI_AUTHENTICATION_ENCRYPTED";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER";
    private static final String KEY_FIRST_NAME = "KEY_FIRST_NAME";
    private static final String KEY_LAST_NAME = "KEY_LAST_NAME";
    private static final String KEY_MEMBER_NUMBER_HASHED = "KEY_MEMBER_NUMBER_HASHED";
    private static final String PREFERENCE_NAME = "account";
    /**
     * Used only to check whether a restored secure token has expired.
     */
    private static JwtDecoder jwtParser = new JwtDecoder();

    /**
     * Current session held in memory, null when signed out; written by setAuthentication and,
     * without persisting, by restorePersistedAuthentication.
     */
    private static REIAccountAuthentication authentication = null;
    /**
     * Lives only in this static field, is never written to preferences, and is not reset by
     * clearAuthentication.
     */
    private static String temPass = "";
    /**
     * Milliseconds of the last preference load started by setAuthentication; it starts at 0, so
     * the first signed-in call always finds the cache older than 12 hours and loads.
     */
    private static long sPreferencesCachedAt;
    private REIAccountInfo() {
    }

    public static void clearAuthentication() {
        // Runs first: with null it clears cookies and the stored session, and because isLoggedIn
        // is then false it skips the preference reload; if a user was signed in, the id change
        // pushes the current personalization state to PushPreferences.
        setAuthentication(null);
        AndroidUtil.clearCreditCard();
        CartManager.getInstance().clearCart();
        SaveForLaterService.getInstance().reset();
        MemberCache.clearCache();
        NewRelic.removeAttribute("userId");
        clearUserName();
        // Stores an empty string rather than removing the key, so getMemberNumberHashed returns ""
        // afterwards without asking AccountResourceManager; the email entry is left in place.
        setMemberNumberHashed("");
    }

    private static void clearAuthenticationCookies() {
        final TrackingCookies cookies = TrackingCookies.getInstance();
        final String host = ApiServices.getApiHost();
        // Each removal passes the same host, path "/" and secure flag that
        // setAuthenticationCookies uses for that cookie.
        cookies.removeCookie(COOKIE_SESSION, host, "/", false);
        cookies.removeCookie(COOKIE_SSL, host, "/", true);
        cookies.removeCookie(COOKIE_REMEMBER_ME, host, "/", true);
    }

    /**
     * Shares the class lock with persistAuthentication and restorePersistedAuthentication, so a
     * clear and a background write are never made at the same time.
     */
    public synchronized static void clearPersistedAuthentication() {
        final SharedPreferences.Editor editor = getSharedPrefs().edit();
        // Both keys are removed so neither the plain nor the encrypted form is left behind.
        editor.remove(KEY_AUTH);
        editor.remove(KEY_AUTH_ENCRYPTED);
        SharedPreferencesCompat.apply(editor);
    }

    private static void clearUserName() {
        // Writes empty strings instead of removing keys, so the getters return "" and
        // isInvalidAuthToken sees these fields as empty.
        setFirstName("");
        setLastName("");
        setPhoneNumber("");
    }

    public static REIAccountAuthentication getAuthentication() {
        return authentication;
    }

    public static String getEmail() {
        return getSharedPrefs().getString(KEY_EMAIL, null);
    }

    public static String getFirstName() {
        return getSharedPrefs().getString(KEY_FIRST_NAME, "");
    }

    public static String getLastName() {
        return getSharedPrefs().getString(KEY_LAST_NAME, "");
    }

    public static String getMemberNumberHashed() {
        String memberNumberHashed = "";
        // Tests for the key, not its value, so any stored value including "" is returned as is;
        // only a missing key triggers a fetch from AccountResourceManager, whose result is then
        // stored here.
        if (!getSharedPrefs().contains(KEY_MEMBER_NUMBER_HASHED)) {
            memberNumberHashed = AccountResourceManager.getInstance().getMemberNumberHashed();
            setMemberNumberHashed(memberNumberHashed);
        } else {
            memberNumberHashed = getSharedPrefs().getString(KEY_MEMBER_NUMBER_HASHED, "");
        }
        return memberNumberHashed;
    }

    public static String getPhoneNumber() {
        return getSharedPrefs().getString(KEY_PHONE_NUMBER, "");
    }

    private static SharedPreferences getSharedPrefs() {
        // Opens the private "account" file through the application context on each call, so these
        // static helpers need no Context from the caller.
        final Context context = ReiApplication.getInstance();
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getTemPass() {
        return temPass;
    }

    public static boolean hasGuestToken() {
        // True only for a guest session that carries a secure token; a member session or a missing
        // token gives false.
        return authentication != null
                && authentication.getSecureToken() != null
                && authentication.isGuest();
    }

    /**
     * Checks whether the stored auth token and the stored email, phone number, first and last name are all non-empty.
     */
    public static boolean isInvalidAuthToken() {
        final SharedPreferences prefs = getSharedPrefs();
        final String email = prefs.getString(KEY_EMAIL, null);
        final String phone = prefs.getString(KEY_PHONE_NUMBER, null);
        final String firstName = prefs.getString(KEY_FIRST_NAME, null);
        final String lastName = prefs.getString(KEY_LAST_NAME, null);
        final String token = prefs.getString(KEY_AUTH, null);
        return token != null && !token.isEmpty() &&
                email != null && !email.isEmpty() &&
                phone != null && !phone.isEmpty() &&
                firstName != null && !firstName.isEmpty() &&
                lastName != null && !lastName.isEmpty();
    }

    public static boolean isLoggedIn() {
        // Delegates to the session object, so a non-null session can still report false.
        return authentication != null && authentication.isLoggedIn();
    }

    private static void loadUserPreferences(long userId) {
        // Fetches on the background scheduler and delivers on the main thread; the result is
        // merged into the current PersonalizationState and saved back through
        // PersonalizationManager before being logged as JSON.
        ApiServices.getProfileService().getUserPreferences(userId)
                .subscribeOn(SchedulerProvider.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserPreferences>() {
                    @Override
                    public void onNext(UserPreferences userPreferences) {
                        final PersonalizationManager manager = PersonalizationManager.getInstance();
                        final PersonalizationManager.PersonalizationState state = manager.getPreferences();
                        // A null result is still passed to setPreferences; the null check below
                        // only skips the logging.
                        state.setPreferences(userPreferences);
                        manager.setPreferences(state);
                        if (userPreferences != null) {
                            Gson gsonInstance = ReiApplication.getGson();
                            com.orhanobut.logger.Logger.json(!(gsonInstance instanceof Gson) ? gsonInstance.toJson(userPreferences) : GsonInstrumentation.toJson(gsonInstance, userPreferences));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Serializes the session with a fresh Gson, encrypts it with CryptoUtils.store using the
     * application context, and writes only the encrypted key; if encryption throws, the editor is
     * never applied.
     */
    synchronized static void persistAuthentication(REIAccountAuthentication dataToSave) {
        final SharedPreferences.Editor editor = getSharedPrefs().edit();

        final Gson gson = new Gson();
        try {
            final String encryptedJSON = CryptoUtils.store(ReiApplication.getInstance().getApplicationContext(), GsonInstrumentation.toJson(gson, dataToSave));
            editor.putString(KEY_AUTH_ENCRYPTED, encryptedJSON);
            SharedPreferencesCompat.apply(editor);
        } catch (Exception ex) {
        }
    }

    private static synchronized void requestPersistAuthentication(REIAccountAuthentication accountAuthentication) {
        // Main-thread calls hand the work to an AsyncTask that runs after this method returns;
        // calls from any other thread write inline before returning.
        if (Looper.getMainLooper().equals(Looper.myLooper()))
            // Always persist on the background to be gentle on the UI
            AsyncTaskInstrumentation.execute(new AsyncTask<REIAccountAuthentication, Void, Void>() {
                @Override
                protected Void doInBackground(REIAccountAuthentication... params) {
                    REIAccountAuthentication dataToSave = params[0];
                    // In the background branch a null session clears the stored entries instead of
                    // writing one.
                    if (null == dataToSave) {
                        clearPersistedAuthentication();
                    } else {
                        persistAuthentication(dataToSave);
                    }
                    return null;
                }
            }, new REIAccountAuthentication[]{accountAuthentication});
        else
            persistAuthentication(accountAuthentication);
    }

    public synchronized static void requestRestoreAuthentication() {
        // On the main thread restoration finishes later in an AsyncTask, so authentication may
        // still be null right after this call; on other threads it is complete on return.
        if (Looper.getMainLooper().equals(Looper.myLooper()))
            // Always restore on the background to be gentle on the UI
            AsyncTaskInstrumentation.execute(new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    restorePersistedAuthentication();
                    return null;
                }
            }, new Void[]{null});
        else
            restorePersistedAuthentication();
    }

    public synchronized static void restorePersistedAuthentication() {
        final String encryptedJSON = getSharedPrefs().getString(KEY_AUTH_ENCRYPTED, null);
        // Nothing stored, null or empty, leaves the in-memory session as it is.
        if (StringUtils.isEmpty(encryptedJSON))
            return;

        try {
            final Gson gson = new Gson();
            final REIAccountAuthentication dataRead = GsonInstrumentation.fromJson(gson, CryptoUtils.load(ReiApplication.getInstance().getApplicationContext(), encryptedJSON), REIAccountAuthentication.class);
            String secureToken = dataRead.getSecureToken();
            // An expired secure token tears the whole session down through clearAuthentication,
            // which also clears the cart, caches and profile fields.
            if (jwtParser.isTokenExpired(secureToken))
                clearAuthentication();
            else {
                authentication = dataRead;  // Do not go through setAuthentication() or else the authentication will be persisted again
                setAuthenticationCookies(dataRead);
                CartManager.getInstance().loadCart();
            }
        } catch (Exception ex) {
            // Failed to restore; clear persisted authentication
            clearPersistedAuthentication();
        }
    }

    public static void setAuthentication(REIAccountAuthentication accountAuthentication) {
        // 0 stands for no session; comparing the old and new ids below tells a user change from
        // the same user being set again.
        final long originalUserId = authentication != null ? authentication.getUserId() : 0L;
        final long newUserId = (accountAuthentication != null) ? accountAuthentication.getUserId() : 0L;

        authentication = accountAuthentication;
        // Cookies and stored data are always cleared first, so null leaves none behind and a new
        // session never keeps an earlier remember-me cookie.
        clearAuthenticationCookies();
        clearPersistedAuthentication();

        if (accountAuthentication != null) {
            setAuthenticationCookies(accountAuthentication);
            // Persists after the synchronous clear above; on the main thread the write lands later
            // in an AsyncTask.
            requestPersistAuthentication(accountAuthentication);
        }

        final long cacheTime = System.currentTimeMillis() - sPreferencesCachedAt;
        // Returns early when the same user is set again within 12 hours of the last load, or when
        // no one is logged in. Example: a token refresh for user 42 loaded 1 hour ago returns; the
        // same refresh 13 hours later reloads; signing in 0 to 42 reloads; signing out 42 to 0
        // returns after pushing the current personalization state.
        if (((originalUserId == newUserId) && (cacheTime <= TimeUnit.HOURS.toMillis(12))) || !isLoggedIn()) {
            if (originalUserId != newUserId) {
                final PersonalizationManager.PersonalizationState state = PersonalizationManager.getInstance().getPreferences();
                PushPreferences.getInstance().updatePreferences(state);
            }
            return;
        }

        // The timestamp is taken before the asynchronous load starts, so a load that fails still
        // counts as fresh for 12 hours.
        sPreferencesCachedAt = System.currentTimeMillis();
        loadUserPreferences(newUserId);
    }

    private static void setAuthenticationCookies(REIAccountAuthentication accountAuthentication) {
        final TrackingCookies cookies = TrackingCookies.getInstance();
        final String host = ApiServices.getApiHost();
        // The unsecure token goes in a non-secure cookie and the secure token in a secure one; the
        // remember-me cookie is set only when a token exists.
        cookies.setCookie(COOKIE_SESSION, accountAuthentication.getUnsecureToken(), host, "/", false);
        cookies.setCookie(COOKIE_SSL, accountAuthentication.getSecureToken(), host, "/", true);
        if (accountAuthentication.getRememberMeToken() != null) {
            cookies.setCookie(COOKIE_REMEMBER_ME, accountAuthentication.getRememberMeToken(), host, "/", true);
        }
    }

    public static void setEmail(String email) {
        final SharedPreferences.Editor editor = getSharedPrefs().edit();
        // Lowercased with Locale.US so the result does not depend on the device locale, then
        // trimmed; email must be non-null.
        editor.putString(KEY_EMAIL, email.toLowerCase(Locale.US).trim());
        SharedPreferencesCompat.apply(editor);
    }

    public static void setFirstName(String firstName) {
        final SharedPreferences.Editor editor = getSharedPrefs().edit();
        // Trimmed before storing; the argument must be non-null, as in setLastName.
        editor.putString(KEY_FIRST_NAME, firstName.trim());
        SharedPreferencesCompat.apply(editor);
    }

    public static void setLastName(String lastName) {
        final SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putString(KEY_LAST_NAME, lastName.trim());
        SharedPreferencesCompat.apply(editor);
    }

    public static void setMemberNumberHashed(String memberNumberHashed) {
        final SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putString(KEY_MEMBER_NUMBER_HASHED, memberNumberHashed);
        SharedPreferencesCompat.apply(editor);
    }

    public static void setPhoneNumber(String phoneNumber) {
        final SharedPreferences.Editor editor = getSharedPrefs().edit();
        // Stored as given, without trimming, unlike the name and email setters.
        editor.putString(KEY_PHONE_NUMBER, phoneNumber);
        SharedPreferencesCompat.apply(editor);
    }

    public static void setTemPass(String aTemPass) {
        temPass = aTemPass;
    }

    public static void updateAuthenticationTokens(String secureToken, String unsecureToken) {
        // Without a current session there is nothing to update.
        if (authentication == null)
            return;

        // The constructor takes the unsecure token first. The rebuilt session keeps the user id
        // and the employee and guest flags, passes null as the third argument, and goes through
        // setAuthentication, which re-creates cookies and the stored copy; with the same user id,
        // preferences reload only if the last load is over 12 hours old.
        setAuthentication(new REIAccountAuthentication(unsecureToken, secureToken,
                null, authentication.getUserId(), authentication.isUserEmployee(), authentication.isGuest()));
    }

    /**
     * Validate new and confirm password fields.  If a problem is found, a toast with an explanation
     * will be shown.
     *
     * @return TRUE if all passwords are valid
     */
    public static boolean validateFields(Context context, String newPassword,
                                         String confirmPassword) {

        // Both limits are read from launch settings on every call.
        final int MinPasswordLength = ReiApplication.getLaunchSettings().getPasswordMinLength();
        final int MaxPasswordLength = ReiApplication.getLaunchSettings().getPasswordMaxLength();

        // Make sure new password is valid
        if (newPassword.length() < MinPasswordLength) {
            // Checks stop at the first failure, so only one toast shows; with a minimum of 8,
            // "abc" reports too short and never reaches the match check.
            Toast.makeText(context, context.getString(R.string.passwordTooShort, MinPasswordLength), Toast.LENGTH_LONG)
                    .show();
            return false;
        } else if (newPassword.length() > MaxPasswordLength) {
            Toast.makeText(context, context.getString(R.string.passwordTooLong, MaxPasswordLength), Toast.LENGTH_LONG)
                    .show();
            return false;
        }

        // Make sure confirmation password is the same as the new password
        if (!newPassword.equals(confirmPassword)) {
            // A null confirmPassword fails equals and lands here as a mismatch.
            Toast.makeText(context, R.string.passwordMismatch, Toast.LENGTH_LONG)
                    .show();
            return false;
        }

        return true;
    }
}
