/*
 * Every draw goes through getRandom(), so the subclass decides which java.util.Random backs each
 * call.
 */
package app.core

import kotlin.random.Random

/**
 * A Kotlin Random that draws every value from a java.util.Random, which subclasses supply through
 * getRandom.
 */
abstract class RandomBase : Random() {
    abstract fun getRandom(): java.util.Random

    /**
     * Keeps the top bitCount bits of one nextInt. For example, 8 shifts right by 24 and gives 0 to
     * 255. The mask is all ones for 1 to 32 and zero for 0, so 0 bits gives 0.
     */
    override fun nextBits(bitCount: Int): Int =
        (getRandom().nextInt() ushr (32 - bitCount)) and (-bitCount shr 31)

    override fun nextInt(): Int = getRandom().nextInt()

    /**
     * until must be positive, or java.util.Random throws IllegalArgumentException.
     */
    override fun nextInt(until: Int): Int = getRandom().nextInt(until)

    override fun nextLong(): Long = getRandom().nextLong()

    override fun nextBoolean(): Boolean = getRandom().nextBoolean()

    override fun nextDouble(): Double = getRandom().nextDouble()

    override fun nextFloat(): Float = getRandom().nextFloat()

    override fun nextBytes(array: ByteArray): ByteArray = array.also { getRandom().nextBytes(it) }
}
