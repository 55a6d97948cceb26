/*
 * Copies the server reply beans into one plain model used two ways. fromMonthResponse fills a
 * month label and its list of weeks. fromCurrentWeek fills only the top-level week number and
 * totals.
 */
package com.torsazo.companion.aw.ui.medal.model.bean;

import java.util.ArrayList;
import java.util.List;

public class SportMonthBean {
    public String  month;
    public List<SportWeekBean> weeks;
    public static SportMonthBean fromMonthResponse(SportMonthResponse.MonthSportBean bean){
        SportMonthBean sportMonthBean=new SportMonthBean();
        sportMonthBean.month=bean.month;
        sportMonthBean.weeks=new ArrayList<>();
        // Keeps weekList order, one SportWeekBean per entry. An empty list yields an empty weeks
        // list, but weekList must be non-null or the loop throws.
        for (SportMonthResponse.MonthSportBean.WeekSportResponseBean weekBean:bean.weekList){
            SportWeekBean weekBean1=new SportWeekBean();
            weekBean1.completeHours=weekBean.completeHours;
            weekBean1.firstDate=weekBean.firstDate;
            weekBean1.lastDate=weekBean.lastDate;
            weekBean1.standardHours=weekBean.standardHours;
            weekBean1.weekNum=weekBean.weekNum;
            sportMonthBean.weeks.add(weekBean1);
        }

        return sportMonthBean;
    }
    public static SportMonthBean fromCurrentWeek(CurrentWeekSportResponse.CurrentWeekSportBean bean){
        SportMonthBean sportMonthBean=new SportMonthBean();
        // Only the week totals are set here, so month and weeks stay null for objects built this
        // way.
        sportMonthBean.completeHours=bean.completeHours;
        sportMonthBean.standardHours=bean.standardHours;
        sportMonthBean.weekNum=bean.weekNum;
        return sportMonthBean;
    }
    public long completeHours;
    public long standardHours;
    public int weekNum;
    public static class SportWeekBean{
        public long completeHours;
        public long standardHours;
        public int weekNum;
        public String firstDate;
        public String lastDate;

    }

}
