/*
 * Shows one paired earbud device card: its name, product icon, connection status, left and right
 * battery, and a settings icon that is badged when newer firmware exists. onCreate reads the
 * BluetoothDevice and name from the arguments and builds the DeviceCardPresenter, which the
 * lifecycle methods then start, pause and release. The view-interface overrides post their work to
 * a main-looper Handler before touching views. The last non-null update response is kept in
 * updateInfo; it drives both the settings badge and what a settings tap does. onCreate must run
 * before onViewCreated, because bindViews reads ticpodDevice and deviceType.
 */
package app.core

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.torsazo.android.common.ui.widget.BatteryIconView
import com.torsazo.companion.ticpod.core.network.model.CheckUpdateResponse
import com.torsazo.ticpod.ui.pair.twogen.DeviceCardPresenter
import com.torsazo.ticpod.ui.settings.twogen.ConfigActivity
import com.torsazo.ticpod.ui.tools.ai.translate.view.TranslateActivity

class TicpodPairFragment : Fragment(), DeviceCardPresenter.DeviceCardView, FirmwareDownloader.PairView, View.OnClickListener {

    /**
     * Assigned in onViewCreated before bindViews, which needs it for preference lookups and
     * colors.
     */
    private lateinit var context: Context
    /**
     * Stays null until onUpdateChecked receives a non-null response, and is never cleared
     * afterwards.
     */
    private var updateInfo: CheckUpdateResponse? = null
    private lateinit var ticpodDevice: BluetoothDevice
    private lateinit var deviceName: String
    private lateinit var presenter: DeviceCardPresenter
    /**
     * Callbacks post through this, so view updates run on the main thread whatever thread calls
     * them.
     */
    private val handler = Handler(Looper.getMainLooper())

    private lateinit var ivTicpodIcon: ImageView
    private lateinit var tvTicpodName: TextView
    private lateinit var ivSettings: ImageView
    private lateinit var tvConnectStatus: TextView

    private lateinit var tvLetterL: TextView
    private lateinit var iconPercentL: BatteryIconView
    private lateinit var tvLPower: TextView

    private lateinit var tvLetterR: TextView
    private lateinit var iconPercentR: BatteryIconView
    private lateinit var tvRPower: TextView

    private lateinit var vRefresh: View
    private lateinit var ivRefresh: ImageView

    /**
     * Replaced in onCreate by the product type parsed from the device name. Values 1 and 3 pick
     * the Pro and Pro+ names and settings indices, and any other value falls back to the default.
     */
    private var deviceType: Byte = 2

    /**
     * Status 1 paints the status text, the name and the tinted status icon in the disconnected
     * color, hides the battery row and resets both readings. Status 2 only hides the row, and
     * other values change nothing.
     */
    override fun setStatusIcon(status: Int) {
        handler.post {
            when (status) {
                1 -> {
                    tvConnectStatus.setText(StringRes2.statusDisconnected)
                    val color = ColorRes2.statusDisconnected
                    tvConnectStatus.setTextColor(ColorUtils.getColor(context, color))
                    tvTicpodName.setTextColor(ColorUtils.getColor(context, color))
                    val drawable = ColorUtils.getDrawable(context, DefaultStrings.icConnectStatus)
                    val tintedDrawable = TintUtils.tint(drawable, ColorStateList.valueOf(ColorUtils.getColor(context, color)))
                    tvConnectStatus.setCompoundDrawablesWithIntrinsicBounds(tintedDrawable, null, null, null)
                    // Readings are reset while hidden so that no values from the earlier
                    // connection remain.
                    hideBatteryViews()
                    iconPercentL.setBattery(-1)
                    tvLPower.text = "--"
                    iconPercentR.setBattery(-1)
                    tvRPower.text = "--"
                }
                2 -> {
                    hideBatteryViews()
                }
            }
        }
    }

    override fun showBatteryUnavailable() {
    }

