/*
 * Shows whether the device manager reports a connection and reacts to connection events while
 * open. statusListener is registered in onCreate and removed in onDestroy. Each callback posts its
 * work to handler, so the UI changes run on the thread that built the activity. A connect start
 * shows a non-cancelable dialog, and success dismisses it and refreshes the label. Failure shows a
 * toast and closes the screen, a disconnect refreshes the label and closes it, and onResume
 * refreshes the label again.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.torsazo.companion.ai.R

import app.core.BleDeviceManager
import app.core.ColorUtils
import app.core.ConnectStatusListener

class WifiStatusActivity : AppCompatActivity() {
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread.
     */
    private val handler = Handler()
    private var connectingDialog: AlertDialog? = null

    // 连接状态监听器：通过主线程切换 UI 状态。
    private val statusListener: ConnectStatusListener = object : ConnectStatusListener {
        override fun onConnectStart() {
            handler.post { showConnectingDialog() }
        }

        override fun onConnectFailed() {
            handler.post {
                Toast.makeText(applicationContext, R.string.triton_wifi_connect_fail, Toast.LENGTH_SHORT).show()
                // After a failed connect the screen closes instead of staying on a stale status.
                finish()
            }
        }

        override fun onDisconnected() {
            handler.post {
                refreshStatus()
                // The label is refreshed before finish, so it reads disconnected during the
                // closing transition.
                finish()
            }
        }

        override fun onConnectSucceeded() {
            handler.post {
                dismissConnectingDialog()
                refreshStatus()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_status)
        findViewById<View>(R.id.back)!!.setOnClickListener { onBackClicked(it) }
        // 注册连接状态监听
        BleDeviceManager.getInstance().addConnectListener(statusListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 释放监听
        BleDeviceManager.getInstance().removeConnectListener(statusListener)
        // Dismissing the dialog here keeps it from outliving the activity's window.
        dismissConnectingDialog()
    }

    override fun onResume() {
        super.onResume()
        // 回到前台时刷新连接状态文字
        refreshStatus()
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    private fun dismissConnectingDialog() {
        if (connectingDialog != null && connectingDialog!!.isShowing) {
            connectingDialog!!.dismiss()
            // Nulled only after a dismiss, so the next connect start builds a fresh dialog. A
            // dialog that was not showing is kept and reused.
            connectingDialog = null
        }
    }

    private fun refreshStatus() {
        // 根据连接状态刷新文本颜色
        val statusView = findViewById<TextView>(R.id.status)!!
        // The colour and the text both follow the manager's current isConnected answer, not the
        // last callback received.
        if (BleDeviceManager.getInstance().isConnected()) {
            statusView.setTextColor(ColorUtils.getColor(this, R.color.common_text_yes))
            statusView.setText(R.string.triton_connected)
        } else {
            statusView.setTextColor(ColorUtils.getColor(this, R.color.common_text_no))
            statusView.setText(R.string.triton_disconnected)
        }
    }

    private fun showConnectingDialog() {
        // Built lazily on the first connect start and not cancelable, so only a success callback
        // or onDestroy closes it.
        if (connectingDialog == null) {
            val builder = AlertDialog.Builder(this)
            builder.setView(R.layout.dialog_wifi_connecting)
            builder.setCancelable(false)
            connectingDialog = builder.create()
        }
        connectingDialog?.show()
    }
}
