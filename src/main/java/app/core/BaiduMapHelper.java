/*
 * Draws overlays on one map and moves its camera. Track points are sorted and thinned, then drawn
 * as markers and as a dotted polyline textured with an arrow. Safe areas from the device's
 * settings become circles with centered labels. The camera can move to a point, to the fixed
 * default center, or to a center and zoom fitted to a set of points. Most add methods return this
 * so calls chain on the same map. The map and arrowIcon fields serve every drawing call, so
 * release, which clears and drops the map and recycles the icon, must come after the last of them.
 */
package app.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.torsazo.tickids.daily.model.MapTrackPointInfo;
import com.torsazo.tickids.proto.SettingProto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BaiduMapHelper {

    public Context context;

    public BaiduMap map;

    /**
     * Camera target for moveToDefaultCenter. fitToPoints falls back to it on a null or empty list,
     * and fitBounds on an empty one.
     */
    public LatLng defaultCenter = new LatLng(39.904989, 116.405285);

    /**
     * Loaded once per helper and used as the only texture of every polyline from addPolyline.
     * release recycles it.
     */
    public BitmapDescriptor arrowIcon = BitmapDescriptorFactory.fromAsset("arrow.png");

    public BaiduMapHelper(Context context, BaiduMap map) {
        this.context = context;
        this.map = map;
    }

    /**
     * Sorts by ascending timestamp, then ascending lag, and puts null after any non-null point.
     * Example: two points with the same timestamp and lag 116.40 and 116.41 sort in that order.
     */
    public static int compareTrackPoints(MapTrackPointInfo a, MapTrackPointInfo b) {
        if (a == null) {
            return 1;
        }
        if (b == null) {
            return -1;
        }
        long diff = a.timestamp - b.timestamp;
        if (diff > 0) {
            return 1;
        }
        if (diff < 0) {
            return -1;
        }
        if (a.lag > b.lag) {
            return 1;
        }
        if (a.lag < b.lag) {
            return -1;
        }
        return 0;
    }

    /**
     * Sorts the caller's list in place, then keeps a point only when its GeoUtils.getDistance from
     * the last kept point reaches 30. The first element after sorting is kept and is the first
     * reference. Dropped points are also removed from the caller's list. Afterwards that list
     * holds the kept points in the same order as the returned list, followed by any nulls, which
     * sorting moved to the end and the loop skips. Example: A, then B at 10 from A, then C at 40
     * from A gives [A, C]. The list must be mutable and non-empty.
     */
    public static ArrayList<LatLng> filterTrackPoints(List<MapTrackPointInfo> trackPointInfos) {
        Collections.sort(trackPointInfos, (a, b) -> compareTrackPoints(a, b));
        ArrayList<LatLng> points = new ArrayList<>();
        MapTrackPointInfo startPointInfo = trackPointInfos.get(0);
        Iterator<MapTrackPointInfo> iterator = trackPointInfos.iterator();
        while (iterator.hasNext()) {
            MapTrackPointInfo trackPointInfo = iterator.next();
            if (trackPointInfo == null) {
                continue;
            }
            if (trackPointInfo != startPointInfo) {
                // The distance is measured from the last kept point, not the previous one. So many
                // short steps are still kept once their drift passes 30.
                double distance = GeoUtils.getDistance(trackPointInfo.lag, trackPointInfo.lat, startPointInfo.lag, startPointInfo.lat);
                // points closer than 30 to the last kept point are dropped
                if (distance >= 30.0) {
                    startPointInfo = trackPointInfo;
                } else {
                    iterator.remove();
                    continue;
                }
            }
            points.add(new LatLng(trackPointInfo.lat, trackPointInfo.lag));
        }
        return points;
    }

    /**
     * Same styling as addCircle with a fixed radius of 3000. A null center is logged and skipped,
     * and the chain still continues.
     */
    public BaiduMapHelper addDefaultCircle(LatLng center) {
        if (center == null) {
            Logger2.log("BaiduMapHelper", "addPointForCircle error for start is null");
            return this;
        }

        OverlayOptions circle = new CircleOptions().center(center)
                .radius(3000)
                .fillColor(0x220A85FB)
                .stroke(new Stroke(5, 0xFF0A85FB));
        map.addOverlay(circle);
        return this;
    }

    /**
     * Renders the view to a bitmap and anchors it at the horizontal middle, one tenth down from
     * its top, so the image hangs below the point. addCenteredViewMarker differs only in centering
     * it.
     */
    public BaiduMapHelper addViewMarker(LatLng latLng, View view) {
        OverlayOptions marker = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(DateFormatter.createBitmapFromView(view)))
                .position(latLng)
                .anchor(0.5f, 0.1f)
                .draggable(true);
        map.addOverlay(marker);
        return this;
    }

    /**
     * The popup layout is inflated with no parent, which the lint suppression covers. It is shown
     * with a y offset of 10, and the camera then recenters on the same point without changing
     * zoom.
     */
    @SuppressLint("InflateParams")
    public BaiduMapHelper showInfoWindow(LatLng latLng, String title, String content) {
        View popView = LayoutInflater.from(context).inflate(LayoutIds3.mapInfoWindow, null);
        ((TextView) popView.findViewById(ResourceIds5.title)).setText(title);
        ((TextView) popView.findViewById(ResourceIds5.content)).setText(content);

        InfoWindow infoWindow = new InfoWindow(popView, latLng, 10);
        map.showInfoWindow(infoWindow);

        moveToLocation(latLng);
        return this;
    }

    /**
     * Fetches the device's settings through SettingClient. For each non-null safe area it draws a
     * fixed 3000-radius circle and a centered label, built with the context argument rather than
     * the field. Any exception is logged and swallowed, and overlays added before it stay. It
     * returns the helper argument, not this.
     */
    public BaiduMapHelper addSafeAreas(Context context, BaiduMapHelper helper, String deviceId) {
        try {
            SettingProto.SettingResp settingResp = SettingClient.getInstance().getSettingResp(deviceId);
            if (settingResp.getSetting().getSafeAreaList().size() != 0) {
                for (SettingProto.Area area : settingResp.getSetting().getSafeAreaList()) {
                    if (area == null) {
                        continue;
                    }

                    LatLng latLng = new LatLng(area.getLat(), area.getLng());
                    addDefaultCircle(latLng)
                            .addCenteredViewMarker(latLng, createSafeAreaLabel(context, area.getTitle()));
                }
            }
        } catch (Exception e) {
            Logger2.log("BaiduMapHelper", "addSafeArea error for exception = " + e);
        }

        return helper;
    }

    public BaiduMapHelper addCircle(LatLng center, int radius) {
        if (center == null) {
            Logger2.log("BaiduMapHelper", "addPointForCircle error for start is null");
            return this;
        }

        OverlayOptions circle = new CircleOptions().center(center)
                .radius(radius)
                .fillColor(0x220A85FB)
                .stroke(new Stroke(5, 0xFF0A85FB));
        map.addOverlay(circle);
        return this;
    }

    /**
     * Adds one centered marker, scaled by 1.4, per position. pointsInfo is matched by index, in
     * the order filterTrackPoints leaves it. If pointsInfo is null or too short, or holds null at
     * that index, the marker's bundle stays empty. Otherwise the bundle carries the address and
     * timestamp under key_dot_position and key_dot_time, so click handlers can read them back from
     * the marker's extra info.
     */
    public BaiduMapHelper addMarkers(List<LatLng> latLngs, ArrayList<MapTrackPointInfo> pointsInfo) {
        if (latLngs == null || latLngs.size() == 0) {
            return this;
        }

        for (int i = 0; i < latLngs.size(); i++) {
            LatLng latLng = latLngs.get(i);
            Bundle bundle = new Bundle();
            if (pointsInfo != null && pointsInfo.size() > i) {
                MapTrackPointInfo trackPointInfo = pointsInfo.get(i);
                if (trackPointInfo != null) {
                    bundle.putString("key_dot_position", trackPointInfo.address);
                    bundle.putLong("key_dot_time", trackPointInfo.timestamp);
                }
            }
            OverlayOptions marker = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(ResIcons.trackPoint))
                    .position(latLng)
                    .extraInfo(bundle)
                    .scaleX(1.4f)
                    .scaleY(1.4f)
                    .anchor(0.5f, 0.5f)
                    .draggable(true);
            map.addOverlay(marker);
        }

        return this;
    }

    /**
     * Fewer than two points draws nothing. The one-entry index list selects arrowIcon as the
     * texture of the dotted, width-20 line.
     */
    public BaiduMapHelper addPolyline(List<LatLng> points) {
        if (points.size() < 2) {
            return this;
        }

        List<BitmapDescriptor> bitmapDescriptorList = new ArrayList<>();
        bitmapDescriptorList.add(arrowIcon);
        List<Integer> indexList = new ArrayList<>();
        indexList.add(0);
        OverlayOptions overlayOptions = new PolylineOptions()
                .width(20)
                .dottedLine(true)
                .points(points)
                .customTextureList(bitmapDescriptorList)
                .textureIndex(indexList);
        map.addOverlay(overlayOptions);
        return this;
    }

    /**
     * Like addSafeAreas, but each circle's radius is the area's own distance instead of 3000.
     * Errors are likewise logged and swallowed, and the helper argument is returned.
     */
    public BaiduMapHelper addSafeAreaCircles(Context context, BaiduMapHelper helper, String deviceId) {
        try {
            SettingProto.SettingResp settingResp = SettingClient.getInstance().getSettingResp(deviceId);
            if (settingResp.getSetting().getSafeAreaList().size() != 0) {
                for (SettingProto.Area area : settingResp.getSetting().getSafeAreaList()) {
                    if (area == null) {
                        continue;
                    }

                    LatLng latLng = new LatLng(area.getLat(), area.getLng());
                    addCircle(latLng, area.getDistance())
                            .addCenteredViewMarker(latLng, createSafeAreaLabel(context, area.getTitle()));
                }
            }
        } catch (Exception e) {
            Logger2.log("BaiduMapHelper", "addSafeArea error for exception = " + e);
        }

        return helper;
    }


    /**
     * Puts the rendered view's center on the point. The safe-area labels use it.
     */
    public BaiduMapHelper addCenteredViewMarker(LatLng latLng, View view) {
        OverlayOptions marker = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(DateFormatter.createBitmapFromView(view)))
                .position(latLng)
                .anchor(0.5f, 0.5f)
                .draggable(true);
        map.addOverlay(marker);
        return this;
    }

    /**
     * Context.getDrawable(int) exists only from API 21.
     */
    @TargetApi(21)
    public View createArrowIcon() {
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(context.getDrawable(ResIcons.arrow));
        return imageView;
    }

    /**
     * Inflated with no parent. The title is the area's title and the content is a fixed hint
     * string; callers turn the view into a bitmap marker.
     */
    public final View createSafeAreaLabel(Context context, String title) {
        View popView = LayoutInflater.from(context).inflate(LayoutIds3.safeAreaLabel, null);
        ((TextView) popView.findViewById(ResourceIds5.title)).setText(title);
        ((TextView) popView.findViewById(ResourceIds5.content)).setText(context.getString(StringIds2.safeAreaHint));

        return popView;
    }

    /**
     * Removes all overlays but keeps the map, so drawing can go on. release also drops the map.
     */
    public void clearOverlays() {
        if (this.map != null) {
            map.clear();
        }
    }

    /**
     * After this the helper is finished. The add and move methods use map and arrowIcon without
     * checks, so they must not run. clearOverlays and takeSnapshot check map first.
     */
    public void release() {
        if (this.map != null) {
            map.clear();
            map = null;
        }

        if (arrowIcon != null) {
            arrowIcon.recycle();
        }
    }

    public void moveToDefaultCenter() {
        moveToLocation(defaultCenter);
    }


    public void moveToLocation(LatLng location) {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(location);
        map.setMapStatus(mapStatusUpdate);
    }

    /**
     * A null or empty list goes to the default center. Otherwise fitBounds runs with a zoom shift
     * of 3.
     */
    public void fitToPoints(List<LatLng> pointList) {
        if (pointList == null || pointList.size() == 0) {
            moveToDefaultCenter();
        } else {
            fitBounds(pointList, 3);
        }
    }

    /**
     * With two or more points, it centers on the bounding box's midpoint and picks the zoom from
     * the box's diagonal. Example: a diagonal of 800 first fits under 1000, at index 7, giving 21
     * - 7 + 3 = 17. A diagonal of 10,000,000 or more gives -1; the center still moves but the zoom
     * is left as is. One point only recenters, and none moves to the default center.
     */
    public void fitBounds(List<LatLng> pointList, int rightShift) {
        if (pointList.size() > 1) {
            // Element 0 holds the largest latitude and longitude and element 1 the smallest, so
            // their midpoint is the box center.
            LatLng[] latLng = MapZoomUtil.getCornerPoints(pointList);
            LatLng centerLatLng = new LatLng((latLng[0].latitude + latLng[1].latitude) / 2,
                    (latLng[0].longitude + latLng[1].longitude) / 2);
            double distance = DistanceUtil.getDistance(latLng[0], latLng[1]);
            int level = MapZoomUtil.zoomForDistance(distance, rightShift);
            MapStatus.Builder builder = new MapStatus.Builder().target(centerLatLng);
            if (level > 0) {
                builder.zoom(level);
            }
            Logger2.logFormat("BaiduMapHelper", "level : %s , centerlat : %s , centerlng : %s ",
                    level, centerLatLng.latitude, centerLatLng.longitude);
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(builder.build());
            map.setMapStatus(update);
        } else if (pointList.size() == 1) {
            moveToLocation(pointList.get(0));
        } else {
            moveToDefaultCenter();
        }
    }

    /**
     * The image arrives through the callback. After release nothing is requested and the callback
     * is never called.
     */
    public void takeSnapshot(BaiduMap.SnapshotReadyCallback snapshotReadyCallback) {
        if (map != null) {
            map.snapshot(snapshotReadyCallback);
        }
    }

    public static class MapZoomUtil {

        /**
         * Ascending distance thresholds. The index of the first entry above a distance sets the
         * zoom, so larger distances give smaller levels.
         */
        public static final int[] zoomLevels = {
                5,
                10,
                20,
                50,
                100,
                200,
                500,
                1000,
                2000,
                5000,
                10000,
                20000,
                25000,
                50000,
                100000,
                200000,
                500000,
                1000000,
                2000000,
                5000000,
                10000000
        };


        public static LatLng[] getCornerPoints(List<LatLng> pointsList) {
            return getExtremePoints(pointsList);
        }

        public static int zoomForDistance(double distance, int rightShift) {
            return matchZoomLevel(distance, rightShift);
        }

        /**
         * Sorts copies, so the caller's list is untouched. The extremes are combined per axis,
         * which gives bounding-box corners rather than two actual points. The list must not be
         * empty.
         */
        public static LatLng[] getExtremePoints(List<LatLng> points) {
            List<LatLng> byLongitude = new ArrayList<>(points);
            List<LatLng> byLatitude = new ArrayList<>(points);
            Collections.sort(byLatitude, (a, b) -> compareLatitude(a, b));
            Collections.sort(byLongitude, (a, b) -> compareLongitude(a, b));

            return new LatLng[]{
                    new LatLng(
                            byLatitude.get(0).latitude,
                            byLongitude.get(0).longitude
                    ),
                    new LatLng(
                            byLatitude.get(byLatitude.size() - 1).latitude,
                            byLongitude.get(byLongitude.size() - 1).longitude
                    )
            };
        }

        /**
         * Returns 21, minus the index of the first threshold strictly above distance, plus
         * rightShift, where Integer.MIN_VALUE counts as a shift of 4. A distance equal to a
         * threshold uses the next one: 1000 takes index 8 (2000), giving 13 + shift. Returns -1 at
         * or past the last threshold.
         */
        public static int matchZoomLevel(double distance, int rightShift) {
            Logger2.log("BaiduMapHelper", "distance : " + distance);
            for (int i = 0; i < zoomLevels.length; i++) {
                if (zoomLevels[i] - distance > 0) {
                    return 21 - i + (rightShift == Integer.MIN_VALUE ? 4 : rightShift);
                }
            }

            return -1;
        }

        /**
         * Descending: the larger latitude sorts first, so index 0 is the northernmost point.
         */
        public static int compareLatitude(LatLng a, LatLng b) {
            if (a.latitude == b.latitude) {
                return 0;
            }

            return a.latitude > b.latitude ? -1 : 1;
        }

        /**
         * Also descending, so index 0 has the largest longitude.
         */
        public static int compareLongitude(LatLng a, LatLng b) {
            if (a.longitude == b.longitude) {
                return 0;
            }

            return a.longitude > b.longitude ? -1 : 1;
        }
    }


}
