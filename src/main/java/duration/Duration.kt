package duration

/**
 * A duration packed in one Long: the magnitude shifted left by one, with the lowest bit telling
 * the unit (0 for nanoseconds, 1 for milliseconds).
 */
data class Duration(val rawValue: Long)
