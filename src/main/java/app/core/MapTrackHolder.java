/*
 * Card view holder that shows a day's movement track on a static map, with a list of visited areas
 * below it. The constructor finds its views, wires the two settings buttons and draws an empty
 * map. bind turns a trajectory's area data into list rows, newest first, and its points into map
 * markers. drawTrack rebuilds the map helper on each call and adds markers on a background
 * scheduler. setupList shows three rows until the show-more view is tapped, after which dataLoaded
 * keeps the full list.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.torsazo.tickids.daily.DailyTrackDetailActivity;
import com.torsazo.tickids.daily.model.MapTrackPointInfo;
import com.torsazo.tickids.daily.view.LineDot;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.NezhaGrowthPlanProto;
import com.torsazo.tickids.proto.NezhaLocationProto;
import com.torsazo.tickids.ui.LocationSettingsActivity;
import com.torsazo.tickids.ui.SafeAreaSettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapTrackHolder extends BaseViewHolder2 {
    public final Context context;
    public final RecyclerView recyclerView;
    public TextureMapView mapView;
    public LineDot dotIndicator;
    public final View emptyView;
    public View showMoreView;
    public View visibilityView;
    public DeviceInfo deviceInfo;
    /**
     * Set once the list is expanded, so later setupList calls show every row instead of the first
     * three.
     */
    public boolean dataLoaded;
    /**
     * Replaced on each drawTrack call. snapshot and addMarkersToMap act on the newest instance.
     */
    public BaiduMapHelper mapOverlay;

    public MapTrackHolder(Context context, View view, DeviceInfo deviceInfo) {
        super(view);
        this.context = context;
        this.deviceInfo = deviceInfo;
        mapView = view.findViewById(ResourceIds5.map_view);
        dotIndicator = view.findViewById(ResourceIds5.line_dot);
        emptyView = view.findViewById(ResourceIds5.track_layout);
        recyclerView = view.findViewById(ResourceIds5.area_list);
        showMoreView = view.findViewById(ResourceIds5.show_more);
        visibilityView = view.findViewById(ResourceIds5.bottom_layout);
        view.findViewById(ResourceIds5.location_settings).setOnClickListener(v -> openLocationSettings(v));
        view.findViewById(ResourceIds5.safe_area_settings).setOnClickListener(v -> openSafeAreaSettings(v));
        // Drawing with null centers the map on its default spot and creates mapOverlay before any
        // data arrives.
        drawTrack(null);
    }

    private Object addMarkersToMap(List positions, List points, String ignored) {
        // Runs on the background scheduler from subscribeMarkers. positions must be non-empty,
        // because its last element anchors the arrow marker; an empty list throws here, and the
        // error ends up in logMarkerError.
        LatLng lastPoint = (LatLng) positions.get(positions.size() - 1);
        mapOverlay.addPolyline(positions)
                .addMarkers(positions, (ArrayList) points)
                .addSafeAreas(context, mapOverlay, deviceInfo.kidsId)
                .addViewMarker(lastPoint, mapOverlay.createArrowIcon());
        return null;
    }

    private void openLocationSettings(View view) {
        // Without a device the click does nothing; otherwise the device is sent as the params
        // extra.
        if (deviceInfo != null) {
            Intent intent = new Intent(context, LocationSettingsActivity.class);
            intent.putExtra("params", deviceInfo);
            context.startActivity(intent);
        }
    }

    private void openSafeAreaSettings(View view) {
        // Same guard and params extra as openLocationSettings.
        if (deviceInfo != null) {
            Intent intent = new Intent(context, SafeAreaSettingsActivity.class);
            intent.putExtra("params", deviceInfo);
            context.startActivity(intent);
        }
    }

    private void expandList(KidPointAdapter adapter, List items, View v) {
        showMoreView.setVisibility(View.GONE);
        // Recorded so that a later setupList shows all rows instead of collapsing them again.
        dataLoaded = true;
        adapter.setData(items);
        dotIndicator.setDotCount(items.size());
    }

    @Override
    @TargetApi(24)
    public void bind(KidPointBean bean) {
        super.bind(bean);
        // currentItem is read after super.bind. A set isDataSetted flag skips all rebuilding.
        if (currentItem.isDataSetted) {
            return;
        }
        Object dataObj = bean.data;
        if (dataObj != null && dataObj instanceof NezhaGrowthPlanProto.Trajectory) {
            NezhaGrowthPlanProto.Trajectory trajectory = (NezhaGrowthPlanProto.Trajectory) dataObj;
            if (trajectory.getPointCount() > 0) {
                List points = new ArrayList();
                List kidPointList = new ArrayList();
                List<NezhaGrowthPlanProto.AreaData> areaDataList = trajectory.getAreaDataList();
                // Sorting a copy leaves the list returned by getAreaDataList untouched.
                List<NezhaGrowthPlanProto.AreaData> sortedAreaList = new ArrayList<>();
                for (NezhaGrowthPlanProto.AreaData areaData : areaDataList) {
                    sortedAreaList.add(areaData);
                }
                Collections.sort(sortedAreaList, (a, b) -> compareByTimestamp(a, b));
                for (NezhaGrowthPlanProto.AreaData areaData : (List<NezhaGrowthPlanProto.AreaData>) sortedAreaList) {
                    KidPointBean kidPointBean = new KidPointBean();
                    // Each area becomes a row of type 13 for KidPointAdapter.
                    kidPointBean.type = 13;
                    kidPointBean.data = areaData;
                    kidPointList.add(kidPointBean);
                }
                for (int i = 0; i < trajectory.getPointCount(); i++) {
                    NezhaLocationProto.Point point = (NezhaLocationProto.Point) trajectory.getPointList().get(i);
                    // Null points are skipped, so points can be shorter than getPointCount.
                    if (point != null) {
                        points.add(MapTrackPointInfo.fromPoint(point));
                    }
                }
                drawTrack(points);
                setupList(kidPointList);
                return;
            }
        }
        // When there is no trajectory or it has no points, the track_layout view is hidden and the
        // map stays as last drawn.
        emptyView.setVisibility(View.GONE);
    }

    private static int compareByTimestamp(NezhaGrowthPlanProto.AreaData a, NezhaGrowthPlanProto.AreaData b) {
        // Sorts newest first: with a at 100 and b at 200, diff is 100 and the result is 1, so a
        // goes after b. Reducing the result to its sign avoids narrowing a long difference to int.
        long diff = b.getTimestamp() - a.getTimestamp();
        if (diff > 0) {
            return 1;
        }
        return diff == 0 ? 0 : -1;
    }

    public final void subscribeMarkers(List<LatLng> latLngs, List<MapTrackPointInfo> points) {
        // A single dummy emission moves the marker work onto ThreadSchedulers.background().
        // Results return on SchedulerHolder's scheduler, where success is ignored and failure is
        // only logged.
        rx.Observable.just("").map(ignored -> addMarkersToMap(latLngs, points, ignored))
                .subscribeOn(ThreadSchedulers.background())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(
                        result -> ignoreResult(result),
                        error -> logMarkerError(error));
    }

    private static void ignoreResult(Object result) {
    }

    private static void logMarkerError(Throwable error) {
        Logger2.d("MapTrackHolder", "addMarkersToMap failed err=" + error);
    }

    public final void drawTrack(List<MapTrackPointInfo> points) {
        BaiduMap map = mapView.getMap();
        // Hides the map view's second child when it is an ImageView or ZoomControls, in addition
        // to showZoomControls(false).
        if (mapView.getChildCount() > 1) {
            View zoomControls = mapView.getChildAt(1);
            if (zoomControls != null && (zoomControls instanceof ImageView || zoomControls instanceof ZoomControls)) {
                zoomControls.setVisibility(View.INVISIBLE);
            }
        }
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        // With gestures off, the map cannot be panned or zoomed, and a tap goes to the click
        // listener below.
        map.getUiSettings().setAllGesturesEnabled(false);
        mapOverlay = new BaiduMapHelper(context, map);
        map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // points is captured from this call, so a tap opens the detail screen with the
                // track drawn most recently.
                DailyTrackDetailActivity.start(context, currentItem.kidId, deviceInfo, DateFormatter.getTrackDate(points),
                        (ArrayList) points);
                Analytics4.getInstance().onEvent("tickids", "daily_detail_track", "daily_detail", null);
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });
        // Null or empty points center the map on its default location. Otherwise markers are
        // queued and the camera is fitted to the filtered positions.
        if (points == null || points.size() <= 0) {
            mapOverlay.moveToDefaultCenter();
        } else {
            ArrayList<LatLng> latLngs = BaiduMapHelper.filterTrackPoints(points);
            subscribeMarkers(latLngs, points);
            mapOverlay.fitBounds(latLngs, 2);
        }
    }

    public final void setupList(List<KidPointBean> items) {
        if (items == null) {
            emptyView.setVisibility(View.GONE);
            return;
        }
        // A new layout manager and adapter are installed on every call, which drops any earlier
        // list state.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        KidPointAdapter adapter = new KidPointAdapter(context);
        recyclerView.setAdapter(adapter);
        // Over three rows, the list collapses to three with a show-more view unless already
        // expanded: five rows show three rows and three dots, and a tap then shows all five with
        // five dots.
        if (items.size() > 3) {
            if (dataLoaded) {
                adapter.setData(items);
            } else {
                // subList is a view backed by items, and expandList later passes the full list.
                adapter.setData(items.subList(0, 3));
                showMoreView.setVisibility(View.VISIBLE);
                showMoreView.setOnClickListener(v -> expandList(adapter, items, v));
                dotIndicator.setDotCount(3);
            }
        } else if (items.size() >= 1) {
            adapter.setData(items);
            showMoreView.setVisibility(View.GONE);
            dotIndicator.setDotCount(items.size());
        } else {
            // An empty list hides track_layout, as the null case does.
            emptyView.setVisibility(View.GONE);
        }
    }

    public void setBottomVisible(boolean visible) {
        // Guarded because findViewById may have returned null for bottom_layout.
        if (visibilityView != null) {
            visibilityView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void snapshot(BaiduMap.SnapshotReadyCallback callback) {
        // Does nothing while no map helper exists.
        if (mapOverlay != null) {
            mapOverlay.takeSnapshot(callback);
        }
    }
}
