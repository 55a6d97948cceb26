/*
 * Joins a requested Wi-Fi network and reports progress through a WifiCallback listener. On API 29+
 * it asks ConnectivityManager for a network matching a WifiNetworkSpecifier with a timeout. On
 * older releases it saves a WifiConfiguration once a scan shows the SSID, and arms handler message
 * 0 as the timeout. The fields expectedSsid, password, securityType, networkId and connected
 * describe the single attempt in progress, an empty expectedSsid meaning none. The network
 * callback, the handler and the broadcast receiver read this state, and loss, timeout, setup
 * failure and Wi-Fi turning off clear it.
 */
package app.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tinnotech.penblesdk.entity.WifiStatus;

import java.util.ArrayList;
import java.util.List;

public class WifiConnector{

    public Context             context;
    public WifiManager         wifiManager;
    public String              expectedSsid = "";
    public String              password     = "";
    public int                 securityType = 1;
    public int                 networkId    = -1;
    public boolean             connected    = false;
    public ConnectivityManager connectivityManager;
    /**
     * Field initializers, including networkCallback, handler and wifiReceiver, run before this
     * body even though they are declared below, so they already exist here.
     */
    public WifiConnector(Context context) {
        this.context = context;
        wifiManager =
            (WifiManager) (context.getApplicationContext()).getSystemService(Context.WIFI_SERVICE);
        connectivityManager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Registers the general Wi-Fi request so onAvailable and onLost also fire for networks
        // joined through the legacy path; nothing is registered without the permissions.
        requestWifiNetwork();
        // Wi-Fi on/off changes and finished scans go to wifiReceiver, which drives the legacy
        // connect path.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        (context.getApplicationContext()).registerReceiver(wifiReceiver, intentFilter);
    }

    public final void requestWifiNetwork() {
        // Without both permissions the callback receives no events until connectWifi files its own
        // API 29+ request.
        if (!hasPermissions()) {
            return;
        }
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        //设置指定网络传输特征
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        //不要求网络具备互联网能力
        builder.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        NetworkRequest request = builder.build();
        //注册network变化监听回调
        connectivityManager.requestNetwork(request, networkCallback);
    }

    /**
     * One callback object serves both the general request and each specifier request, so its
     * handlers filter on expectedSsid.
     */
    public ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

