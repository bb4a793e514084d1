/*
 * A once-per-second loop on a global coroutine advances the workout counters and, through the
 * WorkoutController, triggers beeps, spoken time-left announcements and display messages; each
 * tick is broadcast as a local "timerUpdate" intent. Each tick checks whether the podcast or the
 * lift side is selected and whether that side's timer is on. It takes the countdown as the side's
 * duration minus countdownValue and calls shiftNow once that reaches zero. While cc.isPlaying is
 * true, none of the counters advance. startTimer and stopTimer share timerJob, and stopTimer waits
 * for the loop to end before it resets the counters.
 */
package timer

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.react.bridge.ReactContext
import com.melviTo.nativeModules.WorkoutController
import app.playback.SpeechHelper
import app.playback.VolumeController
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import podcast.DelayedTasks

class TimerEverySecond(
    private val cc: WorkoutController,
    private val textToSpeech: SpeechHelper,
    val reactContext: ReactContext
) {

    /**
     * stopTimer does nothing while this is null.
     */
    private var timerJob: Job? = null
    /**
     * Counts seconds while not frozen and is compared with tickInterval and with both marks.
     * stopTimer resets it to 0 but leaves roundElapsed and compoundElapsed as they are.
     */
    var elapsedTime = 0
    var roundElapsed = 0
    var compoundElapsed = 0
    /**
     * Seconds already counted in the current countdown. For example, a 90 s lift duration with
     * countdownValue 30 leaves 60.
     */
    var countdownValue = 0
    /**
     * sendIsWorkingOut fires only on the tick where elapsedTime is exactly 120.
     */
    private val tickInterval=120

    /**
     * The elapsedTime values at which the game-mode item and XP messages are next sent. Each one
     * is recomputed from the tick on which it fired.
     */
    var nextCompoundMark = DelayedTasks.compoundMarkAfter(
        0)
    var nextRoundMark = DelayedTasks.roundMarkAfter(0)

    private fun checkEndOfSegment(currentTime: Int) {
        val roundTimerEnd =  if(cc.isPodcastSelected())  cc.roundTracker.podcastEndMark() else
            cc.roundTracker.liftEndMark()

        // For example, with an end mark of 3, the start beep plays on the tick where 3 seconds
        // remain, unless playback is frozen.
        if (roundTimerEnd == currentTime && !cc.isPlaying) {
            cc.playStartBeep()
        }
    }

    private fun announceProgress(timeLeft: Int, timerDuration:Int,enabled: Boolean, isTimerOn: Boolean) {

        // timerDuration is countdownValue, so nothing is announced on the first tick of a
        // countdown, when it is still 0.
        if (timerDuration <=0) return
        val endOfRoundAnnouncement = cc.roundTracker

        val announcementInterval= if (isTimerOn)
            endOfRoundAnnouncement.podcastAnnounceInterval()
        else
            endOfRoundAnnouncement.liftAnnounceInterval()

        // This guard keeps a zero interval away from the modulo below, which would otherwise throw
        // ArithmeticException.
        if (announcementInterval <=0) return

        // With an interval of 30 and 90 s left, it speaks "1 minute and 30 seconds left"; with 75
        // s left it stays silent.
        if (timeLeft % announcementInterval == 0 && enabled) {
            textToSpeech.speak(formatTimeLeft(timeLeft))
        }
    }

    /**
     * A unit is made plural only when it is above one: 60 gives "1 minute left", 61 gives "1
     * minute and 1 second left" and 45 gives "45 seconds left".
     */
    private fun formatTimeLeft(timeLeft: Int): String {
        val minutes = timeLeft / 60
        val remainingSeconds = timeLeft % 60

        return when {
            minutes > 0 -> {
                val secondsStr = if (remainingSeconds > 0) " and $remainingSeconds second${if (remainingSeconds > 1) "s" else ""} left" else " left"
                "$minutes minute${if (minutes > 1) "s" else ""}$secondsStr"
            }
            else -> {
                "$timeLeft second${if (timeLeft > 1) "s" else ""} left"
            }
        }
    }

    // The alert settings of the side: the end mark beeped at (-1 for none), the seconds between
    // spoken announcements and whether they are spoken.
    fun podcastEndMark() = cc.beepSettings.restCustomBeep
    fun liftEndMark() = cc.beepSettings.liftCustomBeep
    fun podcastAnnounceInterval() = cc.beepSettings.restBeepEverySeconds
    fun liftAnnounceInterval() = cc.beepSettings.liftBeepEverySeconds
    fun isPodcastAnnounceEnabled() = cc.beepSettings.restEveryMinuteBeep
    fun isLiftAnnounceEnabled() = cc.beepSettings.liftEveryMinuteBeep

    fun stopTimer() {
        timerJob?.let {
            // Waits for a tick under way, so that it cannot count after the reset below.
            runBlocking { it.cancelAndJoin() }
            elapsedTime = 0
            countdownValue = 0
            timerJob = null
        }
    }

    fun startTimer() {
        // Ticks once per second and broadcasts the current timer state.
        timerJob = GlobalScope.launch {
            while (true) {
                val intent = Intent("timerUpdate")
                val currentTimer =cc.getTimer()
                // This stays 0 while the selected side's timer is off, so the countdown checks
                // below compare against 0.
                var countdownTime=0

                if (cc.isPodcastSelected()) {
                    if (cc.getTimer().isPodcastTimerOn()) {
                        // For example, a 60 s podcast duration with countdownValue 15 leaves 45.
                        countdownTime = currentTimer.podcastDuration()- countdownValue
                        val timerDuration=countdownValue
                        announceProgress(countdownTime, timerDuration,
                                cc.roundTracker.isPodcastAnnounceEnabled(), true)
                        checkEndOfSegment(countdownTime)

                        // shiftNow is called on every tick on which the countdown is at or below
                        // zero.
                        if (countdownTime <= 0) {
                            cc.shiftNow()
                        }
                    }

                    // Counts unfrozen seconds on the podcast side, whether or not its timer is on.
                    if(!cc.isPlaying){
                        roundElapsed+=1
                    }
                }
                else {
                    if(currentTimer.isLiftTimerOn()){
                        countdownTime=currentTimer.liftDuration()- countdownValue
                        val timerDuration= countdownValue
                        announceProgress(countdownTime,timerDuration,cc.roundTracker.isLiftAnnounceEnabled(),false)
                        checkEndOfSegment(countdownTime)
                        if (countdownTime <=0){
                            cc.shiftNow()
                        }
                    }
                    if(!cc.isPlaying){
                        // Counts unfrozen seconds on the lift side, whether or not its timer is
                        // on.
                        compoundElapsed+=1
                    }
                }

                // Fires when exactly VolumeController.fadeStepCount seconds of the countdown
                // remain.
                if(countdownTime == VolumeController.fadeStepCount){
                    cc.activateWorkoutMode()
                }
                if(elapsedTime==tickInterval){
                    cc.getDisplayController().sendIsWorkingOut()
                }
                // These checks run before elapsedTime advances in the intent below, so a mark
                // equal to the current value fires on this tick.
                if(nextCompoundMark==elapsedTime){
                    cc.getDisplayController().sendGameModeItem()
                    nextCompoundMark=DelayedTasks.compoundMarkAfter(elapsedTime)
                }
                if(nextRoundMark==elapsedTime){
                    cc.getDisplayController().sendGameModeXp()
                    nextRoundMark=DelayedTasks.roundMarkAfter(elapsedTime)
                }

                val isTimerOn=when(cc.isPodcastSelected()){
                    true-> currentTimer.isPodcastTimerOn()
                    else-> currentTimer.isLiftTimerOn()
                }
                // Every thirty seconds of the countdown, or of the workout while the side has no timer.
                if((if (isTimerOn) countdownTime else elapsedTime) % 30 ==0) {
                    // With the timer off, the first tick matches too, because elapsedTime is 0 and
                    // 0 % 30 is 0.
                    cc.pausePodcastTimer()
                }

                intent.apply {
                    putExtra("countdownKey", countdownTime)
                    // The extra carries the value this tick used, then the counter advances; while
                    // frozen (isPlaying), neither counter moves.
                    putExtra("duration", if (cc.isPlaying)  elapsedTime else elapsedTime++)
                    putExtra("timerMinusCountdown", if(cc.isPlaying)  countdownValue else  countdownValue++)
                    putExtra("roundIndex", currentTimer.getRoundIndex())
                    putExtra("isLift",!cc.isPodcastSelected())
                    putExtra("timerChangeIsTimerOn", isTimerOn)
                    putExtra("isCompoundTimer", currentTimer.isCompoundTimer())
                    putExtra("isCompoundTimerFinished", currentTimer.isCompoundTimerFinished())
                    putExtra("lastRoundIndex", currentTimer.getLastRoundIndex())
                    putExtra("toggleFreezeModeIntent", cc.isPlaying)
                    putExtra("numberOfRounds", cc.roundIndex)
                    putExtra("showRoundsCounter", cc.showRoundsCounter)
                }
                // Passes the same countdown and frozen flag that the broadcast carries.
                cc.updateTimerSubtitle(countdownTime, isTimerOn, cc.isPlaying)


                // The broadcast goes out before the delay, so the first one is sent as soon as
                // startTimer runs. The delay is the loop's only suspension point, so a cancel from
                // stopTimer takes effect there.
                LocalBroadcastManager.getInstance(reactContext).sendBroadcast(intent)
                delay(1000)
            }
        }
    }
}
