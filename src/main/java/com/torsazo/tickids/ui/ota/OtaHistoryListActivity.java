/*
 * Lists a device's update versions fetched from the server. onCreate reads DeviceInfo from the
 * "params" extra, shows loading, and requests versions for "Tickids" on a channel read from
 * preferences under a key built from the device's kids id. The result is handled on
 * SchedulerHolder's scheduler. onVersionsLoaded copies a non-empty result into the versions list,
 * which the adapter reads through getVersions, and either outcome hides loading. The request is
 * kept in a CompositeSubscription2 that onDestroy clears.
 */
package com.torsazo.tickids.ui.ota;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import app.core.ApiClient;
import app.core.AppContext;
import app.core.CompositeSubscription2;
import app.core.LayoutIds3;
import app.core.Logger2;
import app.core.ResourceIds5;
import app.core.SchedulerHolder;
import app.core.StringIds2;
import app.core.TickidsPrefs;
import app.core.ThreadSchedulers;
import app.core.UpgradeInfo;

public class OtaHistoryListActivity extends BaseActivity2 {

    /**
     * Holds the version request until onDestroy clears it.
     */
    public CompositeSubscription2 subscriptions = new CompositeSubscription2();
    /**
     * Must be present in the launch intent, since onCreate reads its kidsId right away.
     */
    public DeviceInfo deviceInfo;
    /**
     * The list the adapter reads; it is refilled in place and never replaced.
     */
    public List<UpgradeInfo.VersionInfo> versions = new ArrayList<>();
    public VersionAdapter adapter;

    /**
     * Returns the raw List, so callers cast each element to VersionInfo.
     */
    public static List getVersions(OtaHistoryListActivity activity) {
        return activity.versions;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds3.OTA_HISTORY_LIST;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds2.OTA_HISTORY_TITLE);
        deviceInfo = getIntent().getParcelableExtra("params");
        showLoading();
        // For kids id "kid42" the channel is read under "kid42_tickids_ota_vChannel"; the request
        // runs on the io scheduler.
        subscriptions.add(ApiClient.getInstance()
                .requestVersions("Tickids",
                        TickidsPrefs.getStringOrRelease(String.format("%s_tickids_ota_vChannel",
                                                deviceInfo.kidsId),
                                AppContext.getContext()))
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe((versionInfo) -> onVersionsLoaded(versionInfo),
                        (throwable) -> onLoadError(throwable)));
        RecyclerView recyclerView = findViewById(ResourceIds5.RECYCLER_VIEW);
        // 15 is in pixels, as item offsets are.
        recyclerView.addItemDecoration(new SpacingDecoration(15));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VersionAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }

    /**
     * Hides loading and logs the error; the list stays as it was.
     */
    private void onLoadError(Throwable throwable) {
        hideLoading();
        Logger2.e("OtaHistoryListActivity", "Error query all messages.", throwable);
    }

    public final void onVersionsLoaded(UpgradeInfo upgradeInfo) {
        hideLoading();
        // A null or empty reply keeps the current rows, which before any reply means an empty
        // list.
        if ((upgradeInfo != null)
                && (upgradeInfo.versions != null) && !upgradeInfo.versions.isEmpty()) {
            versions.clear();
            versions.addAll(upgradeInfo.versions);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts spacing left, right and below every item and above the first one only, so with 15 two
     * rows sit 15 apart and 15 from each end.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            if (parent.getChildPosition(view) == 0) {
                outRect.top = spacing;
            }
        }
    }

    /**
     * Holds the three text views of one version row.
     */
    public static class VersionViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView dateView;
        public TextView changelogView;

        public VersionViewHolder(View view) {
            super(view);
            nameView = view.findViewById(ResourceIds5.VERSION_NAME);
            dateView = view.findViewById(ResourceIds5.VERSION_DATE);
            changelogView = view.findViewById(ResourceIds5.VERSION_CHANGELOG);
        }
    }

    public class VersionAdapter extends RecyclerView.Adapter<VersionViewHolder> {

        @Override
        public VersionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated with attachToRoot false, so that RecyclerView adds it itself.
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View itemView =
                    inflater.inflate(LayoutIds3.OTA_VERSION_ITEM, parent, false);
            return new VersionViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(VersionViewHolder holder, int position) {
            UpgradeInfo.VersionInfo versionInfo =
                    (UpgradeInfo.VersionInfo) getVersions(OtaHistoryListActivity.this).get(position);
            // Each format string is filled with one argument: the version's name and its date
            // string.
            String name = String.format(getString(StringIds2.VERSION_NAME_FORMAT),
                    versionInfo.name);
            String date = String.format(getString(StringIds2.VERSION_DATE_FORMAT),
                    versionInfo.createDateStr);
            holder.nameView.setText(name);
            holder.dateView.setText(date);
            holder.changelogView.setText(String.valueOf(versionInfo.changelog));
        }

        @Override
        public int getItemCount() {
            // The row count follows the versions list.
            return getVersions(OtaHistoryListActivity.this).size();
        }
    }
}
