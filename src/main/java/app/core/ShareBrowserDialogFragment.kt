/*
 * A bottom dialog offering two actions, save locally and more, each running a block given at
 * construction. onCreate picks a frameless style. onCreateDialog pins the window to the bottom at
 * full screen width, with a height scaled from a 375 by 170 design. onCreateView wires the two
 * click handlers.
 */
package app.core

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.baidu.R

class ShareBrowserDialogFragment(private val saveLocalBlock: Block0<UnitResult>, private val moreBlock: Block0<UnitResult>) : DialogFragment() {
  private val viewCache: MutableMap<Int, View?> = mutableMapOf()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Must run before onCreateDialog, which builds the dialog from this style.
    setStyle(STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return super.onCreateDialog(savedInstanceState).apply {
      window?.run {
        setGravity(Gravity.BOTTOM)
        val screenWidth = requireActivity().resources.displayMetrics.widthPixels
        // Keeps the 375:170 ratio in floating point. For example, a screen 1080 pixels wide gives
        // 1080 * 170 / 375 = 489.6, truncated to 489 below.
        val screenHeight = (screenWidth * DESIGN_HEIGHT) / DESIGN_WIDTH
        setLayout(screenWidth, screenHeight.toInt())
        setBackgroundDrawableResource(com.torsazo.companion.ai.R.drawable.bg_transent)
      }
      // A tap outside the window dismisses the dialog.
      setCanceledOnTouchOutside(true)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(com.torsazo.companion.ai.R.layout.layout_share_browser_operation, container, false).apply {
      // The !! throws if the inflated layout lacks either view id.
      findViewById<View>(com.torsazo.companion.ai.R.id.tvSavePicLocal)!!.setOnClickListener { onSaveLocalClick(it) }
      findViewById<View>(com.torsazo.companion.ai.R.id.tvMore)!!.setOnClickListener { onMoreClick(it) }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearViews()
  }

  fun clearViews() {
    viewCache.clear()
  }

  private fun onSaveLocalClick(it: View) {
    saveLocalBlock.invoke()
  }

  private fun onMoreClick(it: View) {
    moreBlock.invoke()
  }

  companion object {
    private const val DESIGN_WIDTH = 375f
    private const val DESIGN_HEIGHT = 170f
  }
}
