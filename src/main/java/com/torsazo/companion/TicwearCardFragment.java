/*
 * Drives a companion-app home screen for a paired watch: it tracks the watch's connection state
 * and battery level, shows it in a device view, and queues pop-up dialogs for permissions, the
 * notification service, ads and a guide video. onCreate runs init(), which builds the API client,
 * registers the listeners and queues first-launch pop-ups, and initView() then creates the UI
 * handler and loads the card list and pop-up ad list. onStart connects the client, and its
 * onConnected callback asks for the connected nodes. Peer, message and query callbacks update
 * mConnectedNode and the static STATUS, then post MSG_DEVICE_STATUS_CHANGED so that
 * updateDeviceStatus redraws the device view on the handler's thread. onStop, onDestroyView and
 * onDestroy dismiss the dialogs and undo the registrations in reverse order.
 */
package com.torsazo.companion;

import android.text.format.DateUtils;
import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.torsazo.android.common.ConnectionResult;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.android.common.api.Status;
import com.torsazo.companion.base.perms.PermissionActivity;
import com.torsazo.companion.operation.PopUpMananger;
import com.torsazo.companion.ota.OtaUpdateManager;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.companion.ui.CompanionBaseFragment;
import com.torsazo.companion.wear.WearNode;
import com.torsazo.companion.wear.WearPairingPool;
import com.torsazo.log.Properties;
import com.torsazo.log.page.PageTracker;
import com.torsazo.stream.NService;
import com.torsazo.watch.DataEventDispatcher;
import com.torsazo.watch.DataEventTargetReceiver;
import com.torsazo.watch.DataLayerListenerService;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.wear.common.base.TicwatchModels;
import com.torsazo.wear.companion.setup.qr.ScanQrActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.ActionItem;
import app.core.AccountSettings;
import app.core.AdStatus;
import app.core.AppContext;
import app.core.AppNameUtils;
import app.core.Analytics2;
import app.core.BluetoothNotifier;
import app.core.ConfirmDialog;
import app.core.DataEvent;
import app.core.DeviceNode;
import app.core.FindWatchHelper;
import app.core.GsonUtils;
import app.core.ImageCacheUtil;
import app.core.ImageInfo2;
import app.core.LocalBroadcastHelper;
import app.core.Logger2;
import app.core.MemoryLogger;
import app.core.MessageApi;
import app.core.MessageEvent;
import app.core.NodeApi;
import app.core.Node;
import app.core.NodeManager;
import app.core.NotificationListenerHelper;
import app.core.OldTracker;
import app.core.PermissionUtils2;
import app.core.RegionUtils;
import app.core.OperationRequests;
import app.core.RequestQueueProvider;
import app.core.AppInitializer;
import app.core.UpdateIntentHandler;
import app.core.WearApis;
import app.core.WearDeviceNode;

/**
 * Besides the lifecycle hooks, the class implements the client's connection callbacks, the node
 * and message listeners, and a preference listener. These callbacks can arrive off the main
 * thread, so any UI change is routed through UIHandler.
 */