        /**网络可用的回调*/
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            WifiInfo wifi = WifiConnector.this.getConnectionInfo();
            logDebug("wifiConnected:" + network + " wifi:" + wifi);
            String currWifiName = wifi.getSSID();
            synchronized (WifiConnector.this) {
                // Only the current attempt's network counts; e.g. after connectWifi("Lab", ...)
                // expectedSsid is "\"Lab\"", which equals WifiInfo's quoted SSID, while any other
                // network, or no attempt at all, returns here.
                if (TextUtils.isEmpty(expectedSsid) || !expectedSsid.equals(wifi.getSSID())) {
                    logDebug("curr connected wifi:" + currWifiName + " Mismatch:" + expectedSsid);
                    return;
                }
                // A repeated onAvailable for the same attempt must not call onConnected twice.
                if (connected) {
                    logDebug("isConnected not repeat callback");
                    return;
                }
                connected = true;
                // Cancels the legacy timeout so the handler does not report a timeout after
                // success.
                handler.removeMessages(0);
                if (!TextUtils.isEmpty(expectedSsid) && listener != null) {
                    listener.onConnected();
                }
            }
        }

        /**网络连接断开的回调*/
        @Override
        public void onLost(Network network) {
            super.onLost(network);
            logError("disconnect:" + network);
            // Losses are ignored when no attempt is active or it never connected, e.g. the general
            // request losing some unrelated network.
            if (TextUtils.isEmpty(expectedSsid) || !connected) {
                logDebug("not wifi connect request ignore");
                return;
            }
            // Only the legacy path sets networkId, so only a configuration it added is removed
            // here.
            if (networkId != -1) {
                logDebug("removeOldNetwork(" + networkId + ") result：" +
                         wifiManager.removeNetwork(networkId));
                networkId = -1;
            }
            connected = false;
            expectedSsid = "";
            password = "";
            securityType = 1;
            if (listener != null) {
                listener.onDisconnected();
            }
        }

        /**无法到达指定网络的回调*/
        @Override
        public void onUnavailable() {
            super.onUnavailable();
            logError("wifi connect timeout,"+"onUnavailable");
            // Reached when a request made with a timeout finds no match in time; with no attempt
            // active there is nothing to reset.
            if (TextUtils.isEmpty(expectedSsid)) {
                logDebug("not wifi connect request ignore");
                return;
            }
            expectedSsid = "";
            password = "";
            securityType = 1;
            networkId = -1;
            handler.removeMessages(0);
            // The timed-out specifier request is over, so the general request is filed again to
            // keep receiving Wi-Fi events.
            requestWifiNetwork();
            if (listener != null) {
                listener.onConnectTimeout();
            }
        }
    };

    /**WiFi是否已打开*/
    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public boolean enableWifi(boolean enable) {
        // Returns the WifiManager result directly; the resulting state change arrives later
        // through wifiReceiver.
        return wifiManager.setWifiEnabled(enable);
    }

    /**开始扫描WiFi*/
    public boolean startScan() {
        // Returns false without scanning when Wi-Fi is off; true means a scan was requested, and
        // its results arrive as SCAN_RESULTS_AVAILABLE_ACTION in wifiReceiver.
        if (!isWifiEnabled()) {
            return false;
        }
        return wifiManager.startScan();
    }

    public List<ScanResult> getScanResults() {
        // A new list is always returned, empty when the manager is missing or Wi-Fi is off, so
        // callers can iterate without null checks.
        List<ScanResult> scanResult = new ArrayList<>();
        if (wifiManager != null && isWifiEnabled()) {
            scanResult.addAll(wifiManager.getScanResults());
        }
        return scanResult;
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    /**连接Wi-Fi
     * <p>
     * API 29+ 通过 WifiNetworkSpecifier 请求网络，更低版本通过 WifiConfiguration 添加并启用网络
     *
     * @param securityType 1: WPA/WPA2 密码；2: API 29+ 为 WPA2 企业级，更低版本为 WEP；
     *                     3: API 29+ 为 WPA3 密码；4: API 29+ 为 WPA3 企业级；更低版本其他值为无密码
     * @param connectTimeout 超时时间（毫秒）*/
    @SuppressLint({ "MissingPermission", "WrongConstant" })
    public boolean connectWifi(String ssid, String passWord, int securityType, int connectTimeout) {
        // The password is logged only as a mask, or as empty when none was given.
        logDebug("connectWifi ssid:" + ssid + " passWord:" + (TextUtils.isEmpty(passWord) ? "" : "******") +
                 " connectTimeout:" + connectTimeout);
        // A callback can hold one request at a time: the one it holds (the general request, which
        // is registered only with the permissions, or the last attempt's) is released first.
        if (hasPermissions()) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        // A new attempt starts unconnected so onAvailable can report it even if an earlier attempt
        // succeeded.
        connected = false;
        // Stored quoted to match WifiInfo.getSSID and WifiConfiguration.SSID; e.g. Lab becomes
        // "\"Lab\"".
        expectedSsid = "\"" + ssid + "\"";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WifiNetworkSpecifier.Builder builder =
                new WifiNetworkSpecifier.Builder().setSsid(ssid);
            // A securityType outside 1–4 sets no credential, so the specifier describes an open
            // network. This path leaves the password and securityType fields untouched, so
            // wifiReceiver keeps treating scans as plain results.
            switch (securityType) {
                case 2:
                    WifiEnterpriseConfig wpa2Config = new WifiEnterpriseConfig();
                    wpa2Config.setPassword(passWord);
                    builder.setWpa2EnterpriseConfig(wpa2Config);
                    break;
                case 3:
                    builder.setWpa3Passphrase(passWord);
                    break;
                case 4:
                    WifiEnterpriseConfig wpa3Config = new WifiEnterpriseConfig();
                    wpa3Config.setPassword(passWord);
                    builder.setWpa3EnterpriseConfig(wpa3Config);
                    break;
                case 1:
                    builder.setWpa2Passphrase(passWord);
                    break;
            }
            WifiNetworkSpecifier specifier = builder.build();
            // No internet capability is required, so an access point without internet access can
            // still satisfy the request.
            NetworkRequest request =
                new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(specifier).build();

            // With the timeout, the system calls onUnavailable if no matching network appears
            // within connectTimeout milliseconds.
            connectivityManager.requestNetwork(request, networkCallback, connectTimeout);
        } else {
            // The legacy path is told of the joined network by the general request.
            requestWifiNetwork();
            // Quoted as WifiConfiguration expects for passphrases and WEP keys; e.g. secret
            // becomes "\"secret\"". Even an empty passWord becomes two quote characters, so
            // password is never empty during a legacy attempt, which is how wifiReceiver
            // recognises one.
            this.password = "\"" + passWord + "\"";
            this.securityType = securityType;

            // Message 0 is the legacy timeout; success and setup failure remove it, and the
            // handler drops it if the attempt already ended.
            handler.sendEmptyMessageDelayed(0, connectTimeout);

            // If the SSID is already in the last scan results the network is configured now;
            // otherwise a scan is started and wifiReceiver retries when its results arrive.
            boolean resultsMatching = checkScanResults();
            if (resultsMatching) {
                return connectConfiguredNetwork();
            } else {
                startScan(); // Should trigger WifiReceiver
            }
        }
        // True only means the attempt started; the outcome arrives through the listener.
        return true;
    }

    public final boolean checkScanResults() {
        List<ScanResult> scanResults = getScanResults();
        for (ScanResult networkInfo : scanResults) {
            // Each raw ScanResult SSID is wrapped in quotes before comparing; e.g. scan SSID Lab
            // matches expectedSsid "\"Lab\"".
            if (expectedSsid.equals("\"" + networkInfo.SSID + "\"")) {
                logDebug("checkWifiResult Pass");
                return true;
            }
        }
        logDebug("checkWifiResult Fail");
        return false;
    }

    @SuppressLint("HandlerLeak")
    public Handler handler      = new Handler() {
                                     @Override
                                     public void handleMessage(Message msg) {
                                         super.handleMessage(msg);
                                         synchronized (WifiConnector.this) {
                                             // An empty expectedSsid means the attempt already ended,
                                             // and connected means it already succeeded, so a late
                                             // timeout is dropped.
                                             if (TextUtils.isEmpty(expectedSsid) || connected) {
                                                 logDebug("not wifi connect request ignore");
                                                 return;
                                             }
                                             // Drops the configuration this attempt added, if any.
                                             if (networkId != -1) {
                                                 wifiManager.removeNetwork(networkId);
                                                 networkId = -1;
                                             }
                                             expectedSsid = "";
                                             password = "";
                                             securityType = 1;
                                             if (listener != null) {
                                                 listener.onConnectTimeout();
                                             }
                                         }
                                     }
                                 };

    /**
     * Saves a WifiConfiguration for expectedSsid with the stored password and securityType, then
     * asks the system to join it. On failure it clears the attempt and its timeout and returns
     * false. It needs expectedSsid and password already set by connectWifi; success is reported
     * later by onAvailable through the general request.
     */
    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.P)
    public final boolean connectConfiguredNetwork() {
        logDebug("start connectWifi");

        // 先判断配置表中有没有此SSID，有则删除
        for (final WifiConfiguration existingConfig : wifiManager.getConfiguredNetworks()) {
            // Only the first saved entry with the same quoted SSID is removed before the fresh one
            // is added.
            if (existingConfig.SSID.equals(expectedSsid)) {
                boolean bRet = wifiManager.removeNetwork(existingConfig.networkId);
                logDebug("removeOldNetwork(" + existingConfig.networkId + ") result：" + bRet);
                break;
            }
        }
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = expectedSsid;

        // Here 1 means WPA-PSK, 2 means WEP, and anything else means open; e.g. securityType 3
        // falls to the default branch on this path.
        switch (securityType) {
            default:
                // WIFICIPHER_NOPASS
                config.wepKeys[0] = "";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.wepTxKeyIndex = 0;
                config.priority = 20000;
                break;
            case 2:
                // WIFICIPHER_WEP
                config.hiddenSSID = true;
                config.wepKeys[0] = password;
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case 1:
                // WIFICIPHER_WPA
                config.preSharedKey = password;
                config.hiddenSSID = true;
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                config.status = WifiConfiguration.Status.ENABLED;
                break;
        }

        int netId = wifiManager.addNetwork(config);
        // A negative id from addNetwork ends the attempt.
        if (netId < 0) {
            expectedSsid = "";
            password = "";
            securityType = 1;
            logError("add wifi config fail:" + netId);
            handler.removeMessages(0);
            return false;
        }
        // Kept so onLost, the timeout and the Wi-Fi-off handling can remove this configuration;
        // while it is set, wifiReceiver also ignores later scans instead of configuring again.
        networkId = netId;
        //连接到该网络
        boolean enNet = wifiManager.enableNetwork(netId, true);
        // A refused enable clears the attempt and its timeout, and the caller gets false.
        if (!enNet) {
            expectedSsid = "";
            password = "";
            securityType = 1;
            networkId = -1;
            handler.removeMessages(0);
        }
        return enNet;
    }

    /**
     * wifiReceiver delivers its calls on new threads via ThreadUtils, while networkCallback and
     * the handler call onConnected, onDisconnected and onConnectTimeout directly.
     */
    public interface WifiCallback {

        void onWifiStateChanged(WifiStatus status, WifiStatus statePre);

        void onDisconnected();

        void onConnected();

        void onScanResults();

        void onConnectTimeout();

        void onConnectFail();
    }

    public final void logDebug(String msg) {
        Logger2.debug("WifiOperation", msg);
    }

    public final void logError(String msg) {
        Logger2.error("WifiOperation", msg);
    }

    /**
     * May be null; every notifying call site checks it first.
     */
    public WifiCallback    listener;

    public void setListener(WifiCallback listener) {
        this.listener = listener;
    }

    public BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN);
                // Raw WifiManager states are mapped through WifiStatus.findStatus, with
                // WIFI_STATE_UNKNOWN when an extra is missing.
                WifiStatus state = WifiStatus.findStatus(wifiState);
                int wifiStatePre = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN);
                WifiStatus statePre = WifiStatus.findStatus(wifiStatePre);
                // Any state other than ON or TURNING_ON ends the current attempt and removes its
                // saved configuration.
                if (WifiStatus.ON != state && WifiStatus.TURNING_ON != state) {
                    if (networkId != -1) {
                        logDebug("removeOldNetwork(" + networkId + ") result：" +
                                 wifiManager.removeNetwork(networkId));
                        networkId = -1;
                    }
                    // onDisconnected fires only if an attempt was active; the state change itself
                    // is reported either way.
                    if (!TextUtils.isEmpty(expectedSsid)) {
                        expectedSsid = "";
                        password = "";
                        securityType = 1;
                        if (listener != null) {
                            ThreadUtils.executeOnNewThread(() -> listener.onDisconnected(),
                                "WIFI_STATE_CHANGED_ACTION_wifiDisconnected");
                        }
                    }
                }
                logDebug("Wifi State Change state:" + state + " statePre:" + statePre);
                if (listener != null) {
                    ThreadUtils.executeOnNewThread(
                        () -> listener.onWifiStateChanged(state, statePre),
                        "WIFI_STATE_CHANGED_ACTION");
                }
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                logDebug("---wifiScanFinish---");
                // With a configuration already in place, further scans change nothing.
                if (networkId == -1) {
                    // An empty password means no legacy attempt is waiting, so the results are
                    // just passed on.
                    if (password.isEmpty()) {
                        if (listener != null) {
                            ThreadUtils.executeOnNewThread(() -> listener.onScanResults(),
                                "SCAN_RESULTS_AVAILABLE_ACTION");
                        }
                        return;
                    }
                    // Rescans until the SSID appears; the loop ends when the handler timeout
                    // clears password and the next results take the branch above.
                    if (checkScanResults()) {
                        boolean bConnect = connectConfiguredNetwork();
                        if (!bConnect && listener != null) {
                            ThreadUtils.executeOnNewThread(() -> listener.onConnectFail(),
                                "SCAN_RESULTS_AVAILABLE_ACTION.wifiConnectFail");
                        }
                    } else {
                        startScan();
                    }
                }
            }
        }
    };

    public final boolean hasPermissions() {
        // Both CHANGE_WIFI_STATE and INTERNET must be granted for the general request to be filed
        // or released.
        int wifiResult = ColorUtils.checkPermission(context, Manifest.permission.CHANGE_WIFI_STATE);
        int iResult = ColorUtils.checkPermission(context, Manifest.permission.INTERNET);
        return wifiResult == PackageManager.PERMISSION_GRANTED &&
               iResult == PackageManager.PERMISSION_GRANTED;
    }
}
