package platform

import random.RandomSource

/**
 * What differs per platform; on the JVM the default random source is java.util.Random's.
 */
open class PlatformSupport {
    open fun defaultRandom(): RandomSource = JavaRandomSource(java.util.Random())

    private class JavaRandomSource(private val random: java.util.Random) : RandomSource() {
        // The upper bitCount bits of a random Int; no bits give 0.
        override fun nextInt(bitCount: Int): Int = if (bitCount == 0) 0 else random.nextInt() ushr (32 - bitCount)

        override fun nextBits(): Int = random.nextInt()

        override fun nextLong(): Long = random.nextLong()
    }

    companion object {
        @JvmField
        val instance = PlatformSupport()
    }
}
