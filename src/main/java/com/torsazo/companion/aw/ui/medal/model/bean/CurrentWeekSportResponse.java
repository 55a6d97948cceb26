/*
 * Maps the JSON reply for the current week's sport progress: an error code, message and status
 * string around one nested object that carries the week number and the completed and standard
 * totals.
 */
package com.torsazo.companion.aw.ui.medal.model.bean;

import com.torsazo.android.common.json.JsonBean;

import com.google.gson.annotations.SerializedName;

public class CurrentWeekSportResponse implements JsonBean {

    @SerializedName("err_code")
    public int err_code;
    @SerializedName("err_msg")
    public String err_msg;
    @SerializedName("obj")
    public CurrentWeekSportBean currentWeekSportCompleteBean;
    public class CurrentWeekSportBean {
        @SerializedName("weekNum")
        public int weekNum;
        @SerializedName("completeHSInMs")
        public long completeHours;
        @SerializedName("standardHSInMs")
        public long standardHours;
    }

    @SerializedName("status")
    public String status;
}
