package app.core

import android.util.Log

object LogFlags {
    var bleScanLoggable = false
    var fastPairLoggable = false

    fun isBleScanLoggable(): Boolean {
        return bleScanLoggable
    }

    fun isFastPairLoggable(): Boolean {
        return fastPairLoggable
    }

    /**
     * Level 2 is VERBOSE; both flags keep this result until refresh runs again.
     */
    fun refresh() {
        bleScanLoggable = Log.isLoggable("Ticpod.BleScan", 2)
        fastPairLoggable = Log.isLoggable("Ticpod.FastPair", 2)
    }
}
