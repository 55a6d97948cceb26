/*
 * Wearable listener service that reacts to data changes, messages and peer connect or disconnect
 * callbacks. Data changes go to DataEventDispatcher; each message goes first to MessageDispatcher
 * by path and then to MessageProxyDispatcher. On connect it marks TransmitionClient connected,
 * saves device info, pushes headset state and a phone-version item, and starts sync, polling and
 * calendar services. On disconnect it clears the connection flag, records a disconnect, stops sync
 * and empties the proxy's node list.
 */
package com.torsazo.watch;

import android.content.Intent;
import android.media.AudioManager;

import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.stream.TimeSyncManager;
import com.torsazo.wear.msgproxy.MessageProxyDispatcher;
import com.torsazo.wear.msgproxy.server.MmsWearableClient;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.WearableListenerService;
import app.core.BluetoothNotifier;
import app.core.CalendarSyncManager;
import app.core.DataEventBuffer;
import app.core.DataItemBuilder;
import app.core.DeviceInfoApi;
import app.core.Logger2;
import app.core.MessageEvent;
import app.core.OldTracker;
import app.core.Node;
import app.core.RecordingInfo;
import app.core.ServiceLocator;
import app.core.ServiceStarter;
import app.core.StringUtils2;
import app.core.WatchFaceSync;
import app.core.WearApis;

public class DataLayerListenerService extends WearableListenerService {
  private static final String TAG = "DataLayerService";
  /**
   * onPeerDisconnected passes compareAndSet(true, false) to the tracker, so a true value is
   * reported for exactly one disconnect and then cleared back to false.
   */
  public static AtomicBoolean sDisconnectByUser = new AtomicBoolean(false);

  /**
   * Asynchronous: the callback stores the name and address and tracks the connection only when the
   * result is non-null, successful and has a non-blank device name. In every other case nothing is
   * saved; the address itself is not checked.
   */
  private void saveDeviceInfo() {
    WearApis.DEVICE_INFO.getDeviceInfo(TorsazoClient.getInstance()).setResultCallback
        (new ResultCallback<DeviceInfoApi.DeviceInfoResult>() {
          @Override
          public void onResult(DeviceInfoApi.DeviceInfoResult deviceInfoResult) {
            if (deviceInfoResult != null && deviceInfoResult.getStatus() != null &&
                deviceInfoResult.getStatus().isSuccess() && !StringUtils2.isNullOrBlank(
                deviceInfoResult.getDeviceInfo().getDeviceName())) {
              String deviceName = deviceInfoResult.getDeviceInfo().getDeviceName();
              String deviceAddress = deviceInfoResult.getDeviceInfo().getDeviceAddress();
              CompanionSetting.setDeviceName(deviceName);
              CompanionSetting.setDeviceAddress(getApplicationContext(), deviceAddress);
              Logger2.infof(TAG, "saveDeviceInfo %s, %s", deviceName, deviceAddress);
              OldTracker.get().trackUserConnect(ServiceLocator.getInstance().getUserInfo()
                  .getUserId());
            }
          }
        });
  }

  /**
   * Sync headset state to watch.
   */
  private void sendHeadsetState() {
    AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    // The Bluetooth headset state is always sent as 0; only the wired state is read from
    // AudioManager, as 1 or 0.
    int btHeadsetState = 0;
    int wiredHeadset = audioManager.isWiredHeadsetOn() ? 1 : 0;
    Logger2.info(TAG, "sendHeadsetState btHeadsetState=" + btHeadsetState + " wiredHeadset=" +
        "" + wiredHeadset);
    DataItemBuilder builder = DataItemBuilder.fromPath("/incomingcall/incoming_call/headset_state" +
        "");
    builder.setUrgent();
    RecordingInfo dataMap = builder.getDataMap();
    dataMap.putInt("btHeadsetState", btHeadsetState);
    dataMap.putInt("wiredHeadsetState", wiredHeadset);
    WearApis.DATA_API.putDataItem(TorsazoClient.getInstance(), builder.buildRequest());
  }

  /**
   * Publishes a fixed flag isLollipop = 1 under the phone_version path; the value never varies.
   */
  private void sendPhoneVersion() {
    DataItemBuilder builder = DataItemBuilder.fromPath("/incomingcall/incoming_call/phone_version" +
        "");
    builder.setUrgent();
    RecordingInfo dataMap = builder.getDataMap();
    dataMap.putInt("isLollipop", 1);
    WearApis.DATA_API.putDataItem(TorsazoClient.getInstance(), builder.buildRequest());
  }

  @Override
  public void onCreate() {
    Logger2.info(TAG, "onCreate");
    super.onCreate();
  }

  @Override
  public void onDataChanged(DataEventBuffer buffer) {
    // Matching receivers run synchronously on this callback's thread while the dispatcher's
    // receiver set is locked.
    DataEventDispatcher.dispatchDataEvent(buffer, getApplicationContext());
  }

  @Override
  public void onDestroy() {
    Logger2.info(TAG, "onDestroy");
    super.onDestroy();
  }

  @Override
  public void onMessageReceived(MessageEvent messageEvent) {
    Logger2.info(TAG, "onMessageReceived() path:" + messageEvent.getPath());
    // Each message is handled twice: first by the path-matched receiver, then by the message proxy
    // with the raw source node, path and payload.
    MessageDispatcher.dispatchMessage(messageEvent, getApplicationContext());

    MessageProxyDispatcher.getInstance(this).onMessageReceived(messageEvent.getSourceNodeId(),
        messageEvent.getPath(), messageEvent.getData());
  }

  @Override
  public void onPeerConnected(Node peer) {
    Logger2.info(TAG, "onPeerConnected");
    // Marking the client connected first also initialises the media-control bridge before the
    // outgoing messages below.
    TransmitionClient.getInstance().setIsConnected(true);
    TimeSyncManager.onPeerConnected(this);

    saveDeviceInfo();
    BluetoothNotifier.showConnectingNotification(1, null);
    // Sent to the client's default node id rather than to peer's id.
    TransmitionClient.getInstance().sendMessage("/watchface/depth_diy_data_sync", "");
    WatchFaceSync.sync();
    sendHeadsetState();
    sendPhoneVersion();
    ServiceStarter.start(this);

    //启动ServiceLocator
    ServiceLocator.getInstance().startSync();
    ServiceLocator.getInstance().startPolling();
    CalendarSyncManager.start(this);
    // Gives the proxy client just this peer as the connected node list; disconnect replaces it
    // with an empty list.
    MmsWearableClient.getInstance(this).updateConnectedNodes(Collections.singletonList(peer));
  }

  @Override
  public void onPeerDisconnected(Node peer) {
    Logger2.infof(TAG, "onPeerDisconnected %s", sDisconnectByUser.get());
    TransmitionClient.getInstance().setIsConnected(false);
    TimeSyncManager.onPeerDisconnected(this);
    BluetoothNotifier.showConnectingNotification(2, null);
    OldTracker.get().trackUserDisconnect(ServiceLocator.getInstance().getUserInfo().getUserId(),
        sDisconnectByUser.compareAndSet(true, false));
    ServiceLocator.getInstance().stopSync();
    ServiceLocator.getInstance().release();
    MmsWearableClient.getInstance(this).updateConnectedNodes(java.util.Collections.<Node>emptyList
        ());
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    return super.onStartCommand(intent, flags, startId);
  }
}
