package duration

internal object UnitConverter {
    /**
     * Both methods convert value from sourceUnit into targetUnit the same way.
     */
    fun convertFromTo(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
        return targetUnit.b().convert(value, sourceUnit.b())
    }

    fun convertUnit(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
        return targetUnit.b().convert(value, sourceUnit.b())
    }
}
