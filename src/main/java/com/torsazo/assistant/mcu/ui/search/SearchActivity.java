/*
 * Hosts the add-device search flow in one fragment container and chooses the fragment to show from
 * a string key. onCreate reads an optional "type" key and the lite device type from the launching
 * intent. It falls back to the navigation screen when the key is missing. Every fragment built by
 * switchFragmentByKey gets the device type in its arguments, and a fully granted result for
 * request code 10 moves the flow on to the scan screen.
 */
package com.torsazo.assistant.mcu.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torsazo.companion.ai.R;

import app.core.BaseMvpActivity;
import app.core.PermissionUtils;
import app.core.RootFragment;
import app.core.SearchNavigationFragment;
import app.core.SearchPresenter;

public class SearchActivity extends BaseMvpActivity<SearchPresenter> {

  public String liteDeviceType;

  /**
   * Puts only the device type extra on the intent, so onCreate finds no "type" key and opens the
   * navigation screen.
   */
  public static void start(Context context, String liteDeviceType) {
    Intent intent = new Intent(context, SearchActivity.class);
    intent.putExtra("lite_device_type", liteDeviceType);
    context.startActivity(intent);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_watch_lite_search;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.watch_lite_add_device);

    String fragmentKey = getIntent().getStringExtra("type");
    liteDeviceType = getIntent().getStringExtra("lite_device_type");
    if (TextUtils.isEmpty(fragmentKey)) {
      fragmentKey = "key_navigation";
    }
    switchFragmentByKey(fragmentKey);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only request code 10 is handled here; if any permission is denied, the current fragment
    // stays in place.
    if (requestCode == 10) {
      if (PermissionUtils.allGranted(grantResults)) {
        switchFragmentByKey("key_scan");
      }
    }
  }

  @Override
  public Class<SearchPresenter> getPresenterClass() {
    return SearchPresenter.class;
  }

  @Override
  public SearchPresenter createPresenter() {
    return new SearchPresenter();
  }

  public SearchPresenter getSearchPresenter() {
    return presenter;
  }

  public void switchFragment(Fragment fragment) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    // A root fragment clears the whole back stack first
    if (fragment instanceof RootFragment) {
      fragmentManager.popBackStack(null, 1);
    }

    FragmentTransaction transition = fragmentManager.beginTransaction();
    transition.replace(R.id.fragment_container, fragment);
    // The first fragment put into an empty container is not added to the back stack, so pressing
    // back from it leaves the activity instead of showing an empty container.
    if (fragmentManager.findFragmentById(R.id.fragment_container) != null) {
      transition.addToBackStack(null);
    }
    transition.commit();
  }

  /**
   * Each call builds a new fragment. Any key other than "key_navigation" or "key_scan" does
   * nothing, and liteDeviceType must be read before the first call or the fragments receive null.
   */
  public void switchFragmentByKey(String fragmentKey) {
    Bundle bundle = new Bundle();
    bundle.putString("lite_device_type", liteDeviceType);
    if ("key_navigation".equals(fragmentKey)) {
      Fragment fragment = new SearchNavigationFragment();
      fragment.setArguments(bundle);
      switchFragment(fragment);
    } else if ("key_scan".equals(fragmentKey)) {
      Fragment fragment = new ScanFragment();
      fragment.setArguments(bundle);
      switchFragment(fragment);
    }
  }

  @Override
  public String getPageName() {
    return null;
  }
}
