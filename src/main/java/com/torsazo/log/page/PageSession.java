/*
 * Accumulates how long one page stays visible and reports it once: show() opens a visible
 * interval, hide() closes it into the total, and destroyAndReport() sends entry time, total,
 * category and extras as one page-view event.
 */
package com.torsazo.log.page;

import android.os.SystemClock;

import com.torsazo.log.CommonTrack;
import com.torsazo.log.Properties;

import app.core.Logger2;

class PageSession {
    private final String name;
    private String category;
    /**
     * Wall-clock milliseconds from the first show(); it stays 0 if the page was never shown.
     */
    private long pageEnterTime; // Page 开始时间戳
    private long visibleStart;   // Page 当前显示统计起始时间
    private long duration;      // Page 当前总显示时间
    private Properties extras; // Page 额外参数

    public PageSession(String name, String category, Properties extras) {
        this.name = name;
        this.category = category;
        this.pageEnterTime = 0;
        this.visibleStart = 0;
        this.duration = 0;
        this.extras = extras;
    }

    public void destroyAndReport(CommonTrack.BuilderFactory builderFactory) {
        Logger2.info(PageTracker.TAG,"Send report for %s (%s) with time %d +%d",
                name, category, pageEnterTime, duration);
        builderFactory.view().page(name)
                .startTime(pageEnterTime).duration(duration)
                .category(category).extras(extras).track();
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public void hide() {
        long now = SystemClock.elapsedRealtime();
        // Uses the elapsed-realtime clock, so showing at 1000 and hiding at 4000 adds 3000; a hide
        // with no open interval adds nothing.
        if(visibleStart > 0 && now > visibleStart) {
            duration += (now - visibleStart);
        }
        visibleStart = 0;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void show() {
        long now = SystemClock.elapsedRealtime();
        // A later show() keeps the first entry time but restarts the interval, so only intervals
        // closed by hide() reach the report.
        if(pageEnterTime == 0) {
            pageEnterTime = System.currentTimeMillis();
        }
        visibleStart = now;
    }
}
