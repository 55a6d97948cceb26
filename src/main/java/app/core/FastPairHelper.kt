/*
 * Drives one bond attempt at a time. pair() stores the target in pairing, then either finishes at
 * once for an already bonded device, or registers the bond receiver and asks the system to bond.
 * The receiver stays registered until release(). The receiver's callbacks act only for the stored
 * device. onBonded and onFailed clear pairing before reporting, so a second event for the same
 * attempt finds nothing to do. release() unregisters the receiver from the context.
 */
package app.core

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice
import com.torsazo.ticpod.service.PairService

/**
 * Pairs the earbuds a popup shows: bonds their classic address with the phone (unless it is bonded
 * already), then has the service's pair manager connect the audio profiles. The callback hears
 * the outcome once per pair().
 */
class FastPairHelper(private val context: Context, private val service: PairService?) {

    interface Callback {
        fun onPairSuccess(pairFilterDevice: PairFilterDevice)

        fun onPairFailed()
    }

    private var callback: Callback? = null
    private var pairing: PairFilterDevice? = null
    private var registered = false

    /**
     * Bond broadcasts for any other device are ignored. A new pair() replaces pairing, so events
     * for an earlier device no longer match.
     */
    private val bondReceiver = BondStateReceiver(
        { device -> if (device == pairing?.classicDevice) onBonded() },
        { device -> if (device == pairing?.classicDevice) onFailed() },
    )

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun pair(device: PairFilterDevice) {
        pairing = device
        if (device.classicDevice.bondState == BluetoothDevice.BOND_BONDED) {
            onBonded()
            return
        }
        if (!registered) {
            context.registerReceiver(bondReceiver, bondReceiver.getIntentFilter())
            registered = true
        }
        // When the bond request can't be started, the failure is reported at once instead of
        // waiting for the receiver.
        if (!device.classicDevice.createBond()) {
            onFailed()
        }
    }

    private fun onBonded() {
        val device = pairing ?: return
        pairing = null
        service?.pairManager?.connectProfiles(device)
        callback?.onPairSuccess(device)
    }

    private fun onFailed() {
        pairing ?: return
        pairing = null
        callback?.onPairFailed()
    }

    fun release() {
        callback = null
        pairing = null
        if (registered) {
            context.unregisterReceiver(bondReceiver)
            registered = false
        }
    }
}
