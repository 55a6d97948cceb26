package app.core

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.torsazo.companion.R
import com.torsazo.companion.StartEntry
import com.torsazo.companion.WearableUiUtils
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice

/**
 * Base of the earbud popups (fast pair, battery, reconnect, repair): a dialog in the given theme
 * that sits at the bottom of the screen, the earbuds' pictures by colour and model, and the pages
 * a tap on the popup opens.
 */
abstract class ThemedDialog(context: Context, themeResId: Int, cancelable: Boolean) : Dialog(context, themeResId) {

    init {
        setCancelable(cancelable)
    }

    fun setupWindow(window: Window?) {
        if (window != null) {
            applyWindowStyle(window)
        }
    }

    open fun applyWindowStyle(window: Window) {
        window.attributes = getWindowParams(window)
        applyWindowParams(window)
    }

    fun getWindowParams(window: Window): WindowManager.LayoutParams {
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        return params
    }

    fun applyWindowParams(window: Window) {
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun dismissDialog() {
        if (isShowing) {
            dismiss()
        }
    }

    /**
     * 1: both earbuds report a level, 2: the left one is out (level -1), 3: the right one is out.
     */
    fun getMonoType(device: PairFilterDevice): Int {
        return when {
            device.power1 < 0 -> 2
            device.power2 < 0 -> 3
            else -> 1
        }
    }

    /** TicPods 2 (type 2), 2 Pro (1) and 2 Pro+ (3). */
    fun checkTwoGen(device: PairFilterDevice): Boolean = device.realType in 1..3

    fun checkPro(device: PairFilterDevice): Boolean = device.realType == 1.toByte() || device.realType == 3.toByte()

    /** Nimbus ANC (type 5). */
    fun checkAnc(device: PairFilterDevice): Boolean = device.realType == 5.toByte()

    fun getTracker(): EventTracker = Analytics5.getTracker()

    fun getPageName(): String = "ticpod"

    /**
     * Nobody signed in: the sign-in page, the app after it.
     */
    fun openDefaultPage() {
        WearableUiUtils.startLogin(context, Intent(context, StartEntry::class.java))
    }

    fun openTargetPage() {
        context.startActivity(Intent(context, StartEntry::class.java))
    }

    companion object {
        /**
         * After a manual pairing: the app, where the new earbuds now show.
         */
        @JvmStatic
        fun show(context: Context) {
            context.startActivity(Intent(context, StartEntry::class.java))
        }

        // The earbuds' product art is not part of the project: every colour and model shows the
        // same placeholder of its part.
        /**
         * The model code the earbuds' advertisement carries (1 Pro, 2 TicPods 2, 3 Pro+), from
         * their Bluetooth name.
         */
        @JvmStatic
        fun productTypeOf(name: String?): Byte = when {
            TicPodHelper.isTicPods2ProPlus(name) -> 3
            TicPodHelper.isTicPods2Pro(name) -> 1
            else -> 2
        }

        @JvmStatic
        fun iconRes(color: Int, type: Byte): Int = R.drawable.ticpod_placeholder_device

        @JvmStatic
        fun getDeviceImage(color: Byte, type: Byte): Int = R.drawable.ticpod_placeholder_device

        @JvmStatic
        fun getPairingImage(color: Byte, type: Byte): Int = R.drawable.ticpod_placeholder_device

        @JvmStatic
        fun getLeftImage(color: Byte, type: Byte): Int = R.drawable.ticpod_placeholder_bud

        @JvmStatic
        fun getRightImage(color: Byte, type: Byte): Int = R.drawable.ticpod_placeholder_bud

        @JvmStatic
        fun getBoxImage(color: Byte, type: Byte): Int = R.drawable.ticpod_placeholder_case

        @JvmStatic
        fun getMonoImage(monoType: Int): Int = R.drawable.ticpod_placeholder_bud

        /**
         * The popup layouts put the earbud that is out next to the case.
         */
        @JvmStatic
        fun isMonoBoxStyle(): Boolean = true
    }
}
