/*
 * Shows a sleep share page by adding a SleepDetailFragment2, given the intent's "sleepId" extra,
 * to the fragment host of activity_sport_share; it returns no page tracker.
 */
package com.torsazo.health.companion;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.torsazo.log.page.PageTracker;

import app.core.ResourceIds3;
import app.core.LayoutRes;
import app.core.BaseActivity;
import app.core.SleepDetailFragment2;

public class HealthSleepSharesActivity extends BaseActivity {

    @Override
    public PageTracker getPageTracker() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_sport_share);

        // The fragment is added only on first creation, so a recreated activity keeps the restored
        // fragment instead of a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = new SleepDetailFragment2();
            Bundle args = new Bundle();
            args.putString("sleepId", getIntent().getStringExtra("sleepId"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(ResourceIds3.toolbar_campaign_fragment_host, fragment)
                    .commit();
        }
    }
}
