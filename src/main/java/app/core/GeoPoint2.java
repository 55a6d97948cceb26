/*
 * Holds a longitude and latitude pair. of passes both values through CoordinateConverter before
 * storing them, while the constructor stores them unchanged.
 */
package app.core;

public class GeoPoint2 {
   /**
    * Built through of, so it holds the converted forms of 40.0 and 7.0.
    */
   public static GeoPoint2 DEFAULT_POINT = of(40.0D, 7.0D);
   public double longitude;
   public double latitude;

   public GeoPoint2(double longitude, double latitude) {
      this.longitude = longitude;
      this.latitude = latitude;
   }

   public static GeoPoint2 of(double longitudeValue, double latitudeValue) {
      return new GeoPoint2(CoordinateConverter.toLongitude(longitudeValue), CoordinateConverter.toLatitude(latitudeValue));
   }
}
