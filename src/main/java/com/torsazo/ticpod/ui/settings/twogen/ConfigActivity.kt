/*
 * Hosts the settings screen for one Bluetooth device. It reads the device, an optional update
 * response and an add-fragment flag from the launch intent, then from saved state. It builds
 * per-device preference key strings from the device address and attaches TicpodSettingsFragment
 * into fragment_container. The controller is bound in onCreate with two runnables and unbound in
 * onDestroy; the first runnable leads to refreshUi, which shows an alert that finishes the
 * activity only while it is resumed. A local "action.FINISH" broadcast also closes it, and launch
 * starts it with the extras the readers expect.
 */
package com.torsazo.ticpod.ui.settings.twogen

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import com.torsazo.companion.ticpod.core.network.model.CheckUpdateResponse
import com.torsazo.ticpod.data.network.TicpodApi
import app.core.BaseTicpodActivity
import app.core.CsrSettingOperator
import app.core.DialogHelper
import app.core.IdRes2
import app.core.LayoutRes2
import app.core.LocalBroadcastHelper
import app.core.Logger
import app.core.StringRes2

open class ConfigActivity : BaseTicpodActivity() {

    /**
     * Must come from the "params" extra, because readIntentExtras reads its address before
     * restoreState can supply one.
     */
    lateinit var ticpodBluetoothDevice: BluetoothDevice

    /**
     * Stays null when neither the intent nor the saved state carries "hint_text".
     */
    var hintResponse: CheckUpdateResponse? = null
        private set

    /**
     * True only between onResume and onPause; refreshUi checks it before showing the alert.
     */
    private var resumed = false

    /**
     * Uses the looper of the thread that constructs the activity, so posted refreshes run there.
     */
    private val handler = Handler()

    /**
     * Defaults to true when "params2" is absent. It is saved and restored so a recreated activity
     * keeps the launcher's choice.
     */
    private var shouldAddFragment: Boolean = true

    open val controller = CsrSettingOperator()
    val dataStore = TicpodApi()

    // Posts the UI refresh to the main thread.
    private val resumeRunnable = Runnable { handler.post { refreshUi() } }

    /**
     * Passed to the controller as its second callback; running it has no effect.
     */
    private val noOpRunnable = Runnable { noOp() }

    private val finishReceiver = FinishReceiver()

    /**
     * Filled in readIntentExtras as "<address>_SWITCH_..." strings. keyAssistant has no address
     * part, so every device shares it.
     */
    lateinit var keyName: String
    lateinit var keyInear: String
    lateinit var keyHotword: String
    lateinit var keyEq: String
    lateinit var keyBeep: String
    lateinit var keyGesture: String
    lateinit var keyHeadControl: String
    lateinit var keyAssistant: String
    lateinit var keyDot: String
    lateinit var keyPostureWakeup: String
    lateinit var keyAptx: String
    lateinit var keyQuickWord: String
    lateinit var keyScratch: String

    override fun getLayoutId(): Int = LayoutRes2.activity_config

    override fun getModule(): String = "ticpods"

    override fun getPageName(): String = "settings"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBase()

        // Runs before restoreState, so saved values replace the intent's device, hint and flag.
        // The keys stay built from the intent's device.
        readIntentExtras()

        if (savedInstanceState != null) {
            restoreState(savedInstanceState)
        }

        // Bound only after ticpodBluetoothDevice is set.
        controller.bindWithCallbacks(this, ticpodBluetoothDevice, resumeRunnable, noOpRunnable)

        Logger.info("CsrConfigActivity", "onCreate: ticpod type: ${deviceType}")

        if (shouldAddFragment) {
            // The lookup skips attaching when a settings fragment is already present, for example
            // after recreation.
            val fragment = findFragment(TicpodSettingsFragment::class.java)
            if (fragment == null) {
                attachFragment(IdRes2.fragment_container, TicpodSettingsFragment.getInstance(deviceType))
            }
        }

