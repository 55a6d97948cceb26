/*
 * Wraps a Baidu TextureMapView to show one route: a polyline through the route's points, start and
 * end markers, and a centre taken from the route's bounds. Each method acts directly on the view's
 * map, and onDestroy passes the end of the host's lifecycle on to the view.
 */
package com.torsazo.companion.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import app.core.MapPoint;
import app.core.RoutePoint;

/**
 * A map that a route is drawn on: the route's line, its start and end markers, and the view kept
 * on the route's bounds. It draws on the Baidu map of its view.
 */
public class RouteMap {

    public interface OnReadyListener {
        void onMapReady(RouteMap routeMap);
    }

    public final TextureMapView mapView;
    public OnReadyListener listener;

    public RouteMap(TextureMapView mapView) {
        this.mapView = mapView;
    }

    public void setListener(OnReadyListener listener) {
        this.listener = listener;
    }

    public void init(Context context) {
        mapView.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mapView.showZoomControls(false);
    }

    /**
     * Removes every overlay, lines and markers alike; without it, a redrawn route is added on top
     * of the old one.
     */
    public void clear() {
        mapView.getMap().clear();
    }

    public void refresh() {
        mapView.invalidate();
    }

    public void drawPolyline(List<RoutePoint> points, int color, int width, int zIndex, boolean dotted) {
        // A line needs two points.
        if (points == null || points.size() < 2) {
            return;
        }
        List<LatLng> line = new ArrayList<>();
        for (RoutePoint point : points) {
            line.add(new LatLng(point.latitude, point.longitude));
        }
        // Points keep their list order, so the line joins them as given; zIndex decides which
        // overlay lies on top.
        mapView.getMap().addOverlay(new PolylineOptions().points(line).color(color).width(width)
                .dottedLine(dotted).zIndex(zIndex));
    }

    /**
     * Start and end markers are built the same way and differ only by the icon the caller passes.
     */
    public void addStartMarker(MapPoint point, Bitmap icon) {
        addMarker(point, icon);
    }

    public void addEndMarker(MapPoint point, Bitmap icon) {
        addMarker(point, icon);
    }

    private void addMarker(MapPoint point, Bitmap icon) {
        mapView.getMap().addOverlay(new MarkerOptions()
                .position(new LatLng(point.latitude, point.longitude))
                .icon(BitmapDescriptorFactory.fromBitmap(icon)));
    }

    /**
     * Centres the map on bounds given as {minLat, maxLat, minLng, maxLng}.
     */
    public void fitBounds(double[] bounds) {
        // Midpoint of the bounds: {30, 32, 120, 124} gives (31, 122). The zoom stays as it was, so
        // a long route may not fit in the view.
        LatLng centre = new LatLng((bounds[0] + bounds[1]) / 2, (bounds[2] + bounds[3]) / 2);
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(centre));
    }

    /**
     * Forwards the end of the lifecycle to the map view so that it frees its resources.
     */
    public void onDestroy() {
        mapView.onDestroy();
    }
}
