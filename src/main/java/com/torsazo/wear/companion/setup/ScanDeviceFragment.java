/*
 * Runs a Bluetooth scan screen during companion setup. While the fragment is started, it listens
 * for discovery broadcasts and adds each found device to one shared adapter. It then animates up
 * to six device slots into view, and a dialog list shows every device. A tap on a slot or on a
 * dialog row goes through pairWith, which checks the device name against whether the companion is
 * installed, removes any existing bond, and passes the device to the host activity's
 * StateCallback. onStart registers the receiver before it starts discovery; onStop drops pending
 * posts, cancels discovery, clears the slots' state and then unregisters.
 */
package com.torsazo.wear.companion.setup;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torsazo.companion.R;
import com.torsazo.companion.TicwearWatchMainActivity;
import com.torsazo.companion.setting.CompanionSetting;

import app.core.AppNameUtils;
import app.core.BluetoothDeviceUtils;

public class ScanDeviceFragment extends Fragment implements View.OnClickListener {
  private final static String TAG = "ScanDeviceFragment";

  /**
   * Step in milliseconds between slot reveals: slot k (1-based) appears k * DELAY after the
   * showBluetoothCircles call that first finds it filled, so the third slot appears at 600 ms.
   */
  private final static long DELAY = 200;

  /**
   * Host activity, cast in onAttach; it receives pair requests and is told through btDisable of
   * every adapter state change.
   */
  private StateCallback mStateCallback;
  /**
   * Slot reveals, the delayed reposition and pair requests are all posted here, which lets onStop
   * cancel every pending one with a single call.
   */
  private Handler mHandler = new Handler();

  private BluetoothDeviceAdapter mDeviceAdapter;
  private BluetoothDialog mDialog;

  private Button mFirstBt;
  private Button mSecondBt;
  private Button mThirdBt;
  private Button mFourthBt;
  private Button mFifthBt;
  private Button mSixthBt;

  private TextView mFirstTv;
  private TextView mSecondTv;
  private TextView mThirdTv;
  private TextView mFourthTv;
  private TextView mFifthTv;
  private TextView mSixthTv;

  /**
   * One flag per slot, set when that slot's reveal is scheduled so later calls only refresh its
   * icon and label; stopDiscovery clears all six.
   */
  private boolean mHasShownFirstBt;
  private boolean mHasShownSecondBt;
  private boolean mHasShownThirdBt;
  private boolean mHasShownFourthBt;
  private boolean mHasShownFifthBt;
  private boolean mHasShownSixthBt;

  /**
   * Becomes true only after the delayed reposition that follows the sixth reveal has run; after
   * that, each call with more than six devices repositions at once.
   */
  private boolean mAllAnimationDone;
  /**
   * Set whenever more than six devices are known; the sixth slot's reveal checks it to decide
   * whether to schedule a reposition after its own animation.
   */
  private boolean mNeedRepositionBt;


  /**
   * Static and shared by all instances: covers device found, discovery finished and adapter state
   * changed.
   */
  private final static IntentFilter BT_EVENT_FILTER = new IntentFilter();

  static {
    BT_EVENT_FILTER.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
    BT_EVENT_FILTER.addAction(BluetoothDevice.ACTION_FOUND);
    BT_EVENT_FILTER.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
  }

  /**
   * Dialog listing every found device; the fragment gives it the same adapter that feeds the six
   * slots, so both views read one data set.
   */
  public static class BluetoothDialog extends Dialog
          implements View.OnClickListener, AdapterView.OnItemClickListener {
    ListView mListView;
    Callback mCallback;

    public interface Callback {
      void onCancel();
      void onSelect(BluetoothDevice device);
    }

    @Override
    public void onClick(View v) {
      if (v.getId() == R.id.cancel) {
        if (mCallback != null) {
          mCallback.onCancel();
        }
        cancel();
      }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The cast holds because setAdapter is the only place an adapter is set on this list.
      BluetoothDeviceAdapter adapter = (BluetoothDeviceAdapter) mListView.getAdapter();
      final BluetoothDevice device = adapter.getItem(position).device;

      // A row without a device keeps the dialog open and shows a hint instead of closing.
      if (device != null) {
        if (mCallback != null) {
          mCallback.onSelect(device);
        }
        cancel();
      } else {
        Toast.makeText(getContext(), R.string.choose_pair_device, Toast.LENGTH_SHORT).show();
      }
    }

    public void setAdapter(BluetoothDeviceAdapter adapter) {
      mListView.setAdapter(adapter);
    }

    /**
     * The content is built in the constructor, so setAdapter and setCallback work right after
     * construction.
     */
    public BluetoothDialog(Context context) {
      super(context, android.R.style.Theme_Holo_Light_DialogWhenLarge);
      init();
    }

    public void setCallback(Callback callback) {
      mCallback = callback;
    }

    private void init() {
      // Must come before setContentView; Android rejects a window feature request once content has
      // been set.
      requestWindowFeature(Window.FEATURE_NO_TITLE);

      setContentView(R.layout.dialog_bluetooth_device_list);

      mListView = (ListView) findViewById(R.id.list);
      mListView.setOnItemClickListener(this);
      findViewById(R.id.cancel).setOnClickListener(this);
    }
  }

