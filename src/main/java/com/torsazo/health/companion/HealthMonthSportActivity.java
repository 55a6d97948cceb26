/*
 * Shows the month sport screen by hosting a SportFragment titled with month_sport_title, and syncs
 * the user profile when destroyed.
 */
package com.torsazo.health.companion;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.torsazo.health.companion.system.UserProfileProvider;

import app.core.SportFragment;
import app.core.UserManager;
import app.core.StringRes;
import app.core.FragmentHostActivity;

public class HealthMonthSportActivity extends FragmentHostActivity {

    @Override
    public Fragment createFragment() {
        SportFragment fragment = new SportFragment();
        // source comes from the host base class; only the value "from_mcu" is passed on, and any
        // other value leaves the fragment's source unset.
        if (TextUtils.equals("from_mcu", source)) {
            fragment.setSource(source);
        }
        return fragment;
    }

    @Override
    public int getTitleRes() {
        return StringRes.month_sport_title;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy with the current user id and session token, passing false as the
        // last flag, as the health center does.
        UserProfileProvider.getInstance().syncUserProfile(UserManager.getUserId(), UserManager.getSessionToken(), false);
    }
}
