/*
 * Lets a user place a circular safe area on a map, pick its radius and name, and save it into a
 * child device's settings. The map center is the area's center. Map drags, address suggestions,
 * the current-location button and reverse geocoding all recenter the map through
 * drawCircleAndMarker, which redraws the circle and marker and records centerLatLng. The radius
 * picker previews changes and keeps the stored radius until the user confirms. Saving edits the
 * cached SettingResp, sends it to the server through an Rx subscription, and on success stores it
 * locally and pushes it to the device before the screen closes.
 */
package com.torsazo.tickids.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.util.LocationUtil2;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.core.TickidsApi;
import app.core.AppContext;
import app.core.ClipboardUtil;
import app.core.ColorIds;
import app.core.CompositeDisposable2;
import app.core.DistancePickerDialog;
import app.core.GridDividerDecoration;
import com.google.gson.Gson;
import app.core.LayoutIds3;
import app.core.Logger2;
import app.core.MenuIds;
import app.core.PermissionCheck;
import app.core.PermissionUtil;
import app.core.PushUtil;
import app.core.ResIcons;
import app.core.SchedulerHolder;
import app.core.SettingClient;
import app.core.StringIds2;
import app.core.ThreadSchedulers;
import app.core.ViewIds;
import app.core.WatchSetting;

/**
 * Reads its input from intent extras: "params" (a DeviceInfo whose kidsId selects the cached
 * settings and must be present), "name" (the area being edited), "lat"/"lng" (a saved center,
 * where 0,0 means none) and "distance" (the saved radius, raised to at least 200).
 */
public class SafeAreaMapViewActivity extends BaseActivity2 {

