/*
 * Handles the health notify subscription. Registration results are only logged. Each notified
 * packet is logged as hex and, when it qualifies, parsed into a HealthData event that is posted
 * through EventHost.
 */
package com.torsazo.ticpod.ui.pair.twogen

import com.torsazo.ticpod.ble.fastble.exception.BleException
import app.core.ByteUtil
import app.core.EventHost
import app.core.HealthData
import app.core.Logger2
import app.core.PacketCallback2

internal class HealthNotifyCallback : PacketCallback2 {
    override fun onSuccess() {
        Logger2.log("Csr2GenPairController", "register health notify success")
    }

    override fun onFailure(exception: BleException?) {
        Logger2.log("Csr2GenPairController", "register health notify failed")
    }

    override fun onRead(data: ByteArray?) {
        Logger2.log("Csr2GenPairController", "health notify changed ${ByteUtil.toHex(data)}")
        // Packets that are null, empty or start with byte 0x19 are dropped. So is every packet
        // while EventHost reports HealthData as not registered.
        if (data != null && data.isNotEmpty() && data[0] != 0x19.toByte() && EventHost.getInstance()
                .isRegistered(HealthData::class.java)
        ) {
            val hd = HealthData()
            hd.parse(data)
            EventHost.getInstance().post(hd)
        }
    }
}
