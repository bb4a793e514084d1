/*
 * Keeps two music-stream volume levels, one used while a podcast is selected and one otherwise,
 * and moves the device volume between them. A receiver registered at construction does three
 * things outside workouts: it stores user volume changes into the current mode's level, forwards
 * them to the display controller, and pauses playback when audio becomes noisy. fadeDown and
 * fadeUp run daemon timers that step the volume every 200 ms. A finished fade-up calls
 * scheduleReset, which clears the workout flag 100 ms later. The timer threads, the receiver and
 * the public setters all touch the volume fields.
 */
package app.playback

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.react.bridge.ReactApplicationContext
import com.melviTo.nativeModules.WorkoutController
import java.util.Collections
import java.util.Date
import java.util.HashSet
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * Manages the music stream volume for the active and inactive modes.
 *
 * Volume fades use timers that step the volume up or down every [STEP_MILLIS] milliseconds.
 * When a fade up finishes, [scheduleReset] clears the workout flag 100ms later.
 */
class VolumeController(
        private val context: ReactApplicationContext,
        private val commandCenter: WorkoutController) {
    private val STEP_MILLIS = 200
    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val volumeChangeReceiver = VolumeChangeReceiver()
    /**
     * Holds running fade timers. It is synchronized because the fade tasks remove their own timer
     * from their timer threads.
     */
    private val timers = Collections.synchronizedSet(HashSet<Timer>())
    private val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    private val volumeScale = 0.0
    /**
     * Read once at construction; restoreVolume falls back to it when it is above zero.
     */
    private val initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    private var activeVolume = 0
    private var inactiveVolume = 0
    private var fadeTimer: Timer? = null
    /**
     * Set only by setFrozen. The receiver sends toggleFreeze only while this is true.
     */
    private var frozen = false;

    init {

        context.registerReceiver(volumeChangeReceiver, IntentFilter("android.media.VOLUME_CHANGED_ACTION").apply {
            addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        })
    }

    private inner class VolumeChangeReceiver: BroadcastReceiver() {
        /**
         * The previous event is stored crossed over: lastVolume holds its old value and
         * previousVolume holds its new value. The next event therefore matches only when it
         * exactly undoes that change.
         */
        private var lastVolume = 0
        private var previousVolume = 0
        private var lastChangeTime = 0L

        override fun onReceive(context: Context, intent: Intent) {
            if(AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                commandCenter.pauseCurrent();
            }
            // While a workout is in progress, volume broadcasts are not recorded, so stream
            // changes made then leave activeVolume and inactiveVolume untouched.
            if(!commandCenter.isWorkoutInProgress() && intent.action == "android.media.VOLUME_CHANGED_ACTION") {
                // The extras bundle is asserted non-null, so a volume broadcast without extras
                // throws here.
                val extras = intent.extras!!
                val streamType = extras.getInt("android.media.EXTRA_VOLUME_STREAM_TYPE")

                if (streamType == AudioManager.STREAM_MUSIC) {
                    val time = System.currentTimeMillis()
                    val volume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0)
                    val previous = intent.getIntExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 0)

                    // A repeated volume change within two seconds while frozen sends a toggleFreeze broadcast.
                    if(
                        volume == lastVolume &&
                        previous == previousVolume &&
                        volume < previous &&
                        time - lastChangeTime < 2_000 && frozen
                    ) {
                        lastChangeTime = 0L
                        LocalBroadcastManager
                            .getInstance(this@VolumeController.context)
                            .sendBroadcast(Intent("toggleFreeze"))
                    }

                    // This is stored after the check so the next event is compared with this one.
                    // For example, a change 5→6 followed within two seconds by 6→5 matches,
                    // because 5 == lastVolume and 6 == previousVolume.
                    lastChangeTime = time
                    lastVolume = previous
                    previousVolume = volume

                    // The new level goes to whichever mode currentVolume() would pick.
                    if(commandCenter.isPodcastSelected()) {
                        activeVolume = volume
                    } else {
                        inactiveVolume = volume
                    }

                    if (commandCenter.getDisplayController() != null) {
                        commandCenter.getDisplayController()!!.sendVolumeChanged(volume.toDouble())
                    }
                }
            }
        }
    }

    /*
     * Steps the volume up on every tick until the current mode's volume is reached or the fade
     * goes stale, then schedules the reset.
     */
    private class FadeTask(private val step: Double, private val controller: VolumeController, private val startTime: Date, private val timer: Timer) : TimerTask() {
        /**
         * This starts at zero, so a fade-up ramps from silence whatever the stream volume was.
         */
        private var currentVolume = 0f;

        override fun run() {
            // Each tick adds step, and applyVolume truncates the result. For example, a step of
            // 0.8 applies 0, 1, 2, 3 on the first ticks.
            currentVolume += step.toFloat()

            controller.applyVolume(currentVolume)

            val isStale = controller.isStale(startTime)
            // The fade stops at the current mode's level or once the fade is stale; either way it
            // then schedules the workout-flag reset.
            if (currentVolume >= controller.currentVolume() || isStale) {
                timer.cancel()
                controller.timers.remove(timer)
                controller.scheduleReset()
            }
        }
    }

    /**
     * Seconds are truncated, so this becomes true only once at least 3000 ms have passed since
     * startTime.
     */
    private fun isStale(startTime: Date): Boolean {
        val currentTime = Date()
        return TimeUnit.MILLISECONDS.toSeconds(currentTime.time - startTime.time) > 2L
    }

    /**
     * Resets both mode levels and then animates the stream to activeVolume over one second.
     */
    fun restoreVolume() {
        if(initialVolume > 0) {
            activeVolume = initialVolume
            inactiveVolume = initialVolume
        } else {
            // With no initial volume, this uses the current volume but at least 35% of max. For
            // example, max 15 and current 3 give max(3, 5.25) = 5.
            activeVolume = max(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toDouble(), maxVolume * 0.35).toInt()
            inactiveVolume = max(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toDouble(), maxVolume * 0.35).toInt()
        }

        animateVolume(1_000, activeVolume)
    }

    fun fadeUp(targetVolume: Int) {
        // targetVolume is used as a duration in ms. fadeDown passes 2000, which gives 10 steps and
        // a step of one tenth of the mode's level.
        val steps = targetVolume/STEP_MILLIS
        val step: Double = currentVolume().toDouble()/steps
        val startTime = Date()

        val timer = Timer(true)
        val fadeTask = FadeTask(step, this, startTime, timer)
        // The first tick comes after 200 ms, then every 200 ms at a fixed rate.
        timer.scheduleAtFixedRate(fadeTask, STEP_MILLIS.toLong(), STEP_MILLIS.toLong())
        timers.add(timer)
    }

    fun animateVolume(duration: Long, endVolume: Int) {
        val volumeAnimator = ValueAnimator.ofInt(
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                endVolume
        ).setDuration(duration)

        // Each animated integer is written straight to the stream with flags 0, so the system
        // volume UI is not requested.
        volumeAnimator.addUpdateListener { animation ->
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, animation.animatedValue as Int, 0)
        }

        volumeAnimator.start()
    }

    fun fadeDown(shouldResetVolume: Boolean) {
        val startTime = Date()

        // 2000 / 200 = 10 ticks. The step is sized from the mode's level, while vol starts from
        // the actual stream volume.
        val moveSteps = FADE_DELAY_MS/STEP_MILLIS
        val step = currentVolume().toDouble()/moveSteps
        val timer = Timer(true)

        val task: TimerTask = object : TimerTask() {
            private var vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat()
            override fun run() {
                vol -= step.toFloat()
                applyVolume(vol)
                // The fade ends at zero or when stale. With shouldResetVolume it then fades back
                // up to the mode's level over the same 10 steps.
                if (vol <= 0 || isStale(startTime)) {
                    timer.cancel()
                    timers.remove(timer)
                    if (shouldResetVolume) {
                        fadeUp(FADE_DELAY_MS)
                    }
                }
            }
        }

        timer.scheduleAtFixedRate(task, STEP_MILLIS.toLong(), STEP_MILLIS.toLong())
        timers.add(timer)
    }

    /**
     * Any pending reset is cancelled first, so only the latest request clears the workout flag.
     */
    fun scheduleReset() {
        if(fadeTimer != null) {
            fadeTimer!!.purge()
            fadeTimer!!.cancel()
        }
        // Unlike the fade timers, this timer is not a daemon.
        fadeTimer = Timer()

        fadeTimer!!.schedule(object : TimerTask() {
            override fun run() {
                commandCenter.setWorkoutFlag(false)
            }
        }, 100L)
    }

    /**
     * Stores the level truncated to an int, and applies it at once only when podcast mode is off.
     */
    fun setInactiveVolume(volume: Double) {
        this.inactiveVolume = volume.toInt()

        if(!commandCenter.isPodcastSelected()) {
            applyVolume(volume.toFloat())
        }
    }

    fun setActiveVolume(volume: Double) {
        this.activeVolume = volume.toInt()

        if(commandCenter.isPodcastSelected()) {
            applyVolume(volume.toFloat())
        }
    }

    fun applyVolume(volume: Float) {
        // Note: The volume parameter is relative to the OS volume ranges, not the current player state.
        // In other words, this is a direct 1 to 1 volume setter.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume.toInt(), 0)
    }

    /**
     * true applies activeVolume and false applies inactiveVolume.
     */
    fun applyVolumeForMode(isIt: Boolean) {
        return applyVolume(if(isIt) activeVolume.toFloat() else inactiveVolume.toFloat())
    }

    fun getInactiveVolume(): Double {
        return inactiveVolume.toDouble();
    }

    fun getMaxVolume(): Int {
        return maxVolume;
    }

    fun getVolumeScale(): Double {
        return volumeScale;
    }

    fun getActiveVolume(): Double {
        return activeVolume.toDouble();
    }

    fun setFrozen(f: Boolean) {
        frozen = f
    }

    companion object {
        const val FADE_DELAY_MS = 2000
        @JvmField
        var fadeStepCount = 2
    }

    /**
     * activeVolume belongs to podcast mode and inactiveVolume to every other case.
     */
    private fun currentVolume(): Int {
        return if (commandCenter.isPodcastSelected()) activeVolume else inactiveVolume
    }
}
