/*
 * Reads one characteristic with retries, holding the running thread until ReadCallback settles the
 * outcome. run issues the first read and spins on finished. ReadCallback sets finished on success
 * or when retryCount is used up. Otherwise it calls scheduleRead again from connection.executorB
 * with this same task, so every attempt shares the counter and the flag.
 */
package com.torsazo.ticpod.ui.pair.twogen

import android.os.SystemClock
import com.torsazo.ticpod.ble.fastble.data.BleDevice
import com.torsazo.ticpod.ui.pair.twogen.PairController.GattConnection
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import app.core.BleManager
import app.core.PacketCallback2

internal class ReadTask(
    var retryCount: Int,
    private val controller: PairController,
    private val device: BleDevice?,
    private val uuidService: String,
    private val uuidChara: String,
    private val useWeakCallback: Boolean,
    private val weakCallback: WeakReference<PacketCallback2?>,
    private val callback: PacketCallback2,
    private val connection: GattConnection,
) : Runnable {
    val finished = AtomicBoolean(false)

    fun scheduleRead() {
        // A 64 ms pause on the calling thread precedes every attempt.
        SystemClock.sleep(64L)
        // The read is issued on the main-thread handler.
        controller.mainHandler.post {
            BleManager.getInstance().read(
                device, uuidService, uuidChara, ReadCallback(
                    this, useWeakCallback, weakCallback, callback, connection
                )
            )
        }
    }

    override fun run() {
        scheduleRead()
        // Busy-waits until the request succeeds or its retries are used up.
        while (!finished.get()) {
        }
    }
}
