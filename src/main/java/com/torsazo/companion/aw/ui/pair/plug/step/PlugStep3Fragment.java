/*
 * Searches for plug Wi‑Fi networks and starts joining one. initView first checks whether the phone
 * is already on a plug network and, if so, jumps straight to step 10005. Otherwise it turns Wi‑Fi
 * on, registers wifiReceiver, starts a scan and arms a 30-second timer that reports 10022. The
 * first scan-results broadcast runs scanWifi, which keeps plug SSIDs on a background scheduler and
 * passes them to connectToFoundDevice. Zero results lead to an error, one result connects
 * directly, and several are handed on with 10004. Completed connection broadcasts reach
 * onWifiConnected.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.pair.plug.model.WifiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.WifiConnector;
import app.core.SchedulerHolder;
import app.core.ViewAnimations;
import app.core.StreamUtils;
import app.core.ThreadSchedulers;
import app.core.Logger2;
import app.core.DisplayUtils;

import rx.Observable;

public class PlugStep3Fragment extends BasePlugStepFragment {
    private static final String TAG = "PlugStep3Fragment";
    /**
     * Created lazily on the first single-result connect and reused for later attempts.
     */
    public WifiConnector connector;

    @BindView(R.id.tv_plug_desc)
    TextView mDescTv;

    @BindView(R.id.iv_plug_icon)
    ImageView mIconIv;

    @BindView(R.id.iv_plug_sync)
    ImageView mSyncIv;
    /**
     * Set only when exactly one plug network was found. onWifiConnected ignores every connection
     * until it is non-null.
     */
    public String selectedSsid;
    /**
     * Lets onDestroyView unregister only a receiver that was actually registered.
     */
    public boolean receiverRegistered = false;
    /**
     * Reset in initView before the receiver is registered, so each view gets exactly one scanWifi
     * run.
     */
    private boolean scanHandled = false;
    /**
     * Refilled in place by updateWifiList. It is also the list passed on when several plugs are
     * found.
     */
    public ArrayList<WifiItem> wifiItems = new ArrayList<>();
    public BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger2.log(PlugStep3Fragment.TAG, "onReceive : %s", action);
            // Only the first scan-results broadcast runs scanWifi; later ones are ignored.
            if (TextUtils.equals(action, "android.net.wifi.SCAN_RESULTS")) {
                if (!PlugStep3Fragment.this.scanHandled) {
                    PlugStep3Fragment.this.scanHandled = true;
                    PlugStep3Fragment.this.scanWifi();
                }
                return;
            }
            // Only the COMPLETED supplicant state counts as connected, so intermediate states
            // while associating or authenticating are ignored.
            if (TextUtils.equals(action, "android.net.wifi.STATE_CHANGE")) {
                WifiInfo connectionInfo = PlugStep3Fragment.this.wifiManager.getConnectionInfo();
                if (connectionInfo != null && connectionInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                    PlugStep3Fragment.this.onWifiConnected(connectionInfo);
                }
            }
        }
    };

    /**
     * The tick value from the timer is not used. The toast is shown first, and then goBack leaves
     * this step.
     */
    private void showErrorAndGoBack(String message, Long tick) {
        DisplayUtils.showToast(message);
        goBack();
    }

    /**
     * Fires when the 30-second timer armed in initView elapses, regardless of how far the scan
     * got.
     */
    private void onScanTimeout(Long tick) {
        this.listener.onStepSelected(10022);
    }

    /**
     * The result is boxed because it serves as the Rx filter predicate in scanWifi. It is true
     * only when StreamUtils.isPlugSsid accepts the SSID.
     */
    public static Boolean isValidScanResult(ScanResult result) {
        return Boolean.valueOf(StreamUtils.isPlugSsid(result.SSID));
    }

    /**
     * Copies SSID, signal level and capabilities into a new WifiItem and appends it. In scanWifi
     * this runs on the background scheduler, and the target list is local to that scan.
     */
    public static void addScanResult(ArrayList<WifiItem> list, ScanResult result) {
        WifiItem wifiItem = new WifiItem();
        wifiItem.ssid = result.SSID;
        wifiItem.level = result.level;
        wifiItem.capabilities = result.capabilities;
        list.add(wifiItem);
        Logger2.log(TAG, "onWifiScanned : %s", result);
    }

    /**
     * Clearing before addAll keeps items from an earlier scan out of the new decision in
     * connectToFoundDevice.
     */
    private void updateWifiList(ArrayList<WifiItem> items) {
        this.wifiItems.clear();
        this.wifiItems.addAll(items);
        connectToFoundDevice();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plug_sync;
    }

    @Override
    public String getPageName() {
        return "ticplugpair_connecting_device";
    }

    @Override
    public void initToolbar() {
        setBackEnabled(false);
        setActionBarVisible(false);
        setTitle(R.string.add_plug_title_step_3);
    }

    @Override
    public void initView() {
        this.mDescTv.setText(R.string.add_plug_desc_step_3);
        this.mIconIv.setImageResource(R.drawable.pic_add_plug_step_3);
        ViewAnimations.startReverseSpin(this.mSyncIv);
        WifiManager wifiManager = this.wifiManager;
        // This early-exit check returns before any receiver, scan or timer is set up. Reaching
        // step 10005 this way needs Wi‑Fi to be enabled, a non-null SSID, and a networkId other
        // than -1.
        if (wifiManager != null) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (this.wifiManager.isWifiEnabled() && connectionInfo != null) {
                int networkId = connectionInfo.getNetworkId();
                String ssid = connectionInfo.getSSID();
                // Already connected to the plug's network
                if (ssid != null && networkId != -1 && StreamUtils.isPlugSsid(ssid)) {
                    this.listener.onStepSelected(10005);
                    return;
                }
            }
        }
        // With no WifiManager, only the delayed error runs, but execution still falls through to
        // arm the timeout below.
        if (this.wifiManager == null) {
            showError(getString(R.string.enable_wifi));
        } else {
            if (!this.wifiManager.isWifiEnabled()) {
                this.wifiManager.setWifiEnabled(true);
            }
            // Resetting the flag and registering the receiver come before startWifiScan, so the
            // first results broadcast cannot be missed or skipped.
            this.scanHandled = false;
            registerWifiReceiver(this.wifiReceiver);
            this.receiverRegistered = true;
            startWifiScan();
        }
        // The timer is delivered on SchedulerHolder's scheduler and kept in subscriptions. It
        // reports 10022 unless that subscription is cleared first.
        rx.Subscription subscription = Observable.timer(30L, TimeUnit.SECONDS).observeOn(SchedulerHolder.getScheduler())
                .doOnNext(tick -> onScanTimeout(tick)).subscribe();
        this.subscriptions.add(subscription);
    }

    @Override
    public void onDestroyView() {
        // The flag check matters because Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        if (this.receiverRegistered) {
            this.activity.unregisterReceiver(this.wifiReceiver);
            this.receiverRegistered = false;
        }
        super.onDestroyView();
    }

    public final void onWifiConnected(WifiInfo info) {
        int networkId = info.getNetworkId();
        String ssid = info.getSSID();
        String selected = this.selectedSsid;
        // All three conditions must hold. For example, before connectToFoundDevice picks an SSID,
        // selectedSsid is null and every broadcast is ignored.
        if (selected != null && StreamUtils.isPlugSsid(ssid) && networkId != -1) {
            // Both SSIDs go through normalizeSsid before comparing. A mismatch is only logged, and
            // the step still advances to 10005 below.
            if (!TextUtils.equals(StreamUtils.normalizeSsid(ssid), StreamUtils.normalizeSsid(this.selectedSsid))) {
                Logger2.log(TAG, "onWifiConnected ssid : %s", StreamUtils.normalizeSsid(this.selectedSsid));
            }
            this.listener.onStepSelected(10005);
        }
    }

    // Shows the message after a short delay, then leaves this step
    public final void showError(String message) {
        // The message appears 2000 ms later on SchedulerHolder's scheduler. The subscription is
        // tracked like the scan timeout.
        rx.Subscription subscription = Observable.timer(2000L, TimeUnit.MILLISECONDS).observeOn(SchedulerHolder.getScheduler())
                .doOnNext(tick -> showErrorAndGoBack(message, tick)).subscribe();
        this.subscriptions.add(subscription);
    }

    public final void scanWifi() {
        List<ScanResult> scanResults = this.wifiManager.getScanResults();
        // A null or empty result list goes straight to the no-device error. A non-empty list whose
        // entries all fail the filter reaches the same error through connectToFoundDevice with
        // size 0.
        if (scanResults != null && scanResults.size() != 0) {
            final ArrayList<WifiItem> arrayList = new ArrayList<>();
            // The filter and addScanResult run on the background scheduler. doOnCompleted sits
            // after observeOn, so updateWifiList runs on SchedulerHolder's scheduler with the
            // complete list.
            rx.Subscription subscription = Observable.from(scanResults).filter(result -> isValidScanResult(result))
                    .doOnNext(result -> addScanResult(arrayList, result)).subscribeOn(ThreadSchedulers.background())
                    .observeOn(SchedulerHolder.getScheduler()).doOnCompleted(() -> updateWifiList(arrayList)).subscribe();
            this.subscriptions.add(subscription);
            return;
        }
        showError(getString(R.string.no_device_found));
    }

    public final void connectToFoundDevice() {
        int size = this.wifiItems.size();
        if (size == 0) {
            showError(getString(R.string.no_device_found));
            return;
        }
        // With exactly one plug, its SSID is remembered before connecting, so onWifiConnected can
        // accept the resulting broadcast.
        if (size == 1) {
            String ssid = this.wifiItems.get(0).ssid;
            this.selectedSsid = ssid;
            if (this.connector == null) {
                this.connector = new WifiConnector(activity);
            }
            // The outcome is observed through the STATE_CHANGE broadcasts handled by wifiReceiver,
            // not through a return value.
            this.connector.connectWifi(this.selectedSsid, "", 0, 30000);
            return;
        }
        // Several plugs found: let the user pick one
        Bundle bundle = new Bundle();
        // The list goes under the same key that PlugStep4Fragment.onAttach reads from its
        // arguments.
        bundle.putParcelableArrayList("wifi_scan_result", this.wifiItems);
        this.listener.onStepResult(10004, bundle);
    }
}
