/*
 * getRandom returns the calling thread's own Random, taken from the RandomThreadLocal it holds.
 */
package app.core

import java.util.Random

class RandomProvider : RandomBase() {
    private val implStorage = RandomThreadLocal()

    override fun getRandom(): Random {
        return implStorage.get()
    }
}
