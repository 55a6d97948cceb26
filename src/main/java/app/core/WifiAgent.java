/*
 * Joins a device's Wi‑Fi network, runs a WebSocket server on it, and speaks a packet protocol with
 * the device client to handshake, exchange heartbeats, list files and stream file content.
 * connectWifi starts a background connect guarded by a watchdog message. onConnected starts the
 * server. onSayHello checks the serial hash and sends the token, and the handshake response
 * settles the link. The file requests queue packets on dataChannel, each with the response command
 * ids it waits for. Every listener notification runs on a fresh thread through
 * ThreadUtils.executeOnNewThread, so listener code never runs on the calling thread.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Message;

import com.tinnotech.penblesdk.Constants;
import com.tinnotech.penblesdk.entity.BleDevice;
import com.tinnotech.penblesdk.entity.WifiStatus;

import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Acts as the single listener for three sources: the Wi‑Fi connector, the WebSocket server and
 * client events. All connection state lives in its public fields.
 */
public class WifiAgent implements ClientEventListener, WebSocketOperation.ServerListener, WifiConnector.WifiCallback {
    public final WifiConnector wifiConnector;
    public final WebSocketOperation dataChannel;
    /**
     * May be null; every notification path checks it before starting a notify thread.
     */
    public WifiConnectionListener callback;
    /**
     * Static, so the value taken from the latest SayHello is shared by all instances, and
     * requestDeviceInfo passes it to FileListManager.prepare.
     */
    public static int protocolVersion = 1;

    public final Context context;
    public final MessageHandler messageHandler;
    /**
     * Set by connectWifi and cleared only at the end of doConnectWifi, so overlapping connect
     * calls are dropped while one is in flight.
     */
    public boolean connecting = false;
    public BleDevice bleDevice = null;
    public WifiInfo connectedWifi;
    public final String appKey;
    public String deviceSn = "";
    public String token = "";

    /**
     * True only after a handshake response with result code 0. onServerError reports a reset only
     * when this was true.
     */
    public boolean handshaked = false;

    public boolean batteryCharging = false;
    /**
     * Battery fields start at -1 so the first heartbeat carrying real values differs and triggers
     * a notification.
     */
    public int batteryLevel = -1;
    public int batteryStatus = -1;

    /**
     * Shared by all file-sync callbacks. startFileSync clears it, and loss recovery sets it while
     * a stop request is outstanding.
     */
    public boolean fileSyncStopping = false;

    public WifiAgent(Context context, String appKey) {
        logInfo("--- create ---");
        this.context = context;
        this.appKey = appKey;
        messageHandler = new MessageHandler();
        wifiConnector = new WifiConnector(context);
        wifiConnector.setListener(this);
        dataChannel = new WebSocketOperation();
        dataChannel.setListener(this);
    }

