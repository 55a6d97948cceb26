/*
 * Runs the main screen of the companion app for a paired watch. It shows the connection state, the
 * watch battery, today's health stats, a banner pager, a grid of feature entries and a popup menu
 * of device actions. onCreate calls init() directly when the phone permissions are already held;
 * otherwise it goes through PermissionActivity, and onActivityResult calls init() and connects the
 * client. Once mApiClient connects, node and message callbacks post messages to UIHandler, which
 * updates the static STATUS and redraws the header on the main thread. Pop-up ads come from a
 * cached JSON list, are filtered by a one-day shown record and are handed to PopUpMananger;
 * onDestroy releases the listeners, receivers and subscriptions.
 */
package com.torsazo.companion;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.torsazo.android.common.ConnectionResult;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.android.common.ui.widget.CirclePageIndicator;
import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.companion.base.perms.PermissionActivity;
import com.torsazo.companion.base.ui.view.RatioImageView;
import com.torsazo.companion.operation.PopUpMananger;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.health.companion.HealthCenterActivity;
import com.torsazo.health.companion.ui.HealthDetailView;
import com.torsazo.log.Properties;
import com.torsazo.log.page.PageTracker;
import com.torsazo.stream.NService;
import com.torsazo.watch.DataEventDispatcher;
import com.torsazo.watch.DataEventTargetReceiver;
import com.torsazo.watch.DataLayerListenerService;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.wear.common.base.TicwatchModels;
import com.torsazo.wear.companion.setup.SetupActivity;
import com.torsazo.wear.companion.setup.qr.ScanQrActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.AppListReceiver;
import app.core.MainAdapter;
import app.core.RequestQueueProvider;
import app.core.Analytics2;
import app.core.DeviceHelper;
import app.core.ActionItem;
import app.core.ImageCacheUtil;
import app.core.MessageEvent;
import app.core.RegionUtils;
import app.core.AppNameUtils;
import app.core.GsonUtils;
import app.core.OldTracker;
import app.core.LocalBroadcastHelper;
import app.core.AdStatus;
import app.core.AppContext;
import app.core.HealthDataCenter;
import app.core.MemoryLogger;
import app.core.WearApis;
import app.core.CompositeReleasable;
import app.core.UserInfo2;
import app.core.ClickAction;
import app.core.GridDividerDecoration;
import app.core.HealthManager;
import app.core.ConfirmDialog;
import app.core.FindWatchHelper;
import app.core.ClipboardUtil;
import app.core.NodeManager;
import app.core.ResumeChecks;
import app.core.BaseActivity;
import app.core.OperationRequests;
import app.core.BluetoothNotifier;
import app.core.DataEvent;
import app.core.WearModelUtils;
import app.core.PermissionUtils2;
import app.core.BatteryOptimizeUtil;
import app.core.ActionRouter;
import app.core.Node;
import app.core.UpdateIntentHandler;
import app.core.TimeUtils2;
import app.core.ImageTransformation;
import app.core.AccountSettings;
import app.core.BannerManager;
import app.core.Logger3;
import app.core.NodeApi;
import app.core.NotificationListenerHelper;
import app.core.BannerItem;
import app.core.HealthDataStats;
import app.core.MessageApi;
import app.core.AppInitializer;
import app.core.CompositeSubscription2;
import app.core.ImageInfo2;
import app.core.PopupMenuHelper;
import app.core.ViewPagerAdapterBase;

