// Stand-in for Google Play services vision (play-services-vision): the camera source, a device part. It has no camera
// and delivers no frames by itself; deliverFrame stands for the running camera's next frame. Only the members the app
// calls.
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;

import java.io.IOException;

/** Feeds the frames of a camera, while started, to its detector. */
public class CameraSource {
    private static CameraSource running;

    private Detector<?> detector;
    private int width;
    private int height;
    private Size previewSize;

    private CameraSource() {
    }

    /** Starts the preview on the surface; frames then go to the detector. */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        previewSize = new Size(width, height);
        running = this;
        return this;
    }

    public void stop() {
        if (running == this) {
            running = null;
        }
    }

    /** Stops the source and releases its detector. */
    public void release() {
        stop();
        if (detector != null) {
            detector.release();
            detector = null;
        }
    }

    /** The preview size once started, else null. */
    public Size getPreviewSize() {
        return previewSize;
    }

    /** The camera's next frame: goes to the running source's detector; without a running source it is lost. */
    public static void deliverFrame(Frame frame) {
        if (running != null && running.detector != null) {
            running.detector.receiveFrame(frame);
        }
    }

    public static class Builder {
        private final CameraSource source = new CameraSource();

        public Builder(Context context, Detector<?> detector) {
            source.detector = detector;
        }

        public Builder setFacing(int facing) {
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            source.width = width;
            source.height = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocusEnabled) {
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }
}
