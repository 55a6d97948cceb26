/*
 * Shows a dashboard card listing sport records in a nested list, or a placeholder when there are
 * none, plus a button that opens the monthly history screen. The constructor wires the nested
 * RecyclerView to the inner SportHistoryAdapter with no data and starts in the empty state. bind
 * then either keeps the placeholder or shows the list and hands it the records. The adapter
 * renders each row and attaches a per-row click that opens the detail screen and logs an analytics
 * event. As an inner class, it reads context and resources from the card's own itemView.
 */
package com.torsazo.health.companion.sport.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torsazo.health.companion.HealthMonthSportActivity;
import com.torsazo.health.companion.HealthSportDetailsActivity;

import java.util.List;

import app.core.ActivityLauncher;
import app.core.AnalyticsTracker;
import app.core.AppDrawables;
import app.core.AppIds;
import app.core.AppLayouts;
import app.core.AppStrings;
import app.core.CategoryMapper;
import app.core.ColorUtils;
import app.core.DashboardData;
import app.core.SportFormatter;
import app.core.SportItem;
import app.core.TextStyleUtils;
import app.core.TimeFormatUtils;

public class SportHistoryViewHolder extends RecyclerView.ViewHolder {

    public DashboardData.SportRecords data;
    public View emptyView;
    public RecyclerView recyclerView;
    public SportHistoryAdapter adapter;

    public SportHistoryViewHolder(View itemView) {
        super(itemView);
        final Button moreView = itemView.findViewById(AppIds.moreButton);
        moreView.setVisibility(View.VISIBLE);

        // The static method matches the click-listener signature, so it is passed as a method
        // reference.
        moreView.setOnClickListener(SportHistoryViewHolder::openSportHistory);

        emptyView = itemView.findViewById(AppIds.emptyView);
        recyclerView = itemView.findViewById(AppIds.sportList);
        // Created with no data; rows only appear once bind calls setNewData.
        adapter = new SportHistoryAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        adapter.bindToRecyclerView(recyclerView);
        // Nested scrolling is turned off so the inner list does not scroll on its own inside the
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        // Until bind runs, the card shows the placeholder rather than an empty list.
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public static void openSportHistory(View v) {
        ActivityLauncher.start(v.getContext(), HealthMonthSportActivity.class);
        AnalyticsTracker.getInstance().module("fitness").click()
                .page("health_center").button("fitness_history_entrance")
                .track();
    }

    public void bind(DashboardData.SportRecords dashboardData) {
        this.data = dashboardData;
        // Null records, a null item list and an empty list all take the placeholder branch. The
        // adapter is not cleared in that branch, so it keeps its earlier rows while hidden.
        if (dashboardData == null || dashboardData.sportItems == null || dashboardData.sportItems.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // setNewData replaces the adapter's whole list and refreshes the rows.
            adapter.setNewData(dashboardData.sportItems);
        }
    }

    /**
     * Declared non-static so convert can use the enclosing holder's itemView for context and
     * resources.
     */
    public class SportHistoryAdapter extends BaseQuickAdapter<SportItem, BaseViewHolder> {

        public SportHistoryAdapter(List<SportItem> data) {
            super(AppLayouts.sportItem, data);
        }

        @Override
        public void convert(BaseViewHolder helper, SportItem item) {
            TextView rangeText;
            TextView durationText;
            ImageView iconView;

            rangeText = helper.getView(AppIds.timeRange);
            durationText = helper.getView(AppIds.duration);
            iconView = helper.getView(AppIds.sportIcon);

            TextStyleUtils.applyToTextViews(new TextView[]{
                    durationText,
                    rangeText
            });

            // The listener is reattached on every convert call, so it captures the item now shown
            // in this reused row.
            helper.getView(AppIds.itemContainer)
                    .setOnClickListener(v -> onItemClick(item, v));


            Context context = SportHistoryViewHolder.this.itemView.getContext();
            Resources res = SportHistoryViewHolder.this.itemView.getResources();

            SportStyleProvider.SportStyle style = SportStyleProvider.getInstance().getPrimaryStyle(item.sportType);
            String sportType = res.getString(style.nameRes);

            long sportDuration = SportFormatter.convertDuration(item.duration);
            durationText.setText(res.getString(AppStrings.sportDurationFormat, sportDuration, sportType));
            // The trailing indicator is cleared for other types because row views are reused.
            // Otherwise it would linger from an earlier auto sport.
            if (item.sportType.isAutoSport()) {
                durationText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, AppDrawables.autoSportIndicator, 0);
            } else {
                durationText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }

            iconView.setImageDrawable(ColorUtils.getDrawable(context, style.iconRes));

            String date = TimeFormatUtils.formatDate(context, item.startTime).toString();
            // stopTime must be non-null. The start is shown as a date and the stop as a time,
            // joined by " - ".
            String endTime = TimeFormatUtils.formatTimeMillis(context, item.stopTime.getTime()).toString();
            String time = String.format("%1$s - %2$s", date, endTime);
            rangeText.setText(time);
        }

        public void onItemClick(SportItem sportData, View v) {
            Context context = v.getContext();
            // A null item is ignored. Otherwise the stored SportType is passed straight to the
            // category mapper for the analytics event.
            if (sportData != null) {
                Intent intent = new Intent(context, HealthSportDetailsActivity.class);
                intent.putExtra("sportId", sportData.sportId);
                intent.putExtra("type", sportData.sportType);
                context.startActivity(intent);
                AnalyticsTracker.getInstance().module("fitness").click()
                        .page("health_center").button("fitness_detail_entrance")
                        .category(CategoryMapper.toCategory(sportData.sportType))
                        .track();
            }
        }
    }
}
