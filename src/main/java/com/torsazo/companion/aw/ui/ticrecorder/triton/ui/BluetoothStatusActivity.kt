/*
 * Shows whether the BleDeviceManager currently reports a connected device, by setting the text and
 * color of the status TextView. A single listener is registered in onResume and removed in
 * onPause, so it only receives callbacks while the screen is in the foreground. Only its mode
 * callback refreshes the text. onResume also refreshes once directly, so the view matches the
 * current state even if no callback arrives. The back view just finishes the activity.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.torsazo.companion.ai.R
import app.core.BleDeviceManager
import app.core.ColorUtils
import app.core.TransferProgressListener
import app.core.WifiConnectActivity

class BluetoothStatusActivity : WifiConnectActivity() {

    /**
     * Kept as one instance so the exact object passed to addListener in onResume is the one later
     * passed to removeListener in onPause.
     */
    private val statusListener = StatusListener();

    inner class StatusListener() : TransferProgressListener {

        /**
         * Range and state updates only defer to the interface's default handling and do not touch
         * the view.
         */
        override fun onRangeUpdate(min: Long, value: Long, max: Long) {
            super.onRangeUpdate(min, value, max)
        }

        override fun onStateChanged(value: Int) {
            super.onStateChanged(value)
        }

        /**
         * Mode changes are the only callbacks that re-read the connection state and redraw the
         * status text.
         */
        override fun onModeChanged(status: Int) {
            super.onModeChanged(status)
            notifyStatusChanged(this@BluetoothStatusActivity)
        }
    }

    private fun notifyStatusChanged(activity: BluetoothStatusActivity) {
        activity.updateStatusText()
    }


    private fun BluetoothStatusActivity.onBackClicked(view: View?) {
        finish()
    }

    /**
     * Reads isConnected at call time and pairs colors with strings: common_text_yes with
     * triton_connected when connected, otherwise common_text_no with triton_disconnected.
     */
    private fun BluetoothStatusActivity.updateStatusText() {
        val statusText = findViewById<TextView>(R.id.status)!!
        if (BleDeviceManager.getInstance().isConnected()) {
            statusText.setTextColor(ColorUtils.getColor(this,com.torsazo.companion.ai.R.color.common_text_yes))
            statusText.setText(com.torsazo.companion.ai.R.string.triton_connected)
        } else {
            statusText.setTextColor(ColorUtils.getColor(this,com.torsazo.companion.ai.R.color.common_text_no))
            statusText.setText(com.torsazo.companion.ai.R.string.triton_disconnected)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.torsazo.companion.ai.R.layout.activity_bluetooth_status)

        findViewById<View>(com.torsazo.companion.ai.R.id.back)!!.setOnClickListener { view ->
            this.onBackClicked(view)
        }
    }

    override fun onPause() {
        super.onPause()
        BleDeviceManager.getInstance().removeListener(statusListener)
    }

    override fun onResume() {
        super.onResume()
        BleDeviceManager.getInstance().addListener(statusListener)
        // Draws the current state right away instead of waiting for the next mode change.
        updateStatusText()
    }
}
