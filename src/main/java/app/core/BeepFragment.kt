package app.core

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.torsazo.ticpod.ble.fastble.exception.BleException
import com.torsazo.ticpod.ui.widget.SwitchButton

/**
 * The earbuds' prompt tones: the switch shows the value stored under the screen's beep key (hex,
 * as PairController reads it; first byte 1 on); a change is written to the beep characteristic
 * (1 on, 0 off) and stored as the earbuds answer it.
 */
class BeepFragment : BaseSettingFragment() {
    private lateinit var switchButton: SwitchButton

    // Held here: the link keeps only a weak reference to a write's callback.
    private val writeCallback = object : PacketCallback2 {
        override fun onWriteSuccess(current: Int, total: Int, data: ByteArray?) {
            if (data == null || data.isEmpty() || !isAdded) return
            val open = data[0].toInt() == 1
            PreferenceUtil.putString(hostActivity, "ticpod_service_fastpair", hostActivity.keyBeep, ByteUtil.toHex(data))
            switchButton.post { switchButton.setCheckedImmediatelyNoEvent(open) }
        }

        override fun onWriteFailure(exception: BleException?) {
            switchButton.post {
                showOperationFailed()
                showStoredState()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.ticpod_setting_page

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.ticpod_page_toolbar)
        setSupportActionBar(toolbar)
        supportActionBarUp(toolbar)
        view.findViewById<TextView>(R.id.ticpod_page_title).setText(R.string.ticpod_page_beep)
        switchButton = view.findViewById(R.id.ticpod_page_switch)
        switchButton.visibility = View.VISIBLE
        switchButton.setText(R.string.ticpod_page_beep)
        switchButton.setOnCheckedChangeListener { _, isChecked ->
            if (checkDisconnected()) {
                switchButton.setCheckedImmediatelyNoEvent(!isChecked)
            } else {
                writeCharacteristic(hostActivity.controller.getBleDevice(), "00008868-0000-1000-8000-00805f9b34fb",
                    "00008880-0000-1000-8000-00805f9b34fb", byteArrayOf(if (isChecked) 1 else 0), writeCallback)
            }
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        showStoredState()
    }

    private fun showStoredState() {
        val stored = ByteUtil.hexToBytes(
            PreferenceUtil.getString(hostActivity, "ticpod_service_fastpair", hostActivity.keyBeep, null))
        switchButton.setCheckedImmediatelyNoEvent(stored.isNotEmpty() && stored[0].toInt() == 1)
    }

    companion object {
        fun getInstance(type: Int): BeepFragment {
            val fragment = BeepFragment()
            fragment.arguments = Bundle().apply { putInt("type", type) }
            return fragment
        }
    }
}