  private final BroadcastReceiver mBtActionReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // The RSSI falls back to the adapter's UNKNOWN_RSSI when the extra is missing; the class
      // extra is passed on but onDeviceFound does not use it.
      if (BluetoothDevice.ACTION_FOUND.equals(action)) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        BluetoothClass bluetoothClass = intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
        short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI,
                BluetoothDeviceAdapter.UNKNOWN_RSSI);
        onDeviceFound(device, bluetoothClass, rssi);

      } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
        // Discovery ends by itself, so it is restarted here, but only while the fragment is
        // visible, to keep scanning for as long as the user sees the screen.
        if (isVisible()) {
          BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
          /* restart discovery */
          if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
          }
          bluetoothAdapter.startDiscovery();
        }
      } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
        // Every state change, whatever the new state, goes to the host through btDisable and
        // closes an open device dialog.
        mStateCallback.btDisable();

        if (mDialog != null && mDialog.isShowing()) {
          mDialog.dismiss();
        }
      }
    }
  };

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host activity must implement StateCallback, or this cast throws ClassCastException on
    // attach.
    mStateCallback = (StateCallback) activity;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.cancel) {
      // Cancel finishes the whole host activity, not just this fragment.
      getActivity().finish();
    } else if (id == R.id.more) {
      mDialog.show();
    } else if (id == R.id.first_bt) {
      // Slot buttons map to adapter positions 0 to 5; pairWithDevice ignores a tap on a position
      // the adapter does not have yet.
      pairWithDevice(0);
    } else if (id == R.id.second_bt) {
      pairWithDevice(1);
    } else if (id == R.id.third_bt) {
      pairWithDevice(2);
    } else if (id == R.id.fourth_bt) {
      pairWithDevice(3);
    } else if (id == R.id.fifth_bt) {
      pairWithDevice(4);
    } else if (id == R.id.sixth_bt) {
      pairWithDevice(5);
    } else if (id == R.id.setting) {
      try {
        // Opens the notification access settings by action string; on a device without that screen
        // the exception is swallowed and the tap does nothing.
        startActivity(new Intent(
            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
      } catch (ActivityNotFoundException e) {
        ;
      }
    } else if (id == R.id.later) {
      // Records that setup has started before leaving, and skips pairing.
      CompanionSetting.setStartedFlag(getActivity().getApplicationContext());
      jumpToMainPage();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_looking_for_device, container, false);

    // A new adapter and dialog are made for each view; the dialog is wired to this same adapter.
    mDeviceAdapter = new BluetoothDeviceAdapter(getActivity());
    mDialog = new BluetoothDialog(getActivity());

    // Cancelling the dialog does nothing more, so discovery and the slots carry on.
    mDialog.setCallback(new BluetoothDialog.Callback() {
      @Override
      public void onCancel() {

      }

      @Override
      public void onSelect(BluetoothDevice device) {
        pairWith(device);
      }
    });
    mDialog.setAdapter(mDeviceAdapter);

    initUi(root);

    return root;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Dismissing here keeps the dialog's window from staying attached after the fragment is
    // destroyed.
    if (mDialog != null) {
      mDialog.dismiss();
    }
  }

  private void initUi(View root) {
    mFirstBt = (Button) root.findViewById(R.id.first_bt);
    mSecondBt = (Button) root.findViewById(R.id.second_bt);
    mThirdBt = (Button) root.findViewById(R.id.third_bt);
    mFourthBt = (Button) root.findViewById(R.id.fourth_bt);
    mFifthBt = (Button) root.findViewById(R.id.fifth_bt);
    mSixthBt = (Button) root.findViewById(R.id.sixth_bt);

    mFirstTv = (TextView) root.findViewById(R.id.first_tv);
    mSecondTv = (TextView) root.findViewById(R.id.second_tv);
    mThirdTv = (TextView) root.findViewById(R.id.third_tv);
    mFourthTv = (TextView) root.findViewById(R.id.fourth_tv);
    mFifthTv = (TextView) root.findViewById(R.id.fifth_tv);
    mSixthTv = (TextView) root.findViewById(R.id.sixth_tv);

    mFirstBt.setOnClickListener(this);
    mSecondBt.setOnClickListener(this);
    mThirdBt.setOnClickListener(this);
    mFourthBt.setOnClickListener(this);
    mFifthBt.setOnClickListener(this);
    mSixthBt.setOnClickListener(this);

    root.findViewById(R.id.cancel).setOnClickListener(this);
    root.findViewById(R.id.more).setOnClickListener(this);
    root.findViewById(R.id.later).setOnClickListener(this);
    // The settings entry is shown and clickable only after the first setup; otherwise it keeps its
    // layout visibility and has no listener.
    if (!CompanionSetting.isFirstSetup(getActivity().getApplicationContext())) {
      View setting = root.findViewById(R.id.setting);
      setting.setVisibility(View.VISIBLE);
      setting.setOnClickListener(this);
    }
  }

  /**
   * True when the two checks agree. Companion installed and a watch name gives true; installed and
   * a non-watch name gives false; neither gives true.
   */
  private boolean isVersionMatched (String deviceName) {
    boolean compInstalled = AppNameUtils.isCompanionInstalled(getActivity());
    boolean isWatchDevice = AppNameUtils.isWatchName(deviceName);

    return (compInstalled && isWatchDevice) || (!compInstalled && !isWatchDevice);
  }


  private void jumpToMainPage() {
    Intent intent = new Intent(getActivity(), TicwearWatchMainActivity.class);
    // NEW_TASK together with CLEAR_TASK empties the task, so Back from the main page cannot return
    // to setup.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    getActivity().startActivity(intent);
    getActivity().finish();
  }


  private void onDeviceFound(BluetoothDevice device, BluetoothClass bluetoothClass,
                             short rssi) {
    // The device is added with only its RSSI; the slots are updated on every find, but the dialog
    // list is refreshed only while the dialog is showing.
    mDeviceAdapter.add(device, null, null, rssi);
    showBluetoothCircles();
    if (mDialog.isShowing()) {
      showDeviceList();
    }
  }

  private void pairWith(BluetoothDevice device) {
    // A null device, as from a broadcast without the device extra, is ignored.
    if (device == null) {
      return;
    }

    // A name that does not fit the companion install state shows a tip and stops the pairing.
    if (!isVersionMatched(device.getName())) {
      Toast.makeText(getActivity(), R.string.tips_hand_pair_mismatch, Toast.LENGTH_SHORT).show();
      return;
    }

    // An existing bond is removed first, so the host starts pairing from an unbonded device.
    if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
      BluetoothDeviceUtils.removeBond(device);
    }

    // Posted rather than called, so the request runs after the current click handler returns, and
    // onStop drops it if the screen stops first.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        mStateCallback.pairDevice(device);
      }
    });
  }

  private void pairWithDevice(int pos) {
    // Guards a slot tapped before that position exists: with a count of 3, pos 4 does nothing.
    if (mDeviceAdapter.getCount() > pos) {
      BluetoothDeviceAdapter.BtDevice device = (BluetoothDeviceAdapter.BtDevice) mDeviceAdapter.getItem(pos);
      pairWith(device.device);
    }
  }

  /**
   * Rebinds all six slots from positions 0 to 5 and needs at least six items; both callers run it
   * only after more than six devices have been counted.
   */
  private void repositionDevice() {
    mFirstBt.setBackgroundResource(mDeviceAdapter.getItem(0).getIconRes());
    mFirstTv.setText(mDeviceAdapter.getItem(0).name);

    mSecondBt.setBackgroundResource(mDeviceAdapter.getItem(1).getIconRes());
    mSecondTv.setText(mDeviceAdapter.getItem(1).name);

    mThirdBt.setBackgroundResource(mDeviceAdapter.getItem(2).getIconRes());
    mThirdTv.setText(mDeviceAdapter.getItem(2).name);

    mFourthBt.setBackgroundResource(mDeviceAdapter.getItem(3).getIconRes());
    mFourthTv.setText(mDeviceAdapter.getItem(3).name);

    mFifthBt.setBackgroundResource(mDeviceAdapter.getItem(4).getIconRes());
    mFifthTv.setText(mDeviceAdapter.getItem(4).name);

    mSixthBt.setBackgroundResource(mDeviceAdapter.getItem(5).getIconRes());
    mSixthTv.setText(mDeviceAdapter.getItem(5).name);
  }

  /**
   * For each of positions 0 to 5 that holds an item, the first call schedules a reveal: a pop from
   * 0.1 scale with a 600 ms bounce and a 400 ms label fade. Later calls only refresh the icon and
   * label. For example, a first call with count 3 schedules slots one to three at 200, 400 and 600
   * ms.
   */
  private void showBluetoothCircles() {
    int count = mDeviceAdapter.getCount();
    if (count > 0) {
      if (!mHasShownFirstBt) {
        mHasShownFirstBt = true;
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            mFirstBt.setVisibility(View.VISIBLE);
            // The runnable reads the adapter when it runs, not when it is scheduled, so it shows
            // whatever sits at that position by then.
            mFirstBt.setBackgroundResource(mDeviceAdapter.getItem(0).getIconRes());
            mFirstBt.setAlpha(0.0f);
            mFirstBt.setScaleX(0.1f);
            mFirstBt.setScaleY(0.1f);
            mFirstBt.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f)
                    .setDuration(600).setInterpolator(new BounceInterpolator()).start();

            mFirstTv.setVisibility(View.VISIBLE);
            mFirstTv.setText(mDeviceAdapter.getItem(0).name);
            mFirstTv.setAlpha(0.0f);
            mFirstTv.animate().alpha(1.0f).setDuration(400).start();
          }
        }, DELAY);
      } else {
        // The slot is already scheduled or shown, so it is rebound in place with no animation.
        mFirstBt.setBackgroundResource(mDeviceAdapter.getItem(0).getIconRes());
        mFirstTv.setText(mDeviceAdapter.getItem(0).name);
      }
    }

    if (count > 1) {
      if (!mHasShownSecondBt) {
        mHasShownSecondBt = true;
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            mSecondBt.setVisibility(View.VISIBLE);
            mSecondBt.setBackgroundResource(mDeviceAdapter.getItem(1).getIconRes());
            mSecondBt.setAlpha(0.0f);
            mSecondBt.setScaleX(0.1f);
            mSecondBt.setScaleY(0.1f);
            mSecondBt.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f)
                    .setDuration(600).setInterpolator(new BounceInterpolator()).start();

            mSecondTv.setVisibility(View.VISIBLE);
            mSecondTv.setText(mDeviceAdapter.getItem(1).name);
            mSecondTv.setAlpha(0.0f);
            mSecondTv.animate().alpha(1.0f).setDuration(400).start();
          }
        }, 2 * DELAY);
      } else {
        mSecondBt.setBackgroundResource(mDeviceAdapter.getItem(1).getIconRes());
        mSecondTv.setText(mDeviceAdapter.getItem(1).name);
      }
    }

    if (count > 2) {
      if (!mHasShownThirdBt) {
        mHasShownThirdBt = true;
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            mThirdBt.setVisibility(View.VISIBLE);
            mThirdBt.setBackgroundResource(mDeviceAdapter.getItem(2).getIconRes());
            mThirdBt.setAlpha(0.0f);
            mThirdBt.setScaleX(0.1f);
            mThirdBt.setScaleY(0.1f);
            mThirdBt.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f)
                    .setDuration(600).setInterpolator(new BounceInterpolator()).start();

            mThirdTv.setVisibility(View.VISIBLE);
            mThirdTv.setText(mDeviceAdapter.getItem(2).name);
            mThirdTv.setAlpha(0.0f);
            mThirdTv.animate().alpha(1.0f).setDuration(400).start();
          }
        }, 3 * DELAY);
      } else {
        mThirdBt.setBackgroundResource(mDeviceAdapter.getItem(2).getIconRes());
        mThirdTv.setText(mDeviceAdapter.getItem(2).name);
      }
    }

    if (count > 3) {
      if (!mHasShownFourthBt) {
        mHasShownFourthBt = true;
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            mFourthBt.setVisibility(View.VISIBLE);
            mFourthBt.setBackgroundResource(mDeviceAdapter.getItem(3).getIconRes());
            mFourthBt.setAlpha(0.0f);
            mFourthBt.setScaleX(0.1f);
            mFourthBt.setScaleY(0.1f);
            mFourthBt.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f)
                    .setDuration(600).setInterpolator(new BounceInterpolator()).start();

            mFourthTv.setVisibility(View.VISIBLE);
            mFourthTv.setText(mDeviceAdapter.getItem(3).name);
            mFourthTv.setAlpha(0.0f);
            mFourthTv.animate().alpha(1.0f).setDuration(400).start();
          }
        }, 4 * DELAY);
      } else {
        mFourthBt.setBackgroundResource(mDeviceAdapter.getItem(3).getIconRes());
        mFourthTv.setText(mDeviceAdapter.getItem(3).name);
      }
    }

    if (count > 4) {
      if (!mHasShownFifthBt) {
        mHasShownFifthBt = true;
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            mFifthBt.setVisibility(View.VISIBLE);
            mFifthBt.setBackgroundResource(mDeviceAdapter.getItem(4).getIconRes());
            mFifthBt.setAlpha(0.0f);
            mFifthBt.setScaleX(0.1f);
            mFifthBt.setScaleY(0.1f);
            mFifthBt.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f)
                    .setDuration(600).setInterpolator(new BounceInterpolator()).start();

            mFifthTv.setVisibility(View.VISIBLE);
            mFifthTv.setText(mDeviceAdapter.getItem(4).name);
            mFifthTv.setAlpha(0.0f);
            mFifthTv.animate().alpha(1.0f).setDuration(400).start();
          }
        }, 5 * DELAY);
      } else {
        mFifthBt.setBackgroundResource(mDeviceAdapter.getItem(4).getIconRes());
        mFifthTv.setText(mDeviceAdapter.getItem(4).name);
      }
    }

    if (count > 5) {
      if (!mHasShownSixthBt) {
        mHasShownSixthBt = true;
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            mSixthBt.setVisibility(View.VISIBLE);
            mSixthBt.setBackgroundResource(mDeviceAdapter.getItem(5).getIconRes());
            mSixthBt.setAlpha(0.0f);
            mSixthBt.setScaleX(0.1f);
            mSixthBt.setScaleY(0.1f);
            mSixthBt.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f)
                    .setDuration(600).setInterpolator(new BounceInterpolator()).start();

            mSixthTv.setVisibility(View.VISIBLE);
            mSixthTv.setText(mDeviceAdapter.getItem(5).name);
            mSixthTv.setAlpha(0.0f);
            mSixthTv.animate().alpha(1.0f).setDuration(400).start();

            // If more than six devices were known when this reveal ran, a reposition is scheduled
            // 400 ms later, once the label fade has finished, and all animation is then marked
            // done.
            if (mNeedRepositionBt) {
              mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  repositionDevice();
                  mNeedRepositionBt = false;
                  mAllAnimationDone = true;
                }
              }, 400);
            }
          }
        }, 6 * DELAY);
      } else {
        mSixthBt.setBackgroundResource(mDeviceAdapter.getItem(5).getIconRes());
        mSixthTv.setText(mDeviceAdapter.getItem(5).name);
      }
    }

    // Past six devices, the slots are repositioned now if the animations are done; otherwise only
    // the flag is set for the sixth reveal to act on.
    if (count > 6) {
      mNeedRepositionBt = true;
      if (mAllAnimationDone) {
        repositionDevice();
        mNeedRepositionBt = false;
      }
    }
  }

  private void showDeviceList() {
    // Makes the dialog's list pick up devices added since its last refresh.
    mDeviceAdapter.notifyDataSetChanged();
  }

  private void startDiscovery() {
    // Clears the adapter's cache before scanning again.
    mDeviceAdapter.clearCache();

    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /* restart discovery */
    if (bluetoothAdapter.isDiscovering()) {
      bluetoothAdapter.cancelDiscovery();
    }
    bluetoothAdapter.startDiscovery();
  }

  private void stopDiscovery() {
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    bluetoothAdapter.cancelDiscovery();

    // Clearing the adapter and resetting the six flags makes the next onStart schedule every
    // slot's reveal again.
    mDeviceAdapter.clear();

    mHasShownFirstBt = false;
    mHasShownSecondBt = false;
    mHasShownThirdBt = false;
    mHasShownFourthBt = false;
    mHasShownFifthBt = false;
    mHasShownSixthBt = false;
  }

  @Override
  public void onStart() {
    super.onStart();

    // The receiver is registered before discovery starts, so the first found broadcasts are not
    // missed.
    getActivity().registerReceiver(mBtActionReceiver, BT_EVENT_FILTER);

    startDiscovery();
  }

  @Override
  public void onStop() {
    // Pending reveals, repositions and pair requests are dropped first, so none of them runs after
    // the screen stops.
    mHandler.removeCallbacksAndMessages(null);

    stopDiscovery();

    // Unregistered last, after discovery is cancelled; it must pair with the registration in
    // onStart.
    getActivity().unregisterReceiver(mBtActionReceiver);

    super.onStop();
  }
}
