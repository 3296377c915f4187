package com.lanvenix.rei.ui.order.history.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.facebook.shimmer.ShimmerFrameLayout
import com.lanvenix.rei.R
import unnamed.IntMath

/**
 * View to display the progress on an order. The "track" with its step circles is drawn in a
 * separate view beneath the shimmering progress bar; both are masked with the same track bitmap.
 *
 * If the current step index is the last step, the entire progress bar is filled with the
 * foreground color.
 */
class OrderHistoryDetailsStatusBarTrackView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Toggles the warning state. Default is false.
     */
    var warning = false
        set(value) {
            field = value
            val color = if (value) {
                ContextCompat.getColor(context, R.color.order_status_bar_foreground_warning)
            } else {
                ContextCompat.getColor(context, R.color.order_status_bar_foreground)
            }
            foregroundPaint.color = color
            progressView.invalidate()
        }

    /**
     * The total number of step circles in the progress view. Default is 4. Invalid entries less than
     * 2 will be set to 2.
     */
    var steps = 4
        set(value) {
            // At least two steps, because onSizeChanged divides by steps - 1.
            field = IntMath.atLeast(value, 2)
            if (width > 0 && height > 0) {
                trackCanvas?.setBitmap(null)
                trackBitmap?.recycle()
                trackBitmap = null
                onSizeChanged(width, height, width, height)
            }
            invalidate()
            backgroundView.invalidate()
            progressView.invalidate()
        }

    /**
     * The current index of the progress view. Set to >= (steps - 1) to show the entire progress
     * bar as completed. Default is 10.
     */
    var currentStepIndex = 10
        set(value) {
            // Clamped against steps as it is at this moment, so set steps first. The default of 10
            // does not pass through this setter and stays unclamped until the first assignment.
            field = IntMath.clamp(value, 0, steps - 1)
            invalidate()
            progressView.invalidate()
        }

    /**
     * The height of the status bar.
     */
    private val statusBarHeight = resources.getDimension(R.dimen.order_history_status_bar_height)

    /**
     * The corner radius of the status bar.
     */
    private val barRadius = statusBarHeight / 2

    /**
     * The radius of the progress circles.
     */
    private val stepRadius = resources.getDimension(R.dimen.order_history_status_bar_step_radius)

    /**
     * The diameter of the progress circles.
     */
    private val stepDiameter = stepRadius * 2

    /**
     * Padding on both sides of the progress circles themselves. Reduce this to make the circles
     * fully flush with the view edges.
     */
    private val stepInset = resources.getDimension(R.dimen.order_history_status_bar_step_inset)

    /**
     * The measured spacing between the progress circles.
     */
    private var stepSpacing = 0.0f

    /**
     * Half of any height the circles have beyond the bar goes above it and half below, e.g. bar 8
     * and radius 8 give an offset of 4. As a result, viewHeight always works out to stepDiameter
     * (16 here).
     */
    private val stepVerticalOffset = (stepDiameter - statusBarHeight) / 2
    private val viewHeight = statusBarHeight + (stepVerticalOffset * 2)

    /**
     * The bitmap being used to draw the visual difference between the track and the foreground. We
     * must redraw this when the view size changes because it is used to fill in the foreground view
     * directly.
     */
    private var trackBitmap: Bitmap? = null

    /**
     * The canvas used to draw the track in the bitmap.
     */
    private var trackCanvas: Canvas? = null

    /**
     * Paint used to mask the track and progress views with the track bitmap.
     */
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) }

    /**
     * Paint used to create the track bitmap.
     */
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.white) }

    /**
     * The paint used by the track view.
     */
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.order_status_bar_background) }

    /**
     * The track view which shows up beneath the foreground progress view.
     */
    private val backgroundView = TrackBackgroundView(context)

    /**
     * The paint used by the foreground view.
     */
    private val foregroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.order_status_bar_foreground) }

    /**
     * Renders the actual progress bar inside the shimmer layout.
     */
    private val progressView = ProgressView(context)

    /**
     * The shimmer layout wrapping the progress bar.
     */
    private val shimmerLayout = ShimmerFrameLayout(context).apply {
        setShimmer(com.facebook.shimmer.Shimmer.AlphaHighlightBuilder().setBaseAlpha(1.0F).setHighlightAlpha(0.4F).setRepeatMode(android.animation.ValueAnimator.RESTART).build())
    }

    init {
        // The DST_IN masking in the child views relies on an offscreen layer. Without one, the
        // mask could also clear pixels the window drew behind this view.
        setLayerType(View.LAYER_TYPE_HARDWARE, null)

        shimmerLayout.apply {
            addView(progressView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        // Added first so the track draws beneath the shimmering progress bar.
        addView(backgroundView, LayoutParams(LayoutParams.MATCH_PARENT, viewHeight.toInt()))
        addView(shimmerLayout, LayoutParams(LayoutParams.MATCH_PARENT, viewHeight.toInt()))
    }

    /**
     * Starts the progress shimmer.
     */
    fun startShimmer() {
        shimmerLayout.startShimmer()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Spacing between circle centres, e.g. w 300, inset 20 and 4 steps give 260 / 3 ≈ 86.67,
        // with centres at 20, 106.67, 193.33 and 280. It is only recomputed here, when the size
        // or the step count changes.
        stepSpacing = (w - (2 * stepInset)) / (steps - 1)

        if (trackBitmap?.width != w || trackBitmap?.height != w) {
            // Detach the canvas and recycle the old bitmap before replacing it, so its pixel
            // memory is released.
            trackCanvas?.setBitmap(null)
            trackBitmap?.recycle()

            trackBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            trackCanvas = Canvas(trackBitmap!!).apply {
                // Draw the round rectangle that goes under all the other items.
                val top = stepVerticalOffset
                val bottom = stepVerticalOffset + statusBarHeight
                drawRoundRect(0.0f, top, measuredWidth.toFloat(), bottom, barRadius, barRadius, circlePaint)

                // The translations below move this canvas, which is kept in trackCanvas. Restore
                // returns it to its untranslated state.
                save()

                // Moves the origin to the first circle's centre, vertically centred in the view.
                translate(stepInset, measuredHeight / 2.0f)
                repeat(steps) {
                    drawCircle(0.0f, 0.0f, stepRadius, circlePaint)
                    translate(stepSpacing, 0.0f)
                }

                restore()
            }
        }
    }

    /**
     * Allows us to draw the background track as a child view.
     */
    private inner class TrackBackgroundView(context: Context) : View(context) {

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            // Nothing is drawn until onSizeChanged has built the track bitmap.
            trackBitmap?.let {
                canvas.drawRect(0.0f, 0.0f, measuredWidth.toFloat(), measuredHeight.toFloat(), backgroundPaint)
                // DST_IN keeps the rect only where the bitmap is opaque, so it takes the
                // pill-and-circles shape. Only the bitmap's alpha matters, not its colour.
                canvas.drawBitmap(it, 0.0f, 0.0f, clearPaint)
            }
        }
    }

    /**
     * Allows us to draw the progress bar itself.
     */
    private inner class ProgressView(context: Context) : View(context) {

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            trackBitmap?.let {
                // The last step fills the full width. Otherwise the bar ends at the far edge of
                // the current circle, e.g. 20 + 1 × 86.67 + 8 = 114.67 for index 1.
                val right = if (currentStepIndex == (steps - 1)) {
                    measuredWidth.toFloat()
                } else {
                    stepInset + (currentStepIndex * stepSpacing) + stepRadius
                }
                canvas.drawRoundRect(0.0f, 0.0f, right, measuredHeight.toFloat(), stepRadius, stepRadius, foregroundPaint)
                canvas.drawBitmap(it, 0.0f, 0.0f, clearPaint)
            }
        }
    }
}
