/*
 * Keeps the user's personalization, a chosen store, in a process-wide singleton that caches the
 * state of the current user. Each state is stored as JSON in the default SharedPreferences under a
 * key built from a SHA-256 hash of the user id, or under a guest key, and getPreferences reloads
 * whenever that key changes. updateStore builds the new preferences, saves them locally, passes
 * them to PushPreferences, sends them to the server only for a positive user id, and then posts
 * UserPreferencesUpdatedEvent.
 */
package com.lanvenix.rei.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.valrivio.mobile.model.store.RetailStore;
import com.valrivio.mobile.model.user.UserPreferences;
import com.valrivio.mobile.service.UserPreferencesService;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.CurrentUser;
import com.lanvenix.rei.event.UserPreferencesUpdatedEvent;
import com.lanvenix.rei.push.PushPreferences;

import retrofit.client.Response;

import com.google.gson.annotations.SerializedName;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.CryptoUtils;

@Instrumented
public class PersonalizationManager {

    /**
     * Created on the first getInstance call.
     */
    private static PersonalizationManager instance;

    /**
     * The key the cached preferences were loaded or saved under; getPreferences compares it with
     * the current user's key to detect a change of user.
     */
    private String personalizationKey;
    private PersonalizationState preferences;

    private UserPreferencesService apiService;

    private PersonalizationManager() {

    }

    /**
     * Synchronized so concurrent first calls build one instance; the profile service is attached
     * once, at creation.
     */
    public static synchronized PersonalizationManager getInstance() {
        if (instance == null) {
            instance = new PersonalizationManager();
            instance.apiService = ApiServices.getProfileService();
        }

        return instance;
    }

    /**
     * A null user id gives "personalization.guest"; any other id gives "personalization." plus the
     * hex SHA-256 of its decimal string, e.g. id 42 hashes "42". If hashing throws, the guest key
     * is used instead.
     */
    private String buildPersonalizationKey(Long userId) {
        String key = "personalization.guest";

        if (userId != null) {
            try {
                key = String.format("%s.%s", "personalization", CryptoUtils.sha256Hex(String.valueOf(userId)));
            }
            catch (Exception ex) {
                // fall back to the guest key
            }
        }

        return key;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    private void savePreferences(String key, PersonalizationState state) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ReiApplication.getInstance());
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = ReiApplication.getGson();
        editor.putString(key, gson.toJson(state)).apply();
    }

    /**
     * A missing key or a value that throws while parsing gives a new state with no preferences.
     */
    private PersonalizationState loadPreferences(String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ReiApplication.getInstance());

        if (settings.contains(key)) {
            try {
                Gson gson = ReiApplication.getGson();
                return gson.fromJson(settings.getString(key, ""), PersonalizationState.class);
            }
            catch (Exception ex) {
                // unreadable data: fall back to an empty state
            }
        }

        return new PersonalizationState();
    }

    /**
     * Reloads when nothing is cached or the key differs, e.g. after sign-in the guest key gives
     * way to the hashed one, so one user's state is not returned for another.
     */
    public PersonalizationState getPreferences() {
        String key = buildPersonalizationKey(CurrentUser.getInstance().getUserId());
        if (preferences == null || !ObjectUtils.equalsNullSafe(personalizationKey, key)) {
            personalizationKey = key;
            preferences = loadPreferences(key);
        }
        return preferences;
    }

    /**
     * Updates the cache, the stored copy and the push preferences together, all under the current
     * user's key.
     */
    public void setPreferences(PersonalizationState preferences) {
        String key = buildPersonalizationKey(CurrentUser.getInstance().getUserId());
        this.preferences = preferences;
        this.personalizationKey = key;
        savePreferences(key, preferences);
        PushPreferences.getInstance().updatePersonalization(preferences);
    }

    /**
     * A null store is saved as store number 0 with no name, which hasStore reads as no store.
     */
    public void updateStore(RetailStore store) {
        Long userId = CurrentUser.getInstance().getUserId();
        PersonalizationState preferences = getPreferences();
        UserPreferences userPrefs = new UserPreferences();
        userPrefs.setUserId(userId != null ? userId.longValue() : 0L);
        userPrefs.setStoreNumber(store != null ? store.getStoreNumber() : 0);
        userPrefs.setStoreName(store != null ? store.getDisplayName() : null);
        // Only the UserPreferences inside the current state are replaced; setPreferences then
        // stores the whole state.
        preferences.setPreferences(userPrefs);
        setPreferences(preferences);

        // A null user id was turned into 0 above, so guests get only the local save and the event.
        if (userPrefs.getUserId() > 0) {
            // The request runs on the computation scheduler, while its callbacks, and so the event
            // posts, run on the main thread.
            apiService.updateUserPreferences(userPrefs)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The local choice is already saved, so listeners still learn of it.
                        ReiApplication.getAppState().post(new UserPreferencesUpdatedEvent(userPrefs));
                    }

                    @Override
                    public void onNext(Response response) {
                        // The event is posted on success and on error, since the local save already happened.
                        ReiApplication.getAppState().post(new UserPreferencesUpdatedEvent(userPrefs));
                    }
                });
        }
        else {
            ReiApplication.getAppState().post(new UserPreferencesUpdatedEvent(userPrefs));
        }
    }

    /**
     * Gson stores the single field under the JSON name "preferences".
     */
    public static class PersonalizationState {
        @SerializedName("preferences")
        private UserPreferences preferences;

        public UserPreferences getPreferences() {
            return preferences;
        }

        public String getStoreName() {
            return preferences != null ? preferences.getStoreName() : null;
        }

        public int getStoreNumber() {
            return preferences != null ? preferences.getStoreNumber() : 0;
        }

        /** The preferences the server keeps hold a store, not a postal code: there is none to give. */
        public String getPostalCode() {
            return null;
        }

        /**
         * Store number 0, the value updateStore uses for no store, counts as having none.
         */
        public boolean hasStore() {
            return preferences != null && preferences.getStoreNumber() > 0;
        }

        public void setPreferences(UserPreferences preferences) {
            this.preferences = preferences;
        }
    }
}
