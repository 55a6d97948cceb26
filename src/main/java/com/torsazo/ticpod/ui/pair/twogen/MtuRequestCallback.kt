/*
 * Receives MTU request results for a MtuRequestTask and retries failures through the task. A
 * changed MTU or exhausted retries set task.finished, which ends the wait in MtuRequestTask.run.
 * Any other error reschedules scheduleRequest on connection.executorB. Results go to the weak or
 * the strong callback per useWeakCallback, and a cleared weak reference drops them.
 */
package com.torsazo.ticpod.ui.pair.twogen

import com.torsazo.ticpod.ble.fastble.exception.BleException
import com.torsazo.ticpod.ui.pair.twogen.PairController.GattConnection
import java.lang.ref.WeakReference
import app.core.MtuPacketCallback
import app.core.PacketCallback2

internal class MtuRequestCallback(
    private val task: MtuRequestTask,
    private val useWeakCallback: Boolean,
    private val weakCallback: WeakReference<PacketCallback2?>,
    private val callback: PacketCallback2,
    private val connection: GattConnection,
) : MtuPacketCallback() {
    override fun onMtuChanged(mtu: Int) {
        task.finished.set(true)
        if (useWeakCallback) {
            weakCallback.get()?.onMtuChanged(mtu)
        } else {
            callback.onMtuChanged(mtu)
        }
    }

    override fun onError(error: BleException) {
        // The old value is compared: a retryCount of 0 allows one retry, and that retry's failure
        // sees -1 and exhausts.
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
                task.scheduleRequest()
            }
        }
        if (useWeakCallback) {
            weakCallback.get()?.onFailure(error)
        } else {
            callback.onFailure(error)
        }
    }
}
