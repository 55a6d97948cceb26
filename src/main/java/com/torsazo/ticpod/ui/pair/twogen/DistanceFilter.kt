/*
 * Scan filter that accepts a device at once when either Bluetooth device in its PairFilterDevice
 * wrapper is already bonded. Otherwise it accepts the device only when the distance
 * DistanceCalculator derives from the scan's RSSI and TX power is at most 15.0.
 */
package com.torsazo.ticpod.ui.pair.twogen

import android.bluetooth.BluetoothDevice
import app.core.DistanceCalculator
import app.core.Logger2
import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaBleHub.BleScanner.ScannedDevice
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice

class DistanceFilter(
    private val distanceCalculator: DistanceCalculator
) : Function1<ScannedDevice, Boolean> {

    override fun invoke(device: ScannedDevice): Boolean {
        val filterDevice = PairFilterDevice(device.device, device)
        
        // A bonded device passes whatever its signal strength.
        return when {
            filterDevice.classicDevice.bondState == BluetoothDevice.BOND_BONDED ->
                true
            filterDevice.classicDevice2.bondState == BluetoothDevice.BOND_BONDED ->
                true
            else -> {
                // Reached only when neither device is bonded, and the distance is logged before
                // the check: for example, 12.3 passes and 15.1 is rejected.
                val distance = distanceCalculator.calculate(device.rssi, device.txPower)
                Logger2.d("Csr2GenPairController", 
                    "filterBleDevice: distance = $distance, ${filterDevice.classicDevice} :: ${filterDevice.classicDevice2}")
                distance <= 15.0
            }
        }
    }
}