public class TicwearWatchMainActivity extends BaseActivity implements TorsazoApiClient.ConnectionCallbacks,
        TorsazoApiClient.OnConnectionFailedListener, NodeApi.NodeListener, MessageApi.MessageListener, View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, DataEventTargetReceiver, BannerManager.BannerListener, PopupMenuHelper.OnMenuItemClickListener {

    /**
     * Intent extra key read in init(); when its value equals CONNECTED, the device menu items
     * start enabled instead of waiting for a peer event.
     */
    private static final String BLUETOOTH_STATUS = "bluetooth_status";

    public static final String WATCH_PAIRED = "watch_paired";

    private static final String CONNECTED = "connected";

    /**
     * Column count for the GridLayoutManager of the main feature grid.
     */
    private static final int COLUMN_SIZE = 4;
    
    /**
     * Makes UIHandler redraw the header from the current STATUS without changing STATUS itself.
     */
    public static final int MSG_UPDATE_HEADER = 1024;

    public static final int MSG_DISMISS_UPDATING_DIALOG = 1025;

    /**
     * Public so code outside this class that holds mUIHandler can post it; UIHandler answers by
     * calling showBackendAds().
     */
    public static final int MSG_SHOW_BACKENDS_AD = 1026;
    /**
     * Passed with mUIHandler to FindWatchHelper.findWatch; when it arrives, UIHandler calls
     * mFindWatchHelper.dismissDialog().
     */
    private static final int MSG_DISMISS_FIND_DIALOG = 1027;

    private static final String TAG = "MainActivity";

    /**
     * Posted by onPeerConnected or setInitStatus when the peer is nearby; UIHandler maps it to
     * handleBtConnected, which sets STATUS to STATUS_BT_CONNECTED.
     */
    private static final int MSG_BT_CONNECTED = 1;

    /**
     * Posted when the peer is reachable but not nearby; handled by handleCloudConnected.
     */
    private static final int MSG_CLOUD_CONNECTED = 2;

    /**
     * Posted when the peer goes away or the node list comes back empty; handled by
     * handleDisConnected.
     */
    private static final int MSG_DISCONNECTED = 3;
    // Grid position where the NFC entries are inserted.
    private static final int TICPAY_CARD_ENTRY_POSITION = 5;

    /**
     * Runtime permissions that must all be granted before init() runs. ANSWER_PHONE_CALLS exists
     * only from API 26, so older devices request just the other two.
     */
    private static final String[] MUST_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
            new String[]{"android.permission.READ_PHONE_STATE", "android.permission.ANSWER_PHONE_CALLS", "android.permission.CALL_PHONE"} : new String[]{"android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE"};


    /**
     * Request code given to PermissionActivity.start; onActivityResult matches on it to finish the
     * deferred startup.
     */
    private static final int REQUEST_CODE_MUST_PERM_REQUEST = 0x01;

    /**
     * Built in init(), so it stays null while permissions are pending; onStart and unInitModel
     * check for null before using it.
     */
    private TorsazoApiClient mApiClient;

    private UIHandler mUIHandler;

    /**
     * Holds the daily health-stats observer registered in initData; onDestroy clears it first so
     * no late stats reach the views.
     */
    private CompositeReleasable mRegistrationHub = new CompositeReleasable();

    private BannerAdapter mBannerAdapter;

    private BannerManager mBannerFetcher;

    /**
     * Last peer reported by onPeerConnected or by the connected-nodes query. When set, its display
     * name replaces the stored device name in setDeviceName.
     */
    private Node mConnectedNode;

    private static final int STATUS_BT_CONNECTED = 1;

    private static final int STATUS_CLOUD_CONNECTED = 2;

    private static final int STATUS_DISCONNECTED = 3;

    /**
     * Connection state: 0 before any peer result, then one of STATUS_BT_CONNECTED,
     * STATUS_CLOUD_CONNECTED or STATUS_DISCONNECTED. Being static, it is shared by every instance
     * and outlives a recreated activity. updateConnectionStatus and mNotificationReceiver compare
     * it against the literal values 1, 2 and 3.
     */
    private static int STATUS = 0;

    private View mAuthorizeView;

    private View mMainViews;

    private TextView mBatteryTv;

    private SharedPreferences mPreference;

    private BatteryIconView mBatteryIcon;

    private ImageView mUserHeadImg;

    private TextView mDeviceNameTv;

    private View mDisconnectedView;

    private View mCouldConnectedView;

    private View mBateryView;

    private View mBatteryOptimizeLayout;

    private HealthDetailView mHealthDetailView;

    private MenuItem mDisConnectMenuItem;
    private MenuItem mFindWatchMenuItem;
    private MenuItem mSyncAppMenuItem;

    /**
     * Last value given to setTvBtDisClickable. initMorePopupView copies it onto the disconnect,
     * find and sync items when it creates them.
     */
    private boolean mDisConnectMenuItemEnable;
    private MainAdapter mMainAdapter;
    private CompositeSubscription2 mCompositeSubscription;
    private UserInfo2 mAccountInfo;
    private ActionItem mStoreItem;
    private ActionItem mTicMirrorItem;
    private ActionItem mMy3gInfo;
    private ActionItem mNfcItem;
    private ActionItem mNfcBusItem;

    /**
     * Set true by setInitStatus before it queries the connected nodes, and set false by both peer
     * callbacks under mLock. A node-list result that arrives after a live peer event sees false
     * and is dropped, so an older query cannot overwrite a newer state.
     */
    private volatile boolean mBegingGettingNodes = false;

    /**
     * Zero-length array used only as the monitor that guards the hand-off of mBegingGettingNodes
     * between callback threads.
     */
    private final byte[] mLock = new byte[0];

    private NotificationListenerHelper mNotificationUtil;

    private ConfirmDialog mNotificationDialog;

    private ConfirmDialog mPushTextDialog;

    private BroadcastReceiver mPopSyncReceiver;

    /**
     * Registered with LocalBroadcastHelper in init() and unregistered in onDestroy. The broadcast
     * leads to the notification-service dialog only while STATUS says a peer is reachable.
     */
    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.torsazo.companion.ACTION_TRIGGER_NSERVICE".equals(intent.getAction())) {
                Logger3.debug(TAG, "onReceive STATUS = " + STATUS + ", isBind = " + NService.sBinded);
                if (STATUS == 1 || STATUS == 2) {
                    // Only while connected over Bluetooth or cloud.
                    showNServiceUnavailableDialog();
                }
            }
        }

    };

    private ImageView mMoreView;
    private FindWatchHelper mFindWatchHelper;

    /**
     * Watch battery percentage from the last battery message; -1 means none has arrived, and
     * refreshBatteryLevel then shows the default text.
     */
    private int mBatteryLevel = -1;
    private RelativeLayout mSloganBg;
    /**
     * Pop-up ads, sorted by ImageInfo2's natural order so that index 0 is the next candidate. It
     * stays null in the host app or until the cached list becomes available.
     */
    private List<ImageInfo2> mPopList;
    /**
     * Banners delivered by onBannerFetched; when this is null or empty, BannerAdapter shows a
     * single default page.
     */
    private List<BannerItem> mBannerList;

    /**
     * Ad picked by loadPopAdImageFromNetwork and displayed by showBackendAds; null when no ad
     * qualifies.
     */
    private ImageInfo2 mCurrentPopAd;

    private PopUpMananger mPopUpManager;

    private PopupMenuHelper mPopupMenu;

    /**
     * Static nested class holding the activity through a WeakReference, so queued messages do not
     * keep a finished activity in memory; unInitModel also drops all queued messages.
     */
    public static class UIHandler extends Handler {

        private WeakReference<TicwearWatchMainActivity> mReference;

        public UIHandler(TicwearWatchMainActivity activity) {
            this.mReference = new WeakReference<TicwearWatchMainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, the message is ignored.
            TicwearWatchMainActivity activity = mReference.get();
            if (activity == null) {
                return;
            }
            Logger3.debug(TAG, "handleMessage " + msg.what);
            switch (msg.what) {
                // Each connection message first updates STATUS and the menu through the handle
                // method, then redraws the header. The order matters because
                // updateConnectionStatus only reads STATUS.
                case MSG_BT_CONNECTED:
                    activity.handleBtConnected();
                    activity.updateConnectionStatus();
                    break;
                case MSG_CLOUD_CONNECTED:
                    activity.handleCloudConnected();
                    activity.updateConnectionStatus();
                    break;
                case MSG_DISCONNECTED:
                    activity.handleDisConnected();
                    activity.updateConnectionStatus();
                    break;
                case MSG_UPDATE_HEADER:
                    activity.updateConnectionStatus();
                    break;
                case MSG_SHOW_BACKENDS_AD:
                    activity.showBackendAds();
                    break;
                case MSG_DISMISS_FIND_DIALOG:
                    if (null != activity.mFindWatchHelper) {
                        activity.mFindWatchHelper.dismissDialog();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Finds the header, battery, health and banner views and sends their clicks to onClick; it
     * also starts the banner fetch and the pop-up ad check. It must run after setContentView, and
     * after init() has assigned mPopUpManager, because loadPopAdImageFromNetwork may call
     * mPopUpManager.offerTask.
     */
    public void initView() {
        mUIHandler = new UIHandler(this);
        Intent intent = getIntent();
        // A launch intent that carries the update-check action is passed to UpdateIntentHandler
        // before any view is set up.
        if (TextUtils.equals(intent.getAction(), "com.torsazo.companion.action.CHECK_UPDATE")) {
            UpdateIntentHandler.handle(intent);
        }
        mBatteryIcon = (BatteryIconView) findViewById(R.id.battery_icon);
        // Draws the icon with -1 until a battery message replaces it.
        mBatteryIcon.setBattery(mBatteryLevel);
        mUserHeadImg = (ImageView) findViewById(R.id.back_img);
        mUserHeadImg.setOnClickListener(this);
        mMoreView = (ImageView) findViewById(R.id.more);
        mMoreView.setOnClickListener(this);
        mCouldConnectedView = findViewById(R.id.cloud_sync_view);
        mCouldConnectedView.setOnClickListener(this);
        mDisconnectedView = findViewById(R.id.layout_disconnect_status_bar);
        mBateryView = findViewById(R.id.layout_battery_bar);
        mBatteryTv = (TextView) findViewById(R.id.battery_level);
        mHealthDetailView = (HealthDetailView) findViewById(R.id.health);
        mHealthDetailView.setOnClickListener(this);
        mDisconnectedView.setOnClickListener(this);
        mBatteryOptimizeLayout = findViewById(R.id.layout_battery_optimize);
        mBatteryOptimizeLayout.setOnClickListener(this);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/DINCond-Regular.otf");
        mBatteryTv.setTypeface(typeFace);
        mDeviceNameTv = (TextView) findViewById(R.id.device_name);
        mDeviceNameTv.setOnClickListener(this);
        // A long press on the device name opens advanced settings; returning true consumes the
        // event, so the normal click does not fire as well.
        mDeviceNameTv.setOnLongClickListener(v -> {
            startActivity(new Intent(this, AdvanceSettingActivity.class));
            OldTracker.get().trackClick("advance_setting_entry");
            return true;
        });

        mMainViews = findViewById(R.id.main_layout);
        mSloganBg = (RelativeLayout) findViewById(R.id.slogan_layout);
        ViewPager banner = (ViewPager) findViewById(R.id.slogan_pager);
        // Keeps up to three pages on each side of the current banner page alive instead of
        // rebuilding them on every swipe.
        banner.setOffscreenPageLimit(3);
        CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.slogan_indicator);

        // Ads load only outside the host app; in the host app mPopList stays null and
        // loadPopAdImageFromNetwork only clears mCurrentPopAd.
        if (!AppNameUtils.isHostApp(this)) {
            mPopList = loadPopAdList();
        }
        mBannerFetcher = new BannerManager(getApplicationContext());
        // The result comes back through onBannerFetched, which swaps mBannerList and refreshes
        // mBannerAdapter.
        mBannerFetcher.fetch(this);

        mBannerAdapter = new BannerAdapter();
        banner.setAdapter(mBannerAdapter);
        pageIndicator.setViewPager(banner);
        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
        banner.requestFocus();

        loadPopAdImageFromNetwork();

        initMorePopupView();
        refreshBatteryLevel();
    }

    /**
     * Returns the parsed cached ad list, or null when the cache is empty. In that case it queues
     * an OperationRequests request and registers a local receiver for "action_pop_ready"; when
     * that broadcast arrives, the receiver parses the cache again and reruns
     * loadPopAdImageFromNetwork. The receiver is kept in mPopSyncReceiver so onDestroy can
     * unregister it.
     */
    private List<ImageInfo2> loadPopAdList() {
        String popListStr = RequestQueueProvider.getInstance().getPopListJson();
        if (TextUtils.isEmpty(popListStr)) {
            CompanionApplication.getInstance().appRequestQueue.add(OperationRequests.create(getApplicationContext(), 2));
            IntentFilter intentFilter = new IntentFilter("action_pop_ready");
            mPopSyncReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("action_pop_ready".equals(intent.getAction())) {
                        mPopList = parsePopList(RequestQueueProvider.getInstance().getPopListJson());
                        Logger3.debug(TAG, "fetch pop list success");
                        loadPopAdImageFromNetwork();
                    }
                }
            };
            LocalBroadcastHelper.getInstance(this).registerReceiver(mPopSyncReceiver, intentFilter);
            return null;
        } else {
            return parsePopList(popListStr);
        }
    }

    /**
     * Parses with fastjson and sorts a non-empty result with Collections.sort, using ImageInfo2's
     * compareTo. A null or empty parse result is returned unchanged.
     */
    private List<ImageInfo2> parsePopList(String data) {
        List<ImageInfo2> tmpList = JSON.parseArray(data, ImageInfo2.class);

        if (tmpList != null && tmpList.size() > 0) {
            Collections.sort(tmpList);
        }

        return tmpList;
    }

    /**
     * Takes element 0 of mPopList as the candidate and looks for a shown record whose hashcode
     * equals the candidate's hashCode(). If that record is less than 86400 * 1000 = 86,400,000 ms
     * old, the ad is removed, the cache is rewritten and nothing is shown. For example, with a
     * record at time T, a check at T + 3,600,000 skips the ad, while a check at T + 90,000,000
     * keeps it and deletes the old record, so showBackendAds can add a fresh one.
     */
    private void loadPopAdImageFromNetwork() {
        if (mPopList != null) {
            if (!mPopList.isEmpty()) {
                Logger3.debug(TAG, "mPopList: " + mPopList.toString());
                mCurrentPopAd = mPopList.get(0);
                List<AdStatus> showedList = GsonUtils.parseList(CompanionSetting.getShownedPopList(), AdStatus.class);

                // Images for the whole list are cached only in this branch, that is, when at least
                // one shown record exists.
                if (showedList != null && showedList.size() > 0) {
                    AdStatus status = null;
                    for (AdStatus s : showedList) {
                        if (s.hashcode == mCurrentPopAd.hashCode()) {
                            status = s;
                            break;
                        }
                    }
                    if (status != null) {
                        // Shown less than a day ago
                        if (System.currentTimeMillis() - status.time < 86400 * 1000) {
                            Logger3.debug(TAG, "mCurrentPopAd is showned, ignore");
                            mPopList.remove(mCurrentPopAd);
                            saveOperationPopList();
                            mCurrentPopAd = null;
                            return;
                        } else {
                            Logger3.debug(TAG, "mCurrentPopAd needs to be showned again");
                        }

                    }
                    ImageCacheUtil.cacheImages(mPopList);
                    if (status != null) {
                        showedList.remove(status);
                        CompanionSetting.setShownedPopList(GsonUtils.toJson(showedList));
                    }
                }
                // If the image is already cached, the AD pop-up task is queued now; otherwise this
                // call only starts the download and queues no task.
                if (mCurrentPopAd != null) {
                    if (ImageCacheUtil.isCached(mCurrentPopAd)) {
                        mPopUpManager.offerTask(PopUpMananger.PopUpTask.AD);
                    } else {
                        ImageCacheUtil.downloadImage(mCurrentPopAd);
                    }
                }

            }
        } else {
            Logger3.debug(TAG, "mPopList is null, perhaps none popup add or network delay");
            mCurrentPopAd = null;
        }
    }

    /**
     * Builds the "more" popup menu anchored on the more view, with icons forced visible. The three
     * device-dependent items take their enabled state from mDisConnectMenuItemEnable, because the
     * connection may have been decided before the menu existed.
     */
    private void initMorePopupView() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.PopupMenu);

        mPopupMenu = new PopupMenuHelper(ctw, findViewById(R.id.more));
        TicwearUiUtils.setForceShowIcon(mPopupMenu);
        mPopupMenu.inflate(R.menu.watch_more_menu);
        mPopupMenu.setOnMenuItemClickListener(this);

        String model = CompanionSetting.getWearModel();
        // Only logs the model and whether it counts as a watch model outside the host app; nothing
        // below depends on this check.
        Logger3.debug(TAG, "invalidateNavigationMenu wearModel " + model + ", " + (TicwatchModels.isTicwatch(model) && !AppNameUtils.isHostApp(this)));

        mDisConnectMenuItem = mPopupMenu.getMenu().findItem(R.id.disconnect_device);
        mDisConnectMenuItem.setEnabled(mDisConnectMenuItemEnable);
        mFindWatchMenuItem = mPopupMenu.getMenu().findItem(R.id.find_watch);
        mFindWatchMenuItem.setEnabled(mDisConnectMenuItemEnable);
        mSyncAppMenuItem = mPopupMenu.getMenu().findItem(R.id.sync_app);
        mSyncAppMenuItem.setEnabled(mDisConnectMenuItemEnable);

    }

    /**
     * Startup that needs the permissions. It creates the API client, the notification helper, the
     * "settings" preference listener and mPopUpManager, then calls initView and initData. initView
     * needs mPopUpManager, and initData needs mHealthDetailView from initView. It is called from
     * onCreate or from onActivityResult; the client is connected later by onStart or by
     * onActivityResult.
     */
    private void init() {

        mApiClient = new TorsazoApiClient.Builder(getApplicationContext())
                .addApi(WearApis.API).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        mNotificationUtil = new NotificationListenerHelper(
                getApplicationContext());

        mPreference = getSharedPreferences("settings", Context.MODE_PRIVATE);
        mPreference.registerOnSharedPreferenceChangeListener(this);

        mPopUpManager = PopUpMananger.getInstance();

        initView();
        initData();

        MemoryLogger.logMemoryInfo();
        DataEventDispatcher.registerReceiver(this);
        AppInitializer.init();
        OldTracker.get().trackPageEvent(getClass().getName(),
                "page_create");
        
        Intent intent = getIntent();
        // Only the exact value CONNECTED enables the device menu items early; a missing extra
        // leaves them disabled until a peer event arrives.
        if (intent.getStringExtra(BLUETOOTH_STATUS) != null && intent.getStringExtra(BLUETOOTH_STATUS).equals(CONNECTED)) {
            setTvBtDisClickable(true);
        }

        IntentFilter filter = new IntentFilter("com.torsazo.companion.ACTION_TRIGGER_NSERVICE");
        LocalBroadcastHelper.getInstance(this).registerReceiver(mNotificationReceiver, filter);

        // Refreshes the notification blacklist from the server only when NotificationDataSetting
        // reports that an update is due.
        if (NotificationDataSetting.needUpdateBlackListFromServer(AppContext.get())) {
            NotificationDataSetting.updateBlackListFromServer(AppContext.get(), CompanionApplication.getInstance().appRequestQueue);
        }

        mPopUpManager.setEnabled(true);
        // The first-open flag starts false, so the two first-launch pop-up tasks are queued once
        // and the flag is then set to true.
        if (!CompanionSetting.getFirstOpen()) {
            mPopUpManager.offerTask(PopUpMananger.PopUpTask.VIDEO);
            mPopUpManager.offerTask(PopUpMananger.PopUpTask.MIUI);
            CompanionSetting.setFirstOpen(true);
        }
        mFindWatchHelper = new FindWatchHelper(this);

        bindViewData();
    }

    /**
     * In the host app the header image shows the account avatar, and onClick opens the profile;
     * otherwise it shows a back arrow, and onClick finishes the activity.
     */
    private void bindViewData() {
        if (AppNameUtils.isHostApp(this)) {
            updateAvatar(mAccountInfo != null ? mAccountInfo.headUrl : null);
        } else {
            mUserHeadImg.setImageResource(R.drawable.ic_title_back);
        }
    }

    /**
     * Returns early on a finishing or destroyed activity, because Glide.with refuses to start a
     * load for a destroyed activity. An empty or null URL shows the default head image without a
     * network load.
     */
    private void updateAvatar(String url) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            RequestBuilder<Drawable> request = Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.ic_head_big)
                    .transform(new ImageTransformation());
            request.into(mUserHeadImg);
        } else {
            mUserHeadImg.setImageResource(R.drawable.ic_head_big);
        }
    }

    /**
     * Subscribes updateTodayData to the daily health stats and starts an account refresh, or a
     * guest refresh when no account is stored, keeping the subscription so onDestroy can cancel
     * it. The NFC entries are created before initGridData, because updateTicpayEntry inserts them
     * by position.
     */
    private void initData() {
        mAccountInfo = AccountManager.getInstance().getAccountInfo();

        mRegistrationHub.add(
                HealthDataCenter.getInstance().observeDailyStats((cv, array) -> updateTodayData(array)));

        mHealthDetailView.setVisibility(View.VISIBLE);

        mCompositeSubscription = new CompositeSubscription2();
        rx.Subscription subscription;
        if (AccountManager.getInstance().getAccountInfo() != null) {
            subscription = AccountManager.refreshAccount(this);
        } else {
            subscription = AccountManager.refreshGuest(this);
        }
        if (subscription != null) {
            mCompositeSubscription.add(subscription);
        }

        mMainAdapter = new MainAdapter(this);
        mNfcItem = TicwearMainUIHelper.getNFCItem(this);
        mNfcBusItem = TicwearMainUIHelper.getNFCBusItem(this);
        initGridData();
        HealthManager.getInstance().syncData();
    }

    /**
     * Builds the grid in a fixed order: base items with the store and mirror entries, then the 3G
     * entry, then the device-type adjustments, then the NFC entries. Later steps insert at
     * positions counted from the items already present, so reordering these calls changes where
     * the entries land. It does nothing if the adapter has not been created.
     */
    private void initGridData() {
        if (mMainAdapter == null) {
            return;
        }
        bindContentData();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.main_recycler_view);
        LinearLayoutManager layoutManage = new GridLayoutManager(this, COLUMN_SIZE);
        layoutManage.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManage);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridDividerDecoration(2, getResources().getColor(R.color.transparent),
                1, getResources().getDimensionPixelSize(R.dimen.main_recycleview_item_line_gap)));
        recyclerView.setAdapter(mMainAdapter);
        // The grid sits inside a scrolling parent, so its own nested scrolling is turned off.
        recyclerView.setNestedScrollingEnabled(false);

        mMy3gInfo = TicwearMainUIHelper.get3GItem(this);
        update3gCenter();
        switchDevice();

        updateTicpayEntry();

    }

    /**
     * Clears the adapter and adds the base items. Outside the host app it inserts the store entry,
     * and then the mirror entry, at getItemCount() - 1, just before the last base item. For
     * example, with 8 base items the store goes to index 7; the mirror then goes to index 8,
     * giving store, mirror, last item. Partner models get no mirror entry.
     */
    private void bindContentData() {
        mMainAdapter.setData(null);
        List<ActionItem> data = TicwearMainUIHelper.getMainItemsData(this, true);
        for (int i = 0; i < data.size(); i++) {
            ActionItem item = data.get(i);
            mMainAdapter.addItem(item);
        }
        if (!AppNameUtils.isHostApp(this)) {
            mStoreItem = TicwearMainUIHelper.getStoreItem(this);
            mTicMirrorItem = TicwearMainUIHelper.getTicMirrorItem(this, ClipboardUtil.getMirrorConfig());
            mMainAdapter.insertItem(mMainAdapter.getItemCount() - 1, mStoreItem);
            if (!WearModelUtils.isPartnerModel(CompanionSetting.getWearModel())) {
                mMainAdapter.insertItem(mMainAdapter.getItemCount() - 1, mTicMirrorItem);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger3.debug(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        switch (requestCode) {
            case REQUEST_CODE_MUST_PERM_REQUEST: {
                if (resultCode == RESULT_OK) {
                    // Permissions granted
                    init();
                    // onStart ran while mApiClient was still null, so the client is connected here
                    // once init() has created it.
                    mApiClient.connect();
                }
                break;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger3.debug(TAG, "onCreate: " + this);
        setContentView(R.layout.ticwear_main_activity);
        if (PermissionUtils2.hasAllPermissions(this, MUST_PERMISSIONS)) {
            init();
        } else {
            checkMustPermissions();
        }
    }

    private void checkMustPermissions() {
        // Debug builds show a different rationale text; the same string is passed for both
        // rationale arguments.
        String rationale = Logger3.isDebuggable() ? getString(R.string.main_permission_denied_rationale_debug) : getString(R.string.main_permission_denied_rationale);

        PermissionActivity.start(this, REQUEST_CODE_MUST_PERM_REQUEST, MUST_PERMISSIONS,
                rationale,
                rationale);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger3.debug(TAG, "onResume: " + this);
        if (mPopUpManager != null) {
            setDeviceName();
            mPopUpManager.showPopUpDialogs(this, mUIHandler);
        }
        requestSyncBattery();
        if (mPopUpManager != null) {
            checkBatteryOptimization();
        }
        ResumeChecks.run(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.pair_new_device) {
            Intent a = new Intent(this, ScanQrActivity.class);
            a.putExtra("logout", false);
            startActivity(a);
            OldTracker.get().trackClick("pair_device");
            return true;
        } else if (id == R.id.disconnect_device) {
            // Sets DataLayerListenerService's shared user-disconnect flag before the disable
            // request goes out.
            DataLayerListenerService.sDisconnectByUser.set(true);
            WearApis.CONNECTION_API.disableConnection(mApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            // Only a successful status shows the notification and disables the
                            // device menu items; a null or failed status leaves them unchanged.
                            if (status != null && status.isSuccess()) {
                                BluetoothNotifier.showConnectingNotification(2, null);
                                setTvBtDisClickable(false);
                            }
                        }
                    });
            OldTracker.get().trackClick("disable_connection");
            return true;
        } else if (id == R.id.find_watch) {
            mFindWatchHelper.findWatch(mUIHandler, MSG_DISMISS_FIND_DIALOG);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConnected(Bundle arg0) {
        Logger3.debug(TAG, "onConnected: " + this);
        WearApis.NODE_API.addListener(this.mApiClient, this);
        WearApis.MESSAGE_API.addMessageListener(this.mApiClient, this);
        setDeviceName();
        setInitStatus();
        update3gCenter();
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {

    }

    @Override
    public void onConnectionSuspended(int arg0) {

    }

    @Override
    public void onDestroy() {
        Logger3.debug(TAG, "onDestroy: " + this);
        mRegistrationHub.clear();
        unInitModel();
        AccountSettings.getInstance(this).unregisterListener(this);
        if (mPreference != null) {
            mPreference.unregisterOnSharedPreferenceChangeListener(this);
        }
        if (mNotificationUtil != null) {
            mNotificationUtil.release();
        }
        MemoryLogger.logMemoryInfo();
        DataEventDispatcher.removeReceiver(this);
        OldTracker.get().trackPageEvent(getClass().getName(),
                "page_destroy");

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

        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public void onPeerConnected(Node node) {
        Logger3.debug(TAG, "onPeerConnected " + Thread.currentThread().getName());
        synchronized (mLock) {
            mBegingGettingNodes = false;
        }
        mConnectedNode = node;
        NodeManager.getInstance().setNodeId(mConnectedNode.getId());
        if (node.isNearby()) {
            mUIHandler.sendEmptyMessage(MSG_BT_CONNECTED);
        } else {
            mUIHandler.sendEmptyMessage(MSG_CLOUD_CONNECTED);
        }
    }

    @Override
    public void onPeerDisconnected(Node node) {
        Logger3.debug(TAG, "onPeerDisconnected");
        synchronized (mLock) {
            mBegingGettingNodes = false;
        }
        mUIHandler.sendEmptyMessage(MSG_DISCONNECTED);
    }

    @Override
    public void onMessageReceived(final MessageEvent me) {
        final String msg = new String(me.getData());
        if ("/companion/sync_wear_battery".equals(me.getPath())) {
            Logger3.debug(TAG, "onMessageReceived: " + me.getPath()
                    + ", data: " + msg);
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBatteryLevel = Integer.parseInt(msg);
                    refreshBatteryLevel();
                }
            });

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mApiClient != null) {
            mApiClient.connect();
        }
        OldTracker.get().trackPageEvent(getClass().getName(),
                "page_start");
    }

    @Override
    public void onStop() {
        if (null != mNotificationDialog && mNotificationDialog.isShowing()) {
            mNotificationDialog.dismiss();
            mNotificationDialog = null;
        }
        if (null != mPushTextDialog && mPushTextDialog.isShowing()) {
            mPushTextDialog.dismiss();
            mPushTextDialog = null;
        }
        if (mPopUpManager != null) {
            mPopUpManager.dismissDialogs();
            mPopUpManager.setEnabled(false);
        }
        super.onStop();
        OldTracker.get().trackPageEvent(getClass().getName(),
                "page_stop");
    }

    /**
     * Asks the API for the connected nodes and handles the result under mLock. A result is ignored
     * once a peer callback has cleared mBegingGettingNodes. A non-empty list uses its first node
     * as the peer, and an empty list means disconnected. A failed result or a null handler is only
     * logged and leaves STATUS unchanged.
     */
    private void setInitStatus() {
        Logger3.debug(TAG, "setInitStatus");
        mBegingGettingNodes = true;
        WearApis.NODE_API.getConnectedNodes(mApiClient).setResultCallback(
                new ResultCallback<NodeApi.NodeListResult>() {

                    @Override
                    public void onResult(NodeApi.NodeListResult nodes) {
                        synchronized (mLock) {
                            if (!mBegingGettingNodes) {
                                return;
                            }
                            if (nodes != null && nodes.getStatus().isSuccess()
                                    && mUIHandler != null) {
                                if (!nodes.getNodes().isEmpty()) {
                                    Logger3.debugFormat(TAG,
                                            "GetConnectedNodeResult connected, status = %s",
                                            STATUS);
                                    mConnectedNode = nodes.getNodes().get(0);
                                    NodeManager.getInstance().setNodeId(mConnectedNode.getId());
                                    if (mConnectedNode.isNearby()) {
                                        mUIHandler.sendEmptyMessage(MSG_BT_CONNECTED);
                                    } else {
                                        mUIHandler.sendEmptyMessage(MSG_CLOUD_CONNECTED);
                                    }
                                } else {
                                    Logger3.debugFormat(TAG,
                                            "GetConnectedNodeResult disconnected, status = %s",
                                            STATUS);
                                    mUIHandler.sendEmptyMessage(MSG_DISCONNECTED);
                                }
                            } else {
                                Logger3.debug(TAG, "GetConnectedNodeResult is not success or handler is null.");
                            }
                        }
                    }

                });
    }

    /**
     * Looks up today's entry with the key TimeUtils2.getTodayStartSeconds(); if that key is
     * missing, null is passed to setDataForDay. An empty array leaves the view untouched.
     */
    private void updateTodayData(SparseArray<HealthDataStats> arrayStats) {
        if (arrayStats.size() > 0) {
            HealthDataStats todayStats = arrayStats
                    .get(TimeUtils2.getTodayStartSeconds());
            mHealthDetailView.setDataForDay(todayStats);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item == null) {
            return false;
        }
        int itemId = item.getItemId();
        if (itemId == R.id.pair_new_device) {
            Intent a = new Intent(this, DeviceCheckActivity.class);
            a.putExtra("device_type", "ticwear");
            startActivity(a);
        } else if (itemId == R.id.disconnect_device) {
            disconnectDevice();
        } else if (itemId == R.id.delete_device) {
            deleteWatch();
        } else if (itemId == R.id.find_watch) {
            mFindWatchHelper.findWatch(mUIHandler, MSG_DISMISS_FIND_DIALOG);
        } else if (itemId == R.id.sync_app) {
            syncApps();
        } else if (itemId == R.id.bonus) {
            TicwearMainUIHelper.showBonusInfo(this);
        } else if (itemId == R.id.webchat) {
            TicwearMainUIHelper.copyToWebChat(this);
        } else if (itemId == R.id.weibo) {
            TicwearMainUIHelper.copyToWeibo(this);
        } else if (itemId == R.id.feedback) {
            TicwearMainUIHelper.feedback(this);
        }
        return false;
    }

    /**
     * Stores the state in mDisConnectMenuItemEnable and applies it to the disconnect, find-watch
     * and sync items. The null checks cover calls made before initMorePopupView has created them.
     */
    private void setTvBtDisClickable(boolean clickable) {
        mDisConnectMenuItemEnable = clickable;
        if (mDisConnectMenuItem != null) {
            mDisConnectMenuItem.setEnabled(clickable);
        }
        if (mFindWatchMenuItem != null) {
            mFindWatchMenuItem.setEnabled(clickable);
        }
        if (mSyncAppMenuItem != null) {
            mSyncAppMenuItem.setEnabled(clickable);
        }
    }

    /**
     * The confirmation text depends on whether TicwearUiUtils reports the watch as connected. When
     * connected, confirming first sends an empty "/companion/factory_reset" message to the watch
     * and then deletes the device locally; when disconnected, it only deletes locally. Both paths
     * finish the activity. DeviceHelper.onDeleteWatch runs right after the dialog is shown, not on
     * confirmation.
     */
    public void deleteWatch() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts(getResources().getString(R.string.common_btn_cancel),
                getResources().getString(R.string.common_btn_confirm));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        if (TicwearUiUtils.isDeviceConnnected()) {
            dialog.setMessage(getString(R.string.delete_device_connect_msg));
            dialog.setActionListener(new ConfirmDialog.DialogActionListener() {

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onSubmit() {
                    TransmitionClient.getInstance().sendMessage("/companion/factory_reset", new byte[0]);
                    TicwearMainUIHelper.deleteDevice(TicwearWatchMainActivity.this);
                    dialog.dismiss();
                    finish();
                }
            });
        } else {
            dialog.setMessage(getString(R.string.delete_device_disconnect_msg));
            dialog.setActionListener(new ConfirmDialog.DialogActionListener() {

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onSubmit() {
                    TicwearMainUIHelper.deleteDevice(TicwearWatchMainActivity.this);
                    dialog.dismiss();
                    finish();
                }
            });
        }
        dialog.show();
        if (!AppNameUtils.isHostApp(this)) {
            DeviceHelper.onDeleteWatch(this);
        }

    }

    /**
     * Popup-menu version of the disconnect action; it sets the same shared flag and applies the
     * same success-only update of the menu items.
     */
    private void disconnectDevice() {
        DataLayerListenerService.sDisconnectByUser.set(true);
        WearApis.CONNECTION_API.disableConnection(mApiClient).setResultCallback(
                new ResultCallback<Status>() {

                    @Override
                    public void onResult(Status status) {
                        if (status != null && status.isSuccess()) {
                            BluetoothNotifier.showConnectingNotification(2, null);
                            setTvBtDisClickable(false);
                        }
                    }

                });
        OldTracker.get().trackClick("disable_connection");
    }

    /**
     * The connected node's display name takes precedence over the stored name; if both are empty,
     * the "device wait" text is shown.
     */
    private void setDeviceName() {
        String nickName = CompanionSetting.getDeviceName();
        if ((mConnectedNode) != null) {
            nickName = mConnectedNode.getDisplayName();
        }
        if (!TextUtils.isEmpty(nickName)) {
            mDeviceNameTv.setText(nickName);
        } else {
            mDeviceNameTv.setText(getResources().getString(R.string.device_wait));
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        if ("key_head_url".equals(key)) {

        } else if ("key_nick_name".equals(key)) {

        } else if ("key_device_id".equals(key)) {
            updateConnectionStatus();
        } else if ("bluetooth_device_name".equals(key)) {
            setDeviceName();
            update3gCenter();
            switchDevice();
        } else if ("wear_version_number".equals(key)) {
            updateConnectionStatus();
        } else if ("develop_mode".equals(key)) {

        } else if ("wear_has_nfc_feature".equals(key)) {
            updateTicpayEntry();
        }

    }

    /**
     * Does nothing in the host app. Non-partner models show the slogan banner, use the first store
     * title and get the mirror entry back before the last item if it is missing. Partner models
     * hide the banner, switch the store title and remove the mirror entry. Only the title resource
     * changes, so the adapter is notified of an item change instead of being rebuilt.
     */
    private void switchDevice() {
        if (AppNameUtils.isHostApp(this)) {
            return;
        }
        if (!WearModelUtils.isPartnerModel(CompanionSetting.getWearModel())) {
            mSloganBg.setVisibility(View.VISIBLE);
            mStoreItem.titleResId = R.string.item_wenwen_store;
            mMainAdapter.notifyItemChanged(mMainAdapter.getItemCount() - 3);
            if (!mMainAdapter.containsItem(mTicMirrorItem)) {
                mMainAdapter.insertItem(mMainAdapter.getItemCount() - 1, mTicMirrorItem);
            }
        } else {
            mSloganBg.setVisibility(View.GONE);
            mStoreItem.titleResId = R.string.item_aimoke_store;
            mMainAdapter.notifyItemChanged(mMainAdapter.getItemCount() - 2);
            mMainAdapter.removeItem(mTicMirrorItem);
        }
    }

    /**
     * Inserts the bus entry at TICPAY_CARD_ENTRY_POSITION and the card entry right after it, only
     * when the watch has NFC and the entries are absent; it removes both when the watch lacks NFC.
     * Presence is judged by mNfcItem alone. The host app always removes both.
     */
    private void updateTicpayEntry() {
        if (AppNameUtils.isHostApp(this)) {
            mMainAdapter.removeItem(mNfcItem);
            mMainAdapter.removeItem(mNfcBusItem);
            return;
        }
        boolean hasNfcFeature = CompanionSetting.getWearHasNfcFeature();
        boolean isVisible = mMainAdapter.containsItem(mNfcItem);
        if (hasNfcFeature && !isVisible) {
            mMainAdapter.insertItem(TICPAY_CARD_ENTRY_POSITION, mNfcBusItem);
            mMainAdapter.insertItem(TICPAY_CARD_ENTRY_POSITION + 1, mNfcItem);
        } else if (!hasNfcFeature && isVisible) {
            mMainAdapter.removeItem(mNfcItem);
            mMainAdapter.removeItem(mNfcBusItem);
        }
    }

    /**
     * Adds the 3G entry two places from the end when the current model supports telephony, and
     * removes it when the model does not. For example, with 10 items it goes to index 8. Calling
     * it again with the same model changes nothing.
     */
    private void update3gCenter() {
        boolean need = TicwatchModels.supportTelephony(CompanionSetting.getWearModel());
        boolean has = mMainAdapter.containsItem(mMy3gInfo);
        if (need && !has) {
            mMainAdapter.insertItem(mMainAdapter.getItemCount() - 2, mMy3gInfo);
        } else if (!need && has) {
            mMainAdapter.removeItem(mMy3gInfo);
        }

    }

    /**
     * Asks for the watch app list and disables the sync item for 10 * 1000 ms, re-enabling it
     * through a runnable posted to mUIHandler, so repeated taps cannot send repeated requests.
     */
    private void syncApps() {
        AppListReceiver.getInstance().requestAppList();
        mSyncAppMenuItem.setEnabled(false);
        Toast.makeText(this, R.string.sync_app_ing, Toast.LENGTH_SHORT).show();
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSyncAppMenuItem.setEnabled(true);
            }
        }, 10 * 1000);
        OldTracker.get().trackClick("sync_app");
    }

    /**
     * Does nothing while NService is bound or while mPopUpManager is disabled. If
     * notification-listener access is off, the main content is replaced by the authorization
     * guide. Otherwise a confirm dialog is built once, reused, and shown only when it is not
     * already on screen. Either way the pop-up queue is paused, and both dialog buttons resume it.
     */
    private void showNServiceUnavailableDialog() {
        if (NService.sBinded) {
            return;
        }

        if (mPopUpManager.isEnabled()) {
            if (!mNotificationUtil.isNotificationListenerEnabled()) {
                showNotificationSettings();
                // DO NOT show other dialog on top
                mPopUpManager.setPaused(true);

            } else {
                if (mNotificationDialog == null) {
                    mNotificationDialog = new ConfirmDialog(this);
                    Spanned title = Html.fromHtml(getString(R.string.noti_service_error_title));
                    Spanned content = Html.fromHtml(getString(R.string.noti_service_unavailable_msg));
                    mNotificationDialog.setTitleAndMessage(title, content);
                    mNotificationDialog.setButtonTexts(getResources().getString(R.string.dialog_optimise_cancel),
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

                if (!mNotificationDialog.isShowing()) {
                    mNotificationDialog.show();
                    mPopUpManager.setPaused(true);
                }
            }
        }
    }

    /**
     * Opens the help page in BrowserActivity with back navigation allowed and the help-center
     * title.
     */
    private void showNotificationHelpPage() {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", "https://activities.help.example/help/page/v4/help-protection-android.html?system=android");
        intent.putExtra("can_goback", true);
        intent.putExtra("key_title", getString(R.string.title_help_center));
        startActivity(intent);
    }

    /**
     * Hides the main layout and shows the authorization guide. The ViewStub is inflated only on
     * the first call, and inflating removes the stub from the hierarchy, so later calls just make
     * mAuthorizeView visible again.
     */
    private void showNotificationSettings() {
        if (null != mMainViews && mMainViews.getVisibility() == View.VISIBLE) {
            mMainViews.setVisibility(View.GONE);
        }
        if (null == mAuthorizeView) {
            ViewStub stub = (ViewStub) findViewById(R.id.layout_guide_authorized);
            if (null != stub) {
                mAuthorizeView = stub.inflate();
                View authorizedView = mAuthorizeView.findViewById(R.id.btn_authorized);
                authorizedView.setOnClickListener(this);
            }
        } else {
            mAuthorizeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_img) {
            if (AppNameUtils.isHostApp(this)) {
                WearableUiUtils.openProfile(this, null);
                OldTracker.get().trackClick("profile_entry");
            } else {
                finish();
            }
        } else if (id == R.id.more) {
            mPopupMenu.show();
        } else if (id == R.id.version_tv) {
            clickCount++;
            if (clickCount >= DEVELOP_CNT) {
                showDevConfirmDialog();
            }
        } else if (id == R.id.disconnect_layout) {
            String deviceAddress = CompanionSetting.getDeviceAddress(getBaseContext());
            if (TextUtils.isEmpty(deviceAddress)) {
                Intent a = new Intent(this, ScanQrActivity.class);
                a.putExtra("logout", false);
                startActivity(a);
            } else {
                Intent intent = new Intent(this, SetupActivity.class);
                intent.putExtra("pair_new_device",
                        false);
                intent.putExtra("pair_device_address",
                        deviceAddress);
                startActivity(intent);

            }
        } else if (id == R.id.btn_authorized) {
            // When access is later granted, the callback brings this activity back to the front,
            // resumes the queue and shows the pop-ups again after 3 * 1000 ms. The steps after
            // this call run at once, whatever the user decides.
            mNotificationUtil.requestNotificationListener(TicwearWatchMainActivity.this,
                    new NotificationListenerHelper.NotificationChangeListener() {

                        @Override
                        public void onNotificationChanged(boolean enabled) {
                            if (enabled) {
                                moveToFront();
                                mPopUpManager.setPaused(false);
                                if (null == mUIHandler) {
                                    return;
                                }
                                mUIHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPopUpManager.showPopUpDialogs(TicwearWatchMainActivity.this, mUIHandler);
                                    }
                                }, 3 * 1000);
                            }
                        }

                    });
            // The guide is hidden and the pop-ups are rescheduled for 3 s later, whether or not
            // the user grants access.
            mAuthorizeView.setVisibility(View.GONE);
            mPopUpManager.setPaused(false);
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPopUpManager.showPopUpDialogs(TicwearWatchMainActivity.this, mUIHandler);
                }
            }, 3 * 1000);
            mMainViews.setVisibility(View.VISIBLE);
        } else if (id == R.id.cloud_sync_view) {
            startActivity(new Intent(this, CloudSyncActivity.class));
        } else if (id == R.id.layout_battery_optimize) {
            startActivity(new Intent(this, BatteryOptimizeActivity.class));
            OldTracker.get().trackClick("enter_battery_optimize");
        } else if (id == R.id.health) {
            startActivity(new Intent(this, HealthCenterActivity.class));
        } else if (id == R.id.layout_disconnect_status_bar) {
            String deviceAddress = CompanionSetting.getDeviceAddress(getBaseContext());
            if (TextUtils.isEmpty(deviceAddress)) {
                Intent a = new Intent(this, ScanQrActivity.class);
                a.putExtra("logout", false);
                startActivity(a);
            } else {
                Intent intent = new Intent(this, SetupActivity.class);
                intent.putExtra("pair_new_device",
                        false);
                intent.putExtra("pair_device_address",
                        deviceAddress);
                startActivity(intent);

            }
        }
    }

    /**
     * NEW_TASK with CLEAR_TOP brings the existing instance of this activity back to the top and
     * finishes any activities above it.
     */
    private void moveToFront() {
        Intent intent = new Intent();
        intent.setClass(this, TicwearWatchMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    @Override
    public boolean canHandleDataEvent(Uri uri) {
        return false;
    }

    @Override
    public void handleDataEvent(DataEvent event) {

    }


    @Override
    public PageTracker getPageTracker() {
        return Analytics2.getInstance().getPageTracker("companion");
    }

    /**
     * Pager adapter for the slogan banner. With no banners it reports one page showing the default
     * image, which opens the app store. Returning POSITION_NONE makes every page rebuild on
     * notifyDataSetChanged, so the default page is replaced once banners arrive.
     */
    public class BannerAdapter extends ViewPagerAdapterBase {

        private BannerAdapter() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            if (mBannerList == null || mBannerList.isEmpty()) {
                return 1;
            } else {
                return mBannerList.size();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = LayoutInflater.from(TicwearWatchMainActivity.this)
                    .inflate(R.layout.wear_main_banner_item, container, false);
            RatioImageView image = (RatioImageView) view
                    .findViewById(R.id.ratio_iamge);

            if (mBannerList == null || mBannerList.isEmpty()) {
                image.setImageResource(R.drawable.appstore_banner);
                // With no banners, getCount() is 1, so position 0 is the only page that can exist
                // and the only one given a click action.
                if (position == 0) {
                    image.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            BrowserActivity.startActivityForAppstore(v.getContext());
                            OldTracker.get().trackClick("banner_default");
                        }
                    });
                }
            } else {
                BannerItem bannerResponse = mBannerList.get(position);
                String imageUrl = bannerResponse.imageUrl;
                final String link = bannerResponse.link;
                // Builds the routing action that ActionRouter.open uses to open the banner link,
                // under the banner title.
                final ClickAction action = new ClickAction();
                action.target = 1;
                action.link = link;
                final String title = bannerResponse.title;
                // An empty image URL leaves the inflated image in place, but the page is still
                // clickable.
                if (!TextUtils.isEmpty(imageUrl)) {
                    RequestBuilder<Bitmap> request = Glide.with(TicwearWatchMainActivity.this)
                            .asBitmap()
                            .load(imageUrl)
                            .placeholder(R.drawable.banner_default);
                    request.into(image);
                }
                image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ActionRouter.open(TicwearWatchMainActivity.this, title, action);
                        Properties props = new Properties();
                        // Logs the clicked banner's id under the same event key that
                        // showBackendAds uses for pop-up views.
                        props.put("banner_click_event", bannerResponse.id);
                        Analytics2.getInstance().getTracker("companion").simple().key("banner_pop_event").extras(props).track();
                    }
                });

            }

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are the inflated views themselves, returned by instantiateItem, so identity
            // comparison is enough.
            return arg0 == arg1;
        }

    }

    /**
     * Shows exactly one status bar for a known STATUS: the battery bar for Bluetooth, the
     * cloud-sync view for cloud and the disconnect bar for disconnected. STATUS 0 leaves the views
     * as they are.
     */
    private void updateConnectionStatus() {
        if (STATUS == 1) {
            mDisconnectedView.setVisibility(View.GONE);
            mCouldConnectedView.setVisibility(View.GONE);
            mBateryView.setVisibility(View.VISIBLE);
        } else if (STATUS == 3) {
            mDisconnectedView.setVisibility(View.VISIBLE);
            mCouldConnectedView.setVisibility(View.GONE);
            mBateryView.setVisibility(View.GONE);
        } else if (STATUS == 2) {
            mDisconnectedView.setVisibility(View.GONE);
            mCouldConnectedView.setVisibility(View.VISIBLE);
            mBateryView.setVisibility(View.GONE);
        }
    }

    /**
     * A Bluetooth connection requests the battery level and enables the device menu items. A cloud
     * connection only updates STATUS and leaves the items as they were.
     */
    private void handleBtConnected() {
        requestSyncBattery();
        setTvBtDisClickable(true);
        STATUS = STATUS_BT_CONNECTED;
        checkNServiceStatus();
    }

    private void handleCloudConnected() {
        STATUS = STATUS_CLOUD_CONNECTED;
        checkNServiceStatus();
    }

    private void handleDisConnected() {
        setTvBtDisClickable(false);
        STATUS = STATUS_DISCONNECTED;
    }

    /**
     * Prefixes "v" to the version name; an empty name gives an empty string instead of a lone "v".
     */
    public String getAppVersionName() {
        String versionName = AppNameUtils.getVersionName();
        if (versionName.isEmpty()) {
            return "";
        }
        return "v" + versionName;
    }

    /**
     * With -1, shows the default battery text and leaves the icon as it was. Otherwise, a level of
     * 76 shows "76" followed by the percent unit and redraws the icon.
     */
    private void refreshBatteryLevel() {
        if (mBatteryLevel == -1) {
            mBatteryTv.setText(getString(R.string.default_battery)
                    + getString(R.string.percent_unit));
        } else {
            mBatteryTv.setText(mBatteryLevel
                    + getString(R.string.percent_unit));
            mBatteryIcon.setBattery(mBatteryLevel);
        }
    }

    /**
     * Opens PushAdActivity with the ad as JSON and logs the view event. It then removes the ad
     * from mPopList, writes the shortened list back to the cache, and appends a record of the ad's
     * hashCode and the current time. loadPopAdImageFromNetwork reads that record for its one-day
     * rule. It does nothing when no ad is selected.
     */
    private void showBackendAds() {
        if (mCurrentPopAd != null) {
            Intent intent = new Intent(this, PushAdActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("response", GsonUtils.toJson(mCurrentPopAd));
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            Properties props = new Properties();
            props.put("pop_view_event", mCurrentPopAd.id);
            props.put("image_source_id", mCurrentPopAd.imageSourceId);
            Analytics2.getInstance().getTracker("companion").simple().key("banner_pop_event").extras(props).track();

            mPopList.remove(mCurrentPopAd);


            saveOperationPopList();

            // record Pop ImageInfo has been shown
            List<AdStatus> showedList = GsonUtils.parseList(CompanionSetting.getShownedPopList(), AdStatus.class);
            if (showedList == null) {
                showedList = new ArrayList<AdStatus>();
            }

            showedList.add(new AdStatus(mCurrentPopAd.hashCode(), System.currentTimeMillis()));
            CompanionSetting.setShownedPopList(GsonUtils.toJson(showedList));
        }
    }

    /**
     * An empty list is stored as the empty string, which loadPopAdList treats as "nothing cached"
     * and answers by requesting the list again.
     */
    private void saveOperationPopList() {
        if (mPopList.isEmpty()) {
            RequestQueueProvider.getInstance().setPopListJson("");
            return;
        }
        String json = GsonUtils.toJson(mPopList);
        RequestQueueProvider.getInstance().setPopListJson(json);
    }

    /**
     * Shows the battery-optimization banner only while the app is not exempt from battery
     * optimizations.
     */
    private void checkBatteryOptimization() {
        if (BatteryOptimizeUtil.canIgnoreBatteryOptimizations(this)) {
            mBatteryOptimizeLayout.setVisibility(View.GONE);
        } else {
            mBatteryOptimizeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends an empty request; the watch's reply arrives through onMessageReceived on the same
     * path.
     */
    private void requestSyncBattery() {
        TransmitionClient.getInstance().sendMessage("/companion/sync_wear_battery", new byte[0]);
    }

    /**
     * If CompanionApplication does not report that NService is being triggered, the
     * unavailable-service check runs.
     */
    private void checkNServiceStatus() {
        boolean isBind = CompanionApplication.isTriggeringNService();
        Logger3.debug(TAG, "checkNServiceStatus isTrigger = " + isBind + ", isBind = " + NService.sBinded);
        if (!isBind) {
            showNServiceUnavailableDialog();
        }
    }

    /**
     * Drops all queued messages and runnables, then nulls the handler. Listeners are removed from
     * the client before it disconnects, so no callback reaches this finished activity.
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

    @Override
    public void onBackPressed() {
        CompanionApplication.getInstance().appExit();
        super.onBackPressed();
    }

    // Taps on the version label needed to offer develop mode.
    final int DEVELOP_CNT = 4;
    /**
     * Number of taps on the version label so far; it is compared against DEVELOP_CNT.
     */
    int clickCount = 0;

    /**
     * Confirm enables develop mode through RegionUtils and cancel disables it; dismissing the
     * dialog by other means changes nothing.
     */
    private void showDevConfirmDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.develop_message)
                .setPositiveButton(R.string.open,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RegionUtils.setDevelopMode(TicwearWatchMainActivity.this, true);
                            }
                        })
                .setNegativeButton(R.string.common_btn_cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RegionUtils.setDevelopMode(TicwearWatchMainActivity.this, false);
                            }
                        }).show();
    }

    @Override
    public void onBannerFetched(List<BannerItem> banners) {
        mBannerList = banners;
        if (mBannerAdapter != null) {
            mBannerAdapter.notifyDataSetChanged();
        }
    }


}
