package unnamed

/**
 * Returns a range from this value up to but not including [to].
 */
public infix fun Int.until(to: Int): ClosedIntRange {
    // Nothing lies below Int.MIN_VALUE, and to - 1 would overflow, so empty.
    if (to <= Int.MIN_VALUE) return ClosedIntRange.empty
    // For example, 3 until 6 gives 3..5.
    return ClosedIntRange(this, to - 1)
}

/**
 * Returns a progression from this value down to the specified [to] value with the step -1.
 */
public fun Int.downTo(to: Int): IntProgression = IntProgression.fromClosedRange(this, to, -1)

/**
 * Ensures that this value lies in the specified range [minimumValue]..[maximumValue].
 *
 * @return this value if it's in the range, or [minimumValue] if this value is less than [minimumValue], or [maximumValue] if this value is greater than [maximumValue].
 */
public fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    // Reversed bounds throw, e.g. coerceIn(5, 1).
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

public fun maxOf(a: Int, b: Int): Int {
    return if (a >= b) a else b
}

public fun minOf(a: Int, b: Int): Int {
    return if (a <= b) a else b
}
