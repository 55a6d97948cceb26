/*
 * Drives the settings screen for one paired headset: it binds the rows and switches, fills them
 * from the "ticpod_service_fastpair" shared preferences each time the fragment becomes visible,
 * and turns taps into sub-screens, dialogs or BLE characteristic writes. A switch change is first
 * written to the device, and only the WriteCallback success path stores the new value in
 * preferences, matched by a profile number. So stored settings follow the device's reply, not the
 * tap. A bond-state receiver registered in onCreate closes the host activity once this device's
 * bond is gone. A preference listener, attached between onResume and onPause, mirrors outside
 * changes of the aptx key onto its switch.
 */
package com.torsazo.ticpod.ui.settings.twogen

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.torsazo.companion.ticpod.ota.csr.twogen.Ticpod2OtaActivity
import com.torsazo.feedback.ui.type.FeedSubListActivity
import com.torsazo.ticpod.ble.fastble.exception.BleException
import com.torsazo.ticpod.data.network.TicpodApi
import com.torsazo.ticpod.ui.browser.basic.VasSonicActivity
import com.torsazo.ticpod.ui.widget.SwitchButton
import com.torsazo.ticpod.utils.OSUtils

import java.io.File
import java.io.IOException

import app.core.Analytics
import app.core.AppContext
import app.core.BaseActivity
import app.core.BeepFragment
import app.core.BleConnectionManager
import app.core.ByteUtil
import app.core.ClipboardUtil
import app.core.ColorRes2
import app.core.ColorUtils
import app.core.CommonDialog
import app.core.CsrCommand
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import app.core.EqualizerFragment
import app.core.FeedbackLogTask
import app.core.HeadsetStateUtils
import app.core.HotwordFragment
import app.core.IdRes2
import app.core.InEarFragment
import app.core.LayoutRes2
import app.core.Logger2
import app.core.MusicFragment
import app.core.MusicFragment2
import app.core.NetworkUtils
import app.core.NoopListener
import app.core.OtaStrings
import app.core.PacketCallback2
import app.core.PermissionRequest
import app.core.Permissions
import app.core.PreferenceUtil
import app.core.ResourceIds10
import app.core.StringRes2
import app.core.StyleRes2
import app.core.ExecutorHolder
import app.core.ThemedDialog
import app.core.TicPodHelper
import app.core.BaseSettingFragment
import app.core.TicpodPairFragment
import app.core.TouchControlFragment
import app.core.OwnerCallback
import app.core.WorkoutTypeFragment

/**
 * Settings fragment that acts as the click and checked-change listener for every row and switch
 * that bindViews wires up.
 */
