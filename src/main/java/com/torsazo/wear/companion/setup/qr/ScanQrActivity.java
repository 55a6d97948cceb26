/*
 * Hosts the QR setup flow: camera permission gates the UI, a Bluetooth check runs on every start,
 * and one container swaps between a view-finder page and a settings page. initUi builds the
 * key-to-fragment map and shows the view finder, either from onCreate when the camera is already
 * allowed or from onActivityResult after the permission screen returns RESULT_OK. A Bluetooth
 * state receiver lives only between onStart and onStop and toggles the enable-Bluetooth dialog.
 * Fragments read settings and the logout flag through the public accessors.
 */
package com.torsazo.wear.companion.setup.qr;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torsazo.companion.R;
import com.torsazo.companion.base.perms.PermissionActivity;
import com.torsazo.wear.companion.setup.settings.SettingsFragment;
import com.torsazo.wear.settings.SettingsInfo;

import java.util.HashMap;
import java.util.Map;

import app.core.AccountSyncHelper;
import app.core.BaseActivity3;
import app.core.ConfirmDialog;
import app.core.Logger;
import app.core.PermissionUtils;

public class ScanQrActivity extends BaseActivity3 {
  public static final String KEY_VIEW_FINDER = "key_view_finder";
  public static final String KEY_SETTINGS = "key_settings";
  public static final String CAN_LOGOUT = "logout";
  public static final int SET_UP_REQUEST_CODE = 99;
  public static final int RESULT_CODE_OK = 100;
  private static final String TAG = "ScanQrActivity";
  private static final int REQUEST_CODE_MUST_PERM_REQUEST = 1;
  private static final String[] MUST_PERMISSIONS = {
    Manifest.permission.CAMERA
  };
  private static final IntentFilter BLUETOOTH_ACTIVATED_FILTER =
      new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
  private boolean mCanLogout = true;
  private ConfirmDialog mBtDialog;
  private String mCurrentKey;
  private SettingsInfo mSettingsInfo;
  private Map<String, Class<? extends Fragment>> mFragments;
  /**
   * Intermediate states such as turning on or off are ignored, so the dialog changes only once the
   * adapter settles; a missing extra defaults to STATE_OFF and shows the dialog.
   */
  private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
      if (state == BluetoothAdapter.STATE_OFF) {
        showOpenBtnDialog();
      } else if (state == BluetoothAdapter.STATE_ON) {
        closeBtnDialog();
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_scan_qr);
    // Without camera permission the UI stays empty here, and onStart's checkMustPermissions opens
    // the permission screen instead.
    if (PermissionUtils.hasAllPermissions(this, Manifest.permission.CAMERA)) {
      initUi();
      AccountSyncHelper.sync(getApplicationContext());
    }
  }

  @Override
  public void onDestroy() {
    // Undoes the keep-screen-on flag added in initUi.
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is swallowed while the settings page is shown.
    if (keyCode == KeyEvent.KEYCODE_BACK && KEY_SETTINGS.equals(mCurrentKey)) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Logger.log(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
    // A setup result of 99 with 100 moves to settings, while request 1 with RESULT_OK means the
    // camera was granted and the deferred UI can now be built.
    if (SET_UP_REQUEST_CODE == requestCode && RESULT_CODE_OK == resultCode) {
      switchFragmentByKey(KEY_SETTINGS);
    } else if (requestCode == REQUEST_CODE_MUST_PERM_REQUEST && resultCode == RESULT_OK) {
      initUi();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    checkBluetooth();
    // Registered here and unregistered in onStop so the pair stays balanced across each visible
    // period.
    registerReceiver(mBroadcastReceiver, BLUETOOTH_ACTIVATED_FILTER);
    checkMustPermissions();
  }

  @Override
  public void onStop() {
    super.onStop();
    unregisterReceiver(mBroadcastReceiver);
  }

  /**
   * A null bitmap leaves the current background unchanged.
   */
  public void setBgBmp(Bitmap bitmap) {
    if (null != bitmap) {
      findViewById(R.id.root).setBackground(new BitmapDrawable(getResources(), bitmap));
    }
  }

  public SettingsInfo getSettingsInfo() {
    return mSettingsInfo;
  }

  public void setSettingsInfo(SettingsInfo settings) {
    this.mSettingsInfo = settings;
  }

  public boolean canLogout() {
    return mCanLogout;
  }

  /**
   * Requires initUi to have filled mFragments and expects one of the two registered keys;
   * mCurrentKey is set first so onKeyDown sees the new page even though the commit is
   * asynchronous.
   */
  public void switchFragmentByKey(String key) {
    Logger.log(TAG, "switchFragmentByKey:" + key);
    mCurrentKey = key;
    Class<? extends Fragment> fragmentClass = mFragments.get(mCurrentKey);
    Fragment fragment = null;
    try {
      // Each switch builds a new fragment instance through its no-argument constructor.
      fragment = fragmentClass.newInstance();
    } catch (InstantiationException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
    if (fragment == null) {
      return;
    }
    switchFragment(fragment);
  }

  private void checkBluetooth() {
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    // Without an adapter, a state screen is opened with state 0 and this activity finishes; the
    // return avoids dereferencing the null adapter.
    if (bluetoothAdapter == null) {
      Intent intent = new Intent(this, BluetoothStateActivity.class);
      intent.putExtra("state", 0);
      startActivity(intent);
      finish();
      return;
    }
    if (!bluetoothAdapter.isEnabled()) {
      showOpenBtnDialog();
    } else {
      closeBtnDialog();
    }
  }

  private void checkMustPermissions() {
    if (!PermissionUtils.hasAllPermissions(this, MUST_PERMISSIONS)) {
      String message;
      if (Logger.isDebug()) {
        message = getString(R.string.main_permission_denied_rationale_debug);
      } else {
        message = getString(R.string.main_permission_denied_rationale);
      }
      // The same rationale text is passed for both message arguments; debug builds get their own
      // wording.
      PermissionActivity.start(this, REQUEST_CODE_MUST_PERM_REQUEST, MUST_PERMISSIONS, message,
          message);
    }
  }

  private void closeBtnDialog() {
    if (mBtDialog != null && mBtDialog.isShowing()) {
      mBtDialog.dismiss();
    }
  }

  private void initUi() {
    hideToolBar();
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    mCanLogout = getIntent().getBooleanExtra(CAN_LOGOUT, true);
    mFragments = new HashMap<>();
    mFragments.put(KEY_VIEW_FINDER, ViewFinderFragment.class);
    mFragments.put(KEY_SETTINGS, SettingsFragment.class);
    switchFragmentByKey(KEY_VIEW_FINDER);
  }

  private void showOpenBtnDialog() {
    // Both checkBluetooth and the receiver can call this, so an already visible dialog is kept
    // rather than stacked.
    if (mBtDialog != null && mBtDialog.isShowing()) {
      return;
    }
    mBtDialog = new ConfirmDialog(this);
    mBtDialog.setTitle(R.string.bluetooth_disable);
    mBtDialog.setMessage(getString(R.string.bluetooth_open));
    mBtDialog.setOnActionListener(new ConfirmDialog.DialogActionListener() {
      @Override
      public void onSubmit() {
        // Enabling triggers STATE_ON, which the receiver uses to dismiss this dialog. Cancel does
        // nothing, so the dialog returns on the next onStart while Bluetooth is off.
        BluetoothAdapter.getDefaultAdapter().enable();
      }

      @Override
      public void onCancel() {

      }
    });
    mBtDialog.show();
  }

  private void switchFragment(Fragment fragment) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.fragment_container, fragment);
    // Only later switches are pushed to the back stack, so the first page (view finder) has no
    // entry to pop back to. For example, view finder to settings pushes one entry.
    if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
      transaction.addToBackStack(null);
    }
    // Allows the commit after state is saved, such as from onActivityResult, at the cost of losing
    // this change if the activity is recreated.
    transaction.commitAllowingStateLoss();
  }
}
