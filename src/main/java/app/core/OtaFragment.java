/*
 * Runs a firmware update over Bluetooth LE: it scans for a device advertising one fixed name,
 * downloads and unzips the firmware if no matching file is on disk, then connects, requests an
 * MTU, enables notifications and exchanges info frames to learn the device's version, ear and
 * battery. After that it slices the image files into packet arrays and streams them from a worker
 * HandlerThread. Device notifications in onReceive move the group and packet counters, which are
 * shared under mLock. Every step posts a message to the worker handler. A main-looper handler
 * updates the views and turns expired timeouts back into worker messages. mOtaState gates which
 * sends are allowed, and mStop silences all connector callbacks once stopOta has run.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import com.torsazo.companion.ticpod.core.network.model.CheckUpdateResponse;
import com.torsazo.companion.ticpod.ota.commonly.OTAGuideActivity;
import com.torsazo.log.Properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Passed to both the scanner (startScan(this)) and the connector (setCallback(this)), so the scan
 * callbacks and the GATT callbacks below arrive on this one instance.
 */
public class OtaFragment extends Fragment implements BleCallback, OtaDeviceCallback {
  private static final String TAG = "OTAFragment";

  /**
   * A two-byte notification that onReceive reads as "group accepted": the counter moves to the
   * next group and the packet index restarts at 0.
   */
  public static final byte[] ACK_SUCCESS_PACKET = new byte[]{0x11, 0x22};

  /**
   * A two-byte notification that onReceive reads as "resend this group": the packet index restarts
   * at 0 and the group counter is left alone.
   */
  public static final byte[] ACK_RETRY_PACKET = new byte[]{0x33, 0x44};

  /**
   * Message codes for the worker OtaHandler, always posted through sendMessageDelayedWithId.
   * MSG_DISCONNECT_OTA_DEVICE equals 129 and MSG_RESEND equals 136, and these are the cmd values
   * sendTimeout is given.
   */
  private static final int MSG_CONNECT_OTA_DEVICE = 0x0080;

  private static final int MSG_DISCONNECT_OTA_DEVICE = 0x0081;

  private static final int MSG_LOAD_OTA_FILE = 0x0082;

  private static final int MSG_OTA_START = 0x0083;

  private static final int MSG_SEND_NEXT_OTA_DATA = 0x0084;

  private static final int MSG_SEND_FILE_INFO = 0x0085;

  private static final int MSG_LOAD_NEW_TOUCH_FILE = 0x0086;

  private static final int MSG_RESEND = 0x0088;

  private static final int MSG_LOAD_NEW_OTA_FILE = 0x0089;

  private static final int MSG_LOAD_OTA_CONFIG = 0x0090;

  private static final int MSG_OTA_CONFIG_START = 0x0091;

  private static final int MSG_SEND_NEXT_OTA_CONFIG_DATA = 0x0092;

  private static final int MSG_CHECK_OTA_TYPE = 0x0093;

  /**
   * Message codes handled by mUiHandler on the main looper, so view updates and dialogs run on the
   * UI thread.
   */
  private static final int STATUS_TEXT = 0x0000;

  private static final int SET_OTA_PROGRESS = 0x0001;

  private static final int NOTIFY_TIME_OUT = 0x0002;

  private static final int SEND_INFO_TIME_OUT = 0x0003;

  private static final int LOW_BATTERY_DIALOG = 0x0005;

  private static final int NOTIFY_OTA_FAILURE = 0x0006;

  /**
   * Millisecond timeouts given to sendTimeout: 30 s after a group's final frame, 5 s after the
   * last config packet, and 10 s after any other data packet.
   */
  private static final int TIMEOUT_PERIOD_OTA_CMD = 30 * 1000;

  private static final int TIMEOUT_PERIOD_OTA_COMPLETE = 5 * 1000;

  private static final int TIMEOUT_PERIOD_OTA_SINGLE_PACK = 10 * 1000;

  /**
   * Counted in seconds, not milliseconds, because onScanStart schedules it with TimeUnit.SECONDS.
   */
  private static final int TIMEOUT_PERIOD_SCAN = 90;

  private static final int RETRY_PERIOD_CONNECT = 3 * 1000;

  /**
   * Milliseconds from a successful write callback to the next send. A failed data write waits four
   * times this, 40 ms, and a failed config write waits the plain 10 ms.
   */
  private static final int RESEND_PERIOD = 10;

  private static final int REQ_PERMISSION_LOCATION = 1;

  /**
   * Direction values: left is 2 and right is 1. They are compared with mDirection and with the ear
   * byte the device reports in its 0x81 reply.
   */
  private static final int OTA_TYPE_EAR_LEFT = 2;

  private static final int OTA_TYPE_EAR_RIGHT = 1;

  /**
   * Values of mOtaType. They choose the file name filter in initFilePath, the 4-byte trim in
   * getPayloadSize and the progress formula in onReceive.
   */
  private static final int OTA_TYPE_NEW_PROFILE = 9;

  private static final int OTA_TYPE_NEW_PROFILE_TOUCH = 7;

  private static final int OTA_TYPE_NEW_PROFILE_LEGACY = 8;

  /**
   * Set by detectHardwareType from the device's version byte; it picks which file names
   * initFilePath looks for.
   */
  private static final int HARDWARE_TYPE_OLD = 20;

  private static final int HARDWARE_TYPE_NEW = 21;

  /**
   * Payload bytes per packet in the 16-byte-header format built by loadOtaFile and loadTouchFile;
   * the MTU has no effect on it.
   */
  private static final int TOUCH_PACKET_LENGTH = 256;

  /**
   * The MTU asked for in onServicesDiscovered; the value actually granted arrives in onMtuChanged.
   */
  private static final int DEFAULT_MTU = 512;

  /**
   * A battery level at or below this value in the device's reply aborts the update with the
   * low-battery dialog.
   */
  private static final int MIN_BATTERY = 30;

  /**
   * Values of mOtaState. canStartOta accepts IDLE, OTA_FAILED and DISCONNECTED, and the two send
   * methods act only in OTA_ING or OTA_CONFIG.
   */
  private static final int STATE_IDLE = 0;

  private static final int STATE_CONNECTING = 1;

  private static final int STATE_CONNECTED = 2;

  private static final int STATE_DISCONNECTED = 4;

  private static final int STATE_OTA_ING = 5;

  private static final int STATE_OTA_FAILED = 6;

  private static final int STATE_OTA_CONFIG = 7;

  public BluetoothDevice mBluetoothDevice;

  public Activity mActivity;

  public Context mContext;

  /**
   * Volatile because it is read and written from the worker thread, the main-looper handler and
   * the connector callbacks.
   */
  public volatile int mOtaState = STATE_IDLE;

  /**
   * Which ear this session updates, taken from the "direction" argument; it is compared against
   * OTA_TYPE_EAR_LEFT.
   */
  public int mDirection;

  /**
   * The server's update response. Its version supplies mServerTouchVersion, its url is the
   * download source and its number is recorded after success.
   */
  public CheckUpdateResponse mResp;

  public BleConnector mConnector;

  public ProgressBar mOtaProgress;

  /**
   * Changes during a session: forced to NEW_PROFILE in onCreate, switched to NEW_PROFILE_TOUCH on
   * the first version reply, and to NEW_PROFILE_LEGACY after a NEW_PROFILE group completes.
   */
  public int mOtaType;

  public int mHardwareType = HARDWARE_TYPE_OLD;

  /**
   * Chosen by initFilePath. It stays null when nothing matches, and in that case onFound downloads
   * the firmware first.
   */
  public String mOtaFilePath;

  public BleScanner mScanner;

  public TextView mTvStatus, mTvProgress;

  public TextView mBtActionButton;

  public int mConnectRetry = 0;

  public HandlerThread mWorkThread;

  public OtaHandler mWorkHandler;

  /**
   * A single-thread scheduler used only for the scan timeout. It is shut down and replaced at each
   * scan start.
   */
  public ScheduledExecutorService mExecutorService;

  /**
   * The whole file length, including the 4 trailing bytes, as measured by the info-frame senders.
   */
  public long mOtaImgSize = 0;

  /**
   * Config packets, each a 0x86 prefix byte followed by one chunk of the 92-byte config command.
   */
  public byte[] mOtaConfigData[];

  /**
   * Indexed as [group][packet][bytes]. In the new-profile layout each group ends with a CRC frame
   * and one last group holds only the 0x88 end byte. In loadOtaFile's layout each group holds one
   * packet with a 16-byte header.
   */
  public byte[] mOtaData[][];  // support multi crc

  /**
   * Index of the next config packet; reset by onOtaOver, onOtaFailed and resetOtaState.
   */
  public int mOtaConfigPacketCount = 0;

  /**
   * Index of the current group in mOtaData. It moves forward only on a device acknowledgement, and
   * it is also the numerator of the progress percentage.
   */
  public int mPacketCount = 0;

  /**
   * Index of the next packet within the current group; every group acknowledgement or retry sets
   * it back to 0.
   */
  public int mIndex = 0;

  /**
   * Touch image in the same [group][packet][bytes] layout. It is an empty array when no touch file
   * exists, and its length is added to the progress denominator.
   */
  public byte[] mTouchData[][];   // support multi crc

  /**
   * The second dot-separated part of the server version string, sent as the last byte of both info
   * frames.
   */
  public byte mServerTouchVersion;

  /**
   * The ear byte from the device's first version reply.
   */
  public byte mDeviceTouchVersion;

  /**
   * Set by stopOta. Once it is true the connector callbacks return early and sendData skips
   * writes; this class never clears it.
   */
  public boolean mStop = false;

  /**
   * Guards mPacketCount, mIndex and mOtaConfigPacketCount between the worker's send methods and
   * onReceive.
   */
  public final Object mLock = new Object();

  /**
   * Failed writes since the last successful connect call.
   */
  public long mFailCount = 0;

  /**
   * Zero until onMtuChanged succeeds or a device reply carries a value; it sizes the config chunks
   * and the new-profile packets.
   */
  public int mMtu;

  /**
   * Total data packets computed by loadNewProfileFile; it is only logged.
   */
  public int mTotalPacketCount = 0;

