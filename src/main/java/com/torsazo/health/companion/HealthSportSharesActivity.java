/*
 * Shows a share page for one sport record, and a non-null "sportId" extra is required. Without it,
 * a network-error toast is shown and the screen closes at once. With an id, first creation builds
 * a SportShareFragment from the id and "type" extras, sets the category derived from the type, and
 * adds the fragment to the content root.
 */
package com.torsazo.health.companion;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torsazo.health.common.data.pojo.SportType;
import com.torsazo.log.page.PageTracker;

import app.core.Analytics2;
import app.core.BaseActivity;
import app.core.StringRes;
import app.core.CategoryMapper;
import app.core.SportShareFragment;

public class HealthSportSharesActivity extends BaseActivity {

    @Override
    public PageTracker getPageTracker() {
        return Analytics2.getInstance().pageTracker("fitness");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String sportId = getIntent().getStringExtra("sportId");
        // Only a missing extra fails this check; an empty string still passes.
        if (sportId != null) {
            // On recreation neither the fragment nor the category is set again, since the fragment
            // manager restores the fragment.
            if (savedInstanceState == null) {
                Fragment fragment = new SportShareFragment();
                Bundle args = new Bundle();
                SportType type = (SportType) getIntent().getSerializableExtra("type");
                args.putString("sportId", sportId);
                args.putSerializable("type", type);
                fragment.setArguments(args);

                String tailor = CategoryMapper.fromSportType(type);
                setCategory(tailor);

                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, fragment)
                        .commit();
            }
        } else {
            Toast.makeText(this, StringRes.network_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
