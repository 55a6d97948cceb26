/*
 * Relays the map view's location updates to a RouteListener and to the map, and passes pause,
 * resume and destroy on to the map view. onMapReady must run before any update in state 2, and
 * before drawRoute, because both use map. setRouteListener must also be called before state 2
 * updates arrive.
 */
package app.core;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.map.RouteMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the live route while sportState is 2 and the finished route with markers when the state
 * becomes 4. It registers with the map view, which tracks the location, on construction.
 */
public class SportRoutePresenter implements BaseMapView.Listener, RouteMap.OnReadyListener {
    public final BaseMapView locationService;
    /**
     * Only the values 2 and 4 change behaviour.
     */
    public int sportState;

    /**
     * Used only to look up colours, dimensions and marker bitmaps.
     */
    public final Context context = AppContext.getContext();
    /**
     * Replaced by the list passed in each state 2 update, which is held directly rather than
     * copied.
     */
    public List<RoutePoint> routePoints = new ArrayList<>();

    public RouteMap map;
    public RouteListener routeListener;

    public SportRoutePresenter(BaseMapView locationService) {
        this.locationService = locationService;
        this.locationService.addListener(this);
    }

    @Override
    public void onMapReady(RouteMap routeMap) {
        map = routeMap;
        // The presenter registers itself as the map's ready listener, then initializes the map
        // with the app context.
        this.map.setListener(this);
        this.map.init(AppContext.getContext());
    }

    @Override
    public void onLocationUpdate(List<RoutePoint> routePoints, float speed, double distance) {
        if (this.sportState == 2) {
            // The listener is called before the polyline is drawn, and it must not be null here.
            this.routeListener.onRouteUpdate(speed, distance);
            this.routePoints = routePoints;
            // The live line uses a width of 5; the finished route uses the route line width
            // dimension instead.
            map.drawPolyline(this.routePoints, context.getResources().getColor(R.color.color_sport_control_unlock), 5, 0, false);
        }
    }

    /**
     * 绘制线路
     */
    public final void drawRoute() {
        // Clearing first replaces the live polyline with the final drawing.
        map.clear();
        // A route is drawn only with at least three points; with 0 to 2 points the map is just
        // cleared and refreshed.
        if (routePoints != null && routePoints.size() > 2) {
            RoutePoint startRoutePoint = routePoints.get(0);
            RoutePoint endRoutePoint = routePoints.get(routePoints.size() - 1);

            MapPoint start = new MapPoint.Builder()
                    .latitude(startRoutePoint.latitude)
                    .longitude(startRoutePoint.longitude)
                    .build();

            MapPoint end = new MapPoint.Builder()
                    .latitude(endRoutePoint.latitude)
                    .longitude(endRoutePoint.longitude)
                    .build();

            map.drawPolyline(routePoints, context.getResources().getColor(R.color.color_sport_control_unlock),
                    (int) context.getResources().getDimension(R.dimen.sport_route_line_width), 0, false);
            map.addStartMarker(start, BitmapFactory.decodeResource(context.getResources(), R.drawable.sport_start_point));
            map.addEndMarker(end, BitmapFactory.decodeResource(context.getResources(), R.drawable.sport_end_point));
            // The bounding box starts at the first point and grows to cover every point.
            double minV = startRoutePoint.latitude, maxV = startRoutePoint.latitude, minH = startRoutePoint.longitude, maxH = startRoutePoint.longitude;

            for (RoutePoint p : routePoints) {
                if (minV > p.latitude) {
                    minV = p.latitude;
                }

                if (maxV < p.latitude) {
                    maxV = p.latitude;
                }

                if (minH > p.longitude) {
                    minH = p.longitude;
                }

                if (maxH < p.longitude) {
                    maxH = p.longitude;
                }
            }
            // The array order is min latitude, max latitude, min longitude, max longitude.
            map.fitBounds(new double[]{minV, maxV, minH, maxH});
        }
        map.refresh();
    }

    public void destroy() {
        // This clears the list last received from onLocationUpdate.
        routePoints.clear();
        map.onDestroy();
        locationService.onDestroy();
        locationService.release();
    }

    public void pause() {
        locationService.onPause();
    }

    public void resume() {
        locationService.onResume();

    }

    /**
     * Setting state 4 draws the finished route at once; any other value is only stored.
     */
    public void setState(int state) {
        this.sportState = state;
        if (state == 4) {
            drawRoute();
        }
    }

    public void setRouteListener(RouteListener routeListener) {
        this.routeListener = routeListener;
    }

    public interface RouteListener {
        void onRouteUpdate(float speed, double distance);
    }
}
