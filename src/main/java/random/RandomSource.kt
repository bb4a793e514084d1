package random

import java.io.Serializable
import platform.PlatformSupport

/**
 * Source of random values. The [Default] companion delegates to a platform-specific implementation.
 */
abstract class RandomSource {

    /**
     * Returns a random `Int` built from `bitCount` bits.
     *
     * @param bitCount a number of lower bits to use to produce the result.
     */
    abstract fun nextInt(bitCount: Int): Int

    /**
     * Returns a random `Int`.
     */
    abstract fun nextBits(): Int

    /**
     * Returns a random `Long`.
     */
     abstract fun nextLong(): Long

    /**
     * Returns a random `Long` from [from] (inclusive) until [until] (exclusive).
     */
    open fun nextLongInRange(from: Long ,until:Long): Long {
        checkRangeBounds(from, until)

        val n = until - from
        val rnd: Long

        if (n > 0) {
            // For n > 0, (-n and n) keeps only the lowest set bit, so it equals n only when n is a
            // power of 2.
            if (-n and n == n) { // n is a power of 2
                val nLow = n.toInt()
                val nHigh = (n ushr 32).toInt()
                rnd = if (nLow != 0) {
                    nextInt(nLow.countTrailingZeroBits()).toLong() and 0xFFFFFFFFL
                } else if (nHigh == 1) {
                    // Here n is 2^32, so all 32 bits of nextBits, read unsigned, cover the range
                    // exactly.
                    nextBits().toLong() and 0xFFFFFFFFL
                } else {
                    (nextInt(nHigh.countTrailingZeroBits()).toLong() shl 32) + (nextBits().toLong() and 0xFFFFFFFFL)
                }
            }
            else {
                var bits: Long
                var v: Long
                do {
                    bits = nextLong() ushr 1
                    v = bits % n
                } while (bits - v + (n - 1) < 0)
                rnd = v
            }
            return from + rnd
        } else {
            // Here until - from overflowed, so more than half of all Longs are in range and each
            // draw usually succeeds.
            while (true) {
                val r = nextLong()
                if (from <= r && r < until)
                    return r
            }
        }
    }

    /**
     * Default instance; delegates every call to the platform implementation.
     */
    companion object Default : RandomSource(), Serializable {
        private val defaultImpl: RandomSource = PlatformSupport.instance.defaultRandom() // platform-specific

        override fun nextInt(bitCount: Int): Int = defaultImpl.nextInt(bitCount)

        override fun nextBits(): Int = defaultImpl.nextBits()

        override fun nextLong(): Long = defaultImpl.nextLong()

        override fun nextLongInRange(from: Long, until: Long): Long = defaultImpl.nextLongInRange(from, until)
    }


}
