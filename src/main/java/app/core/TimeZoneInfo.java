/*
 * JSON bean for one time-zone entry. Gson maps display_type and time_zone onto their fields.
 */
package app.core;

import com.torsazo.android.common.json.JsonBean;

public class TimeZoneInfo implements JsonBean {
    public int id;
    public String name;
    public String zone;
    public String room;
    @com.google.gson.annotations.SerializedName("display_type")
    public String displayType;
    @com.google.gson.annotations.SerializedName("time_zone")
    public String timezone;
}
