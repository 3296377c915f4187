/*
 * Callback pair that gets either a received Location or a bare error signal with no details.
 */
package com.lanvenix.rei.ui.util;

import android.location.Location;

public interface LocationCallback {
    void onLocationReceived(Location location);
    void onLocationError();
}
