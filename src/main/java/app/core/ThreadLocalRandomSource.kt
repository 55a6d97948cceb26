/*
 * Takes every random value from the calling thread's ThreadLocalRandom, so threads never share one
 * generator; as in ThreadLocalRandom, origins are inclusive and bounds are exclusive.
 */
package app.core

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomBase() {
    /**
     * Fetched on each call instead of being cached, because current() returns the generator of
     * whichever thread calls it.
     */
    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }

    override fun nextDouble(until: Double): Double {
        return ThreadLocalRandom.current().nextDouble(until)
    }

    override fun nextInt(origin: Int, bound: Int): Int {
        return ThreadLocalRandom.current().nextInt(origin, bound)
    }

    override fun nextLong(bound: Long): Long {
        return ThreadLocalRandom.current().nextLong(bound)
    }

    override fun nextLong(origin: Long, bound: Long): Long {
        return ThreadLocalRandom.current().nextLong(origin, bound)
    }
}
