/*
 * Checks three map rules under Robolectric: filterTrackPoints thins a track, fitToPoints centres
 * and zooms the map, and addSafeAreaCircles draws the safe areas that SettingClient holds for a
 * kid. Test points are built as whole metres north of one fixed spot, so the distance between two
 * of them along the meridian is their difference in metres. The map tests read their results back
 * from a real BaiduMap taken from a TextureMapView.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.torsazo.tickids.daily.model.MapTrackPointInfo;
import com.torsazo.tickids.proto.SettingProto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules that the kids' track and safe-area maps rest on. */
@RunWith(RobolectricTestRunner.class)
public class TrackMapRulesTest {
    /** Degrees of latitude in one metre on the sphere GeoUtils uses. */
    private static final double DEG_PER_METRE = 180.0 / (Math.PI * 6378137.0);

    /**
     * The Robolectric application, which TextureMapView and BaiduMapHelper need as their context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Latitude is 39.9 plus metres times DEG_PER_METRE, about 8.98e-6 degrees a metre, so 35 m
     * north adds about 0.000314 degrees; longitude stays at 116.4 in the lag field.
     */
    private static MapTrackPointInfo point(double metresNorth, long timestamp) {
        MapTrackPointInfo info = new MapTrackPointInfo();
        info.lat = 39.9 + metresNorth * DEG_PER_METRE;
        info.lag = 116.4;
        info.timestamp = timestamp;
        return info;
    }

    @Test
    public void aTrackPointCloserThan30MetresToTheLastKeptOneIsDropped() {
        // Traced in time order: start is kept, near is 20 m from start and dropped, far is 35 m
        // from start and kept. If far were compared with near, the 15 m gap would drop it, so this
        // pins that distance is measured from the last kept point.
        MapTrackPointInfo start = point(0, 1000);
        MapTrackPointInfo near = point(20, 2000);
        MapTrackPointInfo far = point(35, 3000);
        // far comes first in the list, so the call must put the points in order before comparing
        // them.
        List<MapTrackPointInfo> track = new ArrayList<>(Arrays.asList(far, start, near));

        ArrayList<LatLng> kept = BaiduMapHelper.filterTrackPoints(track);

        assertEquals(2, kept.size());
        assertEquals(start.lat, kept.get(0).latitude, 1e-9);
        assertEquals(far.lat, kept.get(1).latitude, 1e-9);
        // The passed list itself is changed: it is reordered to start before far, and near is
        // removed from it.
        assertEquals(Arrays.asList(start, far), track);
        // Confirms the test spacing really is 35 m by GeoUtils, which takes longitude before
        // latitude for each point.
        assertEquals(35.0, GeoUtils.getDistance(116.4, start.lat, 116.4, far.lat), 0.01);
    }

    @Test
    public void fittingATrackCentresTheMapAndZoomsByTheSpanOfItsCorners() {
        BaiduMap map = new TextureMapView(context).getMap();
        BaiduMapHelper helper = new BaiduMapHelper(context, map);
        LatLng south = new LatLng(39.9, 116.4);
        // 750 m due north of south, so the corners span 750 m and differ only in latitude.
        LatLng north = new LatLng(39.9 + 750 * DEG_PER_METRE, 116.4);

        helper.fitToPoints(Arrays.asList(south, north));

        assertEquals((south.latitude + north.latitude) / 2, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(116.4, map.getMapStatus().target.longitude, 1e-9);
        // 750 m first fits under the 1000 m step (index 7): 21 - 7 + 3.
        assertEquals(17f, map.getMapStatus().zoom, 0f);
    }

    @Test
    public void eachHeldSafeAreaIsDrawnAsACircleOfItsOwnRadius() {
        // One safe area with a 500 m radius for kid "kid-7".
        SettingProto.Setting setting = SettingProto.Setting.newBuilder()
                .setKidsId("kid-7")
                .addSafeArea(SettingProto.Area.newBuilder().setLat(39.91).setLng(116.41).setDistance(500).setTitle("School"))
                .build();
        // The setting goes into the SettingClient singleton, where addSafeAreaCircles looks it up
        // by kid id. It stays there after this test.
        SettingClient.getInstance().setSetting(SettingProto.SettingResp.newBuilder().setSetting(setting).build());
        BaiduMap map = new TextureMapView(context).getMap();
        BaiduMapHelper helper = new BaiduMapHelper(context, map);

        // The helper passed in is returned, so calls can be chained.
        assertSame(helper, helper.addSafeAreaCircles(context, helper, "kid-7"));

        Circle circle = null;
        // Keeps the last Circle found among the map's overlays.
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Circle) {
                circle = (Circle) overlay;
            }
        }
        assertTrue(circle != null);
        assertEquals(500, circle.getRadius());
        assertEquals(39.91, circle.getCenter().latitude, 1e-9);
        // The circle plus exactly one other overlay for the single area.
        assertEquals(2, map.getOverlays().size());
    }
}
