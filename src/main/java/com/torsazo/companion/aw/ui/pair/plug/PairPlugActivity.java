/*
 * Runs a step-by-step plug pairing flow, showing one step fragment at a time in the fl_add_plug
 * container and reacting to the fragments through their listener callbacks. Every step is built by
 * PlugStepFactory and placed by performStepTransition, which picks the animation, chooses between
 * replacing or adding over a hidden fragment, and decides whether to push to the back stack. For
 * the Wi-Fi list, requestWifiNetwork asks the system for a Wi-Fi network. When that network
 * becomes available, scanWifiNetworks fills the shared wifiItems list, which fragments read
 * through getWifiItems, and reports the end of the scan by local broadcast. On startup the
 * activity also records the currently connected network id for reconnectSavedNetwork and caches
 * the time-zone rule. The pending subscriptions and the network callback are released in
 * onDestroy.
 */
package com.torsazo.companion.aw.ui.pair.plug;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.aw.ui.pair.plug.model.WifiItem;
import com.torsazo.companion.aw.ui.pair.plug.step.BasePlugStepFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugListFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep1Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep4Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep7Fragment;
import com.torsazo.companion.base.perms.PermissionActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;
import app.core.TimeRule;
import app.core.PlugSetupState;
import app.core.LocalBroadcastHelper;
import app.core.BaseActivity2;
import androidx.appcompat.app.ActionBar;
import app.core.WifiStateHelper;
import app.core.SchedulerHolder;
import app.core.ScanResult2;
import app.core.LocalPlugApi;
import app.core.SmartHomeApi;
import app.core.StreamUtils;
import app.core.PermissionUtils2;
import app.core.RetryWithDelay2;
import app.core.ThreadSchedulers;
import app.core.Logger2;
import app.core.CompositeDisposable2;
import app.core.PermissionUtil;
import app.core.TimeRuleCache;
import app.core.PlugStepFactory;

import rx.Observable;

/**
 * Acts as the single host and navigator for the plug step fragments. The fragments never navigate
 * themselves; they call back here.
 */
