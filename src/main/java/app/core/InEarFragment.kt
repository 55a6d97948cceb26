package app.core

import android.os.Bundle

/**
 * In-ear detection (play when the earbuds are put in): the switch shows the state stored under
 * the screen's in-ear key (on until the earbuds said otherwise); a change is written to the
 * in-ear characteristic.
 */
class InEarFragment : SwitchSettingFragment() {
    override val titleRes: Int = R.string.ticpod_page_inear

    override val characteristic: String = "00008870-0000-1000-8000-00805f9b34fb"

    override fun storeAnswer(data: ByteArray, open: Boolean) {
        PreferenceUtil.putBoolean(hostActivity, "ticpod_service_fastpair", hostActivity.keyInear, open)
    }

    override fun storedState(): Boolean =
        PreferenceUtil.getBoolean(hostActivity, "ticpod_service_fastpair", hostActivity.keyInear, true)

    companion object {
        fun getInstance(type: Int): InEarFragment {
            val fragment = InEarFragment()
            fragment.arguments = Bundle().apply { putInt("type", type) }
            return fragment
        }
    }
}
