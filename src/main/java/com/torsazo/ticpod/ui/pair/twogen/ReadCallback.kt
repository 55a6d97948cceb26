/*
 * Receives characteristic read results for a ReadTask. A success sets task.finished, which ends
 * the wait in ReadTask.run, and passes the bytes on. A failure either reschedules scheduleRead on
 * connection.executorB or, once retryCount is exhausted, sets finished and signals
 * onRetriesExhausted. Delivery uses the weak or the strong callback, as useWeakCallback chooses.
 */
package com.torsazo.ticpod.ui.pair.twogen

import com.torsazo.ticpod.ble.fastble.exception.BleException
import com.torsazo.ticpod.ui.pair.twogen.PairController.GattConnection
import java.lang.ref.WeakReference
import app.core.PacketCallback2
import app.core.BleReadCallback

internal class ReadCallback(
    private val task: ReadTask,
    private val useWeakCallback: Boolean,
    private val weakCallback: WeakReference<PacketCallback2?>,
    private val callback: PacketCallback2,
    private val connection: GattConnection,
) : BleReadCallback() {
    override fun onReadFailure(error: BleException) {
        val retry = task.retryCount--
        if (retry < 0) {
            task.finished.set(true)
            if (useWeakCallback) {
                weakCallback.get()?.onRetriesExhausted()
            } else {
                callback.onRetriesExhausted()
            }
        } else {
            connection.executorB?.execute {
                task.scheduleRead()
            }
        }
        // onFailure follows every failure, including the one that exhausts the retries.
        if (useWeakCallback) {
            weakCallback.get()?.onFailure(error)
        } else {
            callback.onFailure(error)
        }
    }

    override fun onReadSuccess(data: ByteArray) {
        task.finished.set(true)
        if (useWeakCallback) {
            weakCallback.get()?.onSuccess(data)
        } else {
            callback.onSuccess(data)
        }
    }
}
