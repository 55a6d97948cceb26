package com.torsazo.companion.aw.ui.medal.model.bean;

import com.torsazo.android.common.json.JsonBean;

import app.core.JsonName;

public class CurrentWeekSportResponse implements JsonBean {

    @JsonName("err_code")
    public int err_code;
    @JsonName("err_msg")
    public String err_msg;
    /**
     * The JSON key "obj" carries the single current-week entry.
     */
    @JsonName("obj")
    public CurrentWeekSportBean currentWeekSportCompleteBean;
    /**
     * Non-static inner class, so an instance needs an enclosing response instance.
     */
    public class CurrentWeekSportBean {
        @JsonName("weekNum")
        public int weekNum;
        @JsonName("completeHSInMs")
        public long completeHours;
        @JsonName("standardHSInMs")
        public long standardHours;
    }

    @JsonName("status")
    public String status;
}
