/*
 * Draws 200 values from RandomSource.Default.nextLongInRange for each of several half-open ranges
 * and checks each value lies inside, lower end included and upper end excluded. It also checks
 * that an empty range and a reversed range throw IllegalArgumentException.
 */
package random;

import org.junit.Test;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class RandomSourceTest {
    private static void assertStaysIn(long from, long until) {
        for (int i = 0; i < 200; i++) {
            long value = RandomSource.Default.nextLongInRange(from, until);
            // The message carries the value and its range, so a failing draw shows which span it
            // came from.
            assertTrue(value + " in [" + from + ", " + until + ")", value >= from && value < until);
        }
    }

    @Test
    public void valuesStayInTheRange() {
        // Powers of two from 1 to below 2^32, at 2^32 and above it; another span; a span that overflows.
        assertStaysIn(-4, 4);
        assertStaysIn(5, 6);
        assertStaysIn(0, 1L << 31);
        assertStaysIn(100, 100 + (1L << 32));
        assertStaysIn(0, 1L << 40);
        assertStaysIn(10, 17);
        // This span is 1.2e19, more than Long.MAX_VALUE, so until minus from overflows a long.
        assertStaysIn(-6_000_000_000_000_000_000L, 6_000_000_000_000_000_000L);
    }

    @Test
    public void anEmptyRangeIsRejected() {
        assertThrows(IllegalArgumentException.class, () -> RandomSource.Default.nextLongInRange(5, 5));
        assertThrows(IllegalArgumentException.class, () -> RandomSource.Default.nextLongInRange(5, 1));
    }
}
