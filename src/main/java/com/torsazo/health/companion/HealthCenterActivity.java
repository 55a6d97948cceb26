/*
 * Hosts the day-by-day health overview, where each page is a DayListPresenter shown in list mode.
 * A month calendar can be opened, and the day picked there scrolls the pager back to that day. On
 * creation it reports the page start and wires the back and profile buttons. It reads an optional
 * "source" extra and, unless that source is "band", warns in a ConfirmDialog about health blocks
 * the current device only partly supports. It then requests syncs of goal and personal-info data
 * and sends a message asking the paired side to launch a data-sync intent. On destruction it syncs
 * the user profile, dismisses any open dialog and reports the page stop.
 */
package com.torsazo.health.companion;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.health.companion.system.WearDevices;
import com.torsazo.health.companion.system.UserProfileProvider;
import com.torsazo.health.companion.ui.DataBindBadgeView;
import com.torsazo.health.companion.ui.base.NavigateDaysActivity;
import com.torsazo.wear.msgproxy.MessageProxyClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.Analytics2;
import app.core.DataManager;
import app.core.OldTracker;
import app.core.ResourceIds3;
import app.core.LayoutRes;
import app.core.NamedPair;
import app.core.FeatureRelations;
import app.core.ConfirmDialog;
import app.core.UserManager;
import app.core.DayListPresenter;
import app.core.HealthViewModel;
import app.core.StringRes;
import app.core.DayTimeRangePresenter;
import app.core.TimeUtils2;

public class HealthCenterActivity extends NavigateDaysActivity<HealthViewModel> {

    /**
     * Holds the unsupported-feature warning while it is open; it is set to null after submit, so
     * onDestroy only dismisses a dialog that was not submitted.
     */
    public ConfirmDialog dialog;

    /**
     * Defaults to "watch" and is replaced in onCreate only by a non-empty "source" extra; the
     * value "band" suppresses the unsupported-feature dialog.
     */
    public String source = "watch";

    /**
     * Sends the same page identifier with "page_start" when enter is true and "page_stop"
     * otherwise; onCreate and onDestroy call it as a pair.
     */
    public static void reportPageState(boolean enter) {
        if (enter) {
            OldTracker.get().trackPageEvent("com.torsazo.companion.health.EntireHealthCenter", "page_start");
        } else {
            OldTracker.get().trackPageEvent("com.torsazo.companion.health.EntireHealthCenter", "page_stop");
        }
    }

    @Override
    public HealthViewModel createViewModel() {
        return new HealthViewModel();
    }

    /**
     * Returns the display names of health blocks whose first feature key lists the current device
     * type while the second key does not. Example: if the device type appears under the
     * steps-history title but not under the step-detail title, the wear block's name is added.
     * With no current device the result is an empty, immutable set.
     */
    public final Set<String> getUnconnectedFeatures() {
        // Keys are block-title string resource ids, and values pair two localized feature names
        // that are looked up as keys in featureDevices, so matching uses the current locale's
        // strings.
        Map<Integer, NamedPair<String, String>> block2Roles = new HashMap<>(3);
        block2Roles.put(StringRes.health_wear_name
                , NamedPair.of(getString(StringRes.health_history_steps_title), getString(StringRes.health_detail_step_title)));
        block2Roles.put(StringRes.health_measure_name
                , NamedPair.of(getString(StringRes.health_center_sports), getString(StringRes.health_sport_tense)));
        block2Roles.put(StringRes.health_sleep_name
                , NamedPair.of(getString(StringRes.health_sleep_title), getString(StringRes.health_sleep_ml)));

        WearDevices.Device currentDevice = UserProfileProvider.getInstance().getCurrentDevice(this);
        FeatureRelations featureRelations = UserProfileProvider.getInstance().getFeatureRelations(this);
        if (currentDevice == null) {
            return Collections.emptySet();
        }
        // A HashSet drops duplicate names, and it leaves the order of names joined into the dialog
        // message unspecified.
        Set<String> unconnected = new HashSet<>();
        for (Integer blockTitle : block2Roles.keySet()) {
            String firstKey = block2Roles.get(blockTitle).first;
            String secondKey = block2Roles.get(blockTitle).second;

            Set<String> related1 = featureRelations.featureDevices.get(firstKey);
            Set<String> related2 = featureRelations.featureDevices.get(secondKey);
            // A feature key missing from featureDevices counts as no match.
            boolean match1 = (related1 != null && related1.contains(currentDevice.deviceType));
            boolean match2 = (related2 != null && related2.contains(currentDevice.deviceType));
            if (match1 && !match2) {
                unconnected.add(getString(blockTitle));
            }
        }

        return unconnected;
    }

    @Override
    public DayTimeRangePresenter<HealthViewModel> createPage(ViewGroup parent, int realPageId) {
        // isSecondPhone comes from the base activity and is passed unchanged to every page.
        return new DayListPresenter(parent, realPageId, isSecondPhone);
    }

    @Override
    public DateMode getDateMode() {
        return DateMode.ListMode;
    }