        val localBroadcastHelper = LocalBroadcastHelper.getInstance(this)
        // Matched by unregisterReceiver in onDestroy.
        localBroadcastHelper.registerReceiver(finishReceiver, IntentFilter("action.FINISH"))
    }

    private fun readIntentExtras() {
        val device: BluetoothDevice? = intent.getParcelableExtra("params")
        // The nullable cast turns a missing extra into null rather than an exception.
        hintResponse = intent.getSerializableExtra("hint_text") as CheckUpdateResponse?
        shouldAddFragment = intent.getBooleanExtra("params2", true)
        if (device != null) {
            ticpodBluetoothDevice = device
        }

        // For instance, a device whose address is <address> gives "<address>_SWITCH_CHANGED_NAME".
        keyName = "${ticpodBluetoothDevice.address}_SWITCH_CHANGED_NAME"
        keyInear = "${ticpodBluetoothDevice.address}_SWITCH_BEEP_INEAR"
        keyHotword = "${ticpodBluetoothDevice.address}_SWITCH_HOTWORD"
        keyEq = "${ticpodBluetoothDevice.address}_SWITCH_EQUALIZER"
        keyBeep = "${ticpodBluetoothDevice.address}_SWITCH_BEEP"
        keyGesture = "${ticpodBluetoothDevice.address}_SWITCH_GESTURE"
        keyHeadControl = "${ticpodBluetoothDevice.address}_SWITCH_HEAD_CONTROL"
        keyAssistant = "com.torsazo.ticpod.SWITCH_WENWEN_ASSISTANT"
        keyDot = "${ticpodBluetoothDevice.address}_SWITCH_IS_SHOW_DOT"
        keyPostureWakeup = "${ticpodBluetoothDevice.address}_SWITCH_POSTURE_WAKEUP"
        keyAptx = "${ticpodBluetoothDevice.address}_SWITCH_APTX_STATUS"
        keyQuickWord = "${ticpodBluetoothDevice.address}_SWITCH_QUICK_WORD"
        keyScratch = "${ticpodBluetoothDevice.address}_SWITCH_WENWEN_SCRATCH"
    }

    /**
     * Overwrites the device and hint only when the bundle holds them.
     */
    private fun restoreState(savedInstanceState: Bundle) {
        val device: BluetoothDevice? = savedInstanceState.getParcelable("params")
        val hint: CheckUpdateResponse? =
            savedInstanceState.getSerializable("hint_text") as CheckUpdateResponse?
        shouldAddFragment = savedInstanceState.getBoolean("params2", true)
        if (device != null) {
            ticpodBluetoothDevice = device
        }
        if (hint != null) {
            hintResponse = hint
        }
    }

    fun alertSimpleDialog(messageRes: Int, action: () -> Unit = {}) {
        // Skips the dialog once the activity is destroyed. The action runs from the listener
        // handed to DialogHelper.show.
        if (isDestroyed) return
        DialogHelper.show(this, messageRes) { _, _ ->
            action()
        }
    }

    private fun noOp() {
    }

    private fun refreshUi() {
        // The alert's action finishes the activity, so a refresh that arrives while in the
        // foreground closes the screen once the dialog is answered.
        if (resumed) {
            alertSimpleDialog(StringRes2.alert_message) { finish() }
        }
        // Attaches the fragment when absent; one already attached stays.
        if (shouldAddFragment) {
            val fragment = findFragment(TicpodSettingsFragment::class.java)
            if (fragment == null) {
                attachFragment(IdRes2.fragment_container, TicpodSettingsFragment.getInstance(deviceType))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unbinding here pairs with bindWithCallbacks in onCreate, so the controller's runnables
        // are released with the activity.
        controller.unbind()

        val localBroadcastHelper = LocalBroadcastHelper.getInstance(this)
        localBroadcastHelper.unregisterReceiver(finishReceiver)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Writes the same three keys that readIntentExtras and restoreState read. The "type" extra
        // is not saved.
        outState.putParcelable("params", this.ticpodBluetoothDevice)
        outState.putSerializable("hint_text", hintResponse)
        outState.putBoolean("params2", shouldAddFragment)
    }

    private inner class FinishReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context?,
            intent: Intent?,
        ) {
            // Putting the constant first makes a null intent or action compare false instead of
            // throwing.
            if ("action.FINISH".equals(intent?.action)) {
                finish()
            }
        }
    }

    companion object {

        fun launch(
            context: Context,
            device: BluetoothDevice,
            type: Int,
            hintResponse: CheckUpdateResponse?,
            addFragment: Boolean = true,
        ) {
            context.startActivity(Intent(context, ConfigActivity::class.java).apply {
                // NEW_TASK lets a non-activity context, such as a service or application context,
                // start this activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("params", device)
                putExtra("type", type)
                putExtra("hint_text", hintResponse)
                putExtra("params2", addFragment)
            })
        }
    }
}
