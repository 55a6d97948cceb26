/*
 * Drives a popup sheet with four translation-mode rows, numbered 0 to 3, each with a check icon, a
 * title and a description. bindSheet must run first: it stores the sheet and looks up the row
 * views, and until then the view fields are null and the UI calls do nothing. A row click checks
 * whether that mode is allowed for the connected device. changeMode then redraws, saves the mode
 * through the presenter and closes the sheet. Redrawing away from a stored mode 2 disconnects the
 * assist mic and SCO.
 */
package com.torsazo.ticpod.ui.tools.ai.translate.view

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torsazo.ticpod.ui.tools.ai.translate.presenter.TranslatePresenter
import app.core.ArrowPopupWindow
import app.core.ColorRes2
import app.core.ColorUtils
import app.core.DefaultStrings
import app.core.IdRes2
import app.core.Logger2
import app.core.TintUtils

class TranslateModeView(
    private val context: Context,
    private val presenter: TranslatePresenter
) : View.OnClickListener {
    /**
     * Read through the presenter on each access, so the checks use the currently connected device,
     * which may be null.
     */
    private val device: BluetoothDevice?
        get() = presenter.getConnectedDevice()

    private val handler: Handler = Handler()
    private var bottomSheet: ArrowPopupWindow? = null
    private var modeItem0: View? = null
    private var modeItem1: View? = null
    private var modeItem2: View? = null
    private var modeItem3: View? = null
    private var modeIcon0: ImageView? = null
    private var modeIcon1: ImageView? = null
    private var modeIcon2: ImageView? = null
    private var modeIcon3: ImageView? = null
    private var modeLabel0Primary: TextView? = null
    private var modeLabel1Primary: TextView? = null
    private var modeLabel2Primary: TextView? = null
    private var modeLabel3Primary: TextView? = null
    private var modeLabel0Secondary: TextView? = null
    private var modeLabel1Secondary: TextView? = null
    private var modeLabel2Secondary: TextView? = null
    private var modeLabel3Secondary: TextView? = null
    /**
     * The selected row uses this color for both its title and its description. The other rows get
     * normal titles and grey descriptions.
     */
    private val selectedTextColor = resolveColor(ColorRes2.mode_selected)
    private val normalTextColor = resolveColor(ColorRes2.mode_normal)
    private val secondaryTextColor = Color.parseColor("#858585")
    /**
     * Replaces the selected or normal color on rows 1 and 2 when their device checks fail.
     */
    private val disabledTextColor = Color.parseColor("#C4C4C4")

    /**
     * Redraws the sheet for targetMode without saving it. As a side effect, it tears down the
     * mode-2 audio links when leaving mode 2.
     */
    private fun updateModeUi(targetMode: Int) {
        val currentMode = presenter.getTranslateMode()
        Logger2.debug(TAG, "setModeUi: $targetMode, currentMode: $currentMode")

        // Every row is reset to the unselected look first, so only the target row ends up
        // highlighted. A target outside 0..3 leaves no row selected.
        hideAllModeIcons()
        modeLabel0Primary?.setTextColor(normalTextColor)
        modeLabel1Primary?.setTextColor(normalTextColor)
        modeLabel2Primary?.setTextColor(normalTextColor)
        modeLabel3Primary?.setTextColor(normalTextColor)
        modeLabel0Secondary?.setTextColor(secondaryTextColor)
        modeLabel1Secondary?.setTextColor(secondaryTextColor)
        modeLabel2Secondary?.setTextColor(secondaryTextColor)
        modeLabel3Secondary?.setTextColor(secondaryTextColor)

        when (targetMode) {
            0 -> {
                modeIcon0?.visibility = View.VISIBLE
                modeLabel0Primary?.setTextColor(selectedTextColor)
                modeLabel0Secondary?.setTextColor(selectedTextColor)
            }

            1 -> {
                modeIcon1?.visibility = View.VISIBLE
                modeLabel1Primary?.setTextColor(selectedTextColor)
                modeLabel1Secondary?.setTextColor(selectedTextColor)
            }

            2 -> {
                modeIcon2?.visibility = View.VISIBLE
                modeLabel2Primary?.setTextColor(selectedTextColor)
                modeLabel2Secondary?.setTextColor(selectedTextColor)
            }

            3 -> {
                modeIcon3?.visibility = View.VISIBLE
                modeLabel3Primary?.setTextColor(selectedTextColor)
                modeLabel3Secondary?.setTextColor(selectedTextColor)
            }
        }

        val isTicpodDevice = presenter.isTicpodDevice(device)
        val isFastPairReady = presenter.isFastPairReady(device)
        val isSwitchSplitReady = presenter.isSwitchSplitReady(device)

        // The availability checks run after highlighting, so a disabled row shows grey even when
        // it is the target. For example, target 1 on a non-Ticpod device ends with icon 1 hidden
        // and both of its labels grey.
        if (!isTicpodDevice) {
            modeIcon1?.visibility = View.GONE
            modeLabel1Primary?.setTextColor(disabledTextColor)
            modeLabel1Secondary?.setTextColor(disabledTextColor)
        }
        // Unlike the Ticpod check, this greys row 1 but leaves its icon as set above.
        if (!isFastPairReady) {
            modeLabel1Primary?.setTextColor(disabledTextColor)
            modeLabel1Secondary?.setTextColor(disabledTextColor)
        }
        if (!isSwitchSplitReady) {
            modeIcon2?.visibility = View.GONE
            modeLabel2Primary?.setTextColor(disabledTextColor)
            modeLabel2Secondary?.setTextColor(disabledTextColor)
        }

        // currentMode is the stored mode, so this fires only when the stored mode is 2 and the
        // redraw targets another mode. refreshMode never triggers it, because it redraws the
        // stored mode itself.
        if (currentMode == 2 && targetMode != 2) {
            presenter.disconnectAssistMic()
            presenter.disconnectSco()
        }
    }

    /**
     * The redraw runs before the save, so updateModeUi still sees the old mode and can detect
     * leaving mode 2. Swapping the two would skip the disconnect.
     */
    private fun changeMode(targetMode: Int) {
        updateModeUi(targetMode)
        presenter.saveTranslateMode(targetMode)
        // The 200 ms delay lets the new check mark show before the sheet closes.
        handler.postDelayed({
            dismissSheetDelayed()
        }, 200)
    }

    private fun dismissSheetDelayed() {
        bottomSheet?.dismiss()
    }

    /**
     * anchorSheetTo, applyMode and refreshMode have no visible effect until this has run. Calling
     * it again rebinds everything to the new views.
     */
    fun bindSheet(sheet: ArrowPopupWindow, root: View) {
        bottomSheet = sheet
        modeIcon0 = root.findViewById(IdRes2.mode_icon0)
        modeIcon1 = root.findViewById(IdRes2.mode_icon1)
        modeIcon2 = root.findViewById(IdRes2.mode_icon2)
        modeIcon3 = root.findViewById(IdRes2.mode_icon3)
        modeItem0 = root.findViewById(IdRes2.mode_item0)
        modeItem1 = root.findViewById(IdRes2.mode_item1)
        modeItem2 = root.findViewById(IdRes2.mode_item2)
        modeItem3 = root.findViewById(IdRes2.mode_item3)
        modeLabel0Primary = root.findViewById(IdRes2.mode_title0)
        modeLabel1Primary = root.findViewById(IdRes2.mode_title1)
        modeLabel2Primary = root.findViewById(IdRes2.mode_title2)
        modeLabel3Primary = root.findViewById(IdRes2.mode_title3)
        modeLabel0Secondary = root.findViewById(IdRes2.mode_desc0)
        modeLabel1Secondary = root.findViewById(IdRes2.mode_desc1)
        modeLabel2Secondary = root.findViewById(IdRes2.mode_desc2)
        modeLabel3Secondary = root.findViewById(IdRes2.mode_desc3)

        hideAllModeIcons()
        // One tinted drawable is shared by all four icons, and only their visibility differs.
        val iconDrawable = TintUtils.tint(
            ColorUtils.getDrawable(context, DefaultStrings.ic_mode_check),
            ColorStateList.valueOf(resolveColor(ColorRes2.mode_check_tint))
        )
        modeIcon0?.setImageDrawable(iconDrawable)
        modeIcon1?.setImageDrawable(iconDrawable)
        modeIcon2?.setImageDrawable(iconDrawable)
        modeIcon3?.setImageDrawable(iconDrawable)
        modeItem0?.setOnClickListener(this)
        modeItem1?.setOnClickListener(this)
        modeItem2?.setOnClickListener(this)
        modeItem3?.setOnClickListener(this)
        updateModeUi(presenter.getTranslateMode())
    }

    private fun resolveColor(colorId: Int): Int {
        return ColorUtils.getColor(context, colorId)
    }

    private fun hideAllModeIcons() {
        modeIcon0?.visibility = View.GONE
        modeIcon1?.visibility = View.GONE
        modeIcon2?.visibility = View.GONE
        modeIcon3?.visibility = View.GONE
    }

    /**
     * Only redraws; it neither saves the mode nor closes the sheet.
     */
    fun applyMode(targetMode: Int) {
        updateModeUi(targetMode)
    }

    fun refreshMode() {
        updateModeUi(presenter.getTranslateMode())
    }

    fun anchorSheetTo(view: View) {
        bottomSheet?.show(view)
    }

    /**
     * A click is ignored when its mode is already stored or when the device checks fail. Modes 0
     * and 3 need no check, mode 1 needs a Ticpod device with fast pair ready, and mode 2 needs
     * switch-split readiness.
     */
    override fun onClick(clickedView: View?) {
        val isTicpodDevice = presenter.isTicpodDevice(device)
        val isFastPairReady = presenter.isFastPairReady(device)
        val isSwitchSplitReady = presenter.isSwitchSplitReady(device)

        when (clickedView?.id) {
            IdRes2.mode_item0 -> {
                Logger2.debug(TAG, "click mode dialog")
                if (presenter.getTranslateMode() != 0) {
                    changeMode(0)
                }
            }

            IdRes2.mode_item1 -> {
                Logger2.debug(TAG, "click ticpod mode dialog")
                if (presenter.getTranslateMode() != 1 && isTicpodDevice && isFastPairReady) {
                    changeMode(1)
                }
            }

            IdRes2.mode_item2 -> {
                Logger2.debug(TAG, "click split ticpod mode dialog")
                if (presenter.getTranslateMode() != 2 && isSwitchSplitReady) {
                    // The mode changes only when the presenter calls the first callback. The
                    // second callback stops the recorder instead and leaves the stored mode
                    // unchanged.
                    presenter.connectAssistMic({
                        changeMode(2)
                    }, {
                        presenter.recorder.stop()
                    })
                }
            }

            IdRes2.mode_item3 -> {
                Logger2.debug(TAG, "click input mode dialog")
                if (presenter.getTranslateMode() != 3) {
                    changeMode(3)
                }
            }
        }
    }

    companion object {
        private const val TAG = "TranslateModeView"
    }
}
