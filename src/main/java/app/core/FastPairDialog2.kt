/*
 * Shows a dialog with left, right and case battery levels for one paired device. The constructor
 * binds to PairService, and the connection turns off the service's pair popup and runs an optional
 * callback. onCreate builds the views and registers a receiver that closes the dialog when this
 * device disconnects. show() fills the views from levels stored earlier by setBatteryLevels and
 * closes the dialog after three seconds. release() undoes the binding, the popup change and the
 * receiver registration.
 */
package app.core

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.torsazo.android.common.ui.widget.BatteryIconView
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice
import com.torsazo.ticpod.service.PairService

class FastPairDialog2 : ThemedDialog {

    /**
     * The four battery fields start at zero and are read only in show(), so setBatteryLevels must
     * be called before show() for real levels to appear.
     */
    @kotlin.jvm.JvmField
    var batteryCase = 0

    @kotlin.jvm.JvmField
    var batteryFlags: Byte = 0

    @kotlin.jvm.JvmField
    var batteryLeft = 0

    @kotlin.jvm.JvmField
    var batteryRight = 0

    /**
     * View fields stay null until onCreate looks them up, and every use goes through a safe call.
     */
    var caseBattery: BatteryIconView? = null
    var caseIcon: ImageView? = null

    var caseLabel: TextView? = null
    var dismissView: ImageView? = null

    /**
     * Its realType becomes modelId, and its classicDevice is compared against the device in
     * disconnect broadcasts.
     */
    private val device: PairFilterDevice

    var leftBattery: BatteryIconView? = null
    var leftIcon: ImageView? = null

    var leftLabel: TextView? = null
    var modelIcon: ImageView? = null

    /**
     * Fixed when the dialog is built; it picks the side and case images and, for the values 1, 2
     * and 3, the name in ModelName.
     */
    private val modelId: Byte
    var nameLabel: TextView? = null

    /**
     * The five-argument constructor sets this only after the primary constructor has called
     * bindService; it is read when onServiceConnected fires.
     */
    var onConnectedCallback: Runnable? = null
    /**
     * Null until the binding connects, so release() skips turning the popup back on if the service
     * never connected.
     */
    var pairService: PairService? = null
    private val receiver: BroadcastReceiver
    var rightBattery: BatteryIconView? = null

    var rightIcon: ImageView? = null

    var rightLabel: TextView? = null

    var statusIcon: ImageView? = null

