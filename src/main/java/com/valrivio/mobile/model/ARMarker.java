package com.valrivio.mobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The AR marker images the app downloads for its in-store AR view. The marker file maps a name to
 * a list of image URLs, in which "${host}" stands for the API host.
 */
public class ARMarker {

    /**
     * The image URLs listed under one name of the marker file.
     */
    public static class ARMarkerList {
        @SerializedName("markers")
        private List<String> markers;

        public List<String> getMarkers() {
            return markers;
        }
    }
}
