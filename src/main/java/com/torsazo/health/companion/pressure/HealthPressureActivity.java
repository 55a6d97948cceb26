/*
 * Hosts the day-by-day pressure screen on top of a day-navigation base activity. It gives the base
 * a page tracker, the date picker mode, a header layout, a PressureDataLoader as the view model,
 * and a PressureRateViewHolder for each day page. The only click handling it adds is for the back
 * view, which closes the activity.
 */
package com.torsazo.health.companion.pressure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsazo.health.companion.ui.base.NavigateDaysActivity;
import com.torsazo.log.page.PageTracker;

import app.core.Analytics2;
import app.core.DayTimeRangePresenter;
import app.core.LayoutRes;
import app.core.PressureDataLoader;
import app.core.PressureRateViewHolder;
import app.core.ResourceIds3;

public class HealthPressureActivity extends NavigateDaysActivity<PressureDataLoader> {
    @Override
    public PageTracker getPageTracker() {
        return Analytics2.getInstance().getPageTracker("health");
    }

    @Override
    public DayTimeRangePresenter<PressureDataLoader> createPage(ViewGroup parent, int day) {
        // A new presenter is built for each requested day and is created inside the given parent.
        return new PressureRateViewHolder(parent, day);
    }


    @Override
    public DateMode getDateMode() {
        return DateMode.PickerMode;
    }



    @Override
    public void onClick(View view) {
       // Any view id other than back falls through to the base implementation, so the base's own
       // click handling still runs.
       if(view.getId() == ResourceIds3.back) {
           finish();
       } else {
           super.onClick(view);
       }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because the back view can only be found once the base has
        // built the view hierarchy.
        findViewById(ResourceIds3.back).setOnClickListener(this);
    }

    @Override
    public void initDateViews(ViewGroup header) {
        // attachToRoot is true, so the inflated header is added straight into the supplied group.
        LayoutInflater.from(header.getContext()).inflate(LayoutRes.health_pressure_header, header, true);
    }


    @Override
    public void onDateChanged(long dateTime) {
        super.onDateChanged(dateTime);
    }

    @Override
    public PressureDataLoader createViewModel() {
        return new PressureDataLoader();
    }
}
