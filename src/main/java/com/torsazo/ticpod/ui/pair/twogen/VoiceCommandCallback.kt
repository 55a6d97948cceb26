/*
 * Handles the voice command notify subscription by forwarding each received packet to
 * controller.bleVoiceCommand with the connection's pairFilterDevice. Registration success and
 * failure are only logged.
 */
package com.torsazo.ticpod.ui.pair.twogen

import com.torsazo.ticpod.ble.fastble.exception.BleException
import com.torsazo.ticpod.ui.pair.twogen.PairController.GattConnection
import java.util.Arrays
import app.core.Logger2
import app.core.PacketCallback2

internal class VoiceCommandCallback(
    private val controller: PairController,
    private val connection: GattConnection,
) : PacketCallback2 {
    override fun onFailure(exception: BleException?) {
        Logger2.log("Csr2GenPairController", "notifyBleVoiceCommand: onNotifyFailure: $exception")
    }

    override fun onRead(data: ByteArray?) {
        Logger2.log("Csr2GenPairController", "notifyBleVoiceCommand: ${Arrays.toString(data)}")

        if (data != null && data.isNotEmpty()) {
            // Only the first byte is passed on: [3, 9] calls bleVoiceCommand(3, ...) and the 9 is
            // ignored. Empty or null packets are skipped.
            controller.bleVoiceCommand(data[0], connection.pairFilterDevice)
        }
    }

    override fun onSuccess() {
        Logger2.log("Csr2GenPairController", "notifyBleVoiceCommand: onNotifySuccess")
    }
}
