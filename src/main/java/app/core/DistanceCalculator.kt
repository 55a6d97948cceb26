package app.core

/**
 * Estimates how far away, in metres, an advertising earbud is from its received signal strength
 * and the transmit power it advertises.
 */
interface DistanceCalculator {
    fun calculate(rssi: Int, txPower: Int): Double
}
