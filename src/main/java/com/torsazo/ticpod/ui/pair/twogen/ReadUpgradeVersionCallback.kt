/*
 * Passes a successful read's bytes to controller.saveOtaVersion together with the connection's
 * pairFilterDevice. Failures are only logged.
 */
package com.torsazo.ticpod.ui.pair.twogen

import com.torsazo.ticpod.ble.fastble.exception.BleException
import com.torsazo.ticpod.ui.pair.twogen.PairController.GattConnection
import app.core.Logger2
import app.core.PacketCallback2

internal class ReadUpgradeVersionCallback(
    private val controller: PairController,
    private val connection: GattConnection,
) : PacketCallback2 {
    override fun onSuccess(data: ByteArray?) {
        Logger2.log("Csr2GenPairController", "readUpgradeVersion success: ${data?.size}")

        // Only null is skipped: an empty array is still saved, and the log line shows its size, or
        // null.
        if (data != null) {
            controller.saveOtaVersion(data, connection.pairFilterDevice)
        }
    }

    override fun onFailure(exception: BleException?) {
        Logger2.log("Csr2GenPairController", "readUpgradeVersion fail: $exception")
    }
}
