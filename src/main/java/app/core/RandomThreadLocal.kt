/*
 * Creates a new Random the first time each thread calls get.
 */
package app.core

import java.util.Random

class RandomThreadLocal : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
