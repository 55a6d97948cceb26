/*
 * Sends the chosen Wi-Fi settings to the plug and then polls the server until the plug reports it
 * is bound. onAttach reads the WifiItem that PlugStep7Fragment put under "wifi_item_selected".
 * initView starts the spinner and configDeviceNetwork, which requests a Wi-Fi network and calls
 * sendConfigCommandToDevice. A zero statusCode with a nonempty clientId starts startBindingCheck,
 * which queries the bind status every 3 s. retryCount is shared by onNext, takeUntil and retry,
 * and the subscriptions set holds timers and requests so onBindFailure can cancel them together.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;
import com.torsazo.companion.aw.ui.pair.plug.model.WifiItem;

import java.util.concurrent.TimeUnit;

import app.core.BindResponse;
import app.core.ClipboardUtil;
import app.core.ConfigRequest;
import app.core.ControlResponse;
import app.core.DisplayUtils;
import com.google.gson.Gson;
import app.core.LocalBroadcastHelper;
import app.core.LocalPlugApi;
import app.core.Logger2;
import app.core.NetworkUtils;
import app.core.SmartHomeApi;
import app.core.PlugConfigResponse;
import app.core.SchedulerHolder;
import app.core.StreamUtils;
import app.core.ThreadSchedulers;
import app.core.TimeRuleResponse;
import app.core.TimeZoneInfo;
import app.core.TimeZoneUtils;
import app.core.ViewAnimations;
import app.core.WifiUtils;

import rx.Observable;

/**
 * 配网：AP连接成功，对设备配网，并轮询查询绑定状态
 */
public class PlugStep8Fragment extends BasePlugStepFragment {
    /**
     * Set from a successful config response and used as the key of each bind status query.
     */
    public String clientId;

    @BindView(R.id.tv_plug_desc)
    TextView mDescTv;
    @BindView(R.id.iv_plug_icon)
    ImageView mIconIv;
    @BindView(R.id.iv_plug_sync)
    ImageView mSyncIv;

    /**
     * Null when no arguments were passed. configDeviceNetwork then waits 3 s and goes to step
     * 10010 without contacting the plug.
     */
    public WifiItem wifiItem;
    /**
     * Latest bind flag from polling. onBindFailure redirects only while it is false.
     */
    public boolean bound;
    /**
     * Reset to 0 when polling starts, raised by each unbound answer and each retry, and set to 20
     * once bound. Past 20, takeUntil ends polling and onNext or onCompleted calls onBindFailure.
     * Past 3, each poll first checks the Wi-Fi connection.
     */
    public int retryCount;

    /**
     * Set by networkCallback only while Wi-Fi is on, and given to fetchConfig. It stays null until
     * onAvailable runs.
     */
    public Network network;
    public ConnectivityManager connectivityManager;
    /**
     * Kept so onDestroyView can unregister the request made in configDeviceNetwork.
     */
    public ConnectivityManager.NetworkCallback networkCallback;

