package app.core

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.torsazo.ticpod.ble.fastble.exception.BleException

/**
 * The earbuds' sound preset: the presets of csr_eq_list with the one in use checked (stored as
 * hex under the screen's EQ key, its first byte the index, as PairController reads it). A pick is
 * written to the EQ characteristic and stored once the earbuds take it.
 */
class EqualizerFragment : BaseSettingFragment() {
    private lateinit var list: ListView

    // Held here: the link keeps only a weak reference to a write's callback.
    private val writeCallback = object : PacketCallback2 {
        override fun onWriteSuccess(current: Int, total: Int, data: ByteArray?) {
            if (data == null || data.isEmpty() || !isAdded) return
            PreferenceUtil.putString(hostActivity, "ticpod_service_fastpair", hostActivity.keyEq, ByteUtil.toHex(data))
        }

        override fun onWriteFailure(exception: BleException?) {
            list.post {
                showOperationFailed()
                showStoredPreset()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.ticpod_setting_page

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.ticpod_page_toolbar)
        setSupportActionBar(toolbar)
        supportActionBarUp(toolbar)
        view.findViewById<TextView>(R.id.ticpod_page_title).setText(R.string.ticpod_page_equalizer)
        list = view.findViewById(R.id.ticpod_page_list)
        list.visibility = View.VISIBLE
        list.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_single_choice,
            resources.getStringArray(ResourceIds10.itemLayoutId))
        list.setOnItemClickListener { _, _, position, _ -> select(position) }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        showStoredPreset()
    }

    private fun showStoredPreset() {
        val stored = ByteUtil.hexToBytes(
            PreferenceUtil.getString(hostActivity, "ticpod_service_fastpair", hostActivity.keyEq, null))
        val index = if (stored.isNotEmpty()) stored[0].toInt() else 0
        if (index in 0 until list.count) {
            list.setItemChecked(index, true)
        }
    }

    private fun select(position: Int) {
        if (checkDisconnected()) {
            showStoredPreset()
            return
        }
        writeCharacteristic(hostActivity.controller.getBleDevice(), "00008868-0000-1000-8000-00805f9b34fb",
            "00008871-0000-1000-8000-00805f9b34fb", byteArrayOf(position.toByte()), writeCallback)
    }

    companion object {
        fun getInstance(type: Int): EqualizerFragment {
            val fragment = EqualizerFragment()
            fragment.arguments = Bundle().apply { putInt("type", type) }
            return fragment
        }
    }
}
