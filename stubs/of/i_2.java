// Replacement for an obfuscated neighbour: the range functions that g_2 forwards to, handing on to
// kotlin.ranges.
package of;

import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;

public class i_2 {
    /** coerceAtLeast */
    public static int b(int value, int minimum) {
        return RangesKt.coerceAtLeast(value, minimum);
    }

    /** coerceAtLeast */
    public static long c(long value, long minimum) {
        return RangesKt.coerceAtLeast(value, minimum);
    }

    /** coerceAtMost */
    public static double d(double value, double maximum) {
        return RangesKt.coerceAtMost(value, maximum);
    }

    /** coerceAtMost */
    public static int e(int value, int maximum) {
        return RangesKt.coerceAtMost(value, maximum);
    }

    /** coerceAtMost */
    public static long f(long value, long maximum) {
        return RangesKt.coerceAtMost(value, maximum);
    }

    /** coerceIn */
    public static int g(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    /** coerceIn */
    public static long h(long value, long min, long max) {
        return RangesKt.coerceIn(value, min, max);
    }

    /** downTo */
    public static a_2 i(int start, int end) {
        return new a_2(RangesKt.downTo(start, end));
    }

    /** random */
    public static long j(f_2 range, mf.c_2 source) {
        return RangesKt.random(range.range, source.random);
    }

    /** step */
    public static a_2 k(a_2 progression, int step) {
        IntProgression stepped = RangesKt.step(progression.progression, step);
        return new a_2(stepped);
    }

    /** until */
    public static c_2 l(int start, int end) {
        return new c_2(RangesKt.until(start, end));
    }
}
