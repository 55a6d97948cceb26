package app.core

import android.os.Bundle

/**
 * The earbuds' prompt tones: the switch shows the value stored under the screen's beep key (hex,
 * as PairController reads it; first byte 1 on); a change is written to the beep characteristic.
 */
class BeepFragment : SwitchSettingFragment() {
    override val titleRes: Int = R.string.ticpod_page_beep

    override val characteristic: String = "00008880-0000-1000-8000-00805f9b34fb"

    override fun storeAnswer(data: ByteArray, open: Boolean) {
        PreferenceUtil.putString(hostActivity, "ticpod_service_fastpair", hostActivity.keyBeep, ByteUtil.toHex(data))
    }

    override fun storedState(): Boolean {
        val stored = ByteUtil.hexToBytes(
            PreferenceUtil.getString(hostActivity, "ticpod_service_fastpair", hostActivity.keyBeep, null))
        return stored.isNotEmpty() && stored[0].toInt() == 1
    }

    companion object {
        fun getInstance(type: Int): BeepFragment {
            val fragment = BeepFragment()
            fragment.arguments = Bundle().apply { putInt("type", type) }
            return fragment
        }
    }
}
