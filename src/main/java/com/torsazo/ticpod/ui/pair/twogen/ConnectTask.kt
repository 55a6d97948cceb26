/*
 * Runs one setNotify registration with retries and blocks its own thread until ConnectCallback
 * reports an outcome. run issues the first attempt and then spins on finished, which
 * ConnectCallback sets on completion or when retryCount is exhausted. Each retry re-enters
 * scheduleConnect from connection.executorB. It passes this same task, so retryCount and finished
 * are shared across all attempts.
 */
package com.torsazo.ticpod.ui.pair.twogen

import android.os.SystemClock
import com.torsazo.ticpod.ble.fastble.data.BleDevice
import com.torsazo.ticpod.ui.pair.twogen.PairController.GattConnection
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import app.core.BleManager
import app.core.PacketCallback2

internal class ConnectTask(
    var retryCount: Int,
    private val controller: PairController,
    private val device: BleDevice?,
    private val uuidService: String,
    private val uuidChara: String,
    private val enableNotify: Boolean,
    private val useWeakCallback: Boolean,
    private val weakCallback: WeakReference<PacketCallback2?>,
    private val callback: PacketCallback2,
    private val connection: GattConnection,
) : Runnable {
    val finished = AtomicBoolean(false)

    fun scheduleConnect() {
        // Blocks the calling thread for 64 ms before each attempt, including retries.
        SystemClock.sleep(64L)
        // The BLE call itself is issued on the main-thread handler, not on this thread.
        controller.mainHandler.post {
            BleManager.getInstance().setNotify(
                device,
                uuidService,
                uuidChara,
                enableNotify,
                ConnectCallback(
                    this, controller, useWeakCallback, weakCallback, callback, connection
                )
            )
        }
    }

    override fun run() {
        scheduleConnect()
        // Busy-waits until the request succeeds or its retries are used up.
        while (!finished.get()) {
        }
    }
}
