/*
 * Overlay above the AR scene that turns each ARMode passed to showArMode into visible state: a
 * mode label, a dimming background and a container shown after placement. The four prompt modes
 * clear placement state and show their own string with the background. objectPlaced instead steps
 * through placementDone and hintShown, using an RxJava delay to keep the container up for
 * hintDuration seconds before a later call hides it.
 */
package com.lanvenix.rei.ui.arView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import rx.functions.Action1
import rx.Observable
import rx.Subscription
import java.util.concurrent.TimeUnit

class AROverlayView(context: Context, attrs: AttributeSet) :
    RelativeLayout(context, attrs) {

    /**
     * Receives close-button clicks wired in initView.
     */
    interface OverlayListener {
        fun onCloseClicked()
    }

    /**
     * Kotlin runs this block before the property initializers declared below it, so initView must
     * not read them here; the click lambda reads onOverlayListener only when a click happens.
     */
    init {
        initView()
    }

    /** the listener */
    var onOverlayListener: OverlayListener? = null

    /**
     * Once true, objectPlaced calls hide the container and background instead of showing the hint.
     */
    private var placementDone = false

    /**
     * True while the hint is showing and its timer is pending, so repeated objectPlaced calls do
     * not restart the timer.
     */
    private var hintShown = false

    /**
     * Kept so clearPlacementDone can cancel a pending hint timer.
     */
    private var hintTimer: Subscription? = null

    private val hintDuration = 5L

    fun markPlacementDone() {
        placementDone = true
    }

    /**
     * Each access looks the view up again, so these getters work only after initView has inflated
     * the layout.
     */
    private val lblMode: TextView
        get() = super.findViewById<View>(ViewIds.lblMode) as TextView

    private val lnPlacedContainer: LinearLayout
        get() = super.findViewById<View>(ViewIds.lnPlacedContainer) as LinearLayout

    private val viewBgOverlay: View
        get() = super.findViewById(ViewIds.viewBgOverlay)

    private val closeButton: ImageButton
        get() = super.findViewById<View>(ViewIds.closeButton) as ImageButton

    private fun showPlacedContainer() {
        lnPlacedContainer.visibility = View.VISIBLE
    }

    private fun hidePlacedContainer() {
        lnPlacedContainer.visibility = View.GONE
    }

    private fun setOverlayBackgroundVisible(visible: Boolean) {
        viewBgOverlay.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showModeLabel(msg: String) {
        lblMode.visibility = View.VISIBLE
        lblMode.text = msg
    }

    private fun hideModeLabel() {
        lblMode.visibility = View.GONE
    }

    /**
     * Cancelling the timer and clearing both flags makes the next objectPlaced call show the hint
     * afresh.
     */
    private fun clearPlacementDone() {
        hintTimer?.unsubscribe()
        hintShown = false
        placementDone = false
    }

    private fun initView() {
        val inflater = LayoutInflater.from(this.context)
        inflater.inflate(R.layout.ar_overlay_view, this, true)
        closeButton.setOnClickListener { onOverlayListener?.onCloseClicked() }
    }

    private fun showMarkerDetectionMessage() {
        clearPlacementDone()
        hidePlacedContainer()
        val message = context.getString(R.string.ar_marker_detection_message)
        showModeLabel(message)
        setOverlayBackgroundVisible(true)
    }

    private fun showPlanePointingMessage() {
        clearPlacementDone()
        hidePlacedContainer()
        val message = context.getString(R.string.ar_plane_pointing)
        showModeLabel(message)
        setOverlayBackgroundVisible(true)
    }

    private fun showPlaneDetectionMessage() {
        clearPlacementDone()
        hidePlacedContainer()
        val message = context.getString(R.string.ar_plane_detection_message)
        showModeLabel(message)
        setOverlayBackgroundVisible(true)
    }

    private fun showPlacementMessage() {
        clearPlacementDone()
        hidePlacedContainer()
        val message = context.getString(R.string.ar_placement_message)
        showModeLabel(message)
        setOverlayBackgroundVisible(true)
    }

    /**
     * Trace for repeated calls: the first shows background and container and starts the 5 s timer;
     * calls within those 5 s only hide the label; after the timer fires, the next call hides the
     * container and background.
     */
    private fun handleObjectPlaced() {
        hideModeLabel()
        if (placementDone) {
            hidePlacedContainer()
            setOverlayBackgroundVisible(false)
        } else if (!hintShown) {
            setOverlayBackgroundVisible(true)
            hintShown = true
            showPlacedContainer()
            hintTimer = Observable
                .just(true)
                .delay(hintDuration, TimeUnit.SECONDS)
                .subscribe(Action1<Boolean> {
                    // delay emits on an RxJava scheduler thread, so the flag changes are posted to
                    // the UI thread; the hintShown check drops a run queued before
                    // clearPlacementDone reset the state.
                    post {
                        if (hintShown) {
                            placementDone = true
                            hintShown = false
                        }
                    }
                })
        }
    }

    fun showArMode(mode: REIArFragment.ARMode) {
        when (mode) {
            REIArFragment.ARMode.markerDetection -> showMarkerDetectionMessage()
            REIArFragment.ARMode.planePointing -> showPlanePointingMessage()
            REIArFragment.ARMode.planeDetecting -> showPlaneDetectionMessage()
            REIArFragment.ARMode.objectPlacement -> showPlacementMessage()
            REIArFragment.ARMode.objectPlaced -> handleObjectPlaced()
        }
    }
}
