/*
 * Drives AR placement as a state machine over arFragment.arMode, stepped by onFrameUpdate on each
 * frame. planeDetecting turns on the plane renderer and moves to objectPlacement once a plane
 * tracks; onTapPlane anchors the loaded model and sets objectPlaced; losing camera tracking while
 * placed tears down the node and anchor and returns to planeDetecting. renderable is filled
 * asynchronously by loadRenderable, while anchor and productNode hold the current placement.
 * markerDetection only gets a status update here.
 */
package com.lanvenix.rei.ui.arView

import android.annotation.TargetApi
import android.content.Context
import android.net.Uri
import android.view.MotionEvent
import com.google.ar.core.Anchor
import com.google.ar.core.HitResult
import com.google.ar.core.Plane
import com.google.ar.core.TrackingState
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.HitTestResult
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.collision.Box
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.ux.TransformableNode
import com.lanvenix.rei.util.AndroidUtil

@TargetApi(android.os.Build.VERSION_CODES.N)
abstract class BaseARPresenter(private val view: ARPresenterView,
                               private val arFragment: REIArFragment) : ARPresenter {

    /**
     * Null until loadRenderable completes; while null, onTapPlane ignores taps.
     */
    private var renderable: ModelRenderable? = null
    /**
     * Non-null while a product is placed; onTapPlane refuses new taps until it is cleared.
     */
    private var anchor: Anchor? = null
    private var productNode: TransformableNode? = null
    private val logTag: String = "BaseARPresenterImpl"

    /**
     * Runs before any subclass init; the plane renderer stays off until planeDetecting enables it.
     */
    init {
        arFragment.arMode = REIArFragment.ARMode.markerDetection
        configurePlaneRenderer()
    }

    private fun configurePlaneRenderer() {
        val sceneView: ArSceneView = arFragment.arSceneView
        sceneView.planeRenderer.isEnabled = false
    }

    /**
     * Clears renderable too, so loadRenderable must run again before a tap can place anything.
     */
    override fun reset() {
        removeNodesAndAnchor()
        renderable = null
        productNode = null
        anchor = null
    }

    override fun onFrameUpdate(frameTime: FrameTime) {
        when (arFragment.arMode) {
            REIArFragment.ARMode.planePointing -> handlePlanePointingState()
            REIArFragment.ARMode.planeDetecting -> handlePlaneDetectingState()
            REIArFragment.ARMode.objectPlacement -> handleObjectPlacementState()
            REIArFragment.ARMode.objectPlaced -> handlePlacedState()
            else -> view.updateStatus()
        }
    }

    private fun handlePlanePointingState() {
        view.hideStatus()
        view.showArMode(arFragment.arMode)
    }

     /**
      * Runs each frame in planeDetecting; when a plane tracks, the mode switch is passed to
      * showArMode in the same frame.
      */
     open fun handlePlaneDetectingState() {
        enablePlaneRenderer()
        if (hasDetectedPlane()) {
            AndroidUtil.vibrate(view.getContext())
            arFragment.arMode = REIArFragment.ARMode.objectPlacement
        }
        view.showArMode(arFragment.arMode)
        view.hideStatus()
    }

    /**
     * Mode advances only once a product node exists and is enabled; otherwise the placement prompt
     * and status are refreshed each frame.
     */
    private fun handleObjectPlacementState() {
        if (productNode != null) {
            if (productNode!!.isEnabled) {
                arFragment.arMode = REIArFragment.ARMode.objectPlaced
            } else {
                view.showArMode(arFragment.arMode)
                view.updateStatus()
            }
        } else {
            view.showArMode(arFragment.arMode)
            view.updateStatus()
        }
    }

    private fun handlePlacedState() {
        view.showArMode(arFragment.arMode)
        view.updateStatus()

        // Restarts whenever the camera is not TRACKING, including when no frame exists yet; anchor
        // loss alone while the camera tracks does not restart.
        if (!isAnchorTracking() && isNotTracking()) {
            restartPlaneDetection()
        }
    }

    private fun isNotTracking(): Boolean {
        // A missing frame or camera gives null, which counts as not tracking.
        val trackingState = arFragment.arSceneView.arFrame?.camera?.trackingState
        return trackingState != TrackingState.TRACKING
    }

    private fun isAnchorTracking(): Boolean {
        // False for a null anchor; both anchor and camera must be TRACKING.
        return anchor?.trackingState == TrackingState.TRACKING &&
                arFragment.arSceneView.arFrame
                    ?.camera?.trackingState == TrackingState.TRACKING
    }

    private fun placeRenderable(fragment: REIArFragment, anchor: Anchor, renderable: ModelRenderable) {
        // Create the anchor node.
        val anchorNode = AnchorNode(anchor)
        anchorNode.setParent(fragment.arSceneView.scene)
        productNode = TransformableNode(fragment.transformationSystem)
        // Precondition: the model's collision shape must be a Box, or the cast throws.
        val collisionBox = renderable.collisionShape as Box
        // Shifts the node by half the model's depth; a box 0.6 deep gives zOffset -0.3.
        val zOffset = -1 * collisionBox.size.z / 2
        productNode!!.localPosition = Vector3(productNode!!.localPosition.x, productNode!!.localPosition.y, zOffset)
        // Scaling gestures are turned off; select makes this the node that gestures move and
        // rotate.
        productNode!!.scaleController.isEnabled = false
        productNode!!.setParent(anchorNode)
        productNode!!.renderable = renderable
        productNode!!.select()
        AndroidUtil.vibrate(view.getContext())
        fragment.arMode = REIArFragment.ARMode.objectPlaced
        productNode!!.setOnTouchListener(object : Node.OnTouchListener {

            override fun onTouch(p0: HitTestResult?, p1: MotionEvent?): Boolean {
                view.onProductPlaced()
                // Returning false leaves the touch unconsumed for other handlers.
                return false
            }
        })
    }

    /**
     * Removes the anchor node that parents productNode and detaches the anchor, but leaves the
     * fields set; reset and restartPlaneDetection null them afterwards.
     */
    override fun removeNodesAndAnchor() {
        if (productNode != null) {
            val sceneView = arFragment.arSceneView
            sceneView.scene.removeChild(productNode!!.parent)
        }
        anchor?.detach()
    }

    /**
     * The old node and anchor are released, and clearing anchor lets onTapPlane accept a new
     * tap.
     */
    private fun restartPlaneDetection() {
        removeNodesAndAnchor()
        productNode = null
        anchor = null
        arFragment.arMode = REIArFragment.ARMode.planeDetecting
    }

    open fun hasDetectedPlane(): Boolean {
        // Only planes updated in this frame are checked; a null frame yields false.
        return arFragment.arSceneView.arFrame?.let { frame ->
            frame.getUpdatedTrackables(Plane::class.java).any { plane ->
                plane.trackingState == TrackingState.TRACKING
            }
        } ?: false
    }

    private fun enablePlaneRenderer() {
        val sceneView = arFragment.arSceneView
        val planeRenderer = sceneView.planeRenderer
        val enabled = planeRenderer.isEnabled
        if (enabled) {
            return
        }
        planeRenderer.isEnabled = true
    }

    /**
     * Loads asynchronously; on failure the exception message, if any, is shown and null is
     * returned to satisfy exceptionally.
     */
    open fun loadRenderable(context: Context, uri: String ?) {
        if (uri != null) {
            ModelRenderable.builder()
                    .setSource(context, Uri.parse(uri))
                    .build()
                    .thenAccept { renderable = it }
                    .exceptionally {
                        it.message?.let { msg ->
                            view.showError(msg)
                        }
                        null
                    }
        } else {
            view.showError("Unable to load this product $uri")
        }
    }

    open fun onTapPlane(arFragment: REIArFragment, hitResult: HitResult) {

        // Order of guards: a loaded model and no existing anchor first, then objectPlacement mode.
        if (anchor != null || renderable == null) {
            return
        }

        if (arFragment.arMode != REIArFragment.ARMode.objectPlacement) {
            return
        }

        // Removes a leftover anchor node from an earlier product still attached to the scene.
        if (productNode?.parent != null) {
            arFragment.arSceneView.scene.removeChild(productNode?.parent)
        }

        // Create the Anchor.
        anchor = hitResult.createAnchor()

        if (anchor != null) {
            placeRenderable(arFragment, anchor!!, renderable!!)
        }
    }
}
