package app.core

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Hears the phone's bond changes: onBonded gets a device that has just been bonded, onUnbonded one
 * whose bond was removed.
 */
class BondStateReceiver(
    private val onBonded: (BluetoothDevice) -> Unit,
    private val onUnbonded: (BluetoothDevice) -> Unit,
) : BroadcastReceiver() {

    fun getIntentFilter(): IntentFilter = IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)

    override fun onReceive(context: Context, intent: Intent) {
        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED != intent.action) {
            return
        }
        val device: BluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE) ?: return
        when (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)) {
            BluetoothDevice.BOND_BONDED -> onBonded(device)
            BluetoothDevice.BOND_NONE -> onUnbonded(device)
        }
    }
}
