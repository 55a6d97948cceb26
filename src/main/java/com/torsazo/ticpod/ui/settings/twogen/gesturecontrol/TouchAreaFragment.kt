/*
 * Shows a looping touch-area animation above a description panel. The views are looked up once the
 * layout exists, and the animation plays only while the fragment is resumed.
 */
package com.torsazo.ticpod.ui.settings.twogen.gesturecontrol

import android.os.Bundle
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import app.core.BaseFragment2
import app.core.DefaultStrings
import app.core.IdRes2
import app.core.LayoutRes2

/**
 * A small [Fragment] subclass.
 */
class TouchAreaFragment : BaseFragment2() {
    private lateinit var touchAnim: LottieAnimationView
    private lateinit var gestureDesc: View
    override fun getLayoutId(): Int = LayoutRes2.fragment_touch_area

    /**
     * This must run before onResume or onPause touch touchAnim, because the lateinit field is only
     * assigned here. onViewCreated is called first in the fragment lifecycle, which gives that
     * order.
     */
    private fun initViews(rootView: View) {
        touchAnim = rootView.findViewById(IdRes2.ticpod_img)
        touchAnim.setImageAssetsFolder("csr/twogen/images")
        touchAnim.setAnimation("csr/twogen/ticpod_touch_area.json")
        // INFINITE keeps the animation looping until onPause cancels it.
        touchAnim.setRepeatCount(LottieDrawable.INFINITE)
        gestureDesc = rootView.findViewById(IdRes2.gesture_desc1)
        gestureDesc.setBackgroundResource(DefaultStrings.gesture_desc_bg)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Cancelling here and replaying in onResume stops the loop from running while the fragment
        // is off screen.
        touchAnim.cancelAnimation()
    }

    override fun onResume() {
        super.onResume()
        touchAnim.playAnimation()
    }

    companion object {

        fun newInstance(): TouchAreaFragment {
            return TouchAreaFragment()
        }
    }
}
