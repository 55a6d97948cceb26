/*
 * Runs the companion app's home screen. onCreate builds the toolbar, the navigation drawer, a
 * banner pager and a grid of feature entries, then registers listeners. onStart connects the API
 * client, and onConnected asks which watch node is connected. That answer and later peer callbacks
 * reach a UIHandler, which stores the result in the shared STATUS field and switches among the
 * connected, cloud and disconnected views. Changes to the "settings" preferences refresh the
 * account header, the device name, menu items and grid entries. Popup ads are shown at most once a
 * day, using a shown-list that is stored in CompanionSetting.
 */
package com.torsazo.companion;

import android.text.format.DateUtils;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.torsazo.android.common.ConnectionResult;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.android.common.ui.widget.CirclePageIndicator;
import com.torsazo.companion.account.network.api.AccountInfo;
import com.torsazo.companion.account.network.api.GetAccountInfoRequestBean;
import com.torsazo.companion.account.network.api.LoginResponseBean;
import com.torsazo.companion.base.ui.view.RatioImageView;
import com.torsazo.companion.lpa.SimOpenBaseActivity;
import com.torsazo.companion.magic.MagicActivity;
import com.torsazo.companion.music.ui.MusicCenterActivity;
import com.torsazo.companion.operation.PopUpMananger;
import com.torsazo.companion.ota.OtaUpdateManager;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.companion.ticpay.ui.PayActivity;
import com.torsazo.companion.ticpay.ui.PaymentCenterActivity;
import com.torsazo.companion.view.CircleView;
import com.torsazo.companion.watchface.NewWatchFaceActivity;
import com.torsazo.companion.weather.WeatherLocationActivity;
import com.torsazo.health.companion.HealthCenterActivity;
import com.torsazo.health.core.data.pojo.DataType;
import com.torsazo.log.Properties;
import com.torsazo.stream.NService;
import com.torsazo.watch.DataEventDispatcher;
import com.torsazo.watch.DataEventTargetReceiver;
import com.torsazo.watch.DataLayerListenerService;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.watch.apps.recorder.RecorderActivity;
import com.torsazo.wear.common.base.TicwatchModels;
import com.torsazo.wear.companion.setup.SetupActivity;
import com.torsazo.wear.companion.setup.qr.ScanQrActivity;
import com.torsazo.wear.util.WatchInfoUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.AccountSettings;
import app.core.AccountUtil;
import androidx.appcompat.app.ActionBar;
import app.core.ActionRouter;
import app.core.AdStatus;
import app.core.Analytics2;
import app.core.AppContext;
import app.core.AppInitializer;
import app.core.AppListReceiver;
import app.core.AppNameUtils;
import app.core.AvatarTransformation;
import app.core.BannerItem;
import app.core.BannerManager;
import app.core.BatteryOptimizeUtil;
import app.core.BluetoothNotifier;
import app.core.ClickAction;
import app.core.ClipboardUtil;
import app.core.CompositeReleasable;
import app.core.ConfirmDialog;
import app.core.DataEvent;
import app.core.DeviceIdUtil;
import app.core.FindWatchHelper;
import app.core.GridDividerDecoration;
import app.core.GsonUtils;
import app.core.HealthDataCenter;
import app.core.HealthDataStats;
import app.core.ImageCacheUtil;
import app.core.ImageInfo2;
import app.core.LocalBroadcastHelper;
import app.core.Logger2;
import app.core.LogoutRequestFactory;
import app.core.MemoryLogger;
import app.core.MessageApi;
import app.core.MessageEvent;
import app.core.NetworkUtils;
import app.core.Node;
import app.core.NodeApi;
import app.core.NotificationListenerHelper;
import app.core.OldTracker;
import app.core.OperationRequests;
import app.core.RegionUtils;
import app.core.RequestHelper;
import app.core.ResumeChecks;
import app.core.SportEntryHelper;
import app.core.StartupChecks;
import app.core.StepSupport;
import app.core.TimeUtils2;
import app.core.UpdateIntentHandler;
import app.core.ViewPagerAdapterBase;
import app.core.WearApis;
import app.core.WearModelUtils;
import app.core.WearPackageUpdateService;

/**
 * The entrance of this companion app
 */