    @Override
    public void initToolbar() {
        setBackEnabled(false);
        setTitle(R.string.add_plug_title_step_8);
        setActionBarVisible(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plug_sync;
    }

    @Override
    public void initView() {
        mDescTv.setText(R.string.add_plug_desc_step_8);
        mIconIv.setImageResource(R.drawable.pic_add_plug_step_8);
        // The sync icon is shifted 78 dp to the right before it starts spinning.
        mSyncIv.setTranslationX(DisplayUtils.dp2px(78.0F));
        ViewAnimations.startReverseSpin(mSyncIv);
        configDeviceNetwork();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before the view exists, so wifiItem is set before initView starts the
        // configuration.
        Bundle bundle = getArguments();
        if (bundle != null) {
            //retrieve the wifiItem
            wifiItem = bundle.getParcelable("wifi_item_selected");
        }
    }

    public final void configDeviceNetwork() {
        Logger2.info("PlugStep8Fragment", "start configDeviceNetwork");
        printWifiInfo();
        if (wifiItem == null) {
            // Adding the timer to subscriptions means clearing that set cancels it.
            rx.Subscription subscription = Observable.timer(3000L, TimeUnit.MILLISECONDS)
                    .observeOn(SchedulerHolder.getScheduler())
                    .doOnNext(this::onConfigTimeout)
                    .subscribe();
            subscriptions.add(subscription);
            return;
        }

        //申请网络
        connectivityManager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        //network request callback and connect
        if (connectivityManager != null) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network net) {
                    if (WifiUtils.isWifiEnabled(wifiManager)) {
                        network = net;
                    }
                }
            };
            connectivityManager.requestNetwork(request, networkCallback);
        }
        // The command goes out right after requestNetwork, without waiting for onAvailable, so
        // network may still be null when fetchConfig gets it.
        sendConfigCommandToDevice();
    }

    /**
     * Builds a ConfigRequest from the chosen item, the stored user id and token, the time zone and
     * the current time, and sends it to the plug. With Wi-Fi off it opens step 10022 instead.
     */
    public final void sendConfigCommandToDevice() {
        Logger2.info("PlugStep8Fragment", "start sendConfigCommandToDevice");
        printWifiInfo();
        if (!WifiUtils.isWifiEnabled(wifiManager)) {
            openErrorPage();
            return;
        }
        ConfigRequest configRequest = new ConfigRequest();

        // SSID and password are passed as the item holds them, Base64 encoded. An open network's
        // password is the empty string.
        configRequest.wifiSsid = wifiItem.ssid;
        configRequest.wifiPassword = wifiItem.password;
        configRequest.wifiCipher = wifiItem.cipher;
        configRequest.wifiEncrypt = wifiItem.encryption;

        configRequest.userId = ClipboardUtil.getUserId();
        configRequest.userToken = ClipboardUtil.getUserToken();

        String tz = TimeZoneUtils.getTimezoneId();
        configRequest.timezone = tz;
        // Whole seconds since the epoch. For example, 12345 ms would give 12.
        configRequest.timestamp = System.currentTimeMillis() / 1000;
        // A time rule that fails to load or parse is only logged, and the request is sent without
        // it.
        try {
            String rule = TimeZoneUtils.getTimeRule(tz);
            Gson jb = new Gson();
            TimeRuleResponse response = jb.fromJson(rule, TimeRuleResponse.class);
            configRequest.timeRule = response.timeRule;
            Logger2.debug("PlugStep8Fragment", "Current TimeRuleResponse : %s", rule);
        } catch (Exception e) {
            Logger2.error("PlugStep8Fragment", "TimeRuleResponse parse error", e);
        }
        // The call runs on a background scheduler, and its callbacks run on SchedulerHolder's
        // scheduler.
        final rx.Subscription subscription = LocalPlugApi.getInstance()
                .fetchConfig(configRequest, network)
                .subscribeOn(ThreadSchedulers.background())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(new rx.Subscriber<PlugConfigResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        Logger2.info("PlugStep8Fragment", "configNetwork onStart");
                        printWifiInfo();
                    }

                    @Override
                    public void onNext(PlugConfigResponse response) {
                        Logger2.debug("PlugStep8Fragment", "configNetwork onNext : %s ", response);
                        printWifiInfo();
                        // A nonzero statusCode means the plug refused the config, so the flow
                        // goes to page 10010 as for an empty clientId.
                        if (response.statusCode == 0) {
                            clientId = response.clientId;
                            if (TextUtils.isEmpty(clientId)) {
                                listener.onStepSelected(10010);
                            } else {
                                startBindingCheck();
                            }
                        } else {
                            listener.onStepSelected(10010);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        Logger2.info("PlugStep8Fragment", "configNetwork onCompleted");
                        printWifiInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.error("PlugStep8Fragment", "configNetwork onError : ", e);
                        printWifiInfo();
                        openErrorPage();
                    }
                });
        subscriptions.add(subscription);
    }

    public final void printWifiInfo() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            Logger2.debug("PlugStep8Fragment", "Wi-Fi info : %s", wifiInfo);
        }
    }

    /**
     * Polls queryBindStatus every 3 s, starting from retryCount 0. Each tick passes takeUntil and
     * then bindStatusRequest, and an error subscribes to the whole chain again while shouldRetry
     * allows it.
     */
    public final void startBindingCheck() {
        retryCount = 0;
        rx.Subscription subscription = Observable.interval(3000L, TimeUnit.MILLISECONDS)
                .takeUntil(this::shouldStop)
                .flatMap(this::bindStatusRequest)
                .retry(this::shouldRetry)
                .subscribeOn(ThreadSchedulers.background())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(new rx.Subscriber<BindResponse>() {
                    @Override
                    public void onNext(BindResponse bindResponse) {
                        Logger2.debug("PlugStep8Fragment", "bind device response %s", bindResponse);
                        bound = bindResponse.bind;
                        if (bound) {
                            // A bound plug sets retryCount to 20, then the device's time zone is
                            // sent and step 10009 is opened.
                            retryCount = 20;
                            updateDeviceInfo(bindResponse.device);
                            listener.onStepSelected(10009);
                        } else {
                            // Each unbound answer increments the count. After 21 unbound answers
                            // retryCount is 21, and the next unbound answer calls onBindFailure.
                            if (retryCount > 20) {
                                onBindFailure();
                            } else {
                                retryCount++;
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // takeUntil completes the stream once retryCount passes 20, and in that
                        // case polling ends in failure here.
                        if (retryCount > 20) {
                            Logger2.info("PlugStep8Fragment", "bind device retry count has beyond max_count");
                            printWifiInfo();
                            onBindFailure();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.error("PlugStep8Fragment", "bind device error : ", e);
                        printWifiInfo();
                        onBindFailure();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Cancels every tracked timer and request. If the plug is not bound, it picks where to go by
     * the phone's Wi-Fi state. No connection info, network id -1, or an SSID that StreamUtils
     * treats as a device AP leads to onConnectionChanged(10023, false). Anything else goes to step
     * 10010.
     */
    public final void onBindFailure() {
        subscriptions.clear();
        if (!bound) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null ||
                    wifiInfo.getNetworkId() == -1 ||
                    StreamUtils.isDeviceApSsid(wifiInfo.getSSID())) {
                Logger2.info("PlugStep8Fragment", "No Wi-Fi connected or has connected to device AP.");
                listener.onConnectionChanged(10023, false);
            } else {
                Logger2.debug("PlugStep8Fragment", "bind device failure and now the Wi-Fi : %s", wifiInfo);
                listener.onStepSelected(10010);
            }
        }
    }

    public final void openErrorPage() {
        listener.onStepSelected(10022);
    }

    private Boolean shouldStop(Long aLong) {
        Logger2.debug("PlugStep8Fragment", "config network takeUntil : %d", retryCount);
        return retryCount > 20;
    }

    /**
     * Uses a post-increment. A count of 5 returns true and leaves 6, while 20 returns false and
     * leaves 21, so the error then reaches onError.
     */
    private Boolean shouldRetry(Integer integer, Throwable throwable) {
        Logger2.debug("PlugStep8Fragment", "retry : %d", retryCount);
        return retryCount++ < 20;
    }

    /**
     * After more than 3 attempts, a lost Wi-Fi connection calls openNextStep, yet the query for
     * clientId is still returned and sent.
     */
    private Observable<BindResponse> bindStatusRequest(Long aLong) {
        if (retryCount > 3) {
            if (!NetworkUtils.isWifiConnected(App.getContext())) {
                Logger2.info("PlugStep8Fragment", "Wi-Fi is not connected, send restore wifi message.");
                openNextStep();
            }
        }
        return SmartHomeApi.getInstance().queryBindStatus(clientId);
    }

    private void onConfigTimeout(Long aLong) {
        listener.onStepSelected(10010);
    }

    /**
     * Sends the phone's time zone for the newly bound device id. The request is not added to
     * subscriptions, so clearing them does not cancel it, and a failure is only logged.
     */
    public final void updateDeviceInfo(DeviceItem deviceItem) {
        TimeZoneInfo tz = new TimeZoneInfo();
        tz.id = deviceItem.id;
        tz.name = TimeZoneUtils.getTimezoneName();
        tz.displayType = TimeZoneUtils.getDisplayType();
        tz.timezone = TimeZoneUtils.getTimezoneId();

        SmartHomeApi.getInstance().updateDevice(tz).subscribeOn(ThreadSchedulers.background())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(
                        this::onDeviceChanged,
                        e -> Logger2.error("PlugStep8Fragment", "updateDeviceInfo error ", e)
                );

    }

    /**
     * The response content is ignored. Any success broadcasts the device change.
     */
    private void onDeviceChanged(ControlResponse attributes) {
        sendDeviceChangedBroadcast();
    }

    public final void sendDeviceChangedBroadcast() {
        LocalBroadcastHelper.getInstance(App.getContext()).sendBroadcast(new Intent("action.IOT_DEVICE_CHANGED"));
    }

    /**
     * Releases the network request made in configDeviceNetwork. Without a callback, nothing was
     * requested.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.debug("PlugStep8Fragment", "onHiddenChanged: hidden = %s", hidden);
        // Showing the page again restores the toolbar and restarts polling from retryCount 0 with
        // the clientId already held.
        if (!hidden) {
            initToolbar();
            startBindingCheck();
        }
    }

    @Override
    public String getPageName() {
        return "ticplugpair_waiting_result";
    }
}
