package com.torsazo.companion.aw.ui.medal.model.bean;

import com.torsazo.android.common.json.JsonBean;

import java.util.List;

import app.core.JsonName;

public class SportMonthResponse implements JsonBean {
    @JsonName("err_code")
    public int err_code;
    @JsonName("err_msg")
    public String err_msg;
    @JsonName("status")
    public String status;
    /**
     * The JSON key "list" holds one entry per month.
     */
    @JsonName("list")
    public List<MonthSportBean> sportWeekOfMonthCompleteBeans;
    public static class MonthSportBean{
        @JsonName("month")
        public String month;
        @JsonName("weekList")
        public List<WeekSportResponseBean> weekList;
        /**
         * Non-static inner class, so every instance is tied to an enclosing MonthSportBean
         * instance.
         */
        public class WeekSportResponseBean{
            @JsonName("weekNum")
            public int weekNum;
            @JsonName("firstDate")
            public String firstDate;
            @JsonName("lastDate")
            public String lastDate;
            /**
             * Filled from the key completeHSInMs. The value is stored exactly as received.
             */
            @JsonName("completeHSInMs")
            public long completeHours;
            @JsonName("standardHSInMs")
            public long standardHours;
        }
    }
}
