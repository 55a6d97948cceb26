package com.torsazo.ticpod.ui.pair.twogen

import com.torsazo.ticpod.ble.fastble.exception.BleException
import app.core.ByteUtil
import app.core.Logger2
import app.core.PacketCallback2

internal class InternalFlagCallback : PacketCallback2 {
    override fun onFailure(exception: BleException?) {
        Logger2.log("Csr2GenPairController", "internal flag WriteFailure: $exception")
    }

    /**
     * current and total are not examined, so any write result is logged as success.
     */
    override fun onWriteSuccess(
        current: Int,
        total: Int,
        data: ByteArray?
    ) {
        Logger2.log("Csr2GenPairController", "internal flag WriteSuccess ${ByteUtil.toHex(data)}")
    }
}
