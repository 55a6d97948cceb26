/*
 * Renders one SportItem into a list row and opens a detail screen when the row is tapped. bind
 * fills in the duration-with-name text, the sport icon and a start-to-stop range, then stores the
 * item in sportData. The click listener set in the constructor reads that field at tap time. A tap
 * before the first bind therefore does nothing, and a recycled row always opens the item it last
 * showed. Names and icons come from the shared SportStyleProvider.
 */
package com.torsazo.health.companion.sport.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.health.common.data.pojo.SportType;
import com.torsazo.health.companion.McuHealthSportDetailsActivity;

import app.core.AnalyticsTracker;
import app.core.AppIds;
import app.core.AppStrings;
import app.core.CategoryMapper;
import app.core.ColorUtils;
import app.core.SportFormatter;
import app.core.SportItem;
import app.core.TextStyleUtils;
import app.core.TimeFormatUtils;

public class McuSportItemViewHolder extends RecyclerView.ViewHolder {

    public SportItem sportData;

    public TextView rangeText;
    public TextView durationText;
    public ImageView iconView;

    public McuSportItemViewHolder(View itemView) {
        super(itemView);
        rangeText = itemView.findViewById(AppIds.timeRange);
        durationText = itemView.findViewById(AppIds.duration);
        TextStyleUtils.applyToTextViews(new TextView[]{durationText, rangeText});
        iconView = itemView.findViewById(AppIds.sportIcon);

        // The listener is attached once per holder and reads sportData only when clicked, so it
        // never needs to be reattached on bind.
        itemView.setOnClickListener(v -> openDetails(v));
    }

    private void openDetails(View v) {
        Context context = v.getContext();
        if (sportData != null) {
            Intent intent = new Intent(context, McuHealthSportDetailsActivity.class);
            intent.putExtra("sportId", sportData.sportId);
            intent.putExtra("type", sportData.sportType);
            context.startActivity(intent);
            // The analytics category is derived by rebuilding a SportType from the stored type's
            // typeCode and then mapping that.
            AnalyticsTracker.getInstance().module("fitness").click()
                    .page("health_center").button("fitness_detail_entrance")
                    .category(CategoryMapper.toCategory(SportType.from(sportData.sportType.typeCode)))
                    .track();
        }
    }

    public void bind(SportItem sportItem) {
        Resources res = itemView.getResources();

        SportStyleProvider sportStyleProvider = SportStyleProvider.getInstance();
        // An unmapped sport type falls back to the provider's unknown-sport style, so the name and
        // icon lookups still get resource ids.
        String sportType = res.getString(sportStyleProvider.getPrimaryStyle(sportItem.sportType).nameRes);

        long sportDuration = SportFormatter.convertDuration(sportItem.duration);
        durationText.setText(res.getString(AppStrings.sportDurationFormat, sportDuration, sportType));
        iconView.setImageDrawable(ColorUtils.getDrawable(itemView.getContext(), sportStyleProvider.getPrimaryStyle(sportItem.sportType).iconRes));
        String date = TimeFormatUtils.formatDate(itemView.getContext(), sportItem.startTime).toString(); //sport date
        // stopTime must be set, because its millisecond value is read directly. The start is shown
        // as a date and the stop as a time, joined by " - ".
        String endTime = TimeFormatUtils.formatTimeMillis(itemView.getContext(), sportItem.stopTime.getTime()).toString();
        String time = String.format("%1$s - %2$s", date, endTime);
        rangeText.setText(time);
        // Assigned last, after every view has been updated.
        sportData = sportItem;
    }
}
