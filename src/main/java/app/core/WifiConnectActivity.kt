/*
 * A base activity that shows Wi-Fi connection progress from BleDeviceManager as a non-cancelable
 * connecting dialog, plus a toast on failure. The listener is registered in onCreate and removed
 * in onDestroy. Each callback is posted to a handler, so the UI work runs on the thread that
 * constructed the activity. The one dialog is created lazily, reused, and released once dismissed.
 */
package app.core

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.torsazo.companion.ai.R

abstract class WifiConnectActivity : AppCompatActivity() {
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    private val handler = Handler()
    private var connectingDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BleDeviceManager.getInstance().registerListener(wifiListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        BleDeviceManager.getInstance().unregisterListener(wifiListener)
        // Drops pending posts, so no dialog or toast work runs after destruction.
        handler.removeCallbacksAndMessages(null)
        dismissConnectingDialog()
    }

    /**
     * Initialized during construction, so it already exists when onCreate registers it, even
     * though it appears later in the class.
     */
    private val wifiListener = object : WifiConnectListener {
        override fun onWifiConnecting() {
            handler.post { onConnectingStarted() }
        }

        override fun onWifiSuccess() {
            handler.post { onConnected() }
        }

        override fun onWifiFailure() {
            handler.post { onConnectFailed() }
        }

        override fun onWifiCancel() {
            handler.post { onConnectCancelled() }
        }
    }

    private fun onConnectingStarted() {
        createAndShowConnectingDialog()
    }

    private fun onConnected() {
        dismissConnectingDialog()
    }

    private fun onConnectFailed() {
        dismissConnectingDialog()
        Toast.makeText(applicationContext, R.string.triton_wifi_connect_fail, Toast.LENGTH_SHORT).show()
    }

    private fun onConnectCancelled() {
        dismissConnectingDialog()
    }

    private fun dismissConnectingDialog() {
        // Only a showing dialog is dismissed and released; a dialog that is not showing is kept
        // for reuse.
        if (connectingDialog?.isShowing == true) {
            connectingDialog?.dismiss()
            connectingDialog = null
        }
    }

    private fun createAndShowConnectingDialog() {
        // Reuses any existing dialog, so repeated connecting callbacks show a single instance.
        if (connectingDialog == null) {
            val builder = AlertDialog.Builder(this)
            builder.setView(R.layout.dialog_wifi_connecting)
            // The back key cannot close it; only a success, failure, cancel or onDestroy does.
            builder.setCancelable(false)
            connectingDialog = builder.create()
        }
        connectingDialog?.show()
    }
}
