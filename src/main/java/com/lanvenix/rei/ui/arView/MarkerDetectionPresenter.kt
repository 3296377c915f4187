/*
 * Extends the base flow with marker detection: each frame in markerDetection, tracked augmented
 * images are handled by loading a model, switching to planePointing and scheduling planeDetecting
 * 3 s later. Detection also registers the plane-tap listener, so taps reach the base onTapPlane.
 */
package com.lanvenix.rei.ui.arView

import android.os.Handler
import com.google.ar.core.AugmentedImage
import com.google.ar.core.TrackingState
import com.google.ar.sceneform.FrameTime
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.util.AndroidUtil

open class MarkerDetectionPresenter(private val presenterView: ARPresenterView,
                               private val arFragment: REIArFragment) : BaseARPresenter(presenterView, arFragment) {

    private val resetDelayMillis: Long = 3000
    private var hasScheduledReset = false

    init {
        arFragment.arMode = REIArFragment.ARMode.markerDetection
        // Shows markerDetection at once instead of waiting for the first frame update.
        presenterView.showArMode(arFragment.arMode)
    }

    override fun onFrameUpdate(frameTime: FrameTime) {
        // The base class runs first; for markerDetection its else branch refreshes status.
        super.onFrameUpdate(frameTime)

        if (arFragment.arMode == REIArFragment.ARMode.markerDetection) {
            // No frame exists until the AR session has produced its first one.
            val frame = arFragment.arSceneView.arFrame ?: return
            // Every tracked image in the frame is handled, even after the first has switched the
            // mode.
            for (augmentedImage in frame.getUpdatedTrackables(AugmentedImage::class.java)) {
                if (augmentedImage.trackingState == TrackingState.TRACKING) {
                    onImageDetected(augmentedImage)
                }
            }
        }
    }

    private fun onImageDetected(augmentedImage: AugmentedImage) {
        // Augmented Image detected
        findModelForImage(augmentedImage)
        trackDetectedImage(augmentedImage)
        loadRenderable(presenterView.getContext(), REIArFragment.IMAGE_COMPARISION.TENT.pair.second)
        AndroidUtil.vibrate(presenterView.getContext())
        arFragment.arMode = REIArFragment.ARMode.planePointing

        // Keeps one delayed switch pending at a time; a detection at t=0 switches to
        // planeDetecting at t=3000 ms.
        if (!hasScheduledReset) {
            hasScheduledReset = true
            // Handler() posts to the looper of the calling thread.
            Handler().postDelayed({
                arFragment.arMode = REIArFragment.ARMode.planeDetecting
                hasScheduledReset = false
            }, resetDelayMillis)
        }

        // Register to tap on Sceneform BaseArFragment plane
        // Tap any plane detected to on the scene
        arFragment.setOnTapArPlaneListener { hitResult, _, _ -> onTapPlane(arFragment, hitResult) }

    }

    private fun trackDetectedImage(augmentedImage: AugmentedImage) {
        val params = hashMapOf<String, String>()
        val imageName = augmentedImage.name
        params["rei.detectedImage"] = imageName as String
        AnalyticsTracker.trackWithParams("ar reference image detected 128687", params)
    }
}
