/*
 * Shows one child's location track for a single day on a Baidu map, and lets the user step between
 * days or open a popup listing months. A track passed in through the intent is drawn as it is.
 * Otherwise, and after every date change, points for the date in selectedDate are loaded through
 * the view model. A non-empty result becomes a polyline, markers and safe-area circles; an empty
 * one is replaced by a notice shown for 1500 ms. Tapping a marker opens an info window with an
 * address and HH:mm time, using reverse geocoding when the marker has no stored address. The map
 * view follows the activity's lifecycle callbacks and is released in onDestroy.
 */
package com.torsazo.tickids.daily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.daily.model.MapTrackPointInfo;
import com.torsazo.tickids.daily.view.CommonRecyclerView;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.ui.LocationSettingsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.core.Analytics4;
import app.core.ConfirmDialog2;
import app.core.DateFormatter;
import app.core.KidPointBean;
import app.core.LayoutIds3;
import app.core.Logger2;
import app.core.MenuIds;
import app.core.MonthItem;
import app.core.ResourceIds5;
import app.core.SchedulerHolder;
import app.core.SettingClient;
import app.core.ArrayIds;
import app.core.StringIds2;
import app.core.ThreadSchedulers;
import app.core.ColorIds;
import app.core.TrackDateAdapter;
import app.core.BaiduMapHelper;
import app.core.TrackViewModel;

import rx.Observable;

public class DailyTrackDetailActivity extends BaseActivity2 implements View.OnClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener {
    private static final String TAG = "TrackDetailActivity";

    public TrackViewModel viewModel;
    public TextView lastDayView;
    public TextView dateView;
    public TextView nextDayView;
    public MapView mapView;
    public BaiduMap baiduMap;
    /**
     * Stays null until setupMapAndDate creates it, so onDestroy, drawTrack's lambda and
     * showEmptyView all rely on that method having run first.
     */
    public BaiduMapHelper overlayManager;
    public View emptyView;
    public String kidsId;
    /**
     * Replaced in onCreate by the intent extra, which is null when absent; setupMapAndDate treats
     * null or empty as "load from the view model".
     */
    public ArrayList<MapTrackPointInfo> pointInfoList = new ArrayList<>();
    // Currently shown date as {year, month, day}
    public static int[] selectedDate = new int[3];
    /**
     * Created on the first showDatePopup and reused after that, keeping its dismiss listener.
     */
    public PopupWindow datePopup;
    public GeoCoder geoCoder;
    /**
     * Read from the intent and parsed by DateFormatter.parseDate; null or empty means today.
     */
    public String trackDate;

    public DeviceInfo deviceInfo;

