/*
 * Holds a place's coordinates, province, city and sublocality as a JSON bean; toString prints them
 * in its own order, province first.
 */
package app.core;

import com.torsazo.android.common.json.JsonBean;

public class LocationCityBean implements JsonBean {

  public double lat;
  public String sublocality;
  public String province;
  public double lng;
  public String city;

  @Override public String toString() {
    return "LocationCityBean{"
        + "province='" + province + '\''
        + ", lat=" + lat
        + ", lng=" + lng
        + ", sublocality='" + sublocality + '\''
        + ", city='" + city + '\''
        + '}';
  }
}
