/*
 * Shows a settings list of double-click actions for the left and right earbud, with one selected
 * row per side, and writes the choice to the connected device over BLE. Both selections are packed
 * into one byte, high nibble for left and low nibble for right, which is placed at index 3 of a
 * five-byte command. Each time the fragment becomes visible, refreshSelection decodes the last
 * command, stored as hex per device address. BleWriteCallback saves that hex after a write
 * succeeds.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsazo.ticpod.ble.fastble.exception.BleException
import kotlin.properties.Delegates

class MusicFragment2 : BaseSettingFragment() {
    override fun getLayoutId(): Int = LayoutRes.fragment_pro_plus_music

    private lateinit var listAdapter: MusicListAdapter

    /**
     * Only index 3 changes per write; writeCommand copies the array, so this template stays
     * intact.
     */
    private val commandTemplate = byteArrayOf(0x02, 0x02, 0x01, 0x00, 0x01)
    /**
     * Maps a selection index (0–2) to its nibble value; toIndex does the reverse lookup.
     */
    private val valueTable = byteArrayOf(0x00, 0x01, 0x02)
    private val funcItems = ArrayList<MusicFuncBean>()

    /**
     * Unknown nibbles fall back to selection 0; for example, 0x07 gives 0 because indexOf returns
     * -1.
     */
    fun toIndex(value: Byte) = valueTable.indexOf(value).takeIf { it != -1 } ?: 0

    override fun onSupportVisible() {
        super.onSupportVisible()

        // Re-read on every show so that the checkmarks follow the saved command. listAdapter must
        // already exist, so the view has to be created before this runs.
        refreshSelection()
    }

    fun refreshSelection() {
        val svc = hostActivity.ticpodBluetoothDevice
        val key = svc.getAddress()
        // The key is the device address, the same key BleWriteCallback writes under after a
        // successful write.
        val command = PreferenceUtil.getString(mActivity, "ticpod_service_fastpair", key, null)
        val bytes = ByteUtil.hexToBytes(command)
        Logger3.debug(TAG, "readBleData: $command")

        val left: Int
        val right: Int
        // Example: if byte 3 is 0x21, the left nibble 2 gives selection 2 and the right nibble 1
        // gives selection 1. Data shorter than the template resets both sides to 0.
        if (bytes.size >= commandTemplate.size) {
            val index = bytes[3].toInt() and 0xff
            left = toIndex((index shr 4).toByte())
            right = toIndex((index and 0x0f).toByte())
        } else {
            left = 0
            right = 0
        }

        listAdapter.leftSelectedPosition = left
        listAdapter.rightSelectedPosition = right
        listAdapter.notifyDataSetChanged()
    }

    /**
     * The list holds a left header, the left actions, a right header and the right actions, and
     * both action lists come from the same string array. The offsets 1 and 5 used elsewhere match
     * this layout when that array has three entries: left actions at positions 1–3, right header
     * at 4, right actions at 5–7.
     */
    fun initData() {
        // 从字符串资源中读取双击音乐操作
        funcItems.add(MusicFuncBean(
            isHeader = true,
            funcText = getString(StringRes2.ticpod_custom_click_left_ear),
            marginTop = DensityUtils.dpToPx(mActivity, 12f),
            isLeft = true
        ))
        mActivity.resources.getStringArray(ResourceIds10.itemLayoutAltId).forEach {
            funcItems.add(MusicFuncBean(isLeft = true, funcText = it))
        }

        funcItems.add(MusicFuncBean(
            isHeader = true,
            marginTop = DensityUtils.dpToPx(mActivity, 12f),
            isLeft = false,
            funcText = getString(StringRes2.ticpod_custom_click_right_ear)
        ))
        mActivity.resources.getStringArray(ResourceIds10.itemLayoutAltId).forEach {
            funcItems.add(MusicFuncBean(isLeft = false, funcText = it))
        }
    }

    fun setupViews(view: View) {
        (view.findViewById(IdRes.toolbar) as Toolbar).let {
            setSupportActionBar(it)
            animateIn(it)
        }

        (view.findViewById(IdRes.toolbar_title) as TextView).let {
            it.text = getString(StringRes2.music_function_title)
        }


        // 初始化RecyclerView
        listAdapter = MusicListAdapter(view.context, funcItems, LayoutRes.item_music_func).also {
            // The adapter shares funcItems, so initData in onCreate must have filled it before
            // this runs.
            val recyclerView = view.findViewById(IdRes.recycler_view) as RecyclerView
            recyclerView.adapter = it
            recyclerView.layoutManager = LinearLayoutManager(view.context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews(view)
    }

    /**
     * Turns a list position into a side's selection index by removing that side's offset (1 for
     * left, 5 for right), then packs both selections into one byte. Example: left selection 1 and
     * right selection 2 give (1 shl 4) + 2 = 0x12.
     */
    fun onItemClick(position: Int) {
        if (checkDisconnected()) {
            return
        }

        val item = listAdapter.items[position]
        if (!item.hasCheckedImg) {
            return
        }

        // The selection changes before the write and stays if the write fails; onFailure only
        // shows a failure message.
        if (item.isLeft) {
            listAdapter.leftSelectedPosition = position - 1
        } else {
            listAdapter.rightSelectedPosition = position - 5
        }

        // A selection outside 0–2 makes valueTable throw; the exception is logged and no command
        // is sent.
        try {
            val index = (valueTable[listAdapter.leftSelectedPosition].toInt() shl 4) +
                valueTable[listAdapter.rightSelectedPosition]

            val command = index.toByte()
            Logger3.debug(TAG, "command = ${ByteUtil.toHex(byteArrayOf(command))}")
            writeCommand(command)
        } catch (e: Exception) {
            Logger3.error(TAG, "onItemClick: ", e)
        }
    }

    /**
     * Sends a fresh copy of the template with byte 3 replaced, and the result goes to
     * BleWriteCallback.
     */
    fun writeCommand(command: Byte) {
        val data = commandTemplate.copyOf().apply {
            this[3] = command
        }

        val write = hostActivity.controller
        writeCharacteristic(write.getBleDevice(), "00008868-0000-1000-8000-00805f9b34fb",
            "00008873-0000-1000-8000-00805f9b34fb", data,
            BleWriteCallback(this))
    }

    inner class MusicListAdapter(context: Context, items: List<MusicFuncBean>, @androidx.annotation.LayoutRes itemLayoutRes: Int)
        : BaseRecyclerAdapter<MusicFuncBean>(context, items, itemLayoutRes) {

        @ColorInt
        val selectedColor = ColorUtils.getColor(mActivity, ColorRes.text_green)

        /**
         * Setting a selection notifies the rows whose positions equal the old and new values, when
         * those lie inside the list.
         */
        var leftSelectedPosition: Int by Delegates.observable(-1) { _, oldValue, newValue ->
            if (oldValue in items.indices) {
                notifyItemChanged(oldValue)
            }

            if (newValue in items.indices) {
                notifyItemChanged(newValue)
            }
        }

        var rightSelectedPosition: Int by Delegates.observable(-1) { _, oldValue, newValue ->
            if (oldValue in items.indices) {
                notifyItemChanged(oldValue)
            }

            if (newValue in items.indices) {
                notifyItemChanged(newValue)
            }
        }

        override fun bindHolder(rowHolder: RecyclerView.ViewHolder, viewType: Int, position: Int, item: MusicFuncBean) {
            val holder = rowHolder as ViewHolder
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).run {
                topMargin = item.marginTop
                holder.itemView.layoutParams = this
            }

            if (item.isHeader) {
                holder.setVisibility(IdRes.layout_header, View.VISIBLE)
                holder.setVisibility(IdRes.layout_func, View.GONE)
            } else {
                holder.setVisibility(IdRes.layout_header, View.GONE)
                holder.setVisibility(IdRes.layout_func, View.VISIBLE)
            }

            if (item.isLeft) {
                holder.setImageResource(IdRes.iv_ear, DrawableRes.ic_left_ear)
                holder.setText(IdRes.tv_ear, this@MusicFragment2.getString(StringRes2.ticpod_custom_click_left_ear))
            } else {
                holder.setImageResource(IdRes.iv_ear, DrawableRes.ic_right_ear)
                holder.setText(IdRes.tv_ear, this@MusicFragment2.getString(StringRes2.ticpod_custom_click_right_ear))
            }

            holder.setText(IdRes.tv_func_text, item.funcText)
            if (item.isTextGreen) {
                holder.setTextColor(IdRes.tv_func_text, selectedColor)
            }

            // Reverses onItemClick's offsets: a left row at position p is checked when p equals
            // the left selection plus 1, and a right row when p equals the right selection plus 5.
            if (item.hasCheckedImg) {
                val leftChecked = item.isLeft && (leftSelectedPosition + 1 == position)
                val rightChecked = !item.isLeft && (rightSelectedPosition + 5 == position)
                if (leftChecked || rightChecked) {
                    holder.setVisibility(IdRes.iv_checked, View.VISIBLE)
                } else {
                    holder.setVisibility(IdRes.iv_checked, View.GONE)
                }
            }

            if (item.hasMoreImg) {
                holder.setVisibility(IdRes.iv_more, View.VISIBLE)
            }

            // The listener sits on layout_func, which is hidden for header rows, so only action
            // rows reach onItemClick.
            holder.getView(IdRes.layout_func).setOnClickListener { view ->
                onItemClick(holder.adapterPosition)
            }
        }
    }

    /**
     * Holds the fragment through OwnerCallback; when getOwner() returns null, the result is
     * dropped.
     */
    class BleWriteCallback(target: MusicFragment2) : OwnerCallback<MusicFragment2>(target),
        PacketCallback2 {
        override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
            val owner = getOwner() ?: return

            val text = ByteUtil.toHex(justWrite)
            Logger3.debug(TAG, "onWriteSuccess: $text")

            owner.listAdapter.notifyDataSetChanged()

            // Stores the hex of the bytes actually written under the device address, which
            // refreshSelection decodes on the next show.
            PreferenceUtil.putString(owner.mActivity, "ticpod_service_fastpair",
                owner.hostActivity.ticpodBluetoothDevice.getAddress(), text)
        }

        override fun onFailure(exception: BleException?) {
            val owner = getOwner() ?: return

            Logger3.debug(TAG, "operateFailure: $exception")
            owner.showOperationFailed()
        }
    }

    data class MusicFuncBean(
            val isHeader: Boolean = false,
            val isLeft: Boolean = true,
            val funcText: String,
            val isTextGreen: Boolean = false,
            val hasCheckedImg: Boolean = true,
            val hasMoreImg: Boolean = false,
            val marginTop: Int = 0)

    companion object {
        private const val TAG = "ProPlusMusicFragment"

        fun newInstance(type: Int) = MusicFragment2().apply {
            arguments = Bundle().apply {
                putInt("type", type)
            }
        }
    }
}
