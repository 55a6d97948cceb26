/*
 * Shows a fast-pair dialog for one scanned earbud device and drives it from first prompt to a
 * success or failure screen. The init block binds PairService. On connection the dialog registers
 * deviceListener, turns auto-connect off, builds a FastPairHelper wired to pairCallback and runs
 * the optional onComplete. The find button calls showFindDevice, which sets waitingForRescan. A
 * later scan of the same device that reports a key press replaces device and posts onRescanReady,
 * which starts pairing through showReady and setDevice. pairCallback then switches to the battery
 * or error screen, and freeResource undoes the binding and listener.
 */
package app.core

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.torsazo.android.common.ui.widget.BatteryIconView
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice
import com.torsazo.ticpod.service.PairService

open class FastPairDialog3(
    context: Context,
    themeResId: Int,
    pairFilterDevice: PairFilterDevice,
    cancelable: Boolean
) : ThemedDialog(context, themeResId, cancelable) {

    /**
     * Replaced by rescanDevice whenever a rescanned copy of the same device reports a key press;
     * volatile so that later reads see the newest copy.
     */
    @Volatile
    private var device: PairFilterDevice = pairFilterDevice

    /**
     * Used only to post onRescanReady, so that the UI switch after a rescan runs on this handler
     * rather than inside the listener callback.
     */
    private val handler = AppContext.mainHandler()
    /**
     * Both stay null until onServiceConnected; every use goes through ?. so calls made before
     * binding do nothing.
     */
    private var service: PairService? = null
    private var pairController: FastPairHelper? = null
    /**
     * Set only by the callback constructor and run once the service connects, after the helper
     * exists.
     */
    private var onComplete: Runnable? = null

    open var subtitleView: TextView? = null
    open var titleView: TextView? = null
    private var pairingAnimation: LottieAnimationView? = null
    private var arrowAnimation: LottieAnimationView? = null
    private var deviceImage: ImageView? = null
    private var hintView: TextView? = null
    private var backButton: ImageView? = null
    private var actionButton: Button? = null

    private var leftBatteryIcon: BatteryIconView? = null
    private var rightBatteryIcon: BatteryIconView? = null
    private var caseBatteryIcon: BatteryIconView? = null

    private var leftBatteryText: TextView? = null
    private var rightBatteryText: TextView? = null
    private var caseBatteryText: TextView? = null

    private var leftIcon: ImageView? = null
    private var rightIcon: ImageView? = null
    private var caseIcon: ImageView? = null
    private var connectedIcon: ImageView? = null
    private var statusIcon: ImageView? = null

    /**
     * Taken once from the constructor argument; it is not refreshed when rescanDevice swaps
     * device, so names, images and tracking keep the first type.
     */
    private val model: Byte = pairFilterDevice.realType
    private var isTwoGen: Boolean = checkTwoGen(pairFilterDevice)
    private var isProModel: Boolean = checkPro(pairFilterDevice)
    private var isAncModel: Boolean = checkAnc(pairFilterDevice)

    /**
     * Set by showFindDevice and cleared by the first qualifying rescan, so onRescanReady is posted
     * once per find step; it also decides whether back tracks the guide close.
     */
    @Volatile
    private var waitingForRescan = false
    /**
     * Stays empty unless the model is 1 or 2, in which case the constructor or selectPairName sets
     * it.
     */
    private var pairingName: String = ""

    /**
     * Runs after the primary constructor and its init block, so bindService has already been
     * requested when onComplete and the initial pairingName are set.
     */
    constructor(
        context: Context,
        theme: Int,
        device: PairFilterDevice,
        cancelable: Boolean,
        callback: Runnable
    ) : this(context, theme, device, cancelable) {
        onComplete = callback
        if (model == 2.toByte()) {
            pairingName = "standard_fast_pair"
        } else if (model == 1.toByte()) {
            pairingName = "pro_fast_pair"
        }
    }

    /**
     * Reads the current params, sets the pixel size and reassigns them; reassigning is what makes
     * the view pick up the change.
     */
    private fun setViewSize(view: View, width: Int, height: Int) {
        val params = view.layoutParams
        params.width = width
        params.height = height
        view.layoutParams = params
        view.requestLayout()
    }

    /**
     * Does nothing until the service has connected and pairController exists.
     */
    open fun setDevice() {
        pairController?.pair(device)
    }

    /**
     * Uses the stored name only when the device reports a renamed state; otherwise it uses the
     * fixed model label.
     */
    private fun getDeviceName(): String? {
        return if (!device.isChangedName) {
            getModelName()
        } else {
            getSavedName()
        }
    }

    /**
     * Looks up the device's classic address plus "_NAME" in the fast-pair preferences and falls
     * back to the model label when there is no entry.
     */
    fun getSavedName(): String? {
        val key = device.classicDevice.address + "_NAME"
        return PreferenceUtil.getString(context, "ticpod_service_fastpair", key, getModelName())
    }

    /**
     * Any type not listed, including 5, yields an empty label.
     */
    fun getModelName(): String {
        return when {
            model == 2.toByte() -> "TicPods 2"
            model == 1.toByte() -> "TicPods 2 Pro"
            model == 3.toByte() -> "TicPods 2 Pro+"
            model == 4.toByte() -> "Nimbus Earbuds"
            else -> ""
        }
    }

    /**
     * Cancels the pairing animation, shrinks the device image to 76 dp for the failure icon, and
     * shows back and an enabled retry button.
     */
    fun showError() {
        pairingAnimation?.cancelAnimation()
        pairingAnimation?.setVisibility(View.GONE)
        hideViews()
        val px = DensityUtils.dp2px(context, 76f)
        setViewSize(deviceImage!!, px, px)
        deviceImage?.setImageResource(DefaultStrings.ic_pair_failed)
        titleView?.setText(context.getString(StringRes2.pair_failed))
        subtitleView?.setVisibility(View.INVISIBLE)
        backButton?.setVisibility(View.VISIBLE)
        actionButton?.setVisibility(View.VISIBLE)
        actionButton?.setClickable(true)
        actionButton?.setEnabled(true)
        actionButton?.setText(context.getString(StringRes2.retry))
    }

    /**
     * The device's three power values are shown as left, right and case in that order. The action
     * button becomes an enabled "done" button that goes through onRetryClick.
     */
    fun showBattery() {
        pairingAnimation?.cancelAnimation()
        pairingAnimation?.setVisibility(View.GONE)
        hideViews()
        val px = DensityUtils.dp2px(context, 200f)
        setViewSize(deviceImage!!, px, px)
        refreshTitle()
        subtitleView?.setVisibility(View.INVISIBLE)
        deviceImage?.setVisibility(View.GONE)
        findViewById<View>(IdRes2.battery_layout).setVisibility(View.VISIBLE)
        val left = device.power1.toInt()
        val right = device.power2.toInt()
        val case = device.power3.toInt()
        leftBatteryIcon?.setBattery(left)
        rightBatteryIcon?.setBattery(right)
        caseBatteryIcon?.setBattery(case)
        leftBatteryText?.setText(context.getString(StringRes2.battery_percent, left))
        rightBatteryText?.setText(context.getString(StringRes2.battery_percent, right))
        caseBatteryText?.setText(context.getString(StringRes2.battery_percent, case))
        backButton?.setVisibility(View.VISIBLE)
        actionButton?.setVisibility(View.VISIBLE)
        actionButton?.setOnClickListener { onRetryClick(it) }
        actionButton?.setClickable(true)
        actionButton?.setEnabled(true)
        actionButton?.setText(context.getString(StringRes2.done))
    }

    /**
     * Clears the find-step hint and arrow, which showFindDevice shows.
     */
    fun hideViews() {
        hintView?.setVisibility(View.GONE)
        arrowAnimation?.cancelAnimation()
        arrowAnimation?.setVisibility(View.GONE)
    }

    /**
     * Reverses onServiceConnected: it turns auto-connect back on, drops the listener and unbinds.
     * Android rejects unbinding a connection that is not bound, so this should run once per
     * dialog.
     */
    open fun freeResource() {
        pairingAnimation?.cancelAnimation()
        pairController?.release()
        service?.pairManager?.setAutoConnectEnabled(true)
        service?.pairManager?.removeLeListener(deviceListener)
        context.unbindService(serviceConnection)
    }

    fun closeAcl() {
        service?.pairManager?.setAutoConnectEnabled(false)
    }

    /**
     * Only results whose classic device equals the current one affect the dialog. Types 4 and 5
     * retitle the dialog and rebind the button. A match is pushed to pairManager, then either
     * dismisses the dialog (charging) or goes to rescanDevice. A match on classicDevice2 can only
     * dismiss, and only while charging.
     */
    private val deviceListener = object : LeConnectionListener {
        override fun onLeScanFinished(scanned: PairFilterDevice) {
            Logger3.log(
                "FastPairDialog_New",
                "actionLeScanFinished: ${scanned.isCharging}\n${scanned.classicDevice}\n${device.classicDevice}"
            )
            if (scanned.classicDevice == device.classicDevice && scanned.realType == 4.toByte()) {
                titleView?.setText(context.getString(StringRes2.pair_title, "Nimbus Earbuds"))
                actionButton?.setOnClickListener {
                    launchFindDevice(context, it)
                }
            }
            if (scanned.classicDevice == device.classicDevice && scanned.realType == 5.toByte()) {
                titleView?.setText(context.getString(StringRes2.pair_title, "Nimbus ANC"))
                actionButton?.setOnClickListener {
                    launchFindDeviceAnc(context, it)
                }
            }
            if (scanned.classicDevice == device.classicDevice) {
                service?.pairManager?.updateDevice(scanned)
                if (scanned.isCharging) {
                    dismissDialog()
                } else {
                    rescanDevice(scanned)
                }
            }
            if (scanned.classicDevice2 == device.classicDevice) {
                if (scanned.isCharging) {
                    dismissDialog()
                }
            }
        }

        // Any stop of LE scanning closes the dialog.
        override fun onLeScanStopped() {
            dismissDialog()
        }
    }

    /**
     * A copy without a key press is ignored entirely. For example, if a key press arrives while
     * waitingForRescan is true, device is replaced, the flag drops to false and one onRescanReady
     * is posted. A second press then only updates device.
     */
    private fun rescanDevice(updated: PairFilterDevice) {
        Logger3.log("FastPairDialog_New", "onRescanedDevice: ${updated.isPressKey}")
        if (!updated.isPressKey) {
            return
        }
        device = updated
        if (waitingForRescan) {
            waitingForRescan = false
            handler.post { onRescanReady(updated) }
        }
    }

    /**
     * The button is rebound before showReady, which relabels it and disables it.
     */
    private fun onRescanReady(updated: PairFilterDevice) {
        hideViews()
        actionButton?.setOnClickListener { onRescanClick(updated, it) }
        showReady()
    }

    /**
     * For type 4 it opens the find-device screen, then re-enters the find step. Tracking records
     * step "1" from showFindDevice and then step "0".
     */
    private fun onRescanClick(updated: PairFilterDevice, view: View) {
        if (updated.realType == 4.toByte()) {
            titleView?.setText(context.getString(StringRes2.pair_title, "Nimbus Earbuds"))
            val intent = Intent()
            intent.setAction("com.torsazo.pair.FIND_DEVICE")
            intent.addCategory("android.intent.category.DEFAULT")
            context.startActivity(intent)
        }
        showFindDevice()
        launchDeviceStep("0")
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, binder: IBinder?) {
            // Assumes the binder is PairService's LocalBinder; any other binder fails the cast.
            service = (binder as PairService.LocalBinder).service
            service?.pairManager?.addLeListener(deviceListener)
            service?.pairManager?.setAutoConnectEnabled(false)
            pairController = FastPairHelper(context, service)
            pairController?.setCallback(pairCallback)
            onComplete?.run()
        }

        // Leaves service and pairController as they are; nothing is reset on disconnect.
        override fun onServiceDisconnected(className: ComponentName?) {
        }
    }

    fun cancelAcl() {
        service?.pairManager?.setAutoConnectEnabled(false)
    }

    /**
     * Shows a disabled "pairing" button and the looping animation, then starts pairing. The result
     * arrives later through pairCallback.
     */
    private fun showReady() {
        refreshTitle()
        subtitleView?.setVisibility(View.VISIBLE)
        backButton?.setVisibility(View.GONE)
        actionButton?.setText(context.getString(StringRes2.pairing))
        actionButton?.setVisibility(View.VISIBLE)
        actionButton?.setEnabled(false)
        actionButton?.setClickable(false)
        val px = DensityUtils.dp2px(context, 200f)
        setViewSize(deviceImage!!, px, px)
        deviceImage?.setImageResource(ThemedDialog.getDeviceImage(device.realColor, model))
        pairingAnimation?.setVisibility(View.VISIBLE)
        pairingAnimation?.playAnimation()
        setDevice()
    }

    /**
     * Uses the model label only when the stored-name lookup returns null; the lookup runs twice.
     */
    fun refreshTitle() {
        if (getSavedName() == null) {
            titleView?.setText(getModelName())
        } else {
            titleView?.setText(getSavedName())
        }
    }

    /**
     * Models other than 1 and 2 keep the previous pairingName, so for them launchPair reuses it.
     */
    private fun selectPairName(proName: String, standardName: String) {
        if (model == 2.toByte()) {
            pairingName = standardName
        } else if (model == 1.toByte()) {
            pairingName = proName
        }
    }

    /**
     * Sets the dialog animation on the window params before ThemedDialog applies its own params.
     */
    override fun applyWindowStyle(window: Window) {
        val params = getWindowParams(window)
        params.windowAnimations = StyleRes2.dialog_animation
        window.attributes = params
        applyWindowParams(window)
    }

    /**
     * Uses the pairing image at 200 dp, hides the action button and shows the hint and looping
     * arrow. It then arms waitingForRescan so the next key-press rescan advances to pairing, and
     * tracks step "1".
     */
    fun showFindDevice() {
        titleView?.setText(context.getString(StringRes2.find_device_title))
        val px = DensityUtils.dp2px(context, 200f)
        setViewSize(deviceImage!!, px, px)
        deviceImage?.setImageResource(ThemedDialog.getPairingImage(device.realColor, model))
        actionButton?.setVisibility(View.GONE)
        hintView?.setVisibility(View.VISIBLE)
        arrowAnimation?.setVisibility(View.VISIBLE)
        arrowAnimation?.playAnimation()
        waitingForRescan = true
        launchDeviceStep("1")
    }

    /**
     * Only records a tracker action. The event name comes from the model's close pair, types 3 and
     * above fall back to the ProPlus pair, and the second value always comes from the standard
     * close pair.
     */
    private fun openPairGuide() {
        val pair = when {
            model == 2.toByte() -> FastPairEvents.getStandardClose()
            model == 1.toByte() -> FastPairEvents.getProClose()
            model == 3.toByte() -> FastPairEvents.getProPlus()
            else -> FastPairEvents.getProPlus()
        }
        val name = pair.first
        val device = FastPairEvents.getStandardClose().second
        getTracker().trackAction(
            getPageName(),
            name,
            device,
            null,
            null
        )
    }

    /**
     * Uses the same selection as openPairGuide but with the pair events, and it also passes the
     * step string.
     */
    private fun launchDeviceStep(step: String?) {
        val pair = when {
            model == 2.toByte() -> FastPairEvents.getStandardPair()
            model == 1.toByte() -> FastPairEvents.getProPair()
            model == 3.toByte() -> FastPairEvents.getProPlus()
            else -> FastPairEvents.getProPlus()
        }
        val name = pair.first
        val device = FastPairEvents.getStandardPair().second
        getTracker().trackAction(
            getPageName(),
            name,
            device,
            step,
            null
        )
    }

    /**
     * Sends pairingName as the event name. It is called first from onCreate and again after each
     * pairing result, once selectPairName has changed the name.
     */
    private fun launchPair() {
        getTracker().trackEvent(getPageName(), pairingName, 0L, 0L, null, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede the findViewById calls below, which return views from this layout.
        setContentView(LayoutRes2.dialog_fast_pair)
        titleView = findViewById<TextView>(IdRes2.title)
        subtitleView = findViewById<TextView>(IdRes2.subtitle)
        pairingAnimation = findViewById<LottieAnimationView>(IdRes2.pairing_anim)
        arrowAnimation = findViewById<LottieAnimationView>(IdRes2.arrow_anim)
        deviceImage = findViewById<ImageView>(IdRes2.device_image)
        deviceImage?.setImageResource(ThemedDialog.getDeviceImage(device.realColor, model))
        hintView = findViewById<TextView>(IdRes2.hint)
        actionButton = findViewById<Button>(IdRes2.action_button)
        backButton = findViewById<ImageView>(IdRes2.back_button)
        backButton?.setOnClickListener { onBackClick(it) }
        titleView?.setText(context.getString(StringRes2.pair_title, getDeviceName()))
        pairingAnimation?.setRepeatCount(LottieDrawable.INFINITE)
        pairingAnimation?.setAnimation("csr/twogen/fastpair_paring_anim.json")
        arrowAnimation?.setRepeatCount(LottieDrawable.INFINITE)
        arrowAnimation?.setAnimation("csr/twogen/fastpair_arrow_open_press_case.json")
        // The first press goes through onFindClick; onRescanReady and the listener can replace
        // this handler later.
        actionButton?.setOnClickListener { onFindClick(it) }
        val status = getMonoType(device)
        leftBatteryIcon = findViewById<BatteryIconView>(IdRes2.left_battery)
        rightBatteryIcon = findViewById<BatteryIconView>(IdRes2.right_battery)
        caseBatteryIcon = findViewById<BatteryIconView>(IdRes2.case_battery)
        leftBatteryText = findViewById<TextView>(IdRes2.left_battery_text)
        rightBatteryText = findViewById<TextView>(IdRes2.right_battery_text)
        caseBatteryText = findViewById<TextView>(IdRes2.case_battery_text)
        leftIcon = findViewById<ImageView>(IdRes2.left_icon)
        rightIcon = findViewById<ImageView>(IdRes2.right_icon)
        caseIcon = findViewById<ImageView>(IdRes2.case_icon)
        connectedIcon = findViewById<ImageView>(IdRes2.connected_icon)
        statusIcon = findViewById<ImageView>(IdRes2.status_icon)
        leftIcon?.setImageResource(ThemedDialog.getLeftImage(device.realColor, model))
        caseIcon?.setImageResource(ThemedDialog.getBoxImage(device.realColor, model))
        statusIcon?.setImageResource(ThemedDialog.getRightImage(device.realColor, model))
        // Mono-box style shows the status image on connectedIcon and hides the right battery for
        // status 3. Otherwise the image goes on rightIcon and the left battery is hidden for
        // status 2.
        if (ThemedDialog.isMonoBoxStyle()) {
            connectedIcon?.setImageResource(ThemedDialog.getMonoImage(status))
            if (status == 3) {
                rightBatteryIcon?.setVisibility(View.GONE)
                rightBatteryText?.setVisibility(View.GONE)
            }
        } else {
            rightIcon?.setImageResource(ThemedDialog.getMonoImage(status))
            if (status == 2) {
                leftBatteryIcon?.setVisibility(View.GONE)
                leftBatteryText?.setVisibility(View.GONE)
            }
        }
        launchPair()
    }

    /**
     * When the dialog is waiting for a rescan, the guide-close tracking is skipped and the dialog
     * just closes.
     */
    private fun onBackClick(view: View) {
        if (!waitingForRescan) {
            openPairGuide()
        }
        dismissDialog()
    }

    /**
     * Serves as the "done" handler after success. An empty clipboard opens the default page and
     * anything else opens the target page, and the dialog closes either way.
     */
    private fun onRetryClick(view: View) {
        if (TextUtils.isEmpty(ClipboardUtil.getText())) {
            openDefaultPage()
        } else {
            openTargetPage()
        }
        dismissDialog()
    }

    /**
     * Type 4 opens the find-device action and type 5 the ANC one. Other types start no activity,
     * but every type continues to showFindDevice.
     */
    private fun onFindClick(view: View) {
        if (device.realType == 4.toByte()) {
            titleView?.setText(context.getString(StringRes2.pair_title, "Nimbus Earbuds"))
            val intent = Intent()
            intent.setAction("com.torsazo.pair.FIND_DEVICE")
            intent.addCategory("android.intent.category.DEFAULT")
            context.startActivity(intent)
        } else if (device.realType == 5.toByte()) {
            titleView?.setText(context.getString(StringRes2.pair_title, "Nimbus ANC"))
            val intent = Intent()
            intent.setAction("com.torsazo.pair.FIND_DEVICE_ANC")
            intent.addCategory("android.intent.category.DEFAULT")
            context.startActivity(intent)
        }
        showFindDevice()
    }

    companion object {
        /**
         * Start an implicit activity by action with the default category; the view argument is not
         * read.
         */
        fun launchFindDevice(context: Context, view: View) {
            val intent = Intent()
            intent.setAction("com.torsazo.pair.FIND_DEVICE")
            intent.addCategory("android.intent.category.DEFAULT")
            context.startActivity(intent)
        }

        fun launchFindDeviceAnc(context: Context, view: View) {
            val intent = Intent()
            intent.setAction("com.torsazo.pair.FIND_DEVICE_ANC")
            intent.addCategory("android.intent.category.DEFAULT")
            context.startActivity(intent)
        }
    }

    /**
     * Each result first updates the screen, then picks the success or failure event name, then
     * tracks it.
     */
    private val pairCallback = object : FastPairHelper.Callback {
        override fun onPairFailed() {
            showError()
            selectPairName("pro_fast_pair_failure", "standard_fast_pair_failure")
            launchPair()
        }

        override fun onPairSuccess(device: PairFilterDevice) {
            showBattery()
            selectPairName("pro_fast_pair_success", "standard_fast_pair_success")
            launchPair()
        }
    }

    /**
     * Declared last so that serviceConnection and the other listeners are already initialized when
     * bindService receives the connection.
     */
    init {
        context.bindService(Intent(context, PairService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }
}
