/*
 * Shows heart-rate data one day per page using a date picker, with each page built as a
 * HeartRatePresenter. The back arrow closes the screen, and any other click goes to the base
 * class. onCreate reads source from the intent, and createPage uses it to tag new pages; page
 * events go to the "health" tracker.
 */
package com.torsazo.health.companion;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsazo.health.companion.ui.base.NavigateDaysActivity;
import com.torsazo.log.page.PageTracker;

import app.core.Analytics2;
import app.core.ResourceIds3;
import app.core.LayoutRes;
import app.core.HeartRatePresenter;
import app.core.DayTimeRangePresenter;
import app.core.HeartRateViewModel;

public class HealthHeartRateActivity extends NavigateDaysActivity<HeartRateViewModel> {

    /**
     * Holds the value of the string extra named "from_mcu", or null when that extra is absent.
     */
    public String source;

    @Override
    public PageTracker getPageTracker() {
        return Analytics2.getInstance().pageTracker("health");
    }

    @Override
    public HeartRateViewModel createViewModel() {
        return new HeartRateViewModel();
    }

    @Override
    public DayTimeRangePresenter<HeartRateViewModel> createPage(ViewGroup parent, int realPageId) {
        HeartRatePresenter pageView = new HeartRatePresenter(parent, realPageId);
        // Only an extra value equal to "from_mcu" tags the presenter; TextUtils.equals returns
        // false for a null source instead of throwing.
        if (TextUtils.equals("from_mcu", source)) {
            pageView.setSource("from_mcu");
        }
        return pageView;
    }

    @Override
    public DateMode getDateMode() {
        return DateMode.PickerMode;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds3.return_arrow) {
            finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getStringExtra("from_mcu");
        findViewById(ResourceIds3.return_arrow).setOnClickListener(this);
    }

    @Override
    public void initDateViews(ViewGroup parent) {
        LayoutInflater.from(parent.getContext()).inflate(LayoutRes.list_title_heart_rate, parent, true);
    }
}
