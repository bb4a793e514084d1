/*
 * Builds Duration values by packing a magnitude into one Long, shifted left one bit, with the low
 * bit 0 for nanoseconds or 1 for milliseconds. Units up to seconds always become nanoseconds;
 * larger units stay in nanoseconds while they fit under a fixed limit, otherwise they switch to
 * milliseconds clamped to fixed bounds.
 */
package duration

import kotlin.time.DurationUnit

internal fun durationOf(magnitude: Int, unit: DurationUnit): Duration {
    return if (unit <= DurationUnit.SECONDS) {
        // An Int count in these units always fits in Long nanoseconds; for example 5 SECONDS
        // becomes 5,000,000,000 ns and is stored as 10,000,000,000.
        val nanos = UnitConverter.convertUnit(magnitude.toLong(), unit, DurationUnit.NANOSECONDS)
        packNanos(nanos)
    } else {
        durationOfLong(magnitude.toLong(), unit)
    }
}

internal fun durationOfLong(magnitude: Long, unit: DurationUnit): Duration {
    val nanos = UnitConverter.convertUnit(4611686018426999999L, DurationUnit.NANOSECONDS, unit)
    // Converting the limit into the caller's unit gives the largest magnitude that still goes the
    // nanosecond way; anything outside it takes the millisecond branch.
    return if (magnitude in (-nanos..nanos)) {
        packNanos(UnitConverter.convertUnit(magnitude, unit, DurationUnit.NANOSECONDS))
    } else {
        val millis = UnitConverter.convertFromTo(magnitude, unit, DurationUnit.MILLISECONDS)
        packMillis(millis.coerceIn(-4611686018427387903L, 4611686018427387903L))
    }
}

internal fun durationOfRaw(magnitude: Long, unitDiscriminator: Int): Duration = packRawNanos(magnitude, unitDiscriminator)

internal fun durationOfMillis(millis: Long): Duration = packMillis(millis)

internal fun durationOfNanos(nanos: Long): Duration = packNanos(nanos)

// The lowest bit of the stored value marks its unit: 0 for nanoseconds, 1 for milliseconds.
private fun packRawNanos(magnitude: Long, unitDiscriminator: Int): Duration {
    return Duration((magnitude shl 1) + unitDiscriminator)
}

private fun packMillis(millis: Long): Duration {
    // The shift and increment set the millisecond marker bit, so 3 ms is stored as 7.
    return Duration(millis.shl(1).inc())
}

private fun packNanos(nanos: Long): Duration {
    return Duration(nanos shl 1)
}

private fun millisToNanos(millis: Long): Long {
    return millis * 1_000_000
}
