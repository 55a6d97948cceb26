/*
 * Builds a completion screen with a toolbar and title, a Lottie animation, an image tinted by the
 * primary device's stored colour, and a button. onViewCreated runs initViews, which binds every
 * view. The startFinishAnimation and stopFinishAnimation overrides play and cancel the animation,
 * so they need initViews to have run first. The back key and the button both close the hosting
 * activity.
 */
package app.core

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.airbnb.lottie.LottieAnimationView

class OtaSuccessFragment : BaseFragment() {
    private lateinit var mToolbar: Toolbar
    private lateinit var mFinishAnimView: LottieAnimationView
    private lateinit var mIvfinish: ImageView
    private lateinit var mTvFinish: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(LayoutIds.fragment_ota_success, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {
        mToolbar = view.findViewById(ViewIds.toolbar)
        setupToolbar(mToolbar)
        view.findViewById<TextView>(ViewIds.title).setText(OtaStrings.success_title)

        mFinishAnimView = view.findViewById(ViewIds.lav_success)
        // Lottie's repeat count is the number of extra repeats, so the animation plays twice in
        // total.
        mFinishAnimView.setRepeatCount(1)
        mFinishAnimView.setImageAssetsFolder("ticpod/images")
        mFinishAnimView.setAnimation("ticpod/csr_2_gen_ota_success.json")
        mIvfinish = view.findViewById(ViewIds.ivFinish)
        mTvFinish = view.findViewById(ViewIds.start_ota)
        // homeActivity.mPrimaryDevice must already be set here, because getDeviceColor reads its
        // address.
        mIvfinish.setImageResource(getDeviceColor(homeActivity.mPrimaryDevice))
        mTvFinish.setOnClickListener {
            homeActivity.finish()
        }
    }

    private fun getDeviceColor(device: BluetoothDevice): Int {
        // The colour is stored per device under its address plus "_COLOR". When nothing was saved
        // the call returns -1, and that value is still passed to colorFor.
        val color = PreferenceUtil.getInt(
            homeActivity,
            "ticpod_service_fastpair",
            device.address + "_COLOR",
            -1
        )
        return toDisplayColor(color)
    }

    private fun toDisplayColor(value: Int)= homeActivity.colorFor(value)

    override fun onBackPressed(): Boolean {
        homeActivity.finish()
        // Returning true reports the back press as handled after the activity is finished.
        return true
    }

    override fun startFinishAnimation() {
        super.startFinishAnimation()
        mFinishAnimView.playAnimation()
    }

    override fun stopFinishAnimation() {
        super.stopFinishAnimation()
        mFinishAnimView.cancelAnimation()
    }
    companion object Factory {

        /**
         * Stores type in the arguments bundle under the key "type".
         */
        fun newInstance(type: Int) =
            OtaSuccessFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                }
            }
    }

}
