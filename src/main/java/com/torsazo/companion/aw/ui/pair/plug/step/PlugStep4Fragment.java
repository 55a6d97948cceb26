/*
 * Lets the user confirm or change which discovered plug network to join, then joins it and waits
 * for confirmation. onAttach reads the scanned list from the arguments, and initView preselects
 * its first item and registers wifiReceiver. A tap on the device row hands the list to the
 * listener, and setSelectedItem applies a new choice. Next opens a loading dialog, starts the
 * connection and arms a 60-second timer that reports 10022. A completed connection to the selected
 * SSID cancels that timer, closes the dialog and reports 10005.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.torsazo.companion.R;
import com.torsazo.companion.aw.ui.pair.plug.model.WifiItem;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.core.WifiConnector;
import app.core.SchedulerHolder;
import app.core.LoadingDialogHelper;
import app.core.StreamUtils;
import app.core.Logger2;
import app.core.BaseDialog;

import rx.Observable;

public class PlugStep4Fragment extends BasePlugStepFragment {
    private static final String TAG = "PlugStep4Fragment";
    /**
     * A new loading dialog is created by each startConnect call. It is cancelled on timeout and
     * dismissed on success.
     */
    public AlertDialog dialog;
    public WifiConnector connector;
    /**
     * Kept apart from subscriptions so a successful connection can stop just this timer.
     */
    private rx.Subscription connectTimeoutSubscription;

    @BindView(R.id.bt_plug)
    Button mButton;

    @BindView(R.id.tv_plug_desc)
    TextView mDescTv;

    @BindView(R.id.rl_add_plug_device_item)
    RelativeLayout mDeviceItemRl;

    @BindView(R.id.tv_plug_hint)
    TextView mHintTv;

    @BindView(R.id.tv_add_plug_device_ssid)
    TextView mSsidTv;
    public boolean receiverRegistered = false;
    /**
     * Starts as the first scanned item and is replaced through setSelectedItem. startConnect reads
     * its ssid, so it must be set before Next is tapped.
     */
    public WifiItem selectedItem;
    /**
     * Null when the fragment was attached without arguments.
     */
    public ArrayList<WifiItem> wifiItems;
    public BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "android.net.wifi.STATE_CHANGE")) {
                WifiInfo connectionInfo = PlugStep4Fragment.this.wifiManager.getConnectionInfo();
                if (connectionInfo != null && connectionInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                    Logger2.log(PlugStep4Fragment.TAG, "onReceive : %s", connectionInfo);
                    PlugStep4Fragment.this.onWifiConnected(connectionInfo);
                }
            }
        }
    };

    /**
     * The dialog is cancelled before the step changes, so it does not stay over the next screen.
     */
    private void onConnectTimeout(Long tick) {
        this.dialog.cancel();
        this.listener.onStepSelected(10022);
    }

    /**
     * Each tap creates a fresh dialog and a fresh 60-second timer and overwrites the stored timer
     * reference. The 30000 passed to the connector is separate from this timer.
     */
    public final void startConnect() {
        LoadingDialogHelper loadingDialogHelper = new LoadingDialogHelper();
        this.dialog = loadingDialogHelper.showLoading(this.activity);
        this.dialog.show();
        if (this.connector == null) {
            this.connector = new WifiConnector(activity);
        }
        this.connector.connectWifi(this.selectedItem.ssid, "", 0, 30000);
        rx.Subscription subscription = Observable.timer(60L, TimeUnit.SECONDS).observeOn(SchedulerHolder.getScheduler())
                .doOnNext(tick -> onConnectTimeout(tick)).subscribe();
        this.subscriptions.add(subscription);
        this.connectTimeoutSubscription = subscription;
    }

    public final void onWifiConnected(WifiInfo info) {
        int networkId = info.getNetworkId();
        String ssid = info.getSSID();
        WifiItem wifiItem = this.selectedItem;
        // Connections are ignored unless an item is selected, the SSID is a plug SSID and
        // networkId is not -1.
        if (wifiItem != null && StreamUtils.isPlugSsid(ssid) && networkId != -1) {
            String expectedSsid = StreamUtils.normalizeSsid(wifiItem.ssid);
            // A different plug SSID is logged and does not advance the flow.
            if (!TextUtils.equals(StreamUtils.normalizeSsid(ssid), expectedSsid)) {
                Logger2.log(TAG, "onWifiConnected : %s", expectedSsid);
                return;
            }
            // Unsubscribing before advancing ensures onConnectTimeout cannot fire after the step
            // has moved to 10005.
            if (this.connectTimeoutSubscription != null) {
                this.connectTimeoutSubscription.unsubscribe();
                this.connectTimeoutSubscription = null;
            }
            AlertDialog currentDialog = this.dialog;
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
            this.listener.onStepSelected(10005);
        }
    }

    @Override
    public int getLayoutId() {
        return com.torsazo.companion.ai.R.layout.fragment_plug_step_4;
    }

    @Override
    public void initToolbar() {
        setBackEnabled(true);
        setActionBarVisible(false);
        setNavigationIcon(R.drawable.ic_toolbar_back_black);
        setTitle(com.torsazo.companion.ai.R.string.add_plug_title_step_4);
    }

    @Override
    public void initView() {
        this.mDescTv.setText(com.torsazo.companion.ai.R.string.add_plug_desc_step_4);
        this.mButton.setText(com.torsazo.companion.ai.R.string.next);
        this.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PlugStep4Fragment.this.onNextClicked(view);
            }
        });
        // When present, the list must hold at least one item, since index 0 is read
        // unconditionally.
        ArrayList<WifiItem> arrayList = this.wifiItems;
        if (arrayList != null) {
            WifiItem wifiItem = arrayList.get(0);
            this.selectedItem = wifiItem;
            this.mSsidTv.setText(wifiItem.ssid);
        }
        this.mDeviceItemRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener receives 0 and the whole scanned list, not just the current
                // selection.
                PlugStep4Fragment.this.listener.onWifiListReceived(0, PlugStep4Fragment.this.wifiItems);
            }
        });
        this.mHintTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PlugStep4Fragment.this.onHintClicked(view);
            }
        });
        // The receiver is live from view creation, not from the Next tap. An earlier completed
        // connection to the preselected SSID therefore also advances the step.
        registerWifiReceiver(this.wifiReceiver);
        this.receiverRegistered = true;
    }

    private void onNextClicked(View view) {
        startConnect();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Reads the same key that PlugStep3Fragment uses when it finds several plugs.
            this.wifiItems = arguments.getParcelableArrayList("wifi_scan_result");
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering is skipped if initView never registered the receiver, avoiding Android's
        // exception for unknown receivers.
        if (this.receiverRegistered) {
            this.activity.unregisterReceiver(this.wifiReceiver);
            this.receiverRegistered = false;
        }
        super.onDestroyView();
    }

    private void onHintClicked(View v) {
        // The hint only reports error code 10027 and leaves the current selection and connection
        // untouched.
        this.listener.onErrorCode(10027);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Toolbar settings are restored only when the fragment is shown again, not when it is
        // hidden.
        if (!hidden) {
            initToolbar();
        }
    }

    /**
     * Must be called while the view is bound, because it writes the new SSID into mSsidTv.
     */
    public void setSelectedItem(WifiItem item) {
        this.selectedItem = item;
        this.mSsidTv.setText(item.ssid);
    }
}
