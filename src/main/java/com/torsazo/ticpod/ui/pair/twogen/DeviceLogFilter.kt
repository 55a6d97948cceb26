/*
 * Pass-through scan filter that logs every device at error level and then accepts it, so it never
 * rejects anything.
 */
package com.torsazo.ticpod.ui.pair.twogen

import app.core.Logger2
import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaBleHub.BleScanner.ScannedDevice

object DeviceLogFilter : Function1<ScannedDevice, Boolean> {
    override fun invoke(device: ScannedDevice): Boolean {
        Logger2.e("Csr2GenPairController", device.toString())
        return true
    }
}