    /**
     * The context is set first because bindViews and checkOtaUpdate read it. At this point
     * updateInfo is normally still null, so the plain settings icon is chosen before pairing
     * starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context = view.context
        bindViews(view)
        checkOtaUpdate()
        requestInitialData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            ticpodDevice = args.getParcelable<Parcelable>("params") as BluetoothDevice
            deviceName = args.getString("params2") as String
        }

        presenter = DeviceCardPresenter(activity, ticpodDevice, deviceName, this, this)
        // The Bluetooth name can be null, so an empty string is parsed instead.
        deviceType = ThemedDialog.productTypeOf(ticpodDevice.name ?: "")
        Logger2.debug("Ticpod2Fragment", "onCreate realType = ${deviceType.toInt()}")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(LayoutRes2.fragmentTicpod2, container, false)
    }

    private fun bindViews(view: View) {
        ivTicpodIcon = view.findViewById(IdRes2.ivTicpodIcon)
        tvTicpodName = view.findViewById(IdRes2.ticpod_name)
        ivSettings = view.findViewById(IdRes2.settings)
        tvConnectStatus = view.findViewById(IdRes2.tvConnectStatus)

        tvLetterL = view.findViewById(IdRes2.letter_l)
        iconPercentL = view.findViewById(IdRes2.batteryViewTicpodLeft)
        tvLPower = view.findViewById(IdRes2.tv_ticpod_battery_l)

        tvLetterR = view.findViewById(IdRes2.letter_R)
        iconPercentR = view.findViewById(IdRes2.batteryViewTicpodRight)
        tvRPower = view.findViewById(IdRes2.tv_ticpod_battery_r)

        vRefresh = view.findViewById(IdRes2.fl_refresh_battery)
        ivRefresh = view.findViewById(IdRes2.ivRefresh)

        tvTicpodName.text = getDisplayName(context, ticpodDevice, deviceType)
        // All three clickable views share this fragment as listener, and onClick tells them apart
        // by view id.
        ivSettings.setOnClickListener(this)
        vRefresh.setOnClickListener(this)
        view.findViewById<CardView>(IdRes2.cardTranslate).setOnClickListener(this)

        // The saved color defaults to -1 when none was stored. Together with the product type it
        // selects the icon resource.
        val color = getDeviceColor(ticpodDevice)
        val productType = ThemedDialog.productTypeOf(ticpodDevice.name ?: "")
        val themeRes = ThemedDialog.iconRes(color, productType)
        ivTicpodIcon.setImageResource(themeRes)

        // The battery row starts hidden and only appears once showBattery sees a classic
        // connection.
        hideBatteryViews()
    }

    /**
     * Reads the key "<address>_COLOR" from the "ticpod_service_fastpair" preference store.
     */
    private fun getDeviceColor(device: BluetoothDevice): Int {
        return PreferenceUtil.getInt(
            context,
            "ticpod_service_fastpair",
            "${device.address}_COLOR",
            -1
        )
    }

    /**
     * Also used as the retry path when settings is tapped before any update info has arrived.
     */
    private fun requestInitialData() {
        presenter.startPairing()
    }

