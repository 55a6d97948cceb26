/*
 * Shows duration cards from the view model's durationData in a list, and the order button opens
 * PayActivity. The list views are built only once both external storage permissions are held. If
 * either is missing, a request with code 100 is made, and onRequestPermissionsResult builds the
 * views and fills them from the value already loaded. The observer writes only when the adapter
 * exists, so data that arrives before the grant is picked up afterwards from getValue.
 */
package com.torsazo.companion.recorder.ui.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.R;
import com.torsazo.companion.proto.SoundConverDurationProto;
import com.torsazo.companion.recorder.ui.pay.PayActivity;

import app.core.BaseToolbarActivity;
import app.core.DuringCardAdapter;
import androidx.lifecycle.Observer;
import app.core.PermissionCheck;
import app.core.PermissionUtil;
import app.core.SoundViewModel;

public class AudioDuringActivity  extends BaseToolbarActivity implements
        View.OnClickListener {
  public Button orderButton;
  public RecyclerView durationList;
  public DuringCardAdapter adapter;
  public SoundViewModel viewModel;

  @Override
  public int getLayoutId() {
    return R.layout.activity_audio_during;
  }

  public final void initViews() {
    orderButton = (Button) findViewById(R.id.order);
    durationList = (RecyclerView) findViewById(R.id.during_list);
    durationList.setLayoutManager(new LinearLayoutManager(this));
    adapter = new DuringCardAdapter(this);
    durationList.setAdapter(adapter);
    orderButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if(v.getId() == R.id.order) {
      startActivity(new Intent(this, PayActivity.class));
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.during_card_title);
    viewModel = ViewModelProviders.of(this).get(SoundViewModel.class);
    // Observing before the views exist is harmless because the observer skips delivery while
    // adapter is null.
    observeDurations();
    if (PermissionCheck.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED
        || PermissionCheck.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      PermissionUtil.requestPermissions(this,
          new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.WRITE_EXTERNAL_STORAGE},
          100);
    } else {
      initViews();
    }
    // The load starts whether or not the permissions are granted yet.
    viewModel.loadDurations();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Returns for another request code, for views that are already built, and for an empty result
    // array, which is what a cancelled request delivers.
    if (requestCode != 100 || adapter != null || grantResults.length == 0) {
      return;
    }
    // A single denied permission leaves the screen without its list.
    for (int result : grantResults) {
      if (result != PackageManager.PERMISSION_GRANTED) {
        return;
      }
    }
    initViews();
    // Data delivered while waiting was skipped by the observer, so the current value is read
    // directly here.
    SoundConverDurationProto.SoundConverDurationResp resp = viewModel.durationData.getValue();
    if (resp != null) {
      adapter.setData(resp.getSoundConverDurationList());
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  public final void observeDurations() {
    viewModel.durationData.observe(this,
        new Observer<SoundConverDurationProto.SoundConverDurationResp>() {
      @Override public void onChanged(SoundConverDurationProto.SoundConverDurationResp resp) {
        if (adapter != null) {
          adapter.setData(resp.getSoundConverDurationList());
        }
      }
    });
  }
}
