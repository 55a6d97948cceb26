/*
 * When an MTU change is reported, logs it and hands the value to BleManager.setMtu. Failures are
 * only logged.
 */
package com.torsazo.ticpod.ui.pair.twogen

import com.torsazo.ticpod.ble.fastble.exception.BleException
import app.core.BleManager
import app.core.Logger2
import app.core.PacketCallback2

internal class SetMtuCallback : PacketCallback2 {
    override fun onMtuChanged(mtu: Int) {
        Logger2.log("Csr2GenPairController", "onMtuChanged: $mtu")
        BleManager.getInstance().setMtu(mtu)
    }

    override fun onFailure(exception: BleException?) {
        Logger2.log("Csr2GenPairController", "onSetMTUFailure, $exception")
    }
}