  /**
   * True while one of the new-profile loaders built mOtaData. When false, sendNextOtaPacket waits
   * for each write callback and finishes on the last group's write without a device verdict.
   */
  public boolean mIsSupportNewOtaProfile = false;
  /**
   * A connecting-state disconnect retries while the incremented mConnectRetry is at most this
   * value, so the sixth such disconnect fails the update.
   */
  public final int MAX_CONNECTION_RETRY_COUNT = 5;
  public final int RETRY_FOR_CONNECTION_ERROR = 3 * 1000;
  public String mTouchFilePath;
  /**
   * Set by sendOtaImageInfo. The first 0x81 reply after that takes the hardware-detection branch
   * in onReceive and clears it.
   */
  public boolean mWaitForVersion;
  /**
   * Cleared when a write is queued and set again by onWritten; volatile because the write callback
   * thread sets it.
   */
  public volatile boolean mWritten = true;
  public int mOtaSuccessCount = 0;
  public int mOtaFailCount = 0;
  /**
   * Time of the last connect attempt, recorded in onConnecting.
   */
  public long mTimeNow;

  /**
   * Fixed at true, so PacketSizer.packetSize always receives the new-profile flag from both
   * loaders.
   */
  public boolean isNewProfileSupported() {
    return true;
  }

  @Override
  public void onAttach(Context context) {
    // The cast requires the host to be an Activity; both references are used later for dialogs,
    // system services and finishing.
    super.onAttach(context);

    mActivity = (Activity) context;
    mContext = context;
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Requires arguments carrying "direction", "type" and a serializable "param"; with no
    // arguments bundle.getInt would throw.
    super.onCreate(savedInstanceState);

    Bundle bundle = getArguments();
    mDirection = bundle.getInt("direction");
    mOtaType = bundle.getInt("type");
    // The type argument is read but then overwritten, so every session starts in the NEW_PROFILE
    // flow.
    mOtaType = OTA_TYPE_NEW_PROFILE;
    mResp = (CheckUpdateResponse) bundle.getSerializable("param");

    // For a version "1.7.3", split gives ["1","7","3"] and this stores 7. A string without a dot,
    // a non-number or a value over 127 is only logged, leaving 0.
    try {
      mServerTouchVersion = Byte.parseByte(mResp.version.split("\\.")[1]);
      Logger2.log(TAG, "mServerTouchVersion: " + mServerTouchVersion);
    } catch (NumberFormatException e) {
      Logger2.error(TAG, "", e);
    } catch (IndexOutOfBoundsException e) {
      Logger2.error(TAG, "", e);
    }

    Logger2.log(TAG, "mDirection: " + mDirection + " resp: " + mResp);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(LayoutIds.fragment_ota, container, false);
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    // The order matters: the views must exist before initView, and the worker handler must exist
    // before the connector, whose callbacks post through mWorkHandler.
    super.onViewCreated(v, savedInstanceState);

    mOtaProgress = v.findViewById(ViewIds.ota_progress);
    mTvProgress = (TextView) v.findViewById(ViewIds.ota_progress_text);
    mTvStatus = (TextView) v.findViewById(ViewIds.ota_status);

    mBtActionButton = v.findViewById(ViewIds.action_button);

    initView();

    initFilePath();
    initTouchFilePath();

    initWorkThread();

    // 初始化扫描器
    initScanner();

    initConnector();
  }

  @Override
  public void onStart() {
    // && short-circuits, so the location-services check and its dialog only run once the
    // permission is granted. A later grant starts the scan from onRequestPermissionsResult
    // instead.
    super.onStart();

    if (checkLocationPermission() && checkLocationEnabled() && mScanner != null
        && mOtaState == STATE_IDLE) {
      mScanner.startScan(this);
    }
  }

  @Override
  public void onStop() {
    // Stops and closes the scanner whenever the fragment leaves the screen; an update already
    // connected carries on over the connector.
    super.onStop();

    if (mScanner != null) {
      mScanner.stopScan();
      mScanner.close();
    }
  }