public class TicwearCardFragment extends CompanionBaseFragment implements TorsazoApiClient.ConnectionCallbacks,
    TorsazoApiClient.OnConnectionFailedListener,
    NodeApi.PeerListener,
    MessageApi.MessageListener,
    View.OnClickListener,
    SharedPreferences.OnSharedPreferenceChangeListener, DataEventTargetReceiver {
  private static final String TAG = "TicwearCardFragment";
  /**
   * Connection flags: Bluetooth is bit 0 (1) and cloud is bit 1 (2). STATUS only ever holds 0, 1
   * or 2, so it is compared with == rather than tested bit by bit.
   */
  private static final int STATUS_BT_CONNECTED = 1;
  private static final int STATUS_CLOUD_CONNECTED = 1 << 1;
  private static final int TICPAY_CARD_ENTRY_POSITION = 5;
  /**
   * ANSWER_PHONE_CALLS exists only from Android 8.0 (API 26), so older systems get a shorter list
   * without it. The array is filled once, when the class loads.
   */
  private static String[] MUST_PERMISSIONS;

  static {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      MUST_PERMISSIONS = new String[]{
          Manifest.permission.READ_PHONE_STATE,
          Manifest.permission.ANSWER_PHONE_CALLS,
          Manifest.permission.CALL_PHONE
      };
    } else {
      MUST_PERMISSIONS = new String[]{
          Manifest.permission.READ_PHONE_STATE,
          Manifest.permission.CALL_PHONE
      };
    }
  }

  private TorsazoApiClient mApiClient;

  /**
   * Static, so the value outlives this fragment instance and is shared by every instance. It is 0
   * when disconnected and is set by refreshCurrentWearNode, setInitStatus and onPeerDisconnected.
   */
  private static int STATUS = 0;

  private NotificationEnableDialog mAuthorizeDialog;

  private NotificationListenerHelper mNotificationUtil;
  /**
   * Set to true just before the connected-nodes query and cleared by any peer callback. When a
   * live peer event arrives first, the slower query result is dropped so that it cannot overwrite
   * the newer state.
   */
  private volatile boolean mBegingGettingNodes = false;
  /**
   * Zero-length array used only as a monitor. It makes the check of mBegingGettingNodes and the
   * update that follows one step, as seen from both the query callback and the peer callbacks.
   */
  private final byte[] mLock = new byte[0];

  /**
   * The two public codes can be posted to this fragment's handler from outside this class. The
   * private codes are posted only from inside it.
   */
  private static final int MSG_DEVICE_STATUS_CHANGED = 3;
  public static final int MSG_SHOW_BACKENDS_AD = 1026;
  private static final int MSG_DISMISS_FIND_DIALOG = 1027;
  public static final int MSG_SHOW_BACKENDS_VIDEO_AD = 1028;

  private UIHandler mUIHandler;
  private PopUpMananger mPopUpManager;
  private ConfirmDialog mNotificationDialog;
  private ConfirmDialog mPushTextDialog;

  private SharedPreferences mPreference;
  /**
   * Card items shown in mContentView. refreshDataList replaces the whole list each time rather
   * than editing it in place.
   */
  private List<ActionItem> mRecycleList = new ArrayList<>();

  /**
   * Reacts to a local broadcast that asks for the notification-service check. The dialog is
   * offered only while the watch is connected, whether by Bluetooth or through the cloud.
   */
  private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if ("com.torsazo.companion.ACTION_TRIGGER_NSERVICE".equals(intent.getAction())) {
        Logger2.debug(TAG, "onReceive STATUS = " + STATUS + ", isBind = " + NService.sBinded);
        if (STATUS == STATUS_BT_CONNECTED || STATUS == STATUS_CLOUD_CONNECTED) {
          showNServiceUnavailableDialog();
        }
      }
    }
  };

  /**
   * Single mutable record of the current watch. It is updated in place and also stored in
   * WearPairingPool, so the pool holds this same object.
   */
  private WearNode mConnectedNode = new WearNode();

  /**
   * 当前正在展示的弹窗广告商
   */
  private ImageInfo2 mCurrentPopAd;

  private FindWatchHelper mFindWatchHelper;

  /**
   * 广告弹窗列表(剩余未显示的)
   */
  private List<ImageInfo2> mPopList;
  /**
   * Created only when the pop-up list was not cached at startup. It is null otherwise, which is
   * why onDestroy checks it before unregistering.
   */
  private BroadcastReceiver mPopSyncReceiver;
  /**
   * Mirrors the last setUserVisibleHint value. Ads and pop-up dialogs are shown only while it is
   * true.
   */
  private boolean isFront;

  /**
   * Opens PermissionActivity with the same rationale text for both of its message arguments. Debug
   * builds use a different rationale string.
   */
  private void checkMustPermissions() {
    FragmentActivity activity = TicwearCardFragment.this.getActivity();
    if (!PermissionUtils2.hasAllPermissions(activity, MUST_PERMISSIONS)) {
      String rationale = Logger2.isDebug() ? getString(R.string.main_permission_denied_rationale_debug)
          : getString(R.string.main_permission_denied_rationale);
      PermissionActivity.start(TicwearCardFragment.this.getActivity(), MUST_PERMISSIONS, rationale,
          rationale);
    }
  }

  /**
   * Offers the notification-service dialog whenever the application reports it is not currently
   * triggering the service. showNServiceUnavailableDialog then applies its own checks.
   */
  private void checkNServiceStatus() {
    boolean isTrigger = CompanionApplication.isTriggeringNService();
    Logger2.debug(TAG, "checkNServiceStatus isTrigger = " + isTrigger + ", isBind = " + NService.sBinded);
    if (!isTrigger) {
      showNServiceUnavailableDialog();
    }
  }

  /**
   * Wraps the live mConnectedNode so that the device view can update its existing entry. It
   * returns null only if the field has been cleared.
   */
  private DeviceNode getDeviceData() {
    if (mConnectedNode != null) {
      return new WearDeviceNode(getActivity(), mConnectedNode);
    }
    return null;
  }

  /**
   * Called once from onCreate, before any view exists. Everything registered here is unregistered
   * in onDestroy: the preference listener, the data-event receiver and the local broadcast
   * receiver.
   */
  private void init() {
    mApiClient = new TorsazoApiClient.Builder(AppContext.getContext())
        .addApi(WearApis.API)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .build();
    mNotificationUtil = new NotificationListenerHelper(AppContext.getContext());
    // The listener below reacts to keys in this "settings" file only. Changes to other preference
    // files are not seen.
    mPreference = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
    mPreference.registerOnSharedPreferenceChangeListener(this);
    mPopUpManager = PopUpMananger.getInstance();

    MemoryLogger.logMemoryInfo();
    DataEventDispatcher.registerReceiver(this);
    AppInitializer.init();
    OldTracker.get().trackPageEvent(getClass().getName(), "page_create");

    IntentFilter intentFilter = new IntentFilter("com.torsazo.companion.ACTION_TRIGGER_NSERVICE");
    LocalBroadcastHelper.getInstance(getActivity())
        .registerReceiver(mNotificationReceiver, intentFilter);

    // Refreshes the notification blacklist from the server only when NotificationDataSetting
    // reports it is due. The request goes through the application's shared request queue.
    if (NotificationDataSetting.needUpdateBlackListFromServer(AppContext.getContext())) {
      NotificationDataSetting.updateBlackListFromServer(AppContext.getContext(),
          CompanionApplication.getInstance().appRequestQueue);
    }

    // Enabled here as well as in onStart, so pop-ups queued during init are allowed before the
    // first onStart.
    mPopUpManager.setEnabled(true);

    // CompanionSetting.getFirstOpen() is false until the first launch sets it, so the video and
    // MIUI pop-up tasks are queued only on that first launch.
    if (!CompanionSetting.getFirstOpen()) {
      mPopUpManager.offerTask(PopUpMananger.PopUpTask.VIDEO);
      mPopUpManager.offerTask(PopUpMananger.PopUpTask.MIUI);
      CompanionSetting.setFirstOpen(true);
    }

    mFindWatchHelper = new FindWatchHelper(getActivity());
    initLocalDeviceInfo();
  }

  private void initData() {
    initPopAdList();
    refreshDataList();
  }

  /**
   * Seeds the node from saved settings until a live peer is known. nodeId and deviceId both start
   * from the saved wear device id, and the state starts as Disconnected.
   */
  private void initLocalDeviceInfo() {
    mConnectedNode.nodeName = CompanionSetting.getDeviceName();
    mConnectedNode.deviceId = CompanionSetting.getWearDeviceId(getActivity());
    mConnectedNode.nodeId = CompanionSetting.getWearDeviceId(getActivity());
    mConnectedNode.connectionState = WearPairingPool.ConnectionState.Disconnected;
  }

  /**
   * Uses the cached pop-up JSON when there is one. Otherwise it starts a fetch and waits for the
   * "action_pop_ready" broadcast, parsing the result and moving on to image loading only when that
   * broadcast arrives.
   */
  private void initPopAdList() {
    String popList = RequestQueueProvider.getInstance().getPopListJson();
    if (TextUtils.isEmpty(popList)) {
      CompanionApplication.getInstance().appRequestQueue.add(
          OperationRequests.create(AppContext.getContext(), 2));
      IntentFilter intentFilter = new IntentFilter("action_pop_ready");
      mPopSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          if ("action_pop_ready".equals(intent.getAction())) {
            mPopList = parsePopList(RequestQueueProvider.getInstance().getPopListJson());
            Logger2.debug(TAG, "fetch pop list success");
            loadPopAdImageFromNetwork();
          }
        }
      };
      LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(mPopSyncReceiver, intentFilter);
    } else {
      // With a cached list, nothing is loaded yet. loadPopAdImageFromNetwork runs later, when the
      // page becomes visible.
      mPopList = parsePopList(popList);
    }
  }

  /**
   * Takes the head of the sorted pop-up list as the candidate ad and checks it against the saved
   * list of ads already shown. It queues the AD pop-up task when the image is cached, and starts a
   * download otherwise.
   */
  private void loadPopAdImageFromNetwork() {
    if (mPopList != null) {
      if (!mPopList.isEmpty()) {
        Logger2.debug(TAG, "mPopList: " + mPopList.toString());
        mCurrentPopAd = mPopList.get(0);

        List<AdStatus> plist = GsonUtils.fromJsonArray(CompanionSetting.getShownedPopList(), AdStatus.class);
        if (plist != null && plist.size() > 0) {
          AdStatus shownStatus = null;
          for (AdStatus iter : plist) {
            // Ads are matched by ImageInfo2.hashCode(), the same value showBackendAds stores in
            // each AdStatus record.
            if (iter.hashcode != mCurrentPopAd.hashCode()) {
              continue;
            }
            // shown less than a day ago
            if (System.currentTimeMillis() - iter.time < DateUtils.DAY_IN_MILLIS) {
              Logger2.debug(TAG, "mCurrentPopAd is showned, ignore");
              // Example: an ad shown 3 hours ago is under DAY_IN_MILLIS, so it is removed from the
              // pending list and the list is saved. Nothing is shown this time, and the next entry
              // becomes the head on a later call.
              mPopList.remove(mCurrentPopAd);
              saveOperationPopList();
              mCurrentPopAd = null;
              return;
            }
            Logger2.debug(TAG, "mCurrentPopAd needs to be showned again");
            shownStatus = iter;
            break;
          }
          // Only reached when a shown-ads history exists, so images are pre-cached only in that
          // case.
          ImageCacheUtil.cacheImages(mPopList);
          // An ad last shown more than a day ago, for example 30 hours, loses its old record here,
          // so showBackendAds can record it again with a fresh time.
          if (shownStatus != null) {
            plist.remove(shownStatus);
            CompanionSetting.setShownedPopList(GsonUtils.toJson(plist));
          }
        }

        // When the image is not cached yet, only a download starts. The AD task is not queued on
        // this call.
        if (mCurrentPopAd != null) {
          if (ImageCacheUtil.isCached(mCurrentPopAd)) {
            mPopUpManager.offerTask(PopUpMananger.PopUpTask.AD);
          } else {
            ImageCacheUtil.downloadImage(mCurrentPopAd);
          }
        }
      }
    } else {
      Logger2.debug(TAG, "mPopList is null, perhaps none popup add or network delay");
      mCurrentPopAd = null;
    }
  }

  /**
   * Sorts by ImageInfo2's natural ordering, which decides which ad is the head. A null or empty
   * parse result is returned unchanged.
   */
  private List<ImageInfo2> parsePopList(String data) {
    List<ImageInfo2> popList = JSON.parseArray(data, ImageInfo2.class);
    if (popList != null && popList.size() > 0) {
      Collections.sort(popList);
    }
    return popList;
  }

  /**
   * Copies the peer's id, name and nearby flag into the shared node and the pool, then asks the
   * watch for its battery level. A null peer leaves every value as it was.
   */
  private void refreshCurrentWearNode(Node peer) {
    if (peer == null) {
      return;
    }

    mConnectedNode.nodeId = peer.getId();
    mConnectedNode.nodeName = peer.getDisplayName();
    mConnectedNode.connectionState =
        peer.isNearby() ? WearPairingPool.ConnectionState.ConnectedNearby :
            WearPairingPool.ConnectionState.ConnectedCloud;
    // A nearby peer counts as a Bluetooth connection, and any other peer counts as a cloud
    // connection.
    STATUS = peer.isNearby() ? STATUS_BT_CONNECTED : STATUS_CLOUD_CONNECTED;
    WearPairingPool.getInstance().putNode(mConnectedNode);
    WearPairingPool.getInstance().setConnectedNodeId(peer.getId());
    requestSyncBattery();
  }

  /**
   * Skipped when the fragment is not attached, because getActivity() would return null.
   */
  private void refreshDataList() {
    if (isAdded()) {
      mRecycleList.clear();
      mRecycleList = TicwearMainUIHelper.getMainItemsData(getActivity(), true);
      mContentView.setContentData(mRecycleList);
    }
  }

  /**
   * Sends an empty payload. The watch's reply comes back through onMessageReceived on the same
   * path.
   */
  private void requestSyncBattery() {
    TransmitionClient.getInstance().sendMessage("/companion/sync_wear_battery", new byte[0]);
  }

  /**
   * An empty list is saved as an empty string, so initPopAdList treats it as missing on the next
   * start and fetches again.
   */
  private void saveOperationPopList() {
    if (mPopList.isEmpty()) {
      RequestQueueProvider.getInstance().setPopListJson("");
    } else {
      String json = GsonUtils.toJson(mPopList);
      RequestQueueProvider.getInstance().setPopListJson(json);
    }
  }

  /**
   * An empty input leaves the device view unchanged rather than clearing it.
   */
  private void setDeviceData(List<WearNode> nodeList) {
    List<DeviceNode> datas = new ArrayList<>();
    for (WearNode node : nodeList) {
      datas.add(new WearDeviceNode(getActivity(), node));
    }
    if (!datas.isEmpty()) {
      mDeviceView.setDeviceNodes(datas);
    }
  }

  /**
   * Asks once for the connected nodes after the client connects. Only the first node in the result
   * is used as the current watch.
   */
  private void setInitStatus() {
    Logger2.debug(TAG, "setInitStatus");
    mBegingGettingNodes = true;
    WearApis.NODE_API
        .getConnectedNodes(mApiClient).
        setResultCallback(new ResultCallback<NodeApi.NodeListResult>() {
          @Override
          public void onResult(NodeApi.NodeListResult getConnectedNodeResult) {
            synchronized (mLock) {
              // A peer callback already delivered newer state, so this result is dropped.
              if (!mBegingGettingNodes) {
                return;
              }

              // The handler is null after unInitModel has run, so a result that arrives after
              // teardown is dropped as well.
              if (getConnectedNodeResult == null
                  || !getConnectedNodeResult.getStatus().isSuccess()
                  || mUIHandler == null) {
                Logger2.debug(TAG, "GetConnectedNodeResult is not success or handler is null.");
                return;
              }

              if (!getConnectedNodeResult.getNodes().isEmpty()) {
                Logger2.debugFormat(TAG, "GetConnectedNodeResult connected, status = %s", STATUS);
                Node peer = getConnectedNodeResult.getNodes().get(0);
                refreshCurrentWearNode(peer);
                NodeManager.getInstance().setNodeId(peer.getId());
              } else {
                Logger2.debugFormat(TAG, "GetConnectedNodeResult disconnected, status = %s", STATUS);
                mConnectedNode.connectionState = WearPairingPool.ConnectionState.Disconnected;
                STATUS = 0;
              }
              // This runs even when no nodes were found, so the view shows the Disconnected state.
              mUIHandler.sendEmptyMessage(MSG_DEVICE_STATUS_CHANGED);
            }
          }
        });
  }

  /**
   * Shows the current ad only while the page is visible. It then removes that ad from the pending
   * list and adds a record with its hash and the current time to the shown-ads history, which
   * loadPopAdImageFromNetwork uses to skip repeats within a day.
   */
  private void showBackendAds() {
    if (mCurrentPopAd != null && isFront) {
      Intent intent = new Intent(getActivity(), PushAdActivity.class);
      intent.putExtra("type", 3);
      intent.putExtra("response", GsonUtils.toJson(mCurrentPopAd));
      startActivity(intent);

      Properties properties = new Properties();
      properties.put("pop_view_event", mCurrentPopAd.id);
      properties.put("image_source_id", mCurrentPopAd.imageSourceId);
      Analytics2.getInstance().getTracker("companion").simple().key("banner_pop_event").extras(properties)
          .track();

      mPopList.remove(mCurrentPopAd);
      saveOperationPopList();

      // A missing or unparsable history starts as an empty list, so the new record is never lost.
      List<AdStatus> plist = GsonUtils.fromJsonArray(CompanionSetting.getShownedPopList(), AdStatus.class);
      if (plist == null) {
        plist = new ArrayList<>();
      }
      plist.add(new AdStatus(mCurrentPopAd.hashCode(), System.currentTimeMillis()));
      CompanionSetting.setShownedPopList(GsonUtils.toJson(plist));
    }
  }

  /**
   * Stores the developer-mode choice, true for the positive button and false for the negative one.
   */
  private void showDevConfirmDialog() {
    new AlertDialog.Builder(getActivity())
        .setMessage(R.string.develop_message)
        .setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            RegionUtils.setDevelopMode(getActivity(), true);
          }
        })
        .setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            RegionUtils.setDevelopMode(getActivity(), false);
          }
        }).show();
  }

  /**
   * Each early return leaves the pop-up manager's paused state as it was. Only the two branches
   * that show something pause it, and both dialogs resume it when dismissed.
   */
  private void showNServiceUnavailableDialog() {
    if (NService.sBinded) {
      return;
    }

    if (!mPopUpManager.isEnabled()) {
      return;
    }

    // When the notification-listener permission is missing, the request for it is shown instead of
    // the service dialog.
    if (!mNotificationUtil.isNotificationListenerEnabled()) {
      showNotificationSettings();
      mPopUpManager.setPaused(true);
      return;
    }

    // The dialog is built lazily and reused. onStop clears the field, so the next call after
    // onStop builds it again.
    if (mNotificationDialog == null) {
      mNotificationDialog = new ConfirmDialog(getActivity());
      Spanned title = Html.fromHtml(getString(R.string.noti_service_error_title));
      Spanned des = Html.fromHtml(getString(R.string.noti_service_unavailable_msg));
      mNotificationDialog.setTitleAndMessage(title, des);
      mNotificationDialog.setButtonTexts(
          getResources().getString(R.string.dialog_optimise_cancel),
          getResources().getString(R.string.noti_service_setting));
      mNotificationDialog.setCanceledOnTouchOutside(false);
      mNotificationDialog.setCancelable(true);
      mNotificationDialog.setActionListener(new ConfirmDialog.DialogActionListener() {
        @Override
        public void onCancel() {
          mNotificationDialog.dismiss();
          mPopUpManager.setPaused(false);
        }

        @Override
        public void onSubmit() {
          mNotificationDialog.dismiss();
          showNotificationHelpPage();
          mPopUpManager.setPaused(false);
        }
      });
    }

    // Guards against showing the dialog twice when the broadcast and a status update both trigger
    // it.
    if (!mNotificationDialog.isShowing()) {
      mNotificationDialog.show();
      mPopUpManager.setPaused(true);
    }
  }

  private void showNotificationHelpPage() {
    Intent intent = new Intent(getActivity(), BrowserActivity.class);
    final String HELP_CENTER_URL =
        "https://activities.example/watch-help/page/v4/help-protection-android.html?system"
            + "=android";
    intent.putExtra("url", HELP_CENTER_URL);
    intent.putExtra("can_goback", true);
    intent.putExtra("key_title", getString(R.string.title_help_center));
    startActivity(intent);
  }

  /**
   * The dialog is created only once, and both showing and the callback setup depend on that. Once
   * mAuthorizeDialog exists, later calls do nothing.
   */
  private void showNotificationSettings() {
    if (mAuthorizeDialog == null) {
      mAuthorizeDialog = new NotificationEnableDialog();
      mAuthorizeDialog.setCallBack(new NotificationEnableDialog.NotificationGrantCallback() {
        @Override
        public void onNotificatinEnable() {
          mNotificationUtil.requestNotificationListener(getActivity(), new NotificationListenerHelper.NotificationChangeListener() {
            @Override
            public void onNotificationChanged(boolean enabled) {
              if (enabled) {
                mPopUpManager.setPaused(false);
                if (mUIHandler == null) {
                  return;
                }
                // Waits 3 seconds after the permission is granted before showing the queued
                // pop-ups again.
                mUIHandler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    mPopUpManager.showPopUpDialogs(getActivity(), mUIHandler);
                  }
                }, 3000L);
              }
            }
          });
          mAuthorizeDialog.dismissAllowingStateLoss();
          mPopUpManager.setPaused(false);
          mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              mPopUpManager.showPopUpDialogs(getActivity(), mUIHandler);
            }
          }, 3000L);
        }
      });
      if (!mAuthorizeDialog.isAdded()) {
        mAuthorizeDialog.showSelf(getActivity(), mAuthorizeDialog.getClass().getSimpleName());
      }
    }
  }

  /**
   * Drops pending handler messages and nulls the handler, which callbacks check as a teardown
   * signal. It then removes the node and message listeners before disconnecting the client.
   */
  private void unInitModel() {
    if (mUIHandler != null) {
      mUIHandler.removeCallbacksAndMessages(null);
      mUIHandler = null;
    }

    if (mApiClient != null) {
      WearApis.NODE_API.removeListener(mApiClient, this);
      WearApis.MESSAGE_API.removeMessageListener(mApiClient, this);
      mApiClient.disconnect();
    }
  }

  /**
   * Puts mConnectedNode into the device view, either as its first entry or as an update to the
   * existing one. It then publishes the node id and rechecks the notification service.
   */
  private void updateDeviceStatus() {
    if (mConnectedNode != null && mDeviceView != null) {
      List<WearNode> list = new ArrayList<>();
      if (mDeviceView.getDeviceNodes() == null || mDeviceView.getDeviceNodes().isEmpty()) {
        list.add(mConnectedNode);
        setDeviceData(list);
      } else {
        mDeviceView.updateDeviceNode(getDeviceData());
      }
    }
    // Runs even when the view is missing, so NodeManager always receives the latest node id.
    NodeManager.getInstance().setNodeId(mConnectedNode.nodeId);
    checkNServiceStatus();
  }

  @Override
  public boolean canHandleDataEvent(Uri uri) {
    return false;
  }

  /**
   * Example: a version name of "1.2" gives "v1.2", and an empty version name gives "".
   */
  public String getAppVersionName() {
    String companionVersionCode = AppNameUtils.getVersionName();
    if (companionVersionCode.isEmpty()) {
      return "";
    } else {
      return (new StringBuilder()).append("v").append(companionVersionCode).toString();
    }
  }

  @Override
  public String getPageName() {
    return "watch_home";
  }

  @Override
  public PageTracker getPageTracker() {
    return Analytics2.getInstance().getPageTracker("companion");
  }

  @Override
  public void handleDataEvent(DataEvent event) {
  }

  @Override
  public void initView(View view) {
    super.initView(view);

    // Created before initData and before onConnected can post to it. Many callbacks treat a null
    // handler as a sign of teardown.
    mUIHandler = new UIHandler(this);

    Intent intent = getActivity().getIntent();
    // When the host activity was launched to check for updates, the check runs with this
    // fragment's handler.
    if (TextUtils.equals(intent.getAction(), "com.torsazo.companion.action.CHECK_UPDATE")) {
      OtaUpdateManager.getInstance().checkUpdate(mUIHandler, true);
      UpdateIntentHandler.handle(intent);
    }

    mContentView.setMoreClickListener(v -> {
      trackClick("more");
      startActivity(new Intent(getActivity(), TicwearWatchMainActivity.class));
    });

    mContentView.getControlCenterTv().setOnLongClickListener(v -> {
      startActivity(new Intent(getActivity(), AdvanceSettingActivity.class));
      OldTracker.get().trackClick("advance_setting_entry");
      return true;
    });

    mContentView.getControlCenterTv().setOnClickListener(this);

    // Runs after the handler exists, because ad loading may queue pop-ups that need it.
    initData();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Number of clicks needed to offer developer mode. The counter is never reset, so the fourth
   * click and every click after it show the dialog.
   */
  final int DEVELOP_CNT = 4;
  int clickCount = 0;

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.version_tv:
        // Only clicks from a view with the id version_tv are counted. Other ids fall through and
        // do nothing.
        if (++clickCount >= DEVELOP_CNT) {
          showDevConfirmDialog();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Listeners are added only after the connection exists, and unInitModel removes them.
   */
  @Override
  public void onConnected(Bundle arg0) {
    Logger2.debug(TAG, "onConnected: " + this);

    WearApis.NODE_API.addListener(mApiClient, this);
    WearApis.MESSAGE_API.addMessageListener(mApiClient, this);
    // Queries the current nodes once, because peer listeners report only changes that happen after
    // they are added.
    setInitStatus();
    refreshDataList();
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    Logger2.debug(TAG, "onConnectionFailed: " + connectionResult.toString());
  }

  @Override
  public void onConnectionSuspended(int cause) {
  }

  /**
   * The permission request does not block init(). Initialization goes ahead whether or not the
   * permissions are granted.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (!PermissionUtils2.hasAllPermissions(getActivity(), MUST_PERMISSIONS)) {
      checkMustPermissions();
    }

    init();
  }

  @Override
  public void onDestroy() {
    unInitModel();
    AccountSettings.getInstance(getActivity()).removeListener(this);
    MemoryLogger.logMemoryInfo();
    DataEventDispatcher.removeReceiver(this);
    OldTracker.get().trackPageEvent(getClass().getName(), "page_destroy");
    LocalBroadcastHelper.getInstance(getActivity())
        .unregisterReceiver(mNotificationReceiver);
    if (mPopSyncReceiver != null) {
      LocalBroadcastHelper.getInstance(getActivity())
          .unregisterReceiver(mPopSyncReceiver);
      mPopSyncReceiver = null;
    }

    if (mFindWatchHelper != null) {
      mFindWatchHelper.release();
    }

    // The client callbacks are unregistered after super.onDestroy(), while the client itself was
    // already disconnected in unInitModel.
    super.onDestroy();

    if (mApiClient != null) {
      mApiClient.unregisterConnectionCallbacks(this);
      mApiClient.unregisterConnectionFailedListener(this);
    }
    mPreference.unregisterOnSharedPreferenceChangeListener(this);
  }

  /**
   * dismissAllowingStateLoss avoids a state-loss exception when the view is torn down after its
   * state has been saved.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (mAuthorizeDialog != null && mAuthorizeDialog.isAdded()) {
      mAuthorizeDialog.dismissAllowingStateLoss();
    }
  }

  /**
   * The payload is decoded with the platform default charset. Parsing and the field write happen
   * on the handler thread, not on the listener's thread.
   */
  @Override
  public void onMessageReceived(final MessageEvent messageEvent) {
    String path = messageEvent.getPath();
    final String data = new String(messageEvent.getData());

    if ("/companion/sync_wear_battery".equals(path)) {
      Logger2.debug(TAG, "onMessageReceived: " + path + ", data: " + data);
      mUIHandler.post(new Runnable() {
        @Override
        public void run() {
          // Expects a decimal integer, for example "85" sets batteryLevel to 85. Any other text
          // throws NumberFormatException inside this runnable.
          mConnectedNode.batteryLevel = Integer.parseInt(data);
          mUIHandler.sendEmptyMessage(MSG_DEVICE_STATUS_CHANGED);
        }
      });
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Items with other ids are passed on to super.
    if (item.getItemId() == R.id.pair_new_device) {
      Intent intent = new Intent(getActivity(), ScanQrActivity.class);
      intent.putExtra("logout", false);
      startActivity(intent);
      OldTracker.get().trackClick("pair_device");
      return true;
    } else if (item.getItemId() == R.id.disconnect_device) {
      // The flag is set before the disconnect request, so it is already true when the listener
      // service sees the disconnect. A notification is shown only if the status reports success.
      DataLayerListenerService.sDisconnectByUser.set(true);
      WearApis.CONNECTION_API
          .disconnect(mApiClient)
          .setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
              if (status != null) {
                if (status.isSuccess()) {
                  BluetoothNotifier.showConnectingNotification(2, null);
                }
              }
            }
          });
      OldTracker.get().trackClick("disable_connection");
      return true;
    } else if (item.getItemId() == R.id.find_watch) {
      // The helper is given the handler and MSG_DISMISS_FIND_DIALOG; a message with that code
      // makes UIHandler dismiss the find dialog.
      mFindWatchHelper.findWatch(mUIHandler, MSG_DISMISS_FIND_DIALOG);
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @SuppressWarnings("NullableProblems")
  @Override
  public void onPeerConnected(Node nodeInfo) {
    Logger2.debug(TAG, "onPeerConnected " + Thread.currentThread().getName());
    synchronized (mLock) {
      // Cancels any pending connected-nodes query result, because this event is newer.
      mBegingGettingNodes = false;
    }
    refreshCurrentWearNode(nodeInfo);
    mUIHandler.sendEmptyMessage(MSG_DEVICE_STATUS_CHANGED);
  }

  @SuppressWarnings("NullableProblems")
  @Override
  public void onPeerDisconnected(Node nodeInfo) {
    Logger2.debug(TAG, "onPeerDisconnected");
    synchronized (mLock) {
      mBegingGettingNodes = false;
    }
    refreshCurrentWearNode(nodeInfo);
    // The peer's id and name are kept, but the state is forced back to Disconnected and STATUS is
    // cleared, overriding the connected values refreshCurrentWearNode just set.
    mConnectedNode.connectionState = WearPairingPool.ConnectionState.Disconnected;
    STATUS = 0;
    mUIHandler.sendEmptyMessage(MSG_DEVICE_STATUS_CHANGED);
  }

  /**
   * Each resume asks for a fresh battery reading and redraws the device status, which also
   * rechecks the notification service.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (mPopUpManager != null && isFront) {
      mPopUpManager.showPopUpDialogs(getActivity(), mUIHandler);
    }
    requestSyncBattery();
    updateDeviceStatus();
  }

  /**
   * Only a device-name change or an NFC-feature change rebuilds the card list. Every other key is
   * ignored.
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    if (TextUtils.equals(key, "key_head_url")
        || TextUtils.equals(key, "key_nick_name")
        || TextUtils.equals(key, "key_device_id")) {
      // Do nothing currently
    } else if (TextUtils.equals(key, "bluetooth_device_name")) {
      refreshDataList();
    } else if (TextUtils.equals(key, "wear_version_number")) {
      // Do nothing currently
    } else if (TextUtils.equals(key, "develop_mode")) {
      // Do nothing currently
    } else if (TextUtils.equals(key, "wear_has_nfc_feature")) {
      refreshDataList();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (mApiClient != null) {
      // Connecting here leads to onConnected, which adds the listeners and queries the nodes.
      mApiClient.connect();
    }
    if (mPopUpManager != null) {
      mPopUpManager.setEnabled(true);
    }
    OldTracker.get().trackPageEvent(getClass().getName(), "page_start");
  }

  /**
   * Dismissed dialog fields are set to null, so they are built again after the next start. Pop-ups
   * stay disabled until onStart enables them again.
   */
  @Override
  public void onStop() {
    if (mNotificationDialog != null && mNotificationDialog.isShowing()) {
      mNotificationDialog.dismiss();
      mNotificationDialog = null;
    }

    if (mPushTextDialog != null && mPushTextDialog.isShowing()) {
      mPushTextDialog.dismiss();
      mPushTextDialog = null;
    }

    if (mPopUpManager != null) {
      mPopUpManager.dismissDialogs();
      mPopUpManager.setEnabled(false);
    }
    super.onStop();
    OldTracker.get().trackPageEvent(getClass().getName(), "page_stop");
  }

  /**
   * Visibility drives isFront. Becoming visible asks for the battery level and retries the pop-up
   * ad, which then shows only if its image is already cached and the AD task runs.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    isFront = isVisibleToUser;
    if (isVisibleToUser) {
      Logger2.debug(TAG, "setUserVisibleHint: " + isVisibleToUser);
      requestSyncBattery();
      loadPopAdImageFromNetwork();
    }
  }

  /**
   * Static, holding only a weak reference, so queued messages do not keep a destroyed fragment in
   * memory. A message that arrives after the fragment has been collected is ignored.
   */
  public static class UIHandler extends Handler {

    private WeakReference<TicwearCardFragment> mReference;

    public UIHandler(TicwearCardFragment fragment) {
      mReference = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      TicwearCardFragment fragment = mReference.get();
      if (fragment == null) {
        return;
      }

      Logger2.debug(TAG, "handleMessage " + msg.what);
      switch (msg.what) {
        case MSG_DEVICE_STATUS_CHANGED:
          fragment.updateDeviceStatus();
          break;
        case MSG_SHOW_BACKENDS_AD:
          fragment.showBackendAds();
          break;
        case MSG_DISMISS_FIND_DIALOG:
          if (fragment.mFindWatchHelper != null) {
            fragment.mFindWatchHelper.dismissDialog();
          }
          break;
        case MSG_SHOW_BACKENDS_VIDEO_AD:
          fragment.showVideoGuideView();
          break;
        default:
          break;
      }
    }
  }

  /**
   * Shows the guide video once, and only for watch models that support telephony. Otherwise it
   * cancels the queued VIDEO task so the pop-up queue can move on.
   */
  public void showVideoGuideView() {
    if (!CompanionSetting.hasShownGuideVideo(getActivity()) && TicwatchModels.supportTelephony(
        CompanionSetting.getWearModel())) {
      CompanionSetting.setShownGuideVideo(getActivity());
      Intent intent = new Intent(getActivity(), PushAdActivity.class);
      intent.putExtra("type", 1);
      startActivity(intent);
    } else {
      mPopUpManager.cancelTask(PopUpMananger.PopUpTask.VIDEO);
    }
  }

}
