package com.lanvenix.rei.ui.classevent;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in: on a device MapView.onCreate has Google Play services initialise the maps
 * factories; the test host has no Play services, so CameraUpdateFactory stays uninitialised. The
 * camera update it makes is only handed to a map, and no map becomes ready here.
 */
@Implements(CameraUpdateFactory.class)
public class ShadowCameraUpdateFactory {
    @Implementation
    protected static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) throws Exception {
        java.lang.reflect.Constructor<CameraUpdate> make = CameraUpdate.class.getDeclaredConstructor(IObjectWrapper.class);
        make.setAccessible(true);
        return make.newInstance(ObjectWrapper.wrap(latLng));
    }
}