public class PairPlugActivity extends BaseActivity2 implements
    BasePlugStepFragment.PlugStepListener,
    PlugListFragment.OnWifiItemInteractListener {

    private static final String TAG = "PairPlugActivity";
    /**
     * Passed to PlugStepFactory like any other step code. performStepTransition never puts this
     * step on the back stack, so it serves as the root screen.
     */
    public static final int STEP_SAVED_ITEM = 10000;
    /**
     * Start step shown by onResume once PlugSetupState reports completion. Unlike STEP_SAVED_ITEM,
     * it is pushed to the back stack.
     */
    public static final int STEP_SHOW_BACK = 10001;
    /**
     * Request code for PermissionActivity. onActivityResult finishes the activity unless this
     * request returns RESULT_OK.
     */
    public static final int REQ_PERMISSION = 100;

    @BindView(R.id.tv_toolbar_title) TextView mTitleTv;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.iv_toolbar_right) ImageView mToolbarRightIv;

    public WifiManager wifiManager;
    public String[] permissions;
    /**
     * -1 means no network was recorded. It is set only by loadConnectedNetworkId, and
     * reconnectSavedNetwork does nothing while it stays -1.
     */
    public int networkId = -1;
    /**
     * Read only in onKeyDown. onBackPressed does not check it, so direct calls such as the one in
     * onWifiScanStart still navigate back.
     */
    public boolean backEnabled = true;
    public ConnectivityManager connectivityManager;
    /**
     * At most one callback is registered at a time, because requestWifiNetwork unregisters the
     * previous one before creating a new one.
     */
    public ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Holds the Wi-Fi scan and time-rule requests so that onDestroy can cancel them together.
     */
    public CompositeDisposable2 subscriptions = new CompositeDisposable2();

    /**
     * Cleared at the start of every scan and then filled with scanned networks, keeping each
     * non-empty SSID only once. Fragments read this same instance through getWifiItems.
     */
    public ArrayList<WifiItem> wifiItems = new ArrayList<>();

    @Override
    public String getModule() {
        return "ticplugpair";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pair_plug;
    }

    @Override
    public void initData() {
        // checkPermissions checks these on every onResume.
        permissions = new String[] {
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        };
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // Uses wifiManager, so it must run after the assignment above.
        loadConnectedNetworkId();
        fetchTimeRule();
    }

    @Override
    public void initView() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // 设置水波纹
        mToolbarRightIv.setBackgroundResource(R.drawable.ripple_black);
    }

    @Override
    public void onStepResult(int step, Bundle data) {
        // The transaction is only scheduled by commitAllowingStateLoss, so the fragment is not yet
        // attached and its arguments can still be set here.
        BasePlugStepFragment fragment = showStep(step);
        fragment.setArguments(data);
    }

    @Override
    public void onWifiListReceived(int step, ArrayList<WifiItem> items) {
        // The step number is passed on as the list fragment's retry value.
        addPlugListFragment(step, items);
    }

    @Override
    public void onStepSelected(int step) {
        showStep(step);
    }

    @Override
    public void onNextClicked() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onWifiItemSelected(WifiItem selectedItem) {
        // Step fragments are tagged with their simple class name in performStepTransition. If the
        // fragment is not shown, the lookup returns null and the selection is dropped.
        PlugStep4Fragment fragment = (PlugStep4Fragment) getSupportFragmentManager()
            .findFragmentByTag(PlugStep4Fragment.class.getSimpleName());
        if (fragment != null) {
            fragment.setSelectedItem(selectedItem);
        }
    }

    @Override
    public void onWifiScanStart() {
        // Back handling runs first, usually closing the panel on top. After that, the list
        // fragment, if it is still found by its tag, starts a new scan.
        onBackPressed();
        PlugListFragment fragment = (PlugListFragment) getSupportFragmentManager()
            .findFragmentByTag(PlugListFragment.class.getSimpleName());
        if (fragment != null) {
            fragment.refreshWifiList();
        }
    }

    @Override
    public void onSavedWifiItemSelected(ArrayList<WifiItem> items, int currentPosition) {
        PlugStep7Fragment plugStep7Fragment = (PlugStep7Fragment) getSupportFragmentManager()
            .findFragmentByTag(PlugStep7Fragment.class.getSimpleName());
        if (plugStep7Fragment != null) {
            plugStep7Fragment.updateWifiItem(items, currentPosition);
        }
    }

    @Override
    public void onErrorCode(int errorCode) {
        // Error codes are treated as step codes and shown sliding up from the bottom.
        showStepFromBottom(errorCode);
    }

    @Override
    public void onBackClicked() {
        // Pops everything above the back-stack entry named after PlugStep1Fragment. Flag 0 keeps
        // that entry itself.
        getSupportFragmentManager().popBackStack(PlugStep1Fragment.class.getSimpleName(), 0);
    }

    @Override
    public void onConnectionChanged(int step, boolean connected) {
        // When connected, the current fragment is replaced. Otherwise the new step is added over
        // the hidden current one, so going back shows the previous step again.
        if (connected) {
            showStep(step);
        } else {
            replaceStep(step);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_PERMISSION) {
            // Any result other than RESULT_OK, including a plain cancel, ends the pairing flow.
            if (resultCode != Activity.RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> childFragments = fm.getFragments();
        // Step fragments get the back event in getFragments order, and the first one that returns
        // true consumes it.
        for (Fragment childFragment : childFragments) {
            if (childFragment instanceof BasePlugStepFragment) {
                if (((BasePlugStepFragment) childFragment).handleBackPressed()) {
                    return;
                }
            }
        }
        // The last entry is never popped, so the container is not left empty. popBackStack would
        // throw after the state is saved, so in that case, and when one or no entry is left, the
        // activity is finished instead.
        if (fm.getBackStackEntryCount() > 1 && !fm.isStateSaved()) {
            fm.popBackStack();
        } else {
            PermissionUtil.finishAfterTransition(PairPlugActivity.this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling first stops scan and time-rule callbacks from touching the list or sending
        // broadcasts after destroy. After that the network callback is released.
        subscriptions.clear();
        unregisterNetworkCallback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While back is disabled, the hardware back key is consumed here, so onBackPressed is
        // never reached through the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && backEnabled == false) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentManager fm = getSupportFragmentManager();
        // The first step is chosen only when no step is shown yet. Coming back from the permission
        // screen or from the background therefore keeps the current step, and so do fragments
        // restored from saved state.
        if (fm.getBackStackEntryCount() == 0 && fm.findFragmentById(R.id.fl_add_plug) == null) {
            if(!PlugSetupState.isCompleted()) {
                showStepWithoutAnimation(STEP_SAVED_ITEM);
            } else {
                showStepWithoutAnimation(STEP_SHOW_BACK);
            }
        }
        // Runs on every resume, so while any permission is still missing the permission screen
        // opens again each time.
        checkPermissions();
    }

    public void setNavigationIcon(int highlightIcon) {
        mToolbar.setNavigationIcon(highlightIcon);
    }

    public void setToolbarTitle(int step_title_0) {
        mTitleTv.setText(step_title_0);
    }

    public void setBackEnabled(boolean enabled) {
        // Disabling removes the navigation icon. Enabling does not bring it back, so callers must
        // call setNavigationIcon again.
        if (!enabled) {
            mToolbar.setNavigationIcon(null);
        }
        backEnabled = enabled;
    }

    /**
     * Controls the visibility of the menu buttons at the right of the Toolbar
     *
     * @param visible true if the right icons of the Toolbar should be made visible
     */
    public void setRightIconVisible(boolean visible) {
        if (visible) {
            mToolbarRightIv.setVisibility(View.VISIBLE);
        } else {
            mToolbarRightIv.setVisibility(View.GONE);
        }
    }

    public void setRightIcon(int res) {
        mToolbarRightIv.setImageResource(res);
    }

    public ArrayList<WifiItem> getWifiItems() {
        return wifiItems;
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public ImageView getToolbarRightImageView() {
        return mToolbarRightIv;
    }

    /**
     * The scan starts only from onAvailable, so nothing happens if Wi-Fi is off at this call or
     * when the network arrives. The callback stays registered until the scan completes, the next
     * request or onDestroy.
     */
    public void requestWifiNetwork() {
        if (WifiStateHelper.isWifiEnabled(wifiManager)) {
            // 获取一个 Wi-Fi 网络
            connectivityManager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Asks for a Wi-Fi network that has internet capability.
            NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
            if (connectivityManager != null) {
                // Drops any earlier request, so only one callback can start scans.
                unregisterNetworkCallback();
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        if (WifiStateHelper.isWifiEnabled(wifiManager)) {
                            scanWifiNetworks(network);
                        }
                    }
                };
                // The request stays active until the callback is unregistered, either in
                // onCompleted of the scan, at the next request or in onDestroy.
                connectivityManager.requestNetwork(request, networkCallback);

            }
        }
    }

    public void scanWifiNetworks(Network network) {
        // Results from an earlier scan are dropped even if this scan later fails. The SSID set is
        // new for every scan.
        wifiItems.clear();
        final Set<String> ssidSet = new HashSet<>();
        // timeout comes after retryWhen, so the 30-second limit covers all retries together. When
        // it expires, onError receives a TimeoutException.
        rx.Subscription subscription3 = LocalPlugApi.getInstance().scanWifiNetworks(network)
            .retryWhen(new RetryWithDelay2(10, 1000))
            .timeout(30L, TimeUnit.SECONDS)
            .doOnSubscribe(() -> {
                // This sits below retryWhen, so it runs once per scan and not again on each retry.
                sendScanWifiCommand();
            })
            .flatMap(scanResult -> {
                // Splits one scan result into separate networks, so onNext sees one network at a
                // time.
                return toScanResults(scanResult);
            })
            .subscribeOn(ThreadSchedulers.io())
            .observeOn(SchedulerHolder.getScheduler())
            .subscribe(new rx.Subscriber<ScanResult2.ScannedWifi>() {
                @Override
                public void onCompleted() {
                    // On error the network callback stays registered until the next request or
                    // onDestroy.
                    unregisterNetworkCallback();
                    LocalBroadcastHelper.getInstance(PairPlugActivity.this).sendBroadcast(new Intent("action.SCAN_WIFI_FINISHED"));
                }

                @Override
                public void onError(Throwable error) {
                    LocalBroadcastHelper.getInstance(PairPlugActivity.this).sendBroadcast(new Intent("action.SCAN_WIFI_ERROR"));
                    Logger2.warn(TAG, "onErrorResumeNext: ", error);
                }

                @Override
                public void onNext(ScanResult2.ScannedWifi deviceScan) {
                    String deviceSsid = deviceScan.ssid;
                    // Empty SSIDs are skipped, and only the first result for an SSID is kept. For
                    // example, if the same SSID arrives at signal -40 and then -70, only the -40
                    // entry is added.
                    if (!TextUtils.isEmpty(deviceSsid) && !ssidSet.contains(deviceSsid)) {
                        ssidSet.add(deviceSsid);
                        WifiItem wifiItem = new WifiItem();
                        wifiItem.ssid = deviceSsid;
                        wifiItem.signal = deviceScan.signal;
                        wifiItem.encryption = deviceScan.encryption;
                        wifiItem.cipher = deviceScan.cipher;
                        wifiItems.add(wifiItem);
                    }
                }
            });
        // Registered so that onDestroy cancels a scan still in progress.
        subscriptions.add(subscription3);
    }

    public final void showStepFromBottom(int step) {
        // Mode 2 slides the step up from the bottom, and the step replaces the current content.
        performStepTransition(step, 2, true);
    }

    public final void checkPermissions() {
        if (!PermissionUtils2.hasAllPermissions(this, permissions)) {
            String title = getString(R.string.add_plug_desc_step_0);
            String content = getString(R.string.add_plug_desc_step_0);
            // The result arrives in onActivityResult under REQ_PERMISSION.
            PermissionActivity.start(this, REQ_PERMISSION, permissions, title, content);
        }
    }

    /**
     * Hides the last fragment in getFragments and adds the list over it on the back stack, so back
     * shows the hidden fragment again. At least one fragment must already be added; with none,
     * fragments.get throws IndexOutOfBoundsException.
     */
    public final void addPlugListFragment(int retry, ArrayList<WifiItem> items) {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        PlugListFragment fragment = PlugListFragment.newInstance(retry, items);
        String tag = fragment.getClass().getSimpleName();
        fm.beginTransaction()
            .setCustomAnimations(R.anim.dialog_slide_up, R.anim.dialog_slide_up_none, 0, R.anim.dialog_slide_down)
            .hide(fragments.get(fragments.size() - 1))
            .add(R.id.fl_add_plug, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    public final BasePlugStepFragment showStep(int step) {
        // The returned fragment is not yet attached when this returns.
        return performStepTransition(step, 1, true);
    }

    public final void showStepWithoutAnimation(int step) {
        performStepTransition(step, 0, true);
    }

    public final void replaceStep(int step) {
        performStepTransition(step, 1, false);
    }

    public final void unregisterNetworkCallback() {
        if (connectivityManager != null) {
            // The callback reference is kept after unregistering, so a second call lands in the
            // catch below.
            if (networkCallback != null) {
                try {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                } catch (Exception ex) {
                    // request to unregister on unregistered callback throws IllegalArgumentException
                    Logger2.warn(TAG, "NetworkCallback was already unregistered", ex);
                }
            }
        }
    }

    /**
     * animationMode 1 slides horizontally, 2 slides up from the bottom, and any other value uses
     * no custom animation. When backToPrevious is true, the container content is replaced;
     * otherwise the last fragment in getFragments is hidden and the new one is added on top. For
     * example, onConnectionChanged(step, false) leads to mode 1 with an add over the hidden
     * current step. Every step except STEP_SAVED_ITEM is pushed to the back stack under its class
     * simple name.
     */
    public final BasePlugStepFragment performStepTransition(int step, int animationMode, boolean backToPrevious) {
        BasePlugStepFragment fragment = PlugStepFactory.create(step);
        String tag = fragment.getClass().getSimpleName();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (animationMode == 1) {
            fragmentTransaction.setCustomAnimations(R.anim.activity_slide_in_from_right, R.anim.activity_slide_out_to_left,
                R.anim.activity_slide_in_from_left, R.anim.activity_slide_out_to_right);
        } else if (animationMode == 2) {
            fragmentTransaction.setCustomAnimations(R.anim.dialog_slide_up, R.anim.dialog_slide_up_none, 0, R.anim.dialog_slide_down);
        }if (backToPrevious) {
            // replace removes every fragment in the container, hidden ones included.
            fragmentTransaction.replace(R.id.fl_add_plug, fragment, tag);
        } else {
            List<Fragment> fragments = fm.getFragments();
            // The last fragment in getFragments is taken as the visible one, and an empty list
            // would throw here.
            fragmentTransaction.hide(fragments.get(fragments.size() - 1))
                .add(R.id.fl_add_plug, fragment, tag);
        }
        // Keeping STEP_SAVED_ITEM off the back stack means popping can never remove it and leave
        // the container empty.
        if (step != STEP_SAVED_ITEM) {
            fragmentTransaction.addToBackStack(tag);
        }
        fragmentTransaction.commitAllowingStateLoss();
        return fragment;
    }

    public final void loadConnectedNetworkId() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // The id is recorded only while connected to a network with a known SSID; getNetworkId
        // returns -1 when there is no current network.
        if (info != null && info.getNetworkId() != -1 && !StreamUtils.isUnknownSsid(info.getSSID())) {
            networkId = info.getNetworkId();
        }
    }

    public final void fetchTimeRule() {
        TimeZone timeZone = TimeZone.getDefault();
        String time_zone_id = timeZone.getID();
        // Fetch the time rule only if none is cached for this time zone
        if (TextUtils.isEmpty(TimeRuleCache.get(time_zone_id))) {
            // On success the rule is stored as Gson JSON under the zone id. Errors are only
            // logged, which leaves the cache empty, so the next launch tries again.
            rx.Subscription subscription3 = SmartHomeApi.getInstance().getTimeRule(time_zone_id)
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(new rx.Subscriber<TimeRule>() {
                    @Override
                    public void onError(Throwable e) {
                        Logger2.error(TAG, "getTimeRule error : ", e);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(TimeRule timeRule) {
                        final String timeRuleJson = new Gson().toJson(timeRule);
                        TimeRuleCache.put(time_zone_id, timeRuleJson);
                        Logger2.infoFormat(TAG, "getTimeRule TimeRule : %s", timeRuleJson);
                    }
                });
            subscriptions.add(subscription3);
        }
    }

    public void reconnectSavedNetwork() {
        // Does nothing when no network id was recorded at startup.
        if (networkId != -1) {
            // The source never signals next or completed, and the subscription is neither kept nor
            // added to subscriptions. Its only effect is running enableNetwork on the io
            // scheduler.
            Observable.unsafeCreate(subscriber -> {
                    enableNetwork(subscriber);
            })
                .subscribeOn(ThreadSchedulers.io())
                .subscribe();
        }
    }

    private void enableNetwork(rx.Subscriber subscriber) {
        // Passing true asks the system to also try to connect to this network, not just enable it.
        wifiManager.enableNetwork(networkId, true);
    }

    public static void sendScanWifiCommand() {
        // Only logs; no command is sent from here.
        Logger2.info(TAG, "Send scan Wi-Fi command to device");
    }

    public static Observable<ScanResult2.ScannedWifi> toScanResults(ScanResult2 scanResult) {
        // Emits each scanned network in list order and then completes. An empty list completes
        // with no items.
        return Observable.from(scanResult.deviceScan);
    }
}