    /**
     * Message what 1 is the connect watchdog. The no-argument Handler binds to the Looper of the
     * thread that builds the agent, so construction needs a Looper thread.
     */
    @SuppressLint("HandlerLeak")
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    this.removeMessages(1);
                    failConnect(Constants.ConnectWifiFailed.CONNECT_WIFI_FAILED_TIMEOUT);
            }
        }
    }

    public final void logInfo(String tag) {
        Logger.info("WifiAgentImpl", tag);
    }

    /**
     * Removes the watchdog first, so a pending timeout cannot send a second failure after this
     * one. Listener exceptions are caught and logged in notifyConnectFail.
     */
    public final void failConnect(final Constants.ConnectWifiFailed reason) {
        messageHandler.removeMessages(1);
        logWarning("wifiConnectFail-" + reason);
        if (callback != null) {
            ThreadUtils.executeOnNewThread(() -> notifyConnectFail(reason), "wifiConnectFail");
        }
    }

    private void notifyConnectFail(Constants.ConnectWifiFailed reason) {
        try {
            callback.onConnectWifiFailed(reason);
        } catch (Exception e) {
            Logger.warn("WifiAgentImpl", e, "wifiConnectFail-" + reason);
        }
    }

    /**
     * Runs on the single-task pool made by connectWifi. The app-key check runs first, and only
     * isValid() decides whether the Wi‑Fi join goes ahead.
     */
    private void doConnectWifi(int connectTimeout, String sn, String token, String ssid, String passWord) {
        Logger.info("WifiAgentImpl", "start validCustomer");
        if (AppKeyValidator.getInstance().validate(context, appKey)) {
            logInfo("validCustomer result: Pass");
        } else {
            logWarning("validCustomer result: Fail");
            failConnect(Constants.ConnectWifiFailed.CONNECT_WIFI_FAILED_APP_KEY_NOT_MATCH);
        }

        if (AppKeyValidator.getInstance().isValid()) {
            // A zero or negative timeout becomes 70000 ms. The same value arms the watchdog and is
            // passed to the connector.
            if (connectTimeout <= 0) {
                connectTimeout = 70000;
            }
            // Arms the watchdog before joining. It is removed by failConnect, onAddressInUse or
            // the handshake response, and otherwise fires CONNECT_WIFI_FAILED_TIMEOUT.
            messageHandler.sendEmptyMessageDelayed(1, connectTimeout);
            // The SN and token are stored before joining because onSayHello later hashes deviceSn
            // and sends token once the client arrives.
            deviceSn = sn;
            this.token = token;

            try {
                boolean wifiConnectSuccess = wifiConnector.connectWifi(ssid, passWord, 1, connectTimeout);
                if (!wifiConnectSuccess) {
                    logWarning("Wifi Connect Fail");
                    failConnect(Constants.ConnectWifiFailed.CONNECT_WIFI_FAILED_WIFI_CONNECT_FAIL);
                }
            } catch (Exception e) {
                Logger.error("WifiAgentImpl", e);
            }
        }

        // Reached on every path, including validation failure and caught exceptions, so a new
        // connect is allowed once this attempt returns.
        connecting = false;
    }

    public final void logWarning(String tag) {
        Logger.warn("WifiAgentImpl", tag);
    }

    /**
     * A server error ends the handshaked state. The listener's onReset is called only if a
     * handshake had completed.
     */
    @Override
    public void onServerError() {
        logInfo("clientDisconnect");
        if (handshaked && callback != null) {
            ThreadUtils.executeOnNewThread(this::notifyClientDisconnected, "clientDisconnect");
        }
        handshaked = false;
    }

    private void notifyClientDisconnected() {
        callback.onReset();
    }

    /**
     * The server port is already taken, so the watchdog is cancelled and
     * CONNECT_WIFI_FAILED_SERVER_PORT_USED is reported instead of waiting for a timeout.
     */
    @Override
    public void onAddressInUse() {
        messageHandler.removeMessages(1);
        handshaked = false;
        if (callback != null) {
            ThreadUtils.executeOnNewThread(this::notifyServerPortUsed, "handshake_fail");
        }
    }

    private void notifyServerPortUsed() {
        callback.onConnectWifiFailed(Constants.ConnectWifiFailed.CONNECT_WIFI_FAILED_SERVER_PORT_USED);
    }

    @Override
    public void onUniversalErr(UniversalErr t) {
        logWarning("clientUniversalErr:" + t);
    }

    /**
     * Takes the client's protocol version, then compares the MD5 of deviceSn with the client's
     * hash, ignoring case. On a match it sends HelloRequest with the token and waits for response
     * id 1. On a mismatch it only logs, and the watchdog stays armed.
     */
    @Override
    public void onSayHello(SayHello sayHello) {
        logInfo("clientSayHello:" + sayHello);
        protocolVersion = sayHello.getProtocolVersion();
        String snMD5 = HashUtils.md5Utf8(deviceSn);
        if (snMD5.toUpperCase().equals(sayHello.getSnMd5().toUpperCase())) {
            final int[] responseArray = {1};
            Packet packet = new Packet(responseArray, new HelloRequest(token).toBytes(), true,
                    this::handleHandshakeResponse);
            dataChannel.enqueueRequest(packet);
        } else {
            logInfo("---connect WiFi Miss Match---");
        }
    }

    /**
     * Cancels the watchdog whatever the outcome. A response that cannot be parsed counts as a
     * failed handshake, like a nonzero result code. On success the listener's onDisconnected is
     * called.
     */
    private void handleHandshakeResponse(byte[] response) {
        messageHandler.removeMessages(1);
        HandshakeResponse handshakeResponse = null;
        try {
            handshakeResponse = new HandshakeResponse(response);
        } catch (Exception e) {
            Logger.errorWithMessage("WifiAgentImpl", e, "HandshakeReq");
        }
        if (handshakeResponse == null || handshakeResponse.getResultCode() != 0) {
            handshaked = false;
            if (callback != null) {
                ThreadUtils.executeOnNewThread(this::notifyHandshakeFail, "handshake_fail");
            }
        } else {
            handshaked = true;
            if (callback != null) {
                ThreadUtils.executeOnNewThread(this::notifyHandshakeSuccess, "handshake_success");
            }
        }
    }

    private void notifyHandshakeFail() {
        callback.onConnectWifiFailed(Constants.ConnectWifiFailed.CONNECT_WIFI_FAILED_HANDSHAKE_FAIL);
    }

    private void notifyHandshakeSuccess() {
        callback.onDisconnected();
    }

    /**
     * The listener is told only when charging state, battery status or level changed since the
     * last ping. A HeartbeatPong is sent on every ping, changed or not.
     */
    @Override
    public void onHeartbeatPing(HeartbeatPing heartbeatPing) {
        logInfo("clientPing:" + heartbeatPing);
        boolean charging = heartbeatPing.isCharging();
        int batteryStatus = heartbeatPing.getBatteryStatus();
        int batteryLevel = heartbeatPing.getBatteryLevel();
        if (batteryCharging != charging || this.batteryLevel != batteryLevel
                || this.batteryStatus != batteryStatus) {
            this.batteryCharging = charging;
            this.batteryLevel = batteryLevel;
            this.batteryStatus = batteryStatus;
            if (callback != null) {
                ThreadUtils.executeOnNewThread(this::notifyBatteryInfo, "batteryInfoUpdate");
            }
        }
        logInfo("send HeartbeatPong");
        Packet heartbeatRsp = new Packet(new HeartbeatPong().toBytes());
        dataChannel.enqueueRequest(heartbeatRsp);
    }

    private void notifyBatteryInfo() {
        callback.onProgress(batteryCharging, batteryStatus, batteryLevel);
    }

    @Override
    public void onOtherMessage(byte[] data) {
        logInfo("Other clientReceived dataLength:" + data.length);
    }

    /**
     * The data channel is destroyed before the listener's onDeviceStateChanged hears about the
     * switch.
     */
    @Override
    public void onWifiClosing(WifiCloseRsp btModeSwitch) {
        dataChannel.destroy();
        if (callback != null) {
            ThreadUtils.executeOnNewThread(() -> notifyBtModeSwitch(btModeSwitch), "deviceSwitchBtMode");
        }
    }

    @Override
    public void onWifiConnected() {
        logInfo("clientConnected");
    }

    @Override
    public void onWifiStateChanged(WifiStatus currentStatus, WifiStatus oldStatus) {
        if (callback != null) {
            ThreadUtils.executeOnNewThread(() -> notifyWifiStatus(currentStatus, oldStatus), "wifiStatusChange");
        }
    }

    private void notifyWifiStatus(WifiStatus currentStatus, WifiStatus oldState) {
        callback.onWifiStatusChanged(currentStatus, oldState);
    }

    private void notifyBtModeSwitch(WifiCloseRsp btModeSwitch) {
        callback.onDeviceStateChanged(btModeSwitch);
    }

    @Override
    public void onClientTips(ClientTips tips) {
        if (callback != null) {
            ThreadUtils.executeOnNewThread(() -> notifyClientTips(tips), "clientTips");
        }
    }

    private void notifyClientTips(ClientTips tips) {
        callback.onScanResult(tips);
    }

    public void connectWifi(String deviceSn, String token, String ssid, String passWord) {
        connectWifi(deviceSn, token, ssid, passWord, 0);
    }

    public void connectWifi(String deviceSn, String token, String ssid, String passWord, int connectTimeout) {
        if (connecting) {
            Logger.warn("WifiAgentImpl", "frequently connectionWifi ignore!!!");
            return;
        }

        Logger.info("WifiAgentImpl", String.format(Locale.getDefault(),
                "connectWifi sn:%s " +
                        "token:%s ssid:%s " +
                        "passWord:%s connectTimeout:%d",
                deviceSn, "***", ssid, "***", connectTimeout));
        connecting = true;
        ThreadPoolExecutor threadPool = ThreadUtils.newExecutor("connectionBLE");
        threadPool.execute(() -> doConnectWifi(
                connectTimeout,
                deviceSn,
                token,
                ssid,
                passWord)
        );
        threadPool.shutdown();
    }

    /**
     * The server starts and the network is recorded only when the connector returns connection
     * info. With null info nothing happens and the watchdog keeps running.
     */
    @Override
    public void onConnected() {
        WifiInfo connectionInfo = wifiConnector.getConnectionInfo();
        if (connectionInfo != null) {
            dataChannel.startServer();
            connectedWifi = connectionInfo;
            if (callback != null) {
                ThreadUtils.executeOnNewThread(this::notifyWifiConnected, "wifiConnected");
            }
        }
    }

    private void notifyWifiConnected() {
        callback.onWifiListUpdated();
    }

    @Override
    public void onConnectFail() {
        // Connect To Wifi Fail
        logWarning("Wifi Connect Fail");
        failConnect(Constants.ConnectWifiFailed.CONNECT_WIFI_FAILED_WIFI_CONNECT_FAIL);
    }

    /**
     * The channel is always destroyed. State is reset and onConnectStart called only if a network
     * was recorded, so repeated disconnect events notify once.
     */
    @Override
    public void onDisconnected() {
        dataChannel.destroy();
        if (connectedWifi != null) {
            connectedWifi = null;
            handshaked = false;
            batteryCharging = false;
            batteryStatus = -1;
            batteryLevel = -1;
            bleDevice = null;
            deviceSn = "";
            token = "";
            if (callback != null) {
                ThreadUtils.executeOnNewThread(this::notifyWifiDisconnected, "wifiDisconnected");
            }
        }
    }

    private void notifyWifiDisconnected() {
        callback.onConnectStart();
    }

    @Override
    public void onConnectTimeout() {
        // Connect To Wifi Timeout
        failConnect(Constants.ConnectWifiFailed.CONNECT_WIFI_FAILED_TIMEOUT);
    }

    @Override
    public void onScanResults() {
        if (callback != null) {
            ThreadUtils.executeOnNewThread(this::notifyWifiScanFinished, "wifiScanFinish");
        }
    }

    private void notifyWifiScanFinished() {
        callback.onConnectSuccess();
    }

    /**
     * True while a network is recorded and token is non-null. onDisconnected resets token to "",
     * not null.
     */
    @Override
    public boolean isScanning() {
        return connectedWifi != null && token != null;
    }

    @Override
    public boolean setAutoConnect(boolean enable) {
        return wifiConnector.enableWifi(enable);
    }

    @Override
    public boolean isBonded() {
        return wifiConnector.isWifiEnabled();
    }

    /**
     * Keeps the device, derives SSID and password from its serial and name, then joins through
     * connectWifi with the default timeout.
     */
    @Override
    public void bindDevice(String token, BleDevice device) {
        bleDevice = device;

        // SN is taken from device.getSerialNumber(), and the last 4 and 8 characters of that value build the
        // SSID suffix and password. For "0123456789AB" with a name lacking a long trailing number,
        // the SSID is name + "-89AB" and the password is "456789AB". Values shorter than 8
        // characters throw StringIndexOutOfBoundsException.
        String mac = device.getSerialNumber();
        String name = device.getName();
        if (!HashUtils.endsWithLongNumber(name)) {
            name = name + "-" + mac.substring(mac.length() - 4);
        }
        String ssid = name;
        String psw = mac.substring(mac.length() - 8);
        // The serial becomes deviceSn, whose MD5 onSayHello compares with the client's hash.
        connectWifi(device.getSerialNumber(), token, ssid, psw);
    }

    /**
     * Sends DeviceStatusRequest and waits for command 14. The reply is parsed as FileDeleteResult,
     * and a parse failure reaches the callback as null.
     */
    @Override
    public void requestStatus(final long sessionId,
                              final int statusType,
                              ResultCallback3<FileDeleteResult> callback) {
        final int[] responseIds = new int[]{14};
        Packet packet = new Packet(responseIds,
                new DeviceStatusRequest(sessionId, statusType).toBytes(), true,
                response -> handleFileDelete(callback, response));
        dataChannel.enqueueRequest(packet);
    }

    private void handleFileDelete(ResultCallback3<FileDeleteResult> callback, byte[] response) {
        FileDeleteResult result = null;
        try {
            result = new FileDeleteResult(response);
        } catch (Exception e) {
            Logger.errorWithMessage("WifiAgentImpl", e, "fileDelete Error");
        }

        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public void requestDeviceInfo(long sessionId, boolean fileOnly,
                                  ResultCallback3<FileListResult> callback) {
        // FileListManager is a shared singleton prepared per session, so two overlapping list
        // requests would share one parser.
        final FileListManager fileListManager = FileListManager.getInstance();
        fileListManager.prepare(sessionId, protocolVersion);

        final int[] responseIds = new int[]{11};
        // The request stays registered for command 11 across several responses (flag false), and
        // handleFileList removes it itself.
        Packet packet = new Packet(responseIds,
                new FileListRequest(fileListManager.getPages(), sessionId, fileOnly).toBytes(), false,
                response -> handleFileList(fileListManager, callback, response));
        dataChannel.enqueueRequest(packet);
    }

    /**
     * Each 11 response is fed to the parser. A parse error drops the listener and reports null.
     * Otherwise the list is delivered and the listener removed only once isFinished is true, so
     * partial pages produce no callback.
     */
    private void handleFileList(FileListManager fileListManager, ResultCallback3<FileListResult> callback, byte[] response) {
        try {
            fileListManager.parse(response);
        } catch (Exception e) {
            Logger.errorWithMessage("WifiAgentImpl", e, "wifi getFileList Error");
            dataChannel.removeResponsesById(11);
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }

        if (callback != null && fileListManager.isFinished()) {
            dataChannel.removeResponsesById(11);
            callback.onResult(fileListManager.getFileList());
        }
    }

    @Override
    public void requestRecords(long sessionId, int type, int offset, int length,
                               ResultCallback3<FileStatusResult> statusCallback, ResultCallback3<FileSyncContentRsp> contentCallback) {
        startFileSync(sessionId, type, offset, length, false, statusCallback, contentCallback);
    }

    /**
     * Requests content from startPos and waits for status (12) and content (13). The anonymous
     * callback tracks the next expected offset. On a forward gap it sends a stop request, waits up
     * to about 5 s for the stop reply or the last packet, then calls startFileSync again from
     * lastPosition with resend true.
     */
    public final void startFileSync(final long sessionId,
                                    final int type, final int startPos,
                                    final int length, final boolean resend,
                                    final ResultCallback3<FileStatusResult> statusCallback,
                                    final ResultCallback3<FileSyncContentRsp> contentCallback) {
        // Clearing the shared flag here ends any previous recovery stop, since each restart also
        // comes through this method.
        fileSyncStopping = false;
        final int[] responseArray = new int[]{12, 13};
        Packet packet = new Packet(responseArray,
                new FileContentRequest(sessionId, type, startPos, length).toBytes(), false,
                new ResponseCallback() {
                    // Next expected byte offset. It advances only by the data length of in-order
                    // content packets.
                    public int lastPosition = startPos;
                    // True while a resend is pending. A restarted sync passes true and it clears
                    // on the first in-order chunk.
                    public boolean resending = resend;
                    // Guards against restarting twice: the stop reply, the last packet and the
                    // timeout can each trigger a restart, and only the first does.
                    public boolean stopping = false;
                    public long timeoutMillis = 5000;
                    public ThreadPoolExecutor executor = null;
                    // Runs on the executor made by startTimeout and polls until timeoutMillis runs
                    // out or the executor is cancelled.
                    public final Runnable timeoutTask = () -> awaitStopTimeout(sessionId, type, length, statusCallback, contentCallback);

                    @Override
                    public void onResponse(byte[] response) {
                        int commandId = PacketHeader.readCommand(response);
                        switch (commandId) {
                            case 12:
                                FileStatusResult result = null;
                                try {
                                    result = new FileStatusResult(response);
                                } catch (Exception e) {
                                    Logger.errorWithMessage("WifiAgentImpl", e, "onFileStatusResponse Error");
                                }

                                // Null or a status above 0 removes the status listener. A status
                                // of 0 or below keeps it registered for later status replies.
                                boolean statusCountIsZero = result != null && result.getStatus() <= 0;
                                if (!statusCountIsZero) {
                                    dataChannel.removeResponsesById(12);
                                }

                                // During a resend, a status of 0 or below is not passed on; other
                                // results, including null, always reach statusCallback.
                                if (!resending || !statusCountIsZero) {
                                    if (statusCallback != null) {
                                        statusCallback.onResult(result);
                                    }
                                }
                                break;
                            case 13:
                                FileSyncContentRsp rsp = null;
                                try {
                                    rsp = new FileSyncContentRsp(response);
                                } catch (Exception e) {
                                    Logger.errorWithMessage("WifiAgentImpl", e, "onFileContentResponse Error");
                                }
                                if (rsp != null) {
                                    // Content for another session is logged and dropped without
                                    // touching lastPosition.
                                    if (rsp.getSessionId() != sessionId) {
                                        logWarning("sessionId Mismatch:" + sessionId + " this session:" + rsp);
                                        return;
                                    }
                                    if (rsp.isLast()) {
                                        // Last packet while a recovery stop is pending: restart
                                        // once from lastPosition instead of delivering it.
                                        if (fileSyncStopping) {
                                            if (!stopping) {
                                                stopping = true;
                                                cancelTimeout();
                                                logInfo("---isPacketLossStopSync---");
                                                ThreadUtils.executeOnNewThread(() -> restartFileSync(sessionId, type, length, statusCallback, contentCallback),
                                                        "wifiFileSync");
                                            }
                                        } else {
                                            // The last packet is delivered, and the content
                                            // listener removed, only if lastPosition moved from
                                            // startPos and no resend is pending.
                                            if (lastPosition != startPos && !resending) {
                                                dataChannel.removeResponsesById(13);
                                                if (contentCallback != null) {
                                                    contentCallback.onResult(rsp);
                                                }
                                            }
                                        }
                                    } else {
                                        int fileOffset = rsp.getOffset();
                                        // Gap between the packet's offset and the expected one.
                                        // Example: startPos 0, a 1024-byte chunk at offset 0 moves
                                        // lastPosition to 1024. A chunk arriving at offset 2048
                                        // gives 1024, a loss.
                                        int lossPacketSize = fileOffset - lastPosition;
                                        if (lossPacketSize != 0) {
                                            logWarning("lastPosition:" + lastPosition + " fileOffset:" + fileOffset + " lossPacketSize:" + lossPacketSize + " isPacketLossStopSync:" + fileSyncStopping);
                                            // While a stop is pending, each out-of-order packet
                                            // resets the 5 s wait, so the restart waits until the
                                            // stream goes quiet.
                                            if (fileSyncStopping) {
                                                startTimeout();
                                            } else if (lossPacketSize >= 0) {
                                                if (!resending) {
                                                    resending = true;
                                                    logWarning("start resend syncFileStart(sessionId:" + sessionId + ",lastPosition:" + lastPosition + ")");
                                                    ThreadUtils.executeOnNewThread(() -> resendFromLastPosition(sessionId, type, length, statusCallback, contentCallback), "fileSyncLossPkgStop");
                                                }
                                            }
                                        } else {
                                            // In order: the resend is over, the offset advances by
                                            // this chunk's length, and the chunk goes to
                                            // contentCallback.
                                            this.resending = false;
                                            lastPosition += rsp.getData().length;
                                            if (contentCallback != null) {
                                                contentCallback.onResult(rsp);
                                            }
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    // 10 ms sleeps from 5000 ms take about 501 rounds, about 5 s, while
                    // startTimeout may refill the budget. It returns early once cancelTimeout has
                    // cleared or shut down the executor.
                    private void awaitStopTimeout(long sessionId, int type, int length, ResultCallback3<FileStatusResult> statusCallback, ResultCallback3<FileSyncContentRsp> contentCallback) {
                        while (timeoutMillis >= 0) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                Logger.error("WifiAgentImpl", e);
                            }
                            timeoutMillis -= 10;

                            if (executor == null || executor.isShutdown()) {
                                return;
                            }
                        }

                        // Restarts only if recovery is still stopping, the wait was not cancelled,
                        // and no other path already restarted.
                        if (fileSyncStopping && !(executor == null || executor.isShutdown())) {
                            if (stopping) {
                                return;
                            }
                            stopping = true;
                            logInfo("---handleMessage isPacketLossStopSync wifi---");
                            ThreadUtils.executeOnNewThread(() -> restartFileSync(sessionId, type, length, statusCallback, contentCallback),
                                    "wifiFileSync");
                        }

                        cancelTimeout();
                    }

                    // Sends the stop request for this session, marks the shared stopping flag, and
                    // starts the fallback wait in case neither a stop reply nor a last packet
                    // arrives.
                    private void resendFromLastPosition(long sessionId, int type, int length, ResultCallback3<FileStatusResult> statusCallback, ResultCallback3<FileSyncContentRsp> contentCallback) {
                        ResultCallback3<FileSyncStopResponse> stopCallback = syncStopRsp -> onSyncStopResponse(sessionId, type, length, statusCallback, contentCallback, syncStopRsp);
                        requestFileSyncStop(sessionId, type, stopCallback);
                        fileSyncStopping = true;
                        startTimeout();
                    }

                    // Both restart paths resume from lastPosition with resend set, so bytes
                    // already delivered are not asked for again.
                    private void restartFileSync(long sessionId, int type, int length, ResultCallback3<FileStatusResult> statusCallback, ResultCallback3<FileSyncContentRsp> contentCallback) {
                        startFileSync(sessionId, type, lastPosition, length, true, statusCallback, contentCallback);
                    }

                    // The stop reply restarts the sync unless the last packet or the timeout
                    // already did, and it cancels the pending wait.
                    private void onSyncStopResponse(long sessionId, int type, int length, ResultCallback3<FileStatusResult> statusCallback, ResultCallback3<FileSyncContentRsp> contentCallback, FileSyncStopResponse syncStopRsp) {
                        if (stopping) {
                            return;
                        }
                        cancelTimeout();
                        stopping = true;
                        ThreadUtils.executeOnNewThread(() -> restartAfterStop(sessionId, type, length, statusCallback, contentCallback),
                                "wifiFileSync");
                    }

                    private void restartAfterStop(long sessionId, int type, int length, ResultCallback3<FileStatusResult> statusCallback, ResultCallback3<FileSyncContentRsp> contentCallback) {
                        startFileSync(sessionId, type, lastPosition, length, true, statusCallback, contentCallback);
                    }

                    // Each call refills the 5 s budget, but only the first one creates the
                    // executor and starts the polling task.
                    public void startTimeout() {
                        timeoutMillis = 5000;
                        if (executor == null) {
                            executor = ThreadUtils.newExecutor("TimeoutSyncFileStopWifi");
                            executor.execute(timeoutTask);
                        }
                    }

                    // Shutting down and clearing the executor is the signal that makes
                    // awaitStopTimeout return.
                    public void cancelTimeout() {
                        if (executor != null) {
                            executor.shutdown();
                            executor = null;
                        }
                    }
                });

        dataChannel.enqueueRequest(packet);
    }

    /**
     * Sends FileSyncStopRequest and waits for command 15 (flag true, unlike the list and content
     * requests).
     */
    public void requestFileSyncStop(long sessionId, int type, ResultCallback3<FileSyncStopResponse> statusCallback) {
        final int[] responses = new int[]{15};
        Packet packet = new Packet(responses,
                new FileSyncStopRequest(sessionId, type).toBytes(), true,
                response -> handleFileSyncStop(statusCallback, response));
        dataChannel.enqueueRequest(packet);
    }

    /**
     * Outside loss recovery the content listener (13) is dropped at stop. During recovery it
     * stays, so the old callback can still see the last packet and restart. A parse failure
     * reaches the callback as null.
     */
    private void handleFileSyncStop(ResultCallback3<FileSyncStopResponse> statusCallback, byte[] response) {
        if (!fileSyncStopping) {
            dataChannel.removeResponsesById(13);
        }
        FileSyncStopResponse result = null;
        try {
            result = new FileSyncStopResponse(response);
        } catch (Exception e) {
            Logger.errorWithMessage("WifiAgentImpl", e, "fileSyncStop Error");
        }

        if (statusCallback != null) {
            statusCallback.onResult(result);
        }
    }

    /**
     * Replaces the listener used by every later notification. Threads already started read the
     * field when they run.
     */
    @Override
    public void setCallback(WifiConnectionListener listener) {
        this.callback = listener;
    }
}
