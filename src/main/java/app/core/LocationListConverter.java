/*
 * Maps each Android Location, in list order, to a LocationPoint. Each point gets the location's
 * timestamp, coordinates converted by GeoUtil from GPS, and the location's speed when it has one.
 */
package app.core;

import android.location.Location;

import com.torsazo.wear.util.GeoPoint;
import com.torsazo.wear.util.GeoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts Android locations to location points in Baidu coordinates.
 */
public class LocationListConverter
    implements DataConverter<List<Location>, List<LocationPoint>>
{
  @Override
  public List<LocationPoint> convert(List<Location> locations)
  {
    List<LocationPoint> points = new ArrayList<>(locations.size());
    for (Location location : locations)
    {
      LocationPoint point = new LocationPoint(location.getTime());
      GeoPoint geoPoint = GeoPoint.parseFromDouble(location.getLatitude(),
          location.getLongitude());
      geoPoint = GeoUtil.convertGPSToBaiduGeo(geoPoint);
      point.latitude = geoPoint.getLat();
      point.longitude = geoPoint.getLng();
      // Accuracy is set to 7 for every point and is not taken from the Location.
      point.accuracy = 7f;
      // Without a speed, point.speed keeps LocationPoint's default.
      if (location.hasSpeed())
      {
        point.speed = location.getSpeed();
      }
      points.add(point);
    }
    return points;
  }
}