    /**
     * Opens the month calendar with request code 1. When the current page is a DayListPresenter,
     * its start time is passed as the day to highlight; otherwise the calendar falls back to the
     * current time.
     */
    @Override
    public void onExtraClick() {
        Intent intent = new Intent(HealthCenterActivity.this, HealthMonthCalendarActivity.class);
        if (currentPage instanceof DayListPresenter) {
            intent.putExtra("extra.SELECTED_TIME", currentPage.getStartMillis());
        }
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 1 that carry extras are handled; the result code itself is
        // not checked.
        if (requestCode != 1 || data == null || data.getExtras() == null) {
            return;
        }
        // If the result lacks "extra.START_TIME", today's day start is used, so the pager moves to
        // today when that day is loaded.
        long defaultTime = TimeUtils2.getDayStart(System.currentTimeMillis())
                .getTimeInMillis();
        long startTime = data.getLongExtra("extra.START_TIME", defaultTime);
        List<Long> days = ((HealthViewModel) viewModel).getDayStarts();

        // Searches from the newest end backwards; each Long element unboxes for the comparison, so
        // days match by value. If no loaded day matches, nothing scrolls.
        if (days != null && days.size() > 0) {
            for (int i = days.size() - 1; i >= 0; i--) {
                if (days.get(i) == startTime) {
                    skipNextResume = true;
                    scrollCalendarTo(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes the screen. The profile button logs its click to both trackers,
        // opens the profile and dismisses the data-bind badge. Any other id goes to the base
        // class.
        if (v.getId() == ResourceIds3.return_arrow) {
            finish();
        } else if (v.getId() == ResourceIds3.mine_button) {
            OldTracker.get().trackClick("health_go_profile");
            Analytics2.getInstance().newEvent("fitness").click().page("health_center").button("health_info").track();
            UserProfileProvider.getInstance().openProfile(this);
            DataBindBadgeView.dismissBadge();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean isRangeCheckEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportPageState(true);

        // The profile button keeps its listener even when the provider reports the profile hidden
        // and the button is removed from layout.
        ImageView mineButton = (ImageView) findViewById(ResourceIds3.mine_button);
        mineButton.setOnClickListener(this);
        if (UserProfileProvider.getInstance().isProfileHidden()) {
            mineButton.setVisibility(View.GONE);
        }
        findViewById(ResourceIds3.return_arrow).setOnClickListener(this);

        Intent intent = getIntent();
        // A missing or empty "source" keeps the default "watch".
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("source"))) {
            source = intent.getStringExtra("source");
        }

        Set<String> unconnected = getUnconnectedFeatures();
        if (!unconnected.isEmpty() && !source.equals("band")) {
            // Names are joined with "/", so two unsupported blocks become one string with a slash
            // between their names inside the unsupported_describe message.
            String joinedNames = TextUtils.join("/", unconnected);

            dialog = new ConfirmDialog(this);
            dialog.setTitleAndMessage(getString(StringRes.unsupported_title)
                    , getString(StringRes.unsupported_describe, joinedNames));
            dialog.setSubmitText(getString(StringRes.unsupported_button));
            // Submit dismisses the dialog and clears the field; cancel does nothing here.
            dialog.setActionListener(new ConfirmDialog.DialogActionListener() {
                @Override
                public void onSubmit() {
                    dialog.dismiss();
                    dialog = null;
                }

                @Override
                public void onCancel() {
                    // ignore
                }
            });
            dialog.show();
        }
        // 同步数据
        long currentTime = System.currentTimeMillis();
        // Each sync covers the range from 0 to now for one data type: three daily goals, then four
        // profile fields.
        DataManager.getInstance().syncData(0, currentTime, DataType.GoalTodayExercise);
        DataManager.getInstance().syncData(0, currentTime, DataType.GoalTodayActive);
        DataManager.getInstance().syncData(0, currentTime, DataType.GoalTodayStep);
        DataManager.getInstance().syncData(0, currentTime, DataType.InfoGender);
        DataManager.getInstance().syncData(0, currentTime, DataType.InfoBirthday);
        DataManager.getInstance().syncData(0, currentTime, DataType.InfoHeight);
        DataManager.getInstance().syncData(0, currentTime, DataType.InfoWeight);
        // The payload is a JSON object whose "intent" is an intent URI with the DATA_SYNC action
        // and string extra path=sync, plus an empty permission and type 2. It is encoded to bytes
        // with the platform default charset.
        MessageProxyClient.getInstance().sendMessage("/companion/launch_intent", ("{\"intent\":\"intent:#Intent;action=com.torsazo.health.action.DATA_SYNC;"
                + "S.path=sync;end\",\"permission\":\"\",\"type\":2}").getBytes());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs on every destroy with the current user id and session token, passing false as the
        // last flag.
        UserProfileProvider.getInstance().syncUserProfile(UserManager.getUserId(), UserManager.getSessionToken(), false);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        reportPageState(false);
    }

    @Override
    public void initDateViews(ViewGroup parent) {
        // Inflates the entire-list title layout and attaches it to the given parent.
        LayoutInflater.from(parent.getContext()).inflate(LayoutRes.list_title_entire, parent, true);
    }
}
