/*
 * Receives the result of the account ID write and only logs it, with the exception text on
 * failure; progress counters and returned data are ignored.
 */
package com.torsazo.ticpod.ui.pair.twogen

import app.core.Logger2
import app.core.PacketCallback2
import com.torsazo.ticpod.ble.fastble.exception.BleException

class AccountIdCallback : PacketCallback2 {
    override fun onWriteFailure(bleException: BleException?) {
        Logger2.d("Csr2GenPairController", "accountId WriteFailure: " + bleException)
    }

    override fun onWriteSuccess(current: Int, total: Int, data: ByteArray?) {
        Logger2.d("Csr2GenPairController", "accountId WriteSuccess: ")
    }
}
