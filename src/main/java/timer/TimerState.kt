package timer

/**
 * The workout's timer. The podcast (rest) side is the primary timer and the lift side the
 * alternate one; durations are in seconds.
 */
interface TimerState {
    fun isPodcastTimerOn(): Boolean
    fun podcastDuration(): Int
    fun isLiftTimerOn(): Boolean
    fun liftDuration(): Int

    /** Called when a lift side ends. */
    fun advance()
    fun isCompoundTimer(): Boolean
    fun getRoundIndex(): Int

    /** The number of rounds; the view shows "roundIndex + 1 / lastRoundIndex". */
    fun getLastRoundIndex(): Int
    fun isCompoundTimerFinished(): Boolean
}
