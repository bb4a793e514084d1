package timer

import com.facebook.react.bridge.ReadableMap
import com.melviTo.nativeModules.WorkoutController

/**
 * A list of rounds under the config's "rounds" key, each with the interval timer's four keys.
 * Each finished lift side moves to the next round; after the last one the timer is finished.
 */
class CompoundTimer(config: ReadableMap, private val controller: WorkoutController) : TimerState {
    private val rounds: List<IntervalTimer>
    private var roundIndex = 0
    private var finished = false

    init {
        val array = config.getArray("rounds")!!
        rounds = (0 until array.size()).map {
            val round = array.getMap(it)
            IntervalTimer(
                round.getBoolean("isRestOn"),
                round.getBoolean("isLiftOn"),
                round.getInt("restTimer"),
                round.getInt("liftTimer")
            )
        }
    }

    private fun round() = rounds[roundIndex]

    fun setRoundIndex(index: Int) {
        roundIndex = index
        finished = false
    }

    override fun isPodcastTimerOn() = round().isPodcastTimerOn()
    override fun podcastDuration() = round().podcastDuration()
    override fun isLiftTimerOn() = round().isLiftTimerOn()
    override fun liftDuration() = round().liftDuration()

    override fun advance() {
        if (roundIndex < rounds.size - 1) {
            roundIndex++
            controller.getDisplayController().sendRoundIndexChange(roundIndex)
        } else {
            finished = true
        }
    }

    override fun isCompoundTimer() = true
    override fun getRoundIndex() = roundIndex
    override fun getLastRoundIndex() = rounds.size
    override fun isCompoundTimerFinished() = finished
}
