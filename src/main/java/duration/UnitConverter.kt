/*
 * Converts a Long between DurationUnit values through TimeUnit.convert, which truncates toward
 * zero for coarser units and saturates at the Long bounds on overflow.
 */
package duration

import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

internal object UnitConverter {
    fun convertFromTo(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
        return targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
    }

    fun convertUnit(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
        return targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
    }
}
