package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Listener for observing analytics events and user property changes.
 *
 */
public interface AppMeasurementListener {

    /**
     * Receives events from the app.
     *
     * @param origin the origin of the event.
     * @param name   the name of the event.
     * @param params The parameter map
     */
    @KeepForSdk
    void logEvent(String origin, String name, Bundle params);

    /**
     * Called when a user property is set in the app.
     *
     * @param origin the origin of the user property modification.
     * @param name   the name of the user property.
     * @param value  the value of the user property.
     *
     */
    @KeepForSdk
    void setUserProperty(String origin, String name, Object value);

}
