/*
 * Decodes a connect count from a characteristic read and reports it through BuriedPointReporter.
 * The report includes the controller's pairService, the connection's pairFilterDevice and its
 * device id. Failures are only logged.
 */
package com.torsazo.ticpod.ui.pair.twogen

import com.torsazo.ticpod.ble.fastble.exception.BleException
import com.torsazo.ticpod.ui.pair.twogen.PairController.GattConnection
import java.nio.ByteBuffer
import java.nio.ByteOrder
import app.core.BuriedPointReporter
import app.core.ByteUtil
import app.core.Logger2
import app.core.PacketCallback2

internal class ReadConnectCountCallback(
    private val controller: PairController,
    private val connection: GattConnection,
) : PacketCallback2 {
    override fun onSuccess(data: ByteArray?) {
        Logger2.log("Csr2GenPairController", "readBluetoothConnectCount: ${ByteUtil.toHex(data)}")
        // At least two bytes are needed; shorter or null data is logged and ignored.
        if (data != null && data.size >= 2) {
            val buf = ByteBuffer.wrap(data)
            buf.order(ByteOrder.LITTLE_ENDIAN)
            // The first two bytes are read as a little-endian signed short: 0x05 0x01 gives 0x0105
            // = 261, and 0xFF 0xFF gives -1. Any later bytes are ignored.
            val count = buf.getShort()
            BuriedPointReporter.reportConnectCount(
                controller.pairService,
                connection.pairFilterDevice,
                count,
                controller.getDeviceId(connection.address)
            )
        }
    }

    override fun onFailure(exception: BleException?) {
        Logger2.log("Csr2GenPairController", "readBluetoothConnectCount: $exception")
    }
}
