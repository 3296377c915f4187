// Stand-in for Google Play services vision (play-services-vision), whose detectors need the Play services native
// module a test device lacks: only the members the app and its scanner test call.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

/** One picture for a detector: a camera frame or a bitmap handed in. */
public class Frame {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
