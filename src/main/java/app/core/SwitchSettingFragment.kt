package app.core

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.torsazo.ticpod.ble.fastble.exception.BleException
import com.torsazo.ticpod.ui.widget.SwitchButton

/**
 * An earbud setting that is one switch: it shows the stored state; a change is written to the
 * setting's characteristic (1 on, 0 off) and stored as the earbuds answer it.
 */
abstract class SwitchSettingFragment : BaseSettingFragment() {
    private lateinit var switchButton: SwitchButton

    // Held here: the link keeps only a weak reference to a write's callback.
    private val writeCallback = object : PacketCallback2 {
        override fun onWriteSuccess(current: Int, total: Int, data: ByteArray?) {
            if (data == null || data.isEmpty() || !isAdded) return
            val open = data[0].toInt() == 1
            storeAnswer(data, open)
            switchButton.post { switchButton.setCheckedImmediatelyNoEvent(open) }
        }

        override fun onWriteFailure(exception: BleException?) {
            switchButton.post {
                showOperationFailed()
                showStoredState()
            }
        }
    }

    protected abstract val titleRes: Int

    protected abstract val characteristic: String

    protected abstract fun storeAnswer(data: ByteArray, open: Boolean)

    protected abstract fun storedState(): Boolean

    override fun getLayoutId(): Int = R.layout.ticpod_setting_page

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.ticpod_page_toolbar)
        setSupportActionBar(toolbar)
        supportActionBarUp(toolbar)
        view.findViewById<TextView>(R.id.ticpod_page_title).setText(titleRes)
        switchButton = view.findViewById(R.id.ticpod_page_switch)
        switchButton.visibility = View.VISIBLE
        switchButton.setText(titleRes)
        switchButton.setOnCheckedChangeListener { _, isChecked ->
            if (checkDisconnected()) {
                switchButton.setCheckedImmediatelyNoEvent(!isChecked)
            } else {
                writeCharacteristic(hostActivity.controller.getBleDevice(), "00008868-0000-1000-8000-00805f9b34fb",
                    characteristic, byteArrayOf(if (isChecked) 1 else 0), writeCallback)
            }
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        showStoredState()
    }

    private fun showStoredState() {
        switchButton.setCheckedImmediatelyNoEvent(storedState())
    }
}
