/*
 * Holds an optional presenter and forwards each Sceneform scene update to its onFrameUpdate;
 * nothing is forwarded while it is null.
 */
package com.lanvenix.rei.ui.arView

import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.Scene

class MarkerDetectionActivity {
    private var presenter: ARPresenter? = null

    internal class FrameUpdateListener (private val activity: MarkerDetectionActivity) : Scene.OnUpdateListener {
        override fun onUpdate(frameTime: FrameTime) {
            activity.presenter?.onFrameUpdate(frameTime)
        }

    }
}
