/*
 * Shows a vertical list of history entries for one kid from the last 14 days. onCreate reads the
 * device_info extra, initView sets up the toolbar and the RecyclerView with its adapter, and
 * initData creates the ViewModel and starts loadHistory, whose results replace the adapter's data.
 * When the extra is missing or its kidsId is empty, the screen closes before any query is made.
 */
package com.torsazo.tickids.daily.view;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.device.DeviceInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.ResourceIds5;
import app.core.LayoutIds3;
import app.core.VoiceHistoryViewModel;
import app.core.VoiceHistoryAdapter;
import app.core.KidPointBean;
import app.core.BaseSubscriber;
import app.core.Logger2;
import app.core.ColorIds;
import app.core.StringIds2;

public class VoiceDetailActivity extends BaseActivity2 {
  public RecyclerView recyclerView;

  public VoiceHistoryViewModel viewModel;
  public VoiceHistoryAdapter adapter;
  public DeviceInfo deviceInfo;

  public final void setupRecyclerView() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new VoiceHistoryAdapter(this);
    recyclerView.setAdapter(adapter);
  }

  public final void loadHistory() {
    // The cutoff is 14 days before now: 14 × 86,400,000 ms = 1,209,600,000 ms subtracted from the
    // current time.
    long endMillTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(14);
    viewModel.getHistorySince(endMillTime).subscribe(new BaseSubscriber<List<KidPointBean>>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        // Errors are only logged, so the adapter's data is left unchanged.
        Logger2.e("VoiceDetailActivity", "get daily list error", e);
      }

      @Override
      public void onNext(List<KidPointBean> zuoyeTrainBeans) {
        // Each emission replaces the whole list, so the adapter must already exist from
        // setupRecyclerView.
        adapter.setData(zuoyeTrainBeans);
      }
    });

  }

  public final void initData() {
    // TextUtils.isEmpty is true for both null and an empty string, so either one closes the
    // screen.
    if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.kidsId)) {
      Logger2.debug("VoiceDetailActivity", "setData:-------------------------------------------- ");
      viewModel = ViewModelProviders.of(this).get(VoiceHistoryViewModel.class);
      viewModel.setKidsId(deviceInfo.kidsId);
    } else {
      Logger2.debug("VoiceDetailActivity", "no    mDeviceInfo");
      finish();
      return;
    }
    // Reached only after viewModel has been created; on the else path the early return keeps
    // loadHistory from calling a null viewModel.
    loadHistory();
  }

  @Override
  public int getLayoutId() {
    return LayoutIds3.activity_voice_detail;
  }

  @Override
  public String getModule() {
    return "tickids";
  }

  @Override
  public String getPageName() {
    return "query_history";
  }

  public final void initView() {
    setTitle(StringIds2.voice_detail_title);
    setToolbarBackground(ColorIds.toolbar_color);
    setImmersiveStatusBar(ColorIds.toolbar_color);
    recyclerView = findViewById(ResourceIds5.recycler_view);
    setupRecyclerView();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    deviceInfo = getIntent().getParcelableExtra("device_info");
    // initView must run before initData, because loadHistory sends its results to the adapter that
    // initView creates.
    initView();
    initData();
  }
}
