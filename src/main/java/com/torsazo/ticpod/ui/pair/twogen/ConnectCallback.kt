/*
 * Receives notify-registration results for a ConnectTask and turns errors into retries. Each error
 * decrements the task's shared retryCount. It then either reruns scheduleConnect on
 * connection.executorB or, once retries are exhausted, sets task.finished. Completion also sets
 * finished, which ends the wait in ConnectTask.run. Each event reaches the weak or the strong
 * callback, as useWeakCallback selects, and a cleared weak reference drops it.
 */
package com.torsazo.ticpod.ui.pair.twogen

import com.torsazo.ticpod.ble.fastble.exception.BleException
import com.torsazo.ticpod.ui.pair.twogen.PairController.GattConnection
import java.lang.ref.WeakReference
import app.core.PacketCallback
import app.core.PacketCallback2

internal class ConnectCallback(
    private val task: ConnectTask,
    private val controller: PairController,
    private val useWeakCallback: Boolean,
    private val weakCallback: WeakReference<PacketCallback2?>,
    private val callback: PacketCallback2,
    private val connection: GattConnection,
) : PacketCallback() {
    override fun onData(data: ByteArray) {
        if (useWeakCallback) {
            weakCallback.get()?.onRead(data)
        } else {
            callback.onRead(data)
        }
    }

    override fun onError(error: BleException) {
        // The old value is compared: starting from 2, errors see 2, 1 and 0 and retry, then the
        // next sees -1 and gives up, so N permits N+1 retries.
        val count = task.retryCount--
        if (count < 0) {
            task.finished.set(true)
            if (useWeakCallback) {
                weakCallback.get()?.onRetriesExhausted()
            } else {
                callback.onRetriesExhausted()
            }
        } else {
            connection.executorB?.execute {
                task.scheduleConnect()
            }
        }

        if (useWeakCallback) {
            weakCallback.get()?.onFailure(error)
        } else {
            callback.onFailure(error)
        }
    }

    override fun onComplete() {
        task.finished.set(true)
        // Unlike onData and onError, success is delivered on the main thread.
        controller.mainHandler.post {
            if (useWeakCallback) {
                weakCallback.get()?.onSuccess()
            } else {
                callback.onSuccess()
            }
        }
    }
}