    /**
     * Puts in the extras that onCreate reads back under the same keys. deviceInfo is optional:
     * when it is null, no device extra is added, and both the location-setting check and the
     * settings menu action do nothing.
     */
    public static void start(Context context, String kidsId, DeviceInfo deviceInfo, String trackDate, ArrayList<MapTrackPointInfo> pointInfo) {
        Intent intent = new Intent(context, DailyTrackDetailActivity.class);
        intent.putExtra("map_track_date", trackDate);
        intent.putExtra("kids_id", kidsId);
        intent.putParcelableArrayListExtra("params", pointInfo);
        if (deviceInfo != null) {
            intent.putExtra("device_info", deviceInfo);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an
        // activity from a non-Activity context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_track_detail;
    }

    @Override
    public String getModule() {
        return "tickids";
    }

    @Override
    public String getPageName() {
        return "track";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(StringIds2.track_title);

        setTranslucentStatus();
        setToolbarBackground(ColorIds.primary);

        // The list is null when the caller passed no "params" extra.
        pointInfoList = getIntent().getParcelableArrayListExtra("params");
        trackDate = getIntent().getStringExtra("map_track_date");
        kidsId = getIntent().getStringExtra("kids_id");
        deviceInfo = (DeviceInfo) getIntent().getParcelableExtra("device_info");

        viewModel = ViewModelProviders.of(this).get(TrackViewModel.class);
        // The kids id must be set before setupMapAndDate, which may start a load at once through
        // shiftDate(0).
        viewModel.setKidsId(kidsId);

        lastDayView = findViewById(ResourceIds5.last_day_button);
        dateView = findViewById(ResourceIds5.date_text);
        nextDayView = findViewById(ResourceIds5.next_day_button);
        mapView = findViewById(ResourceIds5.map_view);
        emptyView = findViewById(ResourceIds5.empty_view);

        lastDayView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        nextDayView.setOnClickListener(this);

        // Needs the views found above, and creates baiduMap and overlayManager; geoCoder is
        // created only afterwards, before any marker click listener can fire.
        setupMapAndDate(trackDate);

        geoCoder = GeoCoder.newInstance();
        checkLocationSetting();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.track_detail_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Assumes overlayManager exists, which setupMapAndDate guarantees once onCreate has
        // finished.
        overlayManager.release();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Logger2.debug(TAG, "on point click");
        Bundle extraInfo = marker.getExtraInfo();
        if (null == extraInfo) {
            return true;
        }
        String address = extraInfo.getString("key_dot_position");
        Logger2.debug(TAG, "on point click address=" + address);
        final LatLng position = marker.getPosition();
        if (TextUtils.isEmpty(address)) {
            // The single shared geoCoder gets a new listener on each click, so the callback
            // formats the position and time captured from this click.
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    // Ignored.
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    long time = extraInfo.getLong("key_dot_time");
                    overlayManager
                            .showInfoWindow(position, reverseGeoCodeResult.getAddress(),
                                    DateFormatter.formatTime("HH:mm", new Date(time)));
                }
            });
            // Asynchronous; the info window appears only when onGetReverseGeoCodeResult is called.
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(position));
        } else {
            long time = extraInfo.getLong("key_dot_time");
            overlayManager.showInfoWindow(
                    position, address, DateFormatter.formatTime("HH:mm", new Date(time)));
        }
        return true;
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
        // Ignored.
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (baiduMap != null) {
            baiduMap.hideInfoWindow();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without deviceInfo the settings screen cannot receive its "params" extra, so the item
        // does nothing here; super's result is returned in both cases.
        if (item.getItemId() == ResourceIds5.menu_location_setting && deviceInfo != null) {
            Intent intent = new Intent(this, LocationSettingsActivity.class);
            intent.putExtra("params", deviceInfo);
            startActivity(intent);
            Analytics4.getInstance().trackEvent("tickids", "track_setting", getPageName(), null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView needs its lifecycle calls forwarded (pause, resume, save, destroy) from the
        // hosting activity.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds5.last_day_button) {
            shiftDate(-1);
            Analytics4.getInstance().trackEvent("tickids", "last_day", getPageName(), null);
        } else if (id == ResourceIds5.date_text) {
            // The date text stays selected while the popup is open; the popup's dismiss listener
            // clears it through clearDateSelection.
            dateView.setSelected(true);
            showDatePopup();
        } else if (id == ResourceIds5.next_day_button) {
            shiftDate(1);
            Analytics4.getInstance().trackEvent("tickids", "next_day", getPageName(), null);
        }
    }

    @Override
    public void onBackPressed() {
        // While the empty notice is shown, back hides it
        // instead of leaving the screen.
        if (View.VISIBLE == emptyView.getVisibility()) {
            emptyView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Map setup runs only on the first call, guarded by baiduMap being null; later calls only
     * reset the date and the track. Gestures and the compass are enabled, while double-tap zoom
     * around the center and overlooking are turned off.
     */
    public final void setupMapAndDate(String startTime) {
        if (baiduMap == null) {
            baiduMap = mapView.getMap();
            baiduMap.setOnMapClickListener(this);
            overlayManager = new BaiduMapHelper(this, baiduMap);
            UiSettings uiSettings = baiduMap.getUiSettings();
            uiSettings.setAllGesturesEnabled(true);
            uiSettings.setCompassEnabled(true);
            uiSettings.setEnlargeCenterWithDoubleClickEnable(false);
            uiSettings.setOverlookingGesturesEnabled(false);
            // Child 1 is hidden only when it is an ImageView or ZoomControls. INVISIBLE
            // keeps its layout space.
            if (mapView.getChildCount() > 1) {
                // Index 1 of the map view's children is checked by its type before it is hidden.
                View childAt = mapView.getChildAt(1);
                if ((childAt instanceof ImageView) || (childAt instanceof ZoomControls)) {
                    childAt.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (TextUtils.isEmpty(startTime)) {
            // Formats now with formatDefault so that parseDate below can read it back like an
            // intent-supplied date.
            startTime = DateFormatter.formatDefault(new Date());
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateFormatter.parseDate(startTime));
        // MONTH is 0-based, so one is
        // added to make it 1-based.
        selectedDate = new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
        // Offset 0 without a fetch only refreshes the label and the next-day button; whether to
        // load is decided just below.
        updateDate(0, false);
        // Without intent points the map is centered on its default and shiftDate(0) loads the
        // points for selectedDate; with points, nothing is loaded and the passed list is drawn as
        // it is.
        if (pointInfoList == null || pointInfoList.size() <= 0) {
            overlayManager.moveToDefaultCenter();
            shiftDate(0);
        } else {
            drawTrack(pointInfoList);
            Logger2.debug(TAG, "has point info , do not load from server");
        }
    }

    /**
     * Offset 0 reloads the current date, as both the initial load and a popup item click do.
     */
    public final void shiftDate(int dayOffset) {
        updateDate(dayOffset, true);
    }

    /**
     * The label is always refreshed, and a load starts only when shouldFetchPoints is true.
     * Calendar.add carries over across months and years. For example, {2020, 3, 1} with -1 becomes
     * March 1 minus a day, which is {2020, 2, 29}.
     */
    public final void updateDate(int dayOffset, boolean shouldFetchPoints) {
        if (0 != dayOffset) {
            Calendar calendar = Calendar.getInstance();
            // Converts the stored 1-based month back to Calendar's 0-based MONTH.
            calendar.set(selectedDate[0], selectedDate[1] - 1, selectedDate[2]);
            calendar.add(Calendar.DAY_OF_MONTH, dayOffset);

            selectedDate = new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
        }
        dateView.setText(formatDateLabel(selectedDate[0], selectedDate[1], selectedDate[2]));
        if (shouldFetchPoints) {
            loadPointInfo(DateFormatter.formatDate(selectedDate[0], selectedDate[1], selectedDate[2]));
        }
    }

    /**
     * Besides building the label, sets whether the next-day button is enabled. Today gives the
     * today label and a disabled, grey-colored button. Any other date gives the month/day label.
     */
    public final String formatDateLabel(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String dateLabel = "";
        if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH) + 1 && day == calendar.get(Calendar.DAY_OF_MONTH)) {
            dateLabel = getString(StringIds2.today_label);
            nextDayView.setTextColor(-6579301);
            nextDayView.setClickable(false);
        } else {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            // Only the date fields were replaced, so the calendar keeps the current time of day.
            // Yesterday is then about 24 h before now, which enables next-day; any later date
            // disables it.
            if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
                nextDayView.setTextColor(-15743567);
                nextDayView.setClickable(true);
            } else {
                nextDayView.setTextColor(-6579301);
                nextDayView.setClickable(false);
            }
            dateLabel = getString(StringIds2.date_label, Integer.valueOf(selectedDate[1]), Integer.valueOf(selectedDate[2]));
        }
        return dateLabel;
    }

    public final void loadPointInfo(final String date) {
        // The subscription is not kept. The cast to ArrayList requires the emitted list to be an
        // ArrayList at runtime. Errors are logged with the date and passed to onServerError.
        viewModel.loadTrackPoints(date).subscribe(mapTrackPointInfos -> {
            if (mapTrackPointInfos.size() > 0) {
                drawTrack((ArrayList) mapTrackPointInfos);
            } else {
                showEmptyView();
            }
        }, throwable -> {
            Logger2.error(TAG, "load point info error , date " + date, throwable);
            onServerError();
        });
    }

    /**
     * Clears the previous overlays, then draws from both the filtered list and the full list. The
     * polyline and the camera fitting use only the filtered points, while addMarkers receives both
     * lists. Safe-area circles use the device's kidsId when deviceInfo exists and the intent's
     * kidsId otherwise.
     */
    public final void drawTrack(ArrayList<MapTrackPointInfo> pointInfoList) {
        if (overlayManager != null) {
            overlayManager.clearOverlays();
        }
        final ArrayList newList = BaiduMapHelper.filterTrackPoints(pointInfoList);
        // The overlay work runs on the UI scheduler, where the map is also cleared. Failures are only logged and leave the map
        // without the new track.
        Observable.just("")
                .map(str -> {
                    overlayManager.addPolyline(newList).addMarkers(newList, pointInfoList)
                            .addSafeAreaCircles(DailyTrackDetailActivity.this, overlayManager, deviceInfo != null ? deviceInfo.kidsId : kidsId);

                    overlayManager.fitToPoints(newList);

                    // The marker click listener is set only after a track has been drawn, so the
                    // activity gets no marker taps before the first drawTrack.
                    baiduMap.setOnMarkerClickListener(DailyTrackDetailActivity.this);

                    // RxJava 1 allows a null item, which reaches the empty onNext below.
                    return null;
                }).subscribeOn(SchedulerHolder.getScheduler())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(o -> {
                    // Ignored.
                }, th -> Logger2.warn(TAG, "addMarkersToMap failed err=" + th));
    }

    /**
     * Clears any earlier track before showing the notice. Each call posts its own 1500 ms hide,
     * and pressing back can hide the notice earlier.
     */
    public final void showEmptyView() {
        overlayManager.clearOverlays();
        overlayManager.moveToDefaultCenter();
        emptyView.setVisibility(View.VISIBLE);
        emptyView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideEmptyView();
            }
        }, 1500);
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Shows the dialog only when the device's location setting reads false. A null anywhere in the
     * getter chain is caught and logged, and no dialog is shown then.
     */
    public final void checkLocationSetting() {
        if (deviceInfo != null) {
            try {
                if (!SettingClient.getInstance().getSettingResp(deviceInfo.kidsId).getSetting().getLocationSetting().getLocation()) {
                    showLocationPermissionDialog();
                }
            } catch (NullPointerException e2) {
                Logger2.warn(TAG, "error msg = " + e2);
            }
        }
    }

    /**
     * Cancel dismisses the dialog. Confirm opens LocationSettingsActivity with the device as
     * "params", and only when deviceInfo is set.
     */
    public final void showLocationPermissionDialog() {
        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setConfirmListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                if (deviceInfo != null) {
                    Intent intent = new Intent(DailyTrackDetailActivity.this, LocationSettingsActivity.class);
                    intent.putExtra("params", deviceInfo);
                    startActivity(intent);
                }
            }
        });
        dialog.show();
        dialog.setMessage(getString(StringIds2.location_permission_message));
        dialog.setPositiveText(StringIds2.positive_button);
        dialog.setNegativeText(StringIds2.negative_button);
    }

    /**
     * The content is rebuilt on every opening, so the month list always starts again from the
     * current month. Being outside-touchable and focusable lets a tap outside dismiss the popup,
     * which runs clearDateSelection.
     */
    public void showDatePopup() {
        if (datePopup == null) {
            datePopup = new PopupWindow(this);
            datePopup.setBackgroundDrawable(null);
            datePopup.setWidth(DateFormatter.getScreenWidth(this));
            datePopup.setOutsideTouchable(true); //设置外面点击后消失
            datePopup.setFocusable(true);
            datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    clearDateSelection();
                }
            });
        }
        datePopup.setContentView(createDatePopupView());
        datePopup.showAsDropDown(dateView);
    }

    public void dismissDatePopup() {
        if (datePopup != null && datePopup.isShowing()) {
            datePopup.dismiss();
        }
    }

    private void clearDateSelection() {
        dateView.setSelected(false);
    }

    /**
     * Builds one header row of equal-width cells from the time_labels array, then a vertical list
     * of months going backward from the current one. The first page has ten months; for example,
     * in March 2024 it runs from March 2024 down to June 2023.
     */
    public final View createDatePopupView() {
        View view = LayoutInflater.from(this).inflate(LayoutIds3.date_popup, null);
        LinearLayout dateContainer = view.findViewById(ResourceIds5.date_container);
        String[] array = getResources().getStringArray(ArrayIds.time_labels);
        // One header cell per label. Width 0 with weight 1 splits the row equally.
        for (String dateString : array) {
            TextView dateView = new TextView(this);
            dateView.setText(dateString);
            dateView.setTextColor(-9211021);
            dateView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1.0f;
            dateView.setLayoutParams(layoutParams);
            dateContainer.addView(dateView);
        }
        CommonRecyclerView dateList = view.findViewById(ResourceIds5.date_list);
        // The list is not reversed.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        dateList.setLayoutManager(layoutManager);
        final TrackDateAdapter adapter = new TrackDateAdapter(this, deviceInfo);
        adapter.setOnItemClickListener((holder, item) -> onDateItemClick(holder, item));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        ArrayList<KidPointBean> dateItemList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            MonthItem monthItem;
            if (i != 0) {
                // The first pass keeps the current month; each later pass steps one month back.
                calendar.add(Calendar.MONTH, -1);
            }
            monthItem = new MonthItem();
            monthItem.type = 11;
            monthItem.month = calendar.get(Calendar.MONTH) + 1;
            monthItem.year = calendar.get(Calendar.YEAR);
            dateItemList.add(monthItem);
        }
        adapter.setData(dateItemList);
        // Appends ten earlier months once the list is scrolled to its end
        dateList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Runs on every scroll-state change, and appends only when the last item of the
                // adapter is visible.
                if (layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    Calendar calendar = Calendar.getInstance();
                    List<KidPointBean> data = adapter.getData();
                    // Only MonthItem entries are added in this method, so the last item is read as
                    // a month.
                    MonthItem item = (MonthItem) adapter.getData().get(data.size() - 1);
                    // Stops paging at 2018. A last item of January 2019 still appends December
                    // 2018 through March 2018, and once March 2018 is last, nothing more is added.
                    if (item.year > 2018) {
                        calendar.set(item.year, item.month - 1, 1);
                        for (int i = 0; i < 10; i++) {
                            MonthItem monthItem;
                            calendar.add(Calendar.MONTH, -1);
                            monthItem = new MonthItem();
                            monthItem.type = 11;
                            monthItem.month = calendar.get(Calendar.MONTH) + 1;
                            monthItem.year = calendar.get(Calendar.YEAR);
                            // Items go into the list returned by getData, and notifyDataSetChanged
                            // then redraws the whole list.
                            data.add(monthItem);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        dateList.setAdapter(adapter);
        return view;
    }

    /**
     * The clicked holder and item are not read: this reloads whatever selectedDate holds, then
     * closes the popup (which also clears the date selection) and records an analytics event.
     */
    private void onDateItemClick(RecyclerView.ViewHolder holder, KidPointBean item) {
        shiftDate(0);
        dismissDatePopup();
        Analytics4.getInstance().trackEvent("tickids", "select_date", getPageName(), null);
    }

}
