package platform

import random.RandomSource

/**
 * What differs per platform; on the JVM the default random source is java.util.Random's.
 */
open class PlatformSupport {
    open fun defaultRandom(): RandomSource = JavaRandomSource(java.util.Random())

    private class JavaRandomSource(private val random: java.util.Random) : RandomSource() {
        // RandomSource passes the power of two 2^k whose k lower bits it wants: a value below it.
        override fun nextInt(bitCount: Int): Int = random.nextInt(bitCount)

        override fun nextBits(): Int = random.nextInt()

        override fun nextLong(): Long = random.nextLong()
    }

    companion object {
        @JvmField
        val instance = PlatformSupport()
    }
}
