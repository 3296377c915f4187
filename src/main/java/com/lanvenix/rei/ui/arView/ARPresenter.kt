/*
 * Presenter contract: per-frame updates plus removal and reset of placed content.
 */
package com.lanvenix.rei.ui.arView

import com.google.ar.sceneform.FrameTime

interface ARPresenter {
    fun onFrameUpdate(frameTime: FrameTime)
    fun removeNodesAndAnchor()
    fun reset()
}
