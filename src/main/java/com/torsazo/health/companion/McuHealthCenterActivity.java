/*
 * Shows the health center as pages of days, each page built as a goal card presenter in list mode.
 * The extra action opens a month calendar, and the day it returns is scrolled to when it is among
 * the view model's day starts. On creation it works out which features the current device supports
 * only on the phone side, and shows a warning dialog listing them unless the "source" extra is
 * "band". Page start and stop events bracket onCreate and onDestroy, and the dialog is held in a
 * field so it can be dismissed at either end.
 */
package com.torsazo.health.companion;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torsazo.health.companion.system.WearDevices;
import com.torsazo.health.companion.system.UserProfileProvider;
import com.torsazo.health.companion.ui.DataBindBadgeView;
import com.torsazo.health.companion.ui.base.McuNavigateDaysActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.Analytics2;
import app.core.ConfirmDialog;
import app.core.DayTimeRangePresenter;
import app.core.FeatureRelations;
import app.core.GoalCardHolder;
import app.core.HealthCenterViewModel;
import app.core.LayoutRes;
import app.core.NamedPair;
import app.core.OldTracker;
import app.core.ResourceIds3;
import app.core.StringRes;
import app.core.TimeUtils2;

public class McuHealthCenterActivity extends McuNavigateDaysActivity<HealthCenterViewModel> {

    /**
     * Sends the same page id with "page_start" when true and "page_stop" otherwise; onCreate
     * passes true and onDestroy passes false.
     */
    public static void reportPageState(boolean started) {
        if (started) {
            OldTracker.get().trackPageEvent("com.torsazo.companion.health.EntireHealthCenter", "page_start");
        } else {
            OldTracker.get().trackPageEvent("com.torsazo.companion.health.EntireHealthCenter", "page_stop");
        }
    }

    /**
     * Replaced only by a non-empty "source" extra in onCreate; the value "band" is the only one
     * that suppresses the warning dialog.
     */
    public String source = "watch";
    /**
     * Non-null only between show and either submit or destroy, so each path that dismisses it also
     * clears it.
     */
    public ConfirmDialog confirmDialog;

    @Override
    public HealthCenterViewModel createViewModel() {
        return new HealthCenterViewModel();
    }

    /**
     * Maps each feature name to a pair of phone key and watch key, and returns the name when the
     * current device type is listed under the phone key but not under the watch key. For example,
     * a device type listed for the first phone key and absent from the first watch key adds the
     * first feature name. A feature supported on both sides, or on neither, is left out.
     */
    public final Set<String> getUnsupportedFeatureNames() {
        Map<Integer, NamedPair<String, String>> features = new HashMap<>(3);
        features.put(StringRes.firstFeatureName, NamedPair.of(getString(StringRes.firstFeaturePhoneKey),
                getString(StringRes.firstFeatureWatchKey)));
        features.put(StringRes.secondFeatureName, NamedPair.of(getString(StringRes.secondFeaturePhoneKey),
                getString(StringRes.secondFeatureWatchKey)));
        features.put(StringRes.thirdFeatureName, NamedPair.of(getString(StringRes.thirdFeaturePhoneKey),
                getString(StringRes.thirdFeatureWatchKey)));

        WearDevices.Device watch = UserProfileProvider.getInstance().getCurrentDevice(this);
        FeatureRelations relations = UserProfileProvider.getInstance().getFeatureRelations(this);

        // With no current device the result is empty, and relations is never read.
        if (watch == null) {
            return Collections.emptySet();
        }

        Set<String> result = new HashSet<>();

        for (Integer stringRes : features.keySet()) {
            String phoneOnly = features.get(stringRes).first;
            String watchOnly = features.get(stringRes).second;

            // A key with no entry in featureDevices counts as not supported on that side.
            Set<String> phoneOnlyBrands = relations.featureDevices.get(phoneOnly);
            Set<String> watchOnlyBrands = relations.featureDevices.get(watchOnly);

            boolean phoneOnlySupportedOnPhone = phoneOnlyBrands != null && phoneOnlyBrands.contains(watch.deviceType);
            boolean watchOnlySupportedOnPhone = watchOnlyBrands != null && watchOnlyBrands.contains(watch.deviceType);

            if (phoneOnlySupportedOnPhone && !watchOnlySupportedOnPhone) {
                result.add(getString(stringRes));
            }
        }

        return result;
    }