    /**
     * The binder is cast to PairService.LocalBinder, so the bound service must hand out that
     * binder type; a disconnect leaves pairService unchanged.
     */
    val serviceConnection =
        object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                pairService = (binder as PairService.LocalBinder).service
                // Keeps the service from showing its own pair popup while this dialog exists;
                // release() turns it back on.
                pairService?.getPairManager()?.actionSetNeedShowPairPopup(false)
                val runnable = onConnectedCallback
                if (runnable != null) {
                    runnable.run()
                }
            }

            override fun onServiceDisconnected(name: ComponentName?) {
            }
        }

    /**
     * Binds to PairService immediately, so each instance needs a matching release() to unbind.
     */
    constructor(context: Context, themeResId: Int, pairFilterDevice: PairFilterDevice, cancelable: Boolean) : super(
        context, themeResId, cancelable
    ) {
        this.device = pairFilterDevice
        modelId = this.device.realType
        receiver =
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // Dismisses only for the app's tagged disconnect action and only when the
                    // broadcast's device equals this dialog's classic device; disconnects of other
                    // devices are ignored.
                    if (
                        "android.bluetooth.device.action.ACL_DISCONNECTED_ticpod_action_tag" == intent?.action &&
                        intent?.getParcelableExtra<BluetoothDevice?>(BluetoothDevice.EXTRA_DEVICE) ==
                        this@FastPairDialog2.device.classicDevice
                    )
                        this@FastPairDialog2.dismissDialog()
                }
            }

        context.bindService(Intent(context, PairService::class.java), this.serviceConnection, Context.BIND_AUTO_CREATE)
    }

    constructor(
        context: Context,
        themeResId: Int,
        pairFilterDevice: PairFilterDevice,
        cancelable: Boolean,
        runnable: Runnable,
    ) : this(context, themeResId, pairFilterDevice, cancelable) {
        this.onConnectedCallback = runnable
    }

    /**
     * Turns the pair popup back on, unbinds the service bound in the constructor and unregisters
     * the receiver registered in onCreate.
     */
    fun release() {
        pairService?.getPairManager()?.actionSetNeedShowPairPopup(true)
        context.unbindService(this.serviceConnection)
        context.unregisterReceiver(this.receiver)
    }

    fun setBatteryLevels(batteryLeft: Int, batteryRight: Int, batteryCase: Int, batteryFlags: Byte) {
        this.batteryLeft = batteryLeft
        this.batteryRight = batteryRight
        this.batteryCase = batteryCase
        this.batteryFlags = batteryFlags
    }

    /**
     * An empty or null clipboard text opens the default page, and any other text opens the target
     * page; the dialog closes in both cases.
     */
    private fun onContentClicked(view: View?) {
        Logger3.log("FastPairDialog_Battery", "contentView click: ")
        if (TextUtils.isEmpty(ClipboardUtil.getText())) openDefaultPage()
        else openTargetPage()
        dismissDialog()
    }

    private fun onCloseClicked(view: View?) {
        dismissDialog()
    }

    /**
     * Runs from the three-second timer that show() posts.
     */
    private fun dismissDelayed() {
        dismissDialog()
    }

    /**
     * Sets the dialog animation on the window parameters, writes them back to the window, and then
     * applies the shared window settings.
     */
    override fun applyWindowStyle(window: Window) {
        val layoutParams = getWindowParams(window)
        layoutParams.windowAnimations = StyleRes2.dialog_animation
        window.attributes = layoutParams
        applyWindowParams(window)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setupWindow(window)
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)

        val contentView = View.inflate(context, LayoutRes2.dialog_fast_pair_battery, null)
        setContentView(contentView)

        // colorType picks the mono image and may hide one battery row, as the branches below show.
        val colorType = getMonoType(device)

        this.leftBattery = findViewById<BatteryIconView?>(IdRes2.left_battery)
        this.rightBattery = findViewById<BatteryIconView?>(IdRes2.right_battery)
        this.caseBattery = findViewById<BatteryIconView?>(IdRes2.case_battery)
        this.leftLabel = findViewById<TextView?>(IdRes2.left_label)
        this.rightLabel = findViewById<TextView?>(IdRes2.right_label)
        this.caseLabel = findViewById<TextView?>(IdRes2.case_label)
        this.nameLabel = findViewById<TextView?>(IdRes2.name_label)
        this.leftIcon = findViewById<ImageView?>(IdRes2.left_icon)
        this.rightIcon = findViewById<ImageView?>(IdRes2.right_icon)
        this.caseIcon = findViewById<ImageView?>(IdRes2.case_icon)
        this.modelIcon = findViewById<ImageView?>(IdRes2.model_icon)
        this.statusIcon = findViewById<ImageView?>(IdRes2.status_icon)

                // The left, case and status images all come from the device's realColor together
                // with modelId.
                leftIcon?.setImageResource(ThemedDialog.getLeftImage(device.realColor, modelId))
        caseIcon?.setImageResource(ThemedDialog.getBoxImage(device.realColor, modelId))
        statusIcon?.setImageResource(ThemedDialog.getRightImage(device.realColor, modelId))

        this.dismissView = findViewById<ImageView?>(IdRes2.dismiss_icon)
        // The close icon starts hidden, so its click listener only takes effect if something later
        // makes the icon visible.
        dismissView?.visibility = View.GONE
        this.dismissView?.setOnClickListener { view: View? ->
            onCloseClicked(view)
        }
        contentView.setOnClickListener { view: View? ->
            this.onContentClicked(view)
        }

        // In mono-box style, type 3 hides the right battery and label. In the other style, type 2
        // hides the left ones.
        if (ThemedDialog.isMonoBoxStyle()) {
            this.modelIcon?.setImageResource(ThemedDialog.getMonoImage(colorType))
            if (colorType == 3) {
                rightBattery?.visibility = View.GONE
                rightLabel?.visibility = View.GONE
            }
        } else {
            this.rightIcon?.setImageResource(ThemedDialog.getMonoImage(colorType))
            if (colorType == 2) {
                leftBattery?.visibility = View.GONE
                leftLabel?.visibility = View.GONE
            }
        }
        // The receiver is registered here, not in the constructor, so disconnect broadcasts are
        // handled only after the dialog has been created.
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED_ticpod_action_tag")
        this.context.registerReceiver(this.receiver, intentFilter)
    }

    /**
     * super.show() runs first so the dialog is created and the views exist before the stored
     * levels are pushed into them.
     */
    override fun show() {
        super.show()
        this.leftBattery?.setBattery(this.batteryLeft)
        this.rightBattery?.setBattery(this.batteryRight)
        this.caseBattery?.setBattery(this.batteryCase)

        // Each label formats its level through the battery_percent string resource.
        this.leftLabel?.setText(context.getString(StringRes2.battery_percent, this.batteryLeft))
        this.rightLabel?.setText(context.getString(StringRes2.battery_percent, this.batteryRight))
        this.caseLabel?.setText(context.getString(StringRes2.battery_percent, this.batteryCase))

        // A renamed device shows its stored custom name; otherwise the model name is shown.
        if (!device.isChangedName) {
            this.nameLabel?.setText(this.ModelName)
        } else {
            this.nameLabel?.setText(this.DisplayName)
        }

        // Each call to show() posts another three-second timer on the name label, and that timer
        // dismisses the dialog.
        this.nameLabel?.postDelayed({ dismissDelayed() }, 3000L)
    }

    /**
     * Looks up the key made of the device's Bluetooth address plus "_NAME" in the
     * ticpod_service_fastpair preferences and falls back to ModelName.
     */
    val DisplayName: String
        get() =
            PreferenceUtil.getString(
                context,
                "ticpod_service_fastpair",
                device.classicDevice.getAddress() + "_NAME",
                ModelName,
            )

    /**
     * modelId values 2, 1 and 3 map to three product names, and any other value gives an empty
     * string.
     */
    val ModelName: String
        get() {
            return if (2 == this.modelId.toInt()) {
                "TicPods 2"
            } else if (1 == this.modelId.toInt()) {
                "TicPods 2 Pro"
            } else if (3 == this.modelId.toInt()) {
                "TicPods 2 Pro+"
            } else {
                ""
            }
        }

    companion object
}
