/*
 * Shows a full-width tip window anchored to the bottom of the screen that names the connected
 * device. It then asks the manager for device status and storage, and fills in battery and
 * duration text as the listener receives replies. The window closes on the confirm button, on a
 * touch outside, five seconds after creation, or when a mode change reports anything other than
 * connected. It also closes at once if no device is connected. The pending timeout and the
 * progress listener are both released in onDestroy.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.torsazo.companion.R
import com.tinnotech.penblesdk.entity.BluetoothStatus
import app.core.BleDeviceManager
import app.core.FileNameFormatter
import app.core.ProgressListener3
import app.core.WifiConnectActivity

class ConnectedTipActivity : WifiConnectActivity() {

    /**
     * Bound to the main looper, so the delayed finish runs on the UI thread.
     */
    private val timeoutHandler = Handler(Looper.getMainLooper())

    @SuppressLint("SetTextI18n")
    private val statusListener = TipStatusListener();

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(com.torsazo.companion.ai.R.layout.activity_connected_tip)

        //展示连接的设备
        val bleDevice = BleDeviceManager.getInstance().getConnectedDevice()
        // Returning here happens before the timeout is posted, the listener is added or any
        // request is sent.
        if (bleDevice == null) {
            finish();
            return;
        }
        findViewById<TextView>(com.torsazo.companion.ai.R.id.name).setText(bleDevice.name);

        findViewById<Button>(com.torsazo.companion.ai.R.id.confirm).setOnClickListener { view ->
            onConfirmClicked(view)
        };

        // The window's attributes are copied, edited and assigned back. Assigning them back is
        // what applies the bottom gravity, the full width and the wrap-content height.
        val dialog = window;
        dialog.setGravity(Gravity.BOTTOM);
        val windowParams = dialog.attributes;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.attributes = windowParams;
        setFinishOnTouchOutside(true)

        // 5000 ms after creation the tip closes itself, unless onDestroy has already cleared the
        // callback.
        timeoutHandler.postDelayed({ finishAfterTimeout() }, 5_000L)

        // The listener is registered before the two requests go out, so their replies have a
        // receiver.
        BleDeviceManager.getInstance().addProgressListener(statusListener);
        BleDeviceManager.getInstance().requestDeviceStatus()
        BleDeviceManager.getInstance().requestDeviceStorage();
    }

    override fun onDestroy() {
        super.onDestroy();
        BleDeviceManager.getInstance().removeProgressListener(statusListener)
        // Passing null removes every pending callback, including the timeout. This stops finish
        // from firing on an activity that is already destroyed.
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    private fun ConnectedTipActivity.onConfirmClicked(view: View?) {
        finish();
    }
    private fun finishAfterTimeout() {
        finish()
    }

    inner class TipStatusListener() : ProgressListener3 {
        override fun onRangeUpdate(min: Long, value: Long, max: Long) {
            // Range and state callbacks touch views, so each update is posted to the UI thread.
            runOnUiThread {
                updateDuration(value, min, this@ConnectedTipActivity)
            }
        }

        override fun onStateChanged(value: Int) {
            runOnUiThread {
                updateBattery(this@ConnectedTipActivity, value)
            }
        }

        override fun onModeChanged(status: Int) {
            super.onModeChanged(status)
            // Any status other than CONNECTED, including intermediate ones, closes the tip.
            if (status != BluetoothStatus.CONNECTED.status) {
                finish()
            }
        }

        private fun updateBattery(activity: ConnectedTipActivity, value: Int) {
            // The value is shown as a percentage, so 85 becomes "85%".
            activity.findViewById<TextView>(R.id.battery).text = "$value%"
        }

        /**
         * The caller passes the range value as total and the range minimum as remaining. The text
         * shows elapsed over total: total 600 and remaining 150 show formatDuration(450) followed
         * by "/" and formatDuration(600).
         */
        private fun updateDuration(total: Long, remaining: Long, activity: ConnectedTipActivity) {
            val duration = FileNameFormatter.formatDuration(total - remaining)
            val totalText = FileNameFormatter.formatDuration(total)
            activity.findViewById<TextView>(R.id.duration).text = "$duration/$totalText"
        }
    }
}
