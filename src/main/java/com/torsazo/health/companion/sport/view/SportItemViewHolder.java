/*
 * Binds one SportItem into a standalone list row and opens the detail screen on tap. bind writes
 * the duration-with-name text, an indicator when the type reports isAutoSport, the icon and a
 * start-to-stop range. It then stores the item in sportData, which the constructor's click
 * listener reads at tap time, so taps before any bind are ignored.
 */
package com.torsazo.health.companion.sport.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.health.companion.HealthSportDetailsActivity;

import app.core.AnalyticsTracker;
import app.core.AppDrawables;
import app.core.AppIds;
import app.core.AppStrings;
import app.core.CategoryMapper;
import app.core.ColorUtils;
import app.core.SportFormatter;
import app.core.SportItem;
import app.core.TextStyleUtils;
import app.core.TimeFormatUtils;

public class SportItemViewHolder extends RecyclerView.ViewHolder {

    public SportItem sportData;

    public TextView rangeText;
    public TextView durationText;
    public ImageView iconView;

    public SportItemViewHolder(View itemView) {
        super(itemView);
        // Removes the background the inflated layout gives the row, so the row draws without one.
        itemView.setBackground(null);
        rangeText = itemView.findViewById(AppIds.timeRange);
        durationText = itemView.findViewById(AppIds.duration);
        TextStyleUtils.applyToTextViews(new TextView[]{durationText, rangeText});
        iconView = itemView.findViewById(AppIds.sportIcon);

        // Set once; the handler reads sportData when clicked, so a recycled holder opens whatever
        // item it last bound.
        itemView.setOnClickListener(v -> openDetails(v));
    }

    private void openDetails(View v) {
        Context context = v.getContext();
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

    public void bind(SportItem sportItem) {
        Context context = itemView.getContext();
        Resources res = itemView.getResources();

        SportStyleProvider sportStyleProvider = SportStyleProvider.getInstance();
        // The provider builds its style table on first use and returns an unknown-sport style for
        // unmapped types.
        String sportType = res.getString(sportStyleProvider.getPrimaryStyle(sportItem.sportType).nameRes);

        long sportDuration = SportFormatter.convertDuration(sportItem.duration);
        durationText.setText(res.getString(AppStrings.sportDurationFormat, sportDuration, sportType));
        // The else branch clears the indicator, because a reused row may still carry it from a
        // previous auto sport.
        if (sportItem.sportType.isAutoSport()) {
            durationText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, AppDrawables.autoSportIndicator, 0);
        } else {
            durationText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }

        iconView.setImageDrawable(ColorUtils.getDrawable(context, sportStyleProvider.getPrimaryStyle(sportItem.sportType).iconRes));
        String date = TimeFormatUtils.formatDate(context, sportItem.startTime).toString(); //sport date
        // stopTime must be non-null. The start shows as a date and the stop as a time, joined by "
        // - ".
        String endTime = TimeFormatUtils.formatTimeMillis(context, sportItem.stopTime.getTime()).toString();
        String time = String.format("%1$s - %2$s", date, endTime);
        rangeText.setText(time);
        // Stored after all views are updated; openDetails relies on this field.
        sportData = sportItem;
    }
}
