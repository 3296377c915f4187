// Stand-in for Google Play services vision (play-services-vision): only the members the app reads.
package com.google.android.gms.vision.barcode;

/** One barcode found in a frame. */
public class Barcode {
    /** The barcode's value as encoded. */
    public String rawValue;
}
