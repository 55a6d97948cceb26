package com.torsazo.assistant.mcu.ui.settings.remind;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torsazo.companion.ai.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.BaseMvpActivity;
import app.core.RemindPresenter;
import app.core.RemindSettings;

/**
 * The apps whose notifications the lite watch reminds of, opened from the smart-remind screen:
 * the phone's launchable apps, each checked while RemindSettings keeps it on.
 */
public class AppRemindActivity extends BaseMvpActivity<RemindPresenter> {

    public final List<String> packages = new ArrayList<>();

    public static void launch(Context context) {
        context.startActivity(new Intent(context, AppRemindActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.assist_lite_app_remind;
    }

    @Override
    public Class<RemindPresenter> getPresenterClass() {
        return RemindPresenter.class;
    }

    @Override
    public RemindPresenter createPresenter() {
        return new RemindPresenter();
    }

    @Override
    public boolean isDeviceRequired() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.watch_lite_face_intelligence_reminder);
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(launcher, 0);
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo app : apps) {
            String packageName = app.activityInfo.packageName;
            if (packageName.equals(getPackageName()) || packages.contains(packageName)) {
                continue;
            }
            packages.add(packageName);
            labels.add(app.loadLabel(pm));
        }
        ListView list = findViewById(R.id.assist_app_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        for (int i = 0; i < packages.size(); i++) {
            list.setItemChecked(i, RemindSettings.INSTANCE.isAppRemindEnabled(packages.get(i)));
        }
        list.setOnItemClickListener((parent, view, position, id) ->
                RemindSettings.INSTANCE.setAppRemindEnabled(packages.get(position), list.isItemChecked(position)));
    }

    @Override
    public String getPageName() {
        return null;
    }
}
