/*
 * Builds a multi-choice list of launchable apps, one row per package, sorted by display name. Each
 * row whose package is on NotificationDataSetting's blacklist is ticked. A row's position is its
 * index into mApps, which maps each tap back to a package that is written straight to the
 * blacklist. The result is set once during creation, so the caller gets RESULT_OK however the
 * screen is left.
 */
package com.torsazo.companion;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The apps whose notifications are not sent to the watch: every launchable app of the phone, the
 * ones on the current watch's blacklist checked. Checking or unchecking an app changes the list at
 * once; NotificationActivity gets RESULT_OK when the screen closes.
 */
public class NotifyBlacklistActivity extends AppCompatActivity {

    /**
     * Row i of the ListView is entry i here.
     */
    private final List<ResolveInfo> mApps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.notify_blacklist_title);
        final ListView listView = new ListView(this);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        setContentView(listView);

        final PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            // An app with several launcher activities resolves more than once. Only the first
            // entry for a package is kept, and this app's own package is skipped.
            boolean listed = false;
            for (ResolveInfo app : mApps) {
                listed |= app.activityInfo.packageName.equals(pkg);
            }
            if (!listed && !pkg.equals(getPackageName())) {
                mApps.add(info);
            }
        }
        // Sorting happens before the labels are built and the checks are set, so the labels,
        // checks and mApps share one order.
        Collections.sort(mApps, new ResolveInfo.DisplayNameComparator(pm));

        List<String> labels = new ArrayList<>();
        for (ResolveInfo app : mApps) {
            labels.add(app.loadLabel(pm).toString());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        List<String> blacklist = NotificationDataSetting.getBlacklistPackageName(this);
        for (int i = 0; i < mApps.size(); i++) {
            listView.setItemChecked(i, blacklist.contains(mApps.get(i).activityInfo.packageName));
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String pkg = mApps.get(position).activityInfo.packageName;
            // In CHOICE_MODE_MULTIPLE the ListView has already toggled the row when this listener
            // runs, so isItemChecked gives the new state.
            if (listView.isItemChecked(position)) {
                NotificationDataSetting.addAppToBlackList(this, pkg);
            } else {
                NotificationDataSetting.removeAppFromBlackList(this, pkg);
            }
        });
        setResult(Activity.RESULT_OK);
    }
}