    @Override
    public DayTimeRangePresenter<HealthCenterViewModel> createPage(ViewGroup parent, int pageCount) {
        return new GoalCardHolder(parent, pageCount);
    }

    @Override
    public DateMode getDateMode() {
        return DateMode.ListMode;
    }

    @Override
    public void onExtraClick() {
        Intent intent = new Intent(this, HealthMonthCalendarActivity.class);
        // The selected time is passed only when the current page is a DayTimeRangePresenter;
        // otherwise the calendar opens with nothing selected.
        if (currentPage instanceof DayTimeRangePresenter) {
            intent.putExtra("extra.SELECTED_TIME", currentPage.getStartMillis());
        }
        // Request code 1 is the one onActivityResult accepts.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and results that carry no extras, such as a closed calendar
        // that set no data.
        if (requestCode != 1 || data == null || data.getExtras() == null) {
            return;
        }
        // When "extra.START_TIME" is missing, the fallback is the start of today.
        long defaultInMillis = TimeUtils2.getDayStart(System.currentTimeMillis()).getTimeInMillis();
        long selectedTimeInMillis =
                data.getLongExtra("extra.START_TIME", defaultInMillis);
        List<Long> timestamps = viewModel.getDayStarts();

        // 找到
        if (timestamps != null && timestamps.size() > 0) {
            // Searches from the newest day start backwards for an exact match on the millisecond
            // value; when nothing matches, the view is left where it was.
            for (int i = timestamps.size() - 1; i >= 0; i--) {
                if (timestamps.get(i) == selectedTimeInMillis) {
                    // Raised only when a match is found, together with the scroll to that index.
                    skipNextResume = true;
                    scrollCalendarTo(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds3.backButton) {
            finish();
        } else if (v.getId() == ResourceIds3.profileButton) {
            OldTracker.get().trackClick("health_go_profile");
            Analytics2.getInstance().category("fitness").click().page("health_center").button("health_info")
                    .track();
            UserProfileProvider.getInstance().openProfile(this);
            // Opening the profile also dismisses the badge.
            DataBindBadgeView.dismissBadge();
        } else {
            // Any other view id is handled by the base class.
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

        ImageView goProfile = findViewById(ResourceIds3.profileButton);
        goProfile.setOnClickListener(this);

        findViewById(ResourceIds3.backButton).setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("source"))) {
            source = intent.getStringExtra("source");
        }

        Set<String> names = getUnsupportedFeatureNames();
        // The dialog appears only when some feature is unsupported and the page was not opened
        // with source "band".
        if (!names.isEmpty() && !source.equals("band")) {
            // Names are joined with "/", so two features give "A/B"; their order follows HashSet
            // iteration and is not fixed.
            String ms = TextUtils.join("/", names);
            confirmDialog = new ConfirmDialog(this);
            confirmDialog.setContent(getString(StringRes.unsupportedDialogTitle),
                    getString(StringRes.unsupportedDialogMessage, ms));
            confirmDialog.setConfirmText(getString(StringRes.unsupportedDialogConfirm));
            confirmDialog.setActionListener(new ConfirmDialog.DialogActionListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onSubmit() {
                    // Submit dismisses and clears the field, so onDestroy does not dismiss it a
                    // second time; cancel leaves the dialog as it is.
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
            });
            confirmDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Covers a dialog that is still showing when the activity is destroyed.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        reportPageState(false);
    }

    @Override
    public void initDateViews(ViewGroup parent) {
        // The date bar layout is attached straight into the parent.
        LayoutInflater.from(parent.getContext()).inflate(LayoutRes.healthCenterDateBar, parent, true);
    }
}
