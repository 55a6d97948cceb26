/*
 * Provides the shared base for each step of a plug pairing flow hosted by PairPlugActivity. On
 * attach it captures the host both as a PlugStepListener and as a PairPlugActivity, and takes the
 * WifiManager from the host. Subclasses supply initToolbar and initView, which onViewCreated calls
 * in that order once the view exists. Most helpers forward straight to the host for toolbar,
 * navigation, Wi-Fi and network actions, so a step only works inside that activity. Rx work a step
 * starts goes into the shared subscriptions container, which is cleared when the view is
 * destroyed.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.torsazo.companion.aw.ui.pair.plug.PairPlugActivity;
import com.torsazo.companion.aw.ui.pair.plug.model.WifiItem;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.core.BaseFragment4;
import app.core.CompositeDisposable2;
import app.core.SchedulerProvider;

import rx.Observable;

public abstract class BasePlugStepFragment extends BaseFragment4 {

    /**
     * Callbacks a step uses to report to its host; onAttach requires the attaching context to
     * implement them.
     */
    public interface PlugStepListener {
        void onStepSelected(int position);

        void onStepResult(int position, Bundle result);

        void onBackClicked();

        void onErrorCode(int errorCode);

        void onConnectionChanged(int status, boolean suc);

        void onWifiListReceived(int error, ArrayList<WifiItem> wifiItems);

        void onNextClicked();

        void onWifiScanStart();
    }

    /**
     * activity, wifiManager and listener are set in onAttach and stay null before it, so the
     * helpers below must not run earlier.
     */
    public PairPlugActivity activity;
    public WifiManager wifiManager;
    public PlugStepListener listener;

    /**
     * Collects Rx work started by this step so onDestroyView can clear it together with the view.
     */
    public CompositeDisposable2 subscriptions = new CompositeDisposable2();

    @Override
    public String getModule() {
        return "ticplugpair";
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both checks must pass or attaching fails with a RuntimeException; the listener check
        // runs first, so a context lacking both reports the listener error.
        if (context instanceof PlugStepListener) {
            listener = (PlugStepListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implements OnFragmentActivityInteractListener");
        }
        if (context instanceof PairPlugActivity) {
            activity = (PairPlugActivity) context;
            // Read once here, so every later Wi-Fi call in the step uses the host's instance.
            wifiManager = activity.getWifiManager();
        } else {
            throw new RuntimeException(context.toString() + " must extend PairPlugActivity");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscriptions.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initToolbar runs before initView on every new view, so toolbar state is reapplied each
        // time the step's view is recreated.
        initToolbar();
        initView();
    }

    public abstract void initToolbar();

    public abstract void initView();

    public ImageView getToolbarIcon() {
        return activity.getToolbarRightImageView();
    }

    public ArrayList<WifiItem> getWifiItems() {
        return activity.getWifiItems();
    }

    /**
     * The default does not consume the back press; a subclass returns true when it handled the
     * press itself.
     */
    public boolean handleBackPressed() {
        return false;
    }

    public void goBack() {
        activity.onBackPressed();
    }

    /**
     * Delegates to the host's reconnectSavedNetwork; no step change happens in this class.
     */
    public void openNextStep() {
        activity.reconnectSavedNetwork();
    }

    /**
     * Registers on the host activity for scan-result and network-state broadcasts; unregistering
     * is left to the caller, as nothing here does it.
     */
    public void registerWifiReceiver(BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        activity.registerReceiver(receiver, filter);
    }

    public void showNextStep() {
        activity.requestWifiNetwork();
    }

    public void setActionBarVisible(boolean visible) {
        activity.setRightIconVisible(visible);
    }

    public void setBackEnabled(boolean enabled) {
        activity.setBackEnabled(enabled);
    }

    public void setNavigationIcon(int res) {
        activity.setNavigationIcon(res);
    }

    public void setSubtitle(int subtitle) {
        activity.setRightIcon(subtitle);
    }

    /**
     * Attaches the listener to the toolbar's right image view, the same view getToolbarIcon
     * returns.
     */
    public void setNavigationClickListener(View.OnClickListener listener) {
        activity.getToolbarRightImageView().setOnClickListener(listener);
    }

    public void setTitle(int title) {
        activity.setToolbarTitle(title);
    }

    public void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        activity.startActivity(intent);
    }

    /**
     * Only asks the platform to scan; results arrive as SCAN_RESULTS_AVAILABLE_ACTION broadcasts,
     * which registerWifiReceiver listens for.
     */
    public void startWifiScan() {
        wifiManager.startScan();
    }

    // Shows the soft keyboard after a short delay
    public void scheduleShowSoftInput() {
        // Added to subscriptions so it is cleared with the view; observeOn moves the single 200 ms
        // emission to the main thread before the keyboard is touched.
        subscriptions.add(Observable.timer(200L, TimeUnit.MILLISECONDS)
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .doOnNext(aLong -> showSoftInput(aLong)).subscribe());
    }

    private void showSoftInput(Long aLong) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard state rather than forcing it shown, so calling
            // this while the keyboard is already up hides it.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the decor view's window token, so the keyboard is hidden for the whole window
            // whichever view has focus.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
