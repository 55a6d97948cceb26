/*
 * Scan-result consumer that appends each device it receives to the list passed in, keeping
 * duplicates and arrival order.
 */
package com.torsazo.ticpod.ui.pair.twogen

import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaBleHub.BleScanner.ScannedDevice

class DeviceListAdder(
    private val ticpodDeviceList: ArrayList<ScannedDevice>
) : Function1<ScannedDevice, Unit> {

    override fun invoke(device: ScannedDevice) {
        ticpodDeviceList.add(device)
    }
}
