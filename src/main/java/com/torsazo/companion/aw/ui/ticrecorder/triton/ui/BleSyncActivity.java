/*
 * Lists the recordings on the connected BLE recorder, pulls chosen ones to local storage one at a
 * time, and uploads local copies to the server. The device file listener feeds refreshFileList on
 * the UI thread, which sorts files into shown, syncable and completed groups for the adapter. A
 * sync click queues the file, and startNextTransfer pulls it: each chunk goes raw to PcmFileWriter
 * and also through a decoder into a .pcm file. The head and tail responses open the writer and
 * release the syncing flag for the next queued file. Progress and upload results reach the adapter
 * through mainHandler, and a successful upload makes finish return RESULT_OK.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ble.BleDevice;
import com.torsazo.companion.proto.ConstantProto;
import com.torsazo.companion.proto.SoundProto;
import com.torsazo.companion.recorder.ui.main.AudioDetailActivity;
import com.tinnotech.penblesdk.Constants;
import com.tinnotech.penblesdk.entity.BleFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.BleDeviceManager;
import app.core.ClipboardUtil;
import app.core.CompletionCallback;
import app.core.DeviceFileListener;
import app.core.ErrorListener;
import app.core.FileNameFormatter;
import app.core.LocalFileAdapter;
import app.core.Logger2;
import app.core.PcmFileWriter;
import app.core.PcmTransferTask;
import app.core.ServerApi;
import app.core.SyncFileHeadRsp;
import app.core.SyncFileTailResponse;
import app.core.TimedConsumer;
import app.core.TransferTaskFactory;
import app.core.WifiConnectActivity;
import okhttp3.RequestBody;
import app.core.SchedulerHolder;
import okhttp3.MediaType;
import app.core.ThreadSchedulers;

public class BleSyncActivity extends WifiConnectActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Main-thread handler. Transfer and upload callbacks post through it, so adapter and Toast
     * calls run on the UI thread whichever thread reports them.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public LocalFileAdapter adapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;

    public View wifiTipLayout;
    public View emptyView;

    /**
     * Holds keys made by FileNameFormatter.toFileId. refreshFileList offers sync only for files
     * whose key is not in this list.
     */
    public final ArrayList<String> finishedFileIds = BleDeviceManager.getInstance().getLocalFileNames();
    /**
     * Maps a file key to a status. Any value other than null or "none" puts the file in the
     * completed group, and a successful upload stores "finish".
     */
    public final HashMap<String, String> fileStatusMap = BleDeviceManager.getInstance().getFileStatusMap();

    public BleDevice device;

    /**
     * Set by the tip's close button, so later list refreshes keep the wifi tip hidden.
     */
    public boolean wifiTipDismissed = false;
    /**
     * Set by any successful upload on this screen. finish turns it into RESULT_OK.
     */
    public boolean uploadSucceeded = false;

    /**
     * Files waiting to be pulled. syncing is true from the start of a pull until the tail
     * response or a rejected head response, and startNextTransfer does nothing while it is set.
     */
    public final ConcurrentLinkedQueue<BleFile> pendingFiles = new ConcurrentLinkedQueue<>();
    public final AtomicBoolean syncing = new AtomicBoolean(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_sync);
        initData();
        initView();
        // Registered here and removed in onDestroy, so list callbacks reach this activity only
        // while it exists.
        BleDeviceManager.getInstance().addDeviceFileListener(this.fileListListener);
        // The spinner stays on until the first list callback reaches refreshFileList.
        refreshLayout.setRefreshing(true);
        BleDeviceManager.getInstance().requestFileList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BleDeviceManager.getInstance().removeDeviceFileListener(this.fileListListener);
    }

    @Override
    public void finish() {
        // With no successful upload, setResult is never called and the caller gets the platform
        // default, RESULT_CANCELED.
        if (uploadSucceeded) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    public final void initData() {
        Intent intent = getIntent();
        // The launching screen passes the device under "params". uploadFile reads its serial
        // number, so the extra must be present before any upload.
        device = intent.getParcelableExtra("params");
    }

    public final void initView() {
        emptyView = findViewById(R.id.empty);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);

        View backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(v -> {
            BleSyncActivity.this.finish();
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new LocalFileAdapter(this, true);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new LocalFileAdapter.LocalFileListener() {
            @Override
            public void onTransferClick(BleFile item, boolean syncFromDevice) {
                // Sync path. Only while connected is the file queued, shown at 0% and a transfer
                // started if none is running. Otherwise the click does nothing.
                if(syncFromDevice){
                    if(BleDeviceManager.getInstance().isConnected()){
                        if (getPendingFiles(BleSyncActivity.this).offer(item)) {
                            forwardProgress(BleSyncActivity.this, item, 0);
                            triggerNextTransfer(BleSyncActivity.this);
                        }
                    }
                } else {
                    // Upload path. It looks for the audio file under the same record-file naming
                    // that the head response uses, with the time in seconds multiplied by 1000
                    // before naming.
                    File audioFile = new File(BleDeviceManager.getInstance().getRecordDir(), FileNameFormatter.INSTANCE.toRecordFileName(item.getTime() * 1000L));

                    forwardUpload(BleSyncActivity.this, item, audioFile);
                }
            }

            @Override
            public void onItemClick(BleFile item) {
                BleFile file = item;
                Intent intent = new Intent(BleSyncActivity.this, AudioDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives the decoded .pcm path as file URL, the raw time
                // string as id and the device-reported size, packed as a SoundFile proto under
                // "file".
                SoundProto.SoundFile.Builder builder = SoundProto.SoundFile.newBuilder();
                File audioFile = new File(BleDeviceManager.getInstance().getRecordDir(), FileNameFormatter.INSTANCE.toRecordFileName(file.getTime() * 1000L));
                File pcmFile = new File(BleDeviceManager.getInstance().getRecordDir(),file.getTime() + ".pcm");
                builder.setFileUrl(pcmFile.getAbsolutePath());
                builder.setFileName(FileNameFormatter.INSTANCE.toDisplayName(file.getTime() * 1000L));
                builder.setFileId(file.getTime() + "");
                builder.setFileSize(file.getSize());
                bundle.putSerializable("file", builder.build());
                intent.putExtras(bundle);
                BleSyncActivity.this.startActivity(intent);
            }
        });

        // Tapping the tip opens the wifi status screen. The close button hides it for the rest of
        // this screen's life.
        wifiTipLayout = findViewById(R.id.layout_wifi_tip);

        View closeBtn = findViewById(R.id.close);
        closeBtn.setOnClickListener(v -> {
            wifiTipDismissed = true;
            wifiTipLayout.setVisibility(View.GONE);
        });

        wifiTipLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, WifiStatusActivity.class);
            startActivity(intent);
        });
    }

    /**
     * This and the next three static helpers only forward to the matching instance method. The
     * adapter listener calls them.
     */
    public static ConcurrentLinkedQueue<BleFile> getPendingFiles(BleSyncActivity bleSyncActivity) {
        return bleSyncActivity.pendingFiles;
    }

    public static void forwardProgress(BleSyncActivity bleSyncActivity, BleFile file, int progress) {
        bleSyncActivity.postProgress(file, progress);
    }

    public static void triggerNextTransfer(BleSyncActivity bleSyncActivity) {
        bleSyncActivity.startNextTransfer();
    }

    public static void forwardUpload(BleSyncActivity bleSyncActivity, BleFile file, File audioFile) {
        bleSyncActivity.uploadFile(file, audioFile);
    }

    //call pcmFile transform============================

    public final void receiveFileOverBle(final BleFile bleFile) {
        // Decoded output goes to <time>.pcm in the record dir. The FileOutputStream is opened
        // without append, so any earlier content of that file is truncated.
        File pcmFile = new File(BleDeviceManager.getInstance().getRecordDir(),bleFile.getTime() + ".pcm");
        Logger2.info("BleSyncActivity", "save record pcmFile %s", pcmFile.getPath());

        // If creating or opening the file fails, the stream stays null. The decoder's PCM writes
        // and the final close are then skipped, while the raw pull still runs.
        BufferedOutputStream outputStream = null;
        try {
            if (!pcmFile.exists()) {
                boolean result = pcmFile.createNewFile();
                Logger2.info("BleSyncActivity", "bleTransport:pcmFile %s", result);
            }
            outputStream = new BufferedOutputStream(new FileOutputStream(pcmFile));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger2.info("BleSyncActivity", "start bleTransport %s", String.valueOf(bleFile.getTime()));

        final BufferedOutputStream finalOutputStream = outputStream;
        // Decodes the received opus data and writes the PCM samples into the local file.
        final PcmTransferTask decoder = TransferTaskFactory.createDecodeTask(1)
                .setByteConsumer(new TimedConsumer<byte[]>() {
                    @Override
                    public void accept(byte[] bytes, long frameIndex) {
                    }
                })
                .setPcmConsumer(new TimedConsumer<short[]>() {
                    @Override
                    public void accept(short[] samples, long frameIndex) {
                        // Each sample becomes two little-endian bytes, so the .pcm file holds
                        // 16-bit PCM in sample order.
                        byte[] bytes = BleSyncActivity.shortsToBytes(samples);
                        try {
                            OutputStream out = finalOutputStream;
                            if (out != null) {
                                out.write(bytes);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setErrorCallback(new ErrorListener() {
                    @Override
                    public void onError(Constants.DataError error) {
                        Logger2.error("BleSyncActivity", "\u5904\u7406\u6570\u636e\u51fa\u9519\uff1a" + error);
                    }
                })
                .setCompletionCallback(new CompletionCallback() {
                    @Override
                    public void onComplete(int result) {
                        Logger2.debug("BleSyncActivity", "oggToPcm end");
                        // Flushing before close pushes the buffered tail of PCM data to disk.
                        BufferedOutputStream out = finalOutputStream;
                        if (out != null) {
                            try {
                                out.flush();
                                finalOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

        // Starts the pull for this file's time with both offset arguments 0. Head, tail and data
        // callbacks go to this activity's handlers, and the sync task's completion closes the raw
        // writer.
        BleDeviceManager.getInstance().getBleClient().syncFile(
                bleFile.getTime(),
                0L,
                0L,
                BleSyncActivity::onBooleanResult,
                headResponse -> handleFileHeadResponse(headResponse),
                tailResponse -> handleFileTailResponse(bleFile, tailResponse),
                TransferTaskFactory.createSyncTask()
                        .setDataConsumer((bytes, offset) -> onFileDataChunk(bleFile, decoder, bytes, offset))
                        .setCompletionCallback(result -> onTransferEnd(result)));
    }

    /**
     * Low byte comes first. For example, 0x1234 gives 0x34, 0x12 and -2 (0xFFFE) gives 0xFE, 0xFF.
     * Output is twice the sample count, and empty input gives an empty array.
     */
    public static byte[] shortsToBytes(short[] nSamples) {
        byte[] data = new byte[nSamples.length * 2];

        for (int iTmp = 0; iTmp < nSamples.length; iTmp++) {
            byte[] buffer = new byte[2];
            buffer[0] = (byte) (nSamples[iTmp] & 0xff);
            buffer[1] = (byte) ((nSamples[iTmp] >> 8) & 0xff);
            System.arraycopy(buffer, 0, data, iTmp * 2, 2);
        }

        return data;
    }

    private void onFileDataChunk(BleFile bleFile, PcmTransferTask decoder, byte[] data, long lastDataIndex) {
        // The raw chunk goes to the writer that handleFileHeadResponse opened, before the same
        // bytes are decoded.
        PcmFileWriter.getInstance().write(data);
        // The offset is taken as the chunk's start, so progress counts to the chunk's end. With
        // size 1000, offset 400 and 100 bytes, this gives 500*100/1000 = 50. The math is done in
        // long, so large offsets do not overflow int.
        int progress = (int) ((lastDataIndex + data.length) * 100L / bleFile.getSize());
        // The decoder receives the chunk's end position as its frame index.
        decoder.feed(data, lastDataIndex + data.length);
        postProgress(bleFile, progress);
    }

    public static void onTransferEnd(int decodeResult) {
        Logger2.debug("BleSyncActivity", "end");
        // Closes the shared raw writer once the sync task completes.
        PcmFileWriter.getInstance().close();
    }

    public static void onBooleanResult(boolean result) {

    }

    private void handleFileTailResponse(BleFile bleFile, SyncFileTailResponse result) {
        Logger2.info("BleSyncActivity", "sync file tail response: %s", result);

        // Forces 100% so updateUploadProgress records the key as finished even if integer rounding
        // of the last chunk stopped short.
        postProgress(bleFile, 100);

        // The flag is cleared before startNextTransfer so that its compareAndSet can succeed and
        // pull the next queued file.
        syncing.set(false);
        startNextTransfer();

        // Compares the raw file's length with the device-reported size only for the log. Nothing
        // acts on a mismatch.
        File pcmFile = new File(PcmFileWriter.getInstance().getPath());
        Logger2.info("BleSyncActivity", "file length: %d, expect length: %d", pcmFile.length(), bleFile.getSize());
    }

    private void handleFileHeadResponse(SyncFileHeadRsp result) {
        Logger2.info("BleSyncActivity", "sync file head response: %s", result);

        // Only status 0 counts as accepted. On null or any other status syncing is cleared and
        // the next queued file starts at once.
        if (result != null && result.getStatus() == 0) {
            // The raw file is named from the session id in seconds times 1000, the same naming the
            // upload and item-click paths use with the file time.
            File audioFile = new File(BleDeviceManager.getInstance().getRecordDir(), FileNameFormatter.INSTANCE.toRecordFileName(result.getSessionId() * 1000L));
            Logger2.info("BleSyncActivity", "save record file %s", audioFile.getPath());

            PcmFileWriter.getInstance().open(audioFile.getPath());

            // syncing stays set while the writer is open, so clicks during this transfer only
            // queue and wait for the tail response.
            syncing.set(true);
        } else {
            syncing.set(false);
            startNextTransfer();
        }
    }
    //end call pcmFile transform============================

    @Override
    public void onRefresh() {
        // The new list arrives through fileListListener, which also ends the spinner.
        BleDeviceManager.getInstance().requestFileList();
    }

    public final DeviceFileListener fileListListener = new DeviceFileListener() {
        @Override
        public void onFilesListed(ArrayList<BleFile> files) {
            // Listing and sync-complete callbacks both rebuild the list the same way, moved onto
            // the UI thread.
            runOnUiThread(()-> forwardListFromA(BleSyncActivity.this, files));
        }
        @Override
        public void onFileChanged(BleFile file, boolean deleted) {

        }
        @Override
        public void onFilesSynced(ArrayList<BleFile> files) {
            runOnUiThread(()-> forwardListFromC(BleSyncActivity.this, files));
        }

        private void forwardListFromA(BleSyncActivity bleSyncActivity, ArrayList<BleFile> files) {
            dispatchFileList(bleSyncActivity, files);
        }
        private void forwardListFromC(BleSyncActivity bleSyncActivity, ArrayList<BleFile> files) {
            dispatchFileList(bleSyncActivity, files);
        }
    };

    public static void dispatchFileList(BleSyncActivity bleSyncActivity, ArrayList<BleFile> files) {
        bleSyncActivity.refreshFileList(files);
    }

    public final void refreshFileList(ArrayList<BleFile> files) {
        final ArrayList<BleFile> options = new ArrayList<>();
        final ArrayList<BleFile> completed = new ArrayList<>();
        final ArrayList<BleFile> devicesList = new ArrayList<>();

        // A status other than "none" makes a file completed and keeps it out of the device list.
        // Otherwise the file is shown, and it is also offered for sync unless its key is already
        // in finishedFileIds.
        for (BleFile file : files) {
            final String fileName = FileNameFormatter.INSTANCE.toFileId(file.getTime());

            if (fileStatusMap.get(fileName) != null && !fileStatusMap.get(fileName).equals("none")) {
                completed.add(file);

            } else {
                devicesList.add(file);
                if (!finishedFileIds.contains(fileName)) {
                    options.add(file);
                }
            }
        }

        if (adapter != null) {
            adapter.setData(devicesList, options, completed);
        }

        if (devicesList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // The tip shows only when there are files on the device and the user has not closed it.
        if (devicesList.isEmpty() || wifiTipDismissed) {
            wifiTipLayout.setVisibility(View.GONE);
        } else {
            wifiTipLayout.setVisibility(View.VISIBLE);
        }

        // Ends the spinner started by onCreate or by pull-to-refresh.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Each post method hops through mainHandler, so callers on any thread can report without
     * touching views directly.
     */
    public final void postUploadResult(BleFile file, boolean success) {
        mainHandler.post(() -> handleUploadResult(success, file));
    }

    public final void postProgress(BleFile file, int progress) {
        mainHandler.post(() -> updateUploadProgress(progress, file));
    }

    public final void postUploadStart(BleFile file) {
        mainHandler.post(() -> notifyUploadStart(file));
    }

    private void handleUploadResult(boolean success, BleFile file) {
        if (success) {
            final String status = "finish";
            // The "finish" status puts the file in the completed group on the next refresh.
            fileStatusMap.put(FileNameFormatter.INSTANCE.toFileId(file.getTime()), status);

            adapter.removeFile(file);

            Toast.makeText(this, R.string.triton_success_upload_to_server, Toast.LENGTH_SHORT).show();
            uploadSucceeded = true;
        } else {
            Toast.makeText(this, R.string.triton_fail_upload_to_server, Toast.LENGTH_SHORT).show();
        }
    }

    private void updateUploadProgress(int progress, BleFile file) {
        // A finished pull records its key so refreshFileList stops offering sync for it.
        if (progress >= 100) {
            BleDeviceManager.getInstance().addLocalFileName(FileNameFormatter.INSTANCE.toFileId(file.getTime()));
        }
        adapter.updateProgress(file, progress);
    }

    private void notifyUploadStart(BleFile file) {
        adapter.markUploading(file);
    }

    /**
     * Wraps a plain string as a multipart text part with content type multipart/form-data.
     */
    public final RequestBody createTextPart(String value) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    public final void startNextTransfer() {
        // compareAndSet checks and claims the flag in one step, so two callers cannot both start a
        // pull. A caller that loses leaves its file in the queue.
        if (!syncing.compareAndSet(false, true)) {
            Logger2.debug("BleSyncActivity", "has file syncing, waiting it finish.");
            return;
        }

        BleFile file = pendingFiles.poll();
        if (file != null) {
            receiveFileOverBle(file);
        } else {
            // An empty queue releases the flag so that the next click can start a pull.
            syncing.set(false);
        }
    }

    public final void uploadFile(BleFile file, File audioFile) {
        if (!audioFile.exists()) {
            Logger2.debug("BleSyncActivity", "file not exist, abort upload.");

            postUploadResult(file, false);
            return;
        }

        // A size mismatch only logs a warning, and the upload still goes ahead.
        if (audioFile.length() != file.getSize()) {
            Logger2.warn("BleSyncActivity", "file size not valid, abort upload.");
        }

        Logger2.info("BleSyncActivity", "upload file %s", audioFile);

        postUploadStart(file);

        final String reqId = ClipboardUtil.getToken();
        final String fileId = FileNameFormatter.INSTANCE.toFileId(file.getTime());
        final String fileName = FileNameFormatter.INSTANCE.toDisplayName(file.getTime() * 1000L);

        Map<String, RequestBody> fields = new HashMap<>();
        fields.put("file_id", createTextPart(fileId));
        fields.put("device_id", createTextPart(device.getSerialNumber()));
        fields.put("file_name", createTextPart(fileName));
        fields.put("file_size", createTextPart(String.valueOf(audioFile.length())));
        fields.put("timestamp", createTextPart(String.valueOf(System.currentTimeMillis())));
        fields.put("type", createTextPart("opus"));
        fields.put("device_type", createTextPart(String.valueOf(ConstantProto.DeviceType.TORSAZO_AIRECORDER)));
        // Channel count falls back to 1 when the device reports 0 or less.
        fields.put("channel", createTextPart(String.valueOf(file.getChannels() > 0 ? file.getChannels() : 1)));

        // The request runs on the io scheduler and its result is observed on the main thread. Both
        // success and error end in postUploadResult.
        ServerApi.getInstance()
                .uploadSoundFile(reqId, fields, audioFile)
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.mainThread())
                .subscribe(response -> onUploadResponse(file, response),
                        error -> onUploadError(file, error));
    }

    private void onUploadResponse(BleFile file, SoundProto.SoundFileResp result) {
        Logger2.info("BleSyncActivity", "upload file result, code = %d, msg = %s",
                result.getErrCode(), result.getErrMsg());

        // Only errCode 0 counts as a successful upload.
        postUploadResult(file, result.getErrCode() == 0);
    }

    private void onUploadError(BleFile file, Throwable e) {
        Logger2.error("BleSyncActivity", "Error upload file.", e);
        postUploadResult(file, false);
    }
}
