package unnamed;

import android.location.Location;

/**
 * Told by the {@link LocationTracker} client when the device location is known or changes.
 */
public interface LocationAware {
    void onLocationChanged(Location location);
}