  @Override
  public void onDestroy() {
    // stopOta runs first so mStop is set and the disconnect callbacks that follow return early
    // rather than marking the update as failed.
    super.onDestroy();

    Logger2.log(TAG, "onDestroy");
    stopOta();

    if (mConnector != null) {
      mConnector.removeCallback(this);
      mConnector.disconnect();
    }

    // Pending timeouts are dropped so that none of them fires into the worker after its thread
    // quits below.
    if (mUiHandler != null) {
      mUiHandler.removeMessages(SEND_INFO_TIME_OUT);
      mUiHandler.removeMessages(NOTIFY_TIME_OUT);
    }

    if (mWorkHandler != null) {
      mWorkHandler.removeMessages(MSG_SEND_NEXT_OTA_DATA);
      mWorkHandler.removeMessages(MSG_SEND_NEXT_OTA_CONFIG_DATA);
    }

    if (mWorkThread != null && mWorkThread.isAlive()) {
      mWorkThread.quit();
    }

    shutdownTimeoutService();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    switch (requestCode) {
      case REQ_PERMISSION_LOCATION: {
        if (permissions.length > 0) {
          for (int i = 0; i < permissions.length; i++) {
            if ((Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i])
                || Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i]))
                && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
              mScanner.startScan(this);
            }
          }
        }
        break;
      }
      default:
        break;
    }
  }


  /**
   * ProviderFactory supplies the scanner for this context; onStart and onFound use it.
   */
  public final void initScanner() {
    mScanner = ProviderFactory.create(mContext);
  }

  public final void initFilePath() {

    Logger2.log(TAG, "initFilePath: " + mOtaType);
    File dir = new File(TicPodHelper.beDir);
    if (!dir.exists()) {
      return;
    }

    for (File f : dir.listFiles()) {
      Logger2.log(TAG, "file: " + f.getName());

      if (f.isDirectory()) {
        Logger2.log(TAG, "dir name: " + f.getName());
        for (File file : f.listFiles()) {
          Logger2.log(TAG, "file1: " + file.getName());
          switch (mOtaType) {
            case OTA_TYPE_NEW_PROFILE:
            case OTA_TYPE_NEW_PROFILE_TOUCH:
              // Old hardware names its files by ear ("Left" or "Right"), new hardware by "Slave"
              // for the left ear and "Master" for the right. For example, left ear on new hardware
              // picks a name containing "Slave".
              if (mHardwareType == HARDWARE_TYPE_OLD) {
                String which = mDirection == OTA_TYPE_EAR_LEFT ? "Left" : "Right";
                if (file.exists() && file.getName().contains(which)) {
                  mOtaFilePath = file.getPath();
                  Logger2.log(TAG, "ota file path: " + file.getPath());
                }
              } else if (mHardwareType == HARDWARE_TYPE_NEW) {
                String which = mDirection == OTA_TYPE_EAR_LEFT ? "Slave" : "Master";
                if (file.exists() && file.getName().contains(which)) {
                  mOtaFilePath = file.getPath();
                  Logger2.log(TAG, "ota file path: " + file.getPath());
                }
              }
              break;
            case OTA_TYPE_NEW_PROFILE_LEGACY:
              if (file.exists() && file.getName().contains("Touch")) {
                mOtaFilePath = file.getPath();
                Logger2.log(TAG, "ota touch file path: " + file.getPath());
              }
              break;
          }
        }
      }
    }
  }

  public final void initTouchFilePath() {
    // Takes the last file whose name contains "Touch" from the same one-level search. The path
    // stays null when none exists, and the touch loaders then build an empty array.
    Logger2.log(TAG, "initTouchFilePath");
    File dir = new File(TicPodHelper.beDir);
    if (!dir.exists()) {
      return;
    }

    for (File f : dir.listFiles()) {
      Logger2.log(TAG, "file: " + f.getName());

      if (f.isDirectory()) {
        Logger2.log(TAG, "dir name: " + f.getName());
        for (File file : f.listFiles()) {
          Logger2.log(TAG, "file1: " + file.getName());
          if (file.exists() && file.getName().contains("Touch")) {
            mTouchFilePath = file.getPath();
            Logger2.log(TAG, "ota touch file path: " + file.getPath());
          }
        }
      }
    }
  }


  // 开始固件升级。
  public void startOta() {
    Logger2.log(TAG, "startOta " + mIsSupportNewOtaProfile);
    showStatusText(OtaStrings.status_ota_in_progress);
    // The state must be OTA_ING before the post, because sendNextOtaPacket ignores calls made in
    // any other state.
    mOtaState = STATE_OTA_ING;
    sendMessageDelayedWithId(MSG_SEND_NEXT_OTA_DATA, 0);
  }

  public void disconnectDevice() {
    if (mConnector != null) {
      mConnector.disconnect();
    }
  }

  public void scheduleResend(long delay) {
    // Called after each successful write callback. It queues the next data or config send
    // according to the current state; any other state queues nothing.
    synchronized (mLock) {
      if (mOtaState == STATE_OTA_ING) {
        sendMessageDelayedWithId(MSG_SEND_NEXT_OTA_DATA, delay);
      } else if (mOtaState == STATE_OTA_CONFIG) {
        sendMessageDelayedWithId(MSG_SEND_NEXT_OTA_CONFIG_DATA, delay);
      }
    }
  }

  public final void enableNotification() {
    // A refusal resets and disconnects, which reaches handleConnectionState through the disconnect
    // callback; success waits for onNotifyEnabled.
    if (mStop) {
      return;
    }
    if (!mConnector.enableNotification(GattUuids.SERVICE_UUID, GattUuids.CHARACTERISTIC_UUID,
        GattUuids.NOTIFY_UUID)) {
      Logger2.log(TAG, "enableCharacteristicNotification false ");
      mConnector.reset();
      mConnector.disconnect();
    } else {
      Logger2.log(TAG, "enableCharacteristicNotification return true");
    }
  }

  public final void discoverServices() {
    if (mStop) {
      return;
    }
    // A false return disconnects at once; a true return only starts discovery, and the result
    // arrives in onServicesDiscovered.
    if (!mConnector.discoverServices()) {
      Logger2.log(TAG, "discoverServices reture false so bad");
      mConnector.disconnect();
    } else {
      Logger2.log(TAG, "discoverServices reture true but we need to wait the callback");
    }
  }

  public final void initConnector() {
    mConnector = new BleConnector();
    mConnector.setCallback(this);
  }

  public void removeTimeout() {
    // Clears only the per-packet and per-group timeouts; the info-frame timeout SEND_INFO_TIME_OUT
    // is removed separately.
    Logger2.log(TAG, "removeTimeout");
    mUiHandler.removeMessages(NOTIFY_TIME_OUT);
  }

  public final void shutdownTimeoutService() {
    Logger2.log(TAG, "shutdownNowTimeoutService: ");
    if (mExecutorService != null) {
      mExecutorService.shutdownNow();
      mExecutorService = null;
    }
  }

  public final void loadOtaConfig() {
    // Builds the config command from the firmware file and splits it into MTU-sized packets.
    // Success posts MSG_OTA_CONFIG_START. A read failure nulls mOtaConfigData and only logs.
    Logger2.debug(TAG, "loadOtaConfig");
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(mOtaFilePath);
      int lengthIncludeCRC = fis.available();

      byte[] imgData = new byte[lengthIncludeCRC];
      fis.read(imgData, 0, lengthIncludeCRC);
      // 88 command bytes plus a 4-byte checksum. Byte 0 holds 88, bytes 1 to 3 and 8 are zero, and
      // the rest stays zero as allocated.
      byte[] cmdData = new byte[88 + 4];
      long crc;
      cmdData[0] = (byte) (88);
      cmdData[1] = (byte) (0x00);
      cmdData[2] = (byte) (0x00);
      cmdData[3] = (byte) (0x00);
      // Copies the file's last four bytes into bytes 4 to 7; a file shorter than four bytes throws
      // into the generic catch.
      cmdData[4] = (byte) imgData[lengthIncludeCRC - 4];
      cmdData[5] = (byte) imgData[lengthIncludeCRC - 3];
      cmdData[6] = (byte) imgData[lengthIncludeCRC - 2];
      cmdData[7] = (byte) imgData[lengthIncludeCRC - 1];
      cmdData[8] = (byte) 0x00;
      // The checksum covers bytes 0 to 87 and is appended little-endian at bytes 88 to 91.
      crc = ByteUtil.crc(cmdData, 0, 88);
      cmdData[88] = (byte) (crc & 0x000000FF);
      cmdData[88 + 1] = (byte) (crc >> 8 & 0x0000000FF);
      cmdData[88 + 1 * 2] = (byte) (crc >> 16 & 0x000000FF);
      cmdData[88 + 1 * 3] = (byte) (crc >> 24 & 0x000000FF);

      // mMtu was just set from the device reply. One byte is kept for the 0x86 prefix. With an MTU
      // of 23, chunks are 22 bytes, the count is (92+21)/22 = 5, and the last chunk holds 92 - 88
      // = 4 bytes.
      int onePacketSize = getMtu();
      int length = cmdData.length;
      onePacketSize = onePacketSize - 1;
      int packetCount = (length + onePacketSize - 1) / onePacketSize;
      mOtaConfigData = new byte[packetCount][];

      int pos = 0;
      for (int i = 0; i < packetCount; i++) {
        if (pos + onePacketSize > length) {
          onePacketSize = length - pos;
        }
        mOtaConfigData[i] = new byte[1 + onePacketSize];
        mOtaConfigData[i][0] = (byte) (0x86);
        System.arraycopy(cmdData, pos, mOtaConfigData[i], 1, onePacketSize);

        pos += onePacketSize;
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      mOtaConfigData = null;
    } catch (IOException e) {
      e.printStackTrace();
      mOtaConfigData = null;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    if (mOtaConfigData != null) {
      onLoadOtaConfigSucceeded();
    } else {
      onLoadOtaConfigFailed();
    }
  }

  public void loadOtaFile() {
    // Builds the 16-byte-header format. For a 1000-byte NEW_PROFILE file the payload is 996 bytes,
    // giving (996+255)/256 = 4 packets, the last with 996 - 768 = 228 bytes.
    Logger2.log(TAG, "loadFile");
    mIsSupportNewOtaProfile = false;
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(mOtaFilePath);
      int totalLength = fis.available();
      int imgSize = getPayloadSize(totalLength);
      getMtu();
      int onePacketSize = TOUCH_PACKET_LENGTH;
      int packetCount = (imgSize + onePacketSize - 1) / onePacketSize;
      mOtaData = new byte[packetCount][][];
      Logger2.debug(TAG, "totalLength: " + totalLength + " packetCount " + packetCount
          + " packet payload " + onePacketSize);
      int pos = 0;
      // 写升级数据CMD
      for (int i = 0; i < packetCount; i++) {
        if (pos + onePacketSize > imgSize) {
          onePacketSize = imgSize - pos;
        }
        mOtaData[i] = new byte[1][];
        mOtaData[i][0] = new byte[16 + onePacketSize];
        // Reads straight from the stream after the header slot. Data moves forward only through
        // these sequential reads, and pos just tracks the remaining size.
        fis.read(mOtaData[i][0], 16, onePacketSize);
        long crc = ByteUtil.crc(mOtaData[i][0], 16, onePacketSize);
        // Header layout: 0xbe, 0x64, total count (2 bytes, little-endian), payload length (4
        // bytes), payload checksum (4 bytes), packet index (2 bytes), a zero byte, then a check
        // byte.
        mOtaData[i][0][0] = (byte)(0xbe & 0xff);
        mOtaData[i][0][1] = (byte)(0x64 & 0xff); // cmd


        mOtaData[i][0][2] = (byte)(packetCount & 0xff);  //总的包数
        mOtaData[i][0][3] = (byte)((packetCount >> 8) & 0xff);

        // 每个CMD数据的长度
        mOtaData[i][0][4] = (byte)(onePacketSize & 0xff);
        mOtaData[i][0][5] = (byte)((onePacketSize >> 8) & 0xff);
        mOtaData[i][0][6] = (byte)((onePacketSize >> 16) & 0xff);
        mOtaData[i][0][7] = (byte)((onePacketSize >> 24) & 0xff);


        // 每个CMD数据的CRC校验值
        mOtaData[i][0][8] = (byte)(crc & 0x00ff);
        mOtaData[i][0][9] = (byte)((crc >> 8) & 0x00ff);
        mOtaData[i][0][10] = (byte)((crc >> 16) & 0x00ff);
        mOtaData[i][0][11] = (byte)((crc >> 24) & 0x00ff);

        //包序号
        mOtaData[i][0][12] = (byte)(i & 0x00ff); // CMD ID
        mOtaData[i][0][13] = (byte)((i >> 8) & 0x00ff); // CMD ID

        mOtaData[i][0][14] =(byte)0x00 ;
        // The check byte is the low 8 bits of the complement of ByteUtil.sum over the first 15
        // header bytes.
        int bitSum = ByteUtil.sum(mOtaData[i][0],15);
        mOtaData[i][0][15] = (byte)(~(bitSum) & 0x00ff);
        pos += onePacketSize;
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      mOtaData = null;
    } catch (IOException e) {
      e.printStackTrace();
      mOtaData = null;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    if (mOtaData != null) {
      onLoadFileSucceeded();
    } else {
      onLoadFileFailed();
    }
  }

  public void loadNewProfileTouchFile() {
    // With no touch file it leaves an empty array, which adds 0 to the progress denominator. It
    // never reports success or failure itself; loadNewProfileFile, called next, does that.
    Logger2.log(TAG, "loadFileForNewProfile");
    if (TextUtils.isEmpty(mTouchFilePath)) {
      mTouchData = new byte[0][][];
      return;
    }
    mIsSupportNewOtaProfile = true;
    FileInputStream fis = null;
    int touchImgSize = 0;
    try {
      fis = new FileInputStream(mTouchFilePath);
      touchImgSize = fis.available();
      // The image's last 4 bytes are a trailing checksum and are left out of the packets.
      touchImgSize -= 4;  // tail crc

      int mtuValue = getMtu();
      int onePacketSize = PacketSizer.packetSize(touchImgSize, mtuValue,
          isNewProfileSupported());
      int totalPacketCount = (touchImgSize + onePacketSize - 1) / onePacketSize;
      int onePercentBytes = PacketSizer.onePercentBytes(touchImgSize);
      // Groups of onePercentBytes each, rounded up. With 10050 bytes and groups of 100, there are
      // 101 groups and the last holds 50 bytes.
      int crcCount = (touchImgSize + onePercentBytes - 1) / onePercentBytes;
      mTouchData = new byte[1 + crcCount][][];
      Logger2.debug(TAG, "new profile imgeSize: " + touchImgSize + "; totalPacketCount "
          + totalPacketCount + "; onePercentBytes " + onePercentBytes + "; crcCount " + crcCount);

      byte[] imgData = new byte[touchImgSize];
      fis.read(imgData, 0, touchImgSize);

      int start = 0;
      for (int i = 0; i < crcCount; i++) {
        if (onePacketSize == 0) {
          Logger2.debug(TAG, ">>");
        }
        int length = onePercentBytes;
        int packetCount = (length + onePacketSize - 1) / onePacketSize;
        if (i == crcCount - 1) {
          length = touchImgSize - start;
          packetCount = (length + onePacketSize - 1) / onePacketSize;
        }
        Logger2.log(TAG, "CRC BYTES = " + length);
        // Each group gets its data packets plus one more slot for its CRC frame.
        mTouchData[i] = new byte[1 + packetCount][];
        int pos = start;
        for (int j = 0; j < packetCount; j++) {
          int packetLength = onePacketSize;
          // Only the group's last packet is shortened. A 100-byte group with 40-byte packets gives
          // 40, 40 and 20.
          if (j == packetCount - 1 && length % onePacketSize != 0) {
            packetLength = length % onePacketSize;
          }
          mTouchData[i][j] = new byte[1 + packetLength];
          System.arraycopy(imgData, pos, mTouchData[i][j], 1, packetLength);
          // Each data packet begins with 0x85, so an entry is one byte longer than its payload.
          mTouchData[i][j][0] = (byte) (0x85);

          pos += packetLength;
        }
        // The group's checksum covers exactly its bytes and goes little-endian into a frame that
        // begins with 0x82 and four fixed marker bytes.
        long crc = ByteUtil.crc(imgData, start, length);
        mTouchData[i][packetCount] = new byte[]{
            (byte) 0x82, (byte) 0x42, (byte) 0x45, (byte) 0x53, (byte) 0x54, (byte) (crc & 0xff),
            (byte) (crc >> 8 & 0xff), (byte) (crc >> 16 & 0xff), (byte) (crc >> 24 & 0xff)};
        start += length;
      }
      // A last single-packet group holding 0x88. The sender reaches it after every data group and
      // treats it as its own group.
      mTouchData[crcCount] = new byte[1][];
      mTouchData[crcCount][0] = new byte[]{(byte) 0x88};
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      mTouchData = null;
    } catch (IOException e) {
      e.printStackTrace();
      mTouchData = null;
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public void loadNewProfileFile() {
    // Same layout as loadNewProfileTouchFile but for the main image. It also records the packet
    // total and then posts MSG_OTA_START, or on failure only logs.
    Logger2.log(TAG, "loadFileForNewProfile");
    mIsSupportNewOtaProfile = true;
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(mOtaFilePath);
      int totalLength = fis.available();
      int imgeSize = getPayloadSize(totalLength);

      int mtuValue = getMtu();
      int onePacketSize = PacketSizer.packetSize(imgeSize, mtuValue,
          isNewProfileSupported());
      int totalPacketCount = (imgeSize + onePacketSize - 1) / onePacketSize;
      int onePercentBytes = PacketSizer.onePercentBytes(imgeSize);

      int crcCount = (imgeSize + onePercentBytes - 1) / onePercentBytes;
      mTotalPacketCount = totalPacketCount;
      mOtaData = new byte[1 + crcCount][][];
      Logger2.debug(TAG, "new profile imgeSize: " + imgeSize + "; totalPacketCount " + totalPacketCount
          + "; onePercentBytes " + onePercentBytes + "; crcCount " + crcCount);

      byte[] imgData = new byte[imgeSize];
      fis.read(imgData, 0, imgeSize);

      int start = 0;
      for (int i = 0; i < crcCount; i++) {
        if (onePacketSize == 0) {
          Logger2.debug(TAG, ">>");
        }
        int length = onePercentBytes;
        int packetCount = (length + onePacketSize - 1) / onePacketSize;
        if (i == crcCount - 1) {
          length = imgeSize - start;
          packetCount = (length + onePacketSize - 1) / onePacketSize;
        }
        Logger2.log(TAG, "CRC BYTES = " + length);
        mOtaData[i] = new byte[1 + packetCount][];
        int pos = start;
        for (int j = 0; j < packetCount; j++) {
          int packetLength = onePacketSize;
          if (j == packetCount - 1 && length % onePacketSize != 0) {
            packetLength = length % onePacketSize;
          }
          mOtaData[i][j] = new byte[1 + packetLength];
          System.arraycopy(imgData, pos, mOtaData[i][j], 1, packetLength);
          mOtaData[i][j][0] = (byte) (0x85);

          pos += packetLength;
        }
        long crc = ByteUtil.crc(imgData, start, length);
        mOtaData[i][packetCount] = new byte[]{
            (byte) 0x82, (byte) 0x42, (byte) 0x45, (byte) 0x53, (byte) 0x54, (byte) (crc & 0xff),
            (byte) (crc >> 8 & 0xff), (byte) (crc >> 16 & 0xff), (byte) (crc >> 24 & 0xff)};
        start += length;
      }
      mOtaData[crcCount] = new byte[1][];
      mOtaData[crcCount][0] = new byte[]{(byte) 0x88};
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      mOtaData = null;
    } catch (IOException e) {
      e.printStackTrace();
      mOtaData = null;
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    if (mOtaData != null) {
      onLoadFileSucceeded();
    } else {
      onLoadFileFailed();
    }
  }

  @Deprecated
  public void loadNewProfileFileLegacy() {
    Logger2.log(TAG, "loadFileForNewProfile");
    mIsSupportNewOtaProfile = true;
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(mOtaFilePath);
      int totalLength = fis.available();
      int imgeSize = getPayloadSize(totalLength);

      getMtu();
      int packetSize = PacketSizer.payloadSize(imgeSize);
      int packetTotalCount = PacketSizer.packetCount(imgeSize);
      int crcCount = PacketSizer.crcCount(imgeSize);
      mOtaData = new byte[1 + crcCount][][];
      Logger2.debug(TAG, "new profile totalLength: " + totalLength + "; packetTotalCount "
          + packetTotalCount + "; packet payload " + packetSize + "; crcCount " + crcCount);

      byte[] imgData = new byte[imgeSize];
      fis.read(imgData, 0, imgeSize);

      int pos = 0;
      int startIndex = 0;
      for (int i = 0; i < crcCount; i++) {
        // packets are spread evenly over the crc groups
        startIndex = (int) Math.ceil(i * 1.0 / crcCount * packetTotalCount);
        int packetCount = (int) Math.ceil((i + 1) * 1.0 / crcCount * packetTotalCount) - startIndex;

        mOtaData[i] = new byte[1 + packetCount][];
        int startPos = pos;
        for (int j = 0; j < packetCount; j++) {
          // Once a packet would run past the image end, packetSize shrinks to the remainder. It
          // stays shrunk, which only matters for the final packet.
          if (pos + packetSize > imgeSize) {
            packetSize = imgeSize - pos;
          }
          mOtaData[i][j] = new byte[1 + packetSize];
          System.arraycopy(imgData, pos, mOtaData[i][j], 1, packetSize);
          mOtaData[i][j][0] = (byte) (0x85);

          pos += packetSize;
        }
        // The checksum covers the bytes actually copied into this group, from startPos up to pos.
        long crcValue = ByteUtil.crc(imgData, startPos, pos - startPos);
        mOtaData[i][packetCount] = new byte[]{
            (byte) 0x82, (byte) 0x42, (byte) 0x45, (byte) 0x53, (byte) 0x54, (byte) (crcValue
            & 0xff), (byte) (crcValue >> 8 & 0xff),
            (byte) (crcValue >> 16 & 0xff), (byte) (crcValue >> 24 & 0xff)};
      }
      mOtaData[crcCount] = new byte[1][];
      mOtaData[crcCount][0] = new byte[]{(byte) 0x88};
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      mOtaData = null;
    } catch (IOException e) {
      e.printStackTrace();
      mOtaData = null;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    if (mOtaData != null) {
      onLoadFileSucceeded();
    } else {
      onLoadFileFailed();
    }
  }

  public void loadTouchFile() {
    // Builds touch packets in the same 16-byte-header format as loadOtaFile, one 256-byte payload
    // per group, after dropping the 4 trailing bytes. Like the other touch loader it reports
    // nothing, and the caller loads the main file next.
    Logger2.log(TAG, "loadTouchFile");
    if (TextUtils.isEmpty(mTouchFilePath)) {
      mTouchData = new byte[0][][];
      return;
    }
    mIsSupportNewOtaProfile = false;
    FileInputStream fis = null;
    int touchImgSize = 0;
    try {
      fis = new FileInputStream(mTouchFilePath);
      int totalLength = fis.available();
      touchImgSize = totalLength - 4;

      getMtu();
      int onePacketSize = TOUCH_PACKET_LENGTH;
      int totalPacketCount = (touchImgSize + onePacketSize - 1) / onePacketSize;
      mTouchData = new byte[totalPacketCount][][];
      Logger2.debug(TAG,
          "totalLength: " + totalLength + " packetCount " + totalPacketCount + " packet payload "
              + onePacketSize);

      int start = 0;
      for (int i = 0; i < totalPacketCount; i++) {
        int length = onePacketSize;
        int packetCount = 1;
        if (start + onePacketSize > touchImgSize) {
          length = touchImgSize - start;
        }
        mTouchData[i] = new byte[packetCount][];
        mTouchData[i][0] = new byte[16 + length];
        fis.read(mTouchData[i][0], 16, length);

        long crc = ByteUtil.crc(mTouchData[i][0], 16, length);
        mTouchData[i][0][0] = (byte) (0xbe & 0xff);
        mTouchData[i][0][1] = (byte) (0x64 & 0xff); // cmd

        mTouchData[i][0][2] = (byte) (totalPacketCount & 0xff);
        mTouchData[i][0][3] = (byte) ((totalPacketCount >> 8) & 0xff);

        mTouchData[i][0][4] = (byte) (length & 0xff);
        mTouchData[i][0][5] = (byte) ((length >> 8) & 0xff);
        mTouchData[i][0][6] = (byte) ((length >> 16) & 0xff);
        mTouchData[i][0][7] = (byte) ((length >> 24) & 0xff);

        mTouchData[i][0][8] = (byte) (crc & 0x00ff);
        mTouchData[i][0][9] = (byte) ((crc >> 8) & 0x00ff);
        mTouchData[i][0][10] = (byte) ((crc >> 16) & 0x00ff);
        mTouchData[i][0][11] = (byte) ((crc >> 24) & 0x00ff);

        mTouchData[i][0][12] = (byte) (i & 0x00ff); // CMD ID
        mTouchData[i][0][13] = (byte) ((i >> 8) & 0x00ff); // CMD ID
        mTouchData[i][0][14] = 0x00;
        int bitSum = ByteUtil.sum(mTouchData[i][0], 15);
        mTouchData[i][0][15] = (byte) (~(bitSum) & 0x00ff);
        start += length;
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      mTouchData = null;
    } catch (IOException e) {
      e.printStackTrace();
      mTouchData = null;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public void reconnect() {
    Logger2.log(TAG, "reconnect " + mOtaState + " SPAN TIME IS " + RETRY_PERIOD_CONNECT);
    // Moving to IDLE makes canStartOta true, so after the 3 s delay connectDevice runs again.
    mOtaState = STATE_IDLE;

    if (canStartOta()) {
      postProgress(0);
      sendMessageDelayedWithId(MSG_CONNECT_OTA_DEVICE, RETRY_PERIOD_CONNECT);
    }
  }

  public void handleConnectionState(boolean connected) {
    // connected=true comes from onNotifyEnabled. A disconnect while CONNECTING retries:
    // mConnectRetry goes 1 to 5 with reconnects, and the sixth disconnect gives up. A disconnect
    // mid-transfer fails the update; one in IDLE is ignored.
    Logger2.log(TAG, "onConnectionStateChanged " + connected + "; " + mOtaState);
    if (connected) {
      onDeviceConnected();
    } else {
      removeTimeout();
      if (mOtaState == STATE_CONNECTING) {
        Logger2.log(TAG, "mState == STATE_CONNECTING");
        if (++mConnectRetry > MAX_CONNECTION_RETRY_COUNT) {
          showStatusText(OtaStrings.status_connect_failed);
          mOtaState = STATE_DISCONNECTED;
          onOtaFailed();
        } else {
          reconnect();
        }
      } else if (mOtaState == STATE_OTA_ING) {
        Logger2.log(TAG, "mState == STATE_OTA_ING");
        onOtaFailed();
      } else if (mOtaState != STATE_IDLE) {
        Logger2.log(TAG, "mState != STATE_IDLE");
        showStatusText(OtaStrings.status_disconnected);
        mOtaState = STATE_DISCONNECTED;
        onOtaFailed();
      }
    }
  }

  public synchronized boolean sendData(byte[] data) {
    // Synchronized so that writes from the worker and from onReceive do not interleave. After
    // stopOta it returns true without writing, so callers take the packet as sent and stop
    // resending.
    if (!mStop) {
      if (mConnector.write(data)) {
        mWritten = false;
        Logger2.log(TAG, "sendData mConnector.write(data  , isResponse) send true mWritten "
            + "reset to false "
            + " data " + ByteUtil.toHex(data));
        return true;
      } else {
        mFailCount++;
        Logger2.log(TAG,
            "sendData mConnector.write(data) return false failCount = " + mFailCount);
        return false;
      }
    }
    return true;
  }

  public void sendOtaImageInfo() {
    // Sends the first info frame, which asks the device to report its version. Layout: 0x80, four
    // fixed marker bytes, the image length without its 4 trailing bytes (4 bytes, little-endian),
    // that range's checksum (4 bytes), 0x0A, and mServerTouchVersion.
    Logger2.log(TAG, "sendFileInfo MSG_SEND_INFO_TIME_OUT");
    FileInputStream fis = null;
    byte[] fileInfoFrame = null;
    try {
      fis = new FileInputStream(mOtaFilePath);
      int lengthIncludeCRC = fis.available();
      mOtaImgSize = lengthIncludeCRC;
      int lengthExcludeCRC = lengthIncludeCRC - 4;

      byte[] imgData = new byte[lengthExcludeCRC];
      fis.read(imgData, 0, lengthExcludeCRC);

      long crc = ByteUtil.crc(imgData, 0, lengthExcludeCRC);

      // With no 0x81 reply within 5 s, mUiHandler posts arg2 to the worker, so the flow moves on
      // to sendTouchFileInfo anyway.
      Message msg = mUiHandler.obtainMessage(SEND_INFO_TIME_OUT);
      msg.arg1 = 0;
      msg.arg2 = MSG_SEND_FILE_INFO;
      mUiHandler.sendMessageDelayed(msg, 5000);
      mWaitForVersion  = true;
      fileInfoFrame =
          new byte[]{(byte) 0x80, (byte) 0x42, (byte) 0x45, (byte) 0x53, (byte) 0x54,
              (byte) (lengthExcludeCRC & 0x000000FF),
              (byte) (lengthExcludeCRC >> 8 & 0x0000000FF),
              (byte) (lengthExcludeCRC >> 16 & 0x000000FF),
              (byte) (lengthExcludeCRC >> 24 & 0x000000FF), (byte) (crc & 0x000000FF),
              (byte) (crc >> 8 & 0x0000000FF), (byte) (crc >> 16 & 0x000000FF),
              (byte) (crc >> 24 & 0x000000FF),0x0A, mServerTouchVersion};

      sendData(fileInfoFrame);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      onOtaFailed();
    } catch (Exception e) {
      e.printStackTrace();
      onOtaFailed();
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public void sendTouchFileInfo() {
    // Like sendOtaImageInfo, but getPayloadSize sets the length and the second-to-last byte is the
    // current mOtaType. Its 5 s timeout forwards MSG_LOAD_OTA_FILE, which loads the 16-byte-header
    // format when no reply comes.
    Logger2.log(TAG, "sendFileInfo MSG_SEND_INFO_TIME_OUT");
    FileInputStream fis = null;
    byte[] fileInfoFrame = null;
    try {
      fis = new FileInputStream(mOtaFilePath);
      int lengthIncludeCRC = fis.available();
      mOtaImgSize = lengthIncludeCRC;
      int lengthExcludeCRC = getPayloadSize(lengthIncludeCRC);

      byte[] imgData = new byte[lengthExcludeCRC];
      fis.read(imgData, 0, lengthExcludeCRC);

      long crc = ByteUtil.crc(imgData, 0, lengthExcludeCRC);

      Message msg = mUiHandler.obtainMessage(SEND_INFO_TIME_OUT);
      msg.arg1 = 0;
      msg.arg2 = MSG_LOAD_OTA_FILE;
      mUiHandler.sendMessageDelayed(msg, 5000);
      if (mOtaType == OTA_TYPE_NEW_PROFILE_LEGACY) {
        Logger2.log(TAG, "touch file path: " + mOtaFilePath);
        Logger2.log(TAG, "otaImgSize: " + mOtaImgSize);
        Logger2.log(TAG, "mServerTouchVersion: " + mServerTouchVersion);
      }
      fileInfoFrame =
          new byte[]{(byte) 0x80, (byte) 0x42, (byte) 0x45, (byte) 0x53, (byte) 0x54,
              (byte) (lengthExcludeCRC & 0x000000FF),
              (byte) (lengthExcludeCRC >> 8 & 0x0000000FF),
              (byte) (lengthExcludeCRC >> 16 & 0x000000FF),
              (byte) (lengthExcludeCRC >> 24 & 0x000000FF), (byte) (crc & 0x000000FF),
              (byte) (crc >> 8 & 0x0000000FF), (byte) (crc >> 16 & 0x000000FF),
              (byte) (crc >> 24 & 0x000000FF), (byte) mOtaType, mServerTouchVersion};

      sendData(fileInfoFrame);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      onOtaFailed();
    } catch (Exception e) {
      e.printStackTrace();
      onOtaFailed();
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public void connectDevice() {
    // A refused connect disconnects at once; an accepted one clears the failure count and waits
    // for onConnectionStateChanged.
    if (mStop) {
      return;
    }
    if (!mConnector.connect(getActivity(), mBluetoothDevice)) {
      mConnector.disconnect();
    } else {
      mFailCount = 0;
      onConnecting();
    }
  }

  public void sendNextOtaConfigPacket() {
    // Sends one config packet per call, and the write callback schedules the next through
    // scheduleResend. After the last packet a 5 s timeout with cmd 129 disconnects unless a 0x87
    // reply removes it first.
    synchronized (mLock) {
      if (mOtaState != STATE_OTA_CONFIG || mOtaConfigData == null) {
        Logger2.log(TAG, "otaConfigNext mState != STATE_OTA_CONFIG || mOtaConfigData == null");
        return;
      }
      if (mOtaConfigPacketCount == mOtaConfigData.length) {
        Logger2.log(TAG,
            "otaConfigNext mOtaConfigPacketCount == mOtaConfigData.length");
        return;
      }
      Logger2.log(TAG,
          "otaConfigNext " + mOtaConfigPacketCount + "; " + mOtaConfigData.length
              + " mWritten = " + mWritten);

      if (sendData(mOtaConfigData[mOtaConfigPacketCount])) {
        mOtaConfigPacketCount++;
        if (mOtaConfigPacketCount == mOtaConfigData.length) {
          sendTimeout(0, 129, TIMEOUT_PERIOD_OTA_COMPLETE);
        }
      } else {
        Logger2.debug(TAG, "otaConfigNext write failed");
        sendMessageDelayedWithId(MSG_SEND_NEXT_OTA_CONFIG_DATA, RESEND_PERIOD);
      }
    }
  }

  public void sendNextOtaPacket() {
    // Sends one packet of the current group per call, and onWritten schedules the next. After the
    // group's last entry it stops and waits for a device verdict in onReceive, which moves
    // mPacketCount forward.
    synchronized (mLock) {
      if (mOtaState != STATE_OTA_ING || mOtaData == null) {
        Logger2.log(TAG, "otaNext  -> mState != STATE_OTA_ING || mOtaData == null ");
        return;
      }

      if (mPacketCount == mOtaData.length) {
        Logger2.log(TAG, "otaNext -> mState != STATE_OTA_ING || mOtaData == null ");
        return;
      }

      Logger2.log(TAG,
          "otaNext totalPacketCount = " + mTotalPacketCount + " ; subCount " + mPacketCount
              + "; " + mIndex  + "; " + mOtaData[mPacketCount].length);
      // In the 16-byte-header format a new packet goes out only after the previous write's
      // callback has set mWritten.
      if (!mIsSupportNewOtaProfile && !mWritten) {
        Logger2.log(TAG, "otaNext  -> (mSupportNewOtaProfile || mWritten) is false  "
            + mIsSupportNewOtaProfile + " ;" + mWritten);
        return;
      }

      if (mIndex >= mOtaData[mPacketCount].length) {
        return;
      }

      if (sendData(mOtaData[mPacketCount][mIndex])) {
        // That format has no final verdict from the device, so writing the last group's packet
        // completes the update locally.
        if (!mIsSupportNewOtaProfile && mPacketCount == (mOtaData.length - 1)) {
          onOtaOver();
          return;
        }
        mIndex++;
        // After the group's last entry, the 30 s timeout carries cmd 129, which disconnects on
        // expiry. Any other packet carries cmd 136, MSG_RESEND, which re-posts this send after 10
        // s.
        if (mIndex == mOtaData[mPacketCount].length) {
          removeTimeout();
          sendTimeout(0, 129, TIMEOUT_PERIOD_OTA_CMD);
        } else {
          removeTimeout();
          sendTimeout(0, 136, TIMEOUT_PERIOD_OTA_SINGLE_PACK);
        }
      } else {
        Logger2.log(TAG, "otaNext write failed , try to resend");
        sendMessageDelayedWithId(MSG_SEND_NEXT_OTA_DATA, RESEND_PERIOD * 4);
      }
    }
  }

  public void startOtaConfig() {
    Logger2.debug(TAG, "startOta " + mOtaState);
    mOtaState = STATE_OTA_CONFIG;
    sendMessageDelayedWithId(MSG_SEND_NEXT_OTA_CONFIG_DATA, 0);
  }

  public void onOtaOver() {
    // Posting progress 100 makes mUiHandler enable the button and show the per-ear completion.
    // Clearing the counters lets a later session start from group 0.
    Logger2.log(TAG, "onOtaOver");
    mOtaSuccessCount++;
    showStatusText(OtaStrings.status_ota_complete);
    postProgress(100);
    mPacketCount = 0;
    mIndex = 0;
    mOtaConfigPacketCount = 0;
    mOtaState = STATE_IDLE;
  }

  public void onOtaFailed() {
    // The state is set after the status text is posted, so when mUiHandler handles that text it
    // finds STATE_OTA_FAILED and shows the failure dialog.
    Logger2.log(TAG, "onOtaFailed");
    mOtaFailCount++;
    showStatusText(OtaStrings.status_ota_failed);
    mConnectRetry = 0;
    mPacketCount = 0;
    mIndex = 0;
    mOtaConfigPacketCount = 0;
    mOtaState = STATE_OTA_FAILED;
  }

  public void resetOtaState() {
    // Used when the device rejects the config. It drops the config packets so a later load
    // rebuilds them.
    showStatusText(OtaStrings.status_ota_config_failed);
    mOtaConfigData = null;
    mOtaConfigPacketCount = 0;
    mOtaState = STATE_IDLE;
  }

  public void markWritten() {
    mWritten = true;
    Logger2.log(TAG, "onWritten mWritten = true");
  }

  public void onConnecting() {
    Logger2.log(TAG, "onConnecting");
    mTimeNow = System.currentTimeMillis();
    showStatusText(OtaStrings.status_connecting);
    mOtaState = STATE_CONNECTING;
  }

  public void onDeviceConnected() {
    // Asks for the info exchange, which starts with sendOtaImageInfo on the worker, and clears the
    // retry count for the next connection.
    Logger2.log(TAG, "onConnected");
    sendMessageDelayedWithId(MSG_CHECK_OTA_TYPE, 0);
    showStatusText(OtaStrings.status_connected);
    mOtaState = STATE_CONNECTED;
    mConnectRetry = 0;
  }

  @Override
  public void onScanStart() {
    // Schedules a 90 s watchdog that shows a retry dialog on the UI thread unless onFound or
    // onScanFinish shuts it down first.
    Logger2.log(TAG, "onScanStart");
    showStatusText(OtaStrings.status_scanning);
    shutdownTimeoutService();
    mExecutorService = Executors.newSingleThreadScheduledExecutor();
    mExecutorService.schedule(() -> showEnableLocationDialogOnUi(), TIMEOUT_PERIOD_SCAN,
        TimeUnit.SECONDS);
  }

  @Override
  public void onScanFinish() {
    Logger2.log(TAG, "onScanFinish");
    shutdownTimeoutService();
  }

  @Override
  public void onFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
    if (device != null && TextUtils.equals(device.getName(), "OTA_FFFFFFFFFFFF")) {
      shutdownTimeoutService();
      mBluetoothDevice = device;
      Logger2.log(TAG,
          "onFound: " + device.getName() + " Address: " + device.getAddress());
      Logger2.log(TAG,
          "mOtaFilePath: " + mOtaFilePath);
      mScanner.stopScan();
      mScanner.close();
      if (!TextUtils.isEmpty(mOtaFilePath)) {
        startOtaIfReady();
      } else {
        Logger2.log(TAG, "OTA file not found, try to download");
        // On completion the archive is unzipped next to itself and the file paths are searched
        // again before startOtaIfReady. An unzip error is only logged, so the path search may
        // still find nothing.
        FileDownloader.setup(getActivity());
        FileDownloader.getImpl()
            .create(mResp.url)
            .setPath(TicPodHelper.beDir, true)
            .setListener(new NoopListener() {
              @Override
              public void completed(BaseDownloadTask task) {
                Logger2.log(TAG, "completed: " + task.getTargetFilePath());
                try {
                  TicPodHelper.unzip(new File(task.getTargetFilePath()),
                      new File(task.getPath()));
                } catch (IOException e) {
                  Logger2.debug(TAG, "unzip: " + e);
                }
                initFilePath();
                initTouchFilePath();

                startOtaIfReady();
              }
            })
            .start();
      }
    }
  }

  public void startOtaIfReady() {
    // Needs mBluetoothDevice to be set, since the logging dereferences it. It starts connecting
    // only from an idle, failed or disconnected state.
    Logger2.log(TAG, "readyOta state: " + mOtaState);
    Logger2.log(TAG, "ota device: " + mBluetoothDevice.getName() + " addr: "
        + mBluetoothDevice.getAddress());
    Logger2.log(TAG, "ota file path: " + mOtaFilePath);
    if (canStartOta()) {
      postProgress(0);
      sendMessageDelayedWithId(MSG_CONNECT_OTA_DEVICE, 0);
    }
  }

  public final boolean checkLocationPermission() {
    // Returns true only when coarse location is already granted. Otherwise it shows a rationale or
    // requests the permission and returns false, and the grant later starts the scan.
    if (ColorUtils.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      if (PermissionUtil
          .shouldShowRequestPermissionRationale(mActivity,
              Manifest.permission.ACCESS_COARSE_LOCATION)) {
        new AlertDialog.Builder(
            mContext)
            .setMessage(
                OtaStrings.location_permission_rationale)
            .setNegativeButton(OtaStrings.cancel, null)
            .setPositiveButton(
                OtaStrings.go_to_settings,
                (dialog, which) -> requestLocationPermission(dialog, which))
            .create()
            .show();
      } else {
        requestPermissions(
            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
            REQ_PERMISSION_LOCATION);
      }
    } else {
      return true;
    }
    return false;
  }

  private void requestLocationPermission(DialogInterface dialog, int which) {
    dialog.dismiss();
    // 向平台请求权限
    PermissionUtil.requestPermissions(mActivity,
        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
        REQ_PERMISSION_LOCATION);
  }

  public final boolean checkLocationEnabled() {
    // Only the GPS provider counts. When it is off, this shows a dialog leading to the location
    // settings and returns false.
    LocationManager lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
    boolean isGpsEnabled = false;
    if (lm != null) {
      isGpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    if (isGpsEnabled) {
      return true;
    } else {
      new AlertDialog.Builder(mActivity)
          .setMessage(
              OtaStrings.location_service_disabled)
          .setNegativeButton(OtaStrings.cancel, null)
          .setPositiveButton(
              OtaStrings.go_to_settings,
              (dialog, which) -> openLocationSettings(dialog, which))
          .create()
          .show();
    }

    return false;
  }

  private void openLocationSettings(DialogInterface dialog, int which) {
    dialog.dismiss();
    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    startActivity(intent);
  }

  private void onOtaFailureResultClicked(
      int dir, DialogInterface dialog, int which) {
    dialog.dismiss();
    stopOta();
    OTAGuideActivity activity = (OTAGuideActivity) getActivity();
    if (activity != null) {
      activity.showTutorialFragment(dir, mOtaType);
    }
  }

  public final void showOtaFailureDialog(final int dir) {
    // dir is mDirection as passed from onReceive when the device reports a different ear; the
    // message and the analytics event depend on it.
    AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setMessage(
            dir == OTA_TYPE_EAR_LEFT ? OtaStrings.left_ear_ota_failure
                : OtaStrings.right_ear_ota_failure)
        .setPositiveButton(OtaStrings.confirm,
            (dialog2, which) -> onOtaFailureResultClicked(dir, dialog2, which))
        .create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();

    Analytics.getInstance().track("ticpods",
        dir == OTA_TYPE_EAR_LEFT ? "ota_left_failure" : "ota_right_failure",
        "update_ota", String.valueOf(AppPreferences2.getVersionCode()), null);
  }

  private void onFailureRetryClicked(DialogInterface dialog, int which) {
    dialog.dismiss();
    stopOta();
    if (getActivity() != null) {
      if (mDirection == OTA_TYPE_EAR_LEFT) {
        ((OTAGuideActivity) getActivity()).showTutorialFragment(OTA_TYPE_EAR_LEFT,
            mOtaType);
      } else {
        ((OTAGuideActivity) getActivity()).showTutorialFragment(OTA_TYPE_EAR_RIGHT,
            mOtaType);
      }
    }
  }

  public final void showLowBatteryDialog(final int dir) {
    // dir is the ear byte reported by the device, compared with OTA_TYPE_EAR_LEFT to pick the
    // message.
    AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setMessage(
            dir == OTA_TYPE_EAR_LEFT ? OtaStrings.low_battery_left : OtaStrings.low_battery_right)
        .setPositiveButton(OtaStrings.confirm, (dialog2, which) ->
            onFailureRetryClicked(dialog2, which))
        .create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();

    Analytics.getInstance().track("ticpods",
        dir == OTA_TYPE_EAR_LEFT ? "ota_left_failure_Electricity"
            : "ota_right_failure_Electricity",
        "update_ota", String.valueOf(AppPreferences2.getVersionCode()), null);
  }

  public final void postLowBatteryDialog(int dir) {
    // onReceive runs outside the main looper, so the dialog request travels as a message and is
    // built by mUiHandler.
    Message m = mUiHandler.obtainMessage(LOW_BATTERY_DIALOG);
    m.obj = dir;
    mUiHandler.sendMessage(m);
  }

  private void onSuccessNextClicked(View v) {
    // Records the firmware number, then finishes the host with RESULT_OK.
    Properties p = new Properties();
    p.putValue("firmware_version", mResp.number);
    Analytics.getInstance()
        .track("ticpods", "ota_left_complete", "update_ota",
            String.valueOf(AppPreferences2.getVersionCode()), p);
    mActivity.setResult(Activity.RESULT_OK);
    mActivity.finish();
  }

  public final void showLeftSuccessDialog() {
    // Marks the new firmware number as ignored so it is not offered again, rewires the button to
    // finish the host, and broadcasts a local intent announcing the left ear's success.
    TicPodHelper.setIgnoredFirmwareVersion(mContext, mResp.number);
    mBtActionButton.setText(OtaStrings.confirm);
    mBtActionButton.setOnClickListener(
        (view) -> onSuccessNextClicked(view));

    mTvStatus.setText(OtaStrings.left_ear_ota_complete);

    LocalBroadcastHelper.getInstance(mActivity)
        .sendBroadcast(new Intent("com.torsazo.companion.ticpod.core.ota_left_ear_successful"));
  }

  public final void postEarFailureDialog(int dir) {
    Message m = mUiHandler.obtainMessage(NOTIFY_OTA_FAILURE);
    m.obj = dir;
    mUiHandler.sendMessage(m);
  }

  private void onOtaFailedRetryClicked(DialogInterface dialog, int which) {
    dialog.dismiss();
    stopOta();
    if (getActivity() != null) {
      if (mDirection == OTA_TYPE_EAR_LEFT) {
        ((OTAGuideActivity) getActivity()).showTutorialFragment(OTA_TYPE_EAR_LEFT,
            mOtaType);
      } else {
        ((OTAGuideActivity) getActivity()).showTutorialFragment(OTA_TYPE_EAR_RIGHT,
            mOtaType);
      }
    }
  }

  public final void showOtaFailedDialog() {
    // Shown by mUiHandler whenever a status text arrives while the state is STATE_OTA_FAILED.
    AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setTitle(OtaStrings.ota_failed_title)
        .setMessage(OtaStrings.ota_failed_message)
        .setPositiveButton(OtaStrings.confirm,
            (dialog2, which) -> onOtaFailedRetryClicked(dialog2, which))
        .create();

    dialog.setCanceledOnTouchOutside(false);
    dialog.show();

    Analytics.getInstance().track("ticpods", "ota_failed", "update_ota",
        String.valueOf(AppPreferences2.getVersionCode()),
        null);
  }

  private void onRetryClicked(DialogInterface dialog, int which) {
    // Goes back to the tutorial for the current ear; the dialog and the session are left as they
    // are.
    if (getActivity() != null) {
      if (mDirection == OTA_TYPE_EAR_LEFT) {
        ((OTAGuideActivity) getActivity()).showTutorialFragment(OTA_TYPE_EAR_LEFT,
            mOtaType);
      } else {
        ((OTAGuideActivity) getActivity()).showTutorialFragment(OTA_TYPE_EAR_RIGHT,
            mOtaType);
      }
    }
  }

  private void showEnableLocationDialog() {
    // The scan watchdog's dialog reuses the failed title and message, with a retry button.
    Dialog dialog = new AlertDialog.Builder(mActivity)
        .setTitle(OtaStrings.ota_failed_title)
        .setMessage(OtaStrings.ota_failed_message)
        .setPositiveButton(OtaStrings.retry,
            (dialog2, which) -> onRetryClicked(dialog2, which))
        .create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  private void showEnableLocationDialogOnUi() {
    // Called on the scheduler's thread, so the dialog is handed to the UI thread.
    mActivity.runOnUiThread(
        () -> showEnableLocationDialog()
    );
  }

  public final void initView() {
    // The button stays disabled until progress reaches 100; before then its listener would open
    // the left-ear tutorial.
    this.mBtActionButton.setEnabled(false);
    this.mBtActionButton.setOnClickListener(
        (view) -> ((OTAGuideActivity) getActivity()).showTutorialFragment(
            OTA_TYPE_EAR_LEFT, mOtaType));
  }

  public final boolean canStartOta() {
    // Guards both startOtaIfReady and reconnect, so no second connect begins while connecting or
    // transferring.
    return (mOtaState == STATE_IDLE) || (mOtaState == STATE_OTA_FAILED) || (mOtaState
        == STATE_DISCONNECTED);
  }


  public void onLoadFileFailed() {
    // Failure only logs, so the state is unchanged and any pending timeout still decides what
    // happens next.
    Logger2.log(TAG, "onLoadFileFailed");
  }

  public void onLoadFileSucceeded() {
    Logger2.log(TAG, "onLoadFileSuccessfully");
    sendMessageDelayedWithId(MSG_OTA_START, 0);
  }

  public void onLoadOtaConfigFailed() {
    Logger2.log(TAG, "onLoadOtaConfigFailed");
  }

  public void onLoadOtaConfigSucceeded() {
    Logger2.log(TAG, "onLoadOtaConfigSuccessfully");
    sendMessageDelayedWithId(MSG_OTA_CONFIG_START, 0);
  }

  public void sendMessageDelayedWithId(int what, long delay) {
    // Removing pending messages of the same code first means each code has at most one message
    // queued, so repeated triggers such as timeouts and write callbacks collapse into one send.
    mWorkHandler.removeMessages(what);
    if (delay == 0) {
      mWorkHandler.sendEmptyMessage(what);
    } else {
      mWorkHandler.sendEmptyMessageDelayed(what, delay);
    }
  }

  public void stopOta() {
    // Sets mStop so every connector callback and sendData does nothing from then on, and cancels
    // both kinds of timeout.
    removeTimeout();
    mUiHandler.removeMessages(SEND_INFO_TIME_OUT);
    mStop = true;
  }

  public int getMtu() {
    // Zero until onMtuChanged succeeds or a device reply supplies a value.
    return mMtu;
  }

  public void initWorkThread() {
    // One looper thread runs all file loading and packet sending, in the order the messages
    // arrive.
    mWorkThread = new HandlerThread("OTAFragment");
    mWorkThread.start();
    mWorkHandler = new OtaHandler(mWorkThread.getLooper());
  }

  public final int getPayloadSize(int fileSize) {
    // For a 1000-byte file, NEW_PROFILE, NEW_PROFILE_TOUCH and any other type use 996 bytes,
    // dropping the trailing checksum; NEW_PROFILE_LEGACY uses all 1000.
    switch (mOtaType) {
      case OTA_TYPE_NEW_PROFILE:
      case OTA_TYPE_NEW_PROFILE_TOUCH:
        return fileSize - 4;
      case OTA_TYPE_NEW_PROFILE_LEGACY:
        return fileSize;
      default:
        return fileSize - 4;
    }
  }

  @Override
  public void onConnectionStateChanged(boolean connected) {
    // A connect leads to service discovery, and readiness is only reported after notifications are
    // enabled. A disconnect goes straight to the state handling.
    if (mStop) {
      return;
    }
    if (connected) {
      Logger2.log(TAG, "onConnectionStateChanged connected ready to discoverServices");
      discoverServices();
    } else {
      handleConnectionState(connected);
    }
  }

  @Override
  public void onServicesDiscovered(int status) {
    // The wrong service disconnects after 1 s. If the MTU request is refused, notifications are
    // enabled at once, since onMtuChanged will not come.
    Logger2.log(TAG, "onServicesDiscovered " + status);
    if (mStop) {
      return;
    }
    if (!mConnector.checkService(GattUuids.SERVICE_UUID,
        GattUuids.CHARACTERISTIC_UUID)) {
      Logger2.log(TAG, "onServicesDiscovered error service");
      sendMessageDelayedWithId(MSG_DISCONNECT_OTA_DEVICE, 1000);
    } else {
      if (!mConnector.requestMtu(DEFAULT_MTU)) {
        Logger2.log(TAG, "requestMtu result false");
        enableNotification();
      } else {
        Logger2.log(TAG, "requestMtu DEFAULT_MTU = " + DEFAULT_MTU);
      }
    }
  }

  @Override
  public void onMtuChanged(int status, int mtu) {
    // Notifications are enabled whether or not the MTU change succeeded; on failure mMtu keeps its
    // previous value.
    if (mStop) {
      return;
    }
    if (status == BluetoothGatt.GATT_SUCCESS) {
      Logger2.log(TAG, "onMtuChanged mtu = " + mtu);
      mMtu = mtu;
    } else {
      Logger2.log(TAG, "onMtuChanged false status = " + status);
    }
    enableNotification();
  }

  @Override
  public void onNotifyEnabled(int status) {
    if (mStop) {
      return;
    }
    if (status == BluetoothGatt.GATT_SUCCESS) {
      handleConnectionState(true);
    } else {
      Logger2.log(TAG, "onCharacteristicNotifyEnabled false status is " + status);
    }
  }

  @Override
  public void onReceive(byte[] data) {
    Logger2.log(TAG, "onReceive data = " + ByteUtil.toHex(data));
    synchronized (mLock) {
      Logger2.debug(TAG, "onReceive " + ByteUtil.toHex(data));
      if (Arrays.equals(ACK_SUCCESS_PACKET, data)) {
        removeTimeout();
        mIndex = 0;
        mPacketCount++;
        if(mOtaType == OTA_TYPE_NEW_PROFILE || mOtaType == OTA_TYPE_NEW_PROFILE_TOUCH){
          // With 101 main groups and 0 touch groups, acknowledging group 50 shows 50*100/101 = 49
          // percent, using integer division.
          postProgress(mPacketCount * 100 / (mOtaData.length + mTouchData.length));
        }else if(mOtaType == OTA_TYPE_NEW_PROFILE_LEGACY){
          // Moves the legacy bar a share of what remains: from 40 with 3 of 10 groups done, it
          // shows 40 + 3*60/10 = 58.
          postProgress(mOtaProgress.getProgress() + mPacketCount * (100 - mOtaProgress.getProgress()) / mOtaData.length);
        }
        sendMessageDelayedWithId(MSG_SEND_NEXT_OTA_DATA, 0);
      } else if (Arrays.equals(ACK_RETRY_PACKET, data)) {
        removeTimeout();
        mIndex = 0;
        sendMessageDelayedWithId(MSG_SEND_NEXT_OTA_DATA, 0);
      } else if (ByteUtil.startsWith(data, new byte[]{(byte)0x81, 0x42, 0x45, 0x53, 0x54})) {
        mUiHandler.removeMessages(SEND_INFO_TIME_OUT);
        // Bytes 5 and 6 form little-endian words: 0x05, 0x85 gives softwareVersion 0x8505.
        // versionNumber is byte 6 alone, 133 here.
        int softwareVersion = (data[5] & 0xFF) | ((data[6] & 0xFF) << 8);
        int hardwareVersion = (data[7] & 0xFF) | ((data[8] & 0xFF) << 8);
        Logger2.debug(TAG, "softwareVersion " + Integer.toHexString(softwareVersion)
            + "; hardwareVersion " + Integer.toHexString(hardwareVersion));

        int versionNumber = Integer.parseInt(Integer.toHexString(data[6] & 0xFF), 16);
        int whichT = Integer.parseInt(Integer.toHexString(data[7]), 16);
        int battery = Integer.parseInt(Integer.toHexString(data[8]), 16);
        Logger2.log(TAG, "versionNumber: " + versionNumber + " resp.number: " + mResp.number);
        Logger2.log(TAG, "battery: " + battery);
        Logger2.log(TAG, "which Ticpod: " + whichT);

        if (mWaitForVersion) {
          // With versionNumber 133, the hardware is new and the number becomes 5. The file path is
          // searched again because new hardware names its files differently.
          detectHardwareType(versionNumber);
          if (mHardwareType == HARDWARE_TYPE_NEW) {
            initFilePath();
            versionNumber -= 128;
            Logger2.log(TAG, "final versionNumber: " + versionNumber);
          }
          mWaitForVersion = false;
          mDeviceTouchVersion = (byte) whichT;
          Logger2.log(TAG, "server touch version: " + mServerTouchVersion);
          Logger2.log(TAG, "device touch version: " + whichT);
          // The next info frame goes out with the touch type byte, and the device's reply to it
          // reaches the battery and ear checks below.
          mOtaType = OTA_TYPE_NEW_PROFILE_TOUCH;
          Logger2.log(TAG, "OTAType: " + mOtaType);
          sendMessageDelayedWithId(MSG_SEND_FILE_INFO, 0);
        } else if (mOtaType == OTA_TYPE_NEW_PROFILE_LEGACY) {
          // In the legacy flow the MTU comes from bytes 9 (low) and 10 (high) of the reply: 0xF4,
          // 0x01 gives 500.
          int low = data[9] & 0xFF;
          int height = data[10] & 0xFF;
          mMtu = (height << 8) | low;
          sendMessageDelayedWithId(MSG_LOAD_OTA_CONFIG, 0);
        } else if (battery <= MIN_BATTERY) {
          postLowBatteryDialog(whichT);
          // Sends a 0x8E frame before disconnecting and stopping, presumably to end the device's
          // update mode.
          sendData(new byte[]{(byte)0x8E, 0x42, 0x45, 0x53, 0x54});
          sendMessageDelayedWithId(MSG_DISCONNECT_OTA_DEVICE, 0);
          stopOta();
        } else {
          int ticpod = mDirection;
          // The reported ear must match the one this session updates. For example, a left-ear
          // session (2) receiving 1 shows the wrong-ear dialog and aborts.
          if (ticpod != whichT) {
            postEarFailureDialog(ticpod);
            sendData(new byte[]{(byte)0x8E, 0x42, 0x45, 0x53, 0x54});
            sendMessageDelayedWithId(MSG_DISCONNECT_OTA_DEVICE, 0);
            stopOta();
          } else {
            int low = data[9] & 0xFF;
            int height = data[10] & 0xFF;
            mMtu = (height << 8) | low;
            sendMessageDelayedWithId(MSG_LOAD_OTA_CONFIG, 0);
          }
        }
      } else {
        byte head = data[0];
        if ((head & 0xFF) == 0x83) {
          // A 4-byte 0x83 frame with 0x84 in byte 2 carries the final verdict in byte 3: 1
          // completes the update, 0 fails it, and either way the device is disconnected.
          if (data.length == 4 && (data[2] & 0xFF) == 0x84) {  //最后一个校验结果
            removeTimeout();
            if ((data[3] & 0xFF) == 1) {
              onOtaOver();
              sendMessageDelayedWithId(MSG_DISCONNECT_OTA_DEVICE, 0);
            } else if ((data[3] & 0xFF) == 0) {
              onOtaFailed();
              sendMessageDelayedWithId(MSG_DISCONNECT_OTA_DEVICE, 0);
            }
            mIndex = 0;
          } else {
            removeTimeout();
            // A per-group verdict: 1 moves to the next group and 0 keeps the same group. Either
            // way the group is resent or continued from packet 0.
            if ((data[1] & 0xFF) == 1) {
              mPacketCount++;
              if(mOtaType == OTA_TYPE_NEW_PROFILE || mOtaType == OTA_TYPE_NEW_PROFILE_TOUCH){
                postProgress(mPacketCount * 100 / (mOtaData.length + mTouchData.length));
              }else if(mOtaType == OTA_TYPE_NEW_PROFILE_LEGACY){
                postProgress(mOtaProgress.getProgress() + mPacketCount * (100 - mOtaProgress.getProgress()) / mOtaData.length);
              }
            } else if ((data[1] & 0xFF) == 0) {
              mPacketCount = mPacketCount;
              if(mOtaType == OTA_TYPE_NEW_PROFILE || mOtaType == OTA_TYPE_NEW_PROFILE_TOUCH){
                postProgress(mPacketCount * 100 / (mOtaData.length + mTouchData.length));
              }else if(mOtaType == OTA_TYPE_NEW_PROFILE_LEGACY){
                postProgress(mOtaProgress.getProgress() + mPacketCount * (100 - mOtaProgress.getProgress()) / mOtaData.length);
              }
            }
            mIndex = 0;
            Logger2.debug("test", "befor time " + System.currentTimeMillis());
            sendMessageDelayedWithId(MSG_SEND_NEXT_OTA_DATA, 0);
          }
        } else if ((head & 0xFF) == 0x84) {
          removeTimeout();
          if ((data[1] & 0xFF) == 1) {
            // A success while in NEW_PROFILE starts a second pass: the type becomes legacy, the
            // touch file is selected, and its info frame is sent after 5 s.
            if (mOtaType == OTA_TYPE_NEW_PROFILE) {
              mOtaSuccessCount += 1;
              mPacketCount = 0;
              mIndex = 0;
              mOtaConfigPacketCount = 0;
              mOtaState = STATE_IDLE;
              Logger2.log(TAG, "start ota touch after 5 secs");
              mOtaType = OTA_TYPE_NEW_PROFILE_LEGACY;
              initFilePath();
              sendMessageDelayedWithId(MSG_SEND_FILE_INFO, 5000);
            } else {
              onOtaOver();
              sendMessageDelayedWithId(MSG_DISCONNECT_OTA_DEVICE, 0);
            }
          } else if ((data[1] & 0xFF) == 0) {
            onOtaFailed();
            sendMessageDelayedWithId(MSG_DISCONNECT_OTA_DEVICE, 0);
          }
          mIndex = 0;
        } else if ((head & 0xFF) == 0x87) {
          removeTimeout();
          if ((data[1] & 0xFF) == 1) {
            if (isNewProfileSupported()) {
              sendMessageDelayedWithId(MSG_LOAD_NEW_TOUCH_FILE, 0);
            } else {
              sendMessageDelayedWithId(MSG_LOAD_NEW_TOUCH_FILE, 0);
            }
          } else {
            resetOtaState();
            sendMessageDelayedWithId(MSG_DISCONNECT_OTA_DEVICE, 0);
          }
        }
      }
    }
  }

  @Override
  public void onWritten(int status) {
    // Each successful write callback marks the write done and schedules the next packet 10 ms
    // later; a failed status leaves the pending timeout to resend.
    if (status == BluetoothGatt.GATT_SUCCESS) {
      markWritten();
      Logger2.log(TAG, "onWritten SUCCESS");
      scheduleResend(RESEND_PERIOD);
    } else {
      Logger2.log(TAG, "onWritten return false status is " + status);
    }
  }

  public void showStatusText(int textRes) {
    // Resolves the text here and posts it, so mUiHandler also checks for failure when it displays
    // the text.
    postStatusText(getString(textRes));
  }

  // Posts a timeout that re-sends the given work message after the delay.
  public void sendTimeout(int info, int cmd, long millis) {
    // mUiHandler forwards arg2 to the worker as a message code. As used here, 129 is
    // MSG_DISCONNECT_OTA_DEVICE and 136 is MSG_RESEND; arg1 is only logged.
    Logger2.log(TAG, "sendTimeout info " + info + " ; cmd " + cmd + " ; millis " + millis);
    Message msgTimeout = mUiHandler.obtainMessage(NOTIFY_TIME_OUT);
    msgTimeout.arg1 = info;
    msgTimeout.arg2 = cmd;
    mUiHandler.sendMessageDelayed(msgTimeout, millis);
  }

  public void postProgress(int progress) {
    // Boxed into msg.obj and unboxed on the main looper. The value 100 drives the completion UI.
    Message msg = mUiHandler.obtainMessage(SET_OTA_PROGRESS);
    msg.obj = progress;
    mUiHandler.sendMessage(msg);
  }

  public void postStatusText(String text) {
    Message msg = mUiHandler.obtainMessage(STATUS_TEXT);
    msg.obj = text;
    mUiHandler.sendMessage(msg);
  }


  /**
   * Runs on the main looper and owns every view update and dialog. Timeouts are also routed
   * through it, so cancelling one means removing its message here.
   */
  public Handler mUiHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case SET_OTA_PROGRESS:
          if (mOtaProgress != null) {
            int value = (int) msg.obj;
            mOtaProgress.setProgress(value);
            mTvProgress.setText(String.format(Locale.CHINA, "%1$d%%", value));
            // At 100 percent the right ear shows a finish text and logs an analytics event; any
            // other direction shows the left-ear success flow.
            if (value == 100) {
              mBtActionButton.setEnabled(true);
              if (mDirection == OTA_TYPE_EAR_RIGHT) {
                mBtActionButton.setText(OtaStrings.finish);
                mTvStatus.setText(OtaStrings.right_ear_ota_complete);

                Analytics.getInstance()
                    .track("ticpods",
                        "ota_right_complete", "update_ota",
                        String.valueOf(AppPreferences2.getVersionCode()), null);
              } else {
                showLeftSuccessDialog();
              }
            }
          } else {
            Logger2.log(TAG, "mOtaProgress is null");
          }
          break;
        case STATUS_TEXT:
          mTvStatus.setText(msg.obj.toString());
          // The failure dialog is tied to the status text, so it appears once for each status
          // posted while the state is STATE_OTA_FAILED.
          if (mOtaState == STATE_OTA_FAILED) {
            showOtaFailedDialog();
          }
          break;
        case NOTIFY_TIME_OUT:
        // Both timeout kinds simply post their stored arg2 to the worker with no delay.
        case SEND_INFO_TIME_OUT:
          Logger2.log(TAG, "MSG_SEND_INFO_TIME_OUT|MSG_SEND_INFO_TIME_OUT time out");
          sendMessageDelayedWithId(msg.arg2, 0);
          break;
        case LOW_BATTERY_DIALOG:
          showLowBatteryDialog((int) msg.obj);
          break;
        case NOTIFY_OTA_FAILURE:
          showOtaFailureDialog((int) msg.obj);
          break;
        default:
          break;
      }
    }
  };

  public class OtaHandler extends Handler {

    public OtaHandler(Looper loop) {
      super(loop);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_LOAD_OTA_FILE:
          // The touch file loads first because loadOtaFile posts the start on success, and
          // progress then divides by the touch array's length.
          loadTouchFile();
          loadOtaFile();
          break;
        case MSG_LOAD_NEW_OTA_FILE:
          loadNewProfileFileLegacy();
          break;
        case MSG_CONNECT_OTA_DEVICE:
          connectDevice();
          break;
        case MSG_RESEND:
          Logger2.log(TAG, "resend the msg");
          sendMessageDelayedWithId(MSG_SEND_NEXT_OTA_DATA, 0);
          break;
        case MSG_SEND_NEXT_OTA_DATA:
          Logger2.debug(TAG, "after time " + System.currentTimeMillis());
          sendNextOtaPacket();
          break;
        case MSG_SEND_FILE_INFO:
          sendTouchFileInfo();
          break;
        case MSG_DISCONNECT_OTA_DEVICE:
          disconnectDevice();
          break;
        case MSG_OTA_START:
          startOta();
          break;
        case MSG_LOAD_NEW_TOUCH_FILE:
          // Touch before main for the same reason: loadNewProfileFile posts MSG_OTA_START, and the
          // progress formula reads mTouchData.length.
          loadNewProfileTouchFile();
          loadNewProfileFile();
          break;
        case MSG_CHECK_OTA_TYPE:
          // Starts the info exchange; the device's 0x81 reply continues the flow in onReceive.
          sendOtaImageInfo();
          Logger2.log(TAG, "request ota type");
          break;
        case MSG_LOAD_OTA_CONFIG:
          loadOtaConfig();
          break;
        case MSG_OTA_CONFIG_START:
          startOtaConfig();
          break;
        case MSG_SEND_NEXT_OTA_CONFIG_DATA:
          sendNextOtaConfigPacket();
          break;
        default:
          break;
      }
    }
  }

  // Versions above 128 mark the newer hardware.
  public final void detectHardwareType(int versionNumber) {
    // A version of exactly 128 leaves mHardwareType unchanged, and any value below it selects the
    // old hardware.
    Logger2.log(TAG, "getHardwareType: " + versionNumber);
    if (versionNumber > 128) {
      mHardwareType = HARDWARE_TYPE_NEW;
    } else if (versionNumber < 128) {
      mHardwareType = HARDWARE_TYPE_OLD;
    }
    Logger2.log(TAG, "mHardwareType: " + mHardwareType);
  }

}
