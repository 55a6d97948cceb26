/*
 * Lists Wi-Fi networks during plug pairing in one of two modes set by the list_type argument. Mode
 * 0 shows the items passed in and rescans through the phone's WifiManager. Mode 1 rebuilds its
 * list from getWifiItems each time a local broadcast reports a finished scan. While a scan runs,
 * the toolbar icon spins and a modal dialog shows, and the scanning flag blocks a second scan.
 * Picks go to the host through OnWifiItemInteractListener, and footer rows go to the step listener
 * as connection codes. Receivers are registered in initView and when the fragment is shown, and
 * released when it is hidden or its view is destroyed.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.pair.plug.model.WifiItem;

import java.util.ArrayList;

import app.core.WifiListAdapter;
import app.core.LocalBroadcastHelper;
import app.core.WifiUtils;
import app.core.SchedulerHolder;
import app.core.LoadingDialogHelper;
import app.core.StreamUtils;
import app.core.ThreadSchedulers;
import app.core.Logger2;

import rx.Observable;

public class PlugListFragment extends BasePlugStepFragment {

  @BindView(R.id.list_add_plug)
  ListView mListView;

  /**
   * Set only after mode 0 registers wifiScanReceiver, so releaseScan unregisters it at most once
   * per registration. Mode 1 leaves this false.
   */
  public boolean receiverRegistered;
  public PlugListFragment.OnWifiItemInteractListener wifiItemListener;
  /**
   * Either 0 or 1, read in onAttach. Any other value gets no title, no list and no receiver.
   */
  public int listType;
  /**
   * Mode 0 starts with the list_data argument. Mode 1 replaces this list with getWifiItems on each
   * build.
   */
  public ArrayList<WifiItem> wifiItems;
  public WifiListAdapter wifiAdapter;
  /**
   * Created on the first showLoadingView and reused afterwards; ending a load dismisses it but
   * keeps the reference.
   */
  public AlertDialog loadingDialog;
  public ObjectAnimator rotateAnimator;
  /**
   * Mode 0 receiver: new WifiManager scan results are read by loadWifiList, and other actions are
   * ignored.
   */
  public BroadcastReceiver wifiScanReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (TextUtils.equals(action, WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
        loadWifiList();
      }
    }
  };
  /**
   * Mode 1 receiver: a finished scan rebuilds the list, while an error only ends the loading state
   * and keeps the current rows.
   */
  public BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (TextUtils.equals(action, "action.SCAN_WIFI_FINISHED")) {
        setupScannedList();
      } else if (TextUtils.equals(action, "action.SCAN_WIFI_ERROR")) {
        scanning = false;
        hideLoadingView();
      }
    }
  };
  /**
   * Set when a rescan starts and cleared on finish, error and release. While it is true, the
   * toolbar action starts nothing.
   */
  public boolean scanning;

  @Override
  public void initToolbar() {
    setBackEnabled(true);
    setNavigationIcon(R.drawable.ic_back_close);
    setActionBarVisible(true);
    setSubtitle(R.drawable.ic_wifi_refresh);
    if (listType == 0) {
      setTitle(R.string.change_device);
    } else if (listType == 1) {
      setTitle(R.string.change_network);
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_list_add_plug;
  }

  @Override
  public void initView() {
    registerReceivers();
    if (listType == 0) {
      setupSavedList();
    } else if (listType == 1) {
      setupScannedList();
    }
  }

  /** Registers the receiver of the current mode: Wi-Fi scans for 0, the plug's scan results for 1. */
  private void registerReceivers() {
    if (listType == 0) {
      registerWifiReceiver(wifiScanReceiver);
      receiverRegistered = true;
    } else if (listType == 1) {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("action.SCAN_WIFI_FINISHED");
      intentFilter.addAction("action.SCAN_WIFI_ERROR");
      LocalBroadcastHelper.getInstance(context)
          .registerReceiver(scanResultReceiver, intentFilter);
    }
  }

  /**
   * Releases what registerReceivers and showLoadingView set up. The activity receiver is
   * unregistered only if the flag says it is registered. Clearing scanning lets a later refresh
   * start again.
   */
  public final void releaseScan() {
    if (receiverRegistered) {
      activity.unregisterReceiver(wifiScanReceiver);
      receiverRegistered = false;
    }
    if (rotateAnimator != null) {
      rotateAnimator.cancel();
    }
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
    if (scanResultReceiver != null) {
      LocalBroadcastHelper.getInstance(context)
          .unregisterReceiver(scanResultReceiver);
    }
    scanning = false;
  }

  /**
   * Ends only the visual loading state; callers clear scanning themselves.
   */
  public final void hideLoadingView() {
    if (rotateAnimator != null) {
      rotateAnimator.cancel();
    }
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  /**
   * Mode 1 toolbar action. It runs only when no scan is in progress and WifiUtils reports Wi-Fi
   * available, and it calls showNextStep after showing the spinner. The spinner stops when
   * setupScannedList runs or when scanResultReceiver gets an error.
   */
  public void refreshWifiList() {
    if (!scanning && WifiUtils.isWifiAvailable(wifiManager)) {
      scanning = true;
      showLoadingView();
      showNextStep();
    }
  }

  /**
   * The type and the items travel as arguments and are read back in onAttach. Storing items as a
   * Parcelable list requires WifiItem to be Parcelable.
   */
  public static PlugListFragment newInstance(int type, ArrayList<WifiItem> items) {
    PlugListFragment fragment = new PlugListFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("list_type", type);
    bundle.putParcelableArrayList("list_data", items);

    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host context must implement OnWifiItemInteractListener, otherwise attaching throws a
    // RuntimeException.
    if (context instanceof PlugListFragment.OnWifiItemInteractListener) {
      this.wifiItemListener = (PlugListFragment.OnWifiItemInteractListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must extend OnListFragmentInteractListener");
    }
    // Without arguments, listType stays 0 and wifiItems stays null, so mode 0 shows no rows.
    Bundle bundle = getArguments();
    if (bundle != null) {
      listType =
          bundle.getInt("list_type");
      wifiItems =
          bundle.getParcelableArrayList("list_data");
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releasing here keeps receivers, the animator and the dialog from outliving the views they
    // update.
    releaseScan();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    Logger2.debug("PlugListFragment", "onHiddenChanged: hidden = %s", hidden);
    // Showing the fragment again only reapplies the toolbar for mode 1. It registers the receiver
    // for the current mode again.
    if (hidden) {
      releaseScan();
    } else {
      registerReceivers();
      if (listType == 1) {
        initToolbar();
      }
    }
  }

  public final void setupSavedList() {
    // In mode 0 the toolbar action calls startWifiScan. Results come back through wifiScanReceiver
    // and loadWifiList, which clears scanning.
    setNavigationClickListener((v) -> {
      if (!scanning) {
        startWifiScan();
        scanning = true;
        showLoadingView();
      }
    });
    // A null or empty list gets no adapter and no click handler until loadWifiList fills it.
    if (wifiItems != null && wifiItems.size() > 0) {
      wifiAdapter =
          new WifiListAdapter(wifiItems, 0);
      mListView.setAdapter(wifiAdapter);
      mListView.setOnItemClickListener((parent, view, position, id) -> {
        // This list has no footers, so the position indexes wifiItems directly.
        wifiItemListener.onWifiItemSelected(wifiItems.get(position));
        goBack();
      });
    }
  }

  public final void setupScannedList() {
    // Runs on first show and after each finished scan, so any loading state ends first.
    scanning = false;
    hideLoadingView();

    // getWifiItems replaces the list object, so a new adapter is built over it each time.
    wifiItems = getWifiItems();
    if (wifiItems != null && wifiItems.size() > 0) {
      wifiAdapter =
          new WifiListAdapter(wifiItems, 1);
      mListView.setAdapter(wifiAdapter);
      // add footer views.
      View footerView1 = LayoutInflater.from(activity)
          .inflate(R.layout.item_plug_list, mListView,false);
      TextView textView =  footerView1.findViewById(R.id.tv_wifi_name);
      ImageView signalIconView = footerView1.findViewById(R.id.iv_wifi_signal);
      ImageView arrowIconView = footerView1.findViewById(R.id.iv_wifi_arrow);
      signalIconView.setVisibility(View.GONE);
      arrowIconView.setVisibility(View.VISIBLE);
      textView.setText(R.string.other);
      footerView1.setOnClickListener((view) -> listener.onConnectionChanged(10025, false));

      View footerView2 =
          LayoutInflater.from(context).inflate(R.layout.layout_wifi_list_footer, mListView, false);
      footerView2.setOnClickListener((view) -> listener.onConnectionChanged(10024, false));

      // Footers are attached only on the first non-empty build. Later builds inflate new footer
      // views but keep the two already in place.
      if (mListView.getFooterViewsCount() == 0) {
        mListView.addFooterView(footerView1);
        mListView.addFooterView(footerView2);
      }

      mListView.setOnItemClickListener((parent, view, position, id) -> {
        // Footer rows follow the adapter's items. With 3 networks, the items are at positions 0 to
        // 2 and the footers at 3 and 4, and this check keeps footer clicks from indexing past
        // wifiItems.
        if (position < wifiAdapter.getCount()) {
          // Unlike mode 0, the whole list and the picked index are passed back.
          wifiItemListener.onSavedWifiItemSelected(wifiItems, position);
          goBack();
        }
      });
    }
    // This is set outside the non-empty check, so a rescan is possible even when no networks were
    // found.
    setNavigationClickListener((v) -> {
      refreshWifiList();
    });
  }

  public final void showLoadingView() {
    // A new animator is created on every call. It rotates the toolbar icon 0 to 360 degrees every
    // 1000 ms at a steady rate and repeats until cancelled.
    rotateAnimator = ObjectAnimator.ofFloat(getToolbarIcon(), "rotation", 0f, 360f);
    rotateAnimator.setDuration(1000);
    rotateAnimator.setRepeatCount(Animation.INFINITE);
    rotateAnimator.setRepeatMode(Animation.RESTART);
    rotateAnimator.setInterpolator(new LinearInterpolator());
    rotateAnimator.start();
    // Because the dialog is not cancelable, it stays up until hideLoadingView or releaseScan
    // dismisses it.
    if (loadingDialog == null) {
      loadingDialog = (new LoadingDialogHelper()).showLoading(context);
      loadingDialog.setCancelable(false);
    }
    loadingDialog.show();
  }

  public final void loadWifiList() {
    // Results are gathered here and copied into wifiItems only in onCompleted. Once it exists,
    // wifiItems is cleared and refilled in place rather than reassigned, so it stays the same list
    // object the adapter was built with.
    ArrayList<WifiItem> items = new ArrayList<>();
    // Scan results are read on the io scheduler, filtered by SSID, and delivered on
    // SchedulerHolder's scheduler, where the fields and the adapter are updated.
    rx.Subscription wifiSubscription = rx.Observable.from(wifiManager.getScanResults())
        .filter((scanResult -> PlugListFragment.isSsidValid(scanResult)))
        .subscribeOn(ThreadSchedulers.io())
        .observeOn(SchedulerHolder.getScheduler())
        .subscribe(new rx.Subscriber<ScanResult>() {
          @Override
          public void onCompleted() {
            if (wifiItems == null) {
              wifiItems = new ArrayList<>();
            }
            wifiItems.clear();
            wifiItems.addAll(items);
            // If there is no adapter yet, because mode 0 began with a null or empty list,
            // setupSavedList builds one over the filled list.
            if (wifiAdapter != null) {
              wifiAdapter.notifyDataSetChanged();
            } else {
              setupSavedList();
            }

            scanning = false;
            hideLoadingView();
          }

          @Override
          public void onError(Throwable e) {
            // On error the list keeps its previous contents; only the loading state ends.
            scanning = false;
            hideLoadingView();
            Logger2.e("PlugListFragment", "onWifiScannedByWifiManager onError: ", e);
          }

          @Override
          public void onNext(ScanResult scanResult) {
            // Only ssid, level and capabilities are filled. password stays null, and signal,
            // encryption and cipher stay 0.
            WifiItem item = new WifiItem();
            item.ssid = scanResult.SSID;
            item.level = scanResult.level;
            item.capabilities = scanResult.capabilities;
            items.add(item);
            Logger2.debug("PlugListFragment", "onWifiScannedByWifiManager : %s", scanResult);
          }
        });
    subscriptions.add(wifiSubscription);
  }

  /**
   * Returns a boxed Boolean for the filter. Results whose SSID StreamUtils counts as empty are not
   * listed.
   */
  private static Boolean isSsidValid(ScanResult scanResult) {
    return StreamUtils.isNotEmpty(scanResult.SSID);
  }

  /**
   * The host must implement this, as onAttach checks. onWifiItemSelected receives a single pick
   * from mode 0, and onSavedWifiItemSelected receives the mode 1 list with the picked index.
   */
  public interface OnWifiItemInteractListener {
    void onWifiItemSelected(WifiItem wifiItem);

    void onSavedWifiItemSelected(ArrayList<WifiItem> wifiItems, int position);
  }
}
