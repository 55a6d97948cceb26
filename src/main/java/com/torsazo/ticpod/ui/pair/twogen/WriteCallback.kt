/*
 * Handles the result of one write attempt made by WriteRetryTask and passes outcomes to a caller
 * callback held either weakly or strongly. Success and failure count only on the final progress
 * report, when current equals total. Each failure spends the task's retry budget and resubmits the
 * write through gattConnection.executorB. Final success or exhaustion of the retries sets the
 * task's done flag, which its run() waits on.
 */
package com.torsazo.ticpod.ui.pair.twogen

import app.core.Logger2
import app.core.PacketCallback2
import app.core.WriteResultCallback
import com.torsazo.ticpod.ble.fastble.exception.BleException
import java.lang.ref.WeakReference

// Callback for BLE write operations with retry logic
class WriteCallback(
    val retryTask: WriteRetryTask,
    val useWeakCallback: Boolean,
    val weakCallback: WeakReference<PacketCallback2>,
    val callback: PacketCallback2,
    val gattConnection: PairController.GattConnection
) : WriteResultCallback() {

    override fun onFailure(bleException: BleException?) {
        handleFailure(bleException)
    }

    override fun onWriteFailure(bleException: BleException?, current: Int, total: Int) {
        Logger2.d("Csr2GenPairController", "onWriteFailure: current: $current, total: $total")
        if (current == total) {
            handleFailure(bleException)
        }
    }

    override fun onWriteSuccess(current: Int, total: Int, data: ByteArray?) {
        Logger2.d("Csr2GenPairController", "onWriteSuccess: current: $current, total: $total")
        if (current == total) {
            retryTask.done.set(true)
            if (useWeakCallback) {
                weakCallback.get()?.onWriteSuccess(current, total, data)
            } else {
                callback.onWriteSuccess(current, total, data)
            }
        }
    }

    /**
     * Retries continue while the count before decrementing is zero or more. A task created with 2
     * retries left therefore makes four attempts: failures seen at 2, 1 and 0 resubmit the write,
     * and the failure at -1 reports onRetryExhausted.
     */
    fun handleFailure(bleException: BleException?) {
        val remaining = retryTask.retriesLeft
        retryTask.retriesLeft = remaining - 1

        // Give up once the retry budget is spent, otherwise schedule another attempt
        if (remaining < 0) {
            retryTask.done.set(true)
            if (useWeakCallback) {
                weakCallback.get()?.onRetryExhausted()
            } else {
                callback.onRetryExhausted()
            }
        } else {
            val executor = gattConnection.executorB
            executor?.execute {
                runDelayedWrite(retryTask)
            }
        }

        // Runs after either branch, so the caller gets onWriteFailure for every failed attempt,
        // including ones that are retried; a cleared weak reference silently drops it.
        if (useWeakCallback) {
            weakCallback.get()?.onWriteFailure(bleException)
        } else {
            callback.onWriteFailure(bleException)
        }
    }

    companion object {
        fun runDelayedWrite(retryTask: WriteRetryTask) {
            retryTask.delayedWrite()
        }
    }
}
