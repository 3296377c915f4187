/*
 * Refreshes launch-time state, with each part throttled by a timestamp in the default
 * SharedPreferences. refreshAll runs, in order, the settings request, a token heartbeat, a cart
 * reload, a tag sync and the marker bitmap load. Each throttled step runs only when its last start
 * is older than its window. This class is also the callback for the settings request: success
 * applies and broadcasts the settings, and failure applies an empty LaunchSettings. A
 * SessionListener, if set, hears when the heartbeat reports error 1400.
 */
package com.lanvenix.rei.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.orhanobut.logger.Logger;
import com.valrivio.mobile.model.MarkerBitmaps;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.LaunchSettingsChangedEvent;
import com.lanvenix.rei.model.REIAccountAuthentication;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.settings.LaunchSettings;
import com.lanvenix.rei.util.LaunchPrefs;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.client.Response;

import unnamed.DataSubscriber;
import unnamed.SchedulerProvider;
import rx.android.schedulers.AndroidSchedulers;

@Instrumented
public class LaunchSettingsLoader implements NetworkCallback<LaunchSettings> {
    private SharedPreferences prefs;
    /**
     * Optional; while it is null, a session expiry reported by the heartbeat is ignored.
     */
    private SessionListener listener;

    public LaunchSettingsLoader(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private boolean isCartStale() {
        // A missing key reads as 0, so the first check after install is always stale. Example: a
        // cart loaded 20 minutes ago gives 1,200,000 ms, above the 900,000 ms window, so the cart
        // reloads.
        long timeInMillis = System.currentTimeMillis() - prefs.getLong("last_cart_on", 0);
        return timeInMillis > TimeUnit.MINUTES.toMillis(15);
    }

    private boolean isHeartbeatStale() {
        long timeInMillis = System.currentTimeMillis() - prefs.getLong("last_heartbeat_on", 0);
        return timeInMillis > TimeUnit.MINUTES.toMillis(10);
    }

    private boolean isNamedUserStale() {
        long timeInMillis = System.currentTimeMillis() - prefs.getLong("LAST_NAMED_USER", 0);
        return timeInMillis > TimeUnit.MINUTES.toMillis(30);
    }

    private boolean isSettingsStale() {
        long timeInMillis = System.currentTimeMillis() - prefs.getLong("last_settings_on", 0);
        return timeInMillis > TimeUnit.MINUTES.toMillis(10);
    }

    private void refreshCart() {
        REIAccountAuthentication auth = REIAccountInfo.getAuthentication();
        // Runs only with a secure token. Without one the timestamp is not written, so the reload
        // is tried on every refresh until a token exists.
        if (auth != null && auth.getSecureToken() != null) {
            if (isCartStale()) {
                CartManager.getInstance().loadCart();
                // The time is stored when the load starts, not when it succeeds, so a failed load
                // is not retried within 15 minutes.
                prefs.edit().putLong("last_cart_on", System.currentTimeMillis()).apply();
            }
        }
    }

    private void refreshNamedUser() {
        REIAccountAuthentication auth = REIAccountInfo.getAuthentication();
        if (auth != null && isNamedUserStale()) {
            // Syncs only when no named user is stored yet.
            if (LaunchPrefs.getNamedUser() == null) {
                AirshipTagSync.syncAirshipTag();
            }
        }
    }

    private void sendHeartbeat() {
        REIAccountAuthentication auth = REIAccountInfo.getAuthentication();
        if (auth != null && isHeartbeatStale()) {
            // validateToken runs on the io scheduler and reports on the main thread, so the
            // listener is called on the main thread.
            ApiServices.getUserService().validateToken().subscribeOn(SchedulerProvider.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new ResultObserver<Response>() {
                        @Override
                        public void onError(Throwable error) {
                            // Only error code 1400 counts as an expired session; other errors, and
                            // success, are ignored.
                            if (error instanceof ReiServiceException && ((ReiServiceException) error).containsError(1400)) {
                                if (listener != null) {
                                    listener.onSessionExpired();
                                }
                            }
                        }
                    }
            );
            // Written right after subscribing, so the 10-minute window starts whether or not the
            // call succeeds.
            prefs.edit().putLong("last_heartbeat_on", System.currentTimeMillis()).apply();
        }
    }

    private void refreshSettings() {
        if (isSettingsStale()) {
            // This loader is the request's callback, so the result arrives in
            // handleNetworkRequestSuccess or handleNetworkRequestError.
            AsyncTaskInstrumentation.execute(new LaunchSettingsRequest(this), new Void[0]);
            prefs.edit().putLong("last_settings_on", System.currentTimeMillis()).apply();
        }
    }

    public void loadMarkerBitmaps() {
        final MarkerBitmaps markerBitmaps = MarkerBitmaps.INSTANCE;
        // Clearing first and then marking the state as loading keeps readers from seeing old
        // bitmaps. Each emitted map is added, completion marks the state loaded and an error marks
        // it notloaded.
        markerBitmaps.clearBitmaps();
        ArMarkerRepository markerRepository = new ArMarkerRepository();
        markerBitmaps.setMarkerState(MarkerBitmaps.MarkerState.loading);
        markerRepository.getMarkerRequest().observeOn(SchedulerProvider.background()).subscribe(
                new DataSubscriber<Map<String, Bitmap>>() {
                    @Override
                    public void onCompleted() {
                        markerBitmaps.setMarkerState(MarkerBitmaps.MarkerState.loaded);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        markerBitmaps.setMarkerState(MarkerBitmaps.MarkerState.notloaded);
                    }

                    @Override
                    public void onNext(Map<String, Bitmap> bitmaps) {
                        markerBitmaps.addBitmap(bitmaps);
                    }
                }
        );
    }

    @Override
    public void handleNetworkRequestSuccess(LaunchSettings result) {
        ReiApplication.applyLaunchSettings(result);
        ReiApplication.getAppState().post(new LaunchSettingsChangedEvent(result));
        Gson g = ReiApplication.getGson();
        // Logs the applied settings as JSON.
        Logger.json(!(g instanceof Gson) ? g.toJson(result) : GsonInstrumentation.toJson(g, result));
    }

    @Override
    public void handleNetworkRequestError(HttpError e) {
        // A failed request still applies a default-constructed LaunchSettings, so each settings
        // request ends with settings applied.
        ReiApplication.applyLaunchSettings(new LaunchSettings());
    }

    public void refreshAll() {
        // Settings start first. The heartbeat, cart and tag steps each check authentication
        // themselves, and marker bitmaps reload on every call with no throttle.
        refreshSettings();
        sendHeartbeat();
        refreshCart();
        refreshNamedUser();
        loadMarkerBitmaps();
    }

    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    public interface SessionListener {
        void onSessionExpired();
    }
}
