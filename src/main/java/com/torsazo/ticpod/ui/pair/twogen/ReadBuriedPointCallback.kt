/*
 * Handles the result of a characteristic read. The bytes are logged as hex and, if non-empty,
 * reported whole through BuriedPointReporter.reportQuickWord. The report includes the controller's
 * pairService, the connection's pairFilterDevice and the id that controller.getDeviceId returns
 * for the connection address.
 */
package com.torsazo.ticpod.ui.pair.twogen

import com.torsazo.ticpod.ble.fastble.exception.BleException
import com.torsazo.ticpod.ui.pair.twogen.PairController.GattConnection
import app.core.BuriedPointReporter
import app.core.ByteUtil
import app.core.Logger2
import app.core.PacketCallback2

internal class ReadBuriedPointCallback(
    private val controller: PairController,
    private val connection: GattConnection,
) : PacketCallback2 {
    override fun onSuccess(data: ByteArray?) {
        Logger2.log("Csr2GenPairController", "readQuickWordBuriedPoint: ${ByteUtil.toHex(data)}")

        if (data != null && data.isNotEmpty()) {
            BuriedPointReporter.reportQuickWord(
                controller.pairService,
                connection.pairFilterDevice,
                controller.getDeviceId(connection.address),
                data
            )
        }
    }

    override fun onFailure(exception: BleException?) {
        // Failures are only logged, and nothing is reported.
        Logger2.log("Csr2GenPairController", "readQuickWordBuriedPoint: $exception")
    }
}
