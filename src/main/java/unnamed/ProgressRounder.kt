package unnamed

import kotlin.math.roundToInt

/**
 * Turns a fractional progress into the whole number a ProgressBar takes.
 */
object ProgressRounder {

    @JvmStatic
    fun round(progress: Float): Int = if (progress.isNaN()) 0 else progress.roundToInt()

    @JvmStatic
    fun round(progress: Double): Int = if (progress.isNaN()) 0 else progress.roundToInt()
}
