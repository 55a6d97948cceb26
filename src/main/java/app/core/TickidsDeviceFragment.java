/*
 * Shows one page per child device in a ViewPager above a Baidu map, keeps the map marker on the
 * selected device's latest known point, and runs an on-demand location request with a pulsing
 * guide marker and a progress bar. Points come from pushes, from a server query or from
 * preferences. They are stored in DeviceListProvider keyed by kidsId and redrawn through a
 * debounced MESSAGE_REFRESH_MAP, which calls refreshMap for whichever device is current. A request
 * moves requestState from 0 to 1, then to 2 at 25 s and 3 at 40 s, and back to 0 when a point not
 * older than the request arrives or a reset message fires. The handler serialises these steps
 * together with the progress ticks, and all of them share requestState, locationRequestTime and
 * mProgressBarIndicator.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.mapapi.animation.AlphaAnimation;
import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.AnimationSet;
import com.baidu.mapapi.animation.ScaleAnimation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapBaseIndoorMapInfo;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torsazo.log.Properties;
import com.torsazo.tickids.daily.DailyTrackDetailActivity;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.device.bindwx.WxNotifycationActivity;
import com.torsazo.tickids.map.Point;
import com.torsazo.tickids.proto.NezhaLocationProto;
import com.torsazo.tickids.proto.WechatProto;
import com.torsazo.tickids.ui.SystemUpdateActivity;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备地图页。
 * 采用 ViewPager 管理多个设备信息。
 */
