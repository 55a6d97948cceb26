package app.core

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.torsazo.ticpod.ble.fastble.exception.BleException
import com.torsazo.ticpod.ui.widget.SwitchButton

/**
 * In-ear detection (play when the earbuds are put in): the switch shows the state stored under
 * the screen's in-ear key (on until the earbuds said otherwise); a change is written to the
 * in-ear characteristic (1 on, 0 off) and stored as the earbuds answer it.
 */
class InEarFragment : BaseSettingFragment() {
    private lateinit var switchButton: SwitchButton

    // Held here: the link keeps only a weak reference to a write's callback.
    private val writeCallback = object : PacketCallback2 {
        override fun onWriteSuccess(current: Int, total: Int, data: ByteArray?) {
            if (data == null || data.isEmpty() || !isAdded) return
            val open = data[0].toInt() == 1
            PreferenceUtil.putBoolean(hostActivity, "ticpod_service_fastpair", hostActivity.keyInear, open)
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
        view.findViewById<TextView>(R.id.ticpod_page_title).setText(R.string.ticpod_page_inear)
        switchButton = view.findViewById(R.id.ticpod_page_switch)
        switchButton.visibility = View.VISIBLE
        switchButton.setText(R.string.ticpod_page_inear)
        switchButton.setOnCheckedChangeListener { _, isChecked ->
            if (checkDisconnected()) {
                switchButton.setCheckedImmediatelyNoEvent(!isChecked)
            } else {
                writeCharacteristic(hostActivity.controller.getBleDevice(), "00008868-0000-1000-8000-00805f9b34fb",
                    "00008870-0000-1000-8000-00805f9b34fb", byteArrayOf(if (isChecked) 1 else 0), writeCallback)
            }
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        showStoredState()
    }

    private fun showStoredState() {
        switchButton.setCheckedImmediatelyNoEvent(
            PreferenceUtil.getBoolean(hostActivity, "ticpod_service_fastpair", hostActivity.keyInear, true))
    }

    companion object {
        fun getInstance(type: Int): InEarFragment {
            val fragment = InEarFragment()
            fragment.arguments = Bundle().apply { putInt("type", type) }
            return fragment
        }
    }
}
