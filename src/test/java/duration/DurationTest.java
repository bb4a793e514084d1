/*
 * Checks how a duration is packed into one long. The value is shifted left by one, and the low bit
 * names the unit: 0 for nanoseconds and 1 for milliseconds. Each expected raw value below is built
 * that way.
 */
package duration;

import org.junit.Test;

import kotlin.time.DurationUnit;

import static org.junit.Assert.assertEquals;

public class DurationTest {
    @Test
    public void smallDurationsArePackedAsNanoseconds() {
        // 5 s is 5_000_000_000 ns. Doubled with low bit 0, that gives 10_000_000_000.
        assertEquals(10_000_000_000L, DurationKtKt.durationOf(5, DurationUnit.SECONDS).getRawValue());
        assertEquals(10L, DurationKtKt.durationOfLong(5, DurationUnit.NANOSECONDS).getRawValue());
        // Days inside the nanosecond range still go through nanoseconds.
        assertEquals(3 * 86_400_000_000_000L * 2, DurationKtKt.durationOf(3, DurationUnit.DAYS).getRawValue());
    }

    @Test
    public void largeDurationsArePackedAsClampedMilliseconds() {
        // 100_000 days are 8.64e18 ns, which is above the 4611686018427000000 ns that the last
        // assertion already treats as too large. They are therefore kept as 8_640_000_000_000 ms,
        // doubled and tagged with low bit 1.
        assertEquals(100_000L * 86_400_000L * 2 + 1, DurationKtKt.durationOfLong(100_000, DurationUnit.DAYS).getRawValue());
        // Clamped to 2^62 - 1 ms, which packs to Long.MAX_VALUE; the negative side mirrors it.
        assertEquals(Long.MAX_VALUE, DurationKtKt.durationOfLong(Long.MAX_VALUE, DurationUnit.DAYS).getRawValue());
        assertEquals(-Long.MAX_VALUE + 2, DurationKtKt.durationOfLong(Long.MIN_VALUE, DurationUnit.DAYS).getRawValue());
        // Just past the nanosecond bound, in nanoseconds.
        assertEquals(4611686018427L * 2 + 1, DurationKtKt.durationOfLong(4611686018427000000L, DurationUnit.NANOSECONDS).getRawValue());
    }

    @Test
    public void rawMillisAndNanosGiveTheirValues() {
        // The second argument is the unit bit itself, so 5 with bit 1 packs to 11 and 5 with bit 0
        // packs to 10.
        assertEquals(11L, DurationKtKt.durationOfRaw(5, 1).getRawValue());
        assertEquals(10L, DurationKtKt.durationOfRaw(5, 0).getRawValue());
        assertEquals(11L, DurationKtKt.durationOfMillis(5).getRawValue());
        // 250 ns with low bit 0 gives 500.
        assertEquals(500L, DurationKtKt.durationOfNanos(250).getRawValue());
    }
}
