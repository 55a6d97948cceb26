package app.core

import android.content.Context
import kotlin.math.pow

/**
 * Log-distance path loss: txPower is the level at 1 m, and each tenfold distance costs
 * 10 * PATH_LOSS_EXPONENT dB. For example txPower -59 and rssi -79 give 10 m.
 */
class DistanceCalculatorImpl(@Suppress("UNUSED_PARAMETER") context: Context) : DistanceCalculator {
    override fun calculate(rssi: Int, txPower: Int): Double {
        return 10.0.pow((txPower - rssi) / (10.0 * PATH_LOSS_EXPONENT))
    }

    companion object {
        private const val PATH_LOSS_EXPONENT = 2.0
    }
}
