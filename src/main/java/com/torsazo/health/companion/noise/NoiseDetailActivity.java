/*
 * Shows noise records as pages of a pager, one chart page per entry of the day, week or month list
 * that the current view mode selects. The adapter inflates a NoisePageHolder for each position and
 * stores it in pageHolders, keyed by position, and removes it again when the page is destroyed.
 * When the noise data source delivers a record, onDataLoaded binds it to the holder of the current
 * page only. Binding passes the record and view mode to the chart and fills the min–max range
 * text; on the last page in day mode it also shows the upload time.
 */
package com.torsazo.health.companion.noise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.health.companion.base.HealthDetailCalendarActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.ActivityLauncher;
import app.core.DataLoadListener;
import app.core.LoadCallback;
import app.core.R;
import app.core.FontUtils;
import app.core.ViewHolder2;
import app.core.ViewPagerAdapterBase;

public class NoiseDetailActivity extends ActivityLauncher implements DataLoadListener<NoiseRecord> {

  @Override
  public ViewPagerAdapterBase createPagerAdapter(int dataType) {
    return new NoisePagerAdapter();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registers this activity as the listener, so records loaded for the noise data arrive in
    // onDataLoaded.
    detailHelper.getNoiseData().register(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    detailHelper.getDataLoader().release();
  }

  @Override
  public void openCalendar() {
    // Passes the current data type and the shown date to the calendar screen; its result comes
    // back under request code 10001.
    Intent intent = new Intent(this, HealthDetailCalendarActivity.class);
    intent.putExtra("data_type", dataType);
    intent.putExtra("date_mills", getDateMillis());
    startActivityForResult(intent, 10001);
  }

  @Override
  public void onDataLoaded(LoadCallback<NoiseRecord> callback, NoiseRecord record) {
    // A page that is not instantiated yields null, which fails instanceof, so a record for an
    // off-screen or destroyed page is silently dropped.
    ViewHolder2 holder = pageHolders.get(getCurrentItem());
    if (holder instanceof NoisePageHolder) {
      holder.bind(record);
    }
  }

  /**
   * View holder for one pager page; it caches the chart and text views of the item_noise_line_view
   * layout once so bind can reuse them.
   */
  public class NoisePageHolder extends ViewHolder2<NoiseRecord> {
    public NoiseDetailView noiseView;
    public TextView rangeText;
    public TextView timeText;
    public TextView averageText;
    public TextView titleText;
    public TextView firstLabelText;
    public TextView secondLabelText;
    public TextView thirdLabelText;
    public TextView fourthLabelText;
    public TextView fifthLabelText;
    public TextView sixthLabelText;

    public NoisePageHolder(View itemView) {
      super(itemView);
      noiseView = (NoiseDetailView) itemView.findViewById(R.id.noise_line_view);
      rangeText = (TextView) itemView.findViewById(R.id.noise_range);
      timeText = (TextView) itemView.findViewById(R.id.noise_time);
      averageText = (TextView) itemView.findViewById(R.id.noise_average);
      titleText = (TextView) itemView.findViewById(R.id.noise_title);
      firstLabelText = (TextView) itemView.findViewById(R.id.noise_label_first);
      secondLabelText = (TextView) itemView.findViewById(R.id.noise_label_second);
      thirdLabelText = (TextView) itemView.findViewById(R.id.noise_label_third);
      fourthLabelText = (TextView) itemView.findViewById(R.id.noise_label_fourth);
      fifthLabelText = (TextView) itemView.findViewById(R.id.noise_label_fifth);
      sixthLabelText = (TextView) itemView.findViewById(R.id.noise_label_sixth);

      FontUtils.applyFont(
          new TextView[]{rangeText, titleText},
          "fonts/GoogleSans-Medium.ttf");
      FontUtils.applyFont(
          new TextView[]{timeText, averageText, firstLabelText, secondLabelText, thirdLabelText,
              fourthLabelText, fifthLabelText, sixthLabelText},
          "fonts/google_sans_regular.ttf");
    }

    @Override
    public void setPosition(int position) {
      super.setPosition(position);
    }

    @Override
    public void bind(NoiseRecord data) {
      // The chart is updated even when data is null, so it can reset its average line and show its
      // loading hint; the time text is hidden first and made visible only if every condition below
      // holds.
      noiseView.setData(data, NoiseDetailActivity.this.viewMode);
      timeText.setVisibility(View.GONE);

      if (data != null) {
        // Both rates are rounded separately, e.g. a minRate of 41.6 and a maxRate of 87.2 show as
        // "42 - 87".
        rangeText.setText(
            Math.round(data.summary.minRate) + " - " + Math.round(data.summary.maxRate));

        // Formats the upload instant as 24-hour HH:mm in the default locale, e.g. "14:05".
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String time = dateFormat.format(new Date(data.summary.uploadTime));
        // Only the last page of the day view shows the update time
        if (NoiseDetailActivity.this.viewMode == 1
            && position == NoiseDetailActivity.this.detailHelper.getPages()
            .size() - 1) {
          // The time is shown only when the record has at least one range and a positive upload
          // time.
          if (data.ranges != null && data.ranges.size() > 0 && data.summary.uploadTime > 0) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(getString(R.string.car_watch_register_update_at, time));
          }
        }
      }
    }
  }

  public class NoisePagerAdapter extends ViewPagerAdapterBase {

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Dropping the holder from pageHolders as well keeps onDataLoaded from binding a page that
      // is no longer attached.
      container.removeView(((NoisePageHolder) object).getItemView());
      NoiseDetailActivity.this.pageHolders.remove(position);
    }

    /**
     * Any mode other than 1, 2 or 3 yields zero pages.
     */
    @Override
    public int getCount() {
      // View modes: 1 = day, 2 = week, 3 = month
      if (NoiseDetailActivity.this.viewMode == 2) {
        return NoiseDetailActivity.this.weekRecords.size();
      } else if (NoiseDetailActivity.this.viewMode == 3) {
        return NoiseDetailActivity.this.monthRecords.size();
      }
      if (NoiseDetailActivity.this.viewMode == 1) {
        return NoiseDetailActivity.this.dayRecords.size();
      }
      return 0;
    }

    /**
     * Inflates without attaching, adds the view explicitly, and returns the holder itself as the
     * page key that isViewFromObject and destroyItem receive back.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      Context context = container.getContext();
      View view =
          LayoutInflater.from(context).inflate(R.layout.item_noise_line_view, container, false);
      NoisePageHolder holder = new NoisePageHolder(view);
      holder.setPosition(position);
      container.addView(holder.getItemView());
      NoiseDetailActivity.this.pageHolders.put(position, holder);
      return holder;
    }

    /**
     * A page matches only when the key is a NoisePageHolder whose root view is exactly this view.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
      return (object instanceof NoisePageHolder) && view == ((NoisePageHolder) object)
          .getItemView();
    }
  }
}
