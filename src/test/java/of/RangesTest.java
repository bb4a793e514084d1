/*
 * Runs static helpers of g_2 against fixed inputs. It checks expected clamped values, the exact
 * elements of sequences and the exceptions on bad bounds or steps. It also draws seeded random
 * values against a LongRange.
 */
package of;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.random.Random;
import kotlin.random.RandomKt;
import kotlin.ranges.LongRange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class RangesTest {
    /**
     * Copies any iterable into a list, so sequences can be compared with List.of by equals and
     * checked for emptiness.
     */
    private static List<Integer> list(Iterable<Integer> values) {
        List<Integer> list = new ArrayList<>();
        values.forEach(list::add);
        return list;
    }

    @Test
    public void coerceKeepsValuesInBounds() {
        assertEquals(5, g_2.b(3, 5));
        assertEquals(7L, g_2.c(7L, 5L));
        assertEquals(1.0, g_2.d(2.5, 1.0), 0);
        assertEquals(4, g_2.e(9, 4));
        assertEquals(-2L, g_2.f(-2L, 4L));
        assertEquals(10, g_2.g(15, 0, 10));
        assertEquals(0L, g_2.h(-3L, 0L, 10L));
        // Bounds given the wrong way round, 10 above 0, are expected to throw rather than clamp.
        assertThrows(IllegalArgumentException.class, () -> g_2.g(5, 10, 0));
    }

    @Test
    public void progressionsCountDownStepAndStopBeforeTheEnd() {
        assertEquals(List.of(5, 4, 3, 2, 1), list(g_2.i(5, 1)));
        // Taking the sequence from 10 down to 1 with a step of 3 is expected to yield 10, 7, 4, 1.
        assertEquals(List.of(10, 7, 4, 1), list(g_2.k(g_2.i(10, 1), 3)));
        assertEquals(List.of(0, 1, 2), list(g_2.l(0, 3)));
        // With equal ends nothing is expected, so the end value itself is never included.
        assertTrue(list(g_2.l(3, 3)).isEmpty());
        assertThrows(IllegalArgumentException.class, () -> g_2.k(g_2.i(10, 1), 0));
    }

    @Test
    public void randomStaysInTheLongRange() {
        // A fixed seed makes the 100 draws the same on every run.
        Random source = RandomKt.Random(42);
        for (int i = 0; i < 100; i++) {
            long value = g_2.j(new LongRange(5, 9), source);
            assertTrue(value >= 5 && value <= 9);
        }
        // 5 to 4 is an empty LongRange, and drawing from it is expected to end in
        // NoSuchElementException.
        assertThrows(NoSuchElementException.class, () -> g_2.j(new LongRange(5, 4), source));
    }
}
