/*
 * Shows a kid's last reported location as a marker on a Baidu map and keeps it current from push
 * messages. onCreate parses the "params" JSON into point, wires the buttons, asks the watch for
 * location and battery through requestRealtimeUpdates, registers for pushes and draws the first
 * state with refreshMap. onPush hands refresh-path pushes for the same kid to refreshMap, which
 * re-parses point, rewrites the info line, recentres the map and redraws the marker, and sends
 * battery pushes to the battery views. loadMarkerIcon turns an inflated marker view into a bitmap
 * and redraws it once Glide has the avatar; markerIcon and markerLabel are shared state that tells
 * that delayed redraw whether its marker is still the current one.
 */
package com.torsazo.tickids.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapBaseIndoorMapInfo;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.daily.DailyTrackDetailActivity;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.map.Point;
import com.torsazo.tickids.util.LocationUtil2;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.core.DateFormatter;
import app.core.DateUtil;
import app.core.JsonParser;
import app.core.KidsManager;
import app.core.LayoutIds3;
import app.core.LoadingDialog;
import app.core.Logger2;
import app.core.MenuIds;
import app.core.PushManager;
import app.core.PushUtil;
import app.core.ResIcons;
import app.core.ResourceIds5;
import app.core.StringIds2;
import app.core.ThirdPartyMapUtils;

/**
 * Map view for kid location.
 */

public class MapViewActivity extends BaseActivity2 implements PushManager.PushListener {
    private static final String TAG = "MapViewActivity";

    /**
     * Only pushes whose kid id equals this value are handled in onPush, and requestRealtimeUpdates
     * addresses its requests to it.
     */
    public String kidsId;

    public TextureMapView mapView;
    public BaiduMap baiduMap;
    public View navigateView;
    public ImageView mapTypeButton;
    public ImageView locateButton;
    public BatteryIconView batteryIcon;
    public TextView batteryText;
    public TextView addressView;
    public TextView infoView;
    /**
     * Bitmap of the marker currently on the map. It is recycled before each replacement and in
     * onDestroy, where it becomes null so a pending avatar redraw gives up.
     */
    public BitmapDescriptor markerIcon;
    /**
     * Label of the most recently inflated marker view; the posted redraw compares against it to
     * detect that a newer marker has replaced its own.
     */
    public TextView markerLabel;
    public DeviceInfo deviceInfo;

    /**
     * Last parsed location, replaced on every refreshMap and read by the marker redraws,
     * navigation and the indoor floor listener.
     */
    public Point point;
    public LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_map_view;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // point is set here so it exists before any listener can read it; refreshMap at the end of
        // onCreate parses the same JSON again and draws it.
        String params = getIntent().getStringExtra("params");
        setTitle(StringIds2.location);
        point = new JsonParser().fromJson(params, Point.class);

        kidsId = getIntent().getStringExtra("kids_id");
        deviceInfo = getIntent().getParcelableExtra("device_info");

        addressView = findViewById(ResourceIds5.address_text);
        infoView = findViewById(ResourceIds5.info_text);
        navigateView = findViewById(ResourceIds5.navigate_action);

        mapTypeButton = findViewById(ResourceIds5.map_type);
        locateButton = findViewById(ResourceIds5.locate_button);
        batteryIcon = findViewById(ResourceIds5.battery_icon);
        batteryText = findViewById(ResourceIds5.battery_text);