class TicpodSettingsFragment : BaseSettingFragment(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * Last name passed to setCsrName; onClick hands it to the rename screen under the "params"
     * key.
     */
    private var titleText: String? = null
    private lateinit var tvTitle: TextView
    private lateinit var mTvCsrName: TextView
    private lateinit var mTvEqState: TextView
    private lateinit var pushView: TextView

    private lateinit var otaDot: View
    private lateinit var tvTicpodVersion: TextView
    private lateinit var mUnbuindView: FrameLayout

    private lateinit var mTvHotword: TextView
    private lateinit var mTvInear: TextView

    private lateinit var sbQuickWord: SwitchButton
    private lateinit var tvQuickWordLearn: TextView
    private lateinit var sbHotword: SwitchButton
    private lateinit var sbInearPlay: SwitchButton
    private lateinit var sbHeadControl: SwitchButton
    private lateinit var sbAptX: SwitchButton

    private lateinit var llQuickWord: View
    private lateinit var llHotWord: View
    private lateinit var llHeadControl: View


    /**
     * Equalizer labels loaded in onCreate and indexed by equalizerIndex. onCreate runs before
     * onSupportVisible, so the array is set before refreshSettingsUi reads it.
     */
    private lateinit var mEqStrs: Array<String>


    private var csrInfo: TicpodApi? = null
    /**
     * Taken from the first byte of the stored equalizer value; if that value is empty, the
     * previous index is kept.
     */
    private var equalizerIndex = 0
    /**
     * Reset dialog, built on first use by showResetDialog and then reused; dialogClickListener
     * only acts on a positive click while it is non-null.
     */
    private var dialog: CommonDialog? = null

    /**
     * Opened in onCreate and stays null if the fragment has no context then, in which case the
     * aptx listener is never attached.
     */
    private var prefs: SharedPreferences? = null

    /**
     * Read from the host activity on every access, so it is only usable while the fragment is
     * attached.
     */
    val mDevice: BluetoothDevice
        get() = hostActivity.ticpodBluetoothDevice

    /**
     * Each key getter reads the host activity at call time. The property names do not always match
     * the host field: deviceNameKey reads keyGesture and smartKey reads keyName.
     */
    private val aptxKey: String
        get() = hostActivity.keyAptx

    private val wakeupKey: String
        get() = hostActivity.keyAssistant

    private val postureKey: String
        get() = hostActivity.keyBeep

    private val otaKey: String
        get() = hostActivity.keyDot

    private val equalizerKey: String
        get() = hostActivity.keyEq

    private val deviceNameKey: String
        get() = hostActivity.keyGesture

    private val headControlKey: String
        get() = hostActivity.keyHeadControl

    private val hotwordKey: String
        get() = hostActivity.keyHotword

    private val inearPlayKey: String
        get() = hostActivity.keyInear

    private val smartKey: String
        get() = hostActivity.keyName

    private val quickWordKey: String
        get() = hostActivity.keyQuickWord

    /**
     * Category string passed to the analytics tracker for events from this screen.
     */
    val module: String
        get() = "ticpods"

    override fun getLayoutId(): Int = LayoutRes2.fragment_home


    /**
     * Only the aptx key is mirrored, using the same setCheckedImmediatelyNoEvent call this class
     * uses for all switch updates made by code. Other keys are picked up by refreshSettingsUi when
     * the screen becomes visible again.
     */
    private val prefListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
        Logger2.debug("HomeFragment", "onPreferenceChanged key = $key")
        if (key == aptxKey) {
            sbAptX.setCheckedImmediatelyNoEvent(
                sharedPreferences.getBoolean(
                    key,
                    false
                )
            )
        }
    }

    /**
     * A positive click only sends the recover command here. Clearing settings and closing the
     * screen happen later, in WriteCallback's profile 18 branch, and only if the write succeeds.
     */
    private val dialogClickListener = DialogInterface.OnClickListener { dialogInterface, which ->
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> if (dialog != null) {
                sendRecoverCommand()
                dialog?.dismiss()
            }

            DialogInterface.BUTTON_NEGATIVE -> dialog?.dismiss()
        }
    }

    /**
     * Watches bond changes for all devices and reacts only when this screen's device reaches
     * BOND_NONE, which ends the unpair flow that showDeleteDialog starts.
     */
    private val bondReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == action) {
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                // A missing extra gives -1, which matches none of the branches below, so the
                // broadcast is only logged.
                val state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)
                Logger2.info("HomeFragment", "device name: " + device?.name)

                when (state) {
                    BluetoothDevice.BOND_NONE -> {
                        Logger2.info("HomeFragment", "BOND_NONE")
                        // BluetoothDevice equality compares addresses, so bond changes of other
                        // devices leave this screen open.
                        if (mDevice == device) {
                            // Waits one second, posted on the release row's view, before hiding
                            // the loading indicator and finishing the host activity.
                            mUnbuindView.postDelayed({
                                hideLoading()
                                hostActivity.finish()
                            }, 1000)
                        }
                    }

                    BluetoothDevice.BOND_BONDING -> Logger2.info("HomeFragment", "BOND_BONDING")
                    BluetoothDevice.BOND_BONDED -> Logger2.info("HomeFragment", "BOND_BONDED")
                }
            }
        }
    }

    /**
     * Shows the OTA dot when the server's version is higher than the one stored for this device;
     * otherwise it shows the stored version as text. Called on each onSupportVisible, after
     * refreshSettingsUi.
     */
    @SuppressLint("SetTextI18n")
    private fun refreshOtaStatus() {
        PreferenceUtil.getBoolean(this.hostActivity, "ticpod_service_fastpair", otaKey, false)
        val download = this.getDownloadPath()
        this.hasOtaFile(download)
        val csrInfo = this.hostActivity.hintResponse
        // The stored OTA version is keyed by this device's address plus "_OTA".
        val otaVersionKey = this.mDevice.address + "_OTA"
        val otaVersion = TicPodHelper.getFastPairValue(mActivity, otaVersionKey)
        if (csrInfo == null) {
            this.otaDot.setVisibility(View.GONE)
        } else {
            try {
                // Both versions are read as hex. For example, server "1A" (26) against stored "19"
                // (25) shows the dot, while equal values hide it. A null or non-hex value throws
                // NumberFormatException, which hides the dot.
                if (Integer.parseInt(csrInfo.number, 16) > Integer.parseInt(
                        otaVersion,
                        16
                    )
                ) {
                    this.otaDot.setVisibility(View.VISIBLE)
                } else {
                    this.otaDot.setVisibility(View.GONE)
                }
            } catch (e: NumberFormatException) {
                this.otaDot.setVisibility(View.GONE)
            }
        }
        // 8 is the value of View.GONE, so this is true whenever either branch above hid the dot.
        val otaDotHidden = this.otaDot.getVisibility() == 8
        // With the dot hidden and a stored version such as "19", the label reads "V19"; a stored
        // "1" hides the label too.
        if (otaDotHidden && otaVersion != "1") {
            this.tvTicpodVersion.setVisibility(View.VISIBLE)
            this.tvTicpodVersion.text = "V$otaVersion"
        } else {
            this.tvTicpodVersion.setVisibility(View.GONE)
        }
    }

    /**
     * onCheckedChanged has already put the switch back. Confirming moves it to newChecked and runs
     * the write; cancelling leaves it at the old state.
     */
    private fun showAptxDialog(button: SwitchButton, newChecked: Boolean, action: () -> Unit) {
        androidx.appcompat.app.AlertDialog.Builder(mActivity, StyleRes2.dialog_theme)
            .setPositiveButton(StringRes2.confirm) { dialog, which ->
                button.setCheckedImmediatelyNoEvent(newChecked)
                action.invoke()
            }
            .setNegativeButton(StringRes2.cancel) { dialog, which -> }
            .setMessage(if (newChecked) StringRes2.aptx_checked_tip else StringRes2.aptx_unchecked_tip)
            .show()
    }

    /**
     * Must run before any method that touches the lateinit views; onViewCreated calls it, and
     * onSupportVisible later reads those views.
     */
    fun bindViews(view: View) {
        val toolbar: Toolbar = view.findViewById(IdRes2.toolbar)
        this.setSupportActionBar(toolbar)
        this.supportActionBarUp(toolbar)
        this.tvTitle = view.findViewById(IdRes2.title_tv)
        this.llQuickWord = view.findViewById(IdRes2.ll_quick_word)
        this.llHotWord = view.findViewById(IdRes2.ll_hot_word)
        this.llHeadControl = view.findViewById(IdRes2.ll_head_control)
        // Devices for which isTypeFive is false have no quick-word, hot-word or head-control rows,
        // and their hotword entry is hidden below as well.
        val showFeatures = this.isTypeFive()
        if (!showFeatures) {
            this.llQuickWord.setVisibility(View.GONE)
            this.llHotWord.setVisibility(View.GONE)
            this.llHeadControl.setVisibility(View.GONE)
        }
        view.findViewById<View>(IdRes2.fl_csr_name).setOnClickListener(this)
        view.findViewById<View>(IdRes2.fl_csr_equalizer).setOnClickListener(this)
        view.findViewById<View>(IdRes2.fl_csr_touch).setOnClickListener(this)
        view.findViewById<View>(IdRes2.fl_csr_inear).setOnClickListener(this)
        view.findViewById<View>(IdRes2.fl_csr_ota).setOnClickListener(this)
        val hotwordEntryView = view.findViewById<View>(IdRes2.fl_csr_hotword)
        if (this.isTypeFive()) {
            hotwordEntryView.setOnClickListener(this)
        } else {
            hotwordEntryView.setVisibility(View.GONE)
        }

        view.findViewById<View>(IdRes2.fl_csr_more).setOnClickListener(this)
        view.findViewById<View>(IdRes2.fl_csr_beep).setOnClickListener(this)
        view.findViewById<View>(IdRes2.fl_csr_music).setOnClickListener(this)
        view.findViewById<View>(IdRes2.fl_csr_spec).setOnClickListener(this)
        view.findViewById<View>(IdRes2.fl_csr_guide).setOnClickListener(this)
        view.findViewById<View>(IdRes2.fl_csr_feedback).setOnClickListener(this)
        view.findViewById<View>(IdRes2.fl_csr_reset).setOnClickListener(this)
        // Also kept as the view whose handler runs the delayed finish in bondReceiver.
        this.mUnbuindView = view.findViewById(IdRes2.fl_csr_release)
        mUnbuindView.setOnClickListener(this)
        this.mTvCsrName = view.findViewById(IdRes2.tv_csr_name)
        this.mTvEqState = view.findViewById(IdRes2.tv_csr_equalizer)
        this.pushView = view.findViewById(IdRes2.tv_csr_push)

        this.otaDot = view.findViewById(IdRes2.view_ota_dot)
        this.tvTicpodVersion = view.findViewById(IdRes2.tvTicpodVersion)

        this.mTvHotword = view.findViewById(IdRes2.tv_csr_hotword)
        this.mTvInear = view.findViewById(IdRes2.tv_csr_inear)


        this.sbQuickWord = view.findViewById(IdRes2.sbQuicWord)
        this.tvQuickWordLearn = view.findViewById(IdRes2.tvQuickWordLearn)
        this.sbHotword = view.findViewById(IdRes2.sbHotword)
        this.sbInearPlay = view.findViewById(IdRes2.sbInearPlay)
        this.sbHeadControl = view.findViewById(IdRes2.sbHeadControl)
        this.sbAptX = view.findViewById(IdRes2.sbAptX)

        this.tvQuickWordLearn.setOnClickListener(this)
        this.sbQuickWord.setOnCheckedChangeListener(this)
        this.sbHotword.setOnCheckedChangeListener(this)
        this.sbInearPlay.setOnCheckedChangeListener(this)
        this.sbHeadControl.setOnCheckedChangeListener(this)
        this.sbAptX.setOnCheckedChangeListener(this)
    }

    /**
     * Downloads the file at the URL in the host's hintResponse into the folder path (the true flag
     * makes FileDownloader treat path as a directory). OtaDownloadListener unzips the result when
     * it completes.
     */
    private fun downloadOtaFile(context: Context, path: String) {
        FileDownloader.setup(context)
        val downloader = FileDownloader.getImpl()
        val latestRecord = hostActivity.hintResponse
        downloader.create(latestRecord?.url).setPath(path, true).setListener(OtaDownloadListener())
            .start()
    }

    /**
     * Builds the confirmation dialog on the first call and shows the cached instance after that.
     */
    private fun showResetDialog() {
        if (dialog != null) {
            dialog!!.show()
        } else {
            val builder = CommonDialog.Builder(activity)
            builder.setTitle(StringRes2.csr_reset_title)
            builder.setMessageRes(StringRes2.csr_reset_message)
            builder.setPositiveButton(StringRes2.confirm, dialogClickListener)
            builder.setNegativeButton(StringRes2.cancel, dialogClickListener)
            dialog = builder.create()
            // The negative button's color is set after create(), once the builder has produced the
            // button.
            builder.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ColorUtils.getColor(mActivity, ColorRes2.dialog_negative_text))
            dialog?.show()
        }
    }

    /**
     * Picks the firmware folder from the device name: the Pro check is tried first, then Pro Plus,
     * and any other name falls back to csrDir.
     */
    private fun getDownloadPath(): String {
        return if (TicPodHelper.isTicPods2Pro(this.mDevice.name)) {
            TicPodHelper.csrProDir
        } else {
            (if (TicPodHelper.isTicPods2ProPlus(this.mDevice.name)) TicPodHelper.csrProPlusDir else TicPodHelper.csrDir)!!
        }
    }

    private fun openFeedback(type: String) {
        val intent = Intent(mActivity, FeedSubListActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("type", type)
        intent.putExtra("wwid", ClipboardUtil.getWwid())
        startActivity(intent)
    }

    /**
     * Looks for a .bin file in the firmware folder. If the folder has files but none ends in .bin,
     * or the folder is empty or missing while a network is available, a download is started in the
     * background.
     */
    private fun startOtaUpdate(context: Context) {
        val path = getDownloadPath()
        var otaPath: File? = null
        val files = File(path).listFiles()
        if (files != null && files.size != 0) {
            var hasOta = false
            for (file in files) {
                val name = file.name
                if (name.endsWith(".bin")) {
                    otaPath = file
                    hasOta = true
                    break
                }
            }
            if (!hasOta) {
                this.downloadOtaFile(context, path)
            }
        } else {
            if (NetworkUtils.isNetworkAvailable(context)) {
                this.downloadOtaFile(context, path)
            }
        }
        // Launches the OTA screen in every case; otaPath is still null here when no .bin file was
        // found, even if a download has just started.
        Ticpod2OtaActivity.launch(
            context,
            hostActivity.hintResponse,
            otaPath,
            this.mDevice,
            this.type
        )
        // Clears the stored OTA flag for this device once the update screen has been launched.
        PreferenceUtil.putBoolean(context, "ticpod_service_fastpair", otaKey, false)
    }

    /**
     * Returns true at the first name ending in ".bin"; a missing folder (listFiles returns null)
     * or an empty one gives false.
     */
    private fun hasOtaFile(path: String): Boolean {
        val files = File(path).listFiles()
        return if (files != null && files.size != 0) {
            for (file in files) {
                val name = file.name
                if (name.endsWith(".bin")) {
                    return true
                }
            }
            false
        } else {
            false
        }
    }

    /**
     * Puts this device's stored settings back to their defaults and removes the custom name stored
     * under the address plus "_NAME". It runs only from WriteCallback after the recover command
     * succeeds, so the next refreshSettingsUi shows the defaults.
     */
    private fun resetSettings(device: BluetoothDevice) {
        val key = "${device.getAddress()}_NAME"
        PreferenceUtil.putString(mActivity, "ticpod_service_fastpair", key, null)
        PreferenceUtil.putBoolean(mActivity, "ticpod_service_fastpair", smartKey, false)
        PreferenceUtil.putBoolean(mActivity, "ticpod_service_fastpair", inearPlayKey, true)
        PreferenceUtil.putBoolean(mActivity, "ticpod_service_fastpair", hotwordKey, true)
        PreferenceUtil.putString(mActivity, "ticpod_service_fastpair", equalizerKey, null)
        PreferenceUtil.putString(mActivity, "ticpod_service_fastpair", postureKey, null)
        PreferenceUtil.putString(mActivity, "ticpod_service_fastpair", deviceNameKey, null)
        PreferenceUtil.putBoolean(mActivity, "ticpod_service_fastpair", headControlKey, false)
        PreferenceUtil.putBoolean(mActivity, "ticpod_service_fastpair", wakeupKey, true)
        PreferenceUtil.putBoolean(mActivity, "ticpod_service_fastpair", "_SWITCH_POSTURE_WAKEUP", false)
        PreferenceUtil.putBoolean(mActivity, "ticpod_service_fastpair", aptxKey, false)
        PreferenceUtil.putBoolean(mActivity, "ticpod_service_fastpair", quickWordKey, false)

    }

    /**
     * When storage permission is granted, it queues the log-collecting task on the worker executor
     * and opens the feedback screen at the same time, without waiting for the task. A denial does
     * nothing.
     */
    private fun requestStoragePermission(type: String) {
        PermissionRequest.with(mActivity)
            .runtime()
            .permission(*Permissions.Group.STORAGE)
            .rationale(PermissionDialogHandler())
            .onGranted {
                ExecutorHolder.workExecutor.execute(FeedbackLogTask.create(mActivity, type))
                openFeedback(type)
            }
            .onDenied {
            }
            .start()
    }
    /**
     * Asks for confirmation, then tries to remove the bond. If removeBond throws or returns false,
     * it falls back to the system-settings dialog. On success, a loading indicator stays up until
     * bondReceiver sees BOND_NONE and closes the screen.
     */
    private fun showDeleteDialog() {
        val builder = CommonDialog.Builder(hostActivity)
        builder.setTitle(StringRes2.csr_delete_title)
        val model =
            if (TicPodHelper.isTicPods2ProPlus(mDevice.name))
                "TicPods 2 Pro+"
            else
                "TicPods 2"
        builder.setMessage(getString(StringRes2.csr_delete_message, model))
        builder.setPositiveButton(
            StringRes2.confirm
        ) { dialogInterface: DialogInterface, _: Int ->
            var ret = false
            try {
                ret = HeadsetStateUtils.removeBond(mDevice)
            } catch (e: Exception) {
                Logger2.error("HomeFragment", "showDeleteDialog: removeBond: ", e)
            }
            if (!ret) {
                dialogInterface.dismiss()
                showUnpairDialog()
                return@setPositiveButton
            }
            dialogInterface.dismiss()
            val string = getString(StringRes2.csr_setting_loading)
            showLoading(string)
        }
        builder.setNegativeButton(
            StringRes2.cancel
        ) { dialogInterface: DialogInterface, _: Int -> dialogInterface.dismiss() }
        builder.create().show()
    }

    /**
     * Finishes the host activity first and then opens the system Bluetooth settings, so the user
     * does not come back to this screen.
     */
    private fun showUnpairDialog() {
        val builder = CommonDialog.Builder(hostActivity)
        builder.setMessageRes(StringRes2.csr_unpair_message)
        builder.setPositiveButton(
            StringRes2.go_to_settings
        ) { dialogInterface: DialogInterface, _: Int ->
            dialogInterface.dismiss()
            hostActivity.finish()
            val intent = Intent("android.settings.BLUETOOTH_SETTINGS")
            this@TicpodSettingsFragment.startActivity(intent)
        }
        builder.setNegativeButton(StringRes2.cancel) { dialogInterface: DialogInterface, _: Int ->
            dialogInterface.dismiss()
        }
        builder.create().show()
    }

    // Removes the bond here, or sends the user to the Bluetooth settings on systems where that is not possible
    private fun onDeleteClicked() {
        Analytics.getInstance().getTracker().trackEvent(module, "settings_delete", "settings", null, null)
        // && binds tighter than ||, so the SDK 29 check applies only to EMUI. MIUI and the listed
        // model always take the settings route.
        if (OSUtils.detectRomType() == OSUtils.ROM_TYPE.MIUI
            || OSUtils.detectRomType() == OSUtils.ROM_TYPE.EMUI && Build.VERSION.SDK_INT >= 29
            || "Pixel 4" == Build.MODEL
        ) {
            showUnpairDialog()
        } else {
            showDeleteDialog()
        }
    }

    /**
     * Explains why permission is needed, listing the requested permissions one per line. The
     * dialog cannot be cancelled, so the request only continues through execute or cancel.
     */
    private class PermissionDialogHandler : PermissionRequest.Rationale {
        override fun showRationale(context: Context, data: List<String>, executor: PermissionRequest.Executor) {
            val permissionHint = Permissions.transformText(context, data)
            val message = context.getString(OtaStrings.permission_message, TextUtils.join("\n", permissionHint))
            AlertDialog.Builder(context, StyleRes2.dialog_theme)
                .setCancelable(false)
                .setTitle(OtaStrings.permission_title)
                .setMessage(message)
                .setPositiveButton(OtaStrings.permission_confirm) { dialog, which -> executor.execute() }
                .setNegativeButton(OtaStrings.permission_cancel) { dialog, which -> executor.cancel() }
                .show()
        }

    }

    /**
     * Unzips the downloaded file into the task's folder. An IOException is only logged, so the
     * caller is not told about a failed unzip.
     */
    private class OtaDownloadListener : NoopListener() {
        override fun completed(task: BaseDownloadTask?) {
            Logger2.info("HomeFragment", "completed: " + task?.targetFilePath)
            try {
                TicPodHelper.unzip(File(task?.targetFilePath), File(task?.path))
            } catch (e: IOException) {
                Logger2.warn("HomeFragment", "unzip: $e")
            }
        }
    }
    /**
     * Pairs with the registration in onCreate, so the receiver lives as long as the fragment
     * instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.hostActivity.unregisterReceiver(bondReceiver)
    }

    /**
     * The preference listener is attached only while the fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        prefs?.unregisterOnSharedPreferenceChangeListener(prefListener)
    }

    override fun onResume() {
        super.onResume()
        prefs?.registerOnSharedPreferenceChangeListener(prefListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    /**
     * Reads every setting for this device and pushes it into the labels and switches. Missing keys
     * default to on for quick word, hotword, in-ear play and head control, and to off for aptx.
     */
    private fun refreshSettingsUi() {
        val context = this.mActivity
        val isQuickWordOpen = PreferenceUtil.getBoolean(
            context,
            "ticpod_service_fastpair",
            quickWordKey,
            true
        )
        val isHotwordOpen = PreferenceUtil.getBoolean(
            context,
            "ticpod_service_fastpair",
            hotwordKey,
            true
        )
        val isInearPlayOpen = PreferenceUtil.getBoolean(
            context,
            "ticpod_service_fastpair",
            inearPlayKey,
            true
        )
        val isHeadControlOpen = PreferenceUtil.getBoolean(
            context,
            "ticpod_service_fastpair",
            headControlKey,
            true
        )
        val isAptxOpen = PreferenceUtil.getBoolean(
            context,
            "ticpod_service_fastpair",
            aptxKey,
            false
        )
        val equalizerHex = PreferenceUtil.getString(
            context,
            "ticpod_service_fastpair",
            equalizerKey,
            null as String?
        )
        // The equalizer preset is stored as hex. For example, "02" gives byte 2, so the label at
        // index 2 of mEqStrs is shown; an index outside the array leaves the label unchanged.
        val equalizerValue = ByteUtil.hexToBytes(equalizerHex)
        val deviceType = ThemedDialog.productTypeOf(mDevice.name)
        val displayName = TicpodPairFragment.getDisplayName(context, this.mDevice, deviceType)
        this.setCsrName(displayName)
        if (equalizerValue.isNotEmpty()) {
            this.equalizerIndex = equalizerValue[0].toInt()
        }

        val equalizerLength = mEqStrs.size
        if (this.equalizerIndex >= 0 && this.equalizerIndex < equalizerLength) {
            this.mTvEqState.text = mEqStrs[equalizerIndex]
        }
        this.mTvHotword.text = getOnOffText(context, isHotwordOpen)
        this.mTvInear.text = getOnOffText(context, isInearPlayOpen)

        this.sbQuickWord.setCheckedImmediatelyNoEvent(isQuickWordOpen)
        this.sbHotword.setCheckedImmediatelyNoEvent(isHotwordOpen)
        this.sbInearPlay.setCheckedImmediatelyNoEvent(isInearPlayOpen)
        this.sbHeadControl.setCheckedImmediatelyNoEvent(isHeadControlOpen)
        this.sbAptX.setCheckedImmediatelyNoEvent(isAptxOpen)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        Logger2.info("HomeFragment", "onSupportVisible: ")
        this.refreshSettingsUi()
        this.refreshOtaStatus()
    }

    /**
     * The text update is posted to tvTitle's queue, so the title and name row change on a later UI
     * pass, not during this call.
     */
    private fun setCsrName(title: String) {
        this.titleText = title
        this.tvTitle.post { tvTitle.text = title
        mTvCsrName.text = title}
    }

    /**
     * Tagged with profile 18, so a successful write disconnects, resets the stored settings and
     * closes the screen.
     */
    private fun sendRecoverCommand() {
        val device = hostActivity.controller.getBleDevice()
        val command = CsrCommand.CMD_RECOVER
        writeCharacteristic(
            device,
            "00008868-0000-1000-8000-00805f9b34fb",
            "00008881-0000-1000-8000-00805f9b34fb",
            command,
            WriteCallback(this, 18)
        )
    }


    /**
     * Changes made by the user go to the device first. The switch stays in its new position while
     * the write is pending, and WriteCallback stores the value only on success. When disconnected,
     * the switch is put back and nothing is sent.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView is SwitchButton) {
            if (this.checkDisconnected()) {
                buttonView.setCheckedImmediatelyNoEvent(!isChecked)
                return
            }
            val device = hostActivity.controller.getBleDevice()

            // Writes the state the user asked for, once the dialog is confirmed
            fun aptxAction() {
                writeCharacteristic(
                    device,
                    "00008868-0000-1000-8000-00805f9b34fb",
                    "00008887-0000-1000-8000-00805f9b34fb",
                    if (isChecked) byteArrayOf(1) else byteArrayOf(0),
                    WriteCallback(this, 7)
                )
            }

            // Each switch writes a one-byte value to its own characteristic and tags the callback
            // with a profile number. WriteCallback uses that number to choose which preference key
            // to update.
            val id = buttonView.id
            when {
                id == IdRes2.sbQuicWord -> writeCharacteristic(
                    device,
                    "00008868-0000-1000-8000-00805f9b34fb",
                    "00008888-0000-1000-8000-00805f9b34fb",
                    if (isChecked) byteArrayOf(1) else byteArrayOf(0),
                    WriteCallback(this, 1)
                )

                id == IdRes2.sbHotword -> writeCharacteristic(
                    device,
                    "00008868-0000-1000-8000-00805f9b34fb",
                    "00008872-0000-1000-8000-00805f9b34fb",
                    if (isChecked) byteArrayOf(1) else byteArrayOf(0),
                    WriteCallback(this, 0)
                )

                id == IdRes2.sbInearPlay -> writeCharacteristic(
                    device,
                    "00008868-0000-1000-8000-00805f9b34fb",
                    "00008870-0000-1000-8000-00805f9b34fb",
                    if (isChecked) byteArrayOf(1) else byteArrayOf(0),
                    WriteCallback(this, 4)
                )

                // Head control writes 4 for on and 8 for off, and WriteCallback's profile 2 branch
                // counts 4 as on.
                id == IdRes2.sbHeadControl -> writeCharacteristic(
                    device,
                    "00008868-0000-1000-8000-00805f9b34fb",
                    "00008878-0000-1000-8000-00805f9b34fb",
                    if (isChecked) byteArrayOf(4) else byteArrayOf(8),
                    WriteCallback(this, 2)
                )

                // The aptx switch is put back at once and only changes if the user confirms in
                // showAptxDialog, which then runs aptxAction.
                id == IdRes2.sbAptX -> {
                    buttonView.setCheckedImmediatelyNoEvent(!isChecked)
                    showAptxDialog(buttonView, isChecked, ::aptxAction)
                }
                else -> {}
            }
        }
    }

    /**
     * Sets the BLE device as active on every click, including clicks on rows that only open web
     * pages or dialogs. Rows that open device screens or start an OTA return early when
     * disconnected; the other rows do not check the connection.
     */
    override fun onClick(v: View?) {
        val device = hostActivity.controller.getBleDevice()
        BleConnectionManager.getInstance().setActiveDevice(device)
        when (v?.id) {
            IdRes2.fl_csr_name -> {
                if (checkDisconnected()) {
                    return
                }
                val mBundle = Bundle()
                mBundle.putString("params", this.titleText)
                mBundle.putInt("type", type)
                start(ChangeNameFragment.newInstance(mBundle), 2)
            }

            IdRes2.fl_csr_equalizer -> {
                if (checkDisconnected()) {
                    return
                }
                start(EqualizerFragment.getInstance(this.type), 2)
            }

            IdRes2.fl_csr_touch -> {
                if (checkDisconnected()) {
                    return
                }
                start(TouchControlFragment.getInstance(this.type), 2)
            }

            IdRes2.fl_csr_inear -> {
                if (checkDisconnected()) {
                    return
                }
                start(InEarFragment.getInstance(type), 2)
            }

            IdRes2.fl_csr_ota -> {
                if (checkDisconnected()) {
                    return
                }
                this.startOtaUpdate(v!!.context)
            }

            IdRes2.fl_csr_hotword -> {
                if (checkDisconnected()) {
                    return
                }
                start(
                    HotwordFragment.newInstance(
                        type
                    ), 2
                )
            }

            // This row is registered for clicks but has no action.
            IdRes2.fl_csr_more -> {}

            IdRes2.fl_csr_beep -> {
                if (checkDisconnected()) {
                    return
                }
                start(BeepFragment.getInstance(type), 2)
            }

            IdRes2.fl_csr_music -> {
                if (checkDisconnected()) {
                    return
                }
                // isTypeSix devices use MusicFragment2; all others use MusicFragment.
                start(
                    if (this.isTypeSix()) MusicFragment2.newInstance(
                        this.type
                    ) else MusicFragment.getInstance(
                        this.type
                    ), 2
                )
            }

            IdRes2.fl_csr_spec -> VasSonicActivity.start(
                mActivity,
                "https://activities.vendor.example/ticpods-free-oversea/specification-v2.html"
            )

            IdRes2.fl_csr_guide -> VasSonicActivity.start(
                mActivity,
                "http://activities.vendor.example/vpa/ticpods2/pages/index.html"
            )

            // The feedback type string depends on isTypeFive, and permission is requested before
            // any log is collected.
            IdRes2.fl_csr_feedback -> if (this.isTypeFive()) this.requestStoragePermission("ticpods2pro") else this.requestStoragePermission(
                "ticpods2standard"
            )

            IdRes2.fl_csr_reset -> this.showResetDialog()
            IdRes2.fl_csr_release -> this.onDeleteClicked()
            IdRes2.tvQuickWordLearn -> start(
                WorkoutTypeFragment.createWithType(type), 2
            )
        }
    }

    /**
     * Registers the bond receiver, which stays registered until onDestroy, and opens the same
     * preference file that PreferenceUtil writes under "ticpod_service_fastpair".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.csrInfo = hostActivity.dataStore
        this.mEqStrs = this.resources.getStringArray(ResourceIds10.itemLayoutId)
        Logger2.info("HomeFragment", "onCreate: ticpod type: " + this.type)
        val filter = IntentFilter()
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        this.hostActivity.registerReceiver(bondReceiver, filter)
        prefs = context?.getSharedPreferences("ticpod_service_fastpair", Context.MODE_PRIVATE)
    }

    companion object {
        /**
         * Stores the device type in the arguments bundle under "type".
         */
        fun getInstance(type: Int): TicpodSettingsFragment {
            val instance = TicpodSettingsFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            instance.arguments = bundle
            return instance
        }

        /**
         * Shows the aptx configuration tip through the host activity; WriteCallback calls it on
         * the main handler.
         */
        private fun showConfigScreen(context: TicpodSettingsFragment) {
            context.hostActivity.alertSimpleDialog(StringRes2.aptx_config_tip)

        }

        /**
         * Returns the localized on or off label for a setting.
         */
        private fun getOnOffText(gs: BaseActivity, open: Boolean): String {
            return if (open) gs.resources.getString(StringRes2.ticpod_open) else gs.resources.getString(
                StringRes2.ticpod_close
            )
        }
    }


    /**
     * Handles the result of one BLE write. The owning fragment is fetched through getOwner on each
     * call, and nothing happens if it returns null. profile selects which branch runs.
     */
    private class WriteCallback(
        context: TicpodSettingsFragment,
        private val profile: Int,
    ) : OwnerCallback<TicpodSettingsFragment>(context), PacketCallback2 {
        override fun onWriteFailure(e: BleException?) {
            val context = getOwner()
            if (context != null) {
                Logger2.debug("HomeFragment", "operateFailure: profile: $profile, $e")
                // A failed aptx write shows the configuration tip only when
                // TicPodHelper.isTicPods2ProPlus accepts the device name; for other names no
                // message is shown. Every other failed profile shows the generic failure message.
                if (profile == 7) {
                    if (TicPodHelper.isTicPods2ProPlus(context.mDevice.name)) {
                        AppContext.getMainHandler().post {
                            showConfigScreen(context)
                        }
                    }
                } else {
                    context.showOperationFailed()
                }
            }

        }

        override fun onWriteSuccess(current: Int, total: Int, data: ByteArray?) {
            val context = getOwner()
            if (context != null) {
                val value = ByteUtil.toHexString(data)
                Logger2.debug("HomeFragment", "onWriteSuccess: profile: $profile, $value")
                // A null or empty reply stores nothing and, for profile 18, skips the reset
                // entirely.
                if (data != null) {
                    if (data.isNotEmpty()) {
                        val devKey: String
                        // The first reply byte is read as the new state. For example, a hotword
                        // reply of 01 stores true under hotwordKey. Profiles 2 and 15 count 4 as
                        // on, so a reply of 8 stores false.
                        when (profile) {
                            0 -> {
                                val open = data[0].toInt() == 1
                                devKey = context.hotwordKey
                                PreferenceUtil.putBoolean(
                                    context.mActivity,
                                    "ticpod_service_fastpair",
                                    devKey,
                                    open
                                )
                            }

                            1 -> {
                                val open = data[0].toInt() == 1
                                devKey = context.quickWordKey
                                PreferenceUtil.putBoolean(
                                    context.hostActivity,
                                    "ticpod_service_fastpair",
                                    devKey,
                                    open
                                )
                            }

                            2 -> {
                                val open = data[0].toInt() == 4
                                devKey = context.headControlKey
                                PreferenceUtil.putBoolean(
                                    context.hostActivity,
                                    "ticpod_service_fastpair",
                                    devKey,
                                    open
                                )
                            }

                            4 -> {
                                val open = data[0].toInt() == 1
                                devKey = context.inearPlayKey
                                PreferenceUtil.putBoolean(
                                    context.mActivity,
                                    "ticpod_service_fastpair",
                                    devKey,
                                    open
                                )
                            }

                            7 -> {
                                val open = data[0].toInt() == 1
                                devKey = context.aptxKey
                                PreferenceUtil.putBoolean(
                                    context.mActivity,
                                    "ticpod_service_fastpair",
                                    devKey,
                                    open
                                )
                            }

                            15 -> {
                                val open = data[0].toInt() == 4
                                devKey = context.wakeupKey
                                PreferenceUtil.putBoolean(
                                    context.mActivity,
                                    "ticpod_service_fastpair",
                                    devKey,
                                    open
                                )
                            }

                            // The order matters: disconnect first, then clear stored settings,
                            // then finish the host activity, all through the owner fragment.
                            18 -> {
                                context.hostActivity.controller.disconnect()
                                context.resetSettings(context.mDevice)
                                context.hostActivity.finish()
                            }
                        }

                    }
                }
            }

        }
    }
}
