package random

internal fun checkRangeBounds(from: Long, until: Long) =
    require(until > from) { "Random range is empty: [$from, $until)." }

internal fun checkPositive(n: Int): Int {
    require(n > 0) { "Bound must be positive: $n." }
    return n
}
