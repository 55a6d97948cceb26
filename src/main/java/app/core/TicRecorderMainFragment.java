/*
 * Shows a paired recording device's connection, battery, storage and file lists, and moves its
 * recordings to the server. Device listings arrive through deviceFileListener and are posted to
 * the main thread. They are checked against the server's upload status, then split into adapter
 * groups in refreshFileLists, which also ends the pull-to-refresh spinner that refreshRecords
 * starts. A file tapped for device transfer joins transferQueue, and transferNext runs one sync at
 * a time under the syncing flag: the raw stream goes to PcmFileWriter and a decoded copy goes to a
 * .pcm file. A file already on disk is uploaded as multipart form parts, and on success it is
 * marked finished, both lists reload and the local copy is deleted.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ble.BleDevice;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ui.BleSyncActivity;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ui.DeviceInfoActivity;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ui.TicRecordListActivity;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ui.TicRecorderSearchActivity;
import com.torsazo.companion.proto.ConstantProto;
import com.torsazo.companion.proto.SoundProto;
import com.torsazo.companion.recorder.ui.adapter.RecordListAdapter;
import com.torsazo.companion.recorder.ui.main.AudioDetailActivity;
import com.torsazo.companion.recorder.ui.main.AudioDuringActivity;
import com.torsazo.companion.recorder.ui.main.convert.ConvertDetailActivity;
import com.tinnotech.penblesdk.Constants;
import com.tinnotech.penblesdk.entity.BleFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TicRecorderMainFragment extends Fragment {
    /**
     * Request code for BleSyncActivity; an OK result reloads both the device list and the server
     * list in onActivityResult.
     */
    private static final int REQUEST_CHOICE_SYNC = 102;
    private static final String TAG = "TicRecorderMainFragment";
    public CardView bleCard;
    public TextView statusText;
    public TextView batteryText;
    public TextView storageText;
    public CardView recordCard;
    public TextView emptyText;
    public View remoteDivider;
    public View moreRecordView;
    public CardView duringCard;
    public RecyclerView remoteFileList;
    public LocalFileAdapter localFileAdapter;
    public RecordListAdapter remoteFileAdapter;
    public SwipeRefreshLayout refreshLayout;
    public BleDevice bleDevice;
    public TicRecorderViewModel viewModel;
    /**
     * Handler on the main looper; listener callbacks, scan results and transfer progress are
     * posted here so that view updates run on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Handler on a background HandlerThread created in onCreate; it is null until then, so
     * scheduleLocalScan must not run before onCreate has set it.
     */
    public Handler workHandler;


    /**
     * Server records from the latest list request; cleared and refilled on each successful
     * response, then rendered by refreshRemoteList.
     */
    public final ArrayList<SoundProto.SoundFile> remoteFiles = new ArrayList<>();
    /**
     * Ids of recordings found in the local record directory, taken from BleDeviceManager at
     * construction; refreshFileLists uses it to tell which device files have no local copy yet.
     */
    public final ArrayList<String> localFileNames = BleDeviceManager.getInstance().getLocalFileNames();
    /**
     * Upload status per file id as reported by the server; rebuilt on each status response and set
     * to "finish" locally after a successful upload.
     */
    public final HashMap<String, String> fileStatusMap = BleDeviceManager.getInstance().getFileStatusMap();
    /**
     * Device files waiting to be synced; filled by onTransferClick and drained one file at a time
     * by transferNext.
     */
    public final ConcurrentLinkedQueue<BleFile> transferQueue = new ConcurrentLinkedQueue<>();
    /**
     * True while a device sync is running; transferNext checks it so a second file does not start
     * before the current one ends.
     */
    public final AtomicBoolean syncing = new AtomicBoolean(false);

    /**
     * Device file events; a listing and a sync result both take the same path into
     * onDeviceFilesSynced on the main thread.
     */
    public final DeviceFileListener deviceFileListener = new DeviceFileListener() {
        @Override
        public void onFileChanged(BleFile bleFile, boolean deleted) {
        }

        @Override
        public void onFilesListed(ArrayList<BleFile> files) {
            mainHandler.post(() -> handleListed(files));
        }

        @Override
        public void onFilesSynced(ArrayList<BleFile> files) {
            // Re-posted to the main thread because onDeviceFilesSynced ends in view updates.
            mainHandler.post(() -> handleSynced(files));
        }

        private void handleListed(ArrayList<BleFile> files) {
            onDeviceFilesSynced(files);
        }

        private void handleSynced(ArrayList<BleFile> files) {
            onDeviceFilesSynced(files);
        }
    };

    /**
     * Device status events; each is re-posted to mainHandler, and the update methods it reaches
     * return early once the fragment is no longer added.
     */
    public final TransferProgressListener transferListener = new TransferProgressListener() {
        @Override
        public void onRangeUpdate(long free, long total, long provide) {
            // Only free and total are passed on, for the used/total storage text.
            mainHandler.post(() -> handleStorageUpdate(free, total));
        }

        @Override
        public void onBatteryChanged(int battery) {
            mainHandler.post(() -> handleBatteryUpdate(battery));
        }

        @Override
        public void onStateChanged(int state) {
            // The state value is not forwarded; updateConnectionStatus reads the connection state
            // from BleDeviceManager again.
            mainHandler.post(() -> handleConnectionUpdate());
        }

        private void handleStorageUpdate(long free, long total) {
            updateStorageText(free, total);
        }

        private void handleConnectionUpdate() {
            updateConnectionStatus();
        }

        private void handleBatteryUpdate(int battery) {
            updateBatteryText(battery);
        }
    };


    /**
     * Registered in onCreate for the unbind action; when that action arrives it finishes the host
     * activity.
     */
    public final BroadcastReceiver unbindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.UNBIND_DEVICE".equals(intent.getAction())) {
                requireActivity().finish();
            }
        }
    };


    public TicRecorderMainFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "params" argument must hold the BleDevice, and getArguments() must be non-null here.
        bleDevice = getArguments().getParcelable("params");
        viewModel = ViewModelProviders.of(this).get(TicRecorderViewModel.class);
        if (getActivity() != null) {
            // Convert results are observed with the activity as lifecycle owner and rendered by
            // onConvertResult.
            viewModel.convertResult.observe(getActivity(), this::onConvertResult);
        }
        BleDeviceManager.getInstance().addTransferListener(transferListener);
        BleDeviceManager.getInstance().addDeviceFileListener(deviceFileListener);


        // The worker thread must be started before workHandler is built from its looper, and
        // workHandler must exist before scheduleLocalScan posts to it on the next lines.
        HandlerThread thread = new HandlerThread("TicRecorderMainFragment");
        thread.start();
        workHandler = new Handler(thread.getLooper());
        scheduleLocalScan();
        loadServerFileList();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.UNBIND_DEVICE");
        // Paired with the unregister call in onDestroy, using the same application context.
        LocalBroadcastHelper.getInstance(getActivity().getApplicationContext()).registerReceiver(unbindReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ticrecorder_main, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BleDeviceManager.getInstance().removeTransferListener(transferListener);
        BleDeviceManager.getInstance().removeDeviceFileListener(deviceFileListener);
        // quitSafely lets messages that are already due finish and then stops the worker thread,
        // so a scan posted just before destroy can still complete.
        workHandler.getLooper().quitSafely();
        LocalBroadcastHelper.getInstance(getActivity().getApplicationContext()).unregisterReceiver(unbindReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming refreshes everything: the local scan, device status and storage (answered
        // through transferListener), the connection display, the device file list and the server
        // list.
        scheduleLocalScan();
        BleDeviceManager.getInstance().requestDeviceStatus();
        BleDeviceManager.getInstance().requestDeviceStorage();
        updateConnectionStatus();
        refreshRecords();
        loadServerFileList();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusText = view.findViewById(R.id.status);
        batteryText = view.findViewById(com.torsazo.companion.R.id.battery);
        storageText = view.findViewById(R.id.storage);
        bleCard = view.findViewById(R.id.card_ble);
        recordCard = view.findViewById(R.id.card_record);
        emptyText = view.findViewById(R.id.empty);
        remoteDivider = view.findViewById(R.id.remote_diver);
        moreRecordView = view.findViewById(R.id.tv_more_record);

        TextView deviceName = view.findViewById(R.id.device_name);
        // bleDevice comes from the arguments read in onCreate, which runs before this method.
        deviceName.setText(bleDevice.getName());

        View backView = view.findViewById(R.id.back);
        backView.setOnClickListener(this::onBackClick);
        View arrowView = view.findViewById(R.id.iv_arrow);
        arrowView.setOnClickListener(this::openDeviceInfo);

        View cardInfo = view.findViewById(R.id.card_info);
        cardInfo.setOnClickListener(this::openDeviceInfoFromCard);

        View moreView = view.findViewById(com.torsazo.companion.R.id.tv_more);
        moreView.setOnClickListener(this::openBleSync);
        moreRecordView.setOnClickListener(this::openRecordList);
        emptyText.setOnClickListener(this::openRecordListFromEmpty);
        refreshLayout = view.findViewById(R.id.refresh);
        // Pull-to-refresh asks the device for its file list; the spinner is stopped later by
        // refreshFileLists, or at once when no device is connected or connecting.
        refreshLayout.setOnRefreshListener(this::refreshRecords);

        RecyclerView bleFileList = view.findViewById(R.id.local_file_list);
        bleFileList.setLayoutManager(new LinearLayoutManager(getActivity()));
        localFileAdapter = new LocalFileAdapter(getActivity(), false);
        TextView search = view.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TicRecorderSearchActivity.class);
                startActivity(intent);
            }
        });
        bleFileList.setAdapter(localFileAdapter);

        localFileAdapter.setListener(new LocalFileAdapter.LocalFileListener() {
            @Override
            public void onTransferClick(BleFile bleFile, boolean fromDevice) {
                // fromDevice true means the file still has to be pulled off the device; otherwise
                // it is expected on disk under the name toRecordFileName gives and is uploaded
                // directly.
                if (fromDevice) {
                    // ConcurrentLinkedQueue is unbounded, so offer returns true and the connection
                    // check alone decides whether the file is queued; the item shows 0% before
                    // transferNext starts it or leaves it queued.
                    if (BleDeviceManager.getInstance().isConnected() && transferQueue.offer(bleFile)) {
                        postTransferProgress(bleFile, 0);
                        transferNext();
                    }
                } else {
                    // The device time is multiplied by 1000 before formatting, the same conversion
                    // onFileUploaded uses, so the file deleted after upload is the one uploaded
                    // here.
                    File localFile = new File(BleDeviceManager.getInstance().getRecordDir(), FileNameFormatter.INSTANCE.toRecordFileName(bleFile.getTime() * 1000L));
                    uploadLocalFile(bleFile, localFile);
                }
            }

            @Override
            public void onItemClick(BleFile bleFile) {
                // The detail screen gets a SoundFile built from the device file, with its URL
                // pointing at the decoded <time>.pcm written by startPcmTransfer and the raw time
                // as its id.
                Intent intent = new Intent(getActivity(), AudioDetailActivity.class);
                Bundle bundle = new Bundle();
                SoundProto.SoundFile.Builder audio = SoundProto.SoundFile.newBuilder();
                File localFile = new File(BleDeviceManager.getInstance().getRecordDir(), FileNameFormatter.INSTANCE.toRecordFileName(bleFile.getTime() * 1000L));
                audio.setFileUrl(new File(BleDeviceManager.getInstance().getRecordDir(), bleFile.getTime() + ".pcm").getAbsolutePath());
                audio.setFileId(bleFile.getTime() + "");
                audio.setFileSize(bleFile.getSize());
                audio.setFileName(FileNameFormatter.INSTANCE.toDisplayName(bleFile.getTime() * 1000L));
                bundle.putSerializable("file", audio.build());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        remoteFileList = view.findViewById(R.id.remote_file_list);
        remoteFileList.setLayoutManager(new LinearLayoutManager(getActivity()));
        remoteFileAdapter = new RecordListAdapter(getActivity());
        remoteFileList.setAdapter(remoteFileAdapter);

        remoteFileAdapter.setListener(new RecordListAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(SoundProto.SoundFile audio) {
                Intent intent = new Intent(getActivity(), AudioDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("file", audio);
                intent.putExtras(bundle);
                // Request code 101: onActivityResult reloads the server list for result 201 and
                // loads a convert result for result 202.
                startActivityForResult(intent, 101);
            }

            @Override
            public void onConvertClick(SoundProto.SoundFile audio) {
                Intent intent = new Intent(getActivity(), ConvertDetailActivity.class);
                intent.putExtra("audioName", audio.getFileName());
                intent.putExtra("duration", audio.getDuration());
                intent.putExtra("fileId", audio.getFileId());
                // Request code 100: a 200 result loads the convert result for the returned fileId.
                startActivityForResult(intent, 100);
            }
        });

        duringCard = view.findViewById(R.id.during_card);
        duringCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AudioDuringActivity.class);
                startActivity(intent);
            }
        });
        // Runs after refreshLayout is assigned, because refreshRecords drives its spinner.
        refreshRecords();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sync screen's OK result is handled before the null-data check, so it works even when
        // no intent data comes back.
        if (requestCode == REQUEST_CHOICE_SYNC && resultCode == Activity.RESULT_OK) {
            Logger3.info(TAG, "refresh record list from server.");
            refreshRecords();
            loadServerFileList();
            return;
        }
        // Every remaining case reads fileId from data, so without data there is nothing to do.
        if (data == null) return;
        Logger3.infoFormat(TAG, "onActivityResult: fileId = %s, %d, %d", data.getStringExtra("fileId"), requestCode, resultCode);
        if (requestCode == 100 && resultCode == 200) {
            viewModel.loadConvertResult(data.getStringExtra("fileId"));
        } else if (requestCode == 101 && resultCode == 201) {
            loadServerFileList();
        } else if (requestCode == 101 && resultCode == 202) {
            viewModel.loadConvertResult(data.getStringExtra("fileId"));
        }
    }

    private void onBackClick(View view) {
        getActivity().finish();
    }

    private void openDeviceInfo(View view) {
        Intent intent = new Intent(getActivity(), DeviceInfoActivity.class);
        intent.putExtra("params", bleDevice);
        startActivity(intent);
    }

    private void openDeviceInfoFromCard(View view) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), DeviceInfoActivity.class);
            intent.putExtra("params", bleDevice);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Started for result so that onActivityResult can refresh both lists when the sync screen
     * returns OK.
     */
    private void openBleSync(View view) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), BleSyncActivity.class);
            intent.putExtra("params", bleDevice);
            startActivityForResult(intent, REQUEST_CHOICE_SYNC);
        }
    }

    private void openRecordList(View view) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), TicRecordListActivity.class);
            startActivity(intent);
        }
    }

    private void openRecordListFromEmpty(View view) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), TicRecordListActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Schedule local file list scan in background.
     */
    public final void scheduleLocalScan() {
        // The scan runs on the worker thread; onLocalFilesListed applies its result on the main
        // thread.
        workHandler.post(this::scanLocalFiles);
    }

    /**
     * Scan the local record directory for opus files and post the result to the main thread.
     */
    private void scanLocalFiles() {
        File localDir = new File(BleDeviceManager.getInstance().getRecordDir());
        // Only names ending in ".opus" pass the filter; "a.opus" is kept and "a.pcm" is skipped.
        File[] files = localDir.listFiles(TicRecorderMainFragment::isOpusFile);
        // When the directory cannot be listed, nothing is posted, so localFileNames keeps its
        // previous contents.
        if (files != null) {
            mainHandler.post(() -> onLocalFilesListed(files));
        }
    }

    /**
     * Accept opus files only.
     */
    private static boolean isOpusFile(File dir, String name) {
        return name.endsWith(".opus");
    }

    /**
     * Replace the local file id list with the scan result.
     */
    @MainThread
    private void onLocalFilesListed(File[] files) {
        // The list is replaced on the main thread, the same thread on which refreshFileLists and
        // updateConnectionStatus read it.
        localFileNames.clear();
        for (File file : files) {
            // fileIdFromName turns each file name into the id that refreshFileLists looks up
            // alongside toFileId of the device time.
            String audioId = FileNameFormatter.INSTANCE.fileIdFromName(file.getName());
            localFileNames.add(audioId);
        }
    }

    /**
     * Request remote record list using stored user token.
     */
    public final void loadServerFileList() {
        Logger3.info(TAG, "loadServerFileList");
        final String userToken = UserManager.getToken();
        // The request runs on the io scheduler, and both outcomes are delivered on the main
        // thread, where views may be touched.
        ServerApi.getInstance().getRecordList(userToken, 1, 3)
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.mainThread())
                .subscribe(this::onRemoteListResponse, this::onRemoteListError);
    }

    /**
     * Render remote list, or hide the record card when the request fails.
     */
    @MainThread
    private void onRemoteListResponse(SoundProto.SoundFileResp response) {
        // Only errCode 0 counts as success; any other code hides the whole record card and leaves
        // remoteFiles untouched.
        if (response.getErrCode() == 0) {
            Logger3.info(TAG, "success request record list");
            remoteFiles.clear();
            List<SoundProto.SoundFile> data = response.getSoundFilesList();
            remoteFiles.addAll(data);
            refreshRemoteList();
        } else {
            Logger3.info(TAG, "Error get record file list");
            recordCard.setVisibility(View.GONE);
        }
    }

    @MainThread
    private void onRemoteListError(Throwable throwable) {
        Logger3.exception(TAG, "Error get record file list", throwable);
        recordCard.setVisibility(View.GONE);
    }

    @MainThread
    public final void onDeviceFilesSynced(ArrayList<BleFile> files) {
        Logger3.info(TAG, "onDeviceFileSynced");
        // One id per device file in list order, built with toFileId from the file time; an empty
        // list sends an empty id array.
        String[] fileIds = new String[files.size()];
        int i = 0;
        for (BleFile file : files) {
            String fileId = FileNameFormatter.INSTANCE.toFileId(file.getTime());
            fileIds[i++] = fileId;
        }
        String userToken = UserManager.getToken();
        // Status results and errors both end in refreshFileLists on the main thread, which also
        // stops the refresh spinner.
        ServerApi.getInstance().getUploadStatus(userToken, fileIds).observeOn(SchedulerHolder.mainThread())
                .subscribeOn(ThreadSchedulers.io())
                .subscribe(resp -> onUploadStatusResult(files, resp), throwable -> onUploadStatusError(files, throwable));
    }

    private void onUploadStatusResult(ArrayList<BleFile> files, SoundProto.SoundFileUploadStatusResp resp) {
        Logger3.infoFormat(TAG, "upload status result code = %d, msg = %s", resp.getErrCode(), resp.getErrMsg());
        // The map is rebuilt from this response alone, so ids missing from it read as null, which
        // refreshFileLists treats like "none". On a non-zero code the map is still refilled, but
        // the lists are not redrawn.
        fileStatusMap.clear();
        for (SoundProto.FileStatusDto fileStatus : resp.getFileStatusDtoList()) {
            fileStatusMap.put(fileStatus.getFileId(), fileStatus.getFileStatus());
        }
        refreshFileLists(files, resp.getErrCode() == 0);
    }

    private void onUploadStatusError(ArrayList<BleFile> files, Throwable throwable) {
        Logger3.exception(TAG, "error get upload status", throwable);
        refreshFileLists(files, false);
    }

    /**
     * May be called from any thread; onFileUploaded applies the result on the main thread.
     */
    public final void notifyUploadResult(BleFile file, boolean success) {
        mainHandler.post(() -> onFileUploaded(success, file));
    }

    /**
     * When success is false only the spinner changes, so the adapter keeps its previous data.
     */
    public final void refreshFileLists(ArrayList<BleFile> files, boolean success) {
        if (success) {
            ArrayList<BleFile> newFiles = new ArrayList<>();
            ArrayList<BleFile> uploadedFiles = new ArrayList<>();
            ArrayList<BleFile> transferedFiles = new ArrayList<>();
            for (BleFile file : files) {
                String fileId = FileNameFormatter.INSTANCE.toFileId(file.getTime());
                // No status or "none" puts the file into uploadedFiles, and also into newFiles if
                // its id is not in localFileNames; any other status puts it into transferedFiles.
                // For example, "finish" goes to transferedFiles, and no entry with no local copy
                // goes to both uploadedFiles and newFiles.
                if (fileStatusMap.get(fileId) == null || fileStatusMap.get(fileId).equals("none")) {
                    uploadedFiles.add(file);
                    if (!localFileNames.contains(fileId)) {
                        newFiles.add(file);
                    }
                } else {
                    transferedFiles.add(file);
                }
            }

            // The uploadedFiles check below runs last, so its outcome is the card visibility that
            // stays.
            if (localFileNames.isEmpty()) {
                bleCard.setVisibility(View.GONE);
            } else {
                bleCard.setVisibility(View.VISIBLE);
            }
            // When uploadedFiles is empty the adapter is not updated and keeps its previous
            // groups.
            if (uploadedFiles.isEmpty()) {
                bleCard.setVisibility(View.GONE);
            } else {
                bleCard.setVisibility(View.VISIBLE);
                LocalFileAdapter localFileAdapter = this.localFileAdapter;
                if (localFileAdapter != null) {
                    localFileAdapter.setData(uploadedFiles, newFiles, transferedFiles);
                }
            }
        }

        refreshLayout.setRefreshing(false);
    }

    /**
     * Shows the empty text or the list, not both; replaceData receives the fragment's own
     * remoteFiles list.
     */
    public final void refreshRemoteList() {
        if (remoteFiles.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            moreRecordView.setVisibility(View.GONE);
            remoteDivider.setVisibility(View.GONE);
            remoteFileList.setVisibility(View.GONE);
        } else {
            moreRecordView.setVisibility(View.VISIBLE);
            remoteDivider.setVisibility(View.VISIBLE);
            remoteFileList.setVisibility(View.VISIBLE);
            remoteFileAdapter.replaceData(remoteFiles);
            emptyText.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    public final void updateBatteryText(int battery) {
        // Posts can arrive after the fragment is detached, so isAdded guards the view access; a
        // battery of 80 shows "80%".
        if (!isAdded()) return;
        batteryText.setText(battery + "%");

    }

    public final void updateConnectionStatus() {
        if (!isAdded()) return;
        // The device file card is shown only while connected and while at least one local file id
        // is known.
        if (BleDeviceManager.getInstance().isConnected()) {
            statusText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(R.drawable.ic_bluetooth_connected),
                    null,
                    null
            );
            statusText.setTextColor(getResources().getColor(R.color.common_text_yes));
            statusText.setText(R.string.triton_connected);
            if (localFileNames.isEmpty()) {
                bleCard.setVisibility(View.GONE);
            } else {
                bleCard.setVisibility(View.VISIBLE);
            }
        } else {
            statusText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(R.drawable.ic_bluetooth_not_connected),
                    null,
                    null
            );
            statusText.setTextColor(getResources().getColor(R.color.common_text_no));
            statusText.setText(R.string.triton_disconnected);
            bleCard.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    public final void updateStorageText(long free, long total) {
        if (!isAdded()) return;
        // Used storage is total minus free: free 2 and total 8 give formatSize(6) + "/" +
        // formatSize(8).
        final String usedStorage = FileNameFormatter.INSTANCE.formatSize(total - free);
        final String totalStorage = FileNameFormatter.INSTANCE.formatSize(total);
        storageText.setText(usedStorage + "/" + totalStorage);
    }

    /**
     * May be called from any thread; onLocalTransferProgress applies the progress on the main
     * thread.
     */
    public final void postTransferProgress(BleFile file, int percent) {
        mainHandler.post(() -> onLocalTransferProgress(percent, file));
    }

    public final void postFileStart(BleFile file) {
        mainHandler.post(() -> refreshLocalItem(file));
    }

    public final void refreshRecords() {
        // The spinner is turned on first, so when a device is connected or connecting it keeps
        // spinning until refreshFileLists stops it after the listing returns.
        refreshLayout.setRefreshing(true);
        if (!BleDeviceManager.getInstance().isConnected() && !BleDeviceManager.getInstance().isConnecting()) {
            refreshLayout.setRefreshing(false);
            return;
        }
        BleDeviceManager.getInstance().requestFileList();
    }

    @MainThread
    private void onLocalTransferProgress(int progress, BleFile file) {
        // At 100 or more the file id is recorded as local through BleDeviceManager; the adapter
        // still receives every value, including 100.
        if (progress >= 100) {
            BleDeviceManager.getInstance().addLocalFileName(FileNameFormatter.INSTANCE.toFileId(file.getTime()));
        }
        localFileAdapter.updateProgress(file, progress);
    }

    @MainThread
    private void refreshLocalItem(BleFile file) {
        localFileAdapter.markUploading(file);
    }

    @MainThread
    private void onFileUploaded(boolean success, BleFile file) {
        if (success) {
            // Until the next status response rebuilds the map, this file is treated as already
            // transferred; the refresh and server reload below bring both lists up to date.
            fileStatusMap.put(FileNameFormatter.INSTANCE.toFileId(file.getTime()), "finish");
            localFileAdapter.markUploaded(file);
            Toast.makeText(AppContext.get(), R.string.triton_success_upload_to_server, Toast.LENGTH_SHORT).show();
            refreshRecords();
            loadServerFileList();
            try {
                // The local file is deleted only after a successful upload; File.delete returns
                // false rather than throwing when the file is missing.
                File f = new File(BleDeviceManager.getInstance().getRecordDir(), FileNameFormatter.INSTANCE.toRecordFileName(file.getTime() * 1000L));
                f.delete();
            } catch (Exception e) {
                Logger3.error(TAG, e.getMessage() != null ? e.getMessage() : "unknown error!");
            }
        } else {
            Toast.makeText(AppContext.get(), R.string.triton_fail_upload_to_server, Toast.LENGTH_SHORT).show();
        }
    }

    public final RequestBody createTextPart(String value) {
        // Each text field becomes its own multipart/form-data part in the form map built by
        // uploadLocalFile.
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    /**
     * Device transfers run one at a time. The syncing flag is set here when a file starts and
     * cleared by the tail response or a rejected head, and each of those paths calls back here to
     * start the next queued file.
     */
    public final void transferNext() {
        // getAndSet tests and sets in one atomic step, so two callers cannot both start a
        // transfer; a caller that sees true leaves its file queued for the running transfer's end
        // to pick up.
        if (syncing.getAndSet(true)) {
            Logger3.info(TAG, "has file syncing, waiting it finish.");
            return;
        }
        BleFile file = transferQueue.poll();
        // An empty queue clears the flag again so the next offer can start at once.
        if (file != null) {
            startPcmTransfer(file);
        } else {
            syncing.set(false);
        }
    }

    public final void startPcmTransfer(BleFile localFile) {
        // The decoded PCM goes to <time>.pcm in the record dir; the raw stream is written
        // separately through PcmFileWriter once the head response opens the record file.
        File pcmFile = new File(BleDeviceManager.getInstance().getRecordDir(), localFile.getTime() + ".pcm");
        Logger3.infoFormat(TAG, "save record pcmFile %s", pcmFile.getPath());

        BufferedOutputStream outputStream = null;
        try {
            // The result of createNewFile is only logged; FileOutputStream creates the file when
            // it opens it anyway.
            if (!pcmFile.exists()) {
                Log.e(TAG, "bleTransport:pcmFile " + pcmFile.createNewFile());
            }
            // If opening fails, fos stays null and the PCM consumer skips writing, while the
            // device sync still runs.
            outputStream = new BufferedOutputStream(new FileOutputStream(pcmFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final BufferedOutputStream fos = outputStream;

        Logger3.infoFormat(TAG, "start bleTransport %s", String.valueOf(localFile.getTime()));
        PcmTransferTask pcmTask = (PcmTransferTask) TransferTaskFactory.createDecodeTask(1)
                .setByteConsumer(new TimedConsumer<byte[]>() {
                    @Override
                    public void accept(byte[] data, long offset) {

                    }
                })
                .setPcmConsumer(new TimedConsumer<short[]>() {
                    @Override
                    public void accept(short[] data, long offset) {
                        // Each decoded block is converted to little-endian bytes before it is
                        // written to the .pcm stream.
                        byte[] bytes = shortsToBytes(data);
                        try {
                            if (fos != null) {
                                fos.write(bytes);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setErrorCallback(new ErrorListener() {
                    @Override
                    public void onError(Constants.DataError error) {
                        Logger3.error(TAG, "处理数据出错：" + error);
                    }
                })
                .setCompletionCallback(new CompletionCallback() {
                    @Override
                    public void onComplete(int statusCode) {
                        // Decoding has finished, so the .pcm stream is flushed and closed here.
                        Logger3.info(TAG, "oggToPcm end");
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        // Head, tail and data callbacks are passed separately; each data block reaches
        // onFileDataReceived, which writes it raw and feeds the decode task.
        BleDeviceManager.getInstance().getBleClient().syncFile(
                localFile.getTime(),
                0L,
                0L,
                this::onSyncStateChanged,
                head -> {
                    // On a missing or non-zero head the .pcm stream is closed at once, before
                    // onFileHeadResponse moves the queue on.
                    if ((head == null || head.getStatus() != 0) && fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    onFileHeadResponse(head);
                },
                resp -> onFileTailResponse(localFile, resp),
                (PcmTransferTask) TransferTaskFactory.createSyncTask().setDataConsumer((data, expectSequence) -> onFileDataReceived(localFile, pcmTask, data, expectSequence)).setCompletionCallback(TicRecorderMainFragment::onTransferEnd));
    }

    public final void uploadLocalFile(BleFile file, File localFile) {
        // A missing file is reported as a failure through the same main-thread path as a server
        // error.
        if (!localFile.exists()) {
            Logger3.info(TAG, "file not exist, abort upload.");
            notifyUploadResult(file, false);
            return;
        }
        // A size mismatch is only logged, and the upload still goes ahead.
        if (localFile.length() != file.getSize()) {
            Logger3.warn(TAG, "file size not valid, abort upload.");
        }

        Logger3.infoFormat(TAG, "upload file %s", localFile);
        // The item is marked as uploading before the request is sent.
        postFileStart(file);
        final String userToken = UserManager.getToken();
        String fileId = FileNameFormatter.INSTANCE.toFileId(file.getTime());
        String fileName = FileNameFormatter.INSTANCE.toDisplayName(file.getTime() * 1000L);
        Map<String, RequestBody> body = new HashMap<>();
        body.put("file_id", createTextPart(fileId));
        body.put("device_id", createTextPart(bleDevice.getDeviceId()));
        body.put("file_name", createTextPart(fileName));
        body.put("file_size", createTextPart(String.valueOf(localFile.length())));
        // The timestamp is the phone's current clock at upload time, not the recording time.
        body.put("timestamp", createTextPart(String.valueOf(System.currentTimeMillis())));
        body.put("type", createTextPart("opus"));
        body.put("device_type", createTextPart(String.valueOf(ConstantProto.DeviceType.TORSAZO_AIRECORDER)));
        // The channel count falls back to 1 when the device reports 0 or less: 2 stays "2" and 0
        // becomes "1".
        body.put("channel", createTextPart(String.valueOf(file.getChannels() > 0 ? file.getChannels() : 1)));
        ServerApi.getInstance().uploadFile(userToken, body, localFile)
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.mainThread())
                .subscribe(resp -> onUploadFileResult(file, resp), throwable -> onUploadFileError(file, throwable));
    }

    private void onUploadFileResult(BleFile file, SoundProto.SoundFileResp resp) {
        Logger3.infoFormat(TAG, "upload file result, code = %d, msg = %s", resp.getErrCode(), resp.getErrMsg());
        // Only errCode 0 counts as success; any other code takes the failure toast path.
        notifyUploadResult(file, resp.getErrCode() == 0);
    }

    private void onUploadFileError(BleFile file, Throwable throwable) {
        Logger3.exception(TAG, "Error upload file.", throwable);
        notifyUploadResult(file, false);
    }

    private void onSyncStateChanged(boolean started) {
    }

    private void onFileHeadResponse(SyncFileHeadRsp nc) {
        Logger3.infoFormat(TAG, "sync file head response: %s", nc);
        // If the head is missing or its code is non-zero, nothing is opened and syncing is
        // cleared. The queue moves straight on to the next file.
        if (nc == null || nc.getStatus() != 0) {
            syncing.set(false);
            transferNext();
            return;
        }
        // The record file name comes from the head's session id times 1000, through the same
        // toRecordFileName used for uploads and deletion.
        File recordFile = new File(BleDeviceManager.getInstance().getRecordDir(), FileNameFormatter.INSTANCE.toRecordFileName(nc.getSessionId() * 1000L));
        Logger3.infoFormat(TAG, "save record file %s", recordFile.getPath());
        PcmFileWriter.getInstance().open(recordFile.getPath());
        syncing.set(true);
    }

    private void onFileTailResponse(BleFile file, SyncFileTailResponse oc) {
        Logger3.infoFormat(TAG, "sync file tail response: %s", oc);
        // The tail forces 100%, which records the file id as local in onLocalTransferProgress; it
        // then frees the slot and starts the next queued file.
        postTransferProgress(file, 100);
        syncing.set(false);
        transferNext();

        File recordFile = new File(PcmFileWriter.getInstance().getPath());
        Logger3.infoFormat(TAG, "file length: %d, expect length: %d", recordFile.length(), file.getSize());
    }

    private void onFileDataReceived(BleFile file, PcmTransferTask pcmTask, byte[] data, long sequence) {
        PcmFileWriter.getInstance().write(data);
        // Percent is bytes received so far over the file size: sequence 0 with a 500-byte block of
        // a 2000-byte file gives (0 + 500) * 100 / 2000 = 25. The product is computed as a long
        // before the int cast.
        int percent = (int) ((sequence + data.length) * 100L / file.getSize());
        // The next expected sequence is the end offset of this block, and it is passed with the
        // data to the decode task.
        long expectSequence = sequence + data.length;
        pcmTask.feed(data, expectSequence);
        postTransferProgress(file, percent);
    }

    /**
     * Completion of the sync task closes the raw record file opened in onFileHeadResponse.
     */
    public static void onTransferEnd(int code) {
        Logger3.info(TAG, "end");
        PcmFileWriter.getInstance().close();
    }


    /**
     * Converts 16-bit samples to little-endian bytes.
     */
    public byte[] shortsToBytes(short[] shorts) {
        // Two bytes per sample, low byte first: the sample 0x1234 becomes 0x34, 0x12, and -1
        // becomes 0xFF, 0xFF.
        byte[] bytes = new byte[shorts.length * 2];
        for (int i = 0; i < shorts.length; i++) {
            byte[] buffer = new byte[]{(byte) (shorts[i] & 0xFF), (byte) ((shorts[i] >> 8) & 0xFF)};
            System.arraycopy(buffer, 0, bytes, i * 2, 2);
        }
        return bytes;
    }


    @MainThread
    private void onConvertResult(SoundProto.SoundConvertResultResp resp) {
        // Below 100 only the progress is shown, with empty text; at 100 the text of the first data
        // entry is shown and the server list is reloaded.
        if (resp.getPercentage() < 100) {
            remoteFileAdapter.updateConvertProgress(resp.getFileId(), resp.getPercentage(), "");
        } else {
            remoteFileAdapter.updateConvertProgress(resp.getFileId(), resp.getPercentage(), resp.getDataList().get(0).getText());
            loadServerFileList();
        }
    }

}
