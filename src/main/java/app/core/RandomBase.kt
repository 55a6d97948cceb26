package app.core

import kotlin.random.Random

/**
 * A Kotlin Random that draws every value from a java.util.Random. Subclasses name that source
 * either getRandom (RandomProvider) or current2 (ThreadLocalRandomSource); each overrides one.
 */
abstract class RandomBase : Random() {
    open fun getRandom(): java.util.Random = current2()

    open fun current2(): java.util.Random = getRandom()

    override fun nextBits(bitCount: Int): Int =
        (current2().nextInt() ushr (32 - bitCount)) and (-bitCount shr 31)

    override fun nextInt(): Int = current2().nextInt()

    override fun nextInt(until: Int): Int = current2().nextInt(until)

    override fun nextLong(): Long = current2().nextLong()

    override fun nextBoolean(): Boolean = current2().nextBoolean()

    override fun nextDouble(): Double = current2().nextDouble()

    override fun nextFloat(): Float = current2().nextFloat()

    override fun nextBytes(array: ByteArray): ByteArray = array.also { current2().nextBytes(it) }
}
