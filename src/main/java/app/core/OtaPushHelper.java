/*
 * Pushes a firmware file to the current BLE device session as a resumable upload, through one
 * shared helper whose public fields hold all transfer state. startUpgrade checks and opens the
 * file, then startTransfer sends a begin request whose uid is the file CRC and listens for keys 50
 * (failure result) and 52 (device ready, with a start/end byte range). A key-52 reply either
 * starts a single-thread worker that streams 80-byte chunks with progressively longer retry waits,
 * or hands the new range to a worker already running through the resume fields under a lock on the
 * helper. Every path ends in sendFinishCommand, which retries a finish request on its own thread
 * and maps the device's reply to completion or an error. Errors reach the listener through
 * finishWithError, which first releases the file, executor and response listeners.
 */
package app.core;

import android.annotation.SuppressLint;

import com.tinnotech.penblesdk.Constants;
import com.tinnotech.penblesdk.utils.TntBleCommUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OtaPushHelper {
    /**
     * Lazily created shared instance returned by getInstance.
     */
    public static OtaPushHelper instance;
    public boolean running = false;
    public boolean userInterrupted = false;
    /**
     * Range bounds for the worker; -1 means unset, and an end of 0 means "through end of file"
     * because every trim and stop check tests endOffset > 0.
     */
    public long startOffset = -1;
    public long endOffset = -1;
    public long fileSize;
    /**
     * Pending range from a later key-52 reply; -1 means none. The worker consumes and clears it
     * under a lock on this helper.
     */
    public long resumeStart = -1, resumeEnd = -1;
    /**
     * Holds the file CRC; device replies whose uid differs are ignored.
     */
    public long uid;
    public String filePath;
    public RandomAccessFile file;
    public String productId;
    public String firmwareVersion;
    public OtaPushListener callback;
    public ExecutorService executor;

    /*flow start 流量*/
    public long sentBytes = 0;
    /**
     * Zero until the first packet is counted, then the millisecond start used for the average
     * speed.
     */
    public long startTime = 0;

    /**
     * When true, the worker pauses an extra 10 ms after every packet.
     */
    public boolean sendDelay = false;

    /**
     * Creates the instance at most once behind a lock on the class.
     */
    public static OtaPushHelper getInstance() {
        if (instance == null) {
            synchronized (OtaPushHelper.class) {
                if (instance == null) {
                    instance = new OtaPushHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 开始升级
     */
    public void startUpgrade(String filePath, String productId, String firmwareVersion, OtaPushListener callback) {
        // A second start is rejected; finishWithError also closes the file and shuts down the
        // executor of the transfer already in progress.
        if (isRunning()) {
            finishWithError(Constants.OtaPushError.OTA_PUSH_ERROR_RESTART);
            return;
        }
        // Failures below clear running again through finishWithError, which calls closeFile.
        running = true;
        userInterrupted = false;
        this.callback = callback;
        File file = new File(filePath);
        if (!file.exists()) {
            finishWithError(Constants.OtaPushError.OTA_PUSH_ERROR_FILE_NOT_EXISTS);
            return;
        }
        try {
            this.file = new RandomAccessFile(file, "r");
            fileSize = this.file.length();
        } catch (IOException fe) {
            LogUtil.error("OtaPushHelper", fe);
            finishWithError(Constants.OtaPushError.OTA_PUSH_ERROR_FILE_ERROR);
            return;
        }
        // An empty file is treated as a file error after the handle is released.
        if (fileSize <= 0) {
            running = false;
            if (this.file != null) {
                try {
                    this.file.close();
                } catch (IOException e) {
                }
                this.file = null;
            }
            finishWithError(Constants.OtaPushError.OTA_PUSH_ERROR_FILE_ERROR);
            return;
        }
        this.filePath = filePath;
        this.productId = productId;
        this.firmwareVersion = firmwareVersion;
        this.callback = callback;

        if (userInterrupted) {
            finishWithError(Constants.OtaPushError.OTA_PUSH_ERROR_USER_INTERRUPT);
            return;
        }
        startTransfer();
    }

    /**
     * Begins the handshake; returns without any callback when the device has no session.
     */
    public final void startTransfer() {
        DeviceAgent deviceAgent = DeviceAgent.getInstance();
        BleOperation operation = deviceAgent.getCurrentDevice().getSession();
        if (operation == null) {
            return;
        }
        sentBytes = 0;
        startTime = 0;
        int crc = FileCrcUtils.computeCrc(filePath);
        // The CRC serves both as checksum and as transfer uid, so every response is tied to this
        // file.
        uid = crc;
        // Registers the response handler for keys 50 and 52; the later replies arrive in
        // onBleResponse.
        boolean sendResult = operation.sendData(
            new int[]{50, 52},
            new OtaBeginRequest(uid, productId, firmwareVersion, fileSize, crc).toBytes(),
            this::onSendResult,
            this::onBleResponse);
        if (!sendResult) {
            finishWithError(Constants.OtaPushError.OTA_PUSH_ERROR_SEND_BLE_COMMAND_FAIL);
        }
    }

    /**
     * A non-zero result means the begin request could not be sent.
     */
    private void onSendResult(byte[] source, int result) {
        if (result != 0) {
            finishWithError(Constants.OtaPushError.OTA_PUSH_ERROR_SEND_BLE_COMMAND_FAIL);
        }
    }

    private void onBleResponse(byte[] source) {
        // Byte 0 must be port type 1; bytes 1-2 carry the response key that picks the branch
        // below.
        int portType = TntBleCommUtils.getInstance().readUInt8(source, 0);
        if (portType != 1) {
            LogUtil.warn("OtaPushHelper", "portType miss match " + portType + "!=local:" + 1);
            return;
        }
        int responseKey = TntBleCommUtils.getInstance().readUInt16(source, 1);
        switch (responseKey) {
            case 50:
                FotaResult failResp = null;
                try {
                    failResp = new FotaResult(source);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (failResp == null) {
                    return;
                }
                if (failResp.getUid() != uid) {
                    return;
                }
                int result = failResp.getResult();
                // A non-zero device result ends the upgrade here: state is cleared much as in
                // closeFile, though the response listeners stay registered, and the code is mapped
                // by reportDeviceErrorCode.
                if (result != 0) {
                    running = false;
                    if (file != null) {
                        try {
                            file.close();
                        } catch (IOException e) {
                        }
                        file = null;
                    }
                    if (executor != null && !executor.isShutdown()) {
                        executor.shutdown();
                    }
                    executor = null;
                    reportDeviceErrorCode(result);
                }
                break;
            case 52:
                // 进入准备就绪 开始传输文件逻辑
                OtaBeginResponse beginResp = null;
                try {
                    beginResp = new OtaBeginResponse(source);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (beginResp == null) {
                    return;
                }
                if (beginResp.getUid() != uid) {
                    LogUtil.warn("OtaPushHelper", "uid miss match " + beginResp.getUid() + "!=local:" + uid);
                    return;
                }
                long remotePointerStart = beginResp.getStart();
                long remotePointerEnd = beginResp.getEnd();
                // An end past the file is reset to 0 ("to end of file"): with fileSize 1000 and
                // end 1200, the worker sends from start through EOF.
                if (remotePointerEnd > fileSize) {
                    remotePointerEnd = 0;
                }
                // A live worker is not restarted; it reads the new range at the top of its next
                // iteration, or leaves its write-retry loop early because the resume fields are
                // set.
                if (executor != null && !executor.isShutdown() && file != null) {
                    synchronized (this) {
                        resumeStart = remotePointerStart;
                        resumeEnd = remotePointerEnd;
                    }
                } else {
                    startTransferLoop(remotePointerStart, remotePointerEnd);
                }
                break;
        }
    }

    /**
     * Stops everything local and unregisters the 50 and 52 response listeners; the worker notices
     * the null file and executor and exits.
     */
    private void closeFile() {
        running = false;
        if (file != null) {
            try {
                file.close();
            } catch (Exception e) {
            }
            file = null;
        }
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        executor = null;
        DeviceAgent deviceAgent = DeviceAgent.getInstance();
        BleOperation bleOperation = deviceAgent.getCurrentDevice().getSession();
        if (bleOperation != null) {
            bleOperation.removeResponse(50);
            bleOperation.removeResponse(
                52);
        }
    }

    /**
     * Cleans up first, so the listener sees running already false.
     */
    public final void finishWithError(Constants.OtaPushError error) {
        closeFile();
        if (callback != null) {
            callback.onError(error);
        }
    }

    /**
     * With a live worker, only its executor is shut down; the worker then sees the shutdown and,
     * because userInterrupted is set, sends the finish command with status 1 and reports
     * USER_INTERRUPT itself. Without a worker, this method does that directly.
     */
    public void cancel() {
        userInterrupted = true;
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        } else {
            if (running) {
                sendFinishAuto();
                finishWithError(Constants.OtaPushError.OTA_PUSH_ERROR_USER_INTERRUPT);
            }
            running = false;
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                }
                file = null;
            }
        }
        executor = null;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Pushes the file range from start to end to the device in a background loop.
     */
    public final void startTransferLoop(final long start, final long end) {
        // A cancel that arrived before the range came back ends the upgrade instead of starting
        // the loop.
        if (running && userInterrupted) {
            sendFinishAuto();
            finishWithError(Constants.OtaPushError.OTA_PUSH_ERROR_USER_INTERRUPT);
            return;
        }
        startOffset = start;
        endOffset = end;
        ThreadFactory namedThreadFactory = new ThreadFactoryBuilder().setNameFormat("tnt-ble-fota-push-loops-pool-%d").build();
        // One thread and a one-slot queue; each executor here receives only the single task below.
        executor = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(1), namedThreadFactory, new ThreadPoolExecutor.AbortPolicy());
        executor.execute(new Runnable() {
            public long flowByte = 0;
            public long bleSpeedStartTime = 0;

            @Override
            public void run() {
                long start = startOffset;
                long end = endOffset;
                // Range check: with start 100, a device end of 50 fails, while end 0 passes as "to
                // EOF".
                if (start >= fileSize || end < 0 || (end < start && end != 0)) {
                    LogUtil.warn("OtaPushHelper", "start >= fileSize || end < 0 || (end < start && end != 0)");
                    // Status 255 marks an invalid range, 1 a local failure, and sendFinishAuto
                    // sends 0 for success or 1 when interrupted.
                    sendFinishCommand(255);
                    finishWithError(Constants.OtaPushError.OTA_PUSH_ERROR_DEVICE_UPGRADE_FAIL);
                    return;
                }
                if (file == null) {
                    return;
                }
                // The file pointer may sit anywhere after an earlier worker, so always seek.
                try {
                    // The seek is needed because the file pointer may sit anywhere after an
                    // earlier worker.
                    file.seek(start);
                } catch (Exception e) {
                    LogUtil.error("OtaPushHelper", e);
                    sendFinishCommand(1);
                    finishWithError(Constants.OtaPushError.OTA_PUSH_ERROR_FILE_ERROR);
                    return;
                }
                byte[] data = new byte[80];
                DeviceAgent deviceAgent = DeviceAgent.getInstance();
                BleOperation bleOperation = deviceAgent.getCurrentDevice().getSession();
                if (bleOperation == null) {
                    return;
                }
                int reTryMore20Count = 0;
                int len = 0;
                while (true) {
                    // Cancel, finishWithError or a lost connection all surface here as a null or
                    // shut-down executor, a null file, or a session that is not ready.
                    if (executor == null || executor.isShutdown() || file == null || !bleOperation.isReady()) {
                        running = false;
                        if (userInterrupted) {
                            //用户中断
                            sendFinishAuto();
                            finishWithError(Constants.OtaPushError.OTA_PUSH_ERROR_USER_INTERRUPT);
                        }
                        break;
                    }
                    long filePointer;
                    int reTry = 0;
                    try {
                        // Same lock as the key-52 handler, so a start/end pair is never read
                        // half-written.
                        synchronized (OtaPushHelper.this) {
                            if (resumeStart >= 0 && resumeEnd >= 0) {
                                startOffset = resumeStart;
                                endOffset = resumeEnd;
                                resumeStart = -1;
                                resumeEnd = -1;
                                file.seek(startOffset);
                            }
                        }
                        if (endOffset != 0 && endOffset < startOffset) {
                            sendFinishCommand(255);
                            finishWithError(Constants.OtaPushError.OTA_PUSH_ERROR_DEVICE_UPGRADE_FAIL);
                            break;
                        }
                        // The pointer is taken before the read, so it is the offset of the chunk
                        // being sent.
                        filePointer = file.getFilePointer();
                        len = file.read(data);
                    } catch (Exception e) {
                        LogUtil.error("OtaPushHelper", e);
                        cancel();
                        sendFinishCommand(1);
                        finishWithError(Constants.OtaPushError.OTA_PUSH_ERROR_FILE_ERROR);
                        break;
                    }
                    // End of file counts as success: progress is forced to 100 and a normal finish
                    // is sent.
                    if (len < 0) {
                        if (callback != null) {
                            callback.onProgress(100d);
                        }
                        sendFinishAuto();
                        break;
                    }
                    LogUtil.debug("OtaPushHelper", "filePointer:" + filePointer);
                    int sendLen = len;
                    // Trims the last chunk to the range: with endOffset 1000, filePointer 960 and
                    // len 80, sendLen is 40.
                    if (endOffset > 0 && filePointer + len > endOffset) {
                        sendLen = (int) (endOffset - filePointer);
                    }
                    byte[] newLine = new byte[sendLen];
                    System.arraycopy(data, 0, newLine, 0, sendLen);
                    // Packet layout is a uint16 of 3, the uint32 file offset, the uint16 payload
                    // length, then the payload.
                    byte[] packet = HashUtils.concat(TntBleCommUtils.getInstance().uint16ToBytes(3), TntBleCommUtils.getInstance().uint32ToBytes(filePointer), TntBleCommUtils.getInstance().uint16ToBytes(sendLen), newLine);
                    if (callback != null) {
                        // Progress uses the chunk's start offset: 500 of 2000 bytes reports 25.0,
                        // and 100 is only sent at EOF.
                        double percent = (double) filePointer / fileSize;
                        double p = percent * 100d;
                        callback.onProgress(p);
                    }
                    boolean isHave20 = false;
                    // Retries the write until it succeeds or a resume range arrives. The breaks
                    // below leave only this loop; finishWithError nulls the file and executor, so
                    // the check at the top of the outer loop then stops the worker.
                    while (!bleOperation.writeRaw(packet) && (resumeStart < 0 || resumeEnd < 0)) {
                        if (!bleOperation.isReady()) {
                            sendFinishCommand(1);
                            finishWithError(Constants.OtaPushError.OTA_PUSH_ERROR_BT_DISCONNECT);
                            // bleDisconnect
                            break;
                        }
                        ++reTry;
                        // A packet gets at most 40 retries before the upload fails.
                        if (reTry > 40) {
                            LogUtil.warn("OtaPushHelper", "more reTry:" + reTry + ",reTryMore20Count:" + reTryMore20Count + ",pointer:" + filePointer);
                            sendFinishCommand(1);
                            finishWithError(Constants.OtaPushError.OTA_PUSH_ERROR_SEND_BLE_FAIL);
                            // write ble fail
                            break;
                        }
                        LogUtil.warn("OtaPushHelper", "reTrying:" + reTry + ",reTryMore20Count:" + reTryMore20Count + ",pointer:" + filePointer);
                        // The lock object is new and local, so nothing else notifies it and wait
                        // simply pauses for waitTime.
                        Object wdtLock = new Object();
                        synchronized (wdtLock) {
                            wdtLock.notify();
                            try {
                                // Wait grows linearly: on retry 3 with reTryMore20Count 2 it is
                                // 3*5 + 2*10 = 35 ms.
                                long waitTime = reTry * 5 + reTryMore20Count * 10; // 逐渐延长发送的阻塞时间，尽可能靠前送完包
                                wdtLock.wait(waitTime);
                            } catch (InterruptedException e) {
                                LogUtil.errorWithMessage("OtaPushHelper", e, "reTrying:" + reTry + ",reTryMore20Count:" + reTryMore20Count + ",pointer:" + filePointer);
                            }
                            wdtLock.notify();
                        }
                        if (((resumeStart >= 0 && resumeEnd >= 0)
                            || executor == null || executor.isShutdown()
                            || file == null)) {
                            break;
                        } else if (reTry >= 20 && !isHave20) {
                            reTryMore20Count++;
                            isHave20 = true;
                        }
                    }
                    // Speed is only measured when a listener exists; both counters add len, the
                    // bytes read, not sendLen.
                    if (callback != null) {
                        if (startTime <= 0) {
                            startTime = System.currentTimeMillis();
                            bleSpeedStartTime = startTime;
                        }
                        sentBytes += len;
                        flowByte += len;
                        long time = System.currentTimeMillis();
                        long intervalMillis = time - bleSpeedStartTime;
                        long totalMillis = time - startTime;
                        // Reports at most about once per second: 20480 bytes in 2000 ms gives 20 /
                        // 2 = 10 KB/s.
                        if (intervalMillis >= 1000) {
                            double flowSpeed = (flowByte / 1024D) / (intervalMillis / 1000D);
                            double avgFlowSpeed = (sentBytes / 1024D) / (totalMillis / 1000D);
                            callback.onPositionUpdate(flowSpeed, avgFlowSpeed);
                            flowByte = 0;
                            bleSpeedStartTime = time;
                        }
                    }
                    // Reaching the end of the device's range finishes the upload without reading
                    // further.
                    if (endOffset > 0 && filePointer + len >= endOffset) {
                        sendFinishAuto();
                        break;
                    }

                    // After any slow packet, every later packet waits reTryMore20Count * 10 ms.
                    if (reTryMore20Count > 0) {
                        Object sleepLock = new Object();
                        synchronized (sleepLock) {
                            sleepLock.notify();
                            try {
                                long waitTime = reTryMore20Count * 10;
                                sleepLock.wait(waitTime);
                            } catch (InterruptedException e) {
                                LogUtil.errorWithMessage("OtaPushHelper", e, "reTrying:0,reTryMore20Count:" + reTryMore20Count + ",pointer:" + filePointer);
                            }
                            sleepLock.notify();
                        }
                    }
                    if (sendDelay) {
                        Object delayLock = new Object();
                        synchronized (delayLock) {
                            delayLock.notify();
                            try {
                                long waitTime = 10;
                                delayLock.wait(waitTime);
                            } catch (InterruptedException e) {
                                LogUtil.errorWithMessage("OtaPushHelper", e, "sendDelay");
                            }
                            delayLock.notify();
                        }
                    }
                }
                // Clears this worker's executor on every exit path so a later key-52 reply starts
                // a new loop.
                if (executor != null && !executor.isShutdown()) {
                    executor.shutdown();
                }
                executor = null;
            }
        });
    }

    public final void sendFinishAuto() {
        // Status 1 when the user cancelled, otherwise 0.
        sendFinishCommand(userInterrupted ? 1 : 0);
    }

    @SuppressLint("HandlerLeak")
    public final void sendFinishCommand(final int status) {
        LogUtil.info("OtaPushHelper", "sendFinish:" + status);
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            executor = null;
        }
        DeviceAgent deviceAgent = DeviceAgent.getInstance();
        final BleOperation bleOperation = deviceAgent.getCurrentDevice().getSession();
        if (bleOperation == null) {
            return;
        }
        ThreadFactory namedThreadFactory = new ThreadFactoryBuilder().setNameFormat("tnt-sendFinish-pool-%d").build();
        final ExecutorService executorService = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(1), namedThreadFactory, new ThreadPoolExecutor.AbortPolicy());
        executorService.execute(new Runnable() {
            public boolean isResult = false;
            public int count = 0;
            public boolean isPending = false;

            @Override
            public void run() {
                while (!isResult && count < 5 && !executorService.isShutdown()) {
                    LogUtil.info("OtaPushHelper", "sendFinish count:" + count);
                    if (bleOperation == null || !bleOperation.isReady()) {
                        LogUtil.info("OtaPushHelper", "bluetoothLeOperation is disconnect");
                        executorService.shutdown();
                        return;
                    }
                    isPending = true;
                    boolean send = bleOperation.sendData(new int[]{51},
                        new OtaFinishRequest(uid, status).toBytes(),
                        this::onFinishSent,
                        this::onFinishResponse);
                    if (!send) {
                        isPending = false;
                        // A send failure is only reported on the fifth attempt, and never after a
                        // user cancel.
                        if (!userInterrupted && count >= 4) {
                            finishWithError(Constants.OtaPushError.OTA_PUSH_ERROR_SEND_BLE_COMMAND_FAIL);
                        }
                    }
                    int reTry = 0;
                    do {
                        Object oLock = new Object();
                        synchronized (oLock) {
                            oLock.notify();
                            try {
                                long waitTime = 600;
                                oLock.wait(waitTime);
                            } catch (InterruptedException e) {
                                LogUtil.errorWithMessage("OtaPushHelper", e, "sendFinish : count:" + count);
                            }
                            oLock.notify();
                        }
                        reTry++;
                    } while (reTry < 10 && isPending);
                    count++;
                }
                LogUtil.info("OtaPushHelper", "sendFinish executorService purge if (isResult(" + isResult + ") || count(" + count + ") >= 5 || isShutdown(" + executorService.isShutdown() + "))");
                executorService.shutdown();
            }

            private void onFinishSent(byte[] source, int result) {
                // Clearing isPending ends the 600 ms waits, so the next attempt or the loop exit
                // follows.
                isPending = false;
                if (result != 0) {
                    if (!userInterrupted && count >= 4) {
                        finishWithError(Constants.OtaPushError.OTA_PUSH_ERROR_SEND_BLE_COMMAND_FAIL);
                    }
                }
            }

            private void onFinishResponse(byte[] source) {
                // The first reply shuts down the retry thread, so later replies skip this block.
                if (!executorService.isShutdown()) {
                    executorService.shutdown();
                    LogUtil.info("OtaPushHelper", "sendFinish executorService purge isResult");
                    isResult = true;
                    OtaFinishResponse finishResp = null;
                    try {
                        finishResp = new OtaFinishResponse(source);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (finishResp == null) {
                        return;
                    }
                    if (finishResp.getUid() != uid) {
                        return;
                    }
                    // After a user cancel the interrupt error has already been reported, so the
                    // device result is not passed on.
                    if (userInterrupted) {
                        return;
                    }

                    int result = finishResp.getResult();
                    // Result 2 leaves state as it is; 0 means success and any other value goes
                    // through reportDeviceErrorCode.
                    if (result != 2) {
                        running = false;
                        if (file != null) {
                            try {
                                file.close();
                            } catch (IOException e) {
                            }
                            file = null;
                        }
                        LogUtil.info("OtaPushHelper", "removeResponse OtaPushCallback");
                        bleOperation.removeResponse(50);
                        bleOperation.removeResponse(
                            52);
                        if (result == 0) {
                            if (callback != null) {
                                callback.onComplete();
                            }
                        } else {
                            reportDeviceErrorCode(result);
                        }
                    } else {
                        LogUtil.info("OtaPushHelper", "status=2 waiting call message");
                    }
                }
            }
        });
    }

    /**
     * Maps device codes 2 to 8 to specific errors and any other code to DEVICE_UPGRADE_FAIL, then
     * ends the upgrade with finishWithError.
     */
    public final void reportDeviceErrorCode(int errorCode) {
        Constants.OtaPushError errorResult = Constants.OtaPushError.OTA_PUSH_ERROR_DEVICE_UPGRADE_FAIL;
        switch (errorCode) {
            case 2: // version check error
                errorResult = Constants.OtaPushError.OTA_PUSH_ERROR_DEVICE_VERSION_NOT_MATCH;
                break;
            case 3: // write flash
                errorResult = Constants.OtaPushError.OTA_PUSH_ERROR_DEVICE_FLASH_WRITE_FAIL;
                break;
            case 4: // file size too large
                errorResult = Constants.OtaPushError.OTA_PUSH_ERROR_OTA_FILE_SIZE_TOO_LARGE;
                break;
            case 5: // write count exceeded
                errorResult = Constants.OtaPushError.OTA_PUSH_ERROR_DEVICE_WRITE_MORE_COUNT;
                break;
            case 6:// u disk mode
                errorResult = Constants.OtaPushError.OTA_PUSH_ERROR_DEVICE_U_DISK_MODE;
                break;
            case 7: // recorder is running
                errorResult = Constants.OtaPushError.OTA_PUSH_ERROR_DEVICE_RECORDING;
                break;
            case 8: // recorder is space low
                errorResult = Constants.OtaPushError.OTA_PUSH_ERROR_DEVICE_SPACE_LOW;
            // notify device update fail
            default:
                break;
        }
        finishWithError(errorResult);
    }

    /**
     * 设置发送延迟开关
     */
    public void setSendDelay(boolean sendDelay) {
        // The worker reads this flag after every packet, so a change applies to a transfer already
        // running.
        this.sendDelay = sendDelay;
    }
}