    private fun hideBatteryViews() {
        tvLetterL.visibility = View.GONE
        iconPercentL.visibility = View.GONE
        tvLPower.visibility = View.GONE
        tvLetterR.visibility = View.GONE
        iconPercentR.visibility = View.GONE
        tvRPower.visibility = View.GONE
        vRefresh.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    override fun showBattery(left: Int, right: Int) {
        handler.post {
            if (!presenter.isClassicConnected(ticpodDevice)) return@post
            showBatteryViews()
            iconPercentL.setBattery(left)
            tvLPower.text = if (left == -1) "--" else "$left%"
            iconPercentR.setBattery(right)
            tvRPower.text = if (right == -1) "--" else "$right%"
        }
    }

    private fun showBatteryViews() {
        tvLetterL.visibility = View.VISIBLE
        iconPercentL.visibility = View.VISIBLE
        tvLPower.visibility = View.VISIBLE
        tvLetterR.visibility = View.VISIBLE
        iconPercentR.visibility = View.VISIBLE
        tvRPower.visibility = View.VISIBLE
        vRefresh.visibility = View.VISIBLE
    }

    /**
     * Only state 1 is handled, and it gives the name the normal name color rather than the status
     * color. Disconnected styling comes from setStatusIcon(1).
     */
    override fun setConnectionState(state: Int) {
        handler.post {
            if (state == 1) {
                tvConnectStatus.setText(StringRes2.statusConnected)
                val color = ColorRes2.statusConnected
                tvConnectStatus.setTextColor(ColorUtils.getColor(context, color))
                tvTicpodName.setTextColor(ColorUtils.getColor(context, ColorRes2.deviceNameText))
                val drawable = ColorUtils.getDrawable(context, DefaultStrings.icConnectStatus)
                val tintedDrawable = TintUtils.tint(drawable, ColorStateList.valueOf(ColorUtils.getColor(context, color)))
                tvConnectStatus.setCompoundDrawablesWithIntrinsicBounds(tintedDrawable, null, null, null)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A battery request follows start, so readings refresh each time the fragment returns to
        // the foreground.
        presenter.start()
        presenter.requestBattery()
        Logger2.info("Ticpod2Fragment", "onResume")
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released here, the counterpart of onCreate where the presenter was built.
        presenter.release()
    }

    override fun onUpdateChecked(updateResponse: CheckUpdateResponse?) {
        // Null responses are ignored, so an earlier result and its badge are kept.
        if (updateResponse == null) return
        updateInfo = updateResponse
        checkOtaUpdate()
    }

    /**
     * Both versions are parsed as hex and compared numerically. For example, remote "1A" (26)
     * against stored "19" (25) sets hasUpdate. A NumberFormatException from either string is
     * logged and leaves the plain icon.
     */
    private fun checkOtaUpdate() {
        val number = updateInfo?.number
        var hasUpdate = false
        if (!number.isNullOrEmpty()) {
            try {
                val key = "${ticpodDevice.address}_OTA"
                // Firmware versions are stored as hex strings
                val remote = Integer.parseInt(number, 16)
                if (remote > Integer.parseInt(TicPodHelper.getFastPairValue(context, key), 16)) {
                    hasUpdate = true
                }
            } catch (e: NumberFormatException) {
                Logger2.error("Ticpod2Fragment", "", e)
            }
        }

        val iconRes = if (hasUpdate) {
            DefaultStrings.icSettingsNew
        } else {
            DefaultStrings.icSettings
        }

        setSettingsIconDelayed(iconRes)
    }

    private fun setSettingsIconDelayed(iconRes: Int) {
        // Posted 300 ms later on the view's own queue. Every call uses the same delay, so the icon
        // from the latest call is applied last.
        ivSettings.postDelayed({
            ivSettings.setImageResource(iconRes)
        }, 300L)
    }

    /**
     * A settings tap opens ConfigActivity once update info exists. Without it, the tap retries the
     * request when the network is up, or shows a toast otherwise. Refresh re-requests battery and
     * spins the icon.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        when (id) {
            ivSettings.id -> {
                val info = updateInfo
                if (info != null) {
                    // Product type maps to a config index: 1 gives 5, 3 gives 6, and anything
                    // else, including the default 2, gives 4.
                    val index = when (deviceType.toInt()) {
                        1 -> 5
                        3 -> 6
                        else -> 4
                    }
                    ConfigActivity.launch(view!!.context, ticpodDevice, index, info)
                } else if (NetworkUtils.isNetworkAvailable(view!!.context)) {
                    requestInitialData()
                } else {
                    Toast.makeText(view.context, StringRes2.networkUnavailable, Toast.LENGTH_SHORT).show()
                }
            }
            vRefresh.id -> {
                presenter.requestBattery()
                spinRefreshIcon(ivRefresh)
            }
            // Matched by resource id, because no field holds the translate card.
            IdRes2.cardTranslate -> {
                TranslateActivity.start(
                    view!!.context,
                    TranslateActivity.getDeviceType(),
                    false
                )
            }
            else -> {}
        }
    }

    /**
     * A fresh animator each tap turns the view once through 360 degrees in 500 ms. repeatCount 0
     * means it plays a single time.
     */
    private fun spinRefreshIcon(view: View) {
        val animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f)
        animator.duration = 500L
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = 0
        animator.start()
    }

    companion object {
        /**
         * The stored custom name is used only when the "_SWITCH_CHANGED_NAME" flag is true.
         * Otherwise the product default is used, and a missing stored name also falls back to that
         * default through the trailing elvis. For example, type 3 with the flag false gives
         * "TicPods 2 Pro+".
         */
        fun getDisplayName(
            context: Context,
            device: BluetoothDevice,
            deviceType: Byte
        ): String {
            val isNameChanged = PreferenceUtil.getBoolean(
                context,
                "ticpod_service_fastpair",
                "${device.address}_SWITCH_CHANGED_NAME",
                false
            )
            var defaultName = "TicPods 2"
            if (deviceType.toInt() == 1) {
                defaultName = "TicPods 2 Pro"
            } else if (deviceType.toInt() == 3) {
                defaultName = "TicPods 2 Pro+"
            }
            return if (isNameChanged) {
                PreferenceUtil.getString(context, "ticpod_service_fastpair", "${device.address}_NAME", null)
            } else {
                defaultName
            } ?: defaultName
        }
    }
}