        mapView = findViewById(ResourceIds5.map_view);

        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);

        loadingDialog = new LoadingDialog(this, getString(StringIds2.loading_click_to_focus));
        // Tapping locate sends a new request, redraws the marker with a loading label and shows
        // loadingDialog until a refresh push arrives.
        locateButton.setOnClickListener(this::focusOnPoint);

        requestRealtimeUpdates();

        mapTypeButton.setOnClickListener(this::toggleMapType);

        // The LocationInfo returned here is captured by the click listener, so it is not fetched
        // again on each tap.
        LocationUtil2.LocationInfo info = LocationUtil2.getLocationInfo();
        navigateView.setOnClickListener((v) -> navigateToLocation(info, v));
        // Replies to requestRealtimeUpdates arrive through onPush; the listener is removed
        // in onDestroy.
        PushManager.getInstance().addListener(this);

        // Lets the map move to the reported floor when an indoor map comes into view.
        baiduMap.setOnBaseIndoorMapListener(this::onBaseIndoorMapChanged);
        refreshMap(params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_map_view, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PushManager.getInstance().removeListener(this);
        if (loadingDialog != null)
            loadingDialog.dismiss();
        if (baiduMap != null)
            baiduMap.setOnBaseIndoorMapListener(null);
        // Nulling markerIcon also makes any avatar redraw still queued on mapView return early.
        if (markerIcon != null) {
            markerIcon.recycle();
            markerIcon = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Track playback opens for today's date; every item, this one included, still goes on to
        // the superclass.
        if (id == ResourceIds5.daily_track_playback) {
            String date = DateFormatter.formatDate(new Date());
            DailyTrackDetailActivity.start(this, kidsId, deviceInfo, date, null);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPush(String pushKidsId, String path, String message) {
        // A null kid id or one for another kid is ignored.
        if (pushKidsId != null && pushKidsId.equals(this.kidsId)) {
            // For refresh paths the message body is the new location JSON; the dialog closed here
            // is the one focusOnPoint opened.
            if (isRefreshPath(path) && !TextUtils.isEmpty(message)) {
                // refresh.
                loadingDialog.dismiss();
                refreshMap(message);
            } else if ("/tickids/battery".equals(path) && !TextUtils.isEmpty(message) && TextUtils.isDigitsOnly(message)) {
                batteryIcon.setBattery(Integer.valueOf(message));
                batteryText.setText(String.format("%s%%", message));
            }
        }
    }

    /**
     * Recycles the old icon, inflates a fresh marker view labelled with text, starts loading the
     * kid's avatar into it and snapshots the view into markerIcon at once, so the caller can add
     * an overlay immediately and the avatar replaces it later.
     */
    public final void loadMarkerIcon(String kidsId, String text) {
        if (markerIcon != null) {
            markerIcon.recycle();
            markerIcon = null;
        }

        View markerView = LayoutInflater.from(this).inflate(LayoutIds3.custom_marker_for_map, null);

        ImageView markerAvatar = markerView.findViewById(ResourceIds5.map_marker_avatar);
        markerLabel = markerView.findViewById(ResourceIds5.map_marker_label_view);
        markerLabel.setText(text);

        // The placeholder keeps the avatar slot filled until Glide has loaded the image; the
        // marker is then drawn again with it.
        Glide.with(getApplicationContext()).load(KidsManager.getInstance().getKid(kidsId).avatar).
                placeholder(ResIcons.points_online_marker_default_avatar).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide; the marker keeps the
                        // snapshot taken with the placeholder.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // Glide puts the image into markerAvatar after this returns, so the snapshot
                        // is posted. It is skipped once a later marker or onDestroy has replaced
                        // this one.
                        mapView.post(() -> {
                            if (markerIcon == null || markerLabel != markerView.findViewById(ResourceIds5.map_marker_label_view)) {
                                return;
                            }
                            // clear removes every overlay, so only the redrawn marker remains; its
                            // options match those used in refreshMap and focusOnPoint.
                            baiduMap.clear();
                            markerIcon.recycle();
                            markerIcon = BitmapDescriptorFactory.fromView(markerView);
                            // point is read when the runnable runs, so the marker lands on the
                            // latest location even if refreshMap ran in between.
                            baiduMap.addOverlay(new MarkerOptions().position(new LatLng(point.lat, point.lng)).icon(markerIcon)
                                    .zIndex(9).draggable(false).anchor(0.5f, 0.84f));
                        });
                        // Returning false lets Glide go on and set the image into markerAvatar,
                        // which the posted snapshot then captures.
                        return false;
                    }
                }).into(markerAvatar);
        // This snapshot shows whatever the avatar view holds right now, normally the placeholder.
        this.markerIcon = BitmapDescriptorFactory.fromView(markerView);
    }

    /**
     * Redraws the marker at the last known point with a loading label while a fresh location is
     * requested.
     */
    private void focusOnPoint(View view) {
        requestRealtimeUpdates();

        baiduMap.clear();
        loadMarkerIcon(kidsId, getString(StringIds2.loading_loading));
        LatLng marker = new LatLng(point.lat, point.lng);
        MarkerOptions option = new MarkerOptions().position(marker).icon(markerIcon).zIndex(9).draggable
                (false).anchor(0.5f, 0.84f);
        baiduMap.addOverlay(option);
        // Dismissed in onPush when a refresh push for this kid arrives.
        loadingDialog.show();
    }

    /**
     * Any type other than normal, not only satellite, switches back to normal.
     */
    private void toggleMapType(View view) {
        if (baiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL)
            baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        else
            baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    }

    /**
     * Start values come from the captured LocationInfo and the destination from the current point,
     * so a refresh after onCreate changes only the destination.
     */
    private void navigateToLocation(LocationUtil2.LocationInfo info, View v) {
        Context ctx = v.getContext();

        ThirdPartyMapUtils.navigateWithBaidu(ctx,
                info.street, point.address,
                info.point.latitude, info.point.longitude,
                point.lat, point.lng,
                1, info.city, point.city);
    }

    /**
     * Does nothing unless the callback reports success with map info.
     */
    private void onBaseIndoorMapChanged(boolean ok, MapBaseIndoorMapInfo mapInfo) {
        Logger2.debug(TAG, "setOnBaseIndoorMapListener " + ok);
        if (!ok)
            return;

        if (mapInfo == null)
            return;

        // switch to the point's floor when the indoor map shows another one
        if (point != null && !TextUtils.isEmpty(point.floor)
                && mapInfo.getID() != null && !point.floor.equals(mapInfo.getCurFloor())) {
            // set current floor.
            MapBaseIndoorMapInfo.SwitchFloorError error = baiduMap.switchBaseIndoorMapFloor(point.floor, mapInfo.getID());
            if (error != MapBaseIndoorMapInfo.SwitchFloorError.SWITCH_OK) {
                Toast.makeText(this, getString(StringIds2.map_location_switch_floor_error) + error.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Null or empty paths are not refresh paths; only these five exact strings are.
     */
    public final boolean isRefreshPath(String path) {
        if (TextUtils.isEmpty(path))
            return false;
        return (
                path.equals("/tickids/sos") || path.equals("/tickids/shutDown")
                || path.equals("/tickids/location") || path.equals("/tickids/common")
                || path.equals("/tickids/safeArea/active"));
    }

    /**
     * Any exception while parsing or drawing is logged and swallowed, and steps already done stay
     * done.
     */
    @SuppressLint("SetTextI18n")
    public final void refreshMap(String content) {
        if (baiduMap == null) {
            return;
        }

        try {
            JsonParser parser = new JsonParser();
            point = parser.fromJson(content, Point.class);
            // Update text
            String text = point.address;
            if (text != null)
                addressView.setText(text);

            text = Point.describeType(this, point);

            // is indoor?
            String hint = "";
            // 1 selects the indoor hint and 0 the outdoor hint; any other value gives no hint.
            if (point.userIndoorState == 1)
                hint = getString(StringIds2.location_indoor_hint);
            else if (point.userIndoorState == 0)
                hint = getString(StringIds2.location_outdoor_hint);

            String accuracyHint = "";
            // The cast truncates, so an accuracy of 35.7 shows as 35.
            if (point.accuracy > 0)
                accuracyHint = getString(StringIds2.location_accuracy_hint, (int) point.accuracy);

            // Timecost is converted to seconds
            String timeHint = "";
            // toSeconds truncates, so a timeCost of 2500 ms shows as 2 seconds.
            if (point.timeCost > 0)
                timeHint = getString(StringIds2.location_timecost_hint, TimeUnit.MILLISECONDS.toSeconds(point.timeCost));

            // Floor may be null
            String floorHint = "";
            if (point.floor != null)
                floorHint = " " + getString(StringIds2.location_floor_hint) + point.floor;

            // Each empty hint still leaves its spacing in the line.
            infoView.setText(hint + text + floorHint + "      " + accuracyHint + "      " + timeHint);

            // Clears the previous marker before the new one is added.
            baiduMap.clear();

            boolean isIndoor = (point.userIndoorState == 1);

            // For example, userIndoorState 1 zooms to 20 and anything else to 18.
            float level = 18; // outdoor -> 18
            if (isIndoor)
                level = 20; // indoor -> 20

            MapStatus.Builder builder = new MapStatus.Builder().zoom(level);
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            LatLng location = new LatLng(point.lat, point.lng);
            // The zoom and the centre are applied as two separate status updates.
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(location);
            baiduMap.setMapStatus(update);

            // The marker label is the time of this location report.
            loadMarkerIcon(kidsId, DateUtil.formatTimestamp(this, point.timestamp));
            MarkerOptions option = new MarkerOptions().position(location).icon(markerIcon).zIndex(9).draggable
                    (false).anchor(0.5f, 0.84f);
            baiduMap.addOverlay(option);

            // enable indoor map when indoors
            if (point.userIndoorState == 1) {
                baiduMap.setIndoorEnable(true);
            } else {
                baiduMap.setIndoorEnable(false);
            }

        } catch (Exception e) {
            Logger2.error(TAG, " refreshMap ", e);
        }
    }

    /**
     * The payloads are empty. The watch answers with location and battery pushes handled in
     * onPush.
     */
    public final void requestRealtimeUpdates() {
        PushUtil.sendPushMessage(kidsId, "/tickids/location", "");
        PushUtil.sendPushMessage(kidsId, "/tickids/battery", "");
    }
}
