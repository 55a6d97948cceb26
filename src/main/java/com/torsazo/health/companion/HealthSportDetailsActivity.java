/*
 * Shows one sport record full screen. On first creation it builds a SportDetailFragment from the
 * intent's "sportId", "type" and "devicePage" extras. It then sets the activity category derived
 * from the sport type and adds the fragment to the content root.
 */
package com.torsazo.health.companion;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.torsazo.health.common.data.pojo.SportType;
import com.torsazo.log.page.PageTracker;

import app.core.Analytics2;
import app.core.SportDetailFragment;
import app.core.BaseActivity;
import app.core.CategoryMapper;

public class HealthSportDetailsActivity extends BaseActivity {

    @Override
    public PageTracker getPageTracker() {
        return Analytics2.getInstance().pageTracker("fitness");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = new SportDetailFragment();
            Bundle args = new Bundle();
            SportType type = (SportType) getIntent().getSerializableExtra("type");
            // devicePage defaults to false when the extra is absent.
            boolean enteredFromDevice = getIntent().getBooleanExtra("devicePage", false);
            args.putString("sportId", getIntent().getStringExtra("sportId"));
            args.putSerializable("type", type);
            args.putBoolean("devicePage", enteredFromDevice);
            fragment.setArguments(args);

            // The category is set only on first creation, inside the same check as the fragment,
            // so recreation does not set it again.
            String tailor = CategoryMapper.fromSportType(type);
            setCategory(tailor);

            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }
}
