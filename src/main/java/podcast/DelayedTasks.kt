package podcast

import android.os.Handler
import android.os.Looper
import random.RandomSource

/**
 * Small helpers of the workout and its views: time text, random values and marks, main-thread
 * delays and the screen size class.
 */
object DelayedTasks {
    const val SCREEN_SMALL = 0
    const val SCREEN_MEDIUM = 1
    const val SCREEN_LARGE = 2

    /** Seconds as mm:ss: 125 gives "02:05". */
    @JvmStatic
    fun formatTime(seconds: Int): String = String.format("%02d:%02d", seconds / 60, seconds % 60)

    /** A whole number from [from] (inclusive) until [until] (exclusive). */
    @JvmStatic
    fun randomBetween(from: Double, until: Double): Long =
        RandomSource.Default.nextLongInRange(from.toLong(), until.toLong())

    /** Runs [task] on the main thread after [delayMillis]. */
    @JvmStatic
    fun runAfterDelay(task: Runnable, delayMillis: Long) {
        Handler(Looper.getMainLooper()).postDelayed(task, delayMillis)
    }

    /** The size class of a screen height given in scaled pixels. */
    @JvmStatic
    fun getScreenType(heightSp: Float): Int = when {
        heightSp < 600 -> SCREEN_SMALL
        heightSp < 800 -> SCREEN_MEDIUM
        else -> SCREEN_LARGE
    }

    /** The next game-mode item mark, one to three minutes after [seconds]. */
    @JvmStatic
    fun compoundMarkAfter(seconds: Int): Int = seconds + randomBetween(60.0, 180.0).toInt()

    /** The next game-mode xp mark, two to five minutes after [seconds]. */
    @JvmStatic
    fun roundMarkAfter(seconds: Int): Int = seconds + randomBetween(120.0, 300.0).toInt()
}
