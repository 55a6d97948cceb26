/*
 * Caches whether verbose logging is enabled for the BLE scan and fast pair tags. Both flags stay
 * false until refresh is called.
 */
package app.core

import android.util.Log

object LogFlags {
    var bleScanLoggable = false
    var fastPairLoggable = false

    @JvmStatic
    fun isBleScanLoggable(): Boolean {
        return bleScanLoggable
    }

    @JvmStatic
    fun isFastPairLoggable(): Boolean {
        return fastPairLoggable
    }

    @JvmStatic
    fun refresh() {
        // The flags are read only here, so log level changes made later need another refresh.
        bleScanLoggable = Log.isLoggable("Ticpod.BleScan", Log.VERBOSE)
        fastPairLoggable = Log.isLoggable("Ticpod.FastPair", Log.VERBOSE)
    }
}
