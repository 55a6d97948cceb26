/*
 * Shows pressure details in a pager whose page count follows viewMode: 1 uses dayRecords, 2 uses
 * weekRecords, 3 uses monthRecords, and any other value gives no pages. The adapter creates a
 * PressureDayHolder per position and keeps it in pageHolders until that page is destroyed. When
 * the pressure loader reports data, onDataLoaded binds it only to the holder of the current page.
 * Binding fills the chart, the level bar, the min and max values and four level percentages. The
 * activity registers with the pressure loader in onCreate, and in onDestroy it unregisters and
 * releases the data loader.
 */
package com.torsazo.health.companion.pressure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.health.companion.base.HealthDetailCalendarActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.core.ActivityLauncher;
import app.core.DataLoadListener;
import app.core.LayoutRes;
import app.core.LoadCallback;
import app.core.PressureLevelPercent;
import app.core.ResourceIds3;
import app.core.StringRes;
import app.core.TypefaceUtils;
import app.core.ViewHolder2;
import app.core.ViewPagerAdapterBase;

public class PressureDetailActivity extends ActivityLauncher implements DataLoadListener<PressureDayData> {
    public class PressureDayPagerAdapter extends ViewPagerAdapterBase {
        @Override public Object instantiateItem(final ViewGroup container, final int position) {
            Context context = container.getContext();
            // The item is inflated with attachToRoot false and added by hand just below. The
            // holder itself is returned as the page key that isViewFromObject and destroyItem
            // later receive.
            PressureDayHolder holder = new PressureDayHolder(LayoutInflater.from(context).inflate(LayoutRes.pressure_detail_item, container, false));
            holder.setPosition(position);
            container.addView(holder.getItemView());
            // Keeping the holder by position lets onDataLoaded find the current page; destroyItem
            // removes it again, so a destroyed page is never bound.
            pageHolders.put(position, holder);
            return holder;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView( ((PressureDayHolder) object).getItemView());
            pageHolders.remove(position);
        }

        @Override public boolean isViewFromObject(final View view, final Object obj) {
            // The pager matches a page view to its key by identity with the holder's item view.
            return obj instanceof PressureDayHolder &&
                    view == ((PressureDayHolder) obj).getItemView();
        }

        @Override public int getCount() {
            return viewMode == 2?weekRecords.size():viewMode == 3?monthRecords.size() : viewMode == 1?dayRecords.size() : 0;
        }
    }
    public class PressureDayHolder extends ViewHolder2<PressureDayData> {
       public TextView scoreText;
       public TextView titleText;
       public TextView subtitleText;
       public TextView minValueText;
       public TextView maxValueText;
       public PressureLevelPercentBar levelBar;
       public PressureDetailView chartView;
       public TextView mediumText;
       public TextView lowText;
       public TextView highText;
       public TextView timeHintText;
       public TextView relaxText;
        public PressureDayHolder(final View itemView) {
            super(itemView);
            chartView = itemView.findViewById(ResourceIds3.pressure_detail_view);
            levelBar = itemView.findViewById(ResourceIds3.pressure_level_bar);
            scoreText = itemView.findViewById(ResourceIds3.score);
            timeHintText = itemView.findViewById(ResourceIds3.time_hint);
            minValueText = itemView.findViewById(ResourceIds3.min_value);
            maxValueText = itemView.findViewById(ResourceIds3.max_value);
            titleText = itemView.findViewById(ResourceIds3.title);
            subtitleText = itemView.findViewById(ResourceIds3.subtitle);
            relaxText = itemView.findViewById(ResourceIds3.relax_percent);
            lowText = itemView.findViewById(ResourceIds3.low_percent);
            mediumText = itemView.findViewById(ResourceIds3.medium_percent);
            highText = itemView.findViewById(ResourceIds3.high_percent);
            // The time hint uses the regular font and every other text uses the medium font.
            TypefaceUtils.setTypeface(new TextView[]{
                    timeHintText
            }, "fonts/google_sans_regular.ttf");
            TypefaceUtils.setTypeface(new TextView[]{
                    titleText, subtitleText, scoreText, minValueText, maxValueText,
                relaxText, lowText, mediumText, highText
            }, "fonts/GoogleSans-Medium.ttf");
        }

        @Override public void setPosition(final int position) {
            super.setPosition(position);
        }

        @Override public void bind(final PressureDayData data) {
            // The chart gets data and viewMode before the null check, so it is updated even when
            // data is null.
            chartView.setData(data, viewMode);
            // The hint is hidden first so a holder that is bound again does not keep a hint from
            // an earlier bind.
            timeHintText.setVisibility(View.GONE);
            if (data != null) {
                // The score is rounded, so for example 42.6 is shown as "43".
                scoreText.setText(String.valueOf(Math.round(data.summary.score)));
                String timeStr = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(data.summary.time));
                // Only the latest day page shows the last measurement time
                if (viewMode == 1 && position == detailHelper.getPages().size() - 1) {
                    // The hint also needs at least one record and a positive summary time.
                    if (data.records != null && data.records.size() > 0 && data.summary.time > 0) {
                        timeHintText.setVisibility(View.VISIBLE);
                        timeHintText.setText(PressureDetailActivity.this.getString(StringRes.pressure_latest_time, timeStr));
                    }
                }
                // The list order relax, low, medium, high sets the order of the segments handed to
                // the level bar.
                final List<PressureLevelPercent> percents = new ArrayList<>();
                percents.add(new PressureLevelPercent(data.summary.relaxPercent, PressureRateLevel.RELAX));
                percents.add(new PressureLevelPercent(data.summary.lowPercent, PressureRateLevel.LOW));
                percents.add(new PressureLevelPercent(data.summary.mediumPercent, PressureRateLevel.MEDIUM));
                percents.add(new PressureLevelPercent(data.summary.highPercent, PressureRateLevel.HIGH));
                levelBar.setPercents(percents);
                minValueText.setText(String.valueOf(Math.round(data.summary.minValue)));
                maxValueText.setText(String.valueOf(Math.round(data.summary.maxValue)));
                // Percentages are shown as given with "%" appended, without rounding.
                relaxText.setText(data.summary.relaxPercent + "%");
                lowText.setText(data.summary.lowPercent+ "%");
                mediumText.setText(data.summary.mediumPercent+ "%");
                highText.setText(data.summary.highPercent+ "%");
            }
        }
    }

    @Override
    public void onDataLoaded(LoadCallback<PressureDayData> request, PressureDayData val) {
        // Only the page currently shown receives the loaded data; if no holder exists for that
        // position, the result is dropped.
        ViewHolder2 holder = pageHolders.get(getCurrentItem());
        if (holder != null && holder instanceof PressureDayHolder) {
            holder.bind(val);
        }
    }

    @Override
    public ViewPagerAdapterBase createPagerAdapter(int day) {
        return new PressureDayPagerAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister call in onDestroy.
        detailHelper.getPressureLoader().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        detailHelper.getPressureLoader().unregister();
        detailHelper.getDataLoader().release();
    }



    @Override
    public void openCalendar() {
        Intent intent = new Intent(this, HealthDetailCalendarActivity.class);
        intent.putExtra("data_type", dataType);
        intent.putExtra("date_mills", getDateMillis());
        // The calendar receives the data type and the current date in milliseconds; request code
        // 10001 identifies its result.
        startActivityForResult(intent, 10001);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
