/*
 * Lists the recordings on a connected recorder, lets the user select some to delete from the
 * device or to transfer to the phone, and shows the device's remaining space and recording time.
 * File lists arrive through a listener registered with the device manager. Each new list replaces
 * the shown one and posts a scan on a worker thread. The scan marks recordings that already exist
 * as local .opus files, then redraws the list on the UI thread. The file listener and worker
 * thread live from onCreate to onDestroy, and the screen closes when the wifi connection drops.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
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
import app.core.WifiConnectionListener
import java.io.File

class WifiSyncActivity : AppCompatActivity() {
    private lateinit var adapter: FileAdapter
    private var progressDialog: AlertDialog? = null
    private lateinit var deleteBtn: Button
    private lateinit var syncBtn: Button

    /**
     * Rows shown by the adapter. Only touched on the UI thread: replaced by replaceFiles and
     * shrunk when a delete succeeds.
     */
    private val bleFiles = ArrayList<BleFile>()
    /**
     * Keyed by file id and only ever set to true. The worker thread writes it while the UI thread
     * reads it, so every access locks on the map. Entries are never removed, so a recording stays
     * marked for the life of this screen.
     */
    private val syncedFiles = HashMap<String, Boolean>()
    /**
     * Selection order is deletion order: deletedCount indexes into this list to pick the next file
     * to delete.
     */
    private val selectedFiles = ArrayList<BleFile>()
    /**
     * Number of delete results received in the current run, which is also the index of the next
     * file to send.
     */
    private var deletedCount = 0
    /**
     * Set when any result in the run fails, which suppresses the success toast at the end.
     */
    private var deleteFailed = false
    private lateinit var workerHandler: Handler

    /**
     * A lost connection shows a dialog that cannot be cancelled, and its only button closes the
     * activity.
     */
    private val connectionListener = object : WifiConnectionListener {
        override fun onDisconnected() {
            runOnUiThread {
                AlertDialog.Builder(this@WifiSyncActivity)
                    .setMessage(R.string.triton_wifi_disconnected)
                    .setCancelable(false)
                    .setPositiveButton(R.string.triton_i_known) { dialog, which ->
                        finish()
                    }
                    .show()
            }
        }
    }

    private val fileListener = object : DeviceFileListener {
        override fun onFilesListed(files: ArrayList<BleFile>) {
            runOnUiThread {
                replaceFiles(files)
            }
        }

        // Selected files are deleted one at a time; each result starts the next deletion.
        override fun onFileChanged(file: BleFile, success: Boolean) {
            runOnUiThread {
                deletedCount++
                if (success) {
                    // The list entry equal to the reported file is dropped. Rows are redrawn only
                    // once the whole run ends.
                    bleFiles.remove(file)
                } else {
                    deleteFailed = true
                }
                // With 3 files selected, the first result makes deletedCount 1 and sends
                // selectedFiles[1]. The third result makes it 3, which equals the size, so the run
                // ends.
                if (deletedCount == selectedFiles.size) {
                    selectedFiles.clear()
                    if (progressDialog?.isShowing == true) {
                        progressDialog?.dismiss()
                    }
                    adapter.notifyDataSetChanged()
                    if (!deleteFailed) {
                        Toast.makeText(
                            applicationContext, R.string.triton_success_delete_file,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    BleDeviceManager.getInstance().deleteFile(selectedFiles[deletedCount])
                }
            }
        }

        override fun onFilesSynced(files: ArrayList<BleFile>) {
            runOnUiThread {
                replaceFiles(files)
            }
        }
    }

    /**
     * Holds the row's child views so binding does not look them up again.
     */
    class FileViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val iconView: ImageView = v.findViewById(R.id.icon)
        val nameView: TextView = v.findViewById(R.id.name)
        val selectBox: ImageButton = v.findViewById(R.id.select)
        val stateView: TextView = v.findViewById(R.id.state)
        val flagView: ImageView = v.findViewById(R.id.flag)
    }

    inner class FileAdapter : RecyclerView.Adapter<FileViewHolder>() {
        override fun getItemCount(): Int {
            return bleFiles.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
            val recorderFileRow = layoutInflater.inflate(
                R.layout.row_recorder_file,
                parent, false
            )
            return FileViewHolder(recorderFileRow)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: FileViewHolder, position: Int) {

            val bleFile = bleFiles[position]
            val timeStr = FileNameFormatter.formatTime(bleFile.getTime() * 1000, false)
            val size = FileNameFormatter.formatSize(bleFile.getSize())
            holder.nameView.text = "$timeStr $size"
            // This key must match the file id of the local file names and the one startTransfer
            // looks up, or synced files are never recognised.
            val key = FileNameFormatter.toFileId(bleFile.getTime())
            // Files already synced to the phone show the state label instead of the flag.
            if (synchronized(syncedFiles) { syncedFiles[key] } == true) {
                holder.flagView.visibility = View.GONE
                holder.stateView.visibility = View.VISIBLE
            } else {
                holder.flagView.visibility = View.VISIBLE
                holder.stateView.visibility = View.GONE
            }
            // Views are recycled, so the selection mark is reset from selectedFiles on every bind
            // rather than kept from a previous row.
            holder.selectBox.isSelected = selectedFiles.contains(bleFile)

            // Captures this row's bleFile. Both buttons are enabled exactly when at least one file
            // is selected.
            fun onItemClicked(view: View) {
                holder.selectBox.isSelected = !holder.selectBox.isSelected
                if (holder.selectBox.isSelected) {
                    selectedFiles.add(bleFile)
                } else {
                    selectedFiles.remove(bleFile)
                }
                deleteBtn.isEnabled = !selectedFiles.isEmpty()
                syncBtn.isEnabled = !selectedFiles.isEmpty()
            }

            // Only the select box toggles selection, not the whole row.
            holder.selectBox.setOnClickListener { onItemClicked(it) }
        }
    }

    private fun replaceFiles(files: ArrayList<BleFile>) {
        // The selection is dropped along with the old list, so nothing stays selected that the new
        // list might not hold, unless a delete is still working through it.
        if (progressDialog?.isShowing != true) {
            clearSelection()
        }
        // The list is replaced in place because the adapter reads bleFiles directly.
        bleFiles.clear()
        bleFiles.addAll(files)
        postScan()
    }

    /** Nothing stays selected, so neither delete nor sync can start. */
    private fun clearSelection() {
        selectedFiles.clear()
        deleteBtn.isEnabled = false
        syncBtn.isEnabled = false
    }

    /**
     * Scans run one after another on the worker looper, in the order they are posted.
     */
    private fun postScan() {
        workerHandler.post {
            scanSyncedFiles()
        }
    }

    // Runs on the worker thread: marks every locally stored .opus file as synced.
    private fun scanSyncedFiles() {
        // listFiles returns null when the directory is missing or unreadable. Nothing is marked in
        // that case, but the list is still redrawn.
        val files = File(BleDeviceManager.getInstance().getRecordDir()).listFiles { _, name ->
            name.endsWith(".opus")
        }
        synchronized(syncedFiles) {
            files?.forEach {
                syncedFiles[FileNameFormatter.fileIdFromName(it.name)] = true
            }
        }
        // The adapter must be notified on the UI thread, so the redraw is posted back there.
        runOnUiThread {
            notifyAdapterChanged()
        }
    }

    private fun notifyAdapterChanged() {
        adapter.notifyDataSetChanged()
    }

    private fun dispatchStorageInfo(bean: StorageInfo) {
        updateStorageInfo(bean)
    }

    private fun updateStorageInfo(bean: StorageInfo) {
        findViewById<TextView>(R.id.memory).text = getString(
            R.string.triton_remain_memory, FileNameFormatter.formatSize(
                bean.getRemainingSpace()
            )
        )
        findViewById<TextView>(R.id.duration).text =
            getString(R.string.triton_remain_duration, FileNameFormatter.formatDuration(bean.getRemainingDuration()))
    }


    /**
     * Built once and reused for later delete runs. Because it cannot be cancelled, the user cannot
     * change the selection while a run is in progress.
     */
    private fun showDeleteProgress() {
        if (progressDialog == null) {
            progressDialog = AlertDialog.Builder(this)
                .setMessage(R.string.triton_deleting_file)
                .setCancelable(false)
                .create()
        }
        progressDialog?.show()
    }

    /**
     * Clearing the selection disables both buttons, and the redraw unchecks every select box.
     */
    private fun showAlreadySyncedDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.triton_file_already_synced)
            .setCancelable(false)
            .setPositiveButton(R.string.triton_i_known) { dialog, witch ->
                clearSelection()
                adapter.notifyDataSetChanged()
                dialog.dismiss()
            }
            .show()
    }


    /**
     * Only selected files not yet marked as synced are sent. For example, selecting 3 files of
     * which 1 is synced passes the other 2. If all are synced, a dialog appears instead.
     */
    private fun startTransfer() {
        val filesNotSynced = ArrayList<BleFile>()
        selectedFiles.forEach {
            val name = FileNameFormatter.toFileId(it.getTime())
            if (synchronized(syncedFiles) { syncedFiles[name] } != true) {
                filesNotSynced.add(it)
            }
        }
        if (filesNotSynced.isEmpty()) {
            showAlreadySyncedDialog()
        } else {
            startActivity(Intent(this, FileTransportActivity::class.java).apply {
                // The unsynced subset is handed to the transfer screen under the "params" key.
                putExtra("params", filesNotSynced)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_sync)
        findViewById<View>(R.id.back).setOnClickListener(this::onBackClicked)

        val fileList = findViewById<RecyclerView>(R.id.list)
        fileList.layoutManager = LinearLayoutManager(this)
        adapter = FileAdapter()
        fileList.adapter = adapter
        fileList.addItemDecoration(DividerItemDecoration(this, RecyclerView.VERTICAL))

        deleteBtn = findViewById<Button>(R.id.delete).apply {
            isEnabled = false
            setOnClickListener(this@WifiSyncActivity::onDeleteClicked)
        }

        syncBtn = findViewById<Button>(R.id.sync).apply {
            isEnabled = false
            setOnClickListener(this@WifiSyncActivity::onSyncClicked)
        }
        // The first callback gets whether the request was sent, which is only logged. The second
        // delivers the storage info.
        BleDeviceManager.getInstance().getBleClient().requestStorageInfo(
            { sendResult -> logSendResult(sendResult) },
            { bean -> onStorageInfoReceived(bean) })

        // The worker handler is set up here in onCreate, before the file listener is registered,
        // so replaceFiles can always post a scan.
        val backgroundThread = HandlerThread("WifiSyncActivity")
        backgroundThread.start()
        workerHandler = Handler(backgroundThread.looper)
        BleDeviceManager.getInstance().addDeviceFileListener(fileListener)
        // The first scan starts before any list arrives, so sync marks may be ready when the rows
        // are first bound.
        postScan()
    }

    override fun onDestroy() {
        super.onDestroy()
        BleDeviceManager.getInstance().removeDeviceFileListener(fileListener)
        // quitSafely lets already queued scans finish before the worker thread stops.
        workerHandler.looper.quitSafely()
    }

    override fun onPause() {
        super.onPause()
        // The wifi listener is active only between onResume and onPause, and onResume asks for a
        // fresh file list each time.
        BleDeviceManager.getInstance().removeWifiListener(connectionListener)
    }

    override fun onResume() {
        super.onResume()
        BleDeviceManager.getInstance().addWifiListener(connectionListener)
        // The answer arrives through onFilesListed and goes to replaceFiles.
        BleDeviceManager.getInstance().requestFileList()
    }

    private fun startDelete() {
        // Does nothing if the selection is empty, so the buttons' enabled state is not the only
        // guard.
        if (selectedFiles.isNotEmpty()) {
            showDeleteProgress()
            // Counters are reset at the start of each run so earlier runs do not affect the end
            // check or the toast.
            deletedCount = 0
            deleteFailed = false
            BleDeviceManager.getInstance().deleteFile(selectedFiles[deletedCount])
        }
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    private fun onDeleteClicked(v: View) {
        startDelete()
    }

    private fun onSyncClicked(v: View) {
        startTransfer()
    }

    private fun logSendResult(sendResult: Boolean) {
        Logger2.info(TAG, "requestStorageInfo sendResult = %b", sendResult)
    }

    /**
     * A null result is ignored. Otherwise the update is moved to the UI thread, since it changes
     * views.
     */
    private fun onStorageInfoReceived(bean: StorageInfo?) {
        if (bean != null) {
            runOnUiThread {
                dispatchStorageInfo(bean)
            }
        }
    }

    companion object {
        private const val TAG = "WifiSyncActivity"
    }

}
