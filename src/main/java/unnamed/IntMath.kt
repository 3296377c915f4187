package unnamed

/**
 * Small int bounds helpers.
 */
object IntMath {

    /** [value], or [minimum] when value is smaller. */
    @JvmStatic
    fun atLeast(value: Int, minimum: Int): Int = if (value < minimum) minimum else value

    /** [value] kept within [minimum]..[maximum]; a maximum below the minimum gives the minimum. */
    @JvmStatic
    fun clamp(value: Int, minimum: Int, maximum: Int): Int =
        if (value < minimum || maximum < minimum) minimum else if (value > maximum) maximum else value

    @JvmStatic
    fun min(a: Int, b: Int): Int = if (a <= b) a else b
}
