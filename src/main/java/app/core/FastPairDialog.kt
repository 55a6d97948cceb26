/*
 * A dialog that pairs one scanned earbud device. It binds PairService when constructed, and once
 * connected it turns off auto-connect, listens to LE scan results and builds a FastPairHelper to
 * run the pairing. The pair button starts pairing; the helper's callback then switches the views
 * to a success state with battery levels or to a failure state with a retry button, and each
 * outcome logs an analytics event chosen by device type. The dialog closes itself when the tracked
 * device reports charging, when the scan stops, or after 30 scan results that do not match it.
 * release restores auto-connect, removes the scan listener and unbinds the service.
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

/**
 * The device passed in is only the starting target: its type is fixed for the dialog's life, but
 * the device itself may be replaced by fresher scan results.
 */
class FastPairDialog(
  context: Context,
  pairFilterDevice: PairFilterDevice,
  theme: Int,
  cancelable: Boolean
) : ThemedDialog(context, theme, cancelable) {

  private var title: TextView? = null
  private var status: TextView? = null
  private var iconImage: ImageView? = null
  private var animationView: LottieAnimationView? = null
  private var leShow: ImageView? = null
  private var pairButton: Button? = null

  private var leftBattery: BatteryIconView? = null
  private var rightBattery: BatteryIconView? = null
  private var boxBattery: BatteryIconView? = null
  private var leftText: TextView? = null
  private var rightText: TextView? = null
  private var boxText: TextView? = null
  private var left: ImageView? = null
  private var mono: ImageView? = null
  private var right: ImageView? = null
  private var monoBox: ImageView? = null
  private var box: ImageView? = null

  /**
   * Stays false until the first pair attempt; it sets the attach flag in logPairClick and decides
   * whether closing logs a close event.
   */
  private var hasClickPairButton = false
  private var pairingManager: FastPairHelper? = null
  /**
   * Read once from the initial device, so replacing the device later never changes the type used
   * for images and events.
   */
  private val deviceType: Byte = pairFilterDevice.realType

  @Volatile
  private var device: PairFilterDevice = pairFilterDevice

  /**
   * Null until the service connects; every use goes through ?., so calls made before then do
   * nothing.
   */
  private var pairServiceBinder: PairService? = null

  /**
   * Counts scan results that are null or name another classic device; it is reset to 0 whenever a
   * matching result arrives.
   */
  @Volatile
  private var scanCount = 0L
  /**
   * The name sent by logPageEvent. Only types 1 and 2 ever change it, so for other types it stays
   * empty.
   */
  private var currentFastPairEvent: String? = ""

  /**
   * Each outcome updates the views first, then sets the event name, then logs it, so the logged
   * page event matches the result.
   */
  private val pairCallback: FastPairHelper.Callback = object : FastPairHelper.Callback {
    override fun onPairSuccess(pairFilterDevice: PairFilterDevice) {
      showFastPairSuccess()
      setFastPairEvent("pro_fast_pair_success", "standard_fast_pair_success")
      logPageEvent()
    }

    override fun onPairFailed() {
      showFastPairFail()
      setFastPairEvent("pro_fast_pair_failure", "standard_fast_pair_failure")
      logPageEvent()
    }
  }

  /**
   * Run once the service has connected and the helper has its callback; only the secondary
   * constructor sets it.
   */
  private var finishSetupListener: Runnable? = null

  private val leScanListener = object : LeConnectionListener {
    override fun onLeScanStopped() {
      dismissDialog()
    }

    override fun onLeScanResult(scanDevice: PairFilterDevice?) {
      // The dialog closes on exactly the 30th non-matching result since the last match; later
      // results do not close it again because the check is equality.
      if (scanDevice == null || scanDevice.classicDevice != device.classicDevice) {
        scanCount++
        if (scanCount == 30L) {
          dismissDialog()
        }
      }
    }

    override fun onLeScanFinished(scanDevice: PairFilterDevice) {
      val logFormat =
        "actionLeScanFinished: ${scanDevice.isCharging}\n${scanDevice.classicDevice}\n${device.classicDevice}"
      Logger2.info("FastPairDialog_Pair", logFormat)
      // A matching result replaces the device both in the service's pair manager and here, so
      // battery levels and charging state come from the latest scan; a charging match closes the
      // dialog.
      if (scanDevice.classicDevice == device.classicDevice) {
        pairServiceBinder?.pairManager?.updateDevice(scanDevice)
        device = scanDevice
        scanCount = 0L
        if (scanDevice.isCharging) {
          dismissDialog()
        }
      }
      // This runs after device may already have been replaced. It compares the result's second
      // classic device with the tracked one, and a charging match there also closes the dialog.
      if (scanDevice.classicDevice2 == device.classicDevice && scanDevice.isCharging) {
        dismissDialog()
      }
    }
  }

  private val pairServiceConnection: ServiceConnection = object : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, service: IBinder) {
      // The cast needs the binder to be PairService's LocalBinder; any other binder throws
      // ClassCastException.
      pairServiceBinder = (service as PairService.LocalBinder).service
      pairServiceBinder?.pairManager?.setAutoConnectEnabled(false)
      pairServiceBinder?.pairManager?.addLeListener(leScanListener)
      // The helper exists only from this point on, so a pair click before the service connects
      // does nothing.
      pairingManager = FastPairHelper(context, pairServiceBinder)
      pairingManager?.setCallback(pairCallback)
      finishSetupListener?.run()
    }

    override fun onServiceDisconnected(name: ComponentName) = Unit
  }

  init {
    // Binding is requested at construction, before the dialog is shown; release is where it is
    // undone.
    context.bindService(Intent(context, PairService::class.java), pairServiceConnection, 1)
  }

  constructor(
    context: Context,
    pairFilterDevice: PairFilterDevice,
    theme: Int,
    cancelable: Boolean,
    finishSetupListener: Runnable
  ) : this(context, pairFilterDevice, theme, cancelable) {
    // This runs after the primary constructor's init, so binding is already under way; only this
    // constructor sets the starting event name.
    this.finishSetupListener = finishSetupListener
    setFastPairEvent("pro_fast_pair", "standard_fast_pair")
  }

  companion object

  /**
   * Has the same effect as stopScan: auto-connect is turned off, but the LE listener stays
   * registered.
   */
  fun pauseScan() {
    pairServiceBinder?.pairManager?.setAutoConnectEnabled(false)
  }

  fun stopScan() {
    pairServiceBinder?.pairManager?.setAutoConnectEnabled(false)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    setupWindow(getWindow())
    super.onCreate(savedInstanceState)
    setContentView(LayoutRes2.dialog_fast_pair)

    title = findViewById<TextView>(IdRes2.title)
    status = findViewById<TextView>(IdRes2.status)
    iconImage = findViewById<ImageView>(IdRes2.icon)
    // Images are chosen by the device's colour and the type read at construction.
    iconImage?.setImageResource(ThemedDialog.getDeviceImage(device.realColor, deviceType))

    animationView = findViewById<LottieAnimationView>(IdRes2.animation)
    animationView?.setRepeatCount(LottieDrawable.INFINITE)
    animationView?.setAnimation("csr/twogen/fastpair_paring_anim.json")

    leShow = findViewById<ImageView>(IdRes2.close)
    leShow?.setOnClickListener { onLeShowClick(it) }

    pairButton = findViewById<Button>(IdRes2.pair_button) as Button
    pairButton?.setOnClickListener { onFastPairClick(it) }

    // The mono type picks the single-earbud image below and decides which battery row is hidden.
    val monoResId = getMonoType(device)
    leftBattery = findViewById<BatteryIconView>(IdRes2.left_battery)
    rightBattery = findViewById<BatteryIconView>(IdRes2.right_battery)
    boxBattery = findViewById<BatteryIconView>(IdRes2.box_battery)
    leftText = findViewById<TextView>(IdRes2.left_battery_text)
    rightText = findViewById<TextView>(IdRes2.right_battery_text)
    boxText = findViewById<TextView>(IdRes2.box_battery_text)

    left = findViewById<ImageView>(IdRes2.left_image)
    mono = findViewById<ImageView>(IdRes2.mono_image)
    right = findViewById<ImageView>(IdRes2.right_image)
    monoBox = findViewById<ImageView>(IdRes2.mono_box_image)
    box = findViewById<ImageView>(IdRes2.box_image)

    left?.setImageResource(ThemedDialog.getLeftImage(device.realColor, deviceType))
    right?.setImageResource(ThemedDialog.getRightImage(device.realColor, deviceType))
    box?.setImageResource(ThemedDialog.getBoxImage(device.realColor, deviceType))

    // Which battery is hidden depends on the style: right for mono type 3 in
    // mono-box style, left for type 2 otherwise.
    if (ThemedDialog.isMonoBoxStyle()) {
      monoBox?.setImageResource(ThemedDialog.getMonoImage(monoResId))
      if (monoResId == 3) {
        rightBattery?.setVisibility(View.GONE)
        rightText?.setVisibility(View.GONE)
      }
    } else {
      mono?.setImageResource(ThemedDialog.getMonoImage(monoResId))
      if (monoResId == 2) {
        leftBattery?.setVisibility(View.GONE)
        leftText?.setVisibility(View.GONE)
      }
    }

    // Uses the current event name, which is still empty unless the secondary constructor set it
    // for type 1 or 2.
    logPageEvent()
  }

  /**
   * Puts the dialog's animation style into the window's params before the remaining window params
   * are applied.
   */
  override fun applyWindowStyle(window: Window) {
    val layoutParams = getWindowParams(window)
    layoutParams.windowAnimations = StyleRes2.dialog_animation
    window.setAttributes(layoutParams)
    applyWindowParams(window)
  }

  private fun logCloseEvent() {
    // Type 3 and any unknown type share the ProPlus event name; for every type the action's second
    // value comes from the standard close pair.
    val eventName: String
    when (deviceType) {
      2.toByte() -> {
        eventName = FastPairEvents.getStandardClose().first
      }

      1.toByte() -> {
        eventName = FastPairEvents.getProClose().first
      }

      3.toByte() -> {
        eventName = FastPairEvents.getProPlus().first
      }

      else -> {
        eventName = FastPairEvents.getProPlus().first
      }
    }
    getTracker().trackAction(getPageName(), eventName, FastPairEvents.getStandardClose().second, null, null)
  }

  private fun logPageEvent() {
    getTracker().trackEvent(getPageName(), currentFastPairEvent, 0L, 0L, null, null)
  }

  fun getStoredName(): String {
    // Stored per device under its classic address plus "_NAME", with the model name passed as the
    // default.
    val key = device.classicDevice.getAddress() + "_NAME"
    return PreferenceUtil.getString(getContext(), "ticpod_service_fastpair", key, getModelName())
  }

  fun getModelName(): String {
    // An unknown type gives an empty name, and so an empty title.
    return when (deviceType) {
      1.toByte() -> "TicPods 2 Pro"
      2.toByte() -> "TicPods 2"
      3.toByte() -> "TicPods 2 Pro+"
      else -> ""
    }
  }

  override fun show() {
    super.show()
    // The title is refreshed after each show, so a stored rename appears at once.
    updatePageTitle()
  }

  private fun showFastPairFail() {
    animationView?.cancelAnimation()
    animationView?.setVisibility(View.GONE)
    // The icon shrinks to 76dp for the failure image; startFastPair sets it back to 200dp.
    val sizePx = DensityUtils.dp2px(getContext(), 76.0f)
    // iconImage!! throws if this runs before onCreate has found the view.
    setViewSize(iconImage!!, sizePx, sizePx)
    iconImage?.setImageResource(DefaultStrings.ic_pair_failed)
    title?.setText(getContext().getString(StringRes2.pair_failed))
    // INVISIBLE keeps the status row's space so the layout does not shift.
    status?.setVisibility(View.INVISIBLE)
    leShow?.setVisibility(View.VISIBLE)
    // The button still calls onFastPairClick here, so pressing retry runs startFastPair again.
    pairButton?.setClickable(true)
    pairButton?.setEnabled(true)
    pairButton?.setText(getContext().getString(StringRes2.retry))
  }

  fun release() {
    // Cancels the animation and the helper, turns auto-connect back on, removes the scan listener,
    // then unbinds the service.
    animationView?.cancelAnimation()
    pairingManager?.release()
    pairServiceBinder?.pairManager?.setAutoConnectEnabled(true)
    pairServiceBinder?.pairManager?.removeLeListener(leScanListener)
    getContext().unbindService(pairServiceConnection)
  }

  private fun startFastPair(view: View?) {
    status?.setVisibility(View.VISIBLE)
    status?.setText(StringRes2.pair_hint)
    val sizePx = DensityUtils.dp2px(getContext(), 200.0f)
    setViewSize(iconImage!!, sizePx, sizePx)
    iconImage?.setImageResource(ThemedDialog.getDeviceImage(device.realColor, deviceType))
    pairButton?.setClickable(false)
    pairButton?.setEnabled(false)
    updatePageTitle()
    leShow?.setVisibility(View.GONE)
    pairButton?.setText(getContext().getString(StringRes2.pairing))
    animationView?.setVisibility(View.VISIBLE)
    animationView?.playAnimation()

    // The flag is "1" on the first attempt and "0" on retries, because hasClickPairButton is set
    // only after logging.
    val attachable = if (hasClickPairButton) "0" else "1"
    logPairClick(attachable)

    hasClickPairButton = true
    // Does nothing if the service has not connected yet, since pairingManager is still null.
    pairingManager?.pair(device)
  }

  fun onPrimaryAction(view: View?) {
    // Null or empty clipboard text opens the default page and any other text opens the target
    // page; the dialog is dismissed either way.
    if (TextUtils.isEmpty(ClipboardUtil.getText())) {
      openDefaultPage()
    } else {
      openTargetPage()
    }
    dismissDialog()
  }

  private fun showFastPairSuccess() {
    updatePageTitle()
    status?.setVisibility(View.INVISIBLE)
    animationView?.cancelAnimation()
    animationView?.setVisibility(View.GONE)
    iconImage?.setVisibility(View.GONE)
    findViewById<View>(IdRes2.battery_layout).setVisibility(View.VISIBLE)

    // Levels come from device, which the scan listener may have replaced with a newer result;
    // power1, power2 and power3 feed left, right and box in that order.
    val leftBatteryLevel = device.power1.toInt()
    val rightBatteryLevel = device.power2.toInt()
    val boxBatteryLevel = device.power3.toInt()
    leftBattery?.setBattery(leftBatteryLevel)
    rightBattery?.setBattery(rightBatteryLevel)
    boxBattery?.setBattery(boxBatteryLevel)
    leftText?.setText(getContext().getString(StringRes2.battery_percent, leftBatteryLevel))
    rightText?.setText(getContext().getString(StringRes2.battery_percent, rightBatteryLevel))
    boxText?.setText(getContext().getString(StringRes2.battery_percent, boxBatteryLevel))

    leShow?.setVisibility(View.VISIBLE)
    // After success the button calls onPrimaryAction instead, so pressing Done no longer starts a
    // pairing.
    pairButton?.setOnClickListener { onPrimaryAction(it) }
    pairButton?.setClickable(true)
    pairButton?.setEnabled(true)
    pairButton?.setText(getContext().getString(StringRes2.done))
  }

  fun onLeShowClick(view: View?) {
    // A close event is logged only when the user never pressed the pair button.
    if (!hasClickPairButton) {
      logCloseEvent()
    }
    dismissDialog()
  }

  fun updatePageTitle() {
    // Once the device reports a changed name, the name stored for its address is shown instead of
    // the model name.
    if (!device.isChangedName) {
      title?.setText(getModelName())
    } else {
      title?.setText(getStoredName())
    }
  }

  fun onFastPairClick(view: View?) {
    startFastPair(view)
  }

  private fun setFastPairEvent(proFastPair: String, standardFastPair: String) {
    // Only types 1 and 2 set a name; any other type leaves currentFastPairEvent as it was.
    if (deviceType == 2.toByte()) {
      currentFastPairEvent = standardFastPair
    } else if (deviceType == 1.toByte()) {
      currentFastPairEvent = proFastPair
    }
  }

  fun setViewSize(view: View, width: Int, height: Int) {
    // Changes the view's existing LayoutParams and sets them back, so the new size applies on the
    // next layout pass.
    val layoutParams = view.getLayoutParams()
    layoutParams.width = width
    layoutParams.height = height
    view.setLayoutParams(layoutParams)
    view.requestLayout()
  }

  private fun logPairClick(pairFlags: String?) {
    val eventName: String
    // Type 3 and unknown types use the ProPlus name; for every type the second value comes from
    // the standard pair event, and pairFlags carries the attach flag from startFastPair.
    when (deviceType) {
      1.toByte() -> {
        eventName = FastPairEvents.getProPair().first
      }

      2.toByte() -> {
        eventName = FastPairEvents.getStandardPair().first
      }

      3.toByte() -> {
        eventName = FastPairEvents.getProPlus().first
      }

      else -> {
        eventName = FastPairEvents.getProPlus().first
      }
    }
    getTracker().trackAction(getPageName(), eventName, FastPairEvents.getStandardPair().second, pairFlags, null)
  }
}
