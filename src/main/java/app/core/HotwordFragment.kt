/*
 * Lets the user turn a hotword feature on a connected BLE device on or off, and keeps a stored
 * copy of that setting for each device. onViewCreated builds the per-device preference key, wires
 * the switch and logs a page event. onSupportVisible restores the switch from preferences, so it
 * needs hotwordKey and switchButton to be set first. Flipping the switch writes one byte to a
 * characteristic, and HotwordCallback then updates the switch, preferences and tracker, or rolls
 * back if the write fails.
 */
package app.core

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.torsazo.ticpod.ble.fastble.exception.BleException
import com.torsazo.ticpod.ui.widget.SwitchButton

class HotwordFragment : BaseSettingFragment() {

    private lateinit var hotwordKey: String

    private lateinit var switchButton: SwitchButton


    override fun getLayoutId(): Int = R.layout.fragment_hotword


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The key embeds the device address, so each device keeps its own state; address "AA:BB"
        // gives "AA:BB_SWITCH_HOTWORD".
        hotwordKey = "${hostActivity.ticpodBluetoothDevice.address}_SWITCH_HOTWORD"

        initSwitch(view)

        tracker.trackEvent(
            getModule(),
            getActionName(),
            0L,
            0L,
            null,
            null
        )
    }


    override fun onSupportVisible() {
        super.onSupportVisible()
        restoreSwitchState()
    }


    fun initSwitch(view: View) {
        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBarUp(toolbar)

        val hotwordTextView: TextView = view.findViewById(R.id.hotword)
        hotwordTextView.text = hostActivity.getString(R.string.hotword_title)

        switchButton = view.findViewById(R.id.sw_hotword)
        switchButton.setOnCheckedChangeListener { buttonView, isChecked ->
            onSwitchChanged(buttonView, isChecked)
        }
    }


    fun restoreSwitchState() {
        // The stored value defaults to true, so a device with no saved state shows the switch on.
        val state = PreferenceUtil.getBoolean(
            hostActivity,
            "ticpod_service_fastpair",
            hotwordKey,
            true
        )
        // The NoEvent setter skips the listener, so restoring the state never starts a write.
        switchButton.setCheckedImmediatelyNoEvent(state)
    }


    private fun onSwitchChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (checkDisconnected()) {
            // Reverts the switch without firing the listener again, so no write is sent while
            // disconnected.
            switchButton.setCheckedImmediatelyNoEvent(!isChecked)
        } else {
            val device = hostActivity.controller.getBleDevice()
            val callback = HotwordCallback(this@HotwordFragment)
            // Hotword characteristic: 1 turns the hotword on, 0 turns it off
            if (isChecked) {
                writeCharacteristic(device, "00008868-0000-1000-8000-00805f9b34fb", "00008872-0000-1000-8000-00805f9b34fb",
                    byteArrayOf(0x01),
                    callback)
            } else {
                writeCharacteristic(device, "00008868-0000-1000-8000-00805f9b34fb", "00008872-0000-1000-8000-00805f9b34fb",
                    byteArrayOf(0x00),
                    callback)
            }
        }
    }


    // Shows and stores the state that was written to the device
    class HotwordCallback(owner: HotwordFragment): OwnerCallback<HotwordFragment>(owner),
        PacketCallback2 {

        override fun onWriteSuccess(
            current: Int,
            total: Int,
            justWrite: ByteArray?
        ) {
            // Returns early when getOwner gives null, and nothing is updated.
            val host = getOwner()
                ?: return

            Logger3.d("HotwordFragment", "onWriteSuccess: ${ByteUtil.toHex(justWrite)}")

            // Null or empty written data leaves the switch and preference unchanged.
            justWrite ?: return
            if (justWrite.isEmpty()) return

            // The state comes from the byte actually written, not from the switch: [0x01] gives
            // true, and [0x00] gives false.
            val hotwordEnabled = justWrite[0].toInt() == 0x01
            host.switchButton.setCheckedImmediatelyNoEvent(hotwordEnabled)

            PreferenceUtil.putBoolean(
                host.hostActivity,
                "ticpod_service_fastpair",
                host.hotwordKey,
                hotwordEnabled
            )

            val cmd = host.getHotwordPair(hotwordEnabled)
            host.tracker.trackAction(host.getModule(), cmd.first, cmd.second, null, null)
        }

        override fun onFailure(exception: BleException?) {
            val host = getOwner()
                ?: return

            Logger3.d("HotwordFragment", "operateFailure: $exception")
            // Puts the switch back to the last stored value, which undoes the user's toggle.
            host.restoreSwitchState()
            host.showOperationFailed()
        }
    }


    /**
     * first and second become the two action fields passed to trackAction.
     */
    open fun getHotwordPair(enabled: Boolean): Pair<String, String> {
        return if (enabled) {
            HotwordKeys.switchOnEvent()
        } else {
            HotwordKeys.switchOffEvent()
        }
    }


    companion object {
        /**
         * Stores type under "type" in the fragment arguments.
         */
        fun newInstance(type: Int): HotwordFragment {
            val fragment = HotwordFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * This module name is used for both the page event and the toggle actions.
     */
    open fun getModule(): String = "europa"

    open fun getActionName(): String = "pro_hotword"

}
