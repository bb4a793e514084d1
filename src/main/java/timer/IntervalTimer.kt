package timer

/**
 * One rest length and one lift length, repeated for the whole workout.
 */
class IntervalTimer(
    private val isRestOn: Boolean,
    private val isLiftOn: Boolean,
    private val restTimer: Int,
    private val liftTimer: Int
) : TimerState {
    override fun isPodcastTimerOn() = isRestOn
    override fun podcastDuration() = restTimer
    override fun isLiftTimerOn() = isLiftOn
    override fun liftDuration() = liftTimer
    override fun advance() {}
    override fun isCompoundTimer() = false
    override fun getRoundIndex() = 0
    override fun getLastRoundIndex() = 0
    override fun isCompoundTimerFinished() = false

    companion object {
        /** The timerType values of a timer config. */
        const val TYPE_INTERVAL = 0
        const val TYPE_COMPOUND = 1
    }
}
