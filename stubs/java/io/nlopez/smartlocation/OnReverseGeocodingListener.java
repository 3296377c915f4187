// Stand-in for the SmartLocation library (io.nlopez.smartlocation), which no registry here serves: called members only.
package io.nlopez.smartlocation;

import android.location.Address;
import android.location.Location;

import java.util.List;

public interface OnReverseGeocodingListener {
    void onAddressResolved(Location original, List<Address> results);
}