public class TickidsDeviceFragment extends Fragment
        implements Observer, View.OnClickListener {
    public final String TAG = "TickidsDeviceFragment";

    /**
     * Action of the local broadcast sent through LocalBroadcastHelper on every onResume.
     */
    public final String ACTION_BOOT = "action.BOOT";

    /**
     * Message codes for handler. REQUEST_START and REQUEST_OVERTIME are queued 25 s and 40 s after
     * startLocationRequest. LOCATION_STATE_RESET returns requestState to 0 through
     * handleMapMessage. UPDATE_PROGRESS_BAR re-queues itself to step the progress bar.
     */
    private static final int MESSAGE_REFRESH_MAP = 101;
    private static final int MESSAGE_REQUEST_START = 102;
    private static final int MESSAGE_REQUEST_OVERTIME = 103;
    private static final int MESSAGE_LOCATION_STATE_RESET = 104;
    private static final int MESSAGE_UPDATE_PROGRESS_BAR = 105;
    /**
     * Values of requestState, where 0 means idle; requestKidLocation refuses a new request in
     * states 1 and 2 but allows one in state 3, after the 40 s overtime.
     */
    private static final int STATE_REQUESTING_START = 1;
    private static final int STATE_RECEIVING_DATA = 2;
    private static final int STATE_REQUESTING_OVERTIME = 3;

    public ViewGroup containerLayout;
    public ViewPager devicePager;
    public TextureMapView mapView;
    public BaiduMap baiduMap;
    public TextView locateButton;
    /**
     * Descriptor snapshotted from markerView for the current marker; addMarkerOverlay recycles the
     * previous one before building the next, so only the latest is held here.
     */
    public BitmapDescriptor markerBitmap;
    /**
     * Icon of the hidden guide marker that carries the pulse animation; addMarkerOverlay rebuilds
     * it if onDestroy or an earlier step has set it to null.
     */
    public BitmapDescriptor defaultMarkerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.tickids_ic_marker);
    /**
     * Inflated once without a parent in onViewCreated and reused for every marker: its icon and
     * text are changed, then the view is turned into a bitmap by BitmapDescriptorFactory.fromView.
     */
    public View markerView;
    public ImageView markerIcon;
    public TextView markerText;

    public DevicePagerAdapter pagerAdapter;
    /**
     * Parses pushed content into Point and also serialises points into the "tickids_map"
     * preferences, so the stored text and the parsed form stay in the same format.
     */
    public com.google.gson.Gson jsonParser = new com.google.gson.Gson();
    /**
     * Replaced by a new instance on each showDevice; push handling calls its updatePanelText and
     * refreshPanel while it is set.
     */
    public TickidsFragment detailFragment;

    /**
     * Collects the server subscriptions from requestLatestLocation and sendFollowerStatus so
     * onDestroy can drop their pending results.
     */
    public CompositeSubscription2 disposables = new CompositeSubscription2();

    /**
     * Filled once from the "device_list" argument; its indexes match the ViewPager pages, which is
     * how getCurrentDevice maps the current page to a device.
     */
    public ArrayList<DeviceInfo> deviceList = new ArrayList<>();
    public int requestState = 0;
    /**
     * Wall-clock millis when the last location push was sent, or 0 when no request is being timed;
     * refreshMap uses it to skip resetting on older points, and onPushMessage uses it to log
     * request latency.
     */
    public long locationRequestTime = 0L;
    /**
     * Read by the progress ticks in startProgressTimer.
     */
    public volatile boolean visible = true;
    /**
     * Timer of the current fast-forward run; each posted tick compares its own timer with this
     * field, so replacing or nulling it silences ticks of older runs.
     */
    private Timer progressTimer;

    public LottieAnimationView guideAnimation;
    /**
     * Hidden marker added in addMarkerOverlay while requestState is 1; it carries the alpha and
     * scale pulse started by startGuideAnimation.
     */
    public Marker guideMarker;
    /**
     * Distance left to 40000 when startProgressTimer starts, used to size each fast-forward step.
     */
    public int mTimeDistance;
    /**
     * Progress on a 0..40000 scale shared by the stepped ticks, the fast-forward timer and the
     * static accessors below.
     */
    public int mProgressBarIndicator = 600;
    /**
     * Count of stepped ticks since the bar started; the first 60 use the fast rate.
     */
    public int mCurIndicatorProgress;

    // 顶部遮罩引导图，进度条
    public ProgressBar progressBar;
    public LinearLayout guideLayout;

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the fragment; every delayed step of the location cycle and of the progress bar runs through
     * it.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_REFRESH_MAP:
                    // Reads the cached point of the page shown now, not of the device whose push
                    // queued this message, and passes "from_cache" so refreshMap describes the
                    // marker from the point itself.
                    DeviceInfo deviceInfo = getCurrentDevice();
                    if (deviceInfo != null) {
                        Point pointInfo = DeviceListProvider.getInstance(AppContext.get()).getPoint(deviceInfo.kidsId);
                        refreshMap(deviceInfo.kidsId, pointInfo, "from_cache");
                    }
                    return;
                case MESSAGE_REQUEST_START:
                    // Fires 25 s after startLocationRequest unless resetLocationState removed it
                    // first; handleMapMessage ignores it when msg.obj is no longer the current
                    // device.
                    handleMapMessage(msg, STATE_RECEIVING_DATA, getString(R.string.location_status_on_appoint), null);
                    return;
                case MESSAGE_REQUEST_OVERTIME:
                    // At 40 s the state becomes 3 and resendOvertime queues a reset 2 s later;
                    // separately, a runnable fetches the server's latest location after the same 2
                    // s delay.
                    handleMapMessage(msg, STATE_REQUESTING_OVERTIME, getString(R.string.location_status_time_over), () -> resendOvertime(msg));
                    handler.postDelayed(() -> {
                        // 收到定位请求超时，请求离线定位数据。
                        requestCurrentLocation();
                    }, 2000);
                    return;
                case MESSAGE_LOCATION_STATE_RESET:
                    // State 0 makes the marker redraw in handleMapMessage take the non-requesting
                    // branch of addMarkerOverlay, which fast-forwards the progress bar.
                    handleMapMessage(msg, 0, null, null);
                    Logger2.debug(TAG, "MESSAGE_LOCATION_STATE_RESET");
                    return;
                case MESSAGE_UPDATE_PROGRESS_BAR:
                    // Starting from the 1000 set in addMarkerOverlay, ticks 1..60 add 500 every 50
                    // ms and reach 31000 after about 3 s. Later ticks add 200 every 1000 ms, so 45
                    // more ticks reach 40000, and the next message sees the limit and stops
                    // re-queueing.
                    if (mProgressBarIndicator < 40000) {
                        mCurIndicatorProgress++;
                        if (mCurIndicatorProgress <= 60) {
                            // 前3秒
                            mProgressBarIndicator += 500;
                            mProgressIntervalTime = 50;
                        } else {
                            mProgressBarIndicator += 200;
                            mProgressIntervalTime = 1000;
                        }
                        setProgress(mProgressBarIndicator);
                        Message mesg = Message.obtain();
                        Logger2.debug(TAG,"MESSAGE_UPDATE_PROGRESS_BAR+ mProgressBarIndicator是："+mProgressBarIndicator);
                        mesg.what = MESSAGE_UPDATE_PROGRESS_BAR;
                        handler.sendMessageDelayed(mesg, mProgressIntervalTime);
                    }
            }
        }

        /**
         * 收到定位请求超时，请求离线定位数据作为替补展示。
         */
        private void requestCurrentLocation() {
            // Uses whichever device is current when the runnable runs, which can differ from the
            // device that timed out if the page changed.
            DeviceInfo deviceInfo = getCurrentDevice();
            requestLatestLocation(deviceInfo);
        }

        /**
         * 收到定位请求超时后，用新 Message 延迟发送一次重置状态消息
         */
        private void resendOvertime(Message msg) {
            // A new Message is needed because the Looper recycles msg once handleMessage returns;
            // only obj is carried over so the reset still targets the same device.
            Message message = Message.obtain();
            message.obj = msg.obj;
            message.what = MESSAGE_LOCATION_STATE_RESET;
            getHandler(TickidsDeviceFragment.this).sendMessageDelayed(message, 2000);
            Logger2.debug(TAG, "MESSAGE_LOCATION_STATE_OVERTIME");
        }
    };
    // 刷新进度条的时间间隔
    public int mProgressIntervalTime = 1000;


    /**
     * Needs progressBar, which exists only after onViewCreated.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setProgressMax() {
        // Same upper bound as the tick limit and the fast-forward target, so a full bar means the
        // indicator has reached 40000.
        int max = 40000;
        progressBar.setMax(max);
    }

    public void initProgress(int progress) {
        setProgressMax();
        setProgress(progress);
    }


    /**
     * Kept in a field so the same listener instance is added in onViewCreated and removed in
     * onDestroy.
     */
    public PushManager.PushListener locationListener = (deviceId, msgType, content) -> onPushMessage(deviceId, msgType, content);

    public TickidsDeviceFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppLifecycleHelper.INSTANCE.attach(context);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.tickids_device_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments or a device list, deviceList stays empty and showDevice finds no page
        // to show.
        Bundle arguments = getArguments();
        if (arguments != null) {
            ArrayList<DeviceInfo> devices = arguments.getParcelableArrayList("device_list");
            if (devices != null) {
                deviceList.addAll(devices);
            }
        }
    }

    /**
     * Order matters: views are bound, the adapter is set and the push listener added before the
     * saved device is selected. showDevice is then called directly because the page-change
     * listener is attached only afterwards. initMap runs last so it can center on a point that
     * showDevice may have loaded from preferences.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        visible = true;
        containerLayout = view.findViewById(R.id.container_layout);
        guideLayout = (LinearLayout) view.findViewById(R.id.guide_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        devicePager = view.findViewById(R.id.view_pager);
        mapView = view.findViewById(R.id.map_view);
        locateButton = view.findViewById(R.id.btn_locationRefresh);

        view.findViewById(R.id.btn_go_wx).setOnClickListener(this);
        view.findViewById(R.id.btn_map_type).setOnClickListener(this);
        view.findViewById(R.id.btn_locationRefresh).setOnClickListener(this);
        view.findViewById(R.id.btn_track).setOnClickListener(this);

        guideAnimation = view.findViewById(R.id.guide_animation);
        // 遮罩的点击不做处理
        guideLayout.setOnClickListener(this);

        // marker 视图
        markerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.tickids_avatar_marker, null);
        markerIcon = (ImageView)markerView.findViewById(R.id.icon);
        markerText = (TextView)markerView.findViewById(R.id.text);

        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);

        pagerAdapter = new DevicePagerAdapter(getChildFragmentManager(), deviceList);
        devicePager.setAdapter(pagerAdapter);
        PushManager.getInstance().addListener(locationListener);

        String deviceId = DeviceListProvider.getInstance(getContext()).getCurrentKidsId();
        int showIndex = 0;
        // If several devices share the saved kidsId, the last match wins, since setCurrentItem and
        // showIndex are updated on every match.
        if (!TextUtils.isEmpty(deviceId) && deviceList != null) {
            for (int i = 0; i < deviceList.size(); i++) {
                DeviceInfo info = deviceList.get(i);
                if (info != null && info.kidsId.equals(deviceId)) {
                    showIndex = i;
                    // A page chosen here raises no selection callback, because the listener is
                    // added only after this loop.
                    devicePager.setCurrentItem(i);
                }
            }
        }
        showDevice(showIndex);
        devicePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int pageState) {
            }

            @Override
            public void onPageScrolled(int pos, float posOffest, int posOffsetPixel) {
            }

            @Override
            public void onPageSelected(int pos) {
                showDevice(pos);
            }
        });
        ChildManager.getInstance().addObserver(this);
        initMap();
    }

    @Override
    public void onResume() {
        // The map view needs the lifecycle calls forwarded by hand, here and in onPause and
        // onDestroy.
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }

        // Re-enables map drawing in refreshMap and lets fast-forward ticks advance again after
        // onPause stopped them.
        visible = true;
        Intent intent = new Intent(ACTION_BOOT);
        LocalBroadcastHelper.getInstance(getContext()).sendBroadcast(intent);
        Logger2.debug(TAG, "onResume执行了");
    }

    /**
     * Listeners are removed before the map is cleared so no push or observer callback redraws into
     * a map being destroyed; the timer, queued messages and subscriptions are dropped so nothing
     * fires on the dead fragment.
     */
    @Override
    public void onDestroy() {
        ChildManager.getInstance().deleteObserver(this);
        PushManager.getInstance().removeListener(locationListener);
        if (baiduMap != null) {
            baiduMap.clear();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }

        if (markerBitmap != null) {
            markerBitmap.recycle();
            markerBitmap = null;
        }

        if (defaultMarkerBitmap != null) {
            defaultMarkerBitmap.recycle();
            defaultMarkerBitmap = null;
        }

        cancelProgressTimer();
        if (handler != null) {
            // A null token removes every queued message and posted runnable, including the 2 s
            // overtime fallbacks and pending progress ticks.
            handler.removeCallbacksAndMessages(null);
        }

        if (guideMarker != null) {
            guideMarker.remove();
            guideMarker.cancelAnimation();
        }

        if (defaultMarkerBitmap != null) {
            defaultMarkerBitmap.recycle();
        }
        // 清理Disposable
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        // While false, refreshMap still caches and saves points but stops before drawing, and
        // fast-forward ticks return without moving the bar.
        visible = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (guideMarker != null) {
            guideMarker.remove();
            guideMarker.cancelAnimation();
        }
        // Starts the fast-forward, but its ticks do nothing while visible is false after onPause;
        // they resume moving the bar once onResume sets visible again.
        startProgressTimer();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Sends the tag "tickids" through DeviceChangeBroadcaster when this page becomes visible
        // and an empty tag when it is hidden.
        if (isVisibleToUser) {
            // tickids 页面可见
            broadcastDeviceChange("tickids");
        } else {
            broadcastDeviceChange("");
        }
    }

    /**
     * Push paths whose content onPushMessage parses as a point and redraws; null or empty input
     * returns false.
     */
    public final boolean isImportantAction(String msgType) {
        if (TextUtils.isEmpty(msgType)) {
            return false;
        }

        return msgType.equals("/tickids/sos") ||
                msgType.equals("/tickids/shutDown") ||
                msgType.equals("/tickids/location") ||
                msgType.equals("/tickids/common") ||
                msgType.equals("/tickids/safeArea/active");
    }

    public final void broadcastDeviceChange(String deviceTag) {
        DeviceChangeBroadcaster.sendDeviceChange(deviceTag, AppContext.get());
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Only a DeviceListUpdate flagged as changed refreshes the pager; deviceList itself is not
        // modified here.
        if (arg instanceof DeviceListUpdate && ((DeviceListUpdate) arg).changed) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Locate button. With a 30 s freshness limit, a point younger than 30 s or a request
        // already in states 1 or 2 means no new push is sent.
        if (id == R.id.btn_locationRefresh) {
            // 定位
            DeviceInfo deviceInfo = getCurrentDevice();
            if (deviceInfo == null) {
                return;
            }
            Point pointInfo = DeviceListProvider.getInstance(AppContext.get()).getPoint(deviceInfo.kidsId);
            // Evaluated before the online check, so when it returns true the push and
            // locationRequestTime are set whatever connState turns out to be.
            boolean shouldRequest = requestKidLocation(getCurrentDevice(), 30 * 1000);
            int connState = DeviceListProvider.getInstance(getContext()).getConnectState(deviceInfo.kidsId);
            if (connState != DeviceListProvider.STATE_ONLINE) {
                TipDialog dialog = new TipDialog(getContext(), getString(R.string.location_device_offline));
                dialog.show();
            } else {
                // 播放请求引导的动画
                showGuideAnimation();
                if (shouldRequest) {
                    startLocationRequest(deviceInfo, pointInfo);
                } else {
                    // No new request: the marker is redrawn and state 1 is held for 3 s so the
                    // user still sees the guide pulse and progress. The avatar marker is drawn
                    // from a posted runnable, so it runs after requestState is set to 1 below.
                    if (pointInfo != null) {
                        addMarkerToMap(deviceInfo.kidsId,
                                getString(R.string.location_status_on_location),
                                new LatLng(pointInfo.lat, pointInfo.lng));
                    }
                    requestState = STATE_REQUESTING_START;
                    Message message = Message.obtain();
                    message.obj = deviceInfo;
                    message.what = MESSAGE_LOCATION_STATE_RESET;
                    handler.sendMessageDelayed(message, 3 * 1000);

                }
                Analytics4.getInstance().logEvent("tickids", "location_update", "tickids", null);
            }
        } else if (id == R.id.btn_map_type) {
            // 切换卫星、普通地图
            if (baiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
                baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            } else {
                baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            }
            Analytics4.getInstance().logEvent("tickids", "map_switch", "tickids", null);
        } else if (id == R.id.btn_track) {
            DeviceInfo deviceInfo = getCurrentDevice();
            if (deviceInfo == null || deviceInfo.kidsId == null) {
                Logger2.debug(TAG, "history track error for no current device info");
                return;
            }
            // Opens the track page for today's date as formatted by DateFormatter.
            DailyTrackDetailActivity.start(getActivity(),
                    deviceInfo.kidsId,
                    deviceInfo,
                    DateFormatter.formatDate(new Date()),
                    null);
            Analytics4.getInstance().logEvent("tickids", "track", "tickids", null);
        } else if (id == R.id.btn_go_wx) {
            DeviceInfo deviceInfo = getCurrentDevice();
            if (deviceInfo == null || deviceInfo.kidsId == null) {
                Logger2.debug(TAG, "go wx error for no current device info");
                return;
            }
            WxNotifycationActivity.Companion.start(getActivity(), deviceInfo);
        }

    }

    /**
     * 给设备分页
     *
     * @param query 设备在列表中的位置
     */
    public final void showDevice(int query) {
        Logger2.debug(TAG,"try showFragment ==> position="+query);
        if (deviceList != null && deviceList.size() > query) {
            Logger2.debug(TAG, "showFragment ==> position=" + query);
            // 切换设备时重置定位请求状态
            resetLocationState();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            detailFragment = new TickidsFragment();
            detailFragment.setContainer(containerLayout);
            DeviceInfo deviceInfo = deviceList.get(query);
            Bundle args = new Bundle();
            args.putParcelableArrayList("device_list", deviceList);
            args.putParcelable("params", deviceInfo);
            // isShowUpdate becomes true once a firmware dialog has been shown for the device,
            // which stops repeated checks.
            if (!deviceInfo.isShowUpdate) {
                // 请求检查固件升级
                requestWatchInfo(deviceInfo.kidsId);
            }
            Point pointInfo = DeviceListProvider.getInstance(AppContext.get()).getPoint(deviceInfo.kidsId);
            // Falls back to the JSON that refreshMap saved in the "tickids_map" preferences under
            // the kidsId and puts it back in the shared cache.
            if (pointInfo == null) {
                String string = PreferenceUtil.getString(
                        AppContext.get(),
                        "tickids_map",
                        deviceInfo.kidsId,
                        "");
                if (!TextUtils.isEmpty(string)) {
                    pointInfo = parsePoint(string);
                    DeviceListProvider.getInstance(AppContext.get()).putPoint(deviceInfo.kidsId, pointInfo);
                }
            }
            detailFragment.setArguments(args);
            transaction.replace(R.id.detail_container, detailFragment).commit();
            DeviceListProvider.getInstance(getContext()).setCurrentKidsId(deviceInfo.kidsId);
            SessionManager.getInstance().loadSession(null, "",
                    deviceList.get(query).kidsId, deviceList.get(query).identifier);
            // Uses the cache again instead of pointInfo, so a point just restored from preferences
            // counts toward the 5-minute freshness check.
            boolean shouldRequest = requestKidLocation(deviceInfo, 5 * 60 * 1000);
            if (shouldRequest) {
                startLocationRequest(deviceInfo,
                        DeviceListProvider.getInstance(AppContext.get()).getPoint(deviceInfo.kidsId));
            }
            Logger2.debug(TAG, "pointInfo=" + pointInfo);
            // Even with a known point, an offline device also gets a server query, whose newer
            // point replaces the cached one.
            if (pointInfo != null) {
                int connState = DeviceListProvider.getInstance(getContext()).getConnectState(deviceInfo.kidsId);
                if (connState != DeviceListProvider.STATE_ONLINE) {
                    // 设备不在线时，从服务器获取最后位置
                    requestLatestLocation(deviceInfo);
                }
                sendRefreshMapMessage();
            } else {
                //从服务器获取该设备最后一个位置
                requestLatestLocation(deviceInfo);
            }
            DeviceSelectionTracker.getInstance().select(deviceInfo.kidsId);
        } else {
            // 移除detail页
            if (detailFragment != null) {
                getChildFragmentManager().beginTransaction().remove(detailFragment).commit();
            }
        }
    }

    /**
     * Returns null when the pager index is past the list end, for example when the list is empty.
     */
    public final DeviceInfo getCurrentDevice() {
        int index = devicePager.getCurrentItem();
        if (deviceList != null && deviceList.size() > index) {
            return deviceList.get(index);
        }

        return null;
    }

    /**
     * Sets zoom 18 and, if the current device has a cached point, centers on it; without a point
     * the map keeps its default center.
     */
    public final void initMap() {
        if (baiduMap == null) {
            return;
        }

        MapStatus.Builder builder = new MapStatus.Builder();
        Point pointInfo = getCurrentPoint();
        if (pointInfo != null) {
            builder.target(new LatLng(pointInfo.lat, pointInfo.lng));
        }
        builder.zoom(18f);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        // 改变地图状态
        baiduMap.setMapStatus(mapStatusUpdate);
        // 打开室内图
        baiduMap.setIndoorEnable(true);
        // The listener lets onIndoorMapChanged move the indoor map to the floor stored in the
        // device's point.
        baiduMap.setOnBaseIndoorMapListener((enable, indoor) -> onIndoorMapChanged(enable, indoor));

    }

    /**
     * 室内图状态变化的回调
     *
     * @param enable 是否进入室内
     * @param indoor 室内图信息
     */
    private void onIndoorMapChanged(boolean enable, MapBaseIndoorMapInfo indoor) {
        // The floor is switched only when the map has entered an indoor map with an ID, the point
        // has a floor, and that floor differs from the current one; failures are only logged.
        Logger2.debug(TAG, "setOnBaseIndoorMapListener " + enable);
        if (enable) {
            // 定位点带有floor字段时才处理
            DeviceInfo deviceInfo = getCurrentDevice();
            if (indoor == null || deviceInfo == null) {
                return;
            }
            Point pointInfo = DeviceListProvider.getInstance(AppContext.get()).getPoint(deviceInfo.kidsId);
            // 当前楼层不相等，则强制设置楼层
            if (pointInfo != null && !TextUtils.isEmpty(pointInfo.floor)) {
                if (indoor.getID() != null && !(pointInfo.floor.equals(indoor.getCurFloor()))) {
                    MapBaseIndoorMapInfo.SwitchFloorError error =
                            baiduMap.switchBaseIndoorMapFloor(pointInfo.floor, indoor.getID());
                    if (error != MapBaseIndoorMapInfo.SwitchFloorError.SWITCH_OK) {
                        Logger2.debug(TAG, " switch floor error " + error.toString());
                    }
                }
            }
        }
    }

    public static void onFollowerStatusResponse(WechatProto.WechatDataResp upgradeResponse) {
    }

    /**
     * Errors from updateWechatFollowers are only logged; no retry or message is shown.
     */
    private void onWxRequestError(Throwable throwable) {
        Logger2.warn(TAG, "handleWxRequest error throwable=" + throwable);
    }

    /**
     * @param kidsId  设备id
     * @param msgType 事件类型，即url Path
     * @param content 事件内容
     */
    private void onPushMessage(String kidsId, String msgType, String content) {
        if ("/tickids/growthPlan/dailyPaper".equals(msgType) ||
                "/tickids/file/upload".equals(msgType)) {
            // Without a detail page these two paths fall through to the checks below instead of
            // returning.
            if (detailFragment != null) {
                detailFragment.updatePanelText(msgType);
                return;
            }
        }


        // 微信请求关注
        if ("/tickids/wechat/request".equals(msgType)) {
            showWxRequestDialog(content);
            return;
        }

        if (kidsId == null) {
            return;
        }

        if (deviceList == null ||
                devicePager == null ||
                deviceList.size() <= devicePager.getCurrentItem()) {
            return;
        }

        // 只有特定消息才刷新 UI

        // 固件升级
        if ("/tickids/upgrade/watchinfo".equals(msgType) &&
                !TextUtils.isEmpty(content) &&
                !deviceList.get(devicePager.getCurrentItem()).isShowUpdate) {
            WatchInfo watchInfo = WatchInfo.fromJson(content);
            if (watchInfo != null) {
                String curVChannel = String.valueOf(watchInfo.versionNum);
                checkFirmwareUpdate(curVChannel, deviceList.get(devicePager.getCurrentItem()));
            }
        }

        if (isImportantAction(msgType)) {
            // 定位 UI 优化
            if ("/tickids/location".equals(msgType) &&
                    locationRequestTime > 0) {
                long duration = System.currentTimeMillis() - locationRequestTime;
                locationRequestTime = 0;
                Properties properties = new Properties();
                properties.put("ms", duration);
                Analytics4.getInstance().logEventWithProperties("tickids", "location_success", properties);
            }
            // 保存最新地址数据
            Point pointInfo = parsePoint(content);
            DeviceListProvider.getInstance(AppContext.get()).putPoint(kidsId, pointInfo);
            sendRefreshMapMessage();
        }
        //通知更新消息框面板UI
        if (isCurrentDevice(kidsId)) {
            if (detailFragment != null) {
                detailFragment.updatePanelText(msgType);
            }
        }
    }

    /**
     * Any parse failure is logged and yields null, and callers store that null in the cache as is.
     */
    public final Point parsePoint(String json) {
        Point pointInfo = null;
        try {
            pointInfo = jsonParser.fromJson(json, Point.class);
        } catch (Exception e) {
            Logger2.warn(TAG, "parseJsonContent2Point error content=" + json);
        }
        return pointInfo;
    }

    public final Point getCurrentPoint() {
        DeviceInfo deviceInfo = getCurrentDevice();
        if (deviceInfo != null && deviceInfo.kidsId != null) {
            return DeviceListProvider.getInstance(AppContext.get()).getPoint(deviceInfo.kidsId);
        }
        return null;
    }

    /**
     * False for a null id, no current device, or a current device without an id.
     */
    public final boolean isCurrentDevice(String kidsId) {
        if (kidsId == null) {
            return false;
        }
        DeviceInfo deviceInfo = getCurrentDevice();
        if (deviceInfo == null) {
            return false;
        } else if (deviceInfo.kidsId == null) {
            return false;
        } else {
            return deviceInfo.kidsId.equals(kidsId);
        }
    }

    /**
     * Asks the watch for its info over push; onPushMessage answers pushes on the same path by
     * checking for a firmware update.
     */
    public final void requestWatchInfo(String kidsId) {
        PushUtil.sendPushMessageWithCallback(
                kidsId,
                "/tickids/upgrade/watchinfo",
                "",
                new PushUtil.PushCallback() {
                    @Override
                    public void onSuccess() {
                        Logger2.debug(TAG, "send watchinfo msg success! ");
                    }

                    @Override
                    public void onError() {
                        Logger2.debug(TAG, "send watchinfo msg error! ");
                    }
                });
    }

    /**
     * Caches the point for kidsId even when it is null or belongs to another device, then draws
     * only if there is a point, a map and the device is the current one. After moving the camera
     * it picks the marker text and may queue a reset 60 s later for a recent moving point.
     */
    public final void refreshMap(String kidsId, Point pointInfo, String pointSource) {
        Logger2.debug(TAG, "refreshMap==> kidsid=" + kidsId + " pointSource=" + pointSource);
        if (TextUtils.isEmpty(kidsId)) {
            return;
        }

        DeviceInfo deviceInfo = getCurrentDevice();
        if (deviceInfo == null) {
            Logger2.warn(TAG, "refreshMap failed for no deviceInfo");
            return;
        }

        DeviceListProvider.getInstance(AppContext.get()).putPoint(kidsId, pointInfo);

        if (pointInfo == null || baiduMap == null) {
            return;
        }
        if (!kidsId.equals(deviceInfo.kidsId)) {
            return;
        }
        try {
            // A point for the current device ends the request cycle, unless it predates the
            // request still being timed: state returns to 0 and the pending 25 s, 40 s and reset
            // messages are dropped.
            if (locationRequestTime == 0 || pointInfo.timestamp >= locationRequestTime) {
                resetLocationState();
            }
            if (getCurrentDevice() != null) {
                // Saved before the visible check, so a point that arrives while paused is still
                // restored by showDevice later.
                String postValue = jsonParser.toJson(pointInfo);
                PreferenceUtil.putString(AppContext.get(),
                        "tickids_map",
                        deviceInfo.kidsId, postValue);
            }
            if (!visible) {
                Logger2.debug(TAG, "visible is false ,stop refresh map");
                return;
            }

            if (pointInfo.address != null && detailFragment != null) {
                detailFragment.refreshPanel();
            }

            //判断是否室内
            boolean isIndoor = pointInfo.userIndoorState == 1;
            MapStatus.Builder builder = new MapStatus.Builder();
            // Zoom 20 when the point reports indoor state 1, otherwise 18.
            builder.zoom(isIndoor ? 20f : 18f);
            LatLng targetPoint = new LatLng(pointInfo.lat, pointInfo.lng);
            builder.target(targetPoint);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
            // 改变地图状态
            baiduMap.animateMapStatus(mapStatusUpdate);
            String desc;
            // MESSAGE_REFRESH_MAP always passes "from_cache"; only callers that pass
            // "from_server", such as refreshMapPoint, get the status text for requestState.
            if (pointSource != null &&
                    pointSource.equals("from_server")) {
                Logger2.debug(TAG, "point source is server");
                switch (requestState) {
                    case STATE_REQUESTING_START:
                        desc = getString(R.string.location_status_on_location);
                        break;
                    case STATE_RECEIVING_DATA:
                        desc = getString(R.string.location_status_on_appoint);
                        break;
                    case STATE_REQUESTING_OVERTIME:
                        desc = getString(R.string.location_status_time_over);
                        break;
                    default:
                        desc = getPointDescription(pointInfo);
                }
            } else {
                desc = getPointDescription(pointInfo);
            }

            //添加marker
            addMarkerToMap(deviceInfo.kidsId, desc, targetPoint);
            Point.MovementState movementState = pointInfo.movementState;
            // A point younger than 60 s with a non-default movement state queues a reset after
            // DURATION (60 s) for this device.
            if (System.currentTimeMillis() - pointInfo.timestamp < 60 * 1000 &&
                    movementState != null &&
                    movementState != Point.MovementState.DEFAULT) {
                // DURATION 后重置定位状态
                Message message = Message.obtain();
                message.obj = deviceInfo;
                message.what = MESSAGE_LOCATION_STATE_RESET;
                handler.sendMessageDelayed(message, DURATION);

            }
        } catch (Exception e) {
            Logger2.error(TAG, " refreshMap ", e);
        }

    }

    // 请求最新位置
    public final boolean requestKidLocation(DeviceInfo deviceInfo, long minFresh) {
        Logger2.debug(TAG, "requestKidLoaction==> minFresh=" + minFresh);
        if (deviceInfo == null || deviceInfo.kidsId == null) {
            return false;
        }

        Logger2.debug(TAG, "requestKidLoaction==> deviceInfo=" + deviceInfo.kidsId);
        Point pointInfo = DeviceListProvider.getInstance(AppContext.get()).getPoint(deviceInfo.kidsId);
        if (pointInfo != null &&
                (System.currentTimeMillis() - pointInfo.timestamp) < minFresh) {
            Logger2.debug(TAG, "request kidsId location too much");
            return false;
        }
        if (requestState == STATE_REQUESTING_START) {
            Logger2.debug(TAG, "request kidsId location stop for STATE_REQUESTING_START");
            return false;
        }
        if (requestState == STATE_RECEIVING_DATA) {
            Logger2.debug(TAG, "request kidsId location stop for STATE_RECEIVING_DATA");
            return false;
        }

        locationRequestTime = System.currentTimeMillis();
        PushUtil.sendPushMessage(deviceInfo.kidsId, "/tickids/location", "");
        return true;
    }

    // 开启定位请求的状态
    public final void startLocationRequest(DeviceInfo deviceInfo, Point pointInfo) {
        if (pointInfo != null) {
            addMarkerToMap(deviceInfo.kidsId,
                    getString(R.string.location_status_on_location),
                    new LatLng(pointInfo.lat, pointInfo.lng));

        }
        Logger2.debug(TAG, "requestLocationStarted");
        // 设置定位状态为STATE_REQUESTING_START
        requestState = STATE_REQUESTING_START;
        Message message = Message.obtain();
        message.obj = deviceInfo;
        message.what = MESSAGE_REQUEST_START;
        handler.sendMessageDelayed(message, 25 * 1000);

        message = Message.obtain();
        message.what = MESSAGE_REQUEST_OVERTIME;
        message.obj = deviceInfo;
        handler.sendMessageDelayed(message, 40 * 1000);
    }

    /**
     * Debounces redraws: a burst of pushes within 500 ms yields one refreshMap, because each call
     * removes the queued refresh before sending a new one.
     */
    public final void sendRefreshMapMessage() {
        Logger2.debug(TAG, "sendRefreshMapMsg");

        Message message = android.os.Message.obtain(handler, MESSAGE_REFRESH_MAP);
        handler.removeMessages(MESSAGE_REFRESH_MAP);
        handler.sendMessageDelayed(message, 500);
    }


    /**
     * Delay before a moving-state marker is reset to its plain description in refreshMap.
     */
    private static final long DURATION = 1000 * 60;


    /**
     * 显示定位引导动画
     */
    public final void showGuideAnimation() {
        guideLayout.setVisibility(View.VISIBLE);
        guideAnimation.setAnimation("lottie/location/data.json");
        locateButton.setVisibility(View.INVISIBLE);
        guideAnimation.playAnimation();

        Logger2.debug(TAG,"setAnimationListener");
    }

    public final void stopGuideAnimation() {
        guideAnimation.pauseAnimation();
        guideLayout.setVisibility(View.INVISIBLE);
        locateButton.setVisibility(View.VISIBLE);
        Logger2.debug(TAG,"stopGuideAnimation");

    }


    /**
     * Clears every overlay, so only this marker remains, plus the guide marker when a request is
     * starting. In state 1 it adds the hidden guide marker, starts its pulse and restarts the
     * stepped progress from 1000 with the first tick 1 s later. In any other state it
     * fast-forwards the bar to its end.
     */
    public final void addMarkerOverlay(LatLng latLng, View markerView) {
        if (markerBitmap != null) {
            markerBitmap.recycle();
            markerBitmap = null;
        }

        markerBitmap = BitmapDescriptorFactory.fromView(markerView);
        MarkerOptions option = new MarkerOptions()
                // 设置 Marker 坐标位置
                .position(latLng).icon(markerBitmap)
                // 设置 Marker 覆盖物的Zindex
                .zIndex(9)
                // 设置 Marker 覆盖物是否可拖拽
                .draggable(false).anchor(0.5f, 0.93f);

        if (baiduMap != null) {
            // 先清除之前的图标，再添加新的图标
            baiduMap.clear();
            baiduMap.addOverlay(option);
            if (requestState == STATE_REQUESTING_START){
                Logger2.debug(TAG,"addMapOverlay中的STATE_REQUESTING_START");
                // 播放引导动画
                if (defaultMarkerBitmap == null) {
                    defaultMarkerBitmap =
                            BitmapDescriptorFactory.fromResource(R.drawable.tickids_ic_marker);
                }
                MarkerOptions guideOptions = new MarkerOptions()
                // 设置 Marker 坐标位置
                .position(latLng).icon(defaultMarkerBitmap)
                .anchor(0.5f, 0.5f);

                guideMarker = (Marker) baiduMap.addOverlay(guideOptions);
                // Kept hidden until startGuideAnimation has attached the animation set, which then
                // makes it visible.
                guideMarker.setVisible(false);
                // 开启动画
                startGuideAnimation();
                // 开启进度条
                cancelProgressTimer();
                mProgressBarIndicator = 1000;
                mCurIndicatorProgress = 0;
                progressBar.setVisibility(View.VISIBLE);
                initProgress(mProgressBarIndicator);
                Message mesg = Message.obtain();
                mesg.what = MESSAGE_UPDATE_PROGRESS_BAR;
                handler.sendMessageDelayed(mesg, 1000);
            }else {
                Logger2.debug(TAG,"addMapOverlay中的else");
                // 收到返回后让进度条走完
                startProgressTimer();
                }
        }
    }


    /**
     * The three battery or power status texts get a fixed icon and the overlay is added at once.
     * Any other text loads the kid's avatar into markerIcon with Glide, and the overlay is added
     * from a posted runnable. When loading fails, this call adds no overlay.
     */
    public final void addMarkerToMap(String kidsId, String desc, LatLng latLng) {
        Logger2.debug(TAG, "addMarkerToMap ==> kidsId=" + kidsId + " message=" + desc);
        // Set before the activity check so the shared markerView carries the new text even if this
        // call stops early.
        markerText.setText(desc);
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        if (getString(R.string.kids_watch_state_charging).equals(desc)) {
            markerIcon.setImageResource(R.drawable.ic_state_charging);
            addMarkerOverlay(latLng, markerView);
        } else if (getString(R.string.kids_watch_state_full_power).equals(desc)) {
            markerIcon.setImageResource(R.drawable.ic_state_full_power);
            addMarkerOverlay(latLng, markerView);
        } else if (getString(R.string.kids_watch_state_shutdown).equals(desc)) {
            markerIcon.setImageResource(R.drawable.ic_state_shutdown);
            addMarkerOverlay(latLng, markerView);
        } else {
            // 获取头像图标
            Glide.with(activity)
                    .load(KidsManager.getInstance().getKid(kidsId).avatar)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.ic_place_holder)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            // onResourceReady runs before Glide sets the drawable on markerIcon;
                            // posting defers the snapshot until the view shows the avatar.
                            getHandler(TickidsDeviceFragment.this).post(() ->
                                    addMarkerOverlayFromView(TickidsDeviceFragment.this, latLng,
                                            getMarkerView(TickidsDeviceFragment.this))
                            );
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                                    Target<Drawable> target,
                                                    boolean isFirstResource) {
                            return false;
                        }
                    })
                    .error(R.drawable.ic_place_holder)
                    .dontAnimate()
                    .into(markerIcon);
        }
        // Stops stepped progress ticks already queued; the avatar branch's posted overlay runs
        // later and can queue new ones.
        handler.removeMessages(MESSAGE_UPDATE_PROGRESS_BAR);
    }

    /**
     * Returns empty text for a null point. A point younger than 60 s with a known posture and
     * non-default movement shows the posture text, falling back to the formatted time when that
     * text is null; any other point shows its formatted time.
     */
    public final String getPointDescription(Point pointInfo) {
        if (pointInfo == null) {
            Logger2.warn(TAG, "getDescForPoint is null for point is null");
            return "";
        }

        if (System.currentTimeMillis() - pointInfo.timestamp < 60 * 1000 &&
                pointInfo.posture != -1 &&
                pointInfo.movementState != Point.MovementState.DEFAULT) {
            String text = pointInfo.getPostureText();
            return (text == null) ?
                    DateUtil.formatTime(getContext(), pointInfo.timestamp) :
                    text;
        }

        return DateUtil.formatTime(getContext(), pointInfo.timestamp);
    }


    // 重置定位状态
    public final void resetLocationState() {
        requestState = 0;
        locationRequestTime = 0;
        handler.removeMessages(MESSAGE_REQUEST_START);
        handler.removeMessages(MESSAGE_REQUEST_OVERTIME);
        handler.removeMessages(MESSAGE_LOCATION_STATE_RESET);
    }

    /**
     * Drops messages that are null, have no DeviceInfo, arrive without an activity, or target a
     * device no longer shown. requestState is set before the marker is redrawn so addMarkerOverlay
     * branches on the new state, and the runnable runs last.
     */
    public final void handleMapMessage(Message mapMessage, int requestState, String status, Runnable runnable) {
        if (mapMessage == null) {
            return;
        }

        Object obj = mapMessage.obj;
        if (obj == null || getActivity() == null) {
            return;
        }

        if (!(obj instanceof DeviceInfo)) {
            return;
        }

        DeviceInfo curDevice = (DeviceInfo) obj;
        DeviceInfo deviceInfo = getCurrentDevice();
        if (deviceInfo == null || !deviceInfo.kidsId.equals(curDevice.kidsId)) {
            return;
        }

        this.requestState = requestState;
        Point point = DeviceListProvider.getInstance(AppContext.get()).getPoint(curDevice.kidsId);
        if (point != null && baiduMap != null) {
            String desc = point.getPostureText();
            addMarkerToMap(
                    curDevice.kidsId,
                    TextUtils.isEmpty(desc) ? DateUtil.formatTime(getContext(), point.timestamp) : desc,
                    new LatLng(point.lat, point.lng));
        }

        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * The subscription is added to disposables so onDestroy can drop a result that would arrive
     * after the fragment is gone.
     */
    public final void requestLatestLocation(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }

        Logger2.debug(TAG, "get latest location form server kidsId=" + deviceInfo.kidsId);
        rx.Subscription subscription = TickidsApi.getInstance().getLatestLocation(deviceInfo.kidsId)
                .subscribe((response) -> onLatestLocationReceived(deviceInfo, response),
                        (throwable) -> onLatestLocationError(throwable));
        disposables.add(subscription);
    }

    /**
     * Only the first point in the list is used. It replaces the cache only when there is none or
     * it is newer: a server timestamp of 5000 replaces a cached 4000 but not a cached 5000.
     */
    private void onLatestLocationReceived(DeviceInfo deviceInfo, NezhaLocationProto.LocationResp locationResp) {
        Logger2.debug(TAG, "getLatestLocationFromServer locationResp =" + locationResp);
        if (locationResp == null ||
                locationResp.getErrCode() != 0 ||
                locationResp.getPointList() == null) {
            return;
        }

        NezhaLocationProto.Point point = locationResp.getPointList().get(0);
        if (point == null) {
            return;
        }

        Point pointInfo = DeviceListProvider.getInstance(AppContext.get()).getPoint(deviceInfo.kidsId);
        if (pointInfo == null || point.getTimestamp() > pointInfo.timestamp) {
            Point serverPoint = Point.fromProto(point);
            DeviceListProvider.getInstance(AppContext.get()).putPoint(deviceInfo.kidsId, serverPoint);
            sendRefreshMapMessage();
        }
    }

    private void onLatestLocationError(Throwable throwable) {
        Logger2.warn(TAG, "getLatestLocationFromServer error =" + throwable);
    }


    /**
     * Content must be JSON with kids_id, open_id and msg; a missing key throws JSONException,
     * which is logged and no dialog is shown. Either button dismisses the dialog and reports
     * approval or rejection to the server.
     */
    public final void showWxRequestDialog(String content) {
        try {
            JSONObject object = new JSONObject(content);
            String kidsId = object.getString("kids_id");
            String openId = object.getString("open_id");
            String description = object.getString("msg");
            ConfirmDialog2 dialog = new ConfirmDialog2(getActivity());
            dialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                    sendFollowerStatus(kidsId, openId, false);
                }

                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    sendFollowerStatus(kidsId, openId, true);
                }
            });
            dialog.show();
            dialog.setContent(description);
            dialog.setConfirmText(R.string.wx_allow);
            dialog.setCancelText(R.string.wx_reject);
        } catch (JSONException e) {
            Logger2.warn(TAG, "showWxRequestDialog error = " + e);
        }
    }

    /**
     * Sends the user's answer for the follower identified by openId; the response is passed to
     * onFollowerStatusResponse and errors to onWxRequestError.
     */
    public final void sendFollowerStatus(String kidsId, String openId, boolean approved) {
        WechatProto.UpdateFollowerStatusReq.Builder builder =
                WechatProto.UpdateFollowerStatusReq.newBuilder();
        builder.setKidsId(kidsId).setOpenId(openId).setStatus(
                approved ? WechatProto.FollowerStatus.APPROVED : WechatProto.FollowerStatus.REJECTED);
        rx.Subscription subscription = TickidsApi.getInstance()
                .updateWechatFollowers(ClipboardUtil.getToken(), builder.build())
                .subscribe((wechatDataResp) -> onFollowerStatusResponse(wechatDataResp),
                        (throwable) -> onWxRequestError(throwable));
        disposables.add(subscription);
    }

    /**
     * Queries OTA info from the version channel stored under "<kidsId>_tickids_ota_vChannel" and
     * the watch's reported version. The dialog shows only when that version is lower than
     * data.number; errors are ignored.
     */
    public void checkFirmwareUpdate(String vChannel, DeviceInfo deviceInfo) {
        String checkKey = String.format("%s_tickids_ota_vChannel", deviceInfo.kidsId);
        String curVChannel = TickidsPrefs.getStringOrRelease(checkKey, AppContext.get());
        ApiClient.getInstance().queryOtaInfo("Tickids", curVChannel, vChannel, deviceInfo.imei)
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(new SimpleSubscriber<OtaInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(OtaInfo data) {
                        if (Integer.parseInt(vChannel) < data.number) {
                            showFirmwareUpdateDialog(data);
                        }
                    }
                });
    }

    /**
     * Marks the current device's isShowUpdate when shown, so showDevice and onPushMessage skip
     * later checks for it; the flag lives only in deviceList. Confirming opens
     * SystemUpdateActivity with the current device as "params".
     */
    public final void showFirmwareUpdateDialog(OtaInfo firmwareInfo) {
        ConfirmDialog2 dialog = new ConfirmDialog2(getContext());
        dialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                if (getContext() != null &&
                        getDeviceList(TickidsDeviceFragment.this).get(
                                getDevicePager(TickidsDeviceFragment.this).getCurrentItem()) != null) {
                    // 打开升级页
                    startActivity(new Intent(getContext(), SystemUpdateActivity.class)
                            .putExtra("params",
                                    (Parcelable) getDeviceList(TickidsDeviceFragment.this)
                                            .get(getDevicePager(TickidsDeviceFragment.this).getCurrentItem())));
                }
            }
        });
        dialog.show();
        if (deviceList.get(devicePager.getCurrentItem()) != null) {
            deviceList.get(devicePager.getCurrentItem()).isShowUpdate = true;
        }
        dialog.setMessage(firmwareInfo.changelog);
    }

    /**
     * 初始化定位引导动画
     */
    public final Animation createAlphaAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setDuration(1 * 1000);
        alphaAnimation.setRepeatCount(40);
        alphaAnimation.setRepeatMode(Animation.RepeatMode.RESTART);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {

            }

            @Override
            public void onAnimationRepeat() {

            }

            @Override
            public void onAnimationCancel() {

            }
        });

        return alphaAnimation;
    }

    /**
     * Uses the same 1 s duration, repeat count and restart mode as the alpha animation so both
     * parts of the set stay in step.
     */
    public final Animation createScaleAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f,
                1.0f);
        scaleAnimation.setDuration(1 * 1000);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setRepeatMode(Animation.RepeatMode.RESTART);
        scaleAnimation.setRepeatCount(40);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {

            }

            @Override
            public void onAnimationRepeat() {

            }

            @Override
            public void onAnimationCancel() {

            }
        });
        return scaleAnimation;

    }


    /**
     * 开启引导动画
     */
    public void startGuideAnimation() {
        AnimationSet animationSet = new AnimationSet();
        animationSet.addAnimation(createAlphaAnimation());
        animationSet.addAnimation(createScaleAnimation());
        animationSet.setAnimatorSetMode(0);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationRepeat() {
            }

            @Override
            public void onAnimationEnd() {
                Logger2.debug(TAG, "AnimationSet   onAnimationEnd");
                sendRefreshMapMessage(TickidsDeviceFragment.this);
            }

            @Override
            public void onAnimationCancel() {
            }
        });
        guideMarker.setAnimation(animationSet);
        guideMarker.startAnimation();
        guideMarker.setVisible(true);
    }

    /**
     * Called 50 ms after the fast-forward fills the bar; hides the guide overlay and shows the
     * locate button again.
     */
    public static void onProgressFinished(TickidsDeviceFragment tickidsDeviceFragment) {
        tickidsDeviceFragment.stopGuideAnimation();
    }

    public static void showDevicePage(TickidsDeviceFragment tickidsDeviceFragment, int pos) {
        tickidsDeviceFragment.showDevice(pos);
    }



    public static void addMarkerOverlayFromView(TickidsDeviceFragment tickidsDeviceFragment, LatLng latLng, View markerView) {
        tickidsDeviceFragment.addMarkerOverlay(latLng, markerView);
    }

    public static View getMarkerView(TickidsDeviceFragment tickidsDeviceFragment) {
        return tickidsDeviceFragment.markerView;
    }

    /**
     * Static accessors like this one are what the anonymous classes and lambdas above use to reach
     * the fragment's fields and methods.
     */
    public static Handler getHandler(TickidsDeviceFragment tickidsDeviceFragment) {
        return tickidsDeviceFragment.handler;
    }

    public static void sendRefreshMapMessage(TickidsDeviceFragment tickidsDeviceFragment) {
        tickidsDeviceFragment.sendRefreshMapMessage();
    }

    /**
     * Moves the bar from its current value past 40000 in about 50 ticks of 20 ms, posting each
     * tick to the handler so the progress fields are only touched there. Example: at 31000 the
     * distance is 9000 and the step 180; 50 ticks reach exactly 40000, and the 51st passes it and
     * finishes. At 40000 or more the step is 1, so the first tick finishes.
     */
    public final void startProgressTimer() {
        // Stops the stepped ticks first so they do not keep changing mProgressBarIndicator during
        // the fast-forward.
        handler.removeMessages(MESSAGE_UPDATE_PROGRESS_BAR);
        cancelProgressTimer();
        mTimeDistance = 40000 - mProgressBarIndicator;
        Logger2.debug(TAG, "mTimeDistance:" + mTimeDistance);
        final int step = Math.max(mTimeDistance / 50, 1);       // 更新进度条一次要加的值
        Calendar calendar = Calendar.getInstance();                 // 取得当前日历信息
        final Timer timer = new Timer();
        progressTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getHandler(TickidsDeviceFragment.this).post(() -> {
                    // Ticks from a cancelled or replaced timer can still be queued on the handler;
                    // this check discards them, and ticks while paused are skipped.
                    if (timer != progressTimer || !isVisibleStatic(TickidsDeviceFragment.this)) {
                        return;
                    }
                    mProgressBarIndicator += step;
                    getProgressBar(TickidsDeviceFragment.this).setProgress(mProgressBarIndicator);
                    // Needs to pass 40000, not reach it, so a run landing exactly on 40000 takes
                    // one more tick.
                    if (mProgressBarIndicator > 40000) {       // 进度条走到底时停止
                        cancelProgressTimer();
                        getProgressBar(TickidsDeviceFragment.this).setProgress(40000);
                        final Runnable rb = new Runnable() {
                            public void run() {
                                onProgressFinished(TickidsDeviceFragment.this);
                                getProgressBar(TickidsDeviceFragment.this).setVisibility(View.INVISIBLE);
                            }
                        };
                        // These calls run on the handler 50 ms after the bar is full.
                        getHandler(TickidsDeviceFragment.this).postDelayed(rb, 50);
                    }
                });
            }
        }, calendar.getTime(), 20);
    }

    /**
     * Setting the field to null makes ticks already posted by this timer fail the identity check
     * and return.
     */
    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.purge();
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    public static boolean isVisibleStatic(TickidsDeviceFragment tickidsDeviceFragment) {
        return tickidsDeviceFragment.visible;
    }

    public static ProgressBar getProgressBar(TickidsDeviceFragment tickidsDeviceFragment) {
        return tickidsDeviceFragment.progressBar;
    }

    public static void requestLatestLocationFor(TickidsDeviceFragment tickidsDeviceFragment, DeviceInfo device) {
        tickidsDeviceFragment.requestLatestLocation(device);
    }


    public static void showFirmwareUpdateDialog(TickidsDeviceFragment tickidsDeviceFragment,
                                                OtaInfo firmwareInfo) {
        tickidsDeviceFragment.showFirmwareUpdateDialog(firmwareInfo);
    }

    public static ViewPager getDevicePager(TickidsDeviceFragment tickidsDeviceFragment) {
        return tickidsDeviceFragment.devicePager;
    }

    public static ArrayList getDeviceList(TickidsDeviceFragment tickidsDeviceFragment) {
        return tickidsDeviceFragment.deviceList;
    }

    public static void handleMapMessageStatic(TickidsDeviceFragment tickidsDeviceFragment, Message msg, int state, String message, Runnable beforeRefresh) {
        tickidsDeviceFragment.handleMapMessage(msg, state, message, beforeRefresh);
    }

    public static int getProgressValue(TickidsDeviceFragment tickidsDeviceFragment) {
        return tickidsDeviceFragment.mProgressBarIndicator;
    }


    /**
     * Returns the value just stored.
     */
    public static int setProgressValueStatic(TickidsDeviceFragment tickidsDeviceFragment, int newProgressValue) {
        tickidsDeviceFragment.mProgressBarIndicator = newProgressValue;
        return tickidsDeviceFragment.mProgressBarIndicator;
    }

    public static int getProgressTicks(TickidsDeviceFragment tickidsDeviceFragment) {
        return tickidsDeviceFragment.mCurIndicatorProgress;
    }

    public static int incrementProgressTicks(TickidsDeviceFragment tickidsDeviceFragment) {
        // Post-increment, so it returns the count before the increment.
        return tickidsDeviceFragment.mCurIndicatorProgress++;
    }

    public static int getProgressInterval(TickidsDeviceFragment tickidsDeviceFragment) {
        return tickidsDeviceFragment.mProgressIntervalTime;
    }

    public static int setProgressIntervalStatic(TickidsDeviceFragment tickidsDeviceFragment, int newProgressInterval) {
        tickidsDeviceFragment.mProgressIntervalTime = newProgressInterval;
        return tickidsDeviceFragment.mProgressIntervalTime;
    }


    public static DeviceInfo currentDeviceOf(TickidsDeviceFragment tickidsDeviceFragment) {
        return tickidsDeviceFragment.getCurrentDevice();
    }

    /**
     * Callers can pass "from_server" here, which lets refreshMap show the request-state text on
     * the marker.
     */
    public static void refreshMapPoint(TickidsDeviceFragment tickidsDeviceFragment,String kidsId, Point pointInfo, String pointSource) {
        tickidsDeviceFragment.refreshMap(kidsId, pointInfo, pointSource);
    }

    public static void sendFollowerStatusFor(TickidsDeviceFragment tickidsDeviceFragment, String kidsId, String openId, boolean approved) {
        tickidsDeviceFragment.sendFollowerStatus(kidsId, openId, approved);
    }

}
