/*
 * Shows sleep details by placing a SleepDetailFragment into the fragment host of
 * activity_sleep_details, with the toolbar hidden. The fragment receives the intent's "sportId"
 * extra, and page events go to the "fitness" tracker.
 */
package com.torsazo.health.companion;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.torsazo.log.page.PageTracker;

import app.core.Analytics2;
import app.core.ResourceIds3;
import app.core.LayoutRes;
import app.core.SleepDetailFragment;
import app.core.BaseActivity;

public class HealthSleepDetailsActivity extends BaseActivity {

    @Override
    public PageTracker getPageTracker() {
        return Analytics2.getInstance().pageTracker("fitness");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_sleep_details);
        hideToolBar();

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it and adding again would duplicate it. Allowing state loss lets the
        // commit proceed even after state is saved.
        if (savedInstanceState == null) {
            Fragment fragment = new SleepDetailFragment();
            Bundle args = new Bundle();
            args.putString("sportId", getIntent().getStringExtra("sportId"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(ResourceIds3.toolbar_campaign_fragment_host, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
