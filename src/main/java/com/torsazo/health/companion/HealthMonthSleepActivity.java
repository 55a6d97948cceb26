/*
 * Shows the month sleep screen by letting FragmentHostActivity host a new ItemListLoader fragment
 * titled with month_sleep_title.
 */
package com.torsazo.health.companion;

import androidx.fragment.app.Fragment;

import app.core.ItemListLoader;
import app.core.StringRes;
import app.core.FragmentHostActivity;

public class HealthMonthSleepActivity extends FragmentHostActivity {

    @Override
    public Fragment createFragment() {
        return new ItemListLoader();
    }

    @Override
    public int getTitleRes() {
        return StringRes.month_sleep_title;
    }
}
