/*
 * Shows blood oxygen records as pages in a pager, one page per record of the current view mode.
 * The adapter inflates each page, builds a BloodOxygenDetailPageHolder for it and stores the
 * holder in pageHolders by position; it removes the holder again when the page is destroyed.
 * onCreate registers the activity with the helper's loader and onDestroy undoes that before
 * releasing the data loader. Each loaded record goes to the holder at the current pager position,
 * which passes it to the chart and fills the summary texts. openCalendar opens a calendar screen
 * for the same data type and date.
 */
package com.torsazo.health.companion.oxygen;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.health.companion.base.HealthDetailCalendarActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.ActivityLauncher;
import app.core.DataLoadListener;
import app.core.DrawableRes;
import app.core.FontUtils;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.LoadCallback;
import app.core.StringRes;
import app.core.ViewHolder2;
import app.core.ViewPagerAdapterBase;

/**
 * Pages of blood oxygen charts; mode 1 is a day, 2 a week, 3 a month.
 */
public class BloodOxygenDetailActivity extends ActivityLauncher
        implements DataLoadListener<BloodOxygenRecord> {

    @Override
    public void onDataLoaded(LoadCallback<BloodOxygenRecord> LoadCallBack, BloodOxygenRecord data) {
        // Only the holder of the page now on screen gets the record; if pageHolders has no holder
        // at that position, the record is dropped.
        ViewHolder2 item = pageHolders.get(getCurrentItem());
        if (item == null || !(item instanceof BloodOxygenDetailPageHolder)) {
            return;
        }

        item.bind(data);
    }

    @Override
    public ViewPagerAdapterBase createPagerAdapter(int mode) {
        return new BloodOxygenDetailPageAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is what routes loaded records into onDataLoaded; onDestroy reverses
        // it.
        detailHelper.getLoader().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader registration is undone first and the data loader released after it, the
        // reverse of the setup order.
        detailHelper.getLoader().unregister();
        detailHelper.getDataLoader().release();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void openCalendar() {
        Intent intent = new Intent(this, HealthDetailCalendarActivity.class);
        // The calendar receives the data type and the shown date in millis, and its result comes
        // back under request code 10001.
        intent.putExtra("data_type", dataType);
        intent.putExtra("date_mills", getDateMillis());
        startActivityForResult(intent, 10001);
    }

    /**
     * Holds the views of one page and fills them from a record; the position set by the adapter
     * decides whether the measure time is shown.
     */
    public class BloodOxygenDetailPageHolder extends ViewHolder2<BloodOxygenRecord> {
        public BloodOxygenDetailView chart;
        public final TextView valueLabel;
        public ImageView statusIcon;
        public TextView timeText;
        public final TextView valueText;
        public TextView maxText;
        public TextView minText;
        public TextView countText;
        public TextView countLabel;
        public TextView minLabel;
        public TextView maxLabel;
        public TextView titleText;

        public BloodOxygenDetailPageHolder(View itemView) {
            super(itemView);
            chart = itemView.findViewById(IdRes.detail_chart);
            valueText = itemView.findViewById(IdRes.value_text);
            valueLabel = itemView.findViewById(IdRes.value_label);
            statusIcon = itemView.findViewById(IdRes.status_icon);
            timeText = itemView.findViewById(IdRes.time_text);
            maxText = itemView.findViewById(IdRes.max_text);
            minText = itemView.findViewById(IdRes.min_text);
            countText = itemView.findViewById(IdRes.count_text);
            countLabel = itemView.findViewById(IdRes.count_label);
            minLabel = itemView.findViewById(IdRes.min_label);
            maxLabel = itemView.findViewById(IdRes.max_label);
            titleText = itemView.findViewById(IdRes.title_text);
            // The time and the value unit use the regular face; the numbers and the title use the
            // medium face.
            FontUtils.applyFont(new TextView[]{timeText, valueLabel}, "fonts/google_sans_regular.ttf");
            FontUtils.applyFont(new TextView[]{valueText, maxText, minText, countText, titleText}, "fonts/GoogleSans-Medium.ttf");
        }

        @Override
        public void setPosition(int position) {
            super.setPosition(position);
        }

        @Override
        public void bind(BloodOxygenRecord data) {
            // The chart gets the record even when it is null, so it can draw its empty state. The
            // time text starts hidden and is shown only in the case below.
            chart.setData(data, viewMode);
            timeText.setVisibility(View.GONE);
            if (data != null) {
                statusIcon.setVisibility(View.VISIBLE);
                // A non-positive average counts as no reading: "-" replaces the number and the
                // unit label is hidden. An average of 96.6 shows as 97 after Math.round.
                boolean hasAvg = data.summary.avg > 0;
                valueText.setText(hasAvg ? String.valueOf(Math.round(data.summary.avg)) : "-");
                valueLabel.setVisibility(hasAvg ? View.VISIBLE : View.GONE);

                // an average below 85% shows the warning icon
                boolean belowNormal = data.summary.avg < 85;
                statusIcon.setImageResource(belowNormal ? DrawableRes.ic_oxygen_low : DrawableRes.ic_oxygen_normal);

                // Formats the upload time as hours and minutes in the device locale; an upload at
                // 14:05 local time shows 14:05.
                String savedTime = new SimpleDateFormat("HH:mm", Locale.getDefault())
                        .format(new Date(data.summary.uploadTime));
                // the last page of the day mode shows when the data was measured
                if (viewMode == 1 && position == detailHelper.getPages().size() - 1 &&
                        data.ranges != null && data.ranges.size() > 0 && data.summary.uploadTime > 0) {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(getString(StringRes.oxygen_update_time, savedTime));
                }
                // Max and min follow the same rule as the average: only positive values are shown,
                // and each unit label is blank otherwise.
                maxText.setText(data.summary.max > 0 ?
                        String.valueOf(Math.round(data.summary.max)) : "-");
                minText.setText(data.summary.min > 0 ?
                        String.valueOf(Math.round(data.summary.min)) : "-");
                countText.setText(String.valueOf(data.summary.lowLimitCount));
                // The count is shown even when it is 0, but its unit appears only for a count
                // above zero.
                countLabel.setText(data.summary.lowLimitCount > 0 ? getString(StringRes.count_unit) : "");
                minLabel.setText(data.summary.min > 0 ? getString(StringRes.value_unit) : "");
                maxLabel.setText(data.summary.max > 0 ? getString(StringRes.value_unit) : "");
            } else {
                // Without a record every number becomes "-" and every unit is cleared, so values
                // from an earlier bind on this holder do not remain.
                statusIcon.setVisibility(View.GONE);
                valueText.setText("-");
                valueLabel.setVisibility(View.GONE);
                maxText.setText("-");
                minText.setText("-");
                countText.setText("-");
                countLabel.setText("");
                minLabel.setText("");
                maxLabel.setText("");
            }
        }
    }

    /**
     * Page count comes from the record list of the current viewMode, and each page's key object is
     * its holder.
     */
    public class BloodOxygenDetailPageAdapter extends ViewPagerAdapterBase {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the holder, so its item view is what gets removed; dropping the
            // pageHolders entry stops onDataLoaded from binding to this page.
            container.removeView(((BloodOxygenDetailPageHolder) object).getItemView());
            BloodOxygenDetailActivity.this.pageHolders.remove(position);
        }

        @Override
        public int getCount() {
            // Mode 2 counts week records, 3 month records and 1 day records; any other mode gives
            // no pages.
            if (viewMode == 2) {
                return weekRecords.size();
            } else if (viewMode == 3) {
                return monthRecords.size();
            } else if (viewMode == 1) {
                return dayRecords.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, because the view is added to the container explicitly
            // below.
            View view = LayoutInflater.from(container.getContext()).inflate(
                    LayoutRes.blood_oxygen_detail_page, container, false);
            BloodOxygenDetailPageHolder holder = new BloodOxygenDetailPageHolder(view);
            holder.setPosition(position);
            container.addView(holder.getItemView());
            // Storing the holder under its position is what lets onDataLoaded find the page on
            // screen.
            pageHolders.put(position, holder);
            return holder;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page view matches only the item view of its own holder, compared by identity.
            return object instanceof BloodOxygenDetailPageHolder && view == ((BloodOxygenDetailPageHolder) object).getItemView();
        }
    }
}
