/*
 * Hosts a sport detail fragment: it copies the "sportId" and "type" extras into the fragment's
 * arguments, sets the analytics category from the sport type, and reports page tracking under
 * "fitness".
 */
package com.torsazo.health.companion;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.torsazo.health.common.data.pojo.SportType;
import com.torsazo.log.page.PageTracker;

import app.core.Analytics2;
import app.core.BaseActivity;
import app.core.CategoryMapper;
import app.core.LayoutRes;
import app.core.ResourceIds3;
import app.core.SportDetailFragment2;

public class McuHealthSportDetailsActivity extends BaseActivity {

    @Override
    public PageTracker getPageTracker() {
        return Analytics2.getInstance().pageTracker("fitness");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.sportDetailsActivity);
        // The fragment is added only on a fresh start; after a recreation the fragment manager
        // restores it, and adding another would give two fragments.
        if (savedInstanceState == null) {

            Fragment sportDetailFragment = new SportDetailFragment2();

            Bundle bundle = new Bundle();
            SportType type = (SportType) getIntent().getSerializableExtra("type");

            bundle.putString("sportId",
                    getIntent().getStringExtra("sportId"));

            bundle.putSerializable("type", type);

            sportDetailFragment.setArguments(bundle);

            // Needs a non-null "type" extra, since its typeCode is read here; the category is
            // taken from the SportType that code resolves to.
            setCategory(CategoryMapper.fromSportType(SportType.from(type.typeCode)));
            getSupportFragmentManager().beginTransaction().add(ResourceIds3.fragmentContainer, sportDetailFragment).commit();
        }
    }
}
