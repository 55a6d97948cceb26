/*
 * Maps the monthly sport reply. Besides the error code, message and status, it holds a list of
 * months, each with a month label and its weeks carrying dates, week number and the completed and
 * standard totals.
 */
package com.torsazo.companion.aw.ui.medal.model.bean;

import com.torsazo.android.common.json.JsonBean;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SportMonthResponse implements JsonBean {
    @SerializedName("err_code")
    public int err_code;
    @SerializedName("err_msg")
    public String err_msg;
    @SerializedName("status")
    public String status;
    @SerializedName("list")
    public List<MonthSportBean> sportWeekOfMonthCompleteBeans;
    public static class MonthSportBean{
        @SerializedName("month")
        public String month;
        @SerializedName("weekList")
        public List<WeekSportResponseBean> weekList;
        public class WeekSportResponseBean{
            @SerializedName("weekNum")
            public int weekNum;
            @SerializedName("firstDate")
            public String firstDate;
            @SerializedName("lastDate")
            public String lastDate;
            /**
             * Both totals come from the completeHSInMs and standardHSInMs keys, and
             * SportMonthBean.fromMonthResponse copies them unchanged into its week beans.
             */
            @SerializedName("completeHSInMs")
            public long completeHours;
            @SerializedName("standardHSInMs")
            public long standardHours;
        }
    }
}
