/*
 * Performs a BLE characteristic write with retries. run() issues the first attempt and then spins
 * until done is set, which WriteCallback does on final success or when the retries run out. Each
 * attempt sleeps 64 ms on the calling thread and then posts to the controller's main handler. That
 * handler calls BleManager.write with a fresh WriteCallback bound to this same task, so every
 * attempt shares the retry count and the done flag.
 */
package com.torsazo.ticpod.ui.pair.twogen

import android.os.SystemClock
import app.core.BleManager
import app.core.PacketCallback2
import com.torsazo.ticpod.ble.fastble.data.BleDevice
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class WriteRetryTask(
    retriesLeft: Int,
    val controller: PairController,
    val device: BleDevice?,
    val uuidService: String,
    val uuidChara: String,
    val data: ByteArray,
    val withResponse: Boolean,
    val encrypted: Boolean,
    val delayMillis: Long,
    val useWeakCallback: Boolean,
    val weakCallback: WeakReference<PacketCallback2>,
    val callback: PacketCallback2,
    val gattConnection: PairController.GattConnection
) : Runnable {

    /**
     * Decremented by WriteCallback.handleFailure on each failed attempt; that method shows how
     * many attempts a given value allows.
     */
    var retriesLeft: Int = retriesLeft

    /**
     * Atomic because the write callbacks set it while run() polls it in its loop.
     */
    val done: AtomicBoolean = AtomicBoolean(false)

    override fun run() {
        delayedWrite()
        while (!done.get()) {
            // busy wait
        }
    }

    fun delayedWrite() {
        // The pause blocks whichever thread calls this method: the task's own thread on the first
        // attempt, and executorB on retries.
        SystemClock.sleep(64L)
        val handler = controller.mainHandler
        handler.post { start(device, uuidService, uuidChara, data, withResponse, encrypted, delayMillis, this, useWeakCallback, weakCallback, callback, gattConnection) }
    }

    companion object {
        fun start(
            device: BleDevice?,
            uuidService: String,
            uuidChara: String,
            data: ByteArray,
            withResponse: Boolean,
            encrypted: Boolean,
            delayMillis: Long,
            retryTask: WriteRetryTask,
            useWeakCallback: Boolean,
            weakCallback: WeakReference<PacketCallback2>,
            callback: PacketCallback2,
            gattConnection: PairController.GattConnection
        ) {
            writeData(device, uuidService, uuidChara, data, withResponse, encrypted, delayMillis, retryTask, useWeakCallback, weakCallback, callback, gattConnection)
        }

        fun writeData(
            device: BleDevice?,
            uuidService: String,
            uuidChara: String,
            data: ByteArray,
            withResponse: Boolean,
            encrypted: Boolean,
            delayMillis: Long,
            retryTask: WriteRetryTask,
            useWeakCallback: Boolean,
            weakCallback: WeakReference<PacketCallback2>,
            callback: PacketCallback2,
            gattConnection: PairController.GattConnection
        ) {
            val writeCallback = WriteCallback(retryTask, useWeakCallback, weakCallback, callback, gattConnection)
            BleManager.getInstance().write(device, uuidService, uuidChara, data, withResponse, encrypted, delayMillis, writeCallback)
        }
    }
}
