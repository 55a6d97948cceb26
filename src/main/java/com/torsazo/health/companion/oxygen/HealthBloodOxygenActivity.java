/*
 * A day-by-day blood oxygen screen built on NavigateDaysActivity. It supplies a
 * BloodOxygenDataSource, a BloodOxygenDayPage for each day, a page tracker and the picker date
 * mode. The base class drives navigation through these.
 */
package com.torsazo.health.companion.oxygen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.health.companion.ui.base.NavigateDaysActivity;
import com.torsazo.log.page.PageTracker;

import app.core.Analytics2;
import app.core.BloodOxygenDataSource;
import app.core.BloodOxygenDayPage;
import app.core.DayTimeRangePresenter;
import app.core.HealthStrings;
import app.core.Layouts;
import app.core.ResourceIds3;

public class HealthBloodOxygenActivity extends NavigateDaysActivity<BloodOxygenDataSource> {

    @Override
    public BloodOxygenDataSource createViewModel() {
        return new BloodOxygenDataSource();
    }

    @Override
    public PageTracker getPageTracker() {
        return Analytics2.getInstance().createPageTracker("health");
    }

    @Override
    public DayTimeRangePresenter<BloodOxygenDataSource> createPage(ViewGroup parent, int layoutId) {
        return new BloodOxygenDayPage(parent, layoutId);
    }

    @Override
    public DateMode getDateMode() {
        return DateMode.PickerMode;
    }

    /**
     * The back view closes the screen; every other click goes to the base class so its own
     * controls keep working.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds3.back) {
            finish();
        } else {
            super.onClick(v);
        }
    }

    /**
     * The views are looked up after super.onCreate, because they exist only once the base class
     * has set up the layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(ResourceIds3.back).setOnClickListener(this);
        TextView title = findViewById(ResourceIds3.titleText);
        title.setText(HealthStrings.public_blood_oxygen);
    }

    @Override
    public void onDateChanged(long timestamp) {
        super.onDateChanged(timestamp);
    }

    @Override
    public void initDateViews(ViewGroup parent) {
        // Inflates the date controls and attaches them directly to the parent that the base class
        // supplies.
        LayoutInflater.from(parent.getContext()).inflate(Layouts.dateViews, parent, true);
    }
}
