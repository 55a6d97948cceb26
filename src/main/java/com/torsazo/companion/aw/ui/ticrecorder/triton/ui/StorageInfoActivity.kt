/*
 * Shows a recorder's stored files and remaining storage, and lets the user delete a chosen set of
 * files. On create it sends a storage-info request, registers fileEventListener and asks for the
 * file list. The listing fills bleFiles, and each file is marked saved when its record file name
 * appears among the manager's saved names. Row buttons add files to or remove them from
 * selectedFiles. A delete walks that list by position, sending each next delete only from the
 * listener's callback for the previous one.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torsazo.companion.ai.R
import com.tinnotech.penblesdk.entity.BleFile

import app.core.BleDeviceManager
import app.core.DeviceFileListener
import app.core.FileNameFormatter
import app.core.Logger2
import app.core.StorageInfo
import app.core.WifiConnectActivity

class StorageInfoActivity : WifiConnectActivity() {
    /**
     * Backs the adapter. It is replaced on each listing and shrinks as deletes succeed.
     */
    private val bleFiles: ArrayList<BleFile> = ArrayList<BleFile>()
    /**
     * Rows whose file has no entry here are shown as not saved.
     */
    private val fileSavedState = HashMap<BleFile, Boolean>()
    private lateinit var deleteBtn: Button
    /**
     * Holds the files picked through row buttons, in pick order, which is also the order they are
     * deleted in.
     */
    private var selectedFiles: ArrayList<BleFile> = ArrayList<BleFile>()
    private var deleteDialog: AlertDialog? = null
    /**
     * Index into selectedFiles of the delete in flight. It is set to 0 when a batch starts and
     * advanced once per onFileChanged callback.
     */
    private var position = 0
    private lateinit var adapter: FileListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_storage_info)
        findViewById<View>(R.id.back).setOnClickListener { onBackClicked(it) }

        val listView = findViewById<RecyclerView>(R.id.list)
        listView.layoutManager = LinearLayoutManager(this)

        adapter = FileListAdapter()
        listView.adapter = adapter
        listView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        deleteBtn = findViewById<Button>(R.id.delete)
        // Starts disabled because nothing is selected. The row click handler and the end of a
        // batch keep it in step with selectedFiles.
        deleteBtn.isEnabled = false
        deleteBtn.setOnClickListener { onDeleteClicked(it) }

        // The first lambda only logs whether the request was sent. The second receives the
        // StorageInfo reply, which may be null.
        BleDeviceManager.getInstance().getBleClient()
            .requestStorageInfo({ sendResult -> logStorageInfoRequest(sendResult) }) { r -> onStorageInfoReceived(r) }
        // Both the listing reply and every delete result arrive through this listener, so it is
        // registered before requestFileList is sent.
        BleDeviceManager.getInstance().addDeviceFileListener(fileEventListener)
        BleDeviceManager.getInstance().requestFileList()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Unregistered here so the manager stops calling back into this activity once it is
        // destroyed.
        BleDeviceManager.getInstance().removeDeviceFileListener(fileEventListener)
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    private fun onDeleteClicked(v: View) {
        // With nothing selected the click does nothing.
        if (selectedFiles.isNotEmpty()) {
            showDeleteDialog()
            // Deletes run one at a time: only index 0 is sent here, and onFileChanged sends each
            // following one. With three files selected, deletes go out for indices 0, 1 and 2, and
            // the third callback ends the batch.
            position = 0
            BleDeviceManager.getInstance().deleteFile(selectedFiles!![position])
        }
    }

    private val fileEventListener: DeviceFileListener = object : DeviceFileListener {
        override fun onFileChanged(file: BleFile, success: Boolean) {
            // Wrapped in runOnUiThread so the list changes and view updates run on the main
            // thread.
            runOnUiThread {
                Logger2.log("StorageInfoActivity", "onBleFileDelete success = " + success)
                // Advanced whether or not the delete worked, so a failed file does not stall the
                // batch. A failed file simply stays in bleFiles.
                position++
                if (success) {
                    bleFiles.remove(file)
                }
                // Once every selected file has had a callback, the selection is cleared, the
                // button is disabled, the progress dialog is closed and the list is redrawn.
                if (position == selectedFiles!!.size) {
                    selectedFiles!!.clear()
                    deleteBtn.isEnabled = false
                    if (deleteDialog != null && deleteDialog!!.isShowing) {
                        deleteDialog!!.dismiss()
                    }
                    adapter.notifyDataSetChanged()
                    Toast.makeText(applicationContext, R.string.triton_success_delete_file, Toast.LENGTH_SHORT).show()
                } else {
                    // Otherwise the delete for the next selected file is sent.
                    BleDeviceManager.getInstance().deleteFile(selectedFiles!![position])
                }
            }
        }

        override fun onFilesListed(files: ArrayList<BleFile>) {
            runOnUiThread {
                // The old contents are replaced rather than merged, so the rows mirror the latest
                // device listing.
                bleFiles.clear()
                bleFiles.addAll(files)
                for (bleFile in bleFiles) {
                    // The time is scaled by 1000 before it becomes a record file name, the same
                    // scaling the row label uses. The saved flag is a plain name match against the
                    // manager's saved file names.
                    val fileName = FileNameFormatter.toRecordFileName(bleFile.getTime() * 1000)
                    val saved = BleDeviceManager.getInstance().savedFileNames().contains(fileName)
                    fileSavedState[bleFile] = saved
                }
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    private fun logStorageInfoRequest(sendResult: Boolean) {
        Logger2.logf("StorageInfoActivity", "requestStorageInfo sendResult = %b", sendResult)
    }

    private fun onStorageInfoReceived(m: StorageInfo?) {
        // Null replies are dropped, and the label update is posted to the main thread.
        if (m != null) {
            runOnUiThread { applyStorageInfo(m) }
        }
    }

    private fun applyStorageInfo(m: StorageInfo) {
        updateStorageInfo(m)
    }

    private fun updateStorageInfo(m: StorageInfo) {
        val remainingMemory = findViewById<TextView>(R.id.memory)
        // The memory label is filled from a string template holding the formatted remaining space.
        remainingMemory.text = getString(R.string.triton_remain_memory, FileNameFormatter.formatSize(m.getRemainingSpace()))

        val remainingDurationView = findViewById<TextView>(com.torsazo.companion.R.id.duration)
        // The duration label is filled the same way, from the formatted remaining recording
        // duration.
        remainingDurationView.text = getString(R.string.triton_remain_duration, FileNameFormatter.formatDuration(m.getRemainingDuration()))
    }

    private fun showDeleteDialog() {
        // The dialog is built once and reused for later batches. Making it non-cancelable keeps
        // back presses and outside taps from closing it while deletes run.
        if (deleteDialog == null) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(R.string.triton_deleting_file)
            builder.setCancelable(false)
            deleteDialog = builder.create()
        }
        deleteDialog?.show()
    }

    /**
     * Holds a row's views, looked up once when the row is inflated.
     */
    class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView: ImageView
        val nameView: TextView
        val stateView: TextView
        val selectButton: ImageButton
        val flagView: ImageView

        init {
            iconView = itemView.findViewById(com.baidu.R.id.icon)
            nameView = itemView.findViewById(R.id.name)
            selectButton = itemView.findViewById(com.torsazo.companion.R.id.select)
            stateView = itemView.findViewById(R.id.state)
            flagView = itemView.findViewById(R.id.flag)
        }
    }

    /**
     * An inner class, so it reads the activity's bleFiles, fileSavedState, selectedFiles and
     * deleteBtn directly.
     */
    inner class FileListAdapter : RecyclerView.Adapter<FileViewHolder>() {

        override fun getItemCount(): Int {
            return bleFiles.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
            val view = layoutInflater.inflate(R.layout.row_recorder_file, parent, false)
            return FileViewHolder(view)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(h: FileViewHolder, position: Int) {
            // Here position is the adapter index. It shadows the activity's delete position field.
            val file = bleFiles[position]

            val time = FileNameFormatter.formatTime(file.getTime() * 1000, false)
            val size = FileNameFormatter.formatSize(file.getSize())
            // The row label is "time size", both formatted by FileNameFormatter.
            h.nameView.text = "$time $size"

            // Comparing with true treats a missing map entry as not saved.
            val saved = fileSavedState[file] == true
            // Saved rows show the state text and hide the flag, and unsaved rows do the reverse.
            if (saved) {
                h.flagView.visibility = View.GONE
                h.stateView.visibility = View.VISIBLE
            } else {
                h.flagView.visibility = View.VISIBLE
                h.stateView.visibility = View.GONE
            }

            // Selection is set again from selectedFiles on every bind because holders are recycled
            // between files.
            h.selectButton.isSelected = selectedFiles!!.contains(file)
            // The listener is replaced on each bind so it captures the file this row now shows.
            h.selectButton.setOnClickListener {
                h.selectButton.isSelected = !h.selectButton.isSelected
                if (h.selectButton.isSelected) {
                    selectedFiles!!.add(file)
                } else {
                    selectedFiles!!.remove(file)
                }
                // The delete button is enabled exactly while at least one file is selected.
                deleteBtn.isEnabled = selectedFiles!!.isNotEmpty()
            }
        }
    }
}