public class MainActivity extends AppCompatActivity implements TorsazoApiClient.ConnectionCallbacks,
        TorsazoApiClient.OnConnectionFailedListener,
        NodeApi.NodeListener,
        MessageApi.MessageListener,
        View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        NavigationView.OnNavigationItemSelectedListener, DataEventTargetReceiver, BannerManager.BannerListener {
    public static final String WATCH_PAIRED = "watch_paired";
    private static final String TAG = "MainActivity";

    /**
     * onCreate reads this intent extra. When its value equals CONNECTED, the disconnect and
     * find-watch menu items are enabled before any node lookup has finished.
     */
    private static final String BLUETOOTH_STATUS = "bluetooth_status";
    private static final String CONNECTED = "connected";

    /**
     * These codes are public so other classes can post to mUIHandler. checkUpdate receives the
     * handler and can send MSG_DISMISS_UPDATING_DIALOG, and MSG_SHOW_BACKENDS_AD leads to
     * showBackendAds. Their values start at 1024, so they never collide with the connection codes
     * 1 to 3 in the same switch.
     */
    public static final int MSG_UPDATE_HEADER = 1024;
    public static final int MSG_DISMISS_UPDATING_DIALOG = 1025;
    public static final int MSG_SHOW_BACKENDS_AD = 1026;
    /**
     * findWatch receives this code, and UIHandler answers it by asking mFindWatchHelper to dismiss
     * its dialog.
     */
    private static final int MSG_DISMISS_FIND_DIALOG = 1027;

    // TicPay card - the entry position.
    private static final int TICPAY_CARD_ENTRY_POSITION = 5;
    // Connection status - bluetooth connected.
    private static final int MSG_BT_CONNECTED = 1;
    // Connection status - cloud connected.
    private static final int MSG_CLOUD_CONNECTED = 2;
    // Connection status - disconnected.
    private static final int MSG_DISCONNECTED = 3;
    // Connection status - bluetooth connected.
    private static final int STATUS_BT_CONNECTED = 1;
    // Connection status - cloud connected.
    private static final int STATUS_CLOUD_CONNECTED = 2;
    // Connection status - disconnected.
    private static final int STATUS_DISCONNECTED = 3;
    /**
     * startHelpWeb uses these path segments for overseas builds: "tw" when the locale is
     * Traditional Chinese and "en" otherwise.
     */
    private static final String LOCALE_EN = "en";
    private static final String LOCALE_TW = "tw";
    /**
     * This field is static, so every instance shares it and it outlives activity recreation. It
     * starts at 0, which matches none of the STATUS_ constants, so updateConnectionStatus changes
     * no view until the first connection message has been handled. mNotificationReceiver reads it
     * as well.
     */
    private static int STATUS;
    private Toolbar mToolbar;
    /**
     * initView creates this handler and unInitModel sets it to null. The node-query callback
     * checks for null so that a result arriving after destruction is dropped.
     */
    private UIHandler mUIHandler;
    private DrawerLayout mDrawerLayout;
    private View mAuthorizeView;
    private MenuItem mDisConnectMenuItem;
    private MenuItem mFindWatchMenuItem;
    /**
     * Holds the wanted enabled state of the disconnect and find-watch items. The options menu may
     * be created after the connection state is already known, so onCreateOptionsMenu applies this
     * value when it inflates the items.
     */
    private boolean mDisConnectMenuItemEnable;
    private RelativeLayout mSloganBg;
    //Cloud connect status
    private View mCouldConnectedView;
    //Bluetooth connected status (normal view)
    private View mConnectedView;
    private View mBatteryOptimizeLayout;
    /**
     * This holds the result of the last CheckAwStatusTask, and openAwPage uses it to choose its
     * destination page.
     */
    private boolean mAwMode;
    /**
     * This is true from the task's onPreExecute to its onPostExecute. While it is true, the
     * aw_compat menu item shows a progress dialog instead of opening a page.
     */
    private boolean mIsCheckingAwMode;
    private View mBatteryView;
    private View mStepView;
    private TextView mBatteryTv;
    private TextView mStepTv;
    private BannerAdapter mBannerAdapter;
    //Bluetooth disconnected status (normal view).
    private View mDisconnectedView;
    private View mDisconnectedBall;
    private TextView mDeviceNameTv;
    private TorsazoApiClient mApiClient;
    /**
     * Holds the health-stats observer registration. onDestroy clears it so the callback stops
     * reaching this activity.
     */
    private CompositeReleasable mRegistrationHub = new CompositeReleasable();
    /**
     * setInitStatus sets this to true when it starts the one-shot node query. The peer callbacks
     * set it back to false, so a query result that arrives after a fresher peer event is ignored.
     */
    private volatile boolean mBegingGettingNodes = false;
    private ImageView mUserPic;
    private TextView mAccountTv;
    private CircleView mToolBarRedPoint;
    private LinearLayout mMenuRedPoint;
    private AccountSettings mAccountSettings;
    private SharedPreferences mPreference;
    /**
     * A zero-length array used only as the monitor that guards mBegingGettingNodes between the
     * query callback and the peer callbacks.
     */
    private final byte[] mLock = new byte[0];
    private MainItemAdapter mMainAdapter;
    private NotificationListenerHelper mNotificationUtil;
    private ConfirmDialog mNotificationDialog;
    private ConfirmDialog mPushTextDialog;
    private List<ImageInfo2> mPopList;
    private List<BannerItem> mBannerList;
    private PopUpMananger mPopUpManager;
    private NavigationView mNavigationView;
    private ProgressDialog mDialog;
    private ProgressDialog mUpgradingDialog;
    /**
     * These entries are added and removed at run time. MainItemInfo does not override equals, so
     * contains and removeData find them by reference, which means these exact instances must be
     * kept.
     */
    private MainItemInfo mStoreItem;
    private MainItemInfo mTicMirrorItem;
    private MainItemInfo mMy3gInfo;
    private MainItemInfo mNfcItem;
    private MainItemInfo mNfcBusItem;
    /**
     * The ad picked from the head of mPopList. null means there is no ad to show, and
     * showBackendAds does nothing in that case.
     */
    private ImageInfo2 mCurrentPopAd;
    private BannerManager mBannerFetcher;
    /**
     * This receiver is registered only when no pop list is cached yet, and onDestroy unregisters
     * it if it is set.
     */
    private BroadcastReceiver mPopSyncReceiver;
    private FindWatchHelper mFindWatchHelper;
    /**
     * When the trigger broadcast arrives, the NService prompt is shown only if the watch is
     * connected over Bluetooth or through the cloud. While disconnected, the broadcast is ignored.
     */
    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.torsazo.companion.ACTION_TRIGGER_NSERVICE".equals(action)) {
                Logger2.log(TAG, "onReceive STATUS = " + STATUS + ", isBind = " + NService.sBinded);
                if (STATUS == STATUS_BT_CONNECTED
                        || STATUS == STATUS_CLOUD_CONNECTED) {
                    showNServiceUnavailableDialog();
                }
            }
        }
    };

    /**
     * onResume calls this, so the battery-optimisation banner hides as soon as the user grants the
     * exemption in system settings and comes back.
     */
    private void checkBatteryOptimization() {
        boolean ignoreBatteryOptimization =
                BatteryOptimizeUtil.canIgnoreBatteryOptimizations(this);

        if (!ignoreBatteryOptimization) {
            mBatteryOptimizeLayout.setVisibility(View.VISIBLE);
        } else {
            mBatteryOptimizeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is shown only when the application is not currently triggering the NService.
     * showNServiceUnavailableDialog then returns early if the service is already bound.
     */
    private void checkNServiceStatus() {
        boolean isTrigger = CompanionApplication.isTriggeringNService();
        Logger2.log(TAG, "checkNServiceStatus isTrigger = " + isTrigger + ", isBind = " + NService.sBinded);
        if (!isTrigger) {
            showNServiceUnavailableDialog();
        }
    }

    /**
     * Sets the field to null after dismissing, so a second call does nothing and
     * showUpgradingDialog always creates a fresh dialog.
     */
    private void dismissUpgradingDialog() {
        if (mUpgradingDialog != null) {
            mUpgradingDialog.dismiss();
            mUpgradingDialog = null;
        }
    }

    /**
     * Runs on the main thread through UIHandler. It asks the watch for its battery level, enables
     * app sync and the menu items, and sets STATUS before the handler calls
     * updateConnectionStatus, which reads it.
     */
    private void handleBtConnected() {
        requestSyncBattery();
        mNavigationView.getMenu().findItem(R.id.sync_app).setEnabled(true);
        setTvBtDisClickable(true);
        STATUS = STATUS_BT_CONNECTED;
        checkNServiceStatus();
    }

    // Request sync battery info.
    private void requestSyncBattery() {
        // Sends an empty payload on this path. The watch answers on the same path, and
        // onMessageReceived shows the returned text in mBatteryTv.
        TransmitionClient.getInstance().sendMessage("/companion/sync_wear_battery", new byte[0]);
    }

    /**
     * Does not touch the menu items, so they keep whatever state the previous status left them in.
     */
    private void handleCloudConnected() {
        STATUS = STATUS_CLOUD_CONNECTED;
        checkNServiceStatus();
    }

    /**
     * Disables app sync, disconnect and find-watch, since all of them need a live link. No
     * NService check is made in this state.
     */
    private void handleDisConnected() {
        mNavigationView.getMenu().findItem(R.id.sync_app).setEnabled(false);
        setTvBtDisClickable(false);
        STATUS = STATUS_DISCONNECTED;
    }

    /**
     * Every stats update hands its day map to updateStep. The registration goes into
     * mRegistrationHub so that onDestroy can drop it.
     */
    private void initHealthDataObserver() {
        mRegistrationHub.add(HealthDataCenter.getInstance().observeDailyStats((type, dayMap) -> updateStep(dayMap)));
    }

    /**
     * Must run before the ActionBarDrawerToggle in initView, which needs mToolbar to be set.
     */
    private void initToolBar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Hide the default title label.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
        }

    }

    /**
     * Recomputes the menu items that depend on settings. It runs from initView and again when the
     * develop_mode or bluetooth_device_name preference changes. check_update is only ever made
     * visible here and is never hidden.
     */
    private void invalidateNavigationMenu() {
        if (!RegionUtils.isDevelopMode(this)) {
            //Hide developer page entry in nav menu
            mNavigationView.getMenu().findItem(R.id.more_setting).setVisible(false);
        }
        // The AW-compat entry appears only for a model that isTicwatch accepts and only in a
        // non-overseas build.
        String wearModel = CompanionSetting.getWearModel();
        boolean showAwCompat = TicwatchModels.isTicwatch(wearModel) && !AppNameUtils.isOverseas(this);
        Logger2.log(TAG, "invalidateNavigationMenu wearModel " + wearModel + ", " + showAwCompat);
        mNavigationView.getMenu().findItem(R.id.aw_compat).setVisible(showAwCompat);
        if (AppNameUtils.canCheckUpdate()) {
            mNavigationView.getMenu().findItem(R.id.check_update).setVisible(true);
        }
    }

    /**
     * Refreshes the header from the server using the session id, phone id and watch id. A
     * successful result with data logs the parsed account in and redraws the avatar and nickname.
     * An expired session sends the user to the account home with a toast. Network errors are
     * ignored.
     */
    private void loadAccountInfoFromNetwork() {
        // Signed out: there is no account to refresh.
        if (mAccountSettings.getAccountInfo() == null) {
            return;
        }
        GetAccountInfoRequestBean mRequestBean = new GetAccountInfoRequestBean();
        mRequestBean.setSessionId(mAccountSettings.getAccountInfo().getSessionId());
        mRequestBean.setPhoneId(DeviceIdUtil.getPhoneId(this));
        mRequestBean.setWatchId(CompanionSetting.getWearDeviceId(this));
        LogoutRequestFactory.getAccountInfo(this, mRequestBean,
                new RequestHelper.ResponseListener<LoginResponseBean>() {
                    @Override
                    public void onError(VolleyError error, boolean logout) {
                    }

                    @Override
                    public void onResponse(LoginResponseBean response, boolean logout) {
                        if (!logout) {
                            return;
                        }
                        if (response.isSuccess() && response.getResult() != null) {
                            AccountUtil.login(MainActivity.this,
                                    AccountInfo.parseFrom(response.getResult()));
                            updateAvatar(mAccountSettings.getHeadUrl());
                            updateNickname();
                        } else if (response.isExpired()) {
                            AccountUtil.logoutToAccountHome(MainActivity.this);
                            Toast.makeText(getApplicationContext(), R.string.account_expired, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Load pop ad picture from network.
     */
    private void loadPopAdImageFromNetwork() {
        // There are three outcomes. null means the list has not loaded yet, for example when a
        // server request is still pending, so the current ad is cleared. An empty list leaves
        // nothing to show. Otherwise the first ad is considered.
        if (mPopList == null) {
            Logger2.log(TAG, "mPopList is null, perhaps none popup add or network delay");
            mCurrentPopAd = null;
            return;
        } else if (mPopList.isEmpty()) {
            return;
        }
        Logger2.log(TAG, "mPopList: " + mPopList.toString());
        // parsePopList has already sorted the list, so index 0 is the first ad in ImageInfo2's
        // natural order.
        mCurrentPopAd = mPopList.get(0);
        AdStatus needToDelete = null;
        // The shown-list is JSON of AdStatus records, each holding an ad's hashCode and the time
        // it was shown.
        List<AdStatus> showned = GsonUtils.parseList(CompanionSetting.getShownedPopList(),
                AdStatus.class);
        if (showned != null && showned.size() > 0) {
            for (AdStatus pop : showned) {
                if (pop.hashcode == mCurrentPopAd.hashCode()) {
                    // An ad recorded at 09:00 and
                    // seen again at 20:00 the same day is 11 h old, so it is skipped. At 09:00 the
                    // next day it is due again.
                    if (System.currentTimeMillis() - pop.time <
                            DateUtils.DAY_IN_MILLIS) {
                        //Shown within the last day, ignore
                        Logger2.log(TAG, "mCurrentPopAd is showned, ignore");
                        // The skipped ad is removed and the list is saved, so it is not picked
                        // again. If this empties the list, "" is stored and the next launch
                        // requests a fresh list.
                        mPopList.remove(mCurrentPopAd);
                        saveOperationPopList();
                        mCurrentPopAd = null;
                        return;
                    } else {
                        Logger2.log(TAG, "mCurrentPopAd needs to be showned again");
                        // A stale record is remembered and removed after the loop, so
                        // showBackendAds can record the ad again with a new time.
                        needToDelete = pop;
                        break;
                    }
                }
            }
            ImageCacheUtil.cacheImages(mPopList);
            if (needToDelete != null) {
                showned.remove(needToDelete);
                CompanionSetting.setShownedPopList(GsonUtils.toJson(showned));
            }
        }
        // A cached image lets the AD popup task be queued straight away. Otherwise this call only
        // starts the download and queues no task.
        if (mCurrentPopAd != null) {
            if (ImageCacheUtil.isCached(mCurrentPopAd)) {
                mPopUpManager.offerTask(PopUpMananger.PopUpTask.AD);
            } else {
                ImageCacheUtil.downloadImage(mCurrentPopAd);
            }
        }
    }

    /**
     * Load ad popup picture list.
     */
    private List<ImageInfo2> loadPopAdList() {
        // A cached JSON list is parsed and returned. When none is stored, the method starts a
        // server request and returns null, and the receiver below fills mPopList once
        // "action_pop_ready" is broadcast.
        String jsonSource = CompanionSetting.getOperationPopList();
        if (TextUtils.isEmpty(jsonSource)) {
            //request the pop list from the server
            CompanionApplication.getInstance().appRequestQueue.add(OperationRequests.create(this, 2));
            IntentFilter filter = new IntentFilter("action_pop_ready");
            mPopSyncReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("action_pop_ready".equals(action)) {
                        // The list is read back from CompanionSetting rather than from the intent,
                        // so the request must store it before it broadcasts.
                        mPopList = parsePopList(CompanionSetting.getOperationPopList());
                        Logger2.log(TAG, "fetch pop list success");
                        loadPopAdImageFromNetwork();
                    }
                }
            };
            //因为网络请求是异步请求，所以需要注册一个监听器，在获取完成数据后发出一个广播(BroadcastReceiver)来通知UI应该开始执行数据加载，绘制
            LocalBroadcastHelper.getInstance(this).registerReceiver(
                    mPopSyncReceiver, filter);
            return null;
        }
        return parsePopList(jsonSource);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above the existing MainActivity in its task
     * and brings it to the front. This is used after notification access is granted in system
     * settings.
     */
    private void moveToFront() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Picks the success or warning page from the last CheckAwStatusTask result.
     */
    private void openAwPage() {
        Intent intent = new Intent(this, mAwMode ? AwSuccessActivity.class : AwWarningActivity.class);
        startActivity(intent);
    }

    /**
     * Parses a JSON array of ImageInfo2 and sorts it in place by ImageInfo2's natural order, so
     * the head of the list is the ad shown next.
     */
    private List<ImageInfo2> parsePopList(String json) {
        List<ImageInfo2> list = JSON.parseArray(json, ImageInfo2.class);
        Collections.sort(list);
        return list;
    }

    /**
     * An empty list is stored as "" rather than "[]". loadPopAdList treats an empty string as
     * "nothing cached" and requests a new list.
     */
    private void saveOperationPopList() {
        if (mPopList.isEmpty()) {
            CompanionSetting.setOperationPopList("");
        } else {
            CompanionSetting.setOperationPopList(GsonUtils.toJson(mPopList));
        }
    }

    /**
     * When no device name is stored, a waiting placeholder string is shown instead.
     */
    private void setDeviceName() {
        String deviceName = CompanionSetting.getDeviceName();
        if (!TextUtils.isEmpty(deviceName)) {
            mDeviceNameTv.setText(deviceName);
        } else {
            mDeviceNameTv.setText(getResources().getString(R.string.device_wait));
        }
    }

    /**
     * Runs a one-shot query for connected nodes. The callback works under mLock and drops its
     * result if a peer event has cleared the flag, if the query failed, or if unInitModel has set
     * the handler to null. One or more nodes lead to BT or cloud status, depending on whether the
     * first node is nearby; no nodes lead to disconnected. Posting to the handler moves the UI
     * work onto the main thread.
     */
    private void setInitStatus() {
        Logger2.log(TAG, "setInitStatus");
        mBegingGettingNodes = true;
        WearApis.NODE_API.getConnectedNodes(mApiClient).setResultCallback(new ResultCallback<NodeApi.NodeListResult>() {
            @Override
            public void onResult(NodeApi.NodeListResult getConnectedNodesResult) {
                synchronized (mLock) {
                    if (!mBegingGettingNodes) {
                        return;
                    }
                    if (getConnectedNodesResult == null
                            || !getConnectedNodesResult.getStatus().isSuccess()
                            || mUIHandler == null) {
                        Logger2.log(TAG, "GetConnectedNodeResult is not success or handler is null.");
                        return;
                    }
                    if (!getConnectedNodesResult.getNodes().isEmpty()) {
                        Logger2.logFormat(TAG, "GetConnectedNodeResult connected, status = %s", STATUS);
                        if (getConnectedNodesResult.getNodes().get(0).isNearby()) {
                            mUIHandler.sendEmptyMessage(MSG_BT_CONNECTED);
                        } else {
                            mUIHandler.sendEmptyMessage(MSG_CLOUD_CONNECTED);
                        }
                    } else {
                        Logger2.logFormat(TAG, "GetConnectedNodeResult disconnected, status = %s", STATUS);
                        mUIHandler.sendEmptyMessage(MSG_DISCONNECTED);
                    }
                }
            }
        });
    }

    /**
     * Stores the flag first so that a menu inflated later picks it up. The items themselves are
     * updated only if the options menu already exists.
     */
    private void setTvBtDisClickable(boolean clickable) {
        mDisConnectMenuItemEnable = clickable;
        if (mDisConnectMenuItem != null) {
            mDisConnectMenuItem.setEnabled(clickable);
        }
        if (mFindWatchMenuItem != null) {
            mFindWatchMenuItem.setEnabled(clickable);
        }
    }

    /**
     * Opens PushAdActivity with type 3 and the ad as JSON, then logs the view. The ad is removed
     * from the pop list, which is saved, and an AdStatus with the current time is appended to the
     * shown-list. That record makes loadPopAdImageFromNetwork skip the ad for one day.
     */
    private void showBackendAds() {
        if (mCurrentPopAd != null) {
            Intent intent = new Intent(this, PushAdActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("response",
                    GsonUtils.toJson(mCurrentPopAd));
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            Properties properties = new Properties();
            properties.put("pop_view_event", mCurrentPopAd.id);
            properties.put("image_source_id", mCurrentPopAd.imageSourceId);
            Analytics2.get()
                    .module("companion")
                    .simple()
                    .key("banner_pop_event")
                    .extras(properties)
                    .track();
            mPopList.remove(mCurrentPopAd);
            saveOperationPopList();
            List<AdStatus> showned = GsonUtils.parseList(
                    CompanionSetting.getShownedPopList(), AdStatus.class);
            if (showned == null) {
                showned = new ArrayList<AdStatus>();
            }
            showned.add(new AdStatus(mCurrentPopAd.hashCode(), System.currentTimeMillis()));
            CompanionSetting.setShownedPopList(GsonUtils.toJson(showned));
        }
    }

    /**
     * Counts taps on the version label. Nothing in this class resets it, so from the fourth tap
     * on, every tap shows the developer dialog.
     */
    int clickCount = 0;
    final int DEVELOP_CNT = 4;

    /**
     * Confirming turns develop mode on and shows the more_setting menu item. Cancelling turns it
     * off and hides the item.
     */
    private void showDevConfirmDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.develop_message)
                .setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RegionUtils.setDevelopMode(MainActivity.this, true);
                        //重新刷新开发者选项
                        mNavigationView.getMenu().findItem(R.id.more_setting).setVisible(true);
                    }
                })
                .setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RegionUtils.setDevelopMode(MainActivity.this, false);
                        //重新刷新开发者选项
                        mNavigationView.getMenu().findItem(R.id.more_setting).setVisible(false);
                    }
                })
                .show();
    }

    /**
     * Tips for NService is unavailable.
     */
    private void showNServiceUnavailableDialog() {
        // A bound NService needs no prompt.
        if (NService.sBinded) {
            return;
        }

        // Popups are enabled in onCreate and disabled in onStop, so no prompt appears while the
        // activity is stopped.
        if (mPopUpManager.isEnabled()) {
            // Without notification-listener access, the authorisation overlay is shown instead of
            // the dialog, and popups are paused so that nothing covers it.
            if (!mNotificationUtil.isNotificationListenerEnabled()) {
                showNotificationSettings();
                mPopUpManager.setPaused(true);
                return;
            }

            // The dialog is built once and then reused. onStop sets it to null if it was showing,
            // so it is built again the next time.
            if (mNotificationDialog == null) {
                mNotificationDialog = new ConfirmDialog(this);//this can be activity
                Spanned title = Html.fromHtml(
                        getString(R.string.noti_service_error_title));
                Spanned message = Html.fromHtml(
                        getString(R.string.noti_service_unavailable_msg));
                mNotificationDialog.setContent(title, message);
                mNotificationDialog.setButtons(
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

            // Showing it pauses other popups, and both buttons unpause them. A dialog that is
            // already showing is not shown again.
            if (!mNotificationDialog.isShowing()) {
                mNotificationDialog.show();
                mPopUpManager.setPaused(true);
            }
        }
    }

    private void showNotificationHelpPage() {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url",
                "https://help.example/page/v4/help-protection-android.html?system=android");
        intent.putExtra("can_goback", true);
        intent.putExtra("key_title", getString(R.string.title_help_center));
        startActivity(intent);
    }

    /**
     * Hides the whole drawer layout and shows the authorisation overlay instead. The ViewStub is
     * inflated on the first call only and later calls just make the view visible again. Its button
     * is handled in onClick under btn_authorized.
     */
    private void showNotificationSettings() {
        if (mDrawerLayout != null && mDrawerLayout.getVisibility() == View.VISIBLE) {
            mDrawerLayout.setVisibility(View.GONE);
        }
        if (mAuthorizeView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.layout_guide_authorized);
            if (stub != null) {
                mAuthorizeView = stub.inflate();
                mAuthorizeView.findViewById(R.id.btn_authorized).setOnClickListener(this);
            }
        } else {
            mAuthorizeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces any earlier dialog. The new one is indeterminate and the user can cancel it.
     */
    private void showUpgradingDialog() {
        if (mUpgradingDialog != null) {
            mUpgradingDialog.dismiss();
        }
        mUpgradingDialog = ProgressDialog.show(this, null,
                getResources().getString(R.string.ota_updating), true, true);
    }

    /**
     * Chooses the help page base by region: overseas builds use a tw or en path, others use one
     * fixed page. It then appends versionName, versionType, versionCode and ticwatch_channel as
     * query parameters. If the package lookup fails, it sends an empty versionName and versionCode
     * 0.
     */
    private void startHelpWeb() {
        Intent intent = new Intent(this, BrowserActivity.class);
        StringBuilder sb = new StringBuilder();
        if (AppNameUtils.isOverseas(MainActivity.this)) {
            sb.append(AppNameUtils.isTraditionalChinese() ?
                    String.format("https://help.example/%s/page/help-android.html", LOCALE_TW)
                    : String.format("https://help.example/%s/page/help-android.html", LOCALE_EN));
        } else {
            sb.append("https://help.example/page/help-android.html");
        }
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo packageInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        String type = WatchInfoUtils.getVersionType(versionName);
        String channel = CompanionSetting.getTicwatchChannel();
        sb.append("?versionName").append("=").append(versionName)
                .append("&").append("versionType").append("=").append(type)
                .append("&").append("versionCode").append("=").append(versionCode)
                .append("&").append("ticwatch_channel").append("=")
                .append(channel);
        intent.putExtra("url", sb.toString());
        intent.putExtra("can_goback", true);
        intent.putExtra("key_title", getString(R.string.title_help_center));
        intent.putExtra("key_show_share", true);
        startActivity(intent);
    }

    /**
     * Applies only to non-overseas builds. A partner model hides the slogan and the referral item,
     * retitles the store entry and removes the mirror entry. Any other model shows them again and
     * puts the mirror entry back if it is missing.
     */
    private void switchDevice() {
        if (AppNameUtils.isOverseas(this)) {
            return;
        }
        String wearModel = CompanionSetting.getWearModel();
        if (WearModelUtils.isPartnerModel(wearModel)) {
            mSloganBg.setVisibility(View.GONE);
            mNavigationView.getMenu().findItem(R.id.referral_bonus).setVisible(false);
            mStoreItem.titleResId = R.string.item_aimoke_store;
            //Refresh the store item title.
            mMainAdapter.notifyItemChanged(mMainAdapter.getItemCount() - 2);
            mMainAdapter.removeData(mTicMirrorItem);
        } else {
            mSloganBg.setVisibility(View.VISIBLE);
            mNavigationView.getMenu().findItem(R.id.referral_bonus).setVisible(true);
            mStoreItem.titleResId = R.string.item_wenwen_store;
            //Refresh the store item title.
            mMainAdapter.notifyItemChanged(mMainAdapter.getItemCount() - 3);
            if (!mMainAdapter.contains(mTicMirrorItem)) {
                // The entry is inserted just before the last grid entry. For example, with 11
                // entries it goes to index 10, ahead of the help-center entry that initView adds
                // last.
                mMainAdapter.insertData(mMainAdapter.getItemCount() - 1, mTicMirrorItem);
            }
        }
    }

    /**
     * Removes pending handler messages and sets the handler to null, so late callbacks see null
     * and drop their results. The node and message listeners are removed before the client
     * disconnects.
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
     * The 3G entry is inserted two places before the end. For example, with 12 entries it goes to
     * index 10. It is added only if missing and removed only if present, so calling this
     * repeatedly changes nothing.
     */
    private void update3gCenter() {
        String model = CompanionSetting.getWearModel();
        boolean supportTelephony = TicwatchModels.supportTelephony(model);
        boolean contains = mMainAdapter.contains(mMy3gInfo);
        if (supportTelephony && !contains) {
            mMainAdapter.insertData(mMainAdapter.getItemCount() - 2, mMy3gInfo);
        } else if (!supportTelephony && contains) {
            mMainAdapter.removeData(mMy3gInfo);
        }
    }

    /**
     * Returns early for a finishing or destroyed activity, because Glide refuses to start a load
     * for a destroyed activity. An empty URL shows the default head drawable.
     */
    private void updateAvatar(String url) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            Glide.with(
                    MainActivity.this)
                    .load(url)
                    .placeholder(R.drawable.ic_head_big)
                    .transform(new AvatarTransformation())
                    .into(mUserPic);
        } else {
            //set to default dummy head url
            mUserPic.setImageResource(R.drawable.ic_head_big);
        }
    }

    /**
     * Starts a fresh CheckAwStatusTask on each resume in non-overseas builds, passing this
     * activity as the Context.
     */
    private void updateAwStatus() {
        if (!AppNameUtils.isOverseas(this)) {
            new CheckAwStatusTask().execute(this);
        }
    }

    /**
     * Switches views by the shared STATUS. The cloud state shows the disconnected view and the
     * cloud overlay together. The title size is set only in the disconnected branch, so the cloud
     * branch keeps the size set last.
     */
    private void updateConnectionStatus() {
        if (STATUS == STATUS_BT_CONNECTED) {
            mConnectedView.setVisibility(View.VISIBLE);
            mDisconnectedView.setVisibility(View.GONE);
            mCouldConnectedView.setVisibility(View.GONE);
            // Ticwatch 1 with an old wear version: hide step
            // and battery status view.
            if (CompanionSetting.getWearVersionNumber() < StepSupport.MIN_WEAR_VERSION
                    && TicwatchModels.isTicwatch1(CompanionSetting.getWearModel())) {
                mBatteryView.setVisibility(View.GONE);
                mStepView.setVisibility(View.GONE);
            } else {
                mBatteryView.setVisibility(View.VISIBLE);
                mStepView.setVisibility(View.VISIBLE);
            }
        } else if (STATUS == STATUS_DISCONNECTED) {
            mConnectedView.setVisibility(View.GONE);
            mDisconnectedView.setVisibility(View.VISIBLE);
            mCouldConnectedView.setVisibility(View.GONE);
            // A stored device address means a watch was paired before, so the text offers to
            // reconnect. Without one, the text offers to pair a new device in a smaller size.
            TextView title = findViewById(R.id.disconnect_title);
            TextView content = findViewById(R.id.disconnect_content);

            String device_address = CompanionSetting.getDeviceAddress(getBaseContext());
            if (!TextUtils.isEmpty(device_address)) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimension(R.dimen.main_activity_text_size_connect_state_normal));
                title.setText(R.string.disconnect_text);
                content.setText(R.string.click_reconnect_text);
            } else {
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimension(R.dimen.main_activity_text_size_connect_state_small));
                title.setText(R.string.btn_pair_new_device);
                content.setText(R.string.click_connect_text);
            }
            // The disconnect ball's top margin differs between the plain disconnected state and
            // the cloud state, so it is reset on every refresh.
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) mDisconnectedBall.getLayoutParams();
            params.topMargin =
                    getResources()
                            .getDimensionPixelSize(R.dimen.disconnect_ball_margin_top_normal);
            mDisconnectedBall.setLayoutParams(params);
        } else if (STATUS == STATUS_CLOUD_CONNECTED) {
            mConnectedView.setVisibility(View.GONE);
            mDisconnectedView.setVisibility(View.VISIBLE);
            mCouldConnectedView.setVisibility(View.VISIBLE);
            TextView title = findViewById(R.id.disconnect_title);
            TextView content = findViewById(R.id.disconnect_content);

            String device_address = CompanionSetting.getDeviceAddress(getBaseContext());
            if (!TextUtils.isEmpty(device_address)) {
                title.setText(R.string.disconnect_text);
                content.setText(R.string.click_reconnect_text);
            } else {
                title.setText(R.string.btn_pair_new_device);
                content.setText(R.string.click_connect_text);
            }

            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) mDisconnectedBall.getLayoutParams();
            params.topMargin =
                    getResources()
                            .getDimensionPixelSize(R.dimen.disconnect_ball_margin_top_cloud_sync);
            mDisconnectedBall.setLayoutParams(params);
        }
    }

    /**
     * Does nothing while signed out, so the nickname view keeps its previous text.
     */
    private void updateNickname() {
        AccountInfo accountInfo = mAccountSettings.getAccountInfo();
        // Signed out: there is no account to name.
        if (accountInfo == null) {
            return;
        }
        mAccountTv.setText(AccountUtil.getDisplayName(accountInfo));
    }

    /**
     * Update step by data stats.
     *
     * @param data HealthDataStats data by type {@link DataType}, key by start
     *             timestamp seconds
     */
    private void updateStep(final SparseArray<HealthDataStats> data) {
        // The map is keyed by the start of a day in seconds. When today has no entry, the step
        // view shows 0.
        HealthDataStats stats = data.get(TimeUtils2.getTodayStartSeconds());
        int step = stats == null ? 0 : stats.getTotalRounded(DataType.Step);
        mStepTv.setText(String.valueOf(step));
    }

    /**
     * Overseas builds always drop both payment entries. Otherwise the presence of mNfcItem stands
     * for both. When NFC appears, the bus entry goes to index 5 and the bank entry to index 6;
     * when NFC is lost, both are removed.
     */
    private void updateTicpayEntry() {
        if (AppNameUtils.isOverseas(this)) {
            // should remove ticpay items.
            mMainAdapter.removeData(mNfcItem);
            mMainAdapter.removeData(mNfcBusItem);
            return;
        }
        boolean hasNfc = CompanionSetting.getWearHasNfcFeature();
        boolean alreadyAddedTicPay = mMainAdapter.contains(mNfcItem);
        if (hasNfc && !alreadyAddedTicPay) {
            mMainAdapter.insertData(TICPAY_CARD_ENTRY_POSITION, mNfcBusItem);
            mMainAdapter.insertData(TICPAY_CARD_ENTRY_POSITION + 1, mNfcItem);
        } else if (!hasNfc && alreadyAddedTicPay) {
            mMainAdapter.removeData(mNfcItem);
            mMainAdapter.removeData(mNfcBusItem);
        }
    }

    @Override
    public boolean canHandleDataEvent(Uri dataItem) {
        // We have no DataEvents to handle.
        return false;
    }

    /**
     * A dialog that was never created or is already gone is left alone.
     */
    public void dismissCheckAwProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * For example, "2.1" becomes "v2.1", while an empty version name is returned unchanged with no
     * prefix.
     */
    public String getAppVersionName() {
        String ver = AppNameUtils.getVersionName();
        if (ver.isEmpty()) {
            return ver;
        }
        return "v" + ver;
    }

    @Override
    public void handleDataEvent(DataEvent dataEvent) {
        // We do not handle any data events.
    }

    /**
     * Called once from onCreate. The handler is created first because later steps post to it.
     * Static grid entries are added in a fixed order. The payment and 3G entries are created
     * afterwards and placed by their update methods. The account, ad, health and device steps run
     * last because they need the adapter and the stored items.
     */
    public void initView() {
        mUIHandler = new UIHandler(this);

        Intent launchIntent = getIntent();
        String action = launchIntent.getAction();
        // A launch with the check-update action is passed to UpdateIntentHandler before the UI is
        // built.
        if (TextUtils.equals(action, "com.torsazo.companion.action.CHECK_UPDATE")) {
            UpdateIntentHandler.handle(launchIntent);
        }

        initToolBar();
        mConnectedView = findViewById(R.id.connected_view);
        mBatteryView = findViewById(R.id.battery_layout);
        mStepView = findViewById(R.id.step_layout);
        mBatteryTv = (TextView) findViewById(R.id.battery_tv);
        mStepTv = (TextView) findViewById(R.id.step_tv);

        mCouldConnectedView = findViewById(R.id.cloud_sync_view);
        mCouldConnectedView.setOnClickListener(this);

        mDisconnectedView = findViewById(R.id.disconnect_view);
        mDisconnectedBall = findViewById(R.id.disconnect_layout);
        mDisconnectedBall.setOnClickListener(this);
        mBatteryOptimizeLayout = findViewById(R.id.layout_battery_optimize);
        mBatteryOptimizeLayout.setOnClickListener(this);
        // Loads the bundled condensed font and uses it for the battery and step figures.
        final Typeface typeface = Typeface.createFromAsset(getAssets(),
                "fonts/DINCond-Regular.otf");
        ((TextView) findViewById(R.id.battery_rate_tv)).setTypeface(typeface);
        mBatteryTv.setTypeface(typeface);
        mStepTv.setTypeface(typeface);
        mDeviceNameTv = (TextView) findViewById(R.id.device_name);
        mSloganBg = (RelativeLayout) findViewById(R.id.slogan_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.slogan_pager);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.slogan_indicator);

        // Overseas builds leave mPopList null, so loadPopAdImageFromNetwork returns at its first
        // check.
        if (!AppNameUtils.isOverseas(this)) {
            mPopList = loadPopAdList();
        }

        // The fetch reports back through onBannerFetched, because this activity is the listener.
        // Until then the adapter shows its single placeholder page.
        mBannerFetcher = new BannerManager(this);
        mBannerFetcher.fetch(this);
        mBannerAdapter = new BannerAdapter();
        viewPager.setAdapter(mBannerAdapter);
        indicator.setViewPager(viewPager);

        viewPager.setFocusable(true);
        viewPager.setFocusableInTouchMode(true);
        viewPager.requestFocus();

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.setVisibility(View.VISIBLE);

        // The toggle draws the drawer icon and follows the drawer state. The click listener set
        // next opens the drawer itself and also logs the tap.
        ActionBarDrawerToggle toggle =
                new ActionBarDrawerToggle(
                        this,
                        mDrawerLayout,
                        mToolbar,
                        R.string.navigation_drawer_open,
                        R.string.navigation_drawer_close);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(GravityCompat.START);
                OldTracker.get().trackClick("home");
            }
        });

        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        invalidateNavigationMenu();

        mNavigationView.setNavigationItemSelectedListener(this);
        // ColorStateList uses the first spec that matches, so the "not enabled" spec comes first.
        // Disabled items get the grey colour and enabled items black.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},//Disable
                new int[]{android.R.attr.state_enabled} //Enable
        };
        int[] colors = new int[]{
                getResources().getColor(R.color.menu_item_disable_text), Color.BLACK};

        ColorStateList csl = new ColorStateList(states, colors);
        mNavigationView.setItemTextColor(csl);
        mToolBarRedPoint = (CircleView) findViewById(R.id.remind_red_point);
        // The red dot inside the referral menu item's action view is shown or hidden together with
        // the toolbar dot.
        mMenuRedPoint = (LinearLayout) mNavigationView.getMenu().findItem(R.id.referral_bonus).getActionView();
        if (CompanionSetting.getRedPointStatus()) {
            mToolBarRedPoint.setVisibility(View.VISIBLE);
            mMenuRedPoint.setVisibility(View.VISIBLE);
        }
        View headerView = mNavigationView.inflateHeaderView(R.layout.nav_header_main);
        headerView.findViewById(R.id.header_layout).setOnClickListener(this);
        mUserPic = (ImageView) headerView.findViewById(R.id.user_pic);
        mAccountTv = (TextView) headerView.findViewById(R.id.user_nickname);

        // Adds the version footer to the navigation view. Tapping it drives the developer-mode tap
        // counter.
        LayoutInflater.from(this).inflate(R.layout.version_info, mNavigationView, true);

        final TextView version = (TextView) findViewById(R.id.version_tv);
        version.setText(getAppVersionName());

        version.setOnClickListener(this);

        // The order in which entries are added is the grid order. Later code inserts at fixed
        // indexes and counts from the end, so changing this order moves where those dynamic
        // entries land.
        mMainAdapter = new MainItemAdapter();
        mMainAdapter.addData(new MainItemInfo(R.string.item_notification_center, R.drawable.notification_main, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, NotificationActivity.class));
                OldTracker.get().trackClick("notification_entry");
            }
        }));
        mMainAdapter.addData(new MainItemInfo(R.string.item_watchface_center, R.drawable.watchface_center_main, view -> {
            startActivity(new Intent(this, NewWatchFaceActivity.class));
            OldTracker.get().trackClick("watchface_entry");
        }));
        mMainAdapter.addData(new MainItemInfo(R.string.item_glance_center, R.drawable.glance_main, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, CardManageActivity.class));
                OldTracker.get().trackClick("quick_card_entry");
            }
        }));
        mMainAdapter.addData(new MainItemInfo(R.string.item_appstore, R.drawable.appstore, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowserActivity.startActivityForAppstore(view.getContext());
                OldTracker.get().trackClick("appstore_entry");
            }
        }));
        mMainAdapter.addData(new MainItemInfo(R.string.item_health_center, R.drawable.health_center_main
                , new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored account id counts as signed out. In that case the login flow
                // starts, with StartEntry as the next intent, instead of the health center.
                boolean userNotLogin = TextUtils.isEmpty(ClipboardUtil.getAccountId());
                if (userNotLogin) {
                    WearableUiUtils.startLogin(MainActivity.this,
                            new Intent(MainActivity.this, StartEntry.class));
                } else {
                    Intent intent = new Intent(MainActivity.this, HealthCenterActivity.class);
                    startActivity(intent);
                }
                OldTracker.get().trackClick("health_entry");
                Analytics2.get()
                        .module("fitness")
                        .click()
                        .page("home")
                        .button("health_entrance")
                        .track();
            }
        }));

        mMainAdapter.addData(new MainItemInfo(R.string.item_weather_center, R.drawable.weath_main, clickedView -> {
            Intent intent = new Intent(this, WeatherLocationActivity.class);
            startActivity(intent);
            OldTracker.get().trackClick("weather_entry");
        }));

        mMainAdapter.addData(new MainItemInfo(R.string.label_music_manager, R.drawable.tm_homelist_icon, clickedView -> {
            Intent intent = new Intent(this, MusicCenterActivity.class);
            startActivity(intent);
            OldTracker.get().trackClick("music_entry");
        }));

        mMainAdapter.addData(new MainItemInfo(R.string.item_recorder, R.drawable.record_main, clickedView -> {
            startActivity(new Intent(this, RecorderActivity.class));
            OldTracker.get().trackClick("record_entry");
        }));
        // Overseas builds change the title and icon of the sport entry. Either way, opening it
        // needs a live watch connection; without one, a toast is shown.
        boolean forignVersion = AppNameUtils.isOverseas(MainActivity.this);
        mMainAdapter.addData(new MainItemInfo(forignVersion ? R.string.fit_title : R.string.label_wechat_sport, forignVersion ? R.drawable.ic_fitness_step
                : R.drawable.wechat_main, clickedView -> {
            if (TransmitionClient.getInstance().isConnected()) {
                SportEntryHelper.open(this, null);
            } else {
                Toast.makeText(this, R.string.connect_wear_first, Toast.LENGTH_SHORT).show();
            }
            OldTracker.get().trackClick("wechat_sport_entry");
        }));

        if (AppNameUtils.isOverseas(MainActivity.this)) {
            mMainAdapter.addData(new MainItemInfo(R.string.magic_taxi, R.drawable.taxi_main, clickedView -> {
                Intent intent = new Intent(this, MagicActivity.class);
                startActivity(intent);
                OldTracker.get().trackClick("taxi_entry");
            }));
        }

        // Non-overseas builds add the bus-card pay entry, the store entry and, for non-partner
        // models, the mirror entry. mTicMirrorItem is kept even when it is not added, so
        // switchDevice can insert it later.
        if (!AppNameUtils.isOverseas(MainActivity.this)) {
            String wearModel = CompanionSetting.getWearModel();
            mStoreItem = new MainItemInfo(WearModelUtils.isPartnerModel(wearModel) ?
                    R.string.item_aimoke_store : R.string.item_wenwen_store,
                    R.drawable.wenwenstore, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this, BrowserActivity.class);
                    String wearModel = CompanionSetting.getWearModel();
                    boolean partner = WearModelUtils.isPartnerModel(wearModel);
                    // The store URL is chosen at click time from the current model, so it follows
                    // a model change after startup.
                    intent.putExtra("url", partner ?
                            "https://partner-store.example" :
                            "https://store.example?utm_campaign=companion&utm_medium=main_activity&utm_source=android_companion");
                    intent.putExtra("add_wwid_cookie", true);
                    startActivity(intent);
                    OldTracker.get().trackClick("wenwen_store_entry");
                }
            });
            mTicMirrorItem = new MainItemInfo(R.string.item_ticmirror, R.drawable.ticmirror,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(MainActivity.this, BrowserActivity.class);
                            // The user token is appended when the entry is clicked, so it reflects
                            // the account that is signed in at that moment.
                            intent.putExtra("url", "https://mirror.example/pages/setting/setting-companion?wwid_token="
                                    + mAccountSettings.getUserToken());
                            startActivity(intent);
                            OldTracker.get().trackClick("ticmirror_entry");
                        }
                    });
            mMainAdapter.addData(new MainItemInfo(R.string.label_bus_card_pay,
                    R.drawable.ic_ticpay, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PayActivity.start(MainActivity.this);
                }
            }));
            mMainAdapter.addData(mStoreItem);
            if (!WearModelUtils.isPartnerModel(wearModel)) {
                mMainAdapter.addData(mTicMirrorItem);
            }
        }

        // The help entry is added after all other static entries, and switchDevice and
        // update3gCenter place items relative to this last position.
        mMainAdapter.addData(new MainItemInfo(
                R.string.item_help_center,
                R.drawable.help_main,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startHelpWeb();
                        OldTracker.get().trackClick("help_entry");
                    }
                }));
        // Both payment entries need a live connection. They pass 0 for the bank card entry and 1
        // for the bus card entry.
        mNfcItem = new MainItemInfo(R.string.label_bank_card, R.drawable.ic_ticpay, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TransmitionClient.getInstance().isConnected()) {
                    PaymentCenterActivity.start(MainActivity.this, 0);
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            R.string.ticpay_bluetooth_disconnected,
                            Toast.LENGTH_SHORT)
                            .show();
                }
                OldTracker.get().trackClick("nfc_entry");
            }
        });
        mNfcBusItem = new MainItemInfo(R.string.label_bus_card, R.drawable.ic_ticpay, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TransmitionClient.getInstance().isConnected()) {
                    PaymentCenterActivity.start(MainActivity.this, 1);
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            R.string.ticpay_bluetooth_disconnected,
                            Toast.LENGTH_SHORT)
                            .show();
                }
                OldTracker.get().trackClick("nfc_entry");
            }
        });
        // Runs only after both payment items exist, because updateTicpayEntry inserts those exact
        // instances.
        updateTicpayEntry();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.main_recycler_view);
        // A three-column vertical grid.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 3);
        mGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridDividerDecoration(2
                , getResources().getColor(R.color.block_divider_color)
                , 1
                , getResources().getDimensionPixelSize(R.dimen.main_recycleview_item_line_gap)));
        recyclerView.setAdapter(mMainAdapter);

        // The destination depends on the stored channel: one channel value opens
        // SimOpenBaseActivity, a second opens one web page, and every other value opens another
        // page.
        mMy3gInfo = new MainItemInfo(R.string.item_3g_center, R.drawable.ic_3g,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String channel = CompanionSetting.getTicwatchChannel();
                        if ("unicom".equals(channel)) {
                            startActivity(new Intent(MainActivity.this, SimOpenBaseActivity.class));
                        } else if ("yuanchuan".equals(channel)) {
                            Intent intent = new Intent(MainActivity.this, BrowserActivity.class);
                            intent.putExtra("url", "http://activities.example/carrier-3g/page/my-3g.html");
                            intent.putExtra("can_goback", true);
                            intent.putExtra("key_title",
                                    getString(R.string.item_3g_center));
                            MainActivity.this.startActivity(intent);
                        } else {
                            Intent intent = new Intent(MainActivity.this, BrowserActivity.class);
                            intent.putExtra("url", "http://activities.example/help/3g/open-card.html");
                            intent.putExtra("can_goback", true);
                            intent.putExtra("key_title",
                                    getString(R.string.item_3g_center));
                            MainActivity.this.startActivity(intent);
                        }
                        OldTracker.get().trackClick("3g_entry");
                    }
                });
        // Placed once the entry exists; onConnected and device-name changes run it again.
        update3gCenter();

        loadAccountInfoFromNetwork();
        loadPopAdImageFromNetwork();
        initHealthDataObserver();
        switchDevice();
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open drawer. Otherwise the application's appExit runs
        // before the default back handling.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            CompanionApplication.getInstance().appExit();
            super.onBackPressed();
        }
    }

    @Override
    public void onBannerFetched(List<BannerItem> bannerList) {
        // Stores the list and notifies the adapter. Because getItemPosition returns POSITION_NONE,
        // the placeholder page is replaced by the real banners.
        mBannerList = bannerList;
        if (mBannerAdapter != null) {
            mBannerAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_layout) {
            WearableUiUtils.openProfile(MainActivity.this, null);
            mDrawerLayout.closeDrawer(GravityCompat.START);
            OldTracker.get().trackClick("profile_entry");
        } else if (id == R.id.version_tv) {
            clickCount++;
            if (clickCount >= DEVELOP_CNT) {
                showDevConfirmDialog();
            }
        } else if (id == R.id.disconnect_layout) {
            // Without a stored device address the tap starts QR pairing. With one, SetupActivity
            // reconnects to that address and does not treat it as a new pairing.
            String address = CompanionSetting.getDeviceAddress(getBaseContext());
            if (TextUtils.isEmpty(address)) {
                Intent intent = new Intent(this, ScanQrActivity.class);
                intent.putExtra("logout", false);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, SetupActivity.class);
                intent.putExtra("pair_new_device", false);
                intent.putExtra("pair_device_address", address);
                startActivity(intent);
            }
        } else if (id == R.id.btn_authorized) {
            // Once access is granted, the listener brings this activity to the front, unpauses
            // popups and shows them again after 3000 ms. The early return avoids posting to a
            // handler that has already been released.
            mNotificationUtil.requestNotificationListener(this, new NotificationListenerHelper.NotificationChangeListener() {
                @Override
                public void onNotificationChanged(boolean enabled) {
                    if (enabled) {
                        moveToFront();
                        mPopUpManager.setPaused(false);
                        if (mUIHandler == null) {
                            return;
                        }
                        mUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPopUpManager.showPopUpDialogs(
                                        MainActivity.this, mUIHandler);
                            }
                        }, 3000L);
                    }
                }
            });
            // Hides the overlay, unpauses popups, schedules them for 3 seconds later and makes the
            // drawer layout visible again, undoing showNotificationSettings.
            mAuthorizeView.setVisibility(View.GONE);
            mPopUpManager.setPaused(false);
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //resume the pop up dialogs
                    mPopUpManager.showPopUpDialogs(MainActivity.this, mUIHandler);
                }
            }, 3000L);

            mDrawerLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.cloud_sync_view) {
            Intent intent = new Intent(this, CloudSyncActivity.class);
            startActivity(intent);
        } else if (id == R.id.layout_battery_optimize) {
            Intent intent = new Intent(this, BatteryOptimizeActivity.class);
            startActivity(intent);
            OldTracker.get().trackClick("enter_battery_optimize");
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Logger2.log(TAG, "onConnected: " + this);
        // Listeners are added before the initial query. A peer event during the query then clears
        // mBegingGettingNodes and wins over the query's older answer.
        WearApis.NODE_API.addListener(mApiClient, this);
        WearApis.MESSAGE_API.addMessageListener(mApiClient, this);
        setDeviceName();
        setInitStatus();
        update3gCenter();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        //do nothing.
    }

    @Override
    public void onConnectionSuspended(int cause) {
        //do nothing.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log(TAG, "onCreate: " + this);
        setContentView(R.layout.activity_main);
        // The client is built here but only connected in onStart; onConnected then runs the node
        // setup.
        mApiClient = new TorsazoApiClient.Builder(this)
                .addApi(WearApis.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mNotificationUtil = new NotificationListenerHelper(getApplicationContext());
        mAccountSettings = AccountSettings.getInstance(getApplicationContext());
        mAccountSettings.registerListener(this);
        // Changes to this file reach onSharedPreferenceChanged, which refreshes the parts of the
        // screen tied to each key.
        mPreference =  getSharedPreferences("settings", Context.MODE_PRIVATE);
        mPreference.registerOnSharedPreferenceChangeListener(this);

        mPopUpManager = PopUpMananger.getInstance();
        initView();
        MemoryLogger.logMemoryInfo();
        DataEventDispatcher.registerReceiver(this);
        AppInitializer.init();
        OldTracker.get().trackPageEvent(this.getClass().getName(), "page_create");
        Intent intent = getIntent();
        // The extra is read twice and compared with equals, so a missing extra leaves the menu
        // items disabled.
        if (intent.getStringExtra(BLUETOOTH_STATUS) != null
                && intent.getStringExtra(BLUETOOTH_STATUS).equals(CONNECTED)) {
            setTvBtDisClickable(true);
        }

        StartupChecks.run(this);
        IntentFilter filter = new IntentFilter("com.torsazo.companion.ACTION_TRIGGER_NSERVICE");
        LocalBroadcastHelper.getInstance(this).registerReceiver(mNotificationReceiver, filter);

        if (NotificationDataSetting.needUpdateBlackListFromServer(AppContext.get())) {
            NotificationDataSetting.updateBlackListFromServer(AppContext.get(),
                    CompanionApplication.getInstance().appRequestQueue);
        }

        mPopUpManager.setEnabled(true);
        // While the first-open flag is false, the VIDEO and MIUI popup tasks are queued. The flag
        // is then set to true, so they are queued only once.
        if (!CompanionSetting.getFirstOpen()) {
            mPopUpManager.offerTask(PopUpMananger.PopUpTask.VIDEO);
            mPopUpManager.offerTask(PopUpMananger.PopUpTask.MIUI);
            CompanionSetting.setFirstOpen(true);
        }

        mFindWatchHelper = new FindWatchHelper(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Applies the state that was remembered in mDisConnectMenuItemEnable, because the
        // connection status may already be known when the menu is inflated.
        mDisConnectMenuItem = menu.findItem(R.id.disconnect_device);
        mDisConnectMenuItem.setEnabled(mDisConnectMenuItemEnable);
        mFindWatchMenuItem = menu.findItem(R.id.find_watch);
        mFindWatchMenuItem.setEnabled(mDisConnectMenuItemEnable);
        return true;
    }

    @Override
    public void onDestroy() {
        Logger2.log(TAG, "onDestroy: " + this);
        // Releases every registration made in onCreate and initView, then disconnects the client
        // through unInitModel, so no callback reaches this instance after destruction.
        mRegistrationHub.clear();
        mAccountSettings.unregisterListener(this);
        unInitModel();
        AccountSettings.getInstance(this).unregisterListener(this);
        mPreference.unregisterOnSharedPreferenceChangeListener(this);
        mNotificationUtil.release();
        MemoryLogger.logMemoryInfo();
        DataEventDispatcher.removeReceiver(this);
        OldTracker.get().trackPageEvent(this.getClass().getName(), "page_destroy");
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(mNotificationReceiver);
        if (mBannerFetcher != null) {
            mBannerFetcher.release();
            mBannerFetcher = null;
        }
        if (mPopSyncReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(mPopSyncReceiver);
            mPopSyncReceiver = null;
        }
        if (mFindWatchHelper != null) {
            mFindWatchHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(MessageEvent event) {
        String path = event.getPath();
        // new String(byte[]) decodes the payload with the platform default charset.
        final String data = new String(event.getData());
        if ("/companion/sync_wear_battery".equals(path)) {
            Logger2.log(TAG, "onMessageReceived: " + path + ", data: " + data);
            // The message may arrive off the main thread, so the text view is updated through the
            // handler.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBatteryTv.setText(data);
                }
            });
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.sync_app) {
            AppListReceiver.getInstance().requestAppList();
            // The sync item is disabled and turned back on 10 * 1000 = 10,000 ms later, which
            // blocks repeat taps while a sync is in progress.
            item.setEnabled(false);
            Toast.makeText(this, R.string.sync_app_ing, Toast.LENGTH_SHORT).show();
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    item.setEnabled(true);
                }
            }, 10 * 1000);
            OldTracker.get().trackClick("sync_app");
        } else if (id == R.id.aw_compat) {
            // While a check is running, a progress dialog is shown and the item disabled.
            // CheckAwStatusTask.onPostExecute sees the disabled item, opens the page and enables
            // the item again.
            if (!mIsCheckingAwMode) {
                openAwPage();
                OldTracker.get().trackClick("enter_aw_page");
            } else {
                showCheckAwProgress();
                item.setEnabled(false);
            }
            OldTracker.get().trackClick("aw_mode_entry");
        } else if (id == R.id.more_setting) {
            Intent intent = new Intent(this, AdvanceSettingActivity.class);
            startActivity(intent);
            OldTracker.get().trackClick("advance_setting_entry");
        } else if (id == R.id.check_update) {
            // The update check starts only with a network. The OTA manager receives mUIHandler and
            // can post MSG_DISMISS_UPDATING_DIALOG to close the dialog.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                showUpgradingDialog();
                OtaUpdateManager.getInstance().checkUpdate(mUIHandler, true);
            } else {
                Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
            }
            OldTracker.get().trackClick("check_update");
        } else if (id == R.id.call_help) {
            startHelpWeb();
            OldTracker.get().trackClick("feedback_entry");
        } else if (id == R.id.referral_bonus) {
            OldTracker.get().trackClick("referral_bonus_entry");

            Intent referralIntent = new Intent(this, BrowserActivity.class);
            String referralUrl;

            // Overseas builds pass a referral page with the referral code and a separate share
            // URL. Others pass a page that carries the user id and the referral code.
            if (AppNameUtils.isOverseas(MainActivity.this)) {
                referralUrl = "http://referral.example/referral/index_en.html"
                        + "?utm_campaign=referral&utm_medium=android&utm_source=companion_android"
                        + "&referral_code="
                        + mAccountSettings.getReferralCode();
                referralIntent.putExtra("key_extra_share_url",
                        "https://share.example/pages/share-referral" + "?utm_source=companion"
                                + "&referral_code=" + mAccountSettings.getReferralCode());
            } else {
                referralUrl = "http://referral.example/referral/index.html"
                        + "?wwid=" + mAccountSettings.getUserId()
                        + "&referral_code=" + mAccountSettings.getReferralCode();
            }
            referralIntent.putExtra("url", referralUrl);
            startActivity(referralIntent);

            // Opening the referral page clears both red dots and saves that, so they stay hidden
            // on later launches.
            mToolBarRedPoint.setVisibility(View.GONE);
            mMenuRedPoint.setVisibility(View.GONE);
            CompanionSetting.setRedPointStatus(false);
        } else if (id == R.id.about_ticwear) {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
            OldTracker.get().trackClick("about_ticwear_entry");
        }


        // The drawer closes after every navigation item, including ids not matched above.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.pair_new_device) {
            //When pairing new device a QR code will be scanned
            Intent intent = new Intent(this, ScanQrActivity.class);
            intent.putExtra("logout", false);
            startActivity(intent);
            OldTracker.get().trackClick("pair_device");
            return true;
        } else if (item.getItemId() == R.id.disconnect_device) {
            // The service's user-disconnect flag is set before the disconnect request. On success,
            // a connecting notification is shown with code 2 and the disconnect and find-watch
            // items are disabled.
            DataLayerListenerService.sDisconnectByUser.set(true);
            WearApis.CONNECTION_API.disconnect(mApiClient).setResultCallback(
                    new ResultCallback<com.torsazo.android.common.api.Status>() {
                        @Override
                        public void onResult(final com.torsazo.android.common.api.Status result) {
                            if (result != null && result.isSuccess()) {
                                BluetoothNotifier.showConnectingNotification(2,
                                        null);
                                setTvBtDisClickable(false);
                            }
                        }
                    });
            OldTracker.get().trackClick("disable_connection");
            return true;
        } else if (item.getItemId() == R.id.find_watch) {
            // The helper receives mUIHandler and the dismiss code, so it can close its dialog
            // through this activity's handler.
            mFindWatchHelper.findWatch(mUIHandler, MSG_DISMISS_FIND_DIALOG);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPeerConnected(Node node) {
        Logger2.log(TAG, "onPeerConnected " + Thread.currentThread().getName());
        // Clearing the flag under mLock makes a still-pending setInitStatus result drop itself,
        // because this event is newer.
        synchronized (mLock) {
            mBegingGettingNodes = false;
        }
        if (node.isNearby()) {
            mUIHandler.sendEmptyMessage(MSG_BT_CONNECTED);
        } else {
            mUIHandler.sendEmptyMessage(MSG_CLOUD_CONNECTED);
        }
    }

    @Override
    public void onPeerDisconnected(Node node) {
        Logger2.log(TAG, "onPeerDisconnected");
        synchronized (mLock) {
            mBegingGettingNodes = false;
        }
        // Like onPeerConnected, this clears the query flag first and then posts the status to the
        // main thread.
        mUIHandler.sendEmptyMessage(MSG_DISCONNECTED);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log(TAG, "onResume: " + this);
        setDeviceName();
        updateAwStatus();
        // Queued popups are offered on every resume. onStop disables the manager again, so popups
        // run only while the activity is visible.
        mPopUpManager.showPopUpDialogs(this, mUIHandler);
        requestSyncBattery();
        checkBatteryOptimization();
        ResumeChecks.run(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each preference key triggers only the refresh that depends on it. A device-name change
        // can mean a different watch model, so it also refreshes the 3G entry, the menu and the
        // model-specific entries.
        if ("key_head_url".equals(key)) {
            updateAvatar(mAccountSettings.getHeadUrl());
        } else if ("key_nick_name".equals(key)) {
            updateNickname();
        } else if ("key_device_id".equals(key)) {
            updateConnectionStatus();
        } else if ("bluetooth_device_name".equals(key)) {
            setDeviceName();
            update3gCenter();
            invalidateNavigationMenu();
            switchDevice();
        } else if ("wear_version_number".equals(key)) {
            updateConnectionStatus();
        } else if ("develop_mode".equals(key)) {
            invalidateNavigationMenu();
        } else if ("wear_has_nfc_feature".equals(key)) {
            updateTicpayEntry();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client connects on every start, and onConnected runs the node setup again each time.
        // Only onDestroy disconnects the client.
        if (mApiClient != null) {
            mApiClient.connect();
        }
        updateNickname();
        updateAvatar(mAccountSettings.getHeadUrl());
        OldTracker.get().trackPageEvent(this.getClass().getName(), "page_start");
    }

    @Override
    public void onStop() {
        // Dialogs that are showing are dismissed and set to null, so they are built again after a
        // restart.
        if (mNotificationDialog != null && mNotificationDialog.isShowing()) {
            mNotificationDialog.dismiss();
            mNotificationDialog = null;
        }
        if (mPushTextDialog != null && mPushTextDialog.isShowing()) {
            mPushTextDialog.dismiss();
            mPushTextDialog = null;
        }
        mPopUpManager.dismissDialogs();
        mPopUpManager.setEnabled(false);
        super.onStop();
        OldTracker.get().trackPageEvent(this.getClass().getName(), "page_stop");
    }

    public void showCheckAwProgress() {
        // Creates a new dialog on every call and replaces the reference, so dismissCheckAwProgress
        // closes only the latest one.
        mDialog = new ProgressDialog(this);
        mDialog.setIndeterminate(true);
        String message = getString(R.string.aw_checking_message);
        mDialog.setMessage(message);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Main list item info.
     */
    public class MainItemInfo {
        /**
         * The fields can be changed: switchDevice edits titleResId in place and then notifies the
         * adapter. There is no equals override, so the adapter compares entries by reference.
         */
        int iconResId;

        int titleResId;

        View.OnClickListener onClickListener;

        /**
         * Constructor.
         */
        public MainItemInfo(int titleResId, int iconResId, View.OnClickListener lis) {
            this.titleResId = titleResId;
            this.iconResId = iconResId;
            this.onClickListener = lis;
        }
    }

    /**
     * The card ViewHolder.
     */
    public static class MainViewHolder extends RecyclerView.ViewHolder {
        /**
         * Keeps the root view, title and icon so that binding does not search the layout again.
         */
        View mContainer;
        TextView mTitleTv;
        ImageView mIconIv;

        /**
         * Constructor.
         */
        public MainViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView;
            mTitleTv = itemView.findViewById(R.id.title_tv);
            mIconIv = itemView.findViewById(R.id.icon_iv);
        }
    }

    /**
     * Main list item adapter.
     */
    public class MainItemAdapter extends RecyclerView.Adapter<MainViewHolder> {
        /**
         * The list of entries in display order, changed only through the methods below, each of
         * which notifies the RecyclerView.
         */
        private List<MainItemInfo> mData = new ArrayList<>();

        public void addData(MainItemInfo info) {
            mData.add(info);
            // Notifies only the new last position, which is cheaper than a full refresh.
            notifyItemInserted(mData.size() - 1);
        }

        public boolean contains(MainItemInfo info) {
            return mData.contains(info);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Inserts, then rebinds everything from the insert point to the end. For example,
         * inserting at 5 into 10 entries gives 11 and rebinds positions 5 to 10.
         */
        public void insertData(int position, MainItemInfo info) {
            mData.add(position, info);
            notifyItemInserted(position);
            notifyItemRangeChanged(position, mData.size() - position);
        }

        /**
         * Removes the first entry that is the same reference. If the entry is absent, nothing is
         * removed but a full refresh still happens.
         */
        public void removeData(MainItemInfo info) {
            mData.remove(info);
            notifyDataSetChanged();
        }

        /**
         * A null list clears the grid.
         */
        public void setData(List<MainItemInfo> data) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            // The title is looked up at bind time, so a changed titleResId shows once the item has
            // been notified.
            holder.mContainer.setOnClickListener(mData.get(position).onClickListener);
            holder.mTitleTv.setText(getString(mData.get(position).titleResId));
            holder.mIconIv.setImageResource(mData.get(position).iconResId);
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.main_grid_item, viewGroup, false);
            return new MainViewHolder(view);
        }
    }

    /**
     * Checks in the background whether AW compat mode is available.
     */
    public class CheckAwStatusTask extends AsyncTask<Context, Void, Boolean> {

        /**
         * The constructor is private, so only the enclosing activity can start this task.
         */
        private CheckAwStatusTask() {
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // A cancelled check still closes any progress dialog it caused.
            dismissCheckAwProgress();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mIsCheckingAwMode = true;
        }

        @Override
        public Boolean doInBackground(Context... context) {
            // Returns false as soon as any AW package is unavailable. Only when all of them are
            // available does it report the compat-mode flag.
            PackageManager packageManager = context[0].getPackageManager();
            String[] packages = AwDownloadActivity.getAwPackages(context[0]);
            for (String packageName : packages) {
                if (!AwDownloadActivity.isAvailable(packageManager, packageName)) {
                    return false;
                }
            }
            return WearPackageUpdateService.isCompatModeEnabled();
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mIsCheckingAwMode = false;
            // Stores the result, and if a tap disabled the menu item during the check, opens the
            // page that tap asked for and re-enables the item.
            mAwMode = result;
            dismissCheckAwProgress();
            MenuItem awItem = mNavigationView.getMenu().findItem(R.id.aw_compat);
            if (!awItem.isEnabled()) {
                openAwPage();
                awItem.setEnabled(true);
            }
        }
    }

    /**
     * PagerAdapter for banner viewpager.
     */
    public class BannerAdapter extends ViewPagerAdapterBase {

        private BannerAdapter() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null or empty banner list still gives one placeholder page. For example, three
            // banners give three pages and none gives one.
            return mBannerList == null || mBannerList.isEmpty() ? 1 : mBannerList.size();
        }

        /**
         * Returning POSITION_NONE makes ViewPager destroy and re-instantiate
         * every page on notifyDataSetChanged. onBannerFetched relies on this to swap the
         * placeholder for real banners.
         */
        @Override
        public int getItemPosition(Object object) {
            // always recreate the items on data change
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(MainActivity.this).inflate(
                    R.layout.wear_main_banner_item, container, false);
            RatioImageView imageView = (RatioImageView) view.findViewById(R.id.ratio_iamge);
            // Without banners the default image is used, and only position 0 gets a click
            // listener. getCount returns 1 in that case, so that is the only page.
            if (mBannerList == null || mBannerList.isEmpty()) {
                imageView.setImageResource(R.drawable.appstore_banner);
                if (position == 0) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BrowserActivity.startActivityForAppstore(v.getContext());
                            OldTracker.get().trackClick("banner_default");
                        }
                    });
                }
            } else {
                final BannerItem response = mBannerList.get(position);

                String imageUrl = response.imageUrl;
                String url = response.link;
                final String title = response.title;
                // The banner link is wrapped in a ClickAction with target 1 and handed to
                // ActionRouter together with the title.
                final ClickAction action = new ClickAction();
                action.target = 1;
                action.link = url;
                // A banner without an image URL keeps the layout's default image and is still
                // clickable.
                if (!TextUtils.isEmpty(imageUrl)) {
                    Glide.with(MainActivity.this)
                            .load(imageUrl)
                            .placeholder(R.drawable.banner_default)
                            .into(imageView);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionRouter.open(
                                MainActivity.this,
                                title,
                                action);
                        Properties properties = new Properties();
                        properties.put("banner_click_event", response.id);
                        Analytics2.get()
                                .module("companion")
                                .simple()
                                .key("banner_pop_event")
                                .extras(properties)
                                .track();
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so matching by reference is
            // enough.
            return arg0 == arg1;
        }
    }

    /**
     * Static handler class.
     */
    public static class UIHandler extends Handler {
        /**
         * The weak reference keeps pending messages from holding the activity in memory. Once the
         * activity has been collected, messages are ignored.
         */
        private WeakReference<MainActivity> mReference;

        /**
         * Constructor.
         */
        public UIHandler(MainActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity mainActivity = mReference.get();
            if (mainActivity == null) {
                return;
            }
            Logger2.log(TAG, "handleMessage " + msg.what);
            // Each connection message first updates STATUS and the menu items, then redraws the
            // status views. MSG_UPDATE_HEADER only redraws the views.
            switch (msg.what) {
                case MSG_BT_CONNECTED:
                    mainActivity.handleBtConnected();
                    mainActivity.updateConnectionStatus();
                    break;
                case MSG_CLOUD_CONNECTED:
                    mainActivity.handleCloudConnected();
                    mainActivity.updateConnectionStatus();
                    break;
                case MSG_DISCONNECTED:
                    mainActivity.handleDisConnected();
                    mainActivity.updateConnectionStatus();
                    break;
                case MSG_UPDATE_HEADER:
                    mainActivity.updateConnectionStatus();
                    break;
                case MSG_DISMISS_UPDATING_DIALOG:
                    mainActivity.dismissUpgradingDialog();
                    break;
                case MSG_SHOW_BACKENDS_AD:
                    mainActivity.showBackendAds();
                    break;
                case MSG_DISMISS_FIND_DIALOG:
                    if (mainActivity.mFindWatchHelper != null) {
                        mainActivity.mFindWatchHelper.dismissDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
