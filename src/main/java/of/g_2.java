/*
 * Static int, long and double helpers over Kotlin's range functions: lower and upper clamps, a
 * two-sided clamp, descending and half-open integer ranges, re-stepping a progression and a random
 * pick from a LongRange. The methods b and c raise a value to a minimum, while d, e and f cap it
 * at a maximum. They share no state, so any call can be made from anywhere in any order.
 */
package of;

import kotlin.random.Random;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.LongRange;
import kotlin.ranges.RangesKt;

/**
 * Every method forwards its arguments unchanged to kotlin.ranges' function of the same use.
 * Behaviour, ranges and edge cases are decided there.
 */
public final class g_2 {

    /**
     * Returns the larger of the two values, so b(2, 5) gives 5.
     */
    public static int b(int a, int b) {
        return RangesKt.coerceAtLeast(a, b);
    }

    public static long c(long a, long b) {
        return RangesKt.coerceAtLeast(a, b);
    }

    /**
     * Returns the smaller of the two values, so d(5.0, 3.0) gives 3.0.
     */
    public static double d(double a, double b) {
        return RangesKt.coerceAtMost(a, b);
    }

    public static int e(int a, int b) {
        return RangesKt.coerceAtMost(a, b);
    }

    public static long f(long a, long b) {
        return RangesKt.coerceAtMost(a, b);
    }

    /**
     * Clamps value into min..max, so g(12, 0, 10) gives 10. Kotlin throws IllegalArgumentException
     * when min is greater than max.
     */
    public static int g(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static long h(long value, long min, long max) {
        return RangesKt.coerceIn(value, min, max);
    }

    /**
     * Both ends are included, so i(3, 1) yields 3, 2, 1.
     */
    public static IntProgression i(int start, int end) {
        return RangesKt.downTo(start, end);
    }

    public static long j(LongRange range, Random source) {
        return RangesKt.random(range, source);
    }

    /**
     * Kotlin requires a positive step and throws IllegalArgumentException otherwise.
     */
    public static IntProgression k(IntProgression range, int step) {
        return RangesKt.step(range, step);
    }

    /**
     * The end is excluded, so l(0, 3) yields 0, 1, 2, and an end at or below the start gives an
     * empty range.
     */
    public static IntRange l(int start, int end) {
        return RangesKt.until(start, end);
    }
}
