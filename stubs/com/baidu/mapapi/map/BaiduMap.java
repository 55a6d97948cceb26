/*
 * STAND-IN for the Baidu map SDK (renderer and map service), which is not served here.
 * Only the members that the app calls. No tiles are drawn; geometry and distances are real.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Keeps the overlays, status and listeners of one map; a status change is reported at once. */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    final List<Overlay> overlays = new ArrayList<>();
    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus.Builder().target(new LatLng(39.914935, 116.403119)).build();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean indoorEnabled;
    private InfoWindow infoWindow;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnBaseIndoorMapListener indoorMapListener;

    BaiduMap(View view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public void clear() {
        for (Overlay overlay : new ArrayList<>(overlays)) {
            overlay.map = null;
        }
        overlays.clear();
        infoWindow = null;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        MapStatus from = status;
        status = update.applyTo(status);
        OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(from);
            listener.onMapStatusChangeStart(from, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
            listener.onMapStatusChange(status);
            listener.onMapStatusChangeFinish(status);
        }
    }

    /**
     * The change lands at once through setMapStatus, with every listener call made before this
     * returns, unlike the Baidu SDK, which moves the map there over an animation.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setIndoorEnable(boolean enable) {
        indoorEnabled = enable;
    }

    /**
     * Gives back the setIndoorEnable flag and the indoor listener is never called, unlike the
     * Baidu SDK, which reports whether the view is in an indoor map right now.
     */
    public boolean isBaseIndoorMapMode() {
        return indoorEnabled;
    }

    /** No indoor map data is served, so there is never a floor to switch to. */
    public MapBaseIndoorMapInfo.SwitchFloorError switchBaseIndoorMapFloor(String floor, String indoorId) {
        return indoorId == null ? MapBaseIndoorMapInfo.SwitchFloorError.FOCUSED_ID_ERROR
                : MapBaseIndoorMapInfo.SwitchFloorError.FLOOR_INFO_ERROR;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnBaseIndoorMapListener(OnBaseIndoorMapListener listener) {
        indoorMapListener = listener;
    }

    /** Hands a tap at a point to the click listeners, as the renderer would. */
    public void performClick(LatLng latLng) {
        for (Overlay overlay : new ArrayList<>(overlays)) {
            if (overlay instanceof Marker && overlay.visible && markerClickListener != null
                    && latLng.equals(((Marker) overlay).position)) {
                if (markerClickListener.onMarkerClick((Marker) overlay)) {
                    return;
                }
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    /**
     * The bitmap is the host view drawn on the calling thread, at least 1 by 1 pixels, so it holds
     * no map tiles, unlike the Baidu SDK, whose snapshot is the rendered map.
     */
    public void snapshot(SnapshotReadyCallback callback) {
        int w = Math.max(1, view.getWidth());
        int h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnBaseIndoorMapListener {
        void onBaseIndoorMapMode(boolean on, MapBaseIndoorMapInfo info);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }
}
