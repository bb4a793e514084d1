package duration

import java.util.concurrent.TimeUnit

/**
 * The units of a [Duration], finest first, so that they compare by size.
 */
enum class DurationUnit(private val timeUnit: TimeUnit) {
    NANOSECONDS(TimeUnit.NANOSECONDS),
    MICROSECONDS(TimeUnit.MICROSECONDS),
    MILLISECONDS(TimeUnit.MILLISECONDS),
    SECONDS(TimeUnit.SECONDS),
    MINUTES(TimeUnit.MINUTES),
    HOURS(TimeUnit.HOURS),
    DAYS(TimeUnit.DAYS);

    /** The matching [TimeUnit]. */
    fun b(): TimeUnit = timeUnit
}
