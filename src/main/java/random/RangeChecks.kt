/*
 * Throws IllegalArgumentException unless until exceeds from; equal bounds count as empty.
 */
package random

internal fun checkRangeBounds(from: Long, until: Long) =
    require(until > from) { "Random range is empty: [$from, $until)." }
