/*
 * Transfers a list of BleFile recordings over the Wi-Fi transfer, one file at a time; the list
 * arrives in the intent under the params key. For each file, a start result with status 0 opens
 * PcmFileWriter on a name built from the record time. Every received chunk is written raw through
 * that writer. The same chunk is also fed, in PACK_SIZE slices, to a decode task whose PCM output
 * goes to a separate "<time>.pcm" stream. When a chunk's offset plus its length equals the file
 * size, the writer is closed, the name is recorded as transferred, and transportIndex moves on to
 * the next file or ends the batch. totalBytes, bytesTransferred and startTime span the whole
 * batch, so progress and remaining time cover all files.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.tinnotech.penblesdk.Constants
import com.tinnotech.penblesdk.entity.BleFile
import app.core.BleDeviceManager
import app.core.FileSyncContentRsp
import app.core.FileNameFormatter
import app.core.FileStatusResult
import app.core.Logger3
import app.core.PcmFileWriter
import app.core.PcmTransferTask
import app.core.TransferTaskFactory
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class FileTransportActivity : AppCompatActivity() {
    private lateinit var leftTimeTv: TextView;
    private lateinit var progressBar: ProgressBar;
    /**
     * Null until onCreate reads the intent extra.
     */
    private var bleFiles: ArrayList<BleFile>? = null;

    /**
     * Sum of the sizes of all files in the batch; it is the denominator for both the progress
     * percentage and the time estimate.
     */
    private var totalBytes = 0L
    private var bytesTransferred = 0L
    /**
     * A value of -1 means no chunk has arrived yet; the first chunk replaces it with the current
     * time.
     */
    private var startTime = -1L;

    private var transportIndex = 0

    /**
     * Converts decoded samples to bytes and appends them to the .pcm stream. A null stream, left
     * by a failed open, skips the write. An IOException is only printed, so decoding goes on.
     */
    private fun writePcmChunk(
        os: BufferedOutputStream?,
        pcms: ShortArray,
        size: Long,
    ) {
        val mergePcms: ByteArray = BleSyncActivity.shortsToBytes(pcms)
        try {
            os?.write(mergePcms)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun logDataError(e: Constants.DataError?) {
        Logger3.error("FileTransportActivity", "处理数据出错：" + e)
    }

    /**
     * Raw byte output from the decode task is dropped; only its PCM samples reach the file.
     */
    private fun onPcmChunkIgnored(merges: ByteArray?, index: Long) = Unit

    /**
     * Runs as the decode task's completion callback. Flushing first pushes the buffered bytes to
     * the file before it closes.
     */
    private fun closeOutputStream(os: BufferedOutputStream?, index: Int) {
        Logger3.info("FileTransportActivity", "oggToPcm end");
        try {
            os?.flush()
            os?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Only a non-null result with status 0 opens the writer. The file sits in the manager's record
     * directory and is named from the record time times 1000. The same name is added to the
     * transferred list when the file ends.
     */
    private fun FileTransportActivity.onWifiTransportStart(
        bleFile: BleFile,
        it: FileStatusResult?
    ) {
        Logger3.info("FileTransportActivity", "wifi transport start " + it)
        if (it != null && it.status == 0) {
            val outFile = File(BleDeviceManager.getInstance().getRecordDir(), FileNameFormatter.toRecordFileName(bleFile.getTime() * 1000L));
            PcmFileWriter.getInstance().open(outFile.path);
        }
    }

    private fun FileTransportActivity.onWifiTransportEnd(
        bleFile: BleFile,
        activity: FileTransportActivity,
    ) {
        // Uses the same name derivation as onWifiTransportStart, so the list entry matches the
        // file the writer produced.
        BleDeviceManager.getInstance().getTransferredFiles().add(FileNameFormatter.toRecordFileName(bleFile.getTime() * 1000));
        advanceToNextFile()
    }

    /**
     * Handles each incoming chunk in order: raw write through PcmFileWriter, sliced feed to the
     * decode task, a progress update posted to the UI thread, then a check for the end of the
     * file.
     */
    private fun FileTransportActivity.onWifiDataReceived(
        mergePcmTask: PcmTransferTask,
        activity: FileTransportActivity,
        bleFile: BleFile,
        it: FileSyncContentRsp?
    ) {
        if (it != null) {
            val data = it.data;
            PcmFileWriter.getInstance().write(data);
            // Empty chunks are never fed to the task. For 200 bytes, the
            // slices are [0,80), [80,160) and [160,200), each tagged with it.offset plus its end
            // (80, 160, 200).
            if (data.size > 0) {
                var start = 0;
                var end = Math.min(PACK_SIZE, data.size);
                while (true) {
                    mergePcmTask.feed(data.copyOfRange(start, end), it.offset.toLong() + end);
                    if (end >= data.size) break;
                    start = end;
                    end = Math.min(end + PACK_SIZE, data.size);
                }
            }
            runOnUiThread {
                updateProgress(this, data)
            }
            // The end is detected only on exact equality. For example, a 2000-byte file ends on
            // the chunk with offset 1920 and 80 bytes. The writer is closed before its file length
            // is logged against the expected size.
            if ((it.offset + it.data.size).toLong() == bleFile.getSize()) {
                PcmFileWriter.getInstance().close();
                Logger3.info(
                    "FileTransportActivity",
                    "wifi transport end " + it + ", length = " + File(
                        PcmFileWriter.getInstance().getPath()
                    ).length() + ", expect length = " + bleFile.getSize()
                )
                runOnUiThread {
                    onWifiTransportEnd(bleFile, activity)
                }
            }
        }
    }

    /**
     * The first chunk only starts the clock; its bytes are counted but nothing is drawn. Later
     * chunks project the total time as totalBytes * elapsed / bytesTransferred and subtract
     * elapsed, floored at 0. For example, with 1,000,000 total bytes and 250,000 transferred after
     * 30,000 ms, the projection is 120,000 ms, leaving 90,000 ms. That is shown as 1 minute 30
     * seconds, with progress at 25.
     */
    private fun FileTransportActivity.updateProgress(
        activity: FileTransportActivity,
        data: ByteArray
    ) {
        activity.bytesTransferred += data.size;
        if (activity.startTime < 0L) {
            startTime = System.currentTimeMillis();
        } else {
            val current: Long = System.currentTimeMillis();
            val timeUsed: Long = current - startTime;
            val leftTime = activity.totalBytes * timeUsed / activity.bytesTransferred;
            val leftTimeMill = Math.max(leftTime - timeUsed, 0L);
            activity.leftTimeTv.text = getString(
                com.torsazo.companion.ai.R.string.triton_transport_left_time,
                (leftTimeMill / (60 * 1000)).toInt(), ((leftTimeMill % 60000) / 1000).toInt()
            );
            activity.progressBar.progress =
                (100 * activity.bytesTransferred / activity.totalBytes).toInt();
        }
    }

    /**
     * Returns 0 when no list was passed.
     */
    private fun totalFileSize() = bleFiles?.fold(0L) { acc, file -> acc + file.getSize() } ?: 0L;

    companion object {
        private val TAG = "FileTransportActivity";
        val params = "params";

        /**
         * 用于拆包后合并数据的大小。
         */
        val PACK_SIZE = 80;
    }

    /**
     * Logs, closes the screen and shows a finish toast once the last file has ended.
     */
    private fun finishTransport() {
        Logger3.info(TAG, "transportComplete")
        finish()
        Toast.makeText(this, com.torsazo.companion.ai.R.string.triton_finish_wifi_transport, Toast.LENGTH_SHORT).show()
    }

    /**
     * Called on the UI thread after a file ends. Once the index passes the last entry, the batch
     * is finished; otherwise the next file starts with the same shared counters.
     */
    private fun advanceToNextFile() {
        transportIndex++
        if (transportIndex >= (bleFiles?.size ?: 0)) {
            finishTransport()
        } else {
            startFileTransfer(bleFiles!!.get(transportIndex))
        }
    }

    /**
     * Opens a buffered stream on "<time>.pcm" in the record directory. The file is created if it
     * is missing, and FileOutputStream truncates any existing content. If opening throws, os stays
     * null and decoded samples are not saved. The decode task's PCM, error and completion
     * callbacks are bound to that stream. requestRecords then reports the start result to the
     * first lambda and each data chunk to the second.
     */
    private fun startFileTransfer(bleFile: BleFile) {
        Logger3.info(TAG, "wifi transport index = " + transportIndex)
        var os: BufferedOutputStream? = null;
        val file =
            File(BleDeviceManager.getInstance().getRecordDir(), "${bleFile.getTime().toString()}.pcm");
        Logger3.infoFormat(
            TAG,
            "save record pcmFile %s",
            file.path
        );

        // 判断pcm文件是否存在,不存在则创建
        try {
            if (!file.exists()) {
                val newFile: Boolean = file.createNewFile();
                Logger3.infoFormat(TAG, "bleTransport:pcmFile %s", newFile)
            }
            val os1 = FileOutputStream(file);
            os = BufferedOutputStream(os1);
        } catch (e: Exception) {
            e.printStackTrace();
        }
        val mergePcmTask: PcmTransferTask = TransferTaskFactory.createDecodeTask(1).setByteConsumer { ms: ByteArray?, size: Long ->
            this.onPcmChunkIgnored(
                ms,
                size
            )
        }.setPcmConsumer { pcms: ShortArray, size: Long ->
            this.writePcmChunk(os, pcms, size)
        }.setErrorCallback { e: Constants.DataError? -> this.logDataError(e) }.setCompletionCallback { j: Int ->
            this.closeOutputStream(os, j)
        };
        val activity = this;
        BleDeviceManager.getInstance().getWifiTransfer().requestRecords(
            bleFile.getTime(),
            bleFile.getChannels(),
            0,
            0,
            {
                onWifiTransportStart(bleFile, it)
            },
            {
                onWifiDataReceived(
                    mergePcmTask,
                    activity,
                    bleFile,
                    it
                )
            }
        );
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.torsazo.companion.ai.R.layout.activity_file_transport)
        leftTimeTv = findViewById(com.torsazo.companion.ai.R.id.left_time)
        progressBar = findViewById(com.torsazo.companion.ai.R.id.progress)
        // A missing or empty list makes onCreate return early; the activity stays open with no
        // transfer started.
        bleFiles = intent.getParcelableArrayListExtra(Companion.params)
        totalBytes = totalFileSize();

        if (bleFiles?.isNotEmpty() != true) {
            return;
        }

        transportIndex = 0
        startFileTransfer(bleFiles!!.get(transportIndex))
    }
}
