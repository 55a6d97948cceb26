/*
 * Hosts a TickidsDeviceFragment and closes itself when the device provider no longer lists any kid
 * it was opened for. onCreate takes the device_list entry and the fragment arguments from the data
 * bundle extra, or else from the plain intent extras. It then registers with DeviceListProvider,
 * and onDestroy unregisters. onDeviceListChanged matches devices by kidsId.
 */
package com.torsazo.tickids.device;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torsazo.tickids.base.BaseActivity2;

import java.util.ArrayList;
import java.util.List;

import app.core.DeviceListListener;
import app.core.DeviceListProvider;
import app.core.LayoutIds3;
import app.core.ResourceIds5;
import app.core.StringIds2;
import app.core.TickidsDeviceFragment;

public class TickidsHomeActivitiy extends BaseActivity2 implements DeviceListListener {

  /**
   * Starts empty and stays empty when the intent carries neither the data bundle nor other extras.
   */
  public ArrayList<DeviceInfo> deviceList = new ArrayList<>();

  @Override
  public int getLayoutId() {
    return LayoutIds3.activity_tickids_home;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setTitle(getString(StringIds2.device_title));
    Fragment mHomeFragment = new TickidsDeviceFragment();

    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction beginTransaction = fm.beginTransaction();
    // The add is only queued; arguments are attached before the commit below, so the fragment has
    // them when it is created.
    beginTransaction.add(ResourceIds5.fl_content, mHomeFragment);
    if (getIntent() != null && getIntent().getBundleExtra("data") != null) {
      deviceList = getIntent().getBundleExtra("data").getParcelableArrayList("device_list");
      mHomeFragment.setArguments(getIntent().getBundleExtra("data"));
    } else if (getIntent() != null && getIntent().getExtras() != null) {
      deviceList = getIntent().getExtras().getParcelableArrayList("device_list");
      mHomeFragment.setArguments(getIntent().getExtras());
    }

    // Lets the commit go through even after state was saved, at the cost of the transaction not
    // being restored if the state is later reused.
    beginTransaction.commitAllowingStateLoss();

    // Paired with removeListener in onDestroy so the provider stops calling back a destroyed
    // activity.
    DeviceListProvider.getInstance(this).addListener(this);
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    DeviceListProvider.getInstance(this).removeListener(this);
  }

  /**
   * Finishes when the provider list is empty or holds none of this screen's devices; one match (the
   * same kid, as a reload lists it again) is enough to stay.
   */
  @Override
  public void onDeviceListChanged() {
    List<DeviceInfo> mList = DeviceListProvider.getInstance(this).getDeviceList();
    if (mList == null || mList.size() == 0) {
      finish();
    } else {
      // Example: opened for kid A; a new provider list of B and A returns at A and stays; a list
      // of only B ends the loops and finishes. TextUtils.equals also treats two null kidsIds as a
      // match.
      for (int i = 0; i < deviceList.size(); i++) {
        for (DeviceInfo bound : mList) {
          if (TextUtils.equals(bound.kidsId, deviceList.get(i).kidsId)) {
            return;
          }
        }
      }
      finish();
    }

  }
}
