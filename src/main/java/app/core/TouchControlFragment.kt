/*
 * Shows a settings page with a toolbar, a title and a child container that holds a guide fragment.
 * Subclasses swap the title through titleRes and the guide through createGuide, and onViewCreated
 * reads both.
 */
package app.core

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

/**
 * Touch control of the earbuds: where on the earbud to touch, and the gestures, shown as the
 * gesture guide's pages (the touch area, or the double-click / scroll / long-press animations).
 */
open class TouchControlFragment : BaseSettingFragment() {

    open val titleRes: Int
        get() = R.string.ticpod_page_touch

    /**
     * The default guide is the touch area page. An override may return any fragment, and that
     * fragment then gets the same type argument.
     */
    open fun createGuide(): Fragment =
        com.torsazo.ticpod.ui.settings.twogen.gesturecontrol.TouchAreaFragment.newInstance()

    override fun getLayoutId(): Int = R.layout.ticpod_setting_page

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.ticpod_page_toolbar)
        setSupportActionBar(toolbar)
        supportActionBarUp(toolbar)
        view.findViewById<TextView>(R.id.ticpod_page_title).setText(titleRes)
        view.findViewById<View>(R.id.ticpod_page_child).visibility = View.VISIBLE
        // The child fragment manager restores its fragments when the page is re-created, so a
        // guide is added only when the container is empty, which avoids a second copy.
        if (childFragmentManager.findFragmentById(R.id.ticpod_page_child) == null) {
            val guide = createGuide()
            guide.arguments = Bundle().apply { putInt("type", type) }
            childFragmentManager.beginTransaction().add(R.id.ticpod_page_child, guide).commit()
        }
    }

    companion object {
        fun getInstance(type: Int): TouchControlFragment {
            val fragment = TouchControlFragment()
            fragment.arguments = Bundle().apply { putInt("type", type) }
            return fragment
        }
    }
}
