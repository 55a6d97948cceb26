/*
 * Handles the in-ear notify subscription by logging only: registration success, registration
 * failure and every received packet as hex, with no further processing of the data.
 */
package com.torsazo.ticpod.ui.pair.twogen

import com.torsazo.ticpod.ble.fastble.exception.BleException
import app.core.ByteUtil
import app.core.Logger2
import app.core.PacketCallback2

internal class InearNotifyCallback : PacketCallback2 {
    override fun onSuccess() {
        Logger2.log("Csr2GenPairController", "register inear notify success")
    }

    override fun onFailure(exception: BleException?) {
        Logger2.log("Csr2GenPairController", "register inear notify fialed")
    }

    override fun onRead(data: ByteArray?) {
        Logger2.log("Csr2GenPairController", "notifyInearCommand: ${ByteUtil.toHex(data)}")
    }
}