    public View currentLocationButton;
    public TextView streetText;
    public TextView addressText;
    public View saveButton;
    public ImageView expandArrow;
    public EditText nameInput;
    public ImageView nameIcon;
    public TextView radiusText;
    public View distanceButton;
    public TextView clearTextButton;
    public RecyclerView suggestionList;
    public EditText addressInput;
    public ImageView clearInputButton;
    public View resultPanel;
    public ImageView searchIcon;
    public DistancePickerDialog distancePicker;
    public LocationClient locationClient;
    public SettingProto.SettingResp settingResp;
    public SuggestionAdapter suggestionAdapter;
    public GeoCoder geoCoder;
    /**
     * Point last sent for reverse geocoding. It lets onMapStatusChangeFinish skip lookups for
     * moves of 10 m or less.
     */
    public LatLng lastGeocodedLatLng;
    /**
     * Current circle center. It is written by drawCircleAndMarker and onMapStatusChangeFinish and
     * read when saving. It stays null until the first redraw.
     */
    public LatLng centerLatLng;
    public BaiduMap baiduMap;
    public BDLocation lastLocation;
    /**
     * Stored radius in meters. The picker offers 200 to 1000 in steps of 50, and onCreate raises
     * an intent value below 200 to 200.
     */
    public int radius = 200;
    /**
     * City that scopes suggestion searches. It starts as a string resource, is replaced by the
     * cached LocationUtil2 city if there is one, and then by the city of the first location fix.
     */
    public String currentCity;
    /**
     * Title of the area as opened. saveSafeArea matches it against existing area titles, then
     * overwrites it with the edited name.
     */
    public String safeAreaName;
    public DeviceInfo deviceInfo;
    public BitmapDescriptor markerIcon;
    public CompositeDisposable2 disposables = new CompositeDisposable2();
    public InputMethodManager inputMethodManager;
    /**
     * Fires a suggestion search on every edit. Code that fills addressInput itself removes this
     * watcher first and adds it back afterwards, so filled-in addresses do not start a search.
     */
    public TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            requestSuggestions();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    public BaiduMap.OnMapStatusChangeListener mapStatusListener;
    public SuggestionSearch suggestionSearch;
    public OnGetSuggestionResultListener suggestionListener = result -> showSuggestions(result);
    /**
     * Handles the first non-null fix and stops the client, so the 1000 ms scan span gives only one
     * update. A fix with no city is kept for the current-location button but does not move the
     * map.
     */
    public BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                locationClient.stop();
                lastLocation = location;
                if (location.getCity() != null) {
                    currentCity = location.getCity();
                    currentLocationButton.setVisibility(View.VISIBLE);
                    streetText.setText(location.getStreet());
                    addressText.setText(location.getAddress().address);
                    // Moves the camera only. The circle appears once the map reports that the
                    // status change has finished.
                    moveMapTo(new LatLng(location.getLatitude(), location.getLongitude()));
                }
            }
        }
    };

    /**
Picker index maps to a radius of base + 50 * index. With base 200, index 4 is 400 m.
     * Only confirming stores the value in radius.
     */
    private void applyPickerSelection(int baseRadius, int index) {
        // Example: base 200 and index 16 give 200 + 800 = 1000 m, the last picker entry.
        int newRadius = baseRadius + (index * 50);
        radius = newRadius;
        radiusText.setText(getString(StringIds2.safe_area_radius, newRadius));
        // The map is redrawn at the confirmed size. The dismiss handler then redraws at the same
        // radius, because radius already holds the new value.
        showRadiusAt(centerLatLng, newRadius);
    }

    /**
     * Preview only: the label and circle change but radius does not, so a dismiss without
     * confirming returns to the stored value.
     */
    private void previewPickerSelection(int baseRadius, int index) {
        radiusText.setText(getString(StringIds2.safe_area_radius, baseRadius + (index * 50)));
        showRadiusAt(centerLatLng, baseRadius + (index * 50));
    }

    /**
     * Restores the label and circle to the stored radius, undoing any preview that was not
     * confirmed. It also resets the arrow that onPickerShown rotated.
     */
    private void onPickerDismissed(DialogInterface dialogInterface) {
        expandArrow.setRotation(0);
        radiusText.setText(getString(StringIds2.safe_area_radius, radius));
        LatLng latLng = centerLatLng;
        // No redraw happens before the map has a center.
        if (latLng != null) {
            showRadiusAt(latLng, radius);
        }
    }

    private void onPickerShown(DialogInterface dialogInterface) {
        expandArrow.setRotation(-90);
    }

    /**
     * Enter hides the keyboard and repeats the suggestion search. Other keys return false, so the
     * EditText still handles them.
     */
    private boolean onSearchKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        requestSuggestions();
        return true;
    }

    /**
     * Called with asynchronous results from SuggestionSearch. A null result, a null list or an
     * empty list hides the list. Otherwise the adapter copies the results into its own list.
     */
    private void showSuggestions(SuggestionResult suggestionResult) {
        if (suggestionResult == null || suggestionResult.getAllSuggestions() == null ||
                suggestionResult.getAllSuggestions().size() <= 0) {
            suggestionList.setVisibility(View.GONE);
        } else {
            suggestionAdapter.setData(suggestionResult.getAllSuggestions());
            suggestionList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * path is forwarded to pushSettingUpdate. builder holds the exact settings that were sent, so
     * the local cache matches what the server accepted.
     */
    private void onSettingSaved(SettingProto.Setting.Builder builder, String path, SettingProto.SettingResp response) {
        if (response != null) {
            Logger2.info("ConfigAddressActivity", "errorCode = %s, errorMsg = %s ",
                    response.getErrCode(), response.getErrMsg());
            // errCode 0 is success. The cache is replaced and saved before the push, because
            // pushSettingUpdate reads settingResp. The screen then closes.
            if (response.getErrCode() == 0) {
                settingResp = settingResp.toBuilder().setSetting(builder.build()).build();
                SettingClient.getInstance().save(settingResp);
                pushSettingUpdate(path);
                finish();
                return;
            }
            // A non-zero code shows the server's message, and a null response falls through to the
            // generic save-failure toast.
            showToast(response.getErrMsg());
            return;
        }
        showSaveError();
    }

    private void onSettingSaveFailed(Throwable th) {
        showSaveError();
        Logger2.error("ConfigAddressActivity", "error updateSettingStatus", th);
    }

    @Override // BaseActivity2
    public int getLayoutId() {
        return LayoutIds3.activity_safe_area_map;
    }

    public final void initDistancePicker() {
        distancePicker = new DistancePickerDialog(this);
        ArrayList arrayList = new ArrayList();
        // Builds 17 labels for 200, 250, … 1000. Index i always means 200 + 50·i, which matches
        // the base passed to the listeners below.
        for (int i = 200; i <= 1000; i += 50) {
            arrayList.add(MessageFormat.format(getString(StringIds2.distance_option), i));
        }
        distancePicker.setItems(arrayList);
        distancePicker.setTitleRes(StringIds2.distance_picker_title);
        // Maps the stored radius to an index and clamps it to 0..16. Example: 375 gives 175 / 50 =
        // 3, which is 350. A radius of 1200 gives 20, clamped to 16.
        int i = (radius - 200) / 50;
        int selectedIndex = i >= 0 ? i : 0;
        if (selectedIndex >= arrayList.size()) {
            selectedIndex = arrayList.size() - 1;
        }
        distancePicker.setSelectedIndex(selectedIndex);
        distancePicker.setOnConfirmListener(index -> applyPickerSelection(200, index));
        distancePicker.setOnSelectChangeListener(index -> previewPickerSelection(200, index));
        distancePicker.setOnDismissListener(SafeAreaMapViewActivity.this::onPickerDismissed);
        distancePicker.setOnShowListener(SafeAreaMapViewActivity.this::onPickerShown);
    }

    /**
     * Starts location with GPS on, bd09ll coordinates to match the map, and address details
     * included. Any exception from the client is swallowed, which leaves the screen without a fix.
     */
    public final void initData() {
        try {
            locationClient = new LocationClient(this);
            locationClient.registerLocationListener(locationListener);
            LocationClientOption locationClientOption = new LocationClientOption();
            locationClientOption.setOpenGps(true);
            locationClientOption.setCoorType("bd09ll");
            locationClientOption.setScanSpan(1000);
            locationClientOption.setIsNeedAddress(true);
            locationClientOption.setIsNeedLocationDescribe(true);
            locationClient.setLocOption(locationClientOption);
            locationClient.start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Needs the views and baiduMap from onCreate, and it must run after radius is set, because
     * initDistancePicker derives the selected index from it.
     */
    public final void initUI() {
        addressInput.addTextChangedListener(addressWatcher);
        addressInput.setOnKeyListener(SafeAreaMapViewActivity.this::onSearchKey);
        suggestionAdapter = new SuggestionAdapter(this, null);
        suggestionList.setLayoutManager(new LinearLayoutManager(this));
        suggestionList.addItemDecoration(
                new GridDividerDecoration(0, getResources().getColor(ColorIds.divider), 1, 0));
        suggestionList.setAdapter(suggestionAdapter);
        updateListVisibility();
        initDistancePicker();
        // Every callback redraws at the moving target without moving the camera, so the circle
        // follows a drag. Only the finish callback stores the center and may reverse-geocode.
        // geoCoder is assigned later in onCreate, so it must exist before the first finish
        // callback arrives.
        mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {

            /**
             * 地图状态改变开始
             * @param from 地图状态的改变开始时的地图状态
             */
            @Override
            public void onMapStatusChangeStart(MapStatus from) {
                drawCircleAndMarker(from.target, radius, false);
            }

            /**
             * 地图状态发生变化
             *
             * @param from
             *            地图状态改变开始时的地图状态
             * @param reason
             *            地图状态改变的原因
             */
            @Override
            public void onMapStatusChangeStart(MapStatus from, int reason) {
                drawCircleAndMarker(from.target, radius, false);
            }

            /**
             * 地图变化中...
             * @param status 地图状态
             */
            @Override
            public void onMapStatusChange(MapStatus status) {
                drawCircleAndMarker(status.target, radius, false);
            }

            /**
             * 地图状态改变完成
             * @param mapStatus 地图状态改变完成后的地图状态
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                centerLatLng = mapStatus.target;
                drawCircleAndMarker(centerLatLng, radius, false);
                // DistanceUtil.getDistance returns meters. Moves of 10 m or less keep the address
                // already shown and save a lookup.
                if (lastGeocodedLatLng == null || DistanceUtil.getDistance(centerLatLng, lastGeocodedLatLng) > 10) {
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(centerLatLng));
                    lastGeocodedLatLng = centerLatLng;
                }
            }
        };
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
    }

    /**
     * called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        // Clearing the text fires the watcher, which runs the empty-keyword branch of
        // requestSuggestions. The lines after it also hide the search UI directly.
        if (id == ViewIds.cancel_search) {
            addressInput.setText("");
            clearTextButton.setVisibility(View.GONE);
            resultPanel.setVisibility(View.GONE);
            resultPanel.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            suggestionList.setVisibility(View.GONE);
        } else if (id == ViewIds.clear_input) {
            addressInput.setText("");
        } else if (id == ViewIds.current_location) {
            // Recenters on the last fix at the stored radius and shows its address with the
            // watcher detached. Before any fix arrives, a click only hides the button.
            currentLocationButton.setVisibility(View.GONE);
            if (lastLocation != null) {
                showRadiusAt(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), radius);
                addressInput.removeTextChangedListener(addressWatcher);
                addressInput.setText(lastLocation.getAddress().address);
                addressInput.setSelection(0);
                addressInput.addTextChangedListener(addressWatcher);
            }
        } else if (id == ViewIds.distance_layout) {
            // Listeners were wired in initDistancePicker, so the index shown matches the radius at
            // setup time.
            distancePicker.show();
        }
    }

    @SuppressLint("SetTextI18n")
    public final void applySuggestion(SuggestionResult.SuggestionInfo suggestionInfo) {
        suggestionList.setVisibility(View.GONE);
        currentLocationButton.setVisibility(View.GONE);
        showRadiusAt(suggestionInfo.pt, radius);
        addressInput.removeTextChangedListener(addressWatcher);
        addressInput.setText(suggestionInfo.getCity() + suggestionInfo.getDistrict() + suggestionInfo.getKey());
        addressInput.addTextChangedListener(addressWatcher);
        suggestionList.setVisibility(View.GONE);
        suggestionList.setVisibility(View.GONE);
    }

    /**
     * An empty input resets the adapter and hides the search UI. Otherwise the panel is shown, the
     * keyword is kept for highlighting, and a search scoped to currentCity is sent. Results arrive
     * later through suggestionListener.
     */
    public final void requestSuggestions() {
        String keyword = addressInput.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            clearInputButton.setVisibility(View.GONE);
            resultPanel.setVisibility(View.GONE);
            clearTextButton.setVisibility(TextView.GONE);
            searchIcon.setVisibility(TextView.VISIBLE);
            suggestionAdapter.setKeyword("");
            suggestionAdapter.setData(null);
            updateListVisibility();
            return;
        }
        clearInputButton.setVisibility(View.VISIBLE);
        resultPanel.setVisibility(View.VISIBLE);
        suggestionList.setVisibility(View.VISIBLE);
        clearTextButton.setVisibility(TextView.VISIBLE);
        searchIcon.setVisibility(TextView.GONE);
        currentLocationButton.setVisibility(View.GONE);
        suggestionAdapter.setKeyword(keyword);
        suggestionSearch.requestSuggestion(new SuggestionSearchOption().city(currentCity).keyword(keyword));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(StringIds2.safe_area_title);
        // The listener is set a few lines below. Both happen before initUI attaches the watcher
        // that can trigger requestSuggestions.
        suggestionSearch = SuggestionSearch.newInstance();
        currentCity = getString(StringIds2.default_city);
        if (LocationUtil2.getLocationInfo() != null) {
            currentCity = LocationUtil2.getLocationInfo().city;
        }
        safeAreaName = getIntent().getStringExtra("name");
        markerIcon = BitmapDescriptorFactory.fromResource(ResIcons.ic_area_marker);
        suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        currentLocationButton = findViewById(ViewIds.current_location);
        streetText = (TextView) findViewById(ViewIds.title);
        addressText = (TextView) findViewById(ViewIds.address);
        saveButton = findViewById(ViewIds.action_button);
        expandArrow = (ImageView) findViewById(ViewIds.arrow);
        nameInput = (EditText) findViewById(ViewIds.name_input);
        nameIcon = (ImageView) findViewById(ViewIds.name_icon);
        if (!TextUtils.isEmpty(safeAreaName)) {
            nameInput.setText(safeAreaName);
        }
        // The two preset names get their own icons and a non-focusable name field, so their titles
        // cannot be retyped. Any other name, null included, gets the custom icon.
        if (getString(StringIds2.preset_area_primary).equals(safeAreaName)) {
            nameIcon.setImageResource(ResIcons.ic_area_primary);
            nameInput.setFocusable(false);
        } else if (getString(StringIds2.preset_area_secondary).equals(safeAreaName)) {
            nameIcon.setImageResource(ResIcons.ic_area_secondary);
            nameInput.setFocusable(false);
        } else {
            nameIcon.setImageResource(ResIcons.ic_area_custom);
            nameInput.setFocusable(true);
        }
        radiusText = (TextView) findViewById(ViewIds.distance_text);
        distanceButton = findViewById(ViewIds.distance_layout);
        clearTextButton = (TextView) findViewById(ViewIds.cancel_search);
        suggestionList = (RecyclerView) findViewById(ViewIds.suggestion_list);
        addressInput = (EditText) findViewById(ViewIds.address_input);
        clearInputButton = (ImageView) findViewById(ViewIds.clear_input);
        resultPanel = findViewById(ViewIds.search_panel);
        searchIcon = (ImageView) findViewById(ViewIds.search_icon);
        baiduMap = ((TextureMapView) findViewById(ViewIds.map_view)).getMap();
        deviceInfo = getIntent().getParcelableExtra("params");
        // Throws if the "params" extra is missing, since deviceInfo is dereferenced here.
        // settingResp is later assumed non-null when saving.
        settingResp = SettingClient.getInstance().get(deviceInfo.kidsId);
        double lat = getIntent().getDoubleExtra("lat", 0.0d);
        double lng = getIntent().getDoubleExtra("lng", 0.0d);
        int distance = getIntent().getIntExtra("distance", 200);
        // Example: an extra of 150 becomes 200, the smallest picker entry.
        if (distance < 200) {
            distance = 200;
        }
        radius = distance;
        initUI();
        findViewById(ViewIds.cancel_search).setOnClickListener(this::onViewClicked);
        findViewById(ViewIds.clear_input).setOnClickListener(this::onViewClicked);
        findViewById(ViewIds.current_location).setOnClickListener(this::onViewClicked);
        distanceButton.setOnClickListener(this::onViewClicked);

        // 新建地址反解析实例
        geoCoder = GeoCoder.newInstance();
        // 设置反地理编码位置坐标结果监听者
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The watcher is detached so the geocoded address does not start a suggestion
                // search.
                addressInput.removeTextChangedListener(addressWatcher);
                addressInput.setText(result.getAddress());
                addressInput.addTextChangedListener(addressWatcher);
                currentLocationButton.setVisibility(View.GONE);
            }
        });
        // A saved center is drawn at its saved distance and geocoded, and device location is not
        // started. Only when both coordinates are 0 does the screen fall back to the current
        // location, which needs the fine-location permission first.
        if (lat != 0.0d || lng != 0.0d) {
            currentLocationButton.setVisibility(View.GONE);
            LatLng target = new LatLng(lat, lng);
            moveMapTo(target);
            drawCircleAndMarker(target, distance, true);
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(target));
        } else if (PermissionCheck.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") ==
                PackageManager.PERMISSION_GRANTED) {
            initData();
        } else {
            // The answer comes back through onRequestPermissionsResult with request code 0.
            PermissionUtil.requestPermissions(this,
                    new String[]{"android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.ACCESS_COARSE_LOCATION"},
                    0);
        }
        radiusText.setText(getString(StringIds2.safe_area_radius, radius));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bottom button passes true, so it only removes the area that matches the
                // opened name and sends the settings. It skips the name and address checks that
                // the menu action applies.
                saveSafeArea(true);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Releases the search, geocoder and location client created in onCreate and clears the
        // subscriptions collected in disposables. A pending save therefore does not call back into
        // a destroyed screen.
        disposables.clear();
        suggestionSearch.destroy();
        geoCoder.destroy();
        LocationClient locationClient2 = locationClient;
        if (locationClient2 != null) {
            locationClient2.unRegisterLocationListener(locationListener);
            if (locationClient.isStarted()) {
                locationClient.stop();
            }
        }
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Requires non-empty address and radius texts before saving. The name check happens inside
        // saveSafeArea.
        if (menuItem.getItemId() == ViewIds.action_save) {
            if (TextUtils.isEmpty(addressInput.getText())) {
                showToast(getString(StringIds2.address_empty));
            } else if (TextUtils.isEmpty(radiusText.getText())) {
                showToast(getString(StringIds2.radius_empty));
            } else {
                saveSafeArea(false);
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location starts only if every requested
        // permission was granted. An empty result array also reaches initData.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        initData();
    }

    /**
     * deleteOnly true only removes the area whose title equals the name passed in. deleteOnly false removes that
     * area and appends the edited one. Matching uses the original name, so renaming an area
     * replaces it rather than duplicating it. Only the first match is removed.
     */
    public final void saveSafeArea(boolean deleteOnly) {
        if (!deleteOnly && TextUtils.isEmpty(nameInput.getText())) {
            Toast.makeText(this, StringIds2.safe_area_name_empty, Toast.LENGTH_LONG).show();
            return;
        }
        // Starts from the cached settings. The kidsId from the intent is written so that the
        // request targets this device.
        SettingProto.Setting.Builder builder = settingResp.getSetting().toBuilder();
        builder.setKidsId(deviceInfo.kidsId);
        // Indices from getSafeAreaList line up with the builder's list, because nothing has been
        // removed before the break.
        for (int i = 0; i < settingResp.getSetting().getSafeAreaList().size(); i++) {
            SettingProto.Area area = settingResp.getSetting().getSafeAreaList().get(i);
            if (Objects.equals(safeAreaName, area.getTitle())) {
                builder.removeSafeArea(i);
                break;
            }
        }
        if (!deleteOnly) {
            SettingProto.Area.Builder newBuilder = SettingProto.Area.newBuilder();
            // Coordinates, radius and title are set only when a map center is known.
            if (centerLatLng != null) {
                newBuilder.setLat(centerLatLng.latitude);
                newBuilder.setLng(centerLatLng.longitude);
                newBuilder.setDistance(radius);
                // safeAreaName takes the new name here, so a later save from this screen matches
                // the area just appended.
                safeAreaName = nameInput.getText().toString();
                newBuilder.setTitle(safeAreaName);
            }
            builder.addSafeArea(newBuilder);
        }
        // The request runs on a background scheduler and its result is observed on
        // SchedulerHolder's scheduler. Success and failure are routed to onSettingSaved and
        // onSettingSaveFailed, and the path string goes on to the device push.
        rx.Subscription s0 = TickidsApi.getInstance().setSettings(ClipboardUtil.getText(), builder.build()).subscribeOn(ThreadSchedulers.background()).observeOn(SchedulerHolder.getScheduler()).subscribe(settingResp -> onSettingSaved(builder, "/tickids/safeArea/active", settingResp), th -> onSettingSaveFailed(th));
        disposables.add(s0);
    }

    /**
     * Sends the current cached setting, converted to WatchSetting and serialized with Gson, to the
     * device identified by kidsId at the given path.
     */
    public final void pushSettingUpdate(String path) {
        WatchSetting tp = WatchSetting.fromSetting(settingResp.getSetting());
        String s = new Gson().toJson(tp);
        Logger2.info("ConfigAddressActivity", "sendPushMessageToTickids, path = %s, message = %s", path, s);
        PushUtil.sendPushMessage(deviceInfo.kidsId, path, s);
    }

    public void showRadiusAt(LatLng latLng, int radiusMeters) {
        drawCircleAndMarker(latLng, radiusMeters, true);
    }

    /**
     * The status listener is detached while this method clears and redraws the map and moves the
     * camera, and it is attached again at the end. Callbacks raised during the call therefore do
     * not reach mapStatusListener and recurse into this method.
     */
    public void drawCircleAndMarker(LatLng latLng, int radiusMeters, boolean moveCamera) {
        baiduMap.setOnMapStatusChangeListener(null);
        centerLatLng = latLng;
        baiduMap.clear();
        if (moveCamera) {
            MapStatus.Builder builder = new MapStatus.Builder();
            // Zoom is 18 − (⌊log2(r/200)⌋ + 1). Example: r = 200 gives 17, r = 400 gives 16, and r
            // = 1000 gives log2 5 ≈ 2.32 → 2, so 15. Each doubling of the radius zooms out one
            // level.
            builder.zoom(18 - (((int) (Math.log(radiusMeters / 200.0f) / Math.log(2.0d))) + 1)).target(latLng);
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
        CircleOptions circleOptions = new CircleOptions()
                .fillColor(getResources().getColor(ColorIds.safe_area_fill))
                .center(latLng)
                .stroke(new Stroke(2, getResources().getColor(ColorIds.safe_area_stroke)))
                .radius(radiusMeters);
        baiduMap.addOverlay(circleOptions);
        MarkerOptions markerOptions =
                new MarkerOptions().icon(markerIcon).draggable(true).zIndex(9).position(latLng).anchor(0.5f, 1.0f);
        baiduMap.addOverlay(markerOptions);
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
    }

    public final void showSaveError() {
        Toast.makeText(AppContext.get(), StringIds2.save_failed, Toast.LENGTH_SHORT).show();
    }

    public final void showToast(String message) {
        Toast.makeText(AppContext.get(), message, Toast.LENGTH_SHORT).show();
    }

    public final void updateListVisibility() {
        // The list is shown only when there is text and at least one suggestion.
        if (TextUtils.isEmpty(addressInput.getText()) || suggestionAdapter.getItemCount() == 0) {
            suggestionList.setVisibility(View.GONE);
        } else {
            suggestionList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Zoom is set to 18 first and the target second, as two separate updates, so the camera ends
     * centered at street-level zoom.
     */
    public final void moveMapTo(LatLng latLng) {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(18.0f);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        MapStatusUpdate newLatLng = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.setMapStatus(newLatLng);
    }

    /**
     * Caches the title and address views of one suggestion row.
     */
    public static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView addressText;

        public SuggestionViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(ViewIds.title);
            addressText = (TextView) view.findViewById(ViewIds.address);
        }
    }

    /**
     * Inner class, so row clicks can call the activity's applySuggestion directly. The adapter
     * owns its suggestion list when constructed with null. setData refills that list in place.
     */
    public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionViewHolder> {
        public LayoutInflater inflater;
        public Context context;
        public List<SuggestionResult.SuggestionInfo> suggestions;
        public String keyword;

        public SuggestionAdapter(Context context, List<SuggestionResult.SuggestionInfo> list) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (list == null) {
                this.suggestions = new ArrayList();
            } else {
                this.suggestions = list;
            }
        }

        private void onItemClicked(SuggestionResult.SuggestionInfo suggestionInfo, View view) {
            applySuggestion(suggestionInfo);
        }

        @SuppressLint("SetTextI18n")
        @Override // RecyclerView.Adapter
        public void onBindViewHolder(SuggestionViewHolder suggestionViewHolder, int position) {
            // The title shows the key with the keyword highlighted. The second line shows city +
            // district + key.
            final SuggestionResult.SuggestionInfo suggestionInfo = suggestions.get(position);
            highlightKeyword(suggestionViewHolder.titleText, suggestionInfo.getKey());
            suggestionViewHolder.addressText.setText(suggestionInfo.getCity() + suggestionInfo.getDistrict() +
                    suggestionInfo.getKey());
            suggestionViewHolder.itemView.setOnClickListener(view -> onItemClicked(suggestionInfo, view));
        }

        @Override // RecyclerView.Adapter
        public int getItemCount() {
            return suggestions.size();
        }

        @Override // RecyclerView.Adapter
        public long getItemId(int position) {
            return position;
        }

        @Override // RecyclerView.Adapter
        public SuggestionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new SuggestionViewHolder(inflater.inflate(LayoutIds3.item_address_suggestion, viewGroup, false));
        }

        /**
         * Colors only the first, case-sensitive occurrence of the keyword. Example: keyword "Park"
         * in "Central Park" gives index 8, so chars 8–12 are colored. If the keyword is absent,
         * the plain text is set.
         */
        public final void highlightKeyword(TextView textView, String text) {
            if (text != null && keyword != null) {
                int indexOf = text.indexOf(this.keyword);
                SpannableString spannableString = new SpannableString(text);
                if (indexOf != -1) {
                    spannableString.setSpan(
                            new ForegroundColorSpan(context.getResources().getColor(ColorIds.highlight)), indexOf,
                            indexOf + this.keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(spannableString);
            }
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        /**
         * Copies the given items into the adapter's own list, so later changes to the caller's
         * list do not affect the rows. null just empties the list.
         */
        public void setData(List<SuggestionResult.SuggestionInfo> list) {
            suggestions.clear();
            if (list != null) {
                suggestions.addAll(list);
            }
            notifyDataSetChanged();
        }
    }
}
