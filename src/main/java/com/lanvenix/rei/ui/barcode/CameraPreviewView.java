/*
 * Lays out a single SurfaceView and starts a CameraSource on it only once a source has been
 * attached and the surface has been created. setCameraSource, surface creation and onLayout each
 * try the start. Any attempt that reaches the start clears cameraAttached, so later tries do
 * nothing until a source is set again. onLayout sizes the surface to cover the whole view at the
 * preview's aspect ratio, centering it and cropping the overflow.
 */
package com.lanvenix.rei.ui.barcode;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;
import com.lanvenix.rei.util.ToastUtils;

import java.io.IOException;

public class CameraPreviewView  extends ViewGroup {
    /**
     * Set by setCameraSource and cleared after one start attempt, whether that attempt succeeded
     * or not.
     */
    private boolean cameraAttached;
    /**
     * Follows the surface's lifetime through SurfaceCallback, so the source is started only on a
     * live surface.
     */
    private boolean surfaceReady;
    private Context context;
    private CameraSource cameraSource;
    private SurfaceView surfaceView;

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        cameraAttached = false;
        surfaceReady = false;

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());

        addView(surfaceView);
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            surfaceReady = true;
            try {
                startCameraIfReady();
            } catch (IOException e) {
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            surfaceReady = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int i, int i1, int i2) {

        }

    }

    /**
     * Any orientation other than portrait, including undefined, counts as landscape.
     */
    private boolean isPortrait() {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        return false;
    }

    /**
     * Start errors only show a toast; no retry happens until setCameraSource is called again.
     */
    private void startCameraIfReady() throws IOException {
        if (cameraAttached && surfaceReady) {
            try {
                cameraSource.start(surfaceView.getHolder());
            } catch (Exception e) {
                ToastUtils.showToast("Unable to initialize camera.", Toast.LENGTH_SHORT);
            }

            cameraAttached = false;
        }
    }

    /**
     * Passing null stops the current source and leaves the view without one.
     */
    public void setCameraSource(CameraSource cameraSource) throws IOException {
        if (cameraSource == null) {
            stopCamera();
        }

        this.cameraSource = cameraSource;

        if (this.cameraSource != null) {
            cameraAttached = true;
            startCameraIfReady();
        }
    }

    /**
     * Stops the source without releasing it, so the same source can be attached and started again.
     */
    public void stopCamera() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 320x240 is used until the source reports a preview size.
        int width = 320;
        int height = 240;

        if (cameraSource != null) {
            Size size  = cameraSource.getPreviewSize();
            if (size != null) {
                width = size.getWidth();
                height = size.getHeight();
            }
        }

        // In portrait the preview's height spans the view's width, which is why the ratios divide
        // viewWidth by height. Landscape swaps the pair.
        if (!isPortrait()) {
            int tmp = width;
            width = height;
            height = tmp;
        }

        int viewWidth = right - left;
        int viewHeight = bottom - top;

        int childWidth = viewWidth;
        int childHeight = viewHeight;

        int dx = 0;
        int dy = 0;

        // Scale the preview to fill the view, cropping the overflow evenly on both sides.
        float widthRatio = viewWidth / (float) height;
        float heightRatio = viewHeight / (float) width;

        // Example: a 1080x2000 view with a 1280x720 preview gives widthRatio 1.5 and heightRatio
        // 1.5625. The else branch then makes childWidth 720 × 1.5625 = 1125 and dx = (1125 − 1080)
        // / 2 = 22.
        if (widthRatio > heightRatio) {
            childHeight = (int) ((float) width * widthRatio);
            dy = (childHeight - viewHeight) / 2;
        } else {
            childWidth = (int) ((float) height * heightRatio);
            dx = (childWidth - viewWidth) / 2;
        }

        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);

            // Negative offsets push the child past both edges by dx or dy, so the crop is split
            // evenly.
            child.layout(dx  * -1, dy * -1, childWidth - dx, childHeight - dy);
        }

        // Layout is another trigger for the start, in case the source and the surface became ready
        // before the view was sized.
        try {
            startCameraIfReady();
        } catch (IOException ie) {

        }
    }

}
